/*
 * Densifies a path by splitting every segment between consecutive input vertices into ten equal
 * parts. It appends the first vertex, then each segment's nine interior points and its end vertex,
 * to growable x and y buffers, and returns a collection over the first pointCount entries of those
 * buffers. An input of n vertices yields 1 + 10(n - 1) points. The buffers and counters are
 * instance state, reset at the start of each warp call.
 */
package com.esri.mo2.cs.geod;

import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.PointApplicator;
import com.esri.mo2.cs.geom.PointCollection;

/**************************************************************************************************
 * For each segment in a path, this warper subdivides the segment into a fixed number of
 * parts.
 *
 * @exclude
 **************************************************************************************************
 */
public class PointAugmenter implements PointTransformer {
  private double tolerance;
  private double[] ys, xs;
  private int lastIndex;
  private PointApplicator applicator;
  private int initialSize = 128;
  private int capacity;
  private int pointCount;

  public PointAugmenter(double tol) {
    tolerance = tol;
    xs = new double[256];
    ys = new double[256];
    capacity = 256;
    pointCount = 0;
    lastIndex = -1;
    applicator = new NullPointApplicator();
  }

  public void dispose() {
    applicator = null;
    xs = null;
    ys = null;
  }

  public PointCollection warp(PointCollection pts, boolean isSourceRing) {
    int LOD = 10; //LOD should be >=1
    double[] source_x = pts.getX();
    double[] source_y = pts.getY();
    if (source_x == null)
      return null;
    double tmp_x = 0;
    double tmp_y = 0;

    pointCount = 0;
    lastIndex = -1;
    addPoint(source_x[0], source_y[0]); //initial point

    for (int i = 1; i < source_x.length; i++) {
      // Per-step offset along the segment; for a segment from (0,0) to (10,20) it is (1,2), giving
      // interior points (1,2) through (9,18) before the end (10,20).
      tmp_x = (source_x[i] - source_x[i - 1]) / LOD; //length incremnt each vertex pair
      tmp_y = (source_y[i] - source_y[i - 1]) / LOD; //width increment each vertex pair
      for (int j = 1; j < LOD; j++) {
        addPoint(source_x[i - 1]+tmp_x*j, source_y[i - 1]+tmp_y*j);
      }
      addPoint(source_x[i], source_y[i]); //original point
    }
    return new BasePointsArray(xs, ys, 0, pointCount);
  }

  public void setApplicator(PointApplicator a) {
    applicator = a;
  }

  public PointApplicator getApplicator() {
    return applicator;
  }

  private void addPoint(double x, double y) {
    // Doubling keeps appends amortised constant time: 256 slots become 512 once the 257th point
    // arrives, and only the pointCount filled entries are copied.
    if (pointCount == capacity) {
      capacity *= 2;
      double[] tmpY = new double[capacity];
      double[] tmpX = new double[capacity];

      System.arraycopy(ys, 0, tmpY, 0, pointCount);
      System.arraycopy(xs, 0, tmpX, 0, pointCount);
      ys = tmpY;
      xs = tmpX;
    }
    xs[pointCount] = x;
    ys[pointCount] = y;
    pointCount++;
    lastIndex++;
  }

  private static class NullPointApplicator implements PointApplicator {
    public void apply(Point3D pt) {
    }

    public void apply(double[] xs, double[] ys) {
    }
  }
}
