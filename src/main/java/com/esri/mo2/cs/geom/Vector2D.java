package com.esri.mo2.cs.geom;

/** A two-dimensional vector. */
public class Vector2D {
  public double x;
  public double y;

  public Vector2D() {}

  public Vector2D(double x, double y) {
    this.x = x;
    this.y = y;
  }

  public Vector2D(Point from, Point to) {
    this(to.x - from.x, to.y - from.y);
  }

  public void reset(double x, double y) {
    this.x = x;
    this.y = y;
  }

  public void reset(Point from, Point to) {
    reset(to.x - from.x, to.y - from.y);
  }

  public double magnitude() { return Math.sqrt(x * x + y * y); }

  public double dot(Vector2D v) { return x * v.x + y * v.y; }

  /** The z component of the cross product: positive when v turns left of this vector. */
  public double cross(Vector2D v) { return x * v.y - y * v.x; }
}
