package com.esri.mo2.map.img;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.BaseMapDataset;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.util.EmptyCursor;

/**
 * An image class standing for one image sub-layer of a server. The server's group layer draws
 * the images, so a search here finds none.
 */
public class BaseImageClassProxy extends BaseMapDataset implements ImageClass {

    public BaseImageClassProxy(String name) {
        setName(name);
    }

    public BaseImageClassProxy(String name, Envelope extent) {
        this(name);
        setExtent(extent);
    }

    public void setDefaultExtent(Envelope extent) {
        setExtent(extent);
    }

    public Cursor search(QueryFilter filter) {
        return new EmptyCursor();
    }
}
