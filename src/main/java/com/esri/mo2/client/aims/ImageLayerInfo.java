/*
 * Builds an image dataset proxy from one layer description and configures an image layer with it.
 * The constructor stores the dataset first, so that configureLayer can attach it to the layer.
 */
package com.esri.mo2.client.aims;

import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.img.BaseImageClassProxy;
import com.esri.mo2.map.img.BaseImageLayer;
import com.esri.mo2.xml.aims.rr.LayerInfoElement;

import java.io.IOException;

/**
 * An <code>ImageLayerInfo</code> supports loading image layers.
 * It's a layer adapter constructed from <code>LayerInfoElement</code>.
 * 
 */

final class ImageLayerInfo extends LayerInfoImpl {

    ImageLayerInfo(LayerInfoElement viewLyr, ServerProxy proxy) throws IOException {
        super(viewLyr, proxy);
        
        super.setDataset(this.createDataset());

        this.createLayer();
    }

	private final BaseImageClassProxy createDataset() throws AIMSException {
        BaseImageClassProxy implClass;
        // When the description carries no envelope, the proxy is made from the name alone;
        // otherwise the envelope is passed in as well.
        if ( null == super._axl.getEnvelope() ) {
            implClass = new BaseImageClassProxy( getDatasetName() );
        } else {
            implClass = new BaseImageClassProxy( getDatasetName(), super._axl.getEnvelope() );
        }
        return implClass;
    }
    
    private void createLayer() throws IOException {
        BaseImageLayer layer = new BaseImageLayer();
        this.configureLayer(layer);
    }
    
    void configureLayer(Layer layer) throws IOException {
        // Any layer that is null or not a BaseImageLayer is rejected before the cast.
        if ( null == layer || false==layer instanceof BaseImageLayer )
            throw new IllegalArgumentException();
    
        BaseImageLayer rLayer = (BaseImageLayer) layer;
        rLayer.setDataset(this.getDataset());
        super.configureLayer(layer);
    }

}
