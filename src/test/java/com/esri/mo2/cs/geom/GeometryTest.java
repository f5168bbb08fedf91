/*
 * Tests the planar geometry classes: buffers and offsets of lines and polygons, convex hulls,
 * rings with holes, the codes the clem_ relate methods return, clipping, area union and
 * subtraction, envelope text, the display transform and a polygon's boundary. Most tests build
 * shapes from coordinate arrays, often through square, and check areas, containment or coordinates
 * against hand-worked numbers. The only shared state is the default locale, which one test changes
 * and restores in a finally block.
 */
package com.esri.mo2.cs.geom;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import org.junit.jupiter.api.Test;

class GeometryTest {
  /**
   * Runs from (x, y) up to (x, y + size), then right, then down, and repeats the first point to
   * close the ring.
   */
  private static BasePolygon square(double x, double y, double size) {
    // clockwise, as exterior rings run
    return new BasePolygon(new BaseRing(new BasePointsArray(
        new double[] {x, x, x + size, x + size, x}, new double[] {y, y + size, y + size, y, y})));
  }

  @Test
  void bufferOfLineIsRoundedStrip() {
    BasePolyline line = new BasePolyline(new BasePath(new BasePointsArray(
        new double[] {0, 10}, new double[] {0, 0})));
    Polygon buffer = line.buffer(1.0, 0.001);
    // A 10-long segment grown by 1 is a 10 x 2 strip (20) plus two half-circle caps of radius 1
    // (pi); the 0.05 tolerance leaves room for round caps drawn as vertices.
    assertEquals(20 + Math.PI, Math.abs(buffer.getArea()), 0.05);
    assertTrue(buffer.contains(5, 0.9));
    assertFalse(buffer.contains(5, 1.1));
    assertTrue(buffer.contains(10.9, 0));
    // (10.8, 0.8) lies sqrt(0.64 + 0.64), about 1.13, from the end point (10, 0), so only a round
    // cap leaves it out.
    assertFalse(buffer.contains(10.8, 0.8));
  }

  @Test
  void offsetRingAndBufferOfPolygon() {
    BasePolygon sq = square(0, 0, 10);
    PointCollection off = OffsetBuilder.offset(sq.getRing(0).getPoints(), 1.0, 0.001);
    // 100 for the square, 40 for four 10 x 1 side strips, pi for the four quarter-circle corners.
    assertEquals(100 + 40 + Math.PI, Math.abs(new BaseRing(off).getArea()), 0.05);
    Polygon buf = sq.buffer(1.0, 0.001);
    assertEquals(100 + 40 + Math.PI, buf.getArea(), 0.05);
    assertEquals(1, buf.getExteriorRings().length);
  }

  @Test
  void convexHullOfPolyline() {
    BasePolyline l = new BasePolyline(new BasePath(new BasePointsArray(
        new double[] {0, 4, 2, 4, 0, 1}, new double[] {0, 0, 1, 4, 4, 2})));
    Polygon hull = l.convexHull();
    // The extreme points make a 4 x 4 square; (2, 1) and (1, 2) fall inside it, so the area is 16.
    assertEquals(16.0, hull.getArea(), 1e-9);
    assertTrue(hull.getRing(0).isClockwise());
  }

  @Test
  void holesOrientationAndRelations() {
    BasePolygon outer = square(0, 0, 10);
    BaseRing hole = new BaseRing(new BasePointsArray(
        new double[] {4, 6, 6, 4, 4}, new double[] {4, 4, 6, 6, 4}));
    BasePolygon donut = new BasePolygon(new Ring[] {outer.getRing(0), hole});
    // 100 less the 2 x 2 hole is 96, and (5, 5) lies in the hole.
    assertEquals(96.0, donut.getArea(), 1e-9);
    assertFalse(donut.contains(5, 5));
    assertTrue(donut.contains(1, 1));
    assertSame(hole, donut.getInteriorRings(outer.getRing(0))[0]);
    // Cases in order: the donut against itself, a square inside the outer one, a square inside the
    // hole, a square sharing the edge x = 10, and a square overlapping one corner.
    assertEquals(5, donut.clem_relatePolygon(donut));
    assertEquals(6, outer.clem_relatePolygon(square(1, 1, 2)));
    assertEquals(2, donut.clem_relatePolygon(square(4.5, 4.5, 1)));
    assertEquals(1, outer.clem_relatePolygon(square(10, 0, 5)));
    assertEquals(4, outer.clem_relatePolygon(square(5, 5, 10)));
    BasePolyline crossing = new BasePolyline(new BasePath(new BasePointsArray(
        new double[] {-5, 15}, new double[] {5, 5})));
    assertEquals(3, crossing.clem_relatePolygon(outer));
    // Envelopes take x, y, width and height, so (20, 20, 1, 1) spans 20 to 21 and lies apart from
    // the square.
    assertTrue(outer.getEnvelope().union(new Envelope(20, 20, 1, 1)).contains(20.5, 20.5));
    assertTrue(outer.getEnvelope().calcIntersection(new Envelope(20, 20, 1, 1)).isNothing());
  }

  @Test
  void clipKeepsThePartsOfEachPathInsideThePolygon() {
    // the first path ends inside the square, the second starts outside and crosses it
    BasePolyline two = new BasePolyline(2);
    two.setPath(new BasePath(new BasePointsArray(new double[] {-5, 5}, new double[] {5, 5})), 0);
    two.setPath(new BasePath(new BasePointsArray(new double[] {-5, 15}, new double[] {2, 2})), 1);
    // Index 1 is the second path; the run at y = 2 from -5 to 15 must be cut to 0 through 10.
    PointCollection second = ((Polyline) two.clipToPolygon(square(0, 0, 10))).getPath(1).getPoints();
    assertEquals(0.0, second.getXAt(0), 1e-9);
    assertEquals(10.0, second.getXAt(second.size() - 1), 1e-9);
  }

  @Test
  void anIslandInAHoleOfACombinedAreaIsAnExteriorRing() {
    // a 10 x 10 square less a 6 x 6 hole, with a 2 x 2 island in the hole
    Polygon p = square(0, 0, 10).subtract(square(2, 2, 6)).union(square(4, 4, 2));
    // 100 - 36 + 4 = 68; the island becomes a second exterior ring.
    assertEquals(100 - 36 + 4, p.getArea(), 1e-9);
    assertEquals(2, p.getExteriorRings().length);
  }

  @Test
  void extentStringReadsBackWhateverTheLocale() throws Exception {
    java.util.Locale saved = java.util.Locale.getDefault();
    // The German locale writes decimals with a comma, so toString and parseEnvelope must agree
    // whatever the locale.
    java.util.Locale.setDefault(java.util.Locale.GERMANY);
    try {
      Envelope e = Global.parseEnvelope(null, new Envelope(12.5, 40, 1.25, 2).toString());
      assertEquals(12.5, e.getXMin(), 1e-9);
      // 12.5 plus the width 1.25.
      assertEquals(13.75, e.getXMax(), 1e-9);
    } finally {
      java.util.Locale.setDefault(saved);
    }
  }

  @Test
  void displayTransformMapsExtentToPixelsAndBack() throws Exception {
    // 50 x 25 units onto 200 x 100 pixels is 4 pixels per unit both ways; pixel y grows downward,
    // so the lower left (10, 20) maps to (0, 100), and pixel (200, 0) maps back to (60, 45).
    Transform t = BaseDisplayTransform.create(new Envelope(10, 20, 50, 25), new Dimension(200, 100));
    Point p = t.transform(new Point(10, 20), null);
    assertEquals(0, p.x, 1e-9);
    assertEquals(100, p.y, 1e-9);
    Point back = t.inverse().transform(new Point(200, 0), null);
    assertEquals(60, back.x, 1e-9);
    assertEquals(45, back.y, 1e-9);
    assertEquals(4.0, t.distance(1.0), 1e-9);
    // a horizontal line's extent has no height: it is widened about its centre, not put on the bottom edge
    assertEquals(50, BaseDisplayTransform.create(new Envelope(0, 5, 10, 0), new Dimension(200, 100)).transform(new Point(5, 5), null).y, 1e-9);
  }

  @Test
  void aPolygonsBoundaryContainsAPointLyingOnIt() {
    // a closed boundary has no ends, so a point on it lies in its interior, as relating a Point says
    ClementiniGeometry boundary = square(0, 0, 10).clem_getBoundary();
    // (5, 0) lies on the square's bottom edge, while (5, 5) is inside the square but off the
    // boundary.
    assertEquals(6, boundary.clem_relate(new Point(5, 0)));
    assertEquals(6, boundary.clem_relatePoint(5, 0));
    assertTrue(boundary.clem_containPoint(5, 0));
    assertFalse(boundary.clem_touchPoint(5, 0));
    assertEquals(2, boundary.clem_relatePoint(5, 5));
  }
}
