/*
 * Holds an array of rings and answers area questions through an even-odd java.awt.geom.Path2D
 * built from them. Containment and path iteration go through createPath. Union, intersection,
 * difference and clipping go through java.awt.geom.Area, and the Area constructor turns the result
 * back into rings, classifying each ring by how many others contain its start point. That
 * constructor reverses each ring to the orientation its role needs and links each hole to its
 * smallest enclosing ring. Elsewhere, isHole decides hole status on demand with the same depth
 * test. setRing, apply, combineWith and translate clear the cached _envelope. The distance methods
 * return 0 as soon as containment, intersection or a non-disjoint relation is found.
 */
package com.esri.mo2.cs.geom;

import com.esri.mo2.cs.geod.PointTransformer;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * A polygon of rings read with the even-odd rule. Exterior rings run clockwise, holes
 * counterclockwise. A ring counts as a hole when it says so (Ring.isInterior) or when it lies
 * within an odd number of the other rings.
 */
public class BasePolygon extends BaseFeatureGeometry implements Polygon, java.io.Serializable {
  /**
   * Slots stay null after BasePolygon(int) until setRing fills them; createPath, clone,
   * getEnvelopeByRef and isHole skip null slots, while methods such as getArea, translate and
   * hitTest expect every slot to be filled.
   */
  private Ring[] rings;

  public BasePolygon() { this(1); }

  /** Room for the given number of rings, filled by setRing. */
  public BasePolygon(int nRings) {
    // At least one slot, so size() is never 0 for a polygon built this way.
    if (nRings < 1) throw new IllegalArgumentException();
    rings = new Ring[nRings];
  }

  public BasePolygon(Ring ring) { rings = new Ring[] {ring}; }

  /** Rings lying within an odd number of the others are marked as holes. */
  public BasePolygon(Ring[] rings) {
    // Only the array is copied; the rings are shared, and marking them as holes changes the
    // caller's ring objects.
    this.rings = rings.clone();
    for (int i = 0; i < this.rings.length; i++)
      if (this.rings[i] != null && isHole(this.rings[i])) this.rings[i].setInterior(true);
  }

  /** The outline of the area, its exteriors clockwise and its holes counterclockwise. */
  public BasePolygon(Area area) {
    ArrayList list = new ArrayList();
    double[] c = new double[6];
    BasePointsArray pts = null;
    for (PathIterator it = area.getPathIterator(null); !it.isDone(); it.next()) {
      int type = it.currentSegment(c);
      if (type == PathIterator.SEG_MOVETO) {
        pts = new BasePointsArray();
        pts.addPoint(new Point(c[0], c[1]));
      } else if (type == PathIterator.SEG_CLOSE) {
        // Rings with fewer than three points before closing are dropped; the start point is added
        // again so the ring is explicitly closed.
        if (pts.size() > 2) {
          pts.addPoint(pts.getStartPoint());
          list.add(new BaseRing(pts));
        }
      } else {
        // For curves only the end point is kept (c[2], c[3] for a quad, c[4], c[5] for a cubic),
        // so each curve becomes a straight chord; lines use c[0], c[1].
        int k = type == PathIterator.SEG_QUADTO ? 2 : type == PathIterator.SEG_CUBICTO ? 4 : 0;
        pts.addPoint(new Point(c[k], c[k + 1]));
      }
    }
    rings = (Ring[]) list.toArray(new Ring[list.size()]);
    for (int i = 0; i < rings.length; i++) {
      int depth = 0;
      Ring outer = null;
      Point p = rings[i].getStartPoint();
      // depth counts the rings that contain this ring's start point, and outer becomes the
      // container with the smallest absolute area, the innermost one. Example: inside rings of
      // area 100 and 20, depth is 2, so the ring is an exterior and outer goes unused.
      for (int j = 0; j < rings.length; j++)
        if (j != i && rings[j].contains(p.x, p.y)) {
          depth++;
          if (outer == null || Math.abs(rings[j].getArea()) < Math.abs(outer.getArea()))
            outer = rings[j];
        }
      boolean hole = depth % 2 == 1;
      // A hole should run counterclockwise and an exterior clockwise, so isClockwise being equal
      // to hole means the orientation is wrong.
      if (hole == rings[i].isClockwise()) rings[i].getPoints().reverse();
      rings[i].setInterior(hole);
      rings[i].setExterior(hole ? outer : null);
    }
    // An empty area still gets one null slot, matching the one-slot minimum of the int
    // constructor.
    if (rings.length == 0) rings = new Ring[1];
  }


  /** The polygon as an even-odd area. */
  public static Area createArea(Polygon polygon) { return new Area(createPath(polygon)); }

  private static Path2D createPath(Polygon polygon) {
    // Even-odd filling makes holes subtract whatever their orientation.
    Path2D.Double path = new Path2D.Double(Path2D.WIND_EVEN_ODD);
    for (int i = 0; i < polygon.size(); i++)
      if (polygon.getRing(i) != null) path.append(polygon.getRing(i), false);
    return path;
  }

  /** The relation of the boundary of polygon to geom, seen from the boundary. */
  static int relateBoundary(Polygon polygon, Polygon geom) {
    return Clementini.relate(new InversePolygon(polygon), geom);
  }

  public Object clone() {
    BasePolygon temp = (BasePolygon) super.clone();
    temp.rings = new Ring[rings.length];
    for (int i = 0; i < rings.length; i++)
      if (rings[i] != null) temp.rings[i] = (Ring) rings[i].clone();
    return temp;
  }

  public int size() { return rings.length; }

  public Ring getRing(int index) { return rings[index]; }

  public Geometry getGeometry(int index) { return rings[index]; }

  public Ring[] getRings() { return rings; }

  public void setRing(Ring ring, int index) {
    rings[index] = ring;
    _envelope = null;
  }

  public void setExteriorRing(Ring ring, int index) { setRing(ring, index); }

  private boolean isHole(Ring r) {
    // The ring's own flag decides first; otherwise the parity of the number of other rings
    // containing its start point decides.
    if (r.isInterior()) return true;
    Point p = r.getStartPoint();
    int depth = 0;
    for (int i = 0; i < rings.length; i++)
      if (rings[i] != r && rings[i] != null && rings[i].contains(p.x, p.y)) depth++;
    return depth % 2 == 1;
  }

  public Ring[] getExteriorRings() {
    ArrayList list = new ArrayList();
    for (int i = 0; i < rings.length; i++)
      if (!isHole(rings[i])) list.add(rings[i]);
    return (Ring[]) list.toArray(new Ring[list.size()]);
  }

  public Ring[] getInteriorRings(Ring exterior) {
    ArrayList list = new ArrayList();
    for (int i = 0; i < rings.length; i++) {
      Ring r = rings[i];
      if (r == exterior || !isHole(r)) continue;
      Point p = r.getStartPoint();
      // A hole linked to an exterior belongs to that ring only; an unlinked hole belongs to
      // exterior when its start point lies inside it. null, not an empty array, means no holes.
      if (r.getExterior() != null ? r.getExterior() == exterior : exterior.contains(p.x, p.y))
        list.add(r);
    }
    return list.isEmpty() ? null : (Ring[]) list.toArray(new Ring[list.size()]);
  }

  public Point getPoint(int partIndex, int pointIndex) {
    return rings[partIndex].getPoints().getPoint(pointIndex);
  }

  public Polygon union(Polygon polygon) { return combine(polygon, 0); }

  public Polygon intersection(Polygon polygon) { return combine(polygon, 1); }

  public Polygon subtract(Polygon polygon) { return combine(polygon, 2); }

  /** The union (0), intersection (1) or difference (2) of the areas, or null when empty. */
  private Polygon combine(Polygon polygon, int op) {
    // Both areas are built fresh on each call, so changing a does not affect either polygon; an
    // empty result comes back as null.
    Area a = createArea(this);
    Area b = createArea(polygon);
    if (op == 0) a.add(b);
    else if (op == 1) a.intersect(b);
    else a.subtract(b);
    return a.isEmpty() ? null : new BasePolygon(a);
  }

  public Envelope getEnvelopeByRef() {
    if (_envelope == null) {
      for (int i = 0; i < rings.length; i++) {
        if (rings[i] == null) continue;
        // The first non-null ring's envelope copy becomes the cache, and the others are merged
        // into it; if every slot is null, null is returned.
        if (_envelope == null) _envelope = rings[i].getEnvelope();
        else _envelope.add(rings[i].getEnvelopeByRef());
      }
    }
    return _envelope;
  }

  public Envelope getEnvelope() { return new Envelope(getEnvelopeByRef()); }

  /** The area of the exterior rings less that of the holes. */
  public double getArea() {
    double a = 0.0;
    for (int i = 0; i < rings.length; i++)
      a += isHole(rings[i]) ? -Math.abs(rings[i].getArea()) : Math.abs(rings[i].getArea());
    return a;
  }

  public double getPerimeter() {
    double p = 0.0;
    for (int i = 0; i < rings.length; i++) p += rings[i].getPerimeter();
    return p;
  }

  /** The centre of mass of the area. */
  public Point getCentroid() {
    double a = 0.0, cx = 0.0, cy = 0.0;
    for (int r = 0; r < rings.length; r++) {
      double[] x = rings[r].getPoints().getXByRef();
      double[] y = rings[r].getPoints().getYByRef();
      // Shoelace sums with j as the previous vertex, wrapping round, taken over all rings with
      // their signed areas. a is twice the signed area, so the centroid is cx / (3a).
      for (int i = 0, j = x.length - 1; i < x.length; j = i++) {
        double f = x[j] * y[i] - x[i] * y[j];
        a += f;
        cx += (x[j] + x[i]) * f;
        cy += (y[j] + y[i]) * f;
      }
    }
    // A zero total area, as with collinear points, has no centroid, so the envelope centre is used
    // instead.
    if (a == 0.0) {
      Envelope e = getEnvelopeByRef();
      return new Point(e.getCenterX(), e.getCenterY());
    }
    return new Point(cx / (3 * a), cy / (3 * a));
  }

  /**
   * A point inside the polygon for a label: the centroid when inside, else the middle of the
   * widest inside stretch of the horizontal line through the centroid.
   */
  public Point getLabelPoint() {
    Point c = getCentroid();
    if (contains(c.x, c.y)) return c;
    ArrayList xs = new ArrayList();
    for (int r = 0; r < rings.length; r++) {
      PointCollection pc = rings[r].getPoints();
      for (int i = 0, j = pc.size() - 1; i < pc.size(); j = i++) {
        double y1 = pc.getYAt(j), y2 = pc.getYAt(i);
        // The half-open test counts a vertex lying exactly on the line only once; x is
        // interpolated where the edge crosses y = c.y.
        if ((y1 > c.y) != (y2 > c.y))
          xs.add(Double.valueOf(pc.getXAt(j) + (c.y - y1) / (y2 - y1) * (pc.getXAt(i) - pc.getXAt(j))));
      }
    }
    java.util.Collections.sort(xs);
    double best = -1;
    // Sorted crossings pair up into inside stretches under even-odd. Example: crossings 0, 2, 5
    // and 9 give stretches of 2 and 4, so the label goes at x = 7. With fewer than two crossings
    // the centroid is returned unchanged.
    for (int i = 0; i + 1 < xs.size(); i += 2) {
      double a = ((Double) xs.get(i)).doubleValue(), b = ((Double) xs.get(i + 1)).doubleValue();
      if (b - a > best) {
        best = b - a;
        c = new Point((a + b) / 2, c.y);
      }
    }
    return c;
  }

  public void apply(PointApplicator pa) {
    for (int i = 0; i < rings.length; i++) rings[i].getPoints().apply(pa);
    _envelope = null;
  }

  /** Warps every ring; rings that cannot be warped are left out. */
  public FeatureGeometry warp(PointTransformer pt) {
    ArrayList list = new ArrayList();
    for (int i = 0; i < rings.length; i++) {
      PointCollection w = pt.warp(rings[i].getPoints(), true);
      if (w != null) list.add(new BaseRing(w));
    }
    if (list.isEmpty()) return null;
    // The Ring[] constructor works out holes again from containment; the old exterior links are
    // not carried over.
    return new BasePolygon((Ring[]) list.toArray(new Ring[list.size()]));
  }

  public Polygon intersection(Envelope env) {
    Area a = createArea(this);
    a.intersect(new Area(env));
    return a.isEmpty() ? null : new BasePolygon(a);
  }

  public FeatureGeometry clip(Envelope clipEnv) { return intersection(clipEnv); }

  public FeatureGeometry clipToPolygon(Polygon polygon) {
    Area a = createArea(this);
    a.intersect(createArea(polygon));
    return a.isEmpty() ? null : new BasePolygon(a);
  }

  public boolean combineWith(FeatureGeometry fGeom) {
    if (!(fGeom instanceof Polygon)) return false;
    Ring[] other = ((Polygon) fGeom).getRings();
    // The other polygon's ring objects are shared, not copied, and no hole flags are recomputed;
    // isHole re-evaluates parity when it is asked.
    Ring[] all = new Ring[rings.length + other.length];
    System.arraycopy(rings, 0, all, 0, rings.length);
    System.arraycopy(other, 0, all, rings.length, other.length);
    rings = all;
    _envelope = null;
    return true;
  }

  public void translate(double offsetX, double offsetY) {
    for (int i = 0; i < rings.length; i++) rings[i].translate(offsetX, offsetY);
    _envelope = null;
  }

  public Polygon convexHull() {
    ConvexHullBuilder hull = new ConvexHullBuilder();
    for (int i = 0; i < rings.length; i++) hull.add(rings[i].getPoints());
    return hull.calculate();
  }

  public boolean hitTest(Point location, double tolerance, HitResult result) {
    boolean hit = false;
    for (int i = 0; i < rings.length; i++)
      if (rings[i].getPoints().hitTest(location, tolerance, result)) {
        hit = true;
        // The tolerance shrinks to the best distance found, so a later ring must be at least as
        // close to replace the hit; partIndex records which ring it was.
        tolerance = result.distance;
        result.partIndex = i;
      }
    return hit;
  }

  public boolean segmentHitTest(Point location, double tolerance, SegmentHitResult result) {
    boolean hit = false;
    for (int i = 0; i < rings.length; i++)
      if (rings[i].getPoints().segmentHitTest(location, tolerance, result, true)) {
        hit = true;
        tolerance = result.distance;
        result.start.partIndex = i;
        result.end.partIndex = i;
      }
    return hit;
  }

  public double distanceSqToPoint(double x, double y) {
    // A point inside the area is at distance 0; otherwise the distance is to the nearest ring
    // outline.
    if (contains(x, y)) return 0.0;
    double d = Double.MAX_VALUE;
    for (int i = 0; i < rings.length; i++) d = Math.min(d, rings[i].distanceSqToPoint(x, y));
    return d;
  }

  public double distanceSqTo(FeatureGeometry fg) { return fg.distanceSqToPolygon(this); }

  public double distanceSqToEnvelope(Envelope env) {
    // An Area is built on every call.
    if (createArea(this).intersects(env)) return 0.0;
    double d = Double.MAX_VALUE;
    for (int i = 0; i < rings.length; i++) d = Math.min(d, rings[i].distanceSqToEnvelope(env));
    return d;
  }

  public double distanceSqToMultiPoint(MultiPoint mp) {
    double d = Double.MAX_VALUE;
    PointCollection pc = mp.getPoints();
    for (int i = 0; i < pc.size(); i++) d = Math.min(d, distanceSqToPoint(pc.getXAt(i), pc.getYAt(i)));
    return d;
  }

  public double distanceSqToPolygon(Polygon polygon) {
    // Any relation other than disjoint (code 2) means the shapes meet, so the distance is 0.
    if (clem_relatePolygon(polygon) != 2) return 0.0;
    double d = Double.MAX_VALUE;
    for (int i = 0; i < rings.length; i++)
      for (int j = 0; j < polygon.size(); j++)
        d = Math.min(d, rings[i].distanceSqToPath(polygon.getRing(j)));
    return d;
  }

  public double distanceSqToPolyline(Polyline polyline) {
    if (clem_relatePolyline(polyline) != 2) return 0.0;
    double d = Double.MAX_VALUE;
    Path[] paths = polyline.getPaths();
    for (int i = 0; i < rings.length; i++)
      for (int j = 0; j < paths.length; j++) d = Math.min(d, rings[i].distanceSqToPath(paths[j]));
    return d;
  }

  public ClementiniGeometry clem_getBoundary() { return new InversePolygon(this); }

  /**
   * A new Path2D is built on every call, so each containment test costs time linear in the point
   * count.
   */
  public boolean contains(double x, double y) { return createPath(this).contains(x, y); }

  public boolean contains(Point2D p) { return contains(p.getX(), p.getY()); }

  public boolean contains(double x, double y, double w, double h) {
    return createPath(this).contains(x, y, w, h);
  }

  public boolean contains(Rectangle2D r) { return createPath(this).contains(r); }

  public PathIterator getPathIterator(AffineTransform at) {
    return createPath(this).getPathIterator(at);
  }

  public PathIterator getPathIterator(AffineTransform at, double flatness) {
    return createPath(this).getPathIterator(at, flatness);
  }
}
