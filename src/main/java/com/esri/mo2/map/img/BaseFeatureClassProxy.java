package com.esri.mo2.map.img;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.BaseFeatureClass;

/**
 * Base of a feature class whose features live on a server, standing for one sub-layer of an
 * image layer source. Its extent defaults to the one the source applies.
 */
public abstract class BaseFeatureClassProxy extends BaseFeatureClass {

    public BaseFeatureClassProxy(String name, int featureType) {
        setName(name);
        setFeatureType(featureType);
    }

    public void setDefaultExtent(Envelope extent) {
        setExtent(extent);
    }
}
