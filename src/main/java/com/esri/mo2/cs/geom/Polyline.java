/*
 * Declares a line feature as indexed paths, with per-part vertex access and a buffer returning a
 * polygon.
 */
package com.esri.mo2.cs.geom;

/** A linear geometry made of paths. */
public interface Polyline extends FeatureGeometry, GeometryCollection, HitTest, SegmentHitTest {
  Path getPath(int index);

  void setPath(Path path, int index);

  Path[] getPaths();

  Point getPoint(int partIndex, int pointIndex);

  Polygon buffer(double bufferSize, double resolution);
}
