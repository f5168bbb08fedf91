package com.esri.mo2.cs.geom;

/** A geometry made of indexed member geometries. */
public interface GeometryCollection extends Geometry {
  int size();

  Geometry getGeometry(int index);
}
