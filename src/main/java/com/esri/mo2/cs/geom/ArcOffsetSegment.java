/*
 * Stores the arc's centre and measures angles clockwise from its start, in the range 0 to 2 pi, so
 * bounds, coverage and vertices share one idea of which side of the circle the arc takes. The
 * radius and the spacing of vertices come from the builder.
 */
package com.esri.mo2.cs.geom;

/**
 * A round piece of an offset outline about a source vertex, running clockwise from its start to
 * its end at the builder's radius.
 */
class ArcOffsetSegment extends OffsetSegment {
  /**
   * Copied so the caller can reuse its point without moving the arc.
   */
  final Point center = new Point();

  ArcOffsetSegment(Point start, Point end, Point center, OffsetRingBuilder builder) {
    super(start, end, builder);
    this.center.x = center.x;
    this.center.y = center.y;
  }

  boolean isLine() { return false; }

  private double angle(double x, double y) { return Math.atan2(y - center.y, x - center.x); }

  /** The clockwise turn from the start to the point, in [0, 2 pi). */
  private double sweepTo(double x, double y) {
    // Angles fall going clockwise, so start minus point is the clockwise turn; with centre (0,0),
    // start (1,0) and end (0,-1) the sweep is pi/2.
    double s = angle(start.x, start.y) - angle(x, y);
    while (s < 0) s += 2 * Math.PI;
    while (s >= 2 * Math.PI) s -= 2 * Math.PI;
    return s;
  }

  private double sweep() { return sweepTo(end.x, end.y); }

  Bounds getBounds() {
    Bounds b = new Bounds();
    double r = builder.getRadius();
    b.minX = Math.min(start.x, end.x);
    b.maxX = Math.max(start.x, end.x);
    b.minY = Math.min(start.y, end.y);
    b.maxY = Math.max(start.y, end.y);
    // The circle's leftmost, rightmost, lowest and highest points widen the box only when they lie
    // on the arc itself.
    double[][] ext = {{center.x - r, center.y}, {center.x + r, center.y}, {center.x, center.y - r},
        {center.x, center.y + r}};
    for (int i = 0; i < ext.length; i++) {
      if (covers(ext[i][0], ext[i][1])) {
        b.minX = Math.min(b.minX, ext[i][0]);
        b.maxX = Math.max(b.maxX, ext[i][0]);
        b.minY = Math.min(b.minY, ext[i][1]);
        b.maxY = Math.max(b.maxY, ext[i][1]);
      }
    }
    return b;
  }

  void getTangent(Vector2D u, Point at) {
    double dx = at.x - center.x, dy = at.y - center.y;
    double len = Math.hypot(dx, dy);
    // A point at the centre has no direction, so a fixed unit vector is returned.
    if (len == 0.0) u.reset(1.0, 0.0);
    else u.reset(dy / len, -dx / len);
  }

  void emitVertices() {
    builder.addVertex(start.x, start.y);
    double total = sweep();
    double step = builder.getArcAngle();
    if (!(step > 0.0)) return;
    // For a sweep of pi/2 and a step of pi/6, n is 3 and the loop adds points at a0 - pi/6 and a0
    // - pi/3; the end is not added.
    int n = (int) Math.ceil(total / step);
    double a0 = angle(start.x, start.y);
    double r = builder.getRadius();
    for (int i = 1; i < n; i++) {
      double a = a0 - total * i / n;
      builder.addVertex(center.x + r * Math.cos(a), center.y + r * Math.sin(a));
    }
  }

  /**
   * The tolerance lets the end point, and points a rounding error beyond it, count as covered.
   */
  boolean covers(double x, double y) { return sweepTo(x, y) <= sweep() + 1e-9; }
}
