package com.esri.mo2.map.img;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.QueryFilter;

import java.awt.Dimension;

/**
 * A dataset that fetches map images from a server, tile by tile, through its cache.
 */
public interface ImageServer extends ImageClass {

    public Cache getCache();

    public ImageLayerSource getImageLayerSource();

    public void setImageLayerSource(ImageLayerSource layerSource);

    public Cursor searchDirect(QueryFilter filter);

    public Tile queryTile(Envelope displayArea, Dimension size, SubLayerSnapshot snapshot);

    public void retrieve(Tile tile);
}
