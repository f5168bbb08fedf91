/*
 * Builds a feature dataset and a configured feature layer from one layer description. The
 * constructor gets the feature class from createFClass, which a subclass may override, copies the
 * described fields into it and stores it as the dataset. It then passes a new layer through
 * configureLayer, which attaches that dataset, applies the renderer or table of contents and adds
 * a stored query extension.
 */
package com.esri.mo2.client.aims;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.BaseField;
import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.map.dpy.BaseFeatureLayer;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.xml.aims.conf.RendererHelper;
import com.esri.mo2.xml.aims.rr.AimsFeatureService;
import com.esri.mo2.xml.aims.rr.LayerInfoElement;
import com.esri.mo2.xml.aims.rr.TocElement;

import java.io.IOException;

/**
 * 
 * A <code>FeatureLayerInfo</code> supports loading feature layers based on a <code>LayerInfoElement</code> object.
 *
 * <B>For internal use only.</B>
 * 
 */
class FeatureLayerInfo extends LayerInfoImpl {
    
    FeatureLayerInfo(LayerInfoElement viewLyr, ServerProxy proxy) throws IOException {
        super(viewLyr, proxy);
        
        // createFClass is called while the object is still being constructed, so an override can
        // rely only on state the base constructor has already set.
        AimsFeatureClass featCls = createFClass();
        addFields( featCls );
        super.setDataset( featCls );

        //create the first layer
        createFeatureLayer();
    }
    
    AimsFeatureClass createFClass() {
    	
    	String datasetName = getDatasetName();
    	int layerType = this._axl.getFClass().getType();
    	Envelope env = this._axl.getFClass().getExtent().createEnvelope();
    	AimsFeatureService afc;
    	// The feature service is taken from whichever server type backs this layer info, and it is
    	// passed into the new feature class with the name, type and extent.
    	if (this._source instanceof FeatureServer) {
    		afc = ((FeatureServer) this._source).getService();
    	} else {
    		afc = ((ImageServer) this._source).getService();
    	}

		return new AimsFeatureClass(datasetName, layerType, env, afc);
    }
    
    private final void addFields( AimsFeatureClass cls )
    	throws AIMSException
    {
    	boolean b = AIMSException.enabled;
    	BaseFields baseFlds = new BaseFields();
    	BaseField[] flds = this._axl.getFClass().getFields();
    	// when the flag is set and there are fields, the first field is handled before any bounds check
    	boolean checkBounds = !b || flds.length == 0;
    	// After the first pass, checkBounds is forced true, so the loop then stops normally at the
    	// field count; with two fields and the flag set, indices 0 and 1 are handled and the check
    	// at i = 2 ends it.
    	for ( int i = 0; ; i++, checkBounds = true ) {
	    	if ( checkBounds && i >= flds.length ) {
	    		cls.setFields(baseFlds);
	    		break;
	    	}
	    	// -99 marks the id field
	    	if ( flds[i].getType() == FeatureServer.IFS_FEATURE_ID_TYPE ) {
	    		cls.setIdField(flds[i]);
	    		// The id field joins the field list only when the flag is set; otherwise it is
	    		// kept only as the id field.
	    		if (b)	baseFlds.addField(flds[i]);
	    	}
			else baseFlds.addField(flds[i]);
    	}
	}

	FeatureLayer createFeatureLayer() throws IOException {
        BaseFeatureLayer layer = new BaseFeatureLayer();
        this.configureLayer(layer);
        return layer;
    }

    void configureLayer(Layer layer) throws IOException {
        // Only a non-null BaseFeatureLayer is accepted, because the cast below needs it.
        if ( null == layer || false==layer instanceof BaseFeatureLayer )
            throw new IllegalArgumentException();
        
        BaseFeatureLayer fLayer = (BaseFeatureLayer) layer;
        fLayer.setDataset(this.getDataset());
        
        boolean loadToc = true;
        if (super._axl.getRenderer() != null) {
            RendererHelper.loadRendererFromAXL1(fLayer, super._axl.getRenderer(), 0, true);
            // Once a renderer has been loaded, the table of contents is applied only when the flag
            // is set; with no renderer it is always tried.
            loadToc = AIMSException.enabled;
        }
        if (loadToc) {
            TocElement toc = super._axl.getToc();
            if ( null!=toc )
                toc.load(fLayer);
        }

        // Each configured layer gets its own new stored query extension.
        fLayer.setExtension(new com.esri.mo2.map.ext.BaseStoredQueryExtension());

        // Base configuration runs last, after the dataset and extension are in place.
        super.configureLayer(layer);
    }

}
