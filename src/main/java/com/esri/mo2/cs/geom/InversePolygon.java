/*
 * Treats the outline of a wrapped Polygon as a geometry of its own in the Clementini relation
 * scheme, so a polygon's boundary can be related to envelopes, points, polylines, multipoints and
 * other polygons. Most methods use double dispatch: they hand this.polygon to the other geometry's
 * matching ...PolygonBoundary method, and clem_relate turns that answer around with
 * Clementini.inverseRelate, because the other side reports it from its own point of view. The
 * cases settled in this class are the boundary-to-boundary relation through
 * BasePolygon.relateBoundary, the point tests through Polygon.clem_onBoundary, and several
 * predicates that return a fixed false.
 */
package com.esri.mo2.cs.geom;

class InversePolygon implements ClementiniGeometry {
	/**
	 * The polygon whose outline this object stands for; this class never reassigns it, and every
	 * method reads it.
	 */
	Polygon polygon;

	InversePolygon(Polygon polygon) {
		this.polygon = polygon;
	}

	/**
	 * The boundary of this outline is the shared BoundaryGeometry instance, not anything built
	 * from polygon.
	 */
	public ClementiniGeometry clem_getBoundary() {
		return BoundaryGeometry.getInstance();
	}

	// base define
	public int clem_relate(ClementiniGeometry geom) {
		// geom reports how it relates to this outline; inverseRelate swaps the roles, so the
		// result reads from this outline's side.
		int reln = geom.clem_relatePolygonBoundary(polygon);
		return Clementini.inverseRelate(reln);
	}

	public int clem_relatePolygon(Polygon geom) {
		int reln = geom.clem_relatePolygonBoundary(polygon);
		return Clementini.inverseRelate(reln);
	}

	public int clem_relatePolygonBoundary(Polygon geom) {
		// Both sides are polygon outlines here, so the relation is computed directly instead of
		// being dispatched. The disjoint, touch, cross, overlap, inside and contain predicates for
		// a polygon boundary all test the code this returns.
		return BasePolygon.relateBoundary(polygon, geom);
	}

	public int clem_relateEnvelope(Envelope geom) {
		int reln = geom.clem_relatePolygonBoundary(polygon);
		return Clementini.inverseRelate(reln);
	}

	public int clem_relateMultiPoint(MultiPoint geom) {
		int reln = geom.clem_relatePolygonBoundary(polygon);
		return Clementini.inverseRelate(reln);
	}

	public int clem_relatePolyline(Polyline geom) {
		int reln = geom.clem_relatePolygonBoundary(polygon);
		return Clementini.inverseRelate(reln);
	}

	public int clem_relatePoint(double xx, double yy) {
		// Relation codes used in this class are 0 inside, 1 touch, 2 disjoint, 3 cross, 4 overlap,
		// 5 equal and 6 contain. A closed boundary has no boundary of its own, so a point on it lies
		// in its interior and is contained. A point off the boundary is disjoint, whichever side of
		// it the point lies on.
		if (polygon.clem_onBoundary(xx, yy))
			return 6; // contain
		return 2; // disjoint
	}

	// base boolean
	public boolean clem_disjoint(ClementiniGeometry geom) {
		// geom is asked whether it is disjoint from this polygon's outline, and the answer is
		// returned unchanged because disjointness reads the same from either side; touch, cross
		// and overlap dispatch the same way.
		return geom.clem_disjointPolygonBoundary(polygon);
	}

	public boolean clem_disjointPolygon(Polygon geom) {
		return geom.clem_disjointPolygonBoundary(polygon);
	}

	public boolean clem_disjointEnvelope(Envelope geom) {
		return geom.clem_disjointPolygonBoundary(polygon);
	}

	public boolean clem_disjointMultiPoint(MultiPoint geom) {
		return geom.clem_disjointPolygonBoundary(polygon);
	}

	public boolean clem_disjointPolyline(Polyline geom) {
		return geom.clem_disjointPolygonBoundary(polygon);
	}

	public boolean clem_disjointPoint(double xx, double yy) {
		// Agrees with clem_relatePoint: a point is disjoint exactly when it lies off the outline.
		return !polygon.clem_onBoundary(xx, yy);
	}

	public boolean clem_disjointPolygonBoundary(Polygon geom) {
		// Only the disjoint code 2 gives true; touch or any other relation gives false.
		if (clem_relatePolygonBoundary(geom) == 2) // disjoint
			return true;
		return false;
	}

	public boolean clem_touch(ClementiniGeometry geom) {
		return geom.clem_touchPolygonBoundary(polygon);
	}

	public boolean clem_touchPolygon(Polygon geom) {
		return geom.clem_touchPolygonBoundary(polygon);
	}

	public boolean clem_touchPolygonBoundary(Polygon geom) {
		if (clem_relatePolygonBoundary(geom) == 1) // touch
			return true;
		return false;
	}

	public boolean clem_touchEnvelope(Envelope geom) {
		return geom.clem_touchPolygonBoundary(polygon);
	}

	public boolean clem_touchMultiPoint(MultiPoint geom) {
		return geom.clem_touchPolygonBoundary(polygon);
	}

	public boolean clem_touchPolyline(Polyline geom) {
		return geom.clem_touchPolygonBoundary(polygon);
	}

	public boolean clem_touchPoint(double xx, double yy) {
		// A point on the boundary is contained, not touched (see clem_relatePoint).
		return clem_relatePoint(xx, yy) == 1;
	}

	public boolean clem_cross(ClementiniGeometry geom) {
		return geom.clem_crossPolygonBoundary(polygon);
	}

	public boolean clem_crossPolygon(Polygon geom) {
		return geom.clem_crossPolygonBoundary(polygon);
	}

	public boolean clem_crossPolygonBoundary(Polygon geom) {
		if (clem_relatePolygonBoundary(geom) == 3) // cross
			return true;
		return false;
	}

	public boolean clem_crossEnvelope(Envelope geom) {
		return geom.clem_crossPolygonBoundary(polygon);
	}

	public boolean clem_crossMultiPoint(MultiPoint geom) {
		return geom.clem_crossPolygonBoundary(polygon);
	}

	public boolean clem_crossPolyline(Polyline geom) {
		return geom.clem_crossPolygonBoundary(polygon);
	}

	public boolean clem_overlap(ClementiniGeometry geom) {
		return geom.clem_overlapPolygonBoundary(polygon);
	}

	public boolean clem_overlapPolygon(Polygon geom) {
		// Returns false for any polygon without consulting it, while clem_overlapEnvelope and
		// clem_overlapPolyline dispatch.
		return false;
	}

	public boolean clem_overlapPolygonBoundary(Polygon geom) {
		if (clem_relatePolygonBoundary(geom) == 4) // overlap
			return true;
		return false;
	}

	public boolean clem_overlapEnvelope(Envelope geom) {
		return geom.clem_overlapPolygonBoundary(polygon);
	}

	public boolean clem_overlapMultiPoint(MultiPoint geom) {
		return geom.clem_overlapPolygonBoundary(polygon);
	}

	public boolean clem_overlapPolyline(Polyline geom) {
		return geom.clem_overlapPolygonBoundary(polygon);
	}

	public boolean clem_inside(ClementiniGeometry geom) {
		// Inside and contain swap roles on dispatch: this outline is inside geom exactly when geom
		// says it contains this polygon's boundary.
		return geom.clem_containPolygonBoundary(polygon);
	}

	public boolean clem_insidePolygon(Polygon geom) {
		return geom.clem_containPolygonBoundary(polygon);
	}

	public boolean clem_insidePolygonBoundary(Polygon geom) {
		// Codes 0 and 5 both count as inside, so two identical outlines are each inside the other.
		int reln = clem_relatePolygonBoundary(geom);
		// inside or equal
		if ((reln == 0)
				|| (reln == 5))
			return true;
		return false;
	}

	public boolean clem_insideEnvelope(Envelope geom) {
		return geom.clem_containPolygonBoundary(polygon);
	}

	public boolean clem_insideMultiPoint(MultiPoint geom) {
		// A fixed false, with no dispatch, so an outline is never reported inside a multipoint.
		return false;
	}

	public boolean clem_insidePolyline(Polyline geom) {
		return geom.clem_containPolygonBoundary(polygon);
	}

	public boolean clem_contain(ClementiniGeometry geom) {
		// The mirror of clem_inside: geom is asked whether it lies inside this polygon's outline.
		return geom.clem_insidePolygonBoundary(polygon);
	}

	public boolean clem_containPolygon(Polygon geom) {
		// Fixed false for polygons here and for envelopes below; contain against multipoints and
		// polylines is dispatched instead.
		return false;
	}

	public boolean clem_containPolygonBoundary(Polygon geom) {
		int reln = clem_relatePolygonBoundary(geom);
		// contain or equal
		if ((reln == 6)
				|| (reln == 5))
			return true;
		return false;
	}

	public boolean clem_containEnvelope(Envelope geom) {
		return false;
	}

	public boolean clem_containMultiPoint(MultiPoint geom) {
		return geom.clem_insidePolygonBoundary(polygon);
	}

	public boolean clem_containPolyline(Polyline geom) {
		return geom.clem_insidePolygonBoundary(polygon);
	}

	public boolean clem_containPoint(double xx, double yy) {
		// A point is contained exactly when it lies on the outline, matching the code 6 from
		// clem_relatePoint.
		return polygon.clem_onBoundary(xx, yy);
	}

	public boolean clem_onBoundary(double xx, double yy) {
		// A closed outline has no boundary points of its own, so no point counts as on this
		// geometry's boundary.
		return false;
	}

}
