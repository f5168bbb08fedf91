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
 * An Element that draws an image at a map position.
 */

public class ImageElement extends BaseElement {
  private double posX;

  private double posY;

  private Image image;

  /**
   * Creates an ImageElement from an image object.
   * 
   * @param image The image drawn by the element.
   * @param x The x coordinate of the upper left edge of the image in the map units of the associated layer.
   * @param y The y coordinate of the upper left edge of the image in the map units of the associated layer.
   */

  public ImageElement(Image image, double x, double y){
    this.image = image;
    posX = x;
    posY = y;
  }

  public double getX(){
    return posX;
  }

  public double getY(){
    return posY;
  }

  /**
   * Ignores the transform; the position only changes through move.
   */
  public void transform(Transform transform){
    // no-op
  }

  public void move(double dx, double dy){
    posX += dx;
    posY += dy;
    // Marks the element as changed after its position moved.
    invalidate();
  }

  public FeatureGeometry getGeometry(){
    return computeEnvelope();
  }

  private com.esri.mo2.cs.geom.Envelope computeEnvelope(){
    // The container must be a GraphicsLayer, or this cast throws.
    GraphicsLayer container = (GraphicsLayer) _container;
    // Without a layerset there is no display transform, so a 0.001 by 0.001 envelope at the
    // position is returned.
    if (container.getLayerset() == null) {
      return new com.esri.mo2.cs.geom.Envelope(posX, posY, 0.001, 0.001);
    }
    // Converts the image's pixel size to map distance, e.g. 100x50 pixels at 10 units per pixel
    // gives w=1000, h=500.
    Transform t = container.getLayerset().getDisplayManager().getMapDisplay().getInverseTransform();
    double w = t.distance(image.getWidth(null));
    double h = t.distance(image.getHeight(null));
    // (posX, posY) is the upper left corner, so the envelope extends downward to posY - h.
    return new com.esri.mo2.cs.geom.Envelope(posX, posY - h, w, h);
  }

  public Envelope getEnvelope(){
    return computeEnvelope();
  }

  public void draw(Graphics2D graphics, Symbol renderer, int duration){
    try {
      AffineTransform af = graphics.getTransform();
      // The inverse undoes the graphics transform, so the image is drawn unscaled in device
      // pixels.
      af = af.createInverse();
      Point2D source = new Point2D.Double(posX, posY);
      // Inverse of the inverse maps the map position to its device pixel position.
      Point2D dest = af.inverseTransform(source, null);
      af.translate(dest.getX(), dest.getY());
      // Exceptions such as a non-invertible transform are swallowed, so the image is just not
      // drawn.
      graphics.drawImage(image, af, null);
    }
    catch (Exception e) {
      // ignore
    }
  }

  public Image getImage(){
    return image;
  }
}
