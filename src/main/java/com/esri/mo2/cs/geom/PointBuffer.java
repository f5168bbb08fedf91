package com.esri.mo2.cs.geom;

/** A growing list of points that is emptied and refilled while a line is built. */
public class PointBuffer {
  private double[] x;
  private double[] y;
  private int size;

  public PointBuffer(int capacity) {
    x = new double[Math.max(1, capacity)];
    y = new double[x.length];
  }

  public void add(double px, double py) {
    if (size == x.length) {
      x = java.util.Arrays.copyOf(x, size * 2);
      y = java.util.Arrays.copyOf(y, size * 2);
    }
    x[size] = px;
    y[size++] = py;
  }

  public int size() { return size; }

  public void clear() { size = 0; }

  /** A copy of the points held. */
  public PointCollection toPoints() { return new BasePointsArray(x, y, 0, size); }
}
