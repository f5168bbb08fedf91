package com.esri.mo2.cs.geom;

/** A geometry made of segments. */
public interface SegmentCollection extends GeometryCollection {
  Segment[] getSegments();

  Segment getSegment(int index);
}
