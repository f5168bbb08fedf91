package com.esri.mo2.data.feat;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;

/**
 * A query filter with a geometry and the spatial relation the data must have to it.
 */
public interface SpatialFilter extends QueryFilter {
	/**
	 * Names of relations 0 (the envelopes meet) and 1 (the shapes meet).
	 */
	public static final String[] SpatialRelationNames = { "envelope_intersection", "area_intersection" };

	public double getScale();
	public void setScale(double s);
	public void setGeometry(FeatureGeometry geom);
	public FeatureGeometry getGeometry();
	public void setSpatialRelation(int n);
	public int getSpatialRelation();
	public Envelope getSearchEnvelopeByRef();
}
