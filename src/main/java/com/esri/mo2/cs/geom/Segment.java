package com.esri.mo2.cs.geom;

/** A straight piece between two points. */
public interface Segment extends Geometry {
  Point getStartPoint();

  Point getEndPoint();

  double getLength();
}
