/*
 * A path whose last point is treated as joined to its first: perimeter, distance and segment tests
 * add the closing segment. Shape queries build an even-odd java.awt.geom.Path2D through appendTo
 * on every call. Orientation comes from the sign of the shoelace area, and hole status comes from
 * either the interior flag or an exterior link. Unlike BasePath, the boundary is the shared
 * BoundaryGeometry instance rather than the end points.
 */
package com.esri.mo2.cs.geom;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A closed path. The last point joins the first whether or not it repeats it.
 */
public class BaseRing extends BasePath implements Ring {
  /** The exterior ring holding this ring when it is a hole, else null. */
  protected Ring _exterior;

  /**
   * Set explicitly through setInterior; isInterior also reports true whenever _exterior is set.
   */
  protected boolean _interior;

  public BaseRing() { super(); }

  public BaseRing(PointCollection points) { super(points); }

  public void setExterior(Ring exterior) { this._exterior = exterior; }

  public Ring getExterior() { return _exterior; }

  /** Shoelace area, positive when the ring runs counterclockwise. */
  public double getArea() {
    double[] x = _points.getXByRef();
    double[] y = _points.getYByRef();
    double sum = 0.0;
    for (int i = 0, j = x.length - 1; i < x.length; j = i++)
      sum += (x[j] - x[0]) * (y[i] - y[0]) - (x[i] - x[0]) * (y[j] - y[0]);
    return sum / 2.0;
  }

  /**
   * A zero area counts as not clockwise.
   */
  public boolean isClockwise() { return getArea() < 0.0; }

  /** Whether this ring is a hole, as set by setInterior or by giving it an exterior ring. */
  public boolean isInterior() { return _interior || _exterior != null; }

  public void setInterior(boolean interior) { this._interior = interior; }

  /** The perimeter, including the closing segment. */
  public double getPerimeter() {
    int n = _points.size();
    double len = super.getPerimeter();
    // When the last point repeats the first, this closing segment has length 0, so nothing is
    // counted twice.
    if (n > 1)
      len += Math.hypot(_points.getXAt(0) - _points.getXAt(n - 1),
          _points.getYAt(0) - _points.getYAt(n - 1));
    return len;
  }

  public ClementiniGeometry clem_getBoundary() { return BoundaryGeometry.getInstance(); }

  public double distanceSqToPoint(double px, double py) {
    int n = _points.size();
    double d = super.distanceSqToPoint(px, py);
    // Adds the closing segment from the last point back to the first.
    if (n > 1)
      d = Math.min(d, Line2D.ptSegDistSq(_points.getXAt(n - 1), _points.getYAt(n - 1),
          _points.getXAt(0), _points.getYAt(0), px, py));
    return d;
  }

  Path2D.Double toPath2D() {
    Path2D.Double p = new Path2D.Double(Path2D.WIND_EVEN_ODD);
    appendTo(p);
    return p;
  }

  void appendTo(Path2D p) {
    // An empty ring adds nothing to the path.
    if (_points.size() == 0) return;
    p.moveTo(_points.getXAt(0), _points.getYAt(0));
    for (int i = 1; i < _points.size(); i++) p.lineTo(_points.getXAt(i), _points.getYAt(i));
    // closePath draws the closing segment when the last point does not repeat the first.
    p.closePath();
  }

  /** Whether the segment crosses or touches the ring's outline. */
  public boolean intersectsLine(double x1, double y1, double x2, double y2) {
    int n = _points.size();
    // j starts at the last point, so the closing edge is tested too; Line2D.linesIntersect counts
    // touching end points as crossing.
    for (int i = 0, j = n - 1; i < n; j = i++)
      if (Line2D.linesIntersect(x1, y1, x2, y2, _points.getXAt(j), _points.getYAt(j),
          _points.getXAt(i), _points.getYAt(i)))
        return true;
    return false;
  }

  public Rectangle getBounds() { return getEnvelopeByRef().getBounds(); }

  public Rectangle2D getBounds2D() { return getEnvelope(); }

  /**
   * A new Path2D is built on every call.
   */
  public boolean contains(double px, double py) { return toPath2D().contains(px, py); }

  public boolean contains(Point2D p) { return contains(p.getX(), p.getY()); }

  public boolean intersects(double rx, double ry, double w, double h) {
    return toPath2D().intersects(rx, ry, w, h);
  }

  public boolean intersects(Rectangle2D r) { return toPath2D().intersects(r); }

  public boolean contains(double rx, double ry, double w, double h) {
    return toPath2D().contains(rx, ry, w, h);
  }

  public boolean contains(Rectangle2D r) { return toPath2D().contains(r); }

  public PathIterator getPathIterator(AffineTransform at) { return toPath2D().getPathIterator(at); }

  public PathIterator getPathIterator(AffineTransform at, double flatness) {
    return toPath2D().getPathIterator(at, flatness);
  }
}
