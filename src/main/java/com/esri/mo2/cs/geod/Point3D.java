package com.esri.mo2.cs.geod;

/** A point with x (longitude or easting), y (latitude or northing) and z (height). */
public class Point3D {
  public double x;
  public double y;
  public double z;

  public Point3D() {}

  public Point3D(double x, double y, double z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }

  public Point3D(Point3D p) { this(p.x, p.y, p.z); }

  public void assign(Point3D p) {
    x = p.x;
    y = p.y;
    z = p.z;
  }

  public String toString() { return "Point3D[" + x + ", " + y + ", " + z + "]"; }
}
