package com.esri.mo2.map.img;

import java.awt.event.ActionListener;
import java.net.URL;

/**
 * An image fetched from an image server for a sub-layer snapshot.
 */
public interface ServerImage extends Image {

    public SubLayerSnapshot getSnapshot();

    public boolean isAvailable();

    public void load(URL url, ActionListener listener) throws Exception;

    public void flush();
}
