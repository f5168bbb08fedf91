package com.esri.mo2.client.aims;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.xml.aims.rr.AimsFeatureService;
import com.esri.mo2.xml.aims.rr.LayerInfoElement;

import java.io.IOException;

/**
 * 
 * A <code>ServiceFeatureLayerInfo</code> is a <code>FeatureLayerInfo</code> whose feature class is an <code>AimsFeatureClass</code>.
 * 
 */
final class ServiceFeatureLayerInfo extends FeatureLayerInfo {
    
    ServiceFeatureLayerInfo(LayerInfoElement viewLyr, ServerProxy proxy) throws IOException {
		super(viewLyr, proxy);
    }

    /**
     * Takes the same inputs as FeatureLayerInfo.createFClass and returns an AimsFeatureClass.
     * The superclass constructor invokes it, so it must not depend on fields of this class.
     */
    public AimsFeatureClass createFClass() {
    	
    	String datasetName = getDatasetName();
    	int layerType = this._axl.getFClass().getType();
    	Envelope env = this._axl.getFClass().getExtent().createEnvelope();
    	AimsFeatureService afc;
    	if (this._source instanceof FeatureServer) {
    		afc = ((FeatureServer) this._source).getService();
    	} else {
    		afc = ((ImageServer) this._source).getService();
    	}

		return new AimsFeatureClass(datasetName, layerType, env, afc);
    }

}
