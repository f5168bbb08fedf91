/*
 * Holds only a layer id, stored and returned as given.
 */
package com.esri.mo2.xml.aims.rr;

public class LayerElement {

    private String layerId;

    /*
     * Getters and setters
     */
    public String getLayerId() {
        return this.layerId;
    }

    public void setLayerId(String layerId) {
        this.layerId = layerId;
    }
}
