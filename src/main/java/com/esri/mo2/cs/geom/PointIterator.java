package com.esri.mo2.cs.geom;

/** Walks the points of a collection, copying each into a caller's point. */
public interface PointIterator {
  boolean hasNext();

  /** Fills the point and returns whether another point follows. */
  boolean nextPoint(Point aPoint);
}
