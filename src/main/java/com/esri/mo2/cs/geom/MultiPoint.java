package com.esri.mo2.cs.geom;

/** A set of points. */
public interface MultiPoint extends FeatureGeometry, HitTest {
  PointCollection getPoints();

  Point getPoint(int index);

  int size();
}
