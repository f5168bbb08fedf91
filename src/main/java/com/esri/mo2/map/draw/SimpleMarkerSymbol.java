package com.esri.mo2.map.draw;

import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.FeatureGeometry;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * This class describes a simple marker symbol that is drawn on all points of a
 * point featuregeometry providing several predefined marker types and several
 * marker attributes such as width, color, outline and shadow.
 * 
 */
public class SimpleMarkerSymbol extends BaseSymbol {

	public static final int CIRCLE_MARKER = 0;
	public static final int SQUARE_MARKER = 1;
	public static final int TRIANGLE_MARKER = 2;
	public static final int CROSS_MARKER = 3;
	public static final int STAR_MARKER = 4;
	public static final int DEFAULT_TYPE = CIRCLE_MARKER;
	public static final Color DEFAULT_OUTLINE = null;
	public static final Color DEFAULT_SHADOW = null;
	public static final boolean DEFAULT_OVERLAP = true;
	public static final Color DEFAULT_SYMBOLCOLOR = Color.black;
	public static final double DEFAULT_WIDTH = 3.0;
	public static final boolean DEFAULT_USECENTROID = false;

	private Color outline = DEFAULT_OUTLINE;
	private Color shadow = DEFAULT_SHADOW;
	private boolean overlap = DEFAULT_OVERLAP;
	private Color symbolColor = DEFAULT_SYMBOLCOLOR;
	private int type = DEFAULT_TYPE;
	private double width = DEFAULT_WIDTH;
	private boolean useCentroid = DEFAULT_USECENTROID;

	private Image image = null;
	private Dimension maximumSize = new Dimension(0, 0);

	public SimpleMarkerSymbol() {
		// The marker is rendered once into an image here and on every appearance change; draw only
		// blits it. With width 3 the image is 13x13.
		image = createImage();
	}

	/**
	 * This method iterates over the points in the provided
	 * {@link com.esri.mo2.cs.geom.FeatureGeometry}and draws the style symbol.
	 */
	public void draw(FeatureGeometry fg, Graphics2D g, Object o) {
	    final boolean OPT = strictMode;
	    
		// The image is null when width is below 1, in which case nothing is drawn and g is left
		// untouched.
		if (image == null)
			return;
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
				(float) getTransparency()));
		if (getAntialiasing()) {
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON );
		} else
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_OFF);
		// Get a center point of the image.
		int iWidth = image.getWidth(null) / 2;
		int iHeight = image.getHeight(null) / 2;
		double pt[] = new double[2];

		// Only a polygon with useCentroid set gets a single marker at its centroid; all other
		// geometry gets one marker per vertex.
		if (fg instanceof BasePolygon && useCentroid) {
			CalcCentroid((BasePolygon) fg, pt);

			AffineTransform af = switchTransform(g);
			double[] dstPt = new double[2];
			// The centroid is in map coordinates and is projected by hand to pixels before the
			// image is placed.
			af.transform(pt, 0, dstPt, 0, 1);
			g.drawImage(image, (int) (dstPt[0] - iWidth), (int) (dstPt[1] - iHeight), null);
			g.setTransform(af);
			// reset composite before returning
			g.setComposite(AlphaComposite.SrcOver);
			return;
		}

		AffineTransform af = switchTransform(g);
		// af is passed with the geometry, and the iterator's coordinates are used directly as
		// pixel positions.
		PathIterator iter = ThreadLocalShape.obtain(fg, af).getPathIterator(null);
		// in strict mode the first segment is read before isDone() is tested
		for (boolean first = OPT; first || !iter.isDone(); first = false, iter.next()) {
			int segmentType = iter.currentSegment(pt);
			// process the segment
			if (segmentType == PathIterator.SEG_MOVETO || segmentType==PathIterator.SEG_LINETO) {
				g.drawImage(image, (int)(pt[0]-iWidth), (int)(pt[1]-iHeight), null);
			}
		}
		g.setTransform(af);

		
		// reset composite:
		g.setComposite(AlphaComposite.SrcOver);
	}

	/**
	 * This method sets the color in which to draw the boundary of the
	 * symbol marker.
	 */
	public void setOutline(Color outline) {
		this.outline = outline;
		// Every appearance setter rebuilds the cached image. Overlap and useCentroid do not, since
		// they do not affect the bitmap.
		image = createImage();
	}

	/**
	 * This method returns the color in which the symbol's outline will be
	 * drawn.
	 */
	public Color getOutline() {
		return outline;
	}

	/**
	 * This method sets the color in which to draw the shadow for the symbol
	 * marker.
	 */
	public void setShadow(Color shadow) {
		this.shadow = shadow;
		image = createImage();
	}

	/**
	 * This method returns the color in which the symbol's shadow will be drawn.
	 */
	public Color getShadow() {
		return shadow;
	}

	/**
	 * This method sets the color in which to draw the symbol marker.
	 */
	public void setSymbolColor(Color symbolColor) {
		this.symbolColor = symbolColor;
		image = createImage();
	}

	/**
	 * This method returns the color in which the symbol will be drawn.
	 */
	public Color getSymbolColor() {
		return symbolColor;
	}

	/**
	 * This method sets the overlap flag.
	 * @see #setUseCentroid
	 */
	public void setOverlap(boolean overlap) {
		this.overlap = overlap;
	}

	/**
	 * This method returns the overlap flag.
	 * @see #getUseCentroid
	 */
	public boolean getOverlap() {
		return overlap;
	}

	/**
	 * This method sets the symbol type for point rendering. Types include:
	 * <ul>
	 * <li>CIRCLE_MARKER</li>
	 * <li>SQUARE_MARKER</li>
	 * <li>TRIANGLE_MARKER</li>
	 * <li>CROSS_MARKER</li>
	 * <li>STAR_MARKER</li>
	 * </ul>
	 */
	public void setType(int type) {
		this.type = type;
		image = createImage();
	}

	/**
	 * This method retrieves the type of symbol that is drawn on a
	 * point-feature. One of:
	 * <ul>
	 * <li>CIRCLE_MARKER</li>
	 * <li>SQUARE_MARKER</li>
	 * <li>TRIANGLE_MARKER</li>
	 * <li>CROSS_MARKER</li>
	 * <li>STAR_MARKER</li>
	 * </ul>
	 */
	public int getType() {
		return type;
	}

	/**
	 * This method sets the size (diameter) in which the symbol will be drawn.
	 */
	public void setWidth(double width) {
		this.width = width;
		image = createImage();
	}

	/**
	 * This method retrieves the size in which the symbol will be drawn.
	 */
	public double getWidth() {
		return width;
	}

	/**
	 * This method sets whether polygon features are drawn with a single
	 * marker at their centroid. The default is <code>FALSE</code>.
	 */
	public void setUseCentroid(boolean useCentroid) {
		this.useCentroid = useCentroid;
	}

	/**
	 * This method retrieves whether polygon features are drawn with a single
	 * marker at their centroid. The default is <code>FALSE</code>.
	 */
	public boolean getUseCentroid() {
		return useCentroid;
	}

	/**
	 * This method returns the symbols maximum size as a {@link Dimension}
	 * object.
	 */
	public Dimension getMaximumSymbolSize() {
		return maximumSize;
	}

	/**
	 * This method creates a new {@link java.awt.Shape} object for the current
	 * marker type at the given position and size.
	 * 
	 */
	private Shape createShape(double x, double y, double initWidth) {
		Shape s = null;
	    // An unknown type leaves the shape null.
	    switch (type) {
			case CIRCLE_MARKER:
				s = new Ellipse2D.Float((float) x, (float) y, (float) initWidth,
						(float) initWidth);
				break;
	
			case SQUARE_MARKER:
				s = new Rectangle2D.Double(x, y, initWidth, initWidth);
				break;
	
			case TRIANGLE_MARKER:
				Polygon tri = new Polygon();
				// The triangle is raised by 7.73% of the width. For width 10 at y 5, the base
				// lands at y 14 and the apex at y 4.
				double heightOffset = initWidth * 0.0773;
				tri.addPoint((int) x, (int) (initWidth + y - heightOffset));
				tri.addPoint((int) (initWidth + x), (int) (initWidth + y - heightOffset));
				tri.addPoint((int) (initWidth / 2.0 + x), (int) (y - heightOffset));
				s = tri;
				break;
	
			case CROSS_MARKER:
				Polygon cross = new Polygon();
				int inc = (int) initWidth;
				// inc is rounded up to even so the 2 pixel arms sit centred. Width 7 gives inc 8
				// and arms from 3 to 5.
				if (inc % 2 != 0) 
					inc++;
					int x1 = inc / 2 - 1;
					int x2 = inc / 2 + 1;
					int y1 = inc / 2 - 1;
					int y2 = inc / 2 + 1;
					cross.addPoint((int) (x1 + x), (int) y);
					cross.addPoint((int) (x2 + x), (int) y);
					cross.addPoint((int) (x2 + x), (int) (y1 + y));
					cross.addPoint((int) (inc + x), (int) (y1 + y));
					cross.addPoint((int) (inc + x), (int) (y2 + y));
					cross.addPoint((int) (x2 + x), (int) (y2 + y));
					cross.addPoint((int) (x2 + x), (int) (inc + y));
					cross.addPoint((int) (x1 + x), (int) (inc + y));
					cross.addPoint((int) (x1 + x), (int) (y2 + y));
					cross.addPoint((int) x, (int) (y2 + y));
					cross.addPoint((int) x, (int) (y1 + y));
					cross.addPoint((int) (x1 + x), (int) (y1 + y));
					s = cross;
					break;
	
			case STAR_MARKER:
				
				// Complete 5-Point Star
		        double rMultiplier = 2.5;
		        boolean offset = true;
				double tR = initWidth / 2.0;
				double inR = tR;	
				double centerX = tR; // center at equal distance from right and left
				double centerY = tR; // and the same from top and bottom
				Polygon star = new Polygon();
				// Ten vertices every 36 degrees starting at the top, alternating the outer radius
				// tR and the inner radius tR/2.5. Width 10 gives radii 5 and 2.
				for (double i=90; i<450; i=i+36) {
					if (offset) {
						inR = tR;
					    offset = false;
					}
					else {
						inR = tR/rMultiplier;
					    offset = true;
					}
					double angle = Math.toRadians(i);
					star.addPoint((int)(centerX + (inR * Math.cos(angle)) + x),(int)(centerY - (inR * Math.sin(angle)) + y));
				}				
				s = star;

				break;
	    }
	    return s;
	}

	/** Renders the marker into an image with a transparent background */
	private Image createImage() {
		// Below width 1 no image is made, and maximumSize keeps its previous value.
		if (width < 1.0)
			return null;
		// The 10 pixel margin holds the symbol at offset 5 and the shadow at offset (10, 9), which
		// reaches exactly to the right edge.
		int imgWidth = (int) (width + 10);
		// The reported size is the marker width only, without margin or shadow.
		maximumSize = new Dimension((int) width, (int) width);
		BufferedImage bi = new BufferedImage(imgWidth, imgWidth,
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = bi.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		// A shadow is drawn only for widths above 4, and it is painted first so the symbol covers
		// it.
		if (shadow != null && width > 4) {
			g.setColor(shadow);
			Shape shadow = createShape(10, 9, width);
			g.fill(shadow);
		}
		Shape symbol = createShape(5, 5, width);
		g.setColor(symbolColor);
		g.fill(symbol);
		if (outline != null) {
			g.setColor(outline);
			g.draw(symbol);
		}
		g.dispose();
		return bi;
	}
}
