/*
 * Wraps one point collection as a multipoint feature and forwards envelope, translation, point
 * application and hit testing to it. Clipping and distance methods loop over the points, keeping
 * either the points that pass or the smallest squared distance found. Distance to another geometry
 * uses double dispatch: distanceSqTo hands this object to the other geometry's
 * distanceSqToMultiPoint, and the polygon and polyline cases hand back in the same way. The
 * point-containment methods always answer false, since a set of points encloses no area.
 */
package com.esri.mo2.cs.geom;

import com.esri.mo2.cs.geod.PointTransformer;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/** A set of points held in one point collection. */
public class BaseMultiPoint extends BaseFeatureGeometry implements MultiPoint, java.io.Serializable {
  /**
   * Shared, not copied: the constructor stores the caller's collection and getPoints returns it,
   * so edits made through either reference show up here.
   */
  private PointCollection points;

  public BaseMultiPoint() { this(new BasePointsArray()); }

  public BaseMultiPoint(PointCollection points) { this.points = points; }

  public Object clone() {
    BaseMultiPoint temp = (BaseMultiPoint) super.clone();
    // The point collection is cloned as well, because super.clone alone would leave the clone and
    // the original sharing one collection.
    temp.points = (PointCollection) points.clone();
    return temp;
  }

  public PointCollection getPoints() { return points; }

  public Point getPoint(int index) { return points.getPoint(index); }

  public int size() { return points.size(); }

  public Geometry getGeometry(int index) { return points.getPoint(index); }

  public Envelope getEnvelopeByRef() { return points.getEnvelopeByRef(); }

  public Envelope getEnvelope() { return points.getEnvelope(); }

  public void apply(PointApplicator pa) { points.apply(pa); }

  /** Points have no segments to subdivide, so the transformer's applicator moves a copy of them. */
  public FeatureGeometry warp(PointTransformer pt) {
    BaseMultiPoint m = (BaseMultiPoint) clone();
    m.apply(pt.getApplicator());
    return m;
  }

  /**
   * Keeps the points that lie in or touch the envelope, and returns null rather than an empty
   * multipoint when none are kept, so callers must test for null.
   */
  public FeatureGeometry clip(Envelope clipEnv) {
    BasePointsArray in = new BasePointsArray();
    for (int i = 0; i < points.size(); i++)
      if (clipEnv.contains(points.getXAt(i), points.getYAt(i))
          || !clipEnv.clem_disjointPoint(points.getXAt(i), points.getYAt(i)))
        in.addPoint(points.getPoint(i));
    return in.size() == 0 ? null : new BaseMultiPoint(in);
  }

  public FeatureGeometry clipToPolygon(Polygon polygon) {
    BasePointsArray in = new BasePointsArray();
    for (int i = 0; i < points.size(); i++)
      if (!polygon.clem_disjointPoint(points.getXAt(i), points.getYAt(i)))
        in.addPoint(points.getPoint(i));
    return in.size() == 0 ? null : new BaseMultiPoint(in);
  }

  /**
   * Appends the other multipoint's points in order and keeps duplicates; any other geometry is
   * refused with false and leaves this one unchanged.
   */
  public boolean combineWith(FeatureGeometry fGeom) {
    if (!(fGeom instanceof MultiPoint)) return false;
    PointCollection other = ((MultiPoint) fGeom).getPoints();
    for (int i = 0; i < other.size(); i++) points.addPoint(other.getPoint(i));
    return true;
  }

  public void translate(double offsetX, double offsetY) { points.translate(offsetX, offsetY); }

  public double getPerimeter() { return 0.0; }

  public Polygon convexHull() {
    ConvexHullBuilder hull = new ConvexHullBuilder();
    hull.add(points);
    return hull.calculate();
  }

  public boolean hitTest(Point location, double tolerance, HitResult result) {
    // A multipoint has a single part, so partIndex is set here; the collection fills pointIndex
    // and distance only when some point lies within tolerance.
    result.partIndex = 0;
    return points.hitTest(location, tolerance, result);
  }

  public double distanceSqToPoint(double x, double y) {
    // Starting from Double.MAX_VALUE means an empty collection returns that value, not zero.
    // Example: points (0,0) and (3,4) to (3,0) give 9 and 16, so the result is 9.
    double d = Double.MAX_VALUE;
    for (int i = 0; i < points.size(); i++)
      d = Math.min(d, Point2D.distanceSq(points.getXAt(i), points.getYAt(i), x, y));
    return d;
  }

  public double distanceSqTo(FeatureGeometry fg) { return fg.distanceSqToMultiPoint(this); }

  public double distanceSqToEnvelope(Envelope env) {
    double d = Double.MAX_VALUE;
    for (int i = 0; i < points.size(); i++)
      d = Math.min(d, env.distanceSqToPoint(points.getXAt(i), points.getYAt(i)));
    return d;
  }

  public double distanceSqToMultiPoint(MultiPoint mp) {
    double d = Double.MAX_VALUE;
    PointCollection o = mp.getPoints();
    // For each of the other's points this takes our nearest point, so the result is the minimum
    // over all pairs, at a cost of size times size.
    for (int i = 0; i < o.size(); i++) d = Math.min(d, distanceSqToPoint(o.getXAt(i), o.getYAt(i)));
    return d;
  }

  public double distanceSqToPolygon(Polygon polygon) { return polygon.distanceSqToMultiPoint(this); }

  public double distanceSqToPolyline(Polyline polyline) {
    return polyline.distanceSqToMultiPoint(this);
  }

  public ClementiniGeometry clem_getBoundary() { return BoundaryGeometry.getInstance(); }

  public boolean contains(double x, double y) { return false; }

  public boolean contains(Point2D p) { return false; }

  public boolean contains(double x, double y, double w, double h) { return false; }

  public boolean contains(Rectangle2D r) { return false; }

  public PathIterator getPathIterator(AffineTransform at) {
    return new BaseMultiPointIterator(at, this);
  }

  /**
   * Flatness has no effect because points have no curves to flatten, so this defers to the plain
   * iterator.
   */
  public PathIterator getPathIterator(AffineTransform at, double flatness) {
    return getPathIterator(at);
  }
}
