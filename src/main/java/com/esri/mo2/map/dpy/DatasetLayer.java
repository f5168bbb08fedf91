/*
 * Layer contract for layers backed by a MapDataset. It gets or replaces the dataset, reports
 * opacity, fetches data for an envelope and scale, builds a spatial search filter and searches an
 * envelope for fields.
 */
package com.esri.mo2.map.dpy;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.data.feat.BaseSpatialFilter;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.feat.MapDataset;
import com.esri.mo2.data.feat.Searchable;

public interface DatasetLayer extends Layer, Searchable {

    public MapDataset getDataset();

    public void setDataset(MapDataset dataset);
    public boolean isOpaque();

    public void fetch(Envelope env, double scale, int actionType, int flags);

    public BaseSpatialFilter createSpatialSearchFilter(FeatureGeometry geom, Fields flds);
    public Cursor search(Envelope env, Fields fields);

}
