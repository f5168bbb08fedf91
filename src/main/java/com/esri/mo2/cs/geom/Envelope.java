package com.esri.mo2.cs.geom;

import com.esri.mo2.cs.geod.PointTransformer;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * An axis-aligned rectangle in map coordinates: x and y are the minimum corner.
 */
public class Envelope extends Rectangle2D.Double implements FeatureGeometry {
  /** Control flag read by the loops of this package; 0 runs them in their plain form. */
  public static int flag = 0;

  public Envelope() {}

  public Envelope(double x, double y, double w, double h) { super(x, y, w, h); }

  public Envelope(Rectangle2D r) { super(r.getX(), r.getY(), r.getWidth(), r.getHeight()); }

  public double getXMin() { return x; }

  public double getYMin() { return y; }

  public double getXMax() { return x + width; }

  public double getYMax() { return y + height; }

  public Object clone() { return super.clone(); }

  public Envelope getEnvelope() { return new Envelope(this); }

  public Envelope getEnvelope(Envelope aEnvelope) {
    if (aEnvelope == null) return getEnvelope();
    aEnvelope.setRect(this);
    return aEnvelope;
  }

  public Envelope getEnvelopeByRef() { return this; }

  /** True when env lies wholly within this envelope, edges not touching. */
  public boolean entirelyContainEnvelope(Envelope env) {
    return env.x > x && env.y > y && env.getXMax() < getXMax() && env.getYMax() < getYMax();
  }

  /** Squared distance from the point to this envelope, 0 inside it. */
  public double distanceSqToPoint(double px, double py) {
    double dx = Math.max(0.0, Math.max(x - px, px - getXMax()));
    double dy = Math.max(0.0, Math.max(y - py, py - getYMax()));
    return dx * dx + dy * dy;
  }

  /** Squared distance between the two envelopes, 0 where they meet. */
  public double distanceSqToEnvelope(Envelope env) {
    double dx = Math.max(0.0, Math.max(x - env.getXMax(), env.x - getXMax()));
    double dy = Math.max(0.0, Math.max(y - env.getYMax(), env.y - getYMax()));
    return dx * dx + dy * dy;
  }

  /** The smallest whole-number rectangle holding this envelope. */
  public Rectangle toRectangle() { return getBounds(); }

  /** Scales the envelope about its centre: grow(1.05) makes it 5% wider and higher. */
  public void grow(double factor) {
    double w = width * factor;
    double h = height * factor;
    setRect(getCenterX() - w / 2, getCenterY() - h / 2, w, h);
  }

  public boolean isPoint() { return width == 0.0 && height == 0.0; }

  /** "xmin ymin xmax ymax", the string form the maps' extent properties give and read back. */
  public String toString() { return getXMin() + " " + getYMin() + " " + getXMax() + " " + getYMax(); }

  /** True for the empty result of intersecting envelopes that do not meet. */
  public boolean isNothing() { return width < 0.0 || height < 0.0; }

  /** A corner: index 0 takes the minimum, 1 the maximum of x and of y. */
  public Point getPoint(int xIndex, int yIndex) {
    return new Point(xIndex == 0 ? x : x + width, yIndex == 0 ? y : y + height);
  }

  /** Whether the corners of the two envelopes lie within epsilon of each other. */
  public boolean equals(Envelope env, double epsilon) {
    return env != null && Math.abs(x - env.x) <= epsilon && Math.abs(y - env.y) <= epsilon
        && Math.abs(getXMax() - env.getXMax()) <= epsilon
        && Math.abs(getYMax() - env.getYMax()) <= epsilon;
  }

  /** The smallest envelope holding both. */
  public Envelope union(Envelope env) {
    Envelope r = new Envelope();
    Rectangle2D.union(this, env, r);
    return r;
  }

  public double getArea() { return isNothing() ? 0.0 : width * height; }

  /** The common part of the two envelopes; isNothing() when they do not meet. */
  public Envelope calcIntersection(Envelope env) {
    Envelope r = new Envelope();
    Rectangle2D.intersect(this, env, r);
    return r;
  }

  public void translate(double dx, double dy) {
    x += dx;
    y += dy;
  }

  public int size() { return 1; }

  /** The one part of an envelope: the ring of its corners. */
  public Geometry getGeometry(int index) {
    if (index != 0) throw new ArrayIndexOutOfBoundsException(index);
    return new BaseRing(corners());
  }

  private BasePointsArray corners() {
    return new BasePointsArray(new double[] {x, x, x + width, x + width, x},
        new double[] {y, y + height, y + height, y, y});
  }

  /**
   * Moves points spaced along the edges and takes the envelope of where they go: a projection
   * bends the edges, and corners at a pole all go to one point.
   */
  public void apply(PointApplicator pa) {
    int n = 16;
    double[] xs = new double[4 * n + 4];
    double[] ys = new double[4 * n + 4];
    for (int i = 0; i <= n; i++) {
      xs[4 * i] = xs[4 * i + 1] = x + width * i / n;
      ys[4 * i] = y;
      ys[4 * i + 1] = y + height;
      xs[4 * i + 2] = x;
      xs[4 * i + 3] = x + width;
      ys[4 * i + 2] = ys[4 * i + 3] = y + height * i / n;
    }
    BasePointsArray c = new BasePointsArray(xs, ys);
    c.apply(pa);
    setRect(c.getEnvelopeByRef());
  }

  /** The envelope of the warped outline, or null when it cannot be warped. */
  public FeatureGeometry warp(PointTransformer pt) {
    PointCollection w = pt.warp(corners(), true);
    return w == null || w.size() == 0 ? null : w.getEnvelope();
  }

  /** The common part, or null when the envelopes do not meet. */
  public FeatureGeometry clip(Envelope clipEnv) {
    Envelope r = calcIntersection(clipEnv);
    return r.isNothing() ? null : r;
  }

  public FeatureGeometry clipToPolygon(Polygon polygon) {
    return new BasePolygon(new BaseRing(corners())).clipToPolygon(polygon);
  }

  /** Grows this envelope to take in the envelope of the geometry. */
  public boolean combineWith(FeatureGeometry fGeom) {
    add(fGeom.getEnvelope());
    return true;
  }

  public double getPerimeter() { return 2 * (width + height); }

  public Polygon convexHull() { return new BasePolygon(new BaseRing(corners())); }

  public double distanceSqTo(FeatureGeometry fg) { return fg.distanceSqToEnvelope(this); }

  public double distanceSqToMultiPoint(MultiPoint mp) { return mp.distanceSqToEnvelope(this); }

  public double distanceSqToPolygon(Polygon polygon) { return polygon.distanceSqToEnvelope(this); }

  public double distanceSqToPolyline(Polyline polyline) {
    return polyline.distanceSqToEnvelope(this);
  }

  public boolean clem_disjointEnvelope(Envelope env) {
    return env.x > getXMax() || env.getXMax() < x || env.y > getYMax() || env.getYMax() < y;
  }

  public boolean clem_disjointPoint(double px, double py) {
    return px < x || px > getXMax() || py < y || py > getYMax();
  }

  /** Whether env lies within this envelope, edges included. */
  public boolean clem_containEnvelope(Envelope env) {
    return env.x >= x && env.y >= y && env.getXMax() <= getXMax() && env.getYMax() <= getYMax();
  }

  public boolean clem_insideEnvelope(Envelope env) { return env.clem_containEnvelope(this); }

  public ClementiniGeometry clem_getBoundary() {
    return new InversePolygon(new BasePolygon(new BaseRing(corners())));
  }
}
