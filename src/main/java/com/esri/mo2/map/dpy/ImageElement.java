package com.esri.mo2.map.dpy;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.map.draw.Symbol;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

/**
 * An Element of a map that is represented by an <code>Image</code>.
 */
public class ImageElement extends BaseElement {
	/**
	 * Map coordinates of the image's upper-left corner.
	 */
	private double originX;
	private double originY;
	private Image image;

	public ImageElement(Image image, double originX, double originY) {
		this.image = image;
		this.originX = originX;
		this.originY = originY;
	}


	public double getX() {
		return originX;
	}


	public double getY() {
		return originY;
	}


	// transforming an image element has no effect
	public void transform(Transform transform) {
	}


	public void move(double deltaX, double deltaY) {
		originX += deltaX;
		originY += deltaY;
		invalidate();
	}


	public FeatureGeometry getGeometry() {
		return computeEnvelope();
	}


	private Envelope computeEnvelope() {
		// if the layer is not in a layerset
		if (((GraphicsLayer)_container).getLayerset() == null) {
			// Without a layerset there is no display transform to size the image, so a 0.001
			// square marks the origin.
			return new Envelope(originX, originY, .001, .001);
		} else {
			Transform inverseTransform = ((GraphicsLayer)_container).getLayerset().getDisplayManager().getMapDisplay().getInverseTransform();
			// Pixel sizes are converted to map distances. If the inverse transform gives 2 map
			// units per pixel, a 100x50 image at origin (10,200) has envelope (10,100,200,100).
			double envelopeWidth = inverseTransform.distance(image.getWidth(null));
			double envelopeHeight = inverseTransform.distance(image.getHeight(null));
			// originY is the upper edge of the image, so the envelope starts one image height below it.
			return new Envelope(originX, originY-envelopeHeight, envelopeWidth, envelopeHeight);
		}
	}


	public Envelope getEnvelope() {
		return computeEnvelope();
	}


	public void draw(java.awt.Graphics2D nativeGraphics, Symbol symbol, int elementIndex) {
		try {
			// Inverting the inverse maps the origin to device space. Because the graphics
			// transform is composed back onto at, the image draws at native pixel size wherever
			// the map is zoomed.
			AffineTransform at = nativeGraphics.getTransform().createInverse();
			Point2D locationInDeviceSpace = at.inverseTransform(new Point2D.Double(originX, originY), null);
			at.translate(locationInDeviceSpace.getX(), locationInDeviceSpace.getY());
			nativeGraphics.drawImage(image, at, null);
		} catch (Exception ex) {
			// drawing failures are ignored
		}
	}


	public Image getImage() {
		return image;
	}


}
