package com.esri.mo2.cs.geom;

import java.awt.geom.AffineTransform;

/** An ordered list of points held as coordinate arrays. */
public interface PointCollection extends Geometry, HitTest {
  int size();

  double getXAt(int index);

  double getYAt(int index);

  /** Copies of the coordinates. */
  double[] getX();

  double[] getY();

  /** The coordinate arrays themselves, exactly size() long. */
  double[] getXByRef();

  double[] getYByRef();

  Point getPoint(int index);

  void getPoint(int index, Point aPoint);

  void updatePoint(int index, Point aPoint);

  Point[] getPoints();

  void reverse();

  /** Writes the points through the transform, rounded down to whole device units. */
  void transform(int[] x, int[] y, AffineTransform at);

  void addPoint(Point aPoint);

  void insertPoint(int index, Point aPoint);

  void removePoint(int index);

  Point getStartPoint();

  Point getEndPoint();

  PointIterator iterator();

  void apply(PointApplicator pa);

  void translate(double offsetX, double offsetY);

  boolean segmentHitTest(Point location, double tolerance, SegmentHitResult result, boolean closed);
}
