/*
 * Transforms a path through the PointApplicator and adaptively densifies each segment so the
 * transformed output follows the curve within tolerance. warp transforms each vertex, then
 * subdivide recursively bisects the segment in source space, transforms each bisection point and
 * appends points to growable x and y buffers in path order. The points and transformedPoints
 * scratch arrays hold 129 slots: slot 0 is the segment start, slot maxIndex its end, and the
 * bisection indices lie in between, so no allocation happens per segment.
 */
package com.esri.mo2.cs.geod;

import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.PointApplicator;
import com.esri.mo2.cs.geom.PointCollection;

/**
 ***************************************************************************************
 * For each segment in a path, multiple points are interpolated depending on the
 * tolerance distance and whether the subsequent transformed points remain within the
 * bounds set by the interpolation on the preprojected points.
 *
 *
 * @exclude
 ***************************************************************************************
 */
public class PointTransformerImpl implements PointTransformer {
  double tolerance;
  double[] ys, xs;
  int lastIndex;
  PointApplicator applicator;
  Point3D[] points;
  Point3D[] transformedPoints;
  int maxIndex = 128;
  Point3D midpoint = new Point3D();
  private boolean eliminate = false;

  int capacity;

  int count;

  public void setApplicator(PointApplicator a) {
    applicator = a;
  }

  public PointApplicator getApplicator() {
    return applicator;
  }

  public PointTransformerImpl(PointApplicator applicator,
      double tolerance) {
    this.applicator = applicator;
    this.tolerance = tolerance;
    points = new Point3D[maxIndex + 1];
    transformedPoints = new Point3D[maxIndex + 1];
    for (int pi = 0; true; pi++) {
      if (pi > maxIndex)
        break;
      points[pi] = new Point3D();
      transformedPoints[pi] = new Point3D();
    }
    xs = new double[256];
    ys = new double[256];
    capacity = 256;
    count = 0;
    lastIndex = -1;
  }

  public void dispose() {
    points = null;
    transformedPoints = null;
    applicator = null;
    xs = null;
    ys = null;
    midpoint = null;
  }

  public void setElimination(boolean eliminate) {
    this.eliminate = eliminate;
  }

  private void addPoint(Point3D p) {
    if (count == capacity) {
      capacity *= 2;
      double[] tmpY = new double[capacity];
      double[] tmpX = new double[capacity];
      System.arraycopy(ys, 0, tmpY, 0, count);
      System.arraycopy(xs, 0, tmpX, 0, count);
      ys = tmpY;
      xs = tmpX;
    }
    xs[count] = p.x;
    ys[count] = p.y;
    count++;
    lastIndex++;
  }

  public PointCollection warp(PointCollection pts, boolean isSourceRing) {
    double[] source_x = pts.getX();
    double[] source_y = pts.getY();
    if (source_x == null)
      return null;

    count = 0;
    lastIndex = -1;

    points[0].x = source_x[0];
    points[0].y = source_y[0];

    transformedPoints[0].x = source_x[0];
    transformedPoints[0].y = source_y[0];
    transformedPoints[0].z = 0;
    // The first vertex is transformed and always output, so xs[lastIndex] is valid for the
    // elimination check below.
    applicator.apply(transformedPoints[0]);
    addPoint(transformedPoints[0]); //initial point

    for (int i = 1; true; i++) {
      if (i >= source_x.length)
        break;
      points[maxIndex].x = source_x[i];
      points[maxIndex].y = source_y[i];

      transformedPoints[maxIndex].x = source_x[i];
      transformedPoints[maxIndex].y = source_y[i];
      transformedPoints[maxIndex].z = 0;

      applicator.apply(transformedPoints[maxIndex]);

      // When elimination is on, a segment whose transformed end lies within tolerance of the last
      // output point in both x and y is skipped, so its end point is not output.
      if (!eliminate
          || (Math.abs(xs[lastIndex] - transformedPoints[maxIndex].x) > tolerance)
          || (Math.abs(ys[lastIndex] - transformedPoints[maxIndex].y) > tolerance))
        subdivide(0, maxIndex);

      // The end of this segment becomes slot 0, the start of the next segment.
      points[0].x = points[maxIndex].x;
      points[0].y = points[maxIndex].y;
      transformedPoints[0].x = transformedPoints[maxIndex].x;
      transformedPoints[0].y = transformedPoints[maxIndex].y;

    }
    if (count <= 1)
      return null;
    return new BasePointsArray(xs, ys, 0, count);
  }

  /**
   * Index bisection runs 64, 32, 16 and so on down to a gap of two, so there are at most seven
   * levels and 128 added points per segment. At an even midpoint the transformed midpoint is
   * compared with the average of the transformed ends; if it deviates by more than tolerance, both
   * halves recurse, left first to keep path order, otherwise only the end is added. An odd
   * midpoint, reached when i2 - i1 is 2, is added without a check.
   */
  void subdivide(int i1, int i2) {
    int im = (i2 + i1) / 2;
    points[im].x = (points[i1].x + points[i2].x) / 2;

    points[im].y = (points[i1].y + points[i2].y) / 2;
    transformedPoints[im].x = points[im].x;
    transformedPoints[im].y = points[im].y;
    transformedPoints[im].z = 0;

    applicator.apply(transformedPoints[im]);
    if (im % 2 == 0) {
      midpoint.x = (transformedPoints[i1].x + transformedPoints[i2].x) / 2;
      midpoint.y = (transformedPoints[i1].y + transformedPoints[i2].y) / 2;

      if ((Math.abs(transformedPoints[im].x - midpoint.x) > tolerance)
          || (Math.abs(transformedPoints[im].y - midpoint.y) > tolerance)) {
        subdivide(i1, im);
        subdivide(im, i2);
        return;
      }
    } else {
      addPoint(transformedPoints[im]); //midpoint
    }
    addPoint(transformedPoints[i2]); //end point
  }
}
