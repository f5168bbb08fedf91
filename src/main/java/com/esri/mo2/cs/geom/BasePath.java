/*
 * Treats an ordered point collection as a chain of straight segments and derives length, clipping,
 * boundary and squared distances from those segments. clip walks the segments with a Liang-Barsky
 * parametric test. It grows a piece while the clipped segments join end to end and flushes the
 * piece into the output list when the path leaves the envelope. Distances are squared and are
 * built from java.awt.geom.Line2D point-segment distances and intersection tests. Topological
 * relations are delegated to Clementini.relate.
 */
package com.esri.mo2.cs.geom;

import java.awt.geom.Line2D;
import java.util.List;

/**
 * A path through the points of a collection, which it holds by reference.
 */
public class BasePath extends BaseGeometry implements Path, java.io.Serializable {
  /**
   * Held by reference: the constructor, setPoints and getPoints share the collection with the
   * caller, and only clone makes a deep copy.
   */
  protected PointCollection _points;

  public BasePath() { this(new BasePointsArray()); }

  public BasePath(PointCollection points) { this._points = points; }

  public Object clone() {
    BasePath temp = (BasePath) super.clone();
    temp._points = (PointCollection) _points.clone();
    return temp;
  }

  public Envelope getEnvelope() { return _points.getEnvelope(); }

  public Envelope getEnvelope(Envelope aEnvelope) { return _points.getEnvelope(aEnvelope); }

  public Envelope getEnvelopeByRef() { return _points.getEnvelopeByRef(); }

  public PointCollection getPoints() { return _points; }

  public void setPoints(PointCollection points) { this._points = points; }

  public Point getStartPoint() { return _points.getStartPoint(); }

  public Point getEndPoint() { return _points.getEndPoint(); }

  /** The length of the path. */
  public double getPerimeter() {
    double len = 0.0;
    // The loop starts at the second point, so an empty or one-point path has length 0. Example:
    // (0,0), (3,4), (3,0) gives 5 + 4 = 9.
    for (int i = 1; i < _points.size(); i++)
      len += Math.hypot(_points.getXAt(i) - _points.getXAt(i - 1),
          _points.getYAt(i) - _points.getYAt(i - 1));
    return len;
  }

  public double getLength() { return getPerimeter(); }

  public void translate(double offsetX, double offsetY) { _points.translate(offsetX, offsetY); }

  /** Cuts each segment to the envelope (Liang-Barsky) and joins the pieces that follow on. */
  public void clip(Envelope env, List pieces) {
    BasePointsArray piece = null;
    // With BasePointsArray the ByRef accessors trim the storage to the point count, so x.length is
    // the number of points here.
    double[] x = _points.getXByRef();
    double[] y = _points.getYByRef();
    for (int i = 1; i < x.length; i++) {
      // t holds the visible stretch of the segment as parameters, 0 at its start and 1 at its end;
      // each clipTest narrows it against one side of the envelope.
      double[] t = {0.0, 1.0};
      double dx = x[i] - x[i - 1];
      double dy = y[i] - y[i - 1];
      if (!(clipTest(-dx, x[i - 1] - env.getXMin(), t) && clipTest(dx, env.getXMax() - x[i - 1], t)
          && clipTest(-dy, y[i - 1] - env.getYMin(), t) && clipTest(dy, env.getYMax() - y[i - 1], t))) {
        // The segment lies wholly outside, so the path breaks here and any open piece is closed.
        piece = flush(piece, pieces);
        continue;
      }
      // A new piece starts when none is open or when the segment enters from outside (t[0] > 0);
      // it begins at the entry point.
      if (piece == null || t[0] > 0.0) {
        piece = flush(piece, pieces);
        piece = new BasePointsArray();
        piece.addPoint(new Point(x[i - 1] + t[0] * dx, y[i - 1] + t[0] * dy));
      }
      piece.addPoint(new Point(x[i - 1] + t[1] * dx, y[i - 1] + t[1] * dy));
      // An exit before the segment's end (t[1] < 1) means the path leaves the envelope, so the
      // piece is closed now.
      if (t[1] < 1.0) piece = flush(piece, pieces);
    }
    // The piece still open after the last segment is written out here.
    flush(piece, pieces);
  }

  /**
   * Pieces with fewer than two points are dropped because they form no line; the method always
   * returns null so a caller resets its piece in the same assignment.
   */
  private static BasePointsArray flush(BasePointsArray piece, List pieces) {
    if (piece != null && piece.size() > 1) pieces.add(new BasePath(piece));
    return null;
  }

  /**
   * p is the segment's change toward one side and q is the start's distance inside that side; p ==
   * 0 means the segment runs parallel and is visible only when q >= 0. Example: x runs from 0 to
   * 10 with xmax 5, so p = 10, q = 5 and r = 0.5, which sets t[1] to 0.5.
   */
  private static boolean clipTest(double p, double q, double[] t) {
    if (p == 0.0) return q >= 0.0;
    double r = q / p;
    if (p < 0.0) {
      if (r > t[1]) return false;
      if (r > t[0]) t[0] = r;
    } else {
      if (r < t[0]) return false;
      if (r < t[1]) t[1] = r;
    }
    return true;
  }

  public int pathRelatePath(Path path) { return Clementini.relate(this, path); }

  /**
   * Relation code 2 is read as disjoint, the same code the polygon distance methods test.
   */
  public boolean pathDisjointPath(Path path) { return pathRelatePath(path) == 2; }

  /** The relation of this path to the boundary line of the ring. */
  public int clem_relateRingBoundary(Ring ring) {
    // The ring is wrapped in a one-ring polygon and then in InversePolygon, the same wrapper that
    // BasePolygon.clem_getBoundary returns.
    return Clementini.relate(this, new InversePolygon(new BasePolygon(ring)));
  }

  public ClementiniGeometry clem_getBoundary() {
    BasePointsArray ends = new BasePointsArray();
    // An empty path, or one whose start equals its end, gets the shared BoundaryGeometry instance;
    // any other path's boundary is its two end points.
    if (_points.size() > 0 && !Cogo.equal(getStartPoint(), getEndPoint())) {
      ends.addPoint(getStartPoint());
      ends.addPoint(getEndPoint());
    }
    return ends.size() == 0 ? (ClementiniGeometry) BoundaryGeometry.getInstance()
        : new BaseMultiPoint(ends);
  }

  public double distanceSqToPoint(double px, double py) {
    double d = Double.MAX_VALUE;
    int n = _points.size();
    // A single point has no segment, so the distance is to that point; an empty path skips the
    // loop and returns Double.MAX_VALUE.
    if (n == 1) return pointDistSq(_points.getXAt(0), _points.getYAt(0), px, py);
    for (int i = 1; i < n; i++)
      d = Math.min(d, Line2D.ptSegDistSq(_points.getXAt(i - 1), _points.getYAt(i - 1),
          _points.getXAt(i), _points.getYAt(i), px, py));
    return d;
  }

  private static double pointDistSq(double x1, double y1, double x2, double y2) {
    return (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);
  }

  public double distanceSqToEnvelope(Envelope env) {
    // The corners run round and repeat the first one, so the box path covers all four sides.
    double[] xs = {env.getXMin(), env.getXMin(), env.getXMax(), env.getXMax(), env.getXMin()};
    double[] ys = {env.getYMin(), env.getYMax(), env.getYMax(), env.getYMin(), env.getYMin()};
    BasePath box = new BasePath(new BasePointsArray(xs, ys));
    // Any vertex inside the envelope gives 0; a path that crosses the envelope with no vertex
    // inside is caught by the crossing test in distanceSqToPath.
    for (int i = 0; i < _points.size(); i++)
      if (env.contains(_points.getXAt(i), _points.getYAt(i))) return 0.0;
    return distanceSqToPath(box);
  }

  /** The smallest squared distance between the two paths, 0 where they cross. */
  public double distanceSqToPath(Path path) {
    PointCollection o = path.getPoints();
    double d = Double.MAX_VALUE;
    // Vertex-to-path distances taken both ways find every nearest approach that lands at a vertex.
    for (int i = 0; i < o.size(); i++) d = Math.min(d, distanceSqToPoint(o.getXAt(i), o.getYAt(i)));
    for (int i = 0; i < _points.size(); i++)
      d = Math.min(d, path.distanceSqToPoint(_points.getXAt(i), _points.getYAt(i)));
    // Segments may cross away from any vertex, so each pair of segments is tested; this is skipped
    // once d is already 0.
    for (int i = 1; i < _points.size() && d > 0.0; i++)
      for (int j = 1; j < o.size(); j++)
        if (Line2D.linesIntersect(_points.getXAt(i - 1), _points.getYAt(i - 1), _points.getXAt(i),
            _points.getYAt(i), o.getXAt(j - 1), o.getYAt(j - 1), o.getXAt(j), o.getYAt(j)))
          return 0.0;
    return d;
  }
}
