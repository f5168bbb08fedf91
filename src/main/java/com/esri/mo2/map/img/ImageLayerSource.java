package com.esri.mo2.map.img;

import com.esri.mo2.map.dpy.LayerInfo;
import com.esri.mo2.map.dpy.LayerSource;

import java.io.IOException;
import java.net.URL;

/**
 * The layer source of an image server: its sub-layers and the URL of each tile's image.
 */
public interface ImageLayerSource extends LayerSource {

    public int getNumSubLayers();

    public LayerInfo getSubLayerInfo(int layerNum);

    public void reconstructLayer(SubLayerSnapshot snapshot);

    public void populateGroupLayer(ImageServerLayer group);

    public int getCacheLimit();

    public URL getImageURL(Tile tile) throws IOException;
}
