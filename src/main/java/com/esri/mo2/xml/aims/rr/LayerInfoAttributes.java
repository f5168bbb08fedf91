/*
 * Plain holder for a layer's descriptive attributes: id, type, name, scale limits and visibility,
 * each stored by a setter and returned by its getter.
 */
package com.esri.mo2.xml.aims.rr;

public class LayerInfoAttributes {
    
    private String id;
    private String type;
    /**
     * Both scale limits are kept as the strings given, not parsed into numbers, so callers must
     * convert them before comparing.
     */
    private String minscale;
    private String maxscale;
    private String name;
    /**
     * Stays false until setVisible is called.
     */
    private boolean visible;
    
    /** Creates a new instance of LayerInfoAttributes */
    public LayerInfoAttributes() {
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setMinscale(String minscale) {
        this.minscale = minscale;
    }

    public String getMinscale() {
        return this.minscale;
    }

    public void setMaxscale(String maxscale) {
        this.maxscale = maxscale;
    }

    public String getMaxscale() {
        return this.maxscale;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean getVisible() {
        return this.visible;
    }
}
