/*
 * Every default reduces to one of two calls. The relate methods pass this object and the argument
 * to Clementini.relate, and each contain, cross, disjoint, inside, overlap and touch test compares
 * that code or checks it with isInside or isContain; clem_onBoundary alone uses Clementini.locate.
 * An implementer must supply only clem_getBoundary, and overriding a relate method also changes
 * every boolean test built on it.
 */
package com.esri.mo2.cs.geom;

/**
 * Relations after Clementini between geometries. Every relate method answers with a code from the
 * point of view of this object: 0 inside, 1 touch, 2 disjoint, 3 cross, 4 overlap, 5 equal,
 * 6 contain. Inside and contain each include equal. The defaults work out the relation from the
 * shapes themselves (see Clementini.relate).
 */
public interface ClementiniGeometry {
  /**
   * The one method without a default.
   */
  ClementiniGeometry clem_getBoundary();

  default boolean clem_contain(ClementiniGeometry geom) {
    // True for 6 and 5, so geometries that are equal contain each other.
    return Clementini.isContain(clem_relate(geom));
  }

  default boolean clem_containEnvelope(Envelope geom) {
    return Clementini.isContain(clem_relateEnvelope(geom));
  }

  default boolean clem_containMultiPoint(MultiPoint geom) {
    return Clementini.isContain(clem_relateMultiPoint(geom));
  }

  default boolean clem_containPoint(double xx, double yy) {
    return Clementini.isContain(clem_relatePoint(xx, yy));
  }

  default boolean clem_containPolygon(Polygon geom) {
    return Clementini.isContain(clem_relatePolygon(geom));
  }

  default boolean clem_containPolygonBoundary(Polygon geom) {
    return Clementini.isContain(clem_relatePolygonBoundary(geom));
  }

  default boolean clem_containPolyline(Polyline geom) {
    return Clementini.isContain(clem_relatePolyline(geom));
  }

  default boolean clem_cross(ClementiniGeometry geom) {
    // 3, cross: the two meet in a way that is none of touch, inside, contain, equal or overlap.
    return clem_relate(geom) == 3;
  }

  default boolean clem_crossEnvelope(Envelope geom) {
    return clem_relateEnvelope(geom) == 3;
  }

  default boolean clem_crossMultiPoint(MultiPoint geom) {
    return clem_relateMultiPoint(geom) == 3;
  }

  default boolean clem_crossPolygon(Polygon geom) {
    return clem_relatePolygon(geom) == 3;
  }

  default boolean clem_crossPolygonBoundary(Polygon geom) {
    return clem_relatePolygonBoundary(geom) == 3;
  }

  default boolean clem_crossPolyline(Polyline geom) {
    return clem_relatePolyline(geom) == 3;
  }

  default boolean clem_disjoint(ClementiniGeometry geom) {
    // 2, disjoint, is also the answer when either side has no points or segments or is of a class
    // Clementini does not break into parts.
    return clem_relate(geom) == 2;
  }

  default boolean clem_disjointEnvelope(Envelope geom) {
    return clem_relateEnvelope(geom) == 2;
  }

  default boolean clem_disjointMultiPoint(MultiPoint geom) {
    return clem_relateMultiPoint(geom) == 2;
  }

  default boolean clem_disjointPoint(double xx, double yy) {
    // The point is built fresh and passed as the second geometry.
    return clem_relatePoint(xx, yy) == 2;
  }

  default boolean clem_disjointPolygon(Polygon geom) {
    return clem_relatePolygon(geom) == 2;
  }

  default boolean clem_disjointPolygonBoundary(Polygon geom) {
    return clem_relatePolygonBoundary(geom) == 2;
  }

  default boolean clem_disjointPolyline(Polyline geom) {
    return clem_relatePolyline(geom) == 2;
  }

  default boolean clem_inside(ClementiniGeometry geom) {
    // True for 0 and 5, so geometries that are equal lie inside each other.
    return Clementini.isInside(clem_relate(geom));
  }

  default boolean clem_insideEnvelope(Envelope geom) {
    return Clementini.isInside(clem_relateEnvelope(geom));
  }

  default boolean clem_insideMultiPoint(MultiPoint geom) {
    return Clementini.isInside(clem_relateMultiPoint(geom));
  }

  default boolean clem_insidePolygon(Polygon geom) {
    return Clementini.isInside(clem_relatePolygon(geom));
  }

  default boolean clem_insidePolygonBoundary(Polygon geom) {
    return Clementini.isInside(clem_relatePolygonBoundary(geom));
  }

  default boolean clem_insidePolyline(Polyline geom) {
    return Clementini.isInside(clem_relatePolyline(geom));
  }

  default boolean clem_onBoundary(double xx, double yy) {
    // Boundary here means within tolerance of a ring edge of an area, or of an open end of a line;
    // point geometries never have one.
    return Clementini.locate(this, xx, yy) == Clementini.BOUNDARY;
  }

  default boolean clem_overlap(ClementiniGeometry geom) {
    // 4, overlap: each has parts inside the other and parts outside it, of the same dimension.
    return clem_relate(geom) == 4;
  }

  default boolean clem_overlapEnvelope(Envelope geom) {
    return clem_relateEnvelope(geom) == 4;
  }

  default boolean clem_overlapMultiPoint(MultiPoint geom) {
    return clem_relateMultiPoint(geom) == 4;
  }

  default boolean clem_overlapPolygon(Polygon geom) {
    return clem_relatePolygon(geom) == 4;
  }

  default boolean clem_overlapPolygonBoundary(Polygon geom) {
    return clem_relatePolygonBoundary(geom) == 4;
  }

  default boolean clem_overlapPolyline(Polyline geom) {
    return clem_relatePolyline(geom) == 4;
  }

  default boolean clem_touch(ClementiniGeometry geom) {
    // 1, touch: they meet only where at least one of them has its boundary.
    return clem_relate(geom) == 1;
  }

  default boolean clem_touchEnvelope(Envelope geom) {
    return clem_relateEnvelope(geom) == 1;
  }

  default boolean clem_touchMultiPoint(MultiPoint geom) {
    return clem_relateMultiPoint(geom) == 1;
  }

  default boolean clem_touchPoint(double xx, double yy) {
    // For a line and a point at its end, the pair is swapped to point-first, gives touch, and
    // inverts to touch again.
    return clem_relatePoint(xx, yy) == 1;
  }

  default boolean clem_touchPolygon(Polygon geom) {
    return clem_relatePolygon(geom) == 1;
  }

  default boolean clem_touchPolygonBoundary(Polygon geom) {
    return clem_relatePolygonBoundary(geom) == 1;
  }

  default boolean clem_touchPolyline(Polyline geom) {
    return clem_relatePolyline(geom) == 1;
  }

  default int clem_relate(ClementiniGeometry geom) {
    // The argument is passed as a plain Object, so its concrete class decides how Clementini
    // breaks it into parts.
    return Clementini.relate(this, geom);
  }

  default int clem_relateEnvelope(Envelope geom) {
    return Clementini.relate(this, geom);
  }

  default int clem_relateMultiPoint(MultiPoint geom) {
    return Clementini.relate(this, geom);
  }

  default int clem_relatePoint(double xx, double yy) {
    return Clementini.relate(this, new Point(xx, yy));
  }

  default int clem_relatePolygon(Polygon geom) {
    return Clementini.relate(this, geom);
  }

  default int clem_relatePolygonBoundary(Polygon geom) {
    // InversePolygon is read as the polygon's rings alone, as lines with no ends and no area, so a
    // point well inside the polygon is disjoint from its boundary.
    return Clementini.relate(this, new InversePolygon(geom));
  }

  default int clem_relatePolyline(Polyline geom) {
    return Clementini.relate(this, geom);
  }
}
