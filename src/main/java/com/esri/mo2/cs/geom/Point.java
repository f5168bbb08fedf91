/*
 * Makes a map point a feature geometry on top of the coordinates of Point2D.Double. It is a
 * one-member collection of itself, and its envelope is a zero-size rectangle at the point.
 * Distances to other geometries are handed to those geometries' distance-to-point methods.
 * Translate and apply change the point in place, while warp and clip return copies, clip giving
 * null when nothing remains. As a Shape it encloses nothing and only meets rectangles that hold
 * it.
 */
package com.esri.mo2.cs.geom;

import com.esri.mo2.cs.geod.PointTransformer;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/** A point in map coordinates. */
public class Point extends Point2D.Double implements FeatureGeometry, HitTest {
  public Point() {}

  public Point(double x, double y) { super(x, y); }

  public Point(Point2D p) { super(p.getX(), p.getY()); }

  public Object clone() { return super.clone(); }

  public Envelope getEnvelope() { return new Envelope(x, y, 0.0, 0.0); }

  public Envelope getEnvelope(Envelope aEnvelope) {
    if (aEnvelope == null) return getEnvelope();
    aEnvelope.setRect(x, y, 0.0, 0.0);
    return aEnvelope;
  }

  /**
   * A new envelope each call, so callers may alter it without moving the point.
   */
  public Envelope getEnvelopeByRef() { return getEnvelope(); }

  /** A clockwise circle of the given radius whose chords stray at most resolution from the arc. */
  public Polygon buffer(double distance, double resolution) {
    if (distance <= 0) throw new InvalidDistanceException();
    // step is used as radians per chord: 2π/step chords rounded up, e.g. step 0.5 gives 13, and
    // never fewer than 8.
    double step = Cogo.arcStep(distance, resolution);
    int n = Math.max(8, (int) Math.ceil(2 * Math.PI / step));
    double[] xs = new double[n + 1];
    double[] ys = new double[n + 1];
    for (int i = 0; i < n; i++) {
      // Negative angles run clockwise from the east point, the order exterior rings take.
      double a = -2 * Math.PI * i / n;
      xs[i] = x + distance * Math.cos(a);
      ys[i] = y + distance * Math.sin(a);
    }
    // The last vertex repeats the first to close the ring, which is why the arrays hold n+1
    // points.
    xs[n] = xs[0];
    ys[n] = ys[0];
    return new BasePolygon(new BaseRing(new BasePointsArray(xs, ys)));
  }

  /**
   * The applicator works on arrays, so the coordinates go in one-element arrays and are copied
   * back, changing this point itself.
   */
  public void apply(PointApplicator pa) {
    double[] xs = {x};
    double[] ys = {y};
    pa.apply(xs, ys);
    x = xs[0];
    y = ys[0];
  }

  /** A point has no segments to subdivide, so the transformer's applicator moves a copy of it. */
  public FeatureGeometry warp(PointTransformer pt) {
    Point p = (Point) clone();
    p.apply(pt.getApplicator());
    return p;
  }

  public FeatureGeometry clip(Envelope clipEnv) {
    // A copy when the envelope does not report the point disjoint, otherwise null.
    return clipEnv.clem_disjointPoint(x, y) ? null : (FeatureGeometry) clone();
  }

  public FeatureGeometry clipToPolygon(Polygon polygon) {
    return polygon.clem_disjointPoint(x, y) ? null : (FeatureGeometry) clone();
  }

  public boolean combineWith(FeatureGeometry fGeom) { return false; }

  public void translate(double offsetX, double offsetY) {
    x += offsetX;
    y += offsetY;
  }

  public double getPerimeter() { return 0.0; }

  public int size() { return 1; }

  public Geometry getGeometry(int index) {
    // Only index 0 exists, and it returns the point itself rather than a copy.
    if (index != 0) throw new ArrayIndexOutOfBoundsException(index);
    return this;
  }

  public void setX(double x) { this.x = x; }

  public void setY(double y) { this.y = y; }

  public Polygon convexHull() { return null; }

  public double distanceSqToPoint(double px, double py) { return distanceSq(px, py); }

  /**
   * The other geometry measures to this point's coordinates, so each type needs only its own point
   * case.
   */
  public double distanceSqTo(FeatureGeometry fg) { return fg.distanceSqToPoint(x, y); }

  public double distanceSqToEnvelope(Envelope env) { return env.distanceSqToPoint(x, y); }

  public double distanceSqToMultiPoint(MultiPoint mp) { return mp.distanceSqToPoint(x, y); }

  public double distanceSqToPolygon(Polygon polygon) { return polygon.distanceSqToPoint(x, y); }

  public double distanceSqToPolyline(Polyline polyline) { return polyline.distanceSqToPoint(x, y); }

  public boolean hitTest(Point location, double tolerance, HitResult result) {
    // True distance, not squared, is checked against tolerance; a hit reports part 0, vertex 0 and
    // that distance, and a miss leaves result untouched.
    double d = distance(location);
    if (d > tolerance) return false;
    result.partIndex = 0;
    result.pointIndex = 0;
    result.distance = d;
    return true;
  }

  public ClementiniGeometry clem_getBoundary() { return BoundaryGeometry.getInstance(); }

  public Rectangle getBounds() { return getEnvelope().getBounds(); }

  public Rectangle2D getBounds2D() { return getEnvelope(); }

  /**
   * A point encloses no area, so every contains test here returns false.
   */
  public boolean contains(double px, double py) { return false; }

  public boolean contains(Point2D p) { return false; }

  public boolean intersects(double rx, double ry, double w, double h) {
    // Edges count, so a point on the border intersects; a negative width or height always gives
    // false.
    return x >= rx && y >= ry && x <= rx + w && y <= ry + h;
  }

  public boolean intersects(Rectangle2D r) {
    return intersects(r.getX(), r.getY(), r.getWidth(), r.getHeight());
  }

  public boolean contains(double rx, double ry, double w, double h) { return false; }

  public boolean contains(Rectangle2D r) { return false; }

  public PathIterator getPathIterator(AffineTransform at) { return new BasePointIterator(at, this); }

  public PathIterator getPathIterator(AffineTransform at, double flatness) {
    // Flatness is ignored because a point has no curves to flatten.
    return getPathIterator(at);
  }
}
