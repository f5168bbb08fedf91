package com.esri.mo2.map.draw;

import com.esri.mo2.cs.geom.FeatureGeometry;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;

/**
 * Fills a geometry with a cyclic linear gradient laid out over its device-space bounding box.
 */
public class GradientFillSymbol extends BaseSymbol {

	public static final int GRADIENTFILL_TYPE_FDIAGONAL = 0;
	public static final int GRADIENTFILL_TYPE_BDIAGONAL = 1;
	public static final int GRADIENTFILL_TYPE_HORIZONTAL = 2;
	public static final int GRADIENTFILL_TYPE_VERTICAL = 3;

	public static final int DEFAULT_TYPE = GRADIENTFILL_TYPE_BDIAGONAL;

	public static final Color DEFAULT_STARTCOLOR = Color.red;
	public static final Color DEFAULT_FINISHCOLOR = Color.green;
	public static final boolean DEFAULT_OVERLAP = true;
	public static final boolean DEFAULT_BOUNDARY = false;


	/**
	 * Renders this gradient fill symbol as on top of a the region specified by the geometry.
	 */
	public void draw(FeatureGeometry geom, Graphics2D g2, Object transform) {
		// set the alpha transparency for a symbol
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) getTransparency()));
		if (getAntialiasing()) {
			// draw decorative shapes with smooth edges
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		} else {
			// draw shapes with jagged edges
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		}

		// The transform returned here both places the gradient and converts the geometry, and is
		// restored on g2 afterwards.
		AffineTransform saveTransform = switchTransform(g2);
		// The paint must be set before the fill below, or the fill would use whatever paint g2
		// already had.
		fillGradient(geom, g2, saveTransform);
		g2.fill(GeometryShape.createShape(geom, saveTransform));
		g2.setTransform(saveTransform);
		g2.setComposite(AlphaComposite.SrcOver);
	}


	/** Holds the type of this gradient fill symbol */
	private int type = GRADIENTFILL_TYPE_FDIAGONAL;

	/** Sets the type of this gradient fill symbol */
	public void setType(int type) {
		this.type = type;
	}

	/** Returns the type of this gradient fill symbol */
	public int getType() {
		return this.type;
	}


	/** Starting color for this gradient fill symbol */
	private Color startColor = DEFAULT_STARTCOLOR;

	/** Sets the starting color of this gradient fill symbol */
	public void setStartColor(Color color) {
		startColor = color;
	}

	/** Returns the starting color of this gradient fill symbol */
	public Color getStartColor() {
		return startColor;
	}


	/** Finish color for this gradient fill symbol */
	private Color finishColor = DEFAULT_FINISHCOLOR;

	/** Sets the finishing color  of this gradient fill symbol */
	public void setFinishColor(Color color) {
		finishColor = color;
	}

	/** Returns the finishing color of this gradient fill symbol */
	public Color getFinishColor() {
		return finishColor;
	}

	/** Holds the overlap flag of this symbol */
	private boolean overlap = DEFAULT_OVERLAP;

	/**
	 * Sets the overlap flag of this symbol
	 */
	public void setOverlap(boolean overlap) {
		this.overlap = overlap;
	}

	/**
	 * Returns the overlap flag of this symbol
	 */
	public boolean getOverlap() {
		return overlap;
	}

	/** Holds the boundary flag of this symbol */
	private boolean boundary = DEFAULT_BOUNDARY;

	/** Sets the boundary flag of this symbol */
	public void setBoundary(boolean boundary) {
		this.boundary = boundary;
	}

	/** Returns the boundary flag of this symbol */
	public boolean getBoundary() {
		return boundary;
	}

	/** Maximum symbol size  of this symbol */
	private Dimension maximumSymbolSize = new Dimension(0, 0);

	/** Gets the maximum size required to display within this symbol */
	public Dimension getMaximumSymbolSize() {
		return maximumSymbolSize;
	}

	// fills the gradient of this symbol
	private void fillGradient(FeatureGeometry geom, Graphics2D g2, AffineTransform transform) {
		boolean strict;

		strict = BaseSymbol.strictMode;

		Rectangle rect = geom.getBounds();
		// transform the corners of the bounds into device coords
		float[] poly = new float[4];
		// The two bounding corners are transformed as one pair of points, so the names top and
		// bottom follow source order and may be swapped in device space.
		double[] vertices = { rect.getMinX(), rect.getMinY(), rect.getMaxX(), rect.getMaxY() };
		transform.transform(vertices, 0, poly, 0, 2);

		float left = poly[0];
		float top = poly[1];
		float right = poly[2];
		float bottom = poly[3];

		GradientPaint gp = null;

		switch (type) {
		// Unknown types fall back to the forward diagonal. The cyclic flag repeats the gradient
		// beyond its endpoints.
		default:
		case GRADIENTFILL_TYPE_FDIAGONAL: // fdiagonal
			gp = new GradientPaint(left, top, startColor, right, bottom, finishColor, true);
			if (!strict)
				break;
		case GRADIENTFILL_TYPE_BDIAGONAL: // bdiagonal
			gp = new GradientPaint(left, bottom, startColor, right, top, finishColor, true);
			if (!strict)
				break;
		case GRADIENTFILL_TYPE_HORIZONTAL: // horizontal
			// Horizontal runs left to right along one y; vertical runs bottom to top along one x.
			gp = new GradientPaint(left, bottom, startColor, right, bottom, finishColor, true);
			if (!strict)
				break;
		case GRADIENTFILL_TYPE_VERTICAL: // vertical
			gp = new GradientPaint(left, bottom, startColor, left, top, finishColor, true);
			if (!strict)
				break;
		}
		g2.setPaint(gp);
	}
}
