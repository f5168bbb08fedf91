/*
 * Geocodes against a layer's map service and hands the matching features to a pick listener as a
 * sequence of pick events. geocode asks the feature class's service for matches, and pickFeatures
 * wraps the returned array in a cursor. clone gives each copy its own pick source.
 */
package com.esri.mo2.client.aims;

import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.ext.BaseGeoCodeExtension;
import com.esri.mo2.ui.bean.BasePick;
import com.esri.mo2.ui.bean.PickEvent;
import com.esri.mo2.ui.bean.PickListener;
import com.esri.mo2.util.IteratorCursor;

import java.io.IOException;
import java.util.ArrayList;

final public class GeoCodeExtension extends BaseGeoCodeExtension {

    BasePick pick = new BasePick();

    /**
     * The listener is always called in the order beginPick, foundData, endPick, and the event ids
     * 0, 1 and 2 go with those calls; only the found event carries this extension's layer and the
     * cursor.
     */
    void pickFeatures(PickListener listener, Feature[] features)
        throws IOException {
        // begin pick event
        listener.beginPick(new PickEvent(pick, 0, null));

        ArrayList list = new ArrayList(features.length);
        for (int i=0; i< features.length; i++) {
            list.add(features[i]);
        }
        IteratorCursor cursor = new IteratorCursor(list.iterator());

        //found data 
        listener.foundData(new PickEvent(pick, 1, this.getLayer(), cursor));
        // end pick
        listener.endPick(new PickEvent(pick, 2, null, null));
    }
    
    public boolean getLayerCapabilityAvailable(){
        return true;
    }

    public void geocode(String[] tags, PickListener ls, int oid, int matchType,
        boolean matchCase) throws IOException {
        //gcd tags and listener objects
        AimsFeatureClass ic = (AimsFeatureClass) ((FeatureLayer) this.getLayer()).getFeatureClass();
        // The layer must be a FeatureLayer whose feature class is an AimsFeatureClass, or the
        // casts above throw ClassCastException.
        Feature[] pickedFeatures
            = ic.getService().geocodeRequest(ic.getName(), getStyle(), tags, oid, matchType, matchCase);

        pickFeatures(ls, pickedFeatures);

    }
    public Object clone(){
        GeoCodeExtension gcd= (GeoCodeExtension)super.clone();
        // A fresh BasePick keeps the clone's pick events from sharing the original's source
        // object.
        gcd.pick=new BasePick();
        return gcd;
    }
    
}
