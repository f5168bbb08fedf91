package com.esri.mo2.cs.geom;

import java.awt.geom.AffineTransform;

/**
 * Coordinate geometry on points and vectors.
 */
public final class Cogo {
  private Cogo() {}

  /** Points equal within the relative tolerance. */
  public static boolean equal(Point a, Point b) {
    return RelativeCompare.eq(a.x, b.x) && RelativeCompare.eq(a.y, b.y);
  }

  /** Distance of p along the direction from a to b, measured from a. */
  public static double station(Point a, Point b, Point p) {
    double dx = b.x - a.x;
    double dy = b.y - a.y;
    double len = Math.sqrt(dx * dx + dy * dy);
    if (len == 0.0) return 0.0;
    return ((p.x - a.x) * dx + (p.y - a.y) * dy) / len;
  }

  /**
   * Signed distance of c from the line through a and b: positive when c lies to the right of the
   * direction from a to b, negative to the left, zero on it.
   */
  public static double rightOf(Point a, Point b, Point c) {
    double dx = b.x - a.x;
    double dy = b.y - a.y;
    double len = Math.sqrt(dx * dx + dy * dy);
    if (len == 0.0) return 0.0;
    return ((c.x - a.x) * dy - (c.y - a.y) * dx) / len;
  }

  /**
   * Puts into result the point at a perpendicular distance from p: positive offsets go to the right
   * of the direction u, negative ones to the left.
   */
  public static void locateOffsetPoint(Point p, UnitVector2D u, double offset, Point result) {
    result.x = p.x + offset * u.y;
    result.y = p.y - offset * u.x;
  }

  /**
   * Transforms count points from index start of the coordinate arrays and writes them rounded down
   * to whole device units (the pixel they lie in) into outX and outY from index start.
   */
  public static void transform(double[] x, double[] y, int start, int count, int[] outX, int[] outY,
      int max, AffineTransform at) {
    double[] pt = new double[2];
    for (int i = start; i < start + count && i < max; i++) {
      pt[0] = x[i];
      pt[1] = y[i];
      if (at != null) at.transform(pt, 0, pt, 0, 1);
      outX[i] = (int) Math.floor(pt[0]);
      outY[i] = (int) Math.floor(pt[1]);
    }
  }

  /** The angle step along an arc of the radius whose chords stray at most resolution from it. */
  static double arcStep(double radius, double resolution) {
    double c = 1.0 - Math.min(Math.abs(resolution), radius) / radius;
    double step = 2 * Math.acos(c);
    return step > 0.0 && step <= Math.PI / 4 ? step : step > 0.0 ? Math.PI / 4 : Math.PI / 180;
  }
}
