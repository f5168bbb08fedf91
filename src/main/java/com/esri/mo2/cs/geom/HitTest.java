package com.esri.mo2.cs.geom;

/** A geometry whose vertices can be hit within a tolerance. */
public interface HitTest {
  /**
   * Finds the vertex nearest the location within tolerance, fills result and returns whether one
   * was found.
   */
  boolean hitTest(Point location, double tolerance, HitResult result);
}
