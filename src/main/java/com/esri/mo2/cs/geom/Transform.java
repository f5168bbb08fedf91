package com.esri.mo2.cs.geom;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

/** An affine mapping between map coordinates and device coordinates. */
public interface Transform {
  /** The transformed point, put into dst unless dst is null. */
  Point transform(Point2D src, Point dst);

  Envelope transform(Envelope aEnvelope);

  Shape createTransformedShape(Shape shape);

  Transform inverse() throws NoninvertibleTransformException;

  /** A copy of the mapping as an AffineTransform. */
  AffineTransform toAffine();

  /** Device units per map unit. */
  double getScale();

  double getScaleX();

  double getScaleY();

  /** The length a distance takes on through the transform. */
  double distance(double d);

  /** Applies a translation before this transform and returns this transform. */
  Transform translate(double tx, double ty);
}
