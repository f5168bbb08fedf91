/*
 * Decides how two geometries lie to each other by breaking each into a Parts record of points,
 * segments and, for areas, a java.awt.geom.Area. Points are then tested against the other shape
 * within a tolerance scaled to the coordinates' size. relate first rejects pairs whose envelopes
 * are far apart, then orders the pair so the lower dimension comes first and inverts the answer if
 * it swapped them. Lines are cut where they meet and the midpoints of the pieces are classified;
 * areas are compared through Area intersection and subtraction. buffer reuses Parts to stroke
 * lines and points with round ends and to add the area itself.
 */
package com.esri.mo2.cs.geom;

import java.awt.BasicStroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Works out the Clementini relation of two geometries from their points, lines and areas. Codes:
 * 0 inside, 1 touch, 2 disjoint, 3 cross, 4 overlap, 5 equal, 6 contain.
 */
final class Clementini {
  /**
   * The three location codes double as indices into the count arrays classify fills, so they must
   * stay 0, 1 and 2.
   */
  static final int EXTERIOR = 0;
  static final int INTERIOR = 1;
  static final int BOUNDARY = 2;

  private Clementini() {}

  /** The same relation seen from the other geometry: inside and contain swap. */
  static int inverseRelate(int relation) {
    // Only inside (0) and contain (6) swap; touch, disjoint, cross, overlap and equal read the
    // same from either side.
    return relation == 0 ? 6 : relation == 6 ? 0 : relation;
  }

  static boolean isInside(int relation) { return relation == 0 || relation == 5; }

  static boolean isContain(int relation) { return relation == 6 || relation == 5; }

  /** A geometry as points (dim 0), lines (dim 1) or an area (dim 2) with its boundary lines. */
  private static final class Parts {
    /**
     * Left at 0 for points, multipoints and point collections, which never set it.
     */
    int dim;
    ArrayList<double[]> points = new ArrayList<>(); // dim 0: the points; dim 1: the line ends
    ArrayList<double[]> segs = new ArrayList<>();
    Path2D.Double outline;
    Area area;
    Envelope env;

    void addLine(PointCollection pc, boolean ends) {
      int n = pc.size();
      for (int i = 1; i < n; i++)
        segs.add(new double[] {pc.getXAt(i - 1), pc.getYAt(i - 1), pc.getXAt(i), pc.getYAt(i)});
      // The two ends of an open line are its boundary; a closed path, whose first and last
      // vertices are equal, gets no ends and so has no boundary.
      if (ends && n > 0 && !(pc.getXAt(0) == pc.getXAt(n - 1) && pc.getYAt(0) == pc.getYAt(n - 1))) {
        points.add(new double[] {pc.getXAt(0), pc.getYAt(0)});
        points.add(new double[] {pc.getXAt(n - 1), pc.getYAt(n - 1)});
      }
    }

    void addRing(PointCollection pc) {
      int n = pc.size();
      if (n == 0) return;
      addLine(pc, false);
      // Closes the ring with an extra segment when the last vertex differs from the first, so segs
      // always describe a closed outline.
      if (pc.getXAt(0) != pc.getXAt(n - 1) || pc.getYAt(0) != pc.getYAt(n - 1))
        segs.add(new double[] {pc.getXAt(n - 1), pc.getYAt(n - 1), pc.getXAt(0), pc.getYAt(0)});
      // All rings go into one even-odd outline, so an inner ring cuts a hole from the outer one.
      if (outline == null) outline = new Path2D.Double(Path2D.WIND_EVEN_ODD);
      outline.moveTo(pc.getXAt(0), pc.getYAt(0));
      for (int i = 1; i < n; i++) outline.lineTo(pc.getXAt(i), pc.getYAt(i));
      outline.closePath();
    }
  }

  private static Parts parts(Object g) {
    Parts p = new Parts();
    if (g instanceof Point) {
      Point pt = (Point) g;
      p.points.add(new double[] {pt.x, pt.y});
    } else if (g instanceof MultiPoint) {
      PointCollection pc = ((MultiPoint) g).getPoints();
      for (int i = 0; i < pc.size(); i++) p.points.add(new double[] {pc.getXAt(i), pc.getYAt(i)});
    } else if (g instanceof Envelope) {
      Envelope e = (Envelope) g;
      // A zero-size envelope is treated as a single point.
      if (e.isEmpty() && e.width == 0 && e.height == 0) {
        p.points.add(new double[] {e.x, e.y});
      } else {
        double[] xs = {e.x, e.x, e.x + e.width, e.x + e.width, e.x};
        double[] ys = {e.y, e.y + e.height, e.y + e.height, e.y, e.y};
        // A flat envelope becomes the line between opposite corners: x 1, y 1, width 0, height 5
        // gives the segment from (1,1) to (1,6), with both ends as boundary.
        if (e.width == 0 || e.height == 0) {
          p.dim = 1;
          p.addLine(new BasePointsArray(new double[] {xs[0], xs[2]}, new double[] {ys[0], ys[2]}), true);
        } else {
          p.dim = 2;
          p.addRing(new BasePointsArray(xs, ys));
        }
      }
    } else if (g instanceof Ring) {
      p.dim = 2;
      p.addRing(((Ring) g).getPoints());
    } else if (g instanceof Path) {
      p.dim = 1;
      p.addLine(((Path) g).getPoints(), true);
    } else if (g instanceof Polyline) {
      p.dim = 1;
      Path[] paths = ((Polyline) g).getPaths();
      for (int i = 0; i < paths.length; i++) p.addLine(paths[i].getPoints(), true);
    } else if (g instanceof Polygon) {
      p.dim = 2;
      for (int i = 0; i < ((Polygon) g).size(); i++) p.addRing(((Polygon) g).getRing(i).getPoints());
    } else if (g instanceof InversePolygon) {
      // A polygon's boundary: its rings are kept as dim-1 lines with no ends and no area, so only
      // points on the edges meet it.
      p.dim = 1;
      Polygon poly = ((InversePolygon) g).polygon;
      for (int i = 0; i < poly.size(); i++) p.addRing(poly.getRing(i).getPoints());
    } else if (g instanceof Line) {
      p.dim = 1;
      Line l = (Line) g;
      p.addLine(new BasePointsArray(new Point[] {l.getStartPoint(), l.getEndPoint()}), true);
    } else if (g instanceof PointCollection) {
      PointCollection pc = (PointCollection) g;
      for (int i = 0; i < pc.size(); i++) p.points.add(new double[] {pc.getXAt(i), pc.getYAt(i)});
    } else if (g instanceof GeometryCollection) {
      GeometryCollection gc = (GeometryCollection) g;
      for (int i = 0; i < gc.size(); i++) {
        // Members that yield nothing are skipped, and the result takes the highest member
        // dimension.
        Parts q = parts(gc.getGeometry(i));
        if (q == null) continue;
        p.points.addAll(q.points);
        p.segs.addAll(q.segs);
        p.dim = Math.max(p.dim, q.dim);
        if (q.area != null) {
          if (p.outline == null) p.outline = new Path2D.Double(Path2D.WIND_EVEN_ODD);
          p.outline.append(q.area, false);
        }
      }
      if (p.dim == 2 && p.outline == null) p.dim = 1;
    } else {
      return null;
    }
    if (p.dim == 2) {
      // An area with no rings is treated like an empty geometry.
      if (p.outline == null) return null;
      p.area = new Area(p.outline);
    }
    // A geometry with no points and no segments gives null, which relate reads as disjoint and the
    // public locate as exterior.
    if (p.points.isEmpty() && p.segs.isEmpty()) return null;
    p.env = envelope(p);
    return p;
  }

  private static Envelope envelope(Parts p) {
    Envelope env = null;
    ArrayList<double[]> list = new ArrayList<>(p.points);
    list.addAll(p.segs);
    for (double[] c : list) {
      // Steps by two so a point adds its one coordinate pair and a segment adds both of its ends.
      for (int i = 0; i < c.length; i += 2) {
        if (env == null) env = new Envelope(c[i], c[i + 1], 0, 0);
        else env.add(c[i], c[i + 1]);
      }
    }
    return env;
  }

  private static double tolerance(Parts a, Parts b) {
    double m = 1.0;
    for (Envelope e : new Envelope[] {a.env, b.env})
      m = Math.max(m, Math.max(Math.max(Math.abs(e.x), Math.abs(e.x + e.width)),
          Math.max(Math.abs(e.y), Math.abs(e.y + e.height))));
    // One part in 1e10 of the largest absolute coordinate, never below 1e-10: coordinates up to
    // 500000 give 5e-5.
    return m * 1.0e-10;
  }

  private static double distSqToSeg(double[] s, double x, double y) {
    double dx = s[2] - s[0];
    double dy = s[3] - s[1];
    double len = dx * dx + dy * dy;
    double t = len == 0 ? 0 : ((x - s[0]) * dx + (y - s[1]) * dy) / len;
    // Clamping keeps the nearest point on the segment; a zero-length segment is measured to its
    // start.
    t = Math.max(0, Math.min(1, t));
    double ex = s[0] + t * dx - x;
    double ey = s[1] + t * dy - y;
    return ex * ex + ey * ey;
  }

  private static int locate(Parts p, double x, double y, double tol) {
    double tol2 = tol * tol;
    if (p.dim == 0) {
      for (double[] c : p.points)
        if (Math.abs(c[0] - x) <= tol && Math.abs(c[1] - y) <= tol) return INTERIOR;
      return EXTERIOR;
    }
    for (double[] s : p.segs) {
      if (distSqToSeg(s, x, y) <= tol2) {
        // The segment test comes before Area.contains, so a point on an edge is always boundary,
        // whatever contains says there. On a line, a point is boundary only at an end.
        if (p.dim == 2) return BOUNDARY;
        for (double[] c : p.points)
          if (Math.abs(c[0] - x) <= tol && Math.abs(c[1] - y) <= tol) return BOUNDARY;
        return INTERIOR;
      }
    }
    return p.dim == 2 && p.area.contains(x, y) ? INTERIOR : EXTERIOR;
  }

  /** Where a point lies relative to a geometry: EXTERIOR, INTERIOR or BOUNDARY. */
  static int locate(Object g, double x, double y) {
    Parts p = parts(g);
    if (p == null) return EXTERIOR;
    Parts q = new Parts();
    // Stands in for the point so the tolerance also scales with the point's own coordinates.
    q.env = new Envelope(x, y, 0, 0);
    return locate(p, x, y, tolerance(p, q));
  }

  /** The relation of a to b, seen from a. */
  static int relate(Object a, Object b) {
    Parts pa = parts(a);
    Parts pb = parts(b);
    if (pa == null || pb == null) return 2;
    double tol = tolerance(pa, pb);
    // Envelopes apart by more than the tolerance mean the geometries cannot meet.
    if (pa.env.x - tol > pb.env.getXMax() || pb.env.x - tol > pa.env.getXMax()
        || pa.env.y - tol > pb.env.getYMax() || pb.env.y - tol > pa.env.getYMax()) return 2;
    return relate(pa, pb, tol);
  }

  private static int relate(Parts a, Parts b, double tol) {
    // Swaps so a never has the higher dimension; inverseRelate turns the answer back to a's view.
    if (a.dim > b.dim) return inverseRelate(relate(b, a, tol));
    if (a.dim == 0) {
      int[] n = classify(a.points, b, tol);
      if (b.dim == 0) {
        int[] m = classify(b.points, a, tol);
        if (n[INTERIOR] == 0) return 2;
        // With a = {(0,0)} and b = {(0,0),(1,1)}, every point of a lies in b but (1,1) lies
        // outside a, so the answer is 0, inside.
        if (n[EXTERIOR] == 0) return m[EXTERIOR] == 0 ? 5 : 0;
        return m[EXTERIOR] == 0 ? 6 : 4;
      }
      // Points that meet only the boundary touch; points that meet the interior with none outside
      // are inside; if some lie outside, they cross.
      if (n[INTERIOR] == 0) return n[BOUNDARY] == 0 ? 2 : 1;
      return n[EXTERIOR] == 0 ? 0 : 3;
    }
    if (a.dim == 1) {
      ArrayList<double[]> nodesA = new ArrayList<>();
      // Each piece between cut points lies wholly in one location of b, so its midpoint speaks for
      // the whole piece.
      int[] n = classify(samples(a, b, tol, nodesA), b, tol);
      if (b.dim == 2) {
        // Vertices and cut points are counted too, so a line that meets an area only at a vertex
        // is not called disjoint.
        int[] v = classify(nodesA, b, tol);
        if (n[INTERIOR] + v[INTERIOR] == 0) return n[BOUNDARY] + v[BOUNDARY] == 0 ? 2 : 1;
        return n[EXTERIOR] + v[EXTERIOR] == 0 ? 0 : 3;
      }
      int[] m = classify(samples(b, a, tol, new ArrayList<>()), a, tol);
      boolean aOff = n[EXTERIOR] > 0;
      boolean bOff = m[EXTERIOR] > 0;
      // A midpoint of either line lying on the other means they share a stretch. They are equal
      // when neither has a piece off the other, inside or contain when only one has, and overlap
      // otherwise.
      if (n[INTERIOR] + n[BOUNDARY] > 0 || m[INTERIOR] + m[BOUNDARY] > 0) {
        if (!aOff && !bOff) return 5;
        return !aOff ? 0 : !bOff ? 6 : 4;
      }
      boolean touch = false;
      // Otherwise they meet only at separate points: a node in the interior of both is a crossing,
      // and any other meeting is a touch.
      for (double[] c : nodesA) {
        int inB = locate(b, c[0], c[1], tol);
        if (inB == EXTERIOR) continue;
        if (inB == INTERIOR && locate(a, c[0], c[1], tol) == INTERIOR) return 3;
        touch = true;
      }
      return touch ? 1 : 2;
    }
    Area common = new Area(a.area);
    common.intersect(b.area);
    // With no common area, the boundaries alone are compared as lines without ends: if they meet,
    // the areas touch.
    if (isEmpty(common, tol)) {
      Parts la = new Parts();
      la.dim = 1;
      la.segs = a.segs;
      la.env = a.env;
      Parts lb = new Parts();
      lb.dim = 1;
      lb.segs = b.segs;
      lb.env = b.env;
      return relate(la, lb, tol) == 2 ? 2 : 1;
    }
    Area aOnly = new Area(a.area);
    aOnly.subtract(b.area);
    Area bOnly = new Area(b.area);
    bOnly.subtract(a.area);
    boolean aIn = isEmpty(aOnly, tol);
    boolean bIn = isEmpty(bOnly, tol);
    // Both differences empty means equal; one empty means that side lies inside the other.
    return aIn && bIn ? 5 : aIn ? 0 : bIn ? 6 : 4;
  }

  private static int[] classify(ArrayList<double[]> pts, Parts p, double tol) {
    int[] n = new int[3];
    for (double[] c : pts) n[locate(p, c[0], c[1], tol)]++;
    return n;
  }

  /**
   * Cuts the lines of a where the lines of b meet them and returns the middle of every piece; the
   * cut points and vertices go into nodes.
   */
  private static ArrayList<double[]> samples(Parts a, Parts b, double tol, ArrayList<double[]> nodes) {
    ArrayList<double[]> mids = new ArrayList<>();
    // Holds cut parameters along s, starting with its ends 0 and 1, and doubles when full.
    double[] t = new double[16];
    for (double[] s : a.segs) {
      int n = 0;
      t[n++] = 0.0;
      t[n++] = 1.0;
      double dx = s[2] - s[0];
      double dy = s[3] - s[1];
      double len2 = dx * dx + dy * dy;
      // A zero-length segment gives no nodes and no midpoints.
      if (len2 == 0) continue;
      // The tolerance in parameter units along s: a segment 100 long with tol 1e-8 gives e =
      // 1e-10.
      double e = tol / Math.sqrt(len2);
      for (double[] r : b.segs) {
        double ex = r[2] - r[0];
        double ey = r[3] - r[1];
        double d = dx * ey - dy * ex;
        double[] found = null;
        // d is the cross product of the two directions, tested relative to their lengths to tell
        // crossing segments from near-parallel ones.
        if (Math.abs(d) > 1e-12 * Math.sqrt(len2 * (ex * ex + ey * ey))) {
          double ua = ((r[0] - s[0]) * ey - (r[1] - s[1]) * ex) / d;
          double ub = ((r[0] - s[0]) * dy - (r[1] - s[1]) * dx) / d;
          // The tolerance in parameter units along r, capped at 1 when r is shorter than the
          // tolerance.
          double f = tol / Math.max(Math.sqrt(ex * ex + ey * ey), tol);
          if (ua >= -e && ua <= 1 + e && ub >= -f && ub <= 1 + f) found = new double[] {ua};
        } else if (distSqToSeg(s, r[0], r[1]) <= tol * tol || distSqToSeg(s, r[2], r[3]) <= tol * tol
            || distSqToSeg(r, s[0], s[1]) <= tol * tol) {
          // Parallel segments that touch: both ends of r are projected onto s as cuts, and those
          // beyond s are dropped below.
          found = new double[] {((r[0] - s[0]) * dx + (r[1] - s[1]) * dy) / len2,
              ((r[2] - s[0]) * dx + (r[3] - s[1]) * dy) / len2};
        }
        if (found == null) continue;
        for (double u : found) {
          // Cuts at or beyond the ends are dropped, since 0 and 1 are already there.
          if (u <= 0 || u >= 1) continue;
          if (n == t.length) t = Arrays.copyOf(t, n * 2);
          t[n++] = u;
        }
      }
      Arrays.sort(t, 0, n);
      for (int i = 0; i < n; i++) {
        nodes.add(new double[] {s[0] + t[i] * dx, s[1] + t[i] * dy});
        // Pieces no longer than the tolerance, such as those between repeated cuts, give no
        // midpoint: cuts {0, 0.5, 1} give midpoints at 0.25 and 0.75.
        if (i > 0 && t[i] - t[i - 1] > e) {
          double m = (t[i] + t[i - 1]) / 2;
          mids.add(new double[] {s[0] + m * dx, s[1] + m * dy});
        }
      }
    }
    return mids;
  }

  /**
   * The area within distance of the geometry: round about its points and lines, with its own area
   * added. Arcs are cut into chords that stray at most resolution from them.
   */
  static BasePolygon buffer(Object g, double distance, double resolution) {
    // A zero or negative distance throws InvalidDistanceException.
    if (distance <= 0) throw new InvalidDistanceException();
    Parts p = parts(g);
    if (p == null) return null;
    // Everything is moved so the envelope centre sits at the origin, and moved back while
    // flattening.
    double cx = p.env.getCenterX();
    double cy = p.env.getCenterY();
    Path2D.Double lines = new Path2D.Double();
    Area result = new Area();
    for (double[] s : p.segs) {
      lines.moveTo(s[0] - cx, s[1] - cy);
      lines.lineTo(s[2] - cx, s[3] - cy);
    }
    for (double[] c : p.points) {
      // A zero-length segment for each point lets the round cap draw a disc of radius distance
      // around it.
      lines.moveTo(c[0] - cx, c[1] - cy);
      lines.lineTo(c[0] - cx, c[1] - cy);
    }
    // A stroke of width 2 × distance reaches distance on each side, and round caps and joins turn
    // corners into arcs.
    result.add(new Area(new BasicStroke((float) (2 * distance), BasicStroke.CAP_ROUND,
        BasicStroke.JOIN_ROUND).createStrokedShape(lines)));
    // Stroking covers only a band along the rings, so the area itself is added to fill the inside.
    if (p.area != null) result.add(p.area.createTransformedArea(
        AffineTransform.getTranslateInstance(-cx, -cy)));
    Path2D.Double flat = new Path2D.Double(Path2D.WIND_NON_ZERO);
    // The flatness has a floor of distance × 1e-6: distance 10 with resolution 0 flattens to 1e-5.
    flat.append(result.getPathIterator(AffineTransform.getTranslateInstance(cx, cy),
        Math.max(resolution, distance * 1e-6)), false);
    return new BasePolygon(new Area(flat));
  }

  /** An area counts as empty when it has no part wider than the tolerance. */
  private static boolean isEmpty(Area area, double tol) {
    if (area.isEmpty()) return true;
    double sum = 0;
    double perimeter = 0;
    double[] c = new double[6];
    double sx = 0, sy = 0, lx = 0, ly = 0;
    // Sums the shoelace area and the perimeter over the flattened path, which is flattened to the
    // tolerance itself.
    for (PathIterator it = area.getPathIterator(null, tol); !it.isDone(); it.next()) {
      int type = it.currentSegment(c);
      if (type == PathIterator.SEG_MOVETO) {
        sx = lx = c[0];
        sy = ly = c[1];
        continue;
      }
      if (type == PathIterator.SEG_CLOSE) {
        // The close step goes back to the start of the subpath so the last edge is counted.
        c[0] = sx;
        c[1] = sy;
      }
      sum += lx * c[1] - c[0] * ly;
      perimeter += Math.hypot(c[0] - lx, c[1] - ly);
      lx = c[0];
      ly = c[1];
    }
    // A thin strip has an area of about half its perimeter times its width, so this holds for
    // widths up to about 20 × tol: a strip 100 long and 1e-9 wide with tol 1e-10 has area 1e-7
    // against a bound of 2e-7, so it counts as empty.
    return Math.abs(sum) / 2 <= perimeter * tol * 10;
  }
}
