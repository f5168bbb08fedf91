package com.esri.mo2.cs.geom;

/** A point with a measure and a height. */
public class PointZ extends Point {
  public double m;
  public double z;

  public PointZ() {}

  public PointZ(Point p) { super(p); }

  public PointZ(double x, double y, double m, double z) {
    super(x, y);
    this.m = m;
    this.z = z;
  }

  public double getM() { return m; }

  public double getZ() { return z; }
}
