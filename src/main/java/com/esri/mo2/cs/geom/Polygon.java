package com.esri.mo2.cs.geom;

/**
 * An area bounded by rings. Exterior rings run clockwise, holes counterclockwise, each hole lying
 * in an exterior ring.
 */
public interface Polygon extends MultiPolygon, HitTest, SegmentHitTest {
  void setRing(Ring ring, int index);

  Ring[] getExteriorRings();

  /** The holes of the exterior ring, or null when it has none. */
  Ring[] getInteriorRings(Ring exteriorRing);

  double getArea();

  Point getPoint(int partIndex, int pointIndex);

  Polygon union(Polygon polygon);

  Polygon intersection(Polygon polygon);

  Polygon subtract(Polygon polygon);

  /** The part of the polygon within the envelope, or null. */
  Polygon intersection(Envelope envelope);

  Point getCentroid();

  Point getLabelPoint();
}
