/*
 * Presents the server's layers as a Workspace and coordinates query progress across them. Dataset
 * lists are rebuilt from server.getLayerInfo() on every call. fireEvent keeps, for each cause
 * object, an int array with one slot per server layer; slots start at -1, and a layer's slot takes
 * the latest code that layer reported. Codes 1 and 4 go straight to the source. Codes 2 and 3 are
 * dispatched to every participating layer only once every slot that is not -1 has reached at least
 * that code.
 */
package com.esri.mo2.client.aims;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.DataEvent;
import com.esri.mo2.data.feat.Dataset;
import com.esri.mo2.data.feat.MapDataset;
import com.esri.mo2.data.feat.Workspace;
import com.esri.mo2.map.dpy.LayerInfo;

import java.util.HashMap;

class FeatureServerWorkspace implements Workspace {
    private FeatureServer  server;
    /**
     * Maps each cause object to its flag array. An entry lasts until code 3 is broadcast for it.
     */
    private HashMap        layerFlagsByObject;


    FeatureServerWorkspace(FeatureServer server) {
        this.server = server;
        layerFlagsByObject = new HashMap();
    }


    public String getName() {
        return server.getConnection().toString();
    }


    public String [] getDatasetNames() {
        LayerInfo [] info = server.getLayerInfo();
        String [] names = new String[info.length];

        for (int i=0; i < info.length; i++) {
            names[i] = info[i].getDataset().getName();
        }

        return names;
    }


    public Dataset [] getDatasets() {
        LayerInfo [] info = server.getLayerInfo();
        Dataset [] datasets = new Dataset[info.length];

        for (int i=0; i < info.length; i++) {
            datasets[i] = info[i].getDataset();
        }

        return datasets;
    }

    public Dataset getDataset(String name) {
	LayerInfo[] info = server.getLayerInfo();
	MapDataset dsWithName = null;
	// The name match ignores case and the first match wins; null means no layer has that name.
	for (int i=0; (dsWithName == null && i < info.length); i++) {
		MapDataset ds = info[i].getDataset();
		if (ds.getName().equalsIgnoreCase(name)) dsWithName = ds;
	}
	return dsWithName;
    }


    /**
     * Handles query events from AimsFeatureClasses. Records the state
     * of the query for the source dataset and, once every dataset taking
     * part in the query has reached that state, notifies all of them.
     */
    synchronized void fireEvent (AimsFeatureClass source, int code,
                                 Object cause) {

        // Layers are matched by identity, and sources that are not among the server's layers are
        // ignored.
        int layerIndex = findLayerIndex(source);

        if (layerIndex >= 0) {
            int [] flags = getLayerFlags(cause);

            // The slot is overwritten with the newest code, so a layer that reported 3 and then
            // reports 1 drops back to 1.
            setFlag(flags, layerIndex, code);

            switch (code) {
            case 1:
            case 4:
                source.dispatchEvent(new DataEvent(source, code));
                break;
            case 2:
            case 3:
                // Example: with flags [-1, 2, 1] and code 2, the slot holding 1 blocks the
                // broadcast. Once that layer reports 2, every participating slot is at least 2 and
                // all layers are notified.
                if (allAtLeast(flags, code)) {
                    notifyLayers(flags, code, cause);
                    if (AIMSException.VERBOSE)
                        source.dispatchEvent(new DataEvent(source, code));
                }
                break;
            }
        }
    }

    private final int findLayerIndex(AimsFeatureClass source) {
        LayerInfo [] info = server.getLayerInfo();

        int index = -1;

        for (int i=0; index < 0 && i < info.length; i++) {
            if (info[i].getDataset() == source)
                index = i;
        }

        return index;
    }

    private final int [] getLayerFlags(Object forKey) {

        int [] flags = (int []) layerFlagsByObject.get(forKey);

        // Arrays are created on first use, sized by server.size() and filled with -1, which means
        // the layer is not taking part.
        if (flags == null) {
            int size = server.size();

            flags = new int[size];
            for (int i=0; i < size; i++) {
                flags[i] = -1;
            }

            layerFlagsByObject.put(forKey, flags);
        }

        return flags;
    }

    private final void setFlag(int [] flags, int layerIndex, int flag) {
        flags[layerIndex] = flag;
    }

    private final boolean allAtLeast(int [] flags, int minValue) {

        boolean allAtLeast = true;

        for (int i=0, length=flags.length;
             allAtLeast && i < length; i++) {

            int flag = flags[i];
            // Slots below zero are skipped, so layers that are not taking part never block a
            // broadcast.
            if (flag >= 0 && flag < minValue)
                allAtLeast = false;
        }

        return allAtLeast;
    }

    private final void notifyLayers(int [] flags, int event, Object key) {

        // For codes 2 and 3 the cause must be an Envelope or null, because it is cast here.
        Envelope          viewport = (Envelope)key;
        AimsFeatureClass  ds = null;

        for (int i=0, length=flags.length; i < length; i++) {
            if (flags[i] >= 0) {
                ds = (AimsFeatureClass)
                    server.getLayerInfo(i).getDataset();
                ds.dispatchEvent(new DataEvent(ds, event,
                                               viewport));
            }
        }

        // After code 2 the flags are kept, and the last notified layer sends code 5 for the
        // viewport. After code 3 the entry is removed, and code 5 follows only when
        // AIMSException.VERBOSE is set.
        switch (event) {
        case 2:
            break;
        case 3:
            layerFlagsByObject.remove(key);
            if (AIMSException.VERBOSE)
                break;
            return;
        default:
            return;
        }

        // announce the data change for the viewport
        if (ds != null) {
            ds.dispatchEvent(new DataEvent(ds, 5,
                                           viewport));
        }
    }
}
