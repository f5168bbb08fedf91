package com.esri.mo2.cs.geom;

/**
 * One piece of an offset outline, a line or an arc, linked to its neighbours in a loop. The
 * builder trims the pieces where they cross and then has each emit its vertices.
 */
abstract class OffsetSegment {
  /** The extent of a piece. */
  static final class Bounds {
    double minX, minY, maxX, maxY;
  }

  protected final Point start = new Point();
  protected final Point end = new Point();
  protected final OffsetRingBuilder builder;
  private OffsetSegment next;
  private OffsetSegment previous;

  OffsetSegment(Point start, Point end, OffsetRingBuilder builder) {
    setStart(start);
    setEnd(end);
    this.builder = builder;
  }

  Point getStart() { return start; }

  Point getEnd() { return end; }

  void setStart(Point p) {
    start.x = p.x;
    start.y = p.y;
  }

  void setEnd(Point p) {
    end.x = p.x;
    end.y = p.y;
  }

  OffsetSegment getNext() { return next; }

  OffsetSegment getPrevious() { return previous; }

  void setNext(OffsetSegment s) { next = s; }

  void setPrevious(OffsetSegment s) { previous = s; }

  boolean isArc() { return !isLine(); }

  abstract boolean isLine();

  abstract Bounds getBounds();

  /** Puts the unit direction of travel at the point into u. */
  abstract void getTangent(Vector2D u, Point at);

  /** Adds the vertices from the start up to, not including, the end to the builder. */
  abstract void emitVertices();

  /** Whether the point, known to lie on the piece's line or circle, lies within the piece. */
  abstract boolean covers(double x, double y);

  /** Fills points with the crossings of the two pieces and returns how many there are (0-2). */
  int intersect(OffsetSegment other, Point[] points) {
    double[] found = new double[4];
    int n;
    if (isLine() && other.isLine()) {
      n = lineLine(start, end, other.start, other.end, found);
    } else if (isLine()) {
      n = lineCircle(start, end, (ArcOffsetSegment) other, found);
    } else if (other.isLine()) {
      n = lineCircle(other.start, other.end, (ArcOffsetSegment) this, found);
    } else {
      n = circleCircle((ArcOffsetSegment) this, (ArcOffsetSegment) other, found);
    }
    int count = 0;
    for (int i = 0; i < n; i++) {
      double x = found[2 * i];
      double y = found[2 * i + 1];
      if (covers(x, y) && other.covers(x, y)) {
        points[count].x = x;
        points[count].y = y;
        count++;
      }
    }
    return count;
  }

  private static int lineLine(Point a, Point b, Point c, Point d, double[] out) {
    double rx = b.x - a.x, ry = b.y - a.y, sx = d.x - c.x, sy = d.y - c.y;
    double den = rx * sy - ry * sx;
    if (den == 0.0) return 0;
    double t = ((c.x - a.x) * sy - (c.y - a.y) * sx) / den;
    out[0] = a.x + t * rx;
    out[1] = a.y + t * ry;
    return 1;
  }

  private static int lineCircle(Point a, Point b, ArcOffsetSegment arc, double[] out) {
    double dx = b.x - a.x, dy = b.y - a.y;
    double fx = a.x - arc.center.x, fy = a.y - arc.center.y;
    double r = arc.builder.getRadius();
    double qa = dx * dx + dy * dy;
    double qb = 2 * (fx * dx + fy * dy);
    double qc = fx * fx + fy * fy - r * r;
    double disc = qb * qb - 4 * qa * qc;
    if (qa == 0.0 || disc < 0.0) return 0;
    double root = Math.sqrt(disc);
    double t1 = (-qb - root) / (2 * qa);
    double t2 = (-qb + root) / (2 * qa);
    out[0] = a.x + t1 * dx;
    out[1] = a.y + t1 * dy;
    out[2] = a.x + t2 * dx;
    out[3] = a.y + t2 * dy;
    return root == 0.0 ? 1 : 2;
  }

  private static int circleCircle(ArcOffsetSegment p, ArcOffsetSegment q, double[] out) {
    double r = p.builder.getRadius();
    double dx = q.center.x - p.center.x, dy = q.center.y - p.center.y;
    double d = Math.hypot(dx, dy);
    if (d == 0.0 || d > 2 * r) return 0;
    double h = Math.sqrt(Math.max(0.0, r * r - d * d / 4));
    double mx = p.center.x + dx / 2, my = p.center.y + dy / 2;
    out[0] = mx - h * dy / d;
    out[1] = my + h * dx / d;
    out[2] = mx + h * dy / d;
    out[3] = my - h * dx / d;
    return h == 0.0 ? 1 : 2;
  }
}
