package com.esri.mo2.map.img;

import com.esri.mo2.map.dpy.DatasetLayer;

import java.awt.Color;

/**
 * A layer that draws the images of an {@link ImageClass}.
 */
public interface ImageLayer extends DatasetLayer {

    public void setTransparency(double transparency);

    public double getTransparency();

    public void setTransparentColor(Color color);

    public Color getTransparentColor();
}
