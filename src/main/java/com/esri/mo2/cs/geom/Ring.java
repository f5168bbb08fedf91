package com.esri.mo2.cs.geom;

import java.awt.Shape;

/**
 * A closed path bounding an area. Its signed area is positive for a counterclockwise ring.
 */
public interface Ring extends Path, Shape {
  double getArea();

  boolean isClockwise();

  boolean intersectsLine(double x1, double y1, double x2, double y2);

  void setExterior(Ring exterior);

  Ring getExterior();

  boolean isInterior();

  void setInterior(boolean interior);
}
