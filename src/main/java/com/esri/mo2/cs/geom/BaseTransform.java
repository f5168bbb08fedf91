/*
 * Wraps a java.awt AffineTransform and forwards point, envelope and shape mapping to it. inverse
 * wraps createInverse, toAffine hands out a copy, and translate changes the held matrix in place.
 */
package com.esri.mo2.cs.geom;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

/** A transform held as an AffineTransform: uniform scale and translation. */
public class BaseTransform implements Transform {
  protected AffineTransform transform;

  public BaseTransform() { this.transform = new AffineTransform(); }

  public BaseTransform(double scale, double tx, double ty) {
    this.transform = new AffineTransform(scale, 0.0, 0.0, scale, tx, ty);
  }

  public BaseTransform(AffineTransform aAffineTransform) {
    // The matrix is kept by reference, so later changes the caller makes to it show up here.
    this.transform = aAffineTransform;
  }

  public Point transform(Point2D src, Point dst) {
    if (dst == null) dst = new Point();
    transform.transform(src, dst);
    return dst;
  }

  /** The envelope of the transformed corners. */
  public Envelope transform(Envelope aEnvelope) {
    return new Envelope(transform.createTransformedShape(aEnvelope).getBounds2D());
  }

  public Shape createTransformedShape(Shape shape) { return transform.createTransformedShape(shape); }

  public Transform inverse() throws NoninvertibleTransformException {
    return new BaseTransform(transform.createInverse());
  }

  public AffineTransform toAffine() { return new AffineTransform(transform); }

  /**
   * Only the x scale counts, taken as absolute so a mirrored transform still gives a positive
   * scale.
   */
  public double getScale() { return Math.abs(transform.getScaleX()); }

  public double getScaleX() { return transform.getScaleX(); }

  public double getScaleY() { return transform.getScaleY(); }

  public double distance(double d) {
    // Length of the image of a unit x step, times d: scale 2 gives 2d, and a quarter turn (scaleX
    // 0, shearY 1) still gives d.
    return d * Math.hypot(transform.getScaleX(), transform.getShearY());
  }

  public Transform translate(double tx, double ty) {
    // AffineTransform.translate applies the shift before the existing mapping, so it is in source
    // units: under scale 2, translate(1, 0) moves output points by 2.
    transform.translate(tx, ty);
    return this;
  }
}
