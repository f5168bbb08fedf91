/*
 * Runs a spatial query on a BaseFeatureClass in two stages: a coarse envelope search, then a
 * BaseQueryFilterCursor that applies the full filter to each candidate.
 */
package com.esri.mo2.data.feat;

import com.esri.mo2.cs.geom.Envelope;

public class BaseSpatialSearch {
	
	private BaseFeatureClass featureClass;
	private Envelope envelope;
	
	public BaseSpatialSearch( BaseFeatureClass featClass ) {
		if (featClass == null) throw new IllegalArgumentException();
		featureClass = featClass;
	}
	
	public Cursor searchEnvelope( Envelope env, QueryFilter qf ) 
	throws Exception {
        	// A null envelope, as when the relation needs none, widens the search to the whole
        	// class extent.
        	if (env == null) env = featureClass.getExtent();
		return featureClass.searchEnvelope(env.getEnvelope(), qf);
	}
	
	public Cursor search( SpatialFilter qf ) 
	throws Exception {
		if (qf == null) throw new IllegalArgumentException();
		Cursor c = searchEnvelope(qf.getSearchEnvelopeByRef(), qf);
		return (c == null) ? null : new BaseQueryFilterCursor(c, qf);
	}

}
