package com.esri.mo2.map.img;

import com.esri.mo2.map.dpy.LayerInfo;

/**
 * The sub-layers of an image server layer and their visibility at one moment.
 */
public interface SubLayerSnapshot extends Cloneable {

    public Object clone();

    public ImageServerLayer getLayer();

    public int size();

    public LayerInfo getLayerInfo(int index);

    public boolean isVisible(int index);

    public boolean isSimilar(SubLayerSnapshot snapshot);
}
