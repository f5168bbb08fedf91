/*
 * Adds a measure m to a point; built from another point, only x and y carry over.
 */
package com.esri.mo2.cs.geom;

/** A point with a measure. */
public class PointM extends Point {
  public double m;

  public PointM() {}

  public PointM(Point p) { super(p); }

  public PointM(double x, double y, double m) {
    super(x, y);
    this.m = m;
  }

  public double getM() { return m; }
}
