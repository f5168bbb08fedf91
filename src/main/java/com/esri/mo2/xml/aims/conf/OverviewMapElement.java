/*
 * Holds the settings of an overview map, namely background, frame fill and frame outline colours,
 * a zoom factor and the layer definitions to draw, each stored and returned unchanged without
 * validation.
 */
package com.esri.mo2.xml.aims.conf;

import com.esri.mo2.xml.aims.rr.LayerDefElement;

public class OverviewMapElement {
    private java.awt.Color backgroundColor;
    private java.awt.Color framefillColor;
    private java.awt.Color frameoutlineColor;
    /**
     * Defaults to 0.0 until set; no range is enforced.
     */
    private double zoomfactor;
    /**
     * Layer definitions drawn in the overview; null until set.
     */
    private LayerDefElement[] layerDefs;

    public OverviewMapElement() {
    }

    public void setBackgroundColor(java.awt.Color backgroundClr) {
        this.backgroundColor = backgroundClr;
    }

    public java.awt.Color getBackgroundColor() {
        return backgroundColor;
    }

    public void setFramefillColor(java.awt.Color framefillClr) {
        this.framefillColor = framefillClr;
    }

    public java.awt.Color getFramefillColor() {
        return framefillColor;
    }

    public void setFrameoutlineColor(java.awt.Color outlineClr) {
        this.frameoutlineColor = outlineClr;
    }

    public java.awt.Color getFrameoutlineColor() {
        return frameoutlineColor;
    }

    public void setZoomfactor(double zoomfactor) {
        this.zoomfactor = zoomfactor;
    }

    public double getZoomfactor() {
        return zoomfactor;
    }

    public LayerDefElement[] getLayerDefs() {
        return layerDefs;
    }

    public void setLayerDefs(LayerDefElement[] layerDefs) {
        this.layerDefs = layerDefs;
    }
}
