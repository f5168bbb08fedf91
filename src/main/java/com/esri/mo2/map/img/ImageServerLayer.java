/*
 * Joins group layer and dataset layer in one type, so one layer both holds the server's sub-layers
 * and stands for the server dataset.
 */
package com.esri.mo2.map.img;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.map.dpy.DatasetLayer;
import com.esri.mo2.map.dpy.GroupLayer;

import java.awt.Color;

/**
 * A group layer drawing the images of an image server, with one sub-layer per server layer.
 */
public interface ImageServerLayer extends GroupLayer, DatasetLayer {

    public void fetch(Envelope extent, double cellSize, int width, int height);

    public void reverse();

    public void setCanChange(boolean canChange);

    public boolean getCanChange();

    public void setCanChangeOnScale(boolean canChangeOnScale);

    public boolean getCanChangeOnScale();

    public void clear();

    /**
     * Captures which sub-layers exist and which are visible now, in the form a cache fetch takes.
     */
    public SubLayerSnapshot constructSubLayerSnapshot();

    public void setTransparency(double transparency);

    public double getTransparency();

    public void setTransparentColor(Color color);

    public Color getTransparentColor();
}
