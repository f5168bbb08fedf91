/*
 * Straight offset piece: its box, constant unit tangent, start-only vertex output and a test that
 * a point on its line falls between its ends.
 */
package com.esri.mo2.cs.geom;

/** A straight piece of an offset outline, parallel to an edge of the source. */
class LineOffsetSegment extends OffsetSegment {
  LineOffsetSegment(Point start, Point end, OffsetRingBuilder builder) {
    super(start, end, builder);
  }

  boolean isLine() { return true; }

  Bounds getBounds() {
    Bounds b = new Bounds();
    b.minX = Math.min(start.x, end.x);
    b.maxX = Math.max(start.x, end.x);
    b.minY = Math.min(start.y, end.y);
    b.maxY = Math.max(start.y, end.y);
    return b;
  }

  void getTangent(Vector2D u, Point at) {
    double len = Math.hypot(end.x - start.x, end.y - start.y);
    // Zero length takes the x axis as tangent rather than dividing by zero.
    if (len == 0.0) u.reset(1.0, 0.0);
    else u.reset((end.x - start.x) / len, (end.y - start.y) / len);
  }

  void emitVertices() { builder.addVertex(start.x, start.y); }

  boolean covers(double x, double y) {
    double dx = end.x - start.x, dy = end.y - start.y;
    double len2 = dx * dx + dy * dy;
    // t projects the point onto the piece, 0 at start and 1 at end; the 1e-9 slack keeps crossings
    // found exactly at the ends.
    double t = len2 == 0.0 ? 0.0 : ((x - start.x) * dx + (y - start.y) * dy) / len2;
    double e = 1e-9;
    return t >= -e && t <= 1 + e;
  }
}
