package com.esri.mo2.cs.geom;

/** A geometry whose segments can be hit within a tolerance. */
public interface SegmentHitTest {
  boolean segmentHitTest(Point location, double tolerance, SegmentHitResult result);
}
