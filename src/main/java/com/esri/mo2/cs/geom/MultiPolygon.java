package com.esri.mo2.cs.geom;

/** An areal geometry made of rings. */
public interface MultiPolygon extends FeatureGeometry, GeometryCollection {
  Ring getRing(int index);

  Ring[] getRings();
}
