/*
 * Extends a query filter with a geometry, a spatial relation code and a scale, and derives a
 * search envelope from them. The envelope is the geometry's envelope when the relation code needs
 * one and null otherwise. Both setGeometry and setSpatialRelation recompute it, so they may be
 * called in either order.
 */
package com.esri.mo2.data.feat;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;

public class BaseSpatialFilter extends BaseQueryFilter implements SpatialFilter {

	private FeatureGeometry geometry;
    	private Envelope searchEnvelope;
	private int spatialRelation;
    	private boolean envelopeRequired;
    	private double scale = 0;
	
	public Object clone() {
		// The geometry and the envelope each get their own clone when present, so the copy can be
		// changed independently.
		BaseSpatialFilter b = (BaseSpatialFilter) super.clone();
		if (geometry != null) b.geometry = (FeatureGeometry) geometry.clone();
        	if (searchEnvelope != null) b.searchEnvelope = (Envelope) searchEnvelope.clone();
		return b;
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer("[");
		sb.append(" relation=");
		sb.append(SpatialFilter.SpatialRelationNames[spatialRelation]);
		sb.append(" scale="); sb.append(String.valueOf(scale));
		sb.append(" geometry=");
		sb.append(geometry.toString());
		sb.append("]");
		return sb.toString();
	}

    public double getScale() {
        return scale;
    }

    public void setScale( double s ) {
        scale = s;
    }

	public void setGeometry( FeatureGeometry geom ) { 
		geometry = geom;
        // Uses the envelopeRequired flag left by the last setSpatialRelation; the flag is false
        // before any relation is set.
        if (envelopeRequired) searchEnvelope = geometry.getEnvelopeByRef();
        else searchEnvelope = null;
	}
	
	public FeatureGeometry getGeometry() { 
		return geometry; 
	}
	
	public void setSpatialRelation( int n ) {
        spatialRelation = n;
        // relations that narrow the search by the geometry's envelope
        switch (spatialRelation) {
        	case -1:
        	case 0:
        	case 1:
        	case 4:
        	case 6:
        	case 8:
        	case 9:
        	case 10:
        	case 14:
        	case 18:
        	case 19:
        	case 21:
		case 23:
		case 30:
        		envelopeRequired = true;
        		break;
        	case 2:
		case 3:
		case 5:
        	case 7:
        	case 11:
        	case 12:
		case 13:
		case 15:
		case 16:
        	case 17:
        	case 20:
		case 22:
        	case 24:
        	case 25:
		case 26:
		case 27:
        	case 28:
		case 29:
		case 31:
		case 32:
			envelopeRequired = false;
        		break;        		
        }
        // Codes in neither list leave envelopeRequired as it was. The envelope is set only when a
        // geometry is already present.
        if (envelopeRequired && (geometry != null)) searchEnvelope = geometry.getEnvelopeByRef();
        else searchEnvelope = null;
	}
    
    public Envelope getSearchEnvelopeByRef() {
        return searchEnvelope;
    }
    
	public int getSpatialRelation() { 
		return spatialRelation; 
	}

}
