package com.esri.mo2.cs.geom;

import java.util.Arrays;

/** Collects points and builds their convex hull (monotone chain) as a clockwise ring. */
public class ConvexHullBuilder {
  private PointBuffer points = new PointBuffer(64);
  private BasePointsArray all = new BasePointsArray();

  public void add(PointCollection pc) {
    for (int i = 0; i < pc.size(); i++) all.addPoint(new Point(pc.getXAt(i), pc.getYAt(i)));
  }

  /** The hull, or null when the points span no area. */
  public Polygon calculate() {
    int n = all.size();
    Integer[] idx = new Integer[n];
    for (int i = 0; i < n; i++) idx[i] = Integer.valueOf(i);
    final double[] x = all.getXByRef();
    final double[] y = all.getYByRef();
    Arrays.sort(idx, (a, b) -> x[a] != x[b] ? Double.compare(x[a], x[b]) : Double.compare(y[a], y[b]));
    int[] h = new int[2 * n + 1];
    int k = 0;
    for (int i = 0; i < n; i++) {
      while (k >= 2 && turn(x, y, h[k - 2], h[k - 1], idx[i]) >= 0) k--;
      h[k++] = idx[i];
    }
    for (int i = n - 2, t = k + 1; i >= 0; i--) {
      while (k >= t && turn(x, y, h[k - 2], h[k - 1], idx[i]) >= 0) k--;
      h[k++] = idx[i];
    }
    if (k < 4) return null;
    points.clear();
    for (int i = 0; i < k; i++) points.add(x[h[i]], y[h[i]]);
    return new BasePolygon(new BaseRing(points.toPoints()));
  }

  /** Positive for a left (counterclockwise) turn from a through b to c. */
  private static double turn(double[] x, double[] y, int a, int b, int c) {
    return (x[b] - x[a]) * (y[c] - y[a]) - (y[b] - y[a]) * (x[c] - x[a]);
  }
}
