/*
 * Plain holder for one layer's state on the map: its id, whether it is visible, and the query
 * applied to it, each stored by a setter and returned unchanged.
 */
package com.esri.mo2.xml.aims.rr;

import com.esri.mo2.xml.aims.conf.QueryElement;

/** Describes the state of a particular layer on the map
 */


public class LayerDefElement {

    private String id;
    /**
     * Stays false until setVisible is called.
     */
    private boolean visible;
    private QueryElement query;

    /*
     * Getters and setters
     */

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean getVisible() {
        return this.visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public QueryElement getQuery() {
        return this.query;
    }

    public void setQuery(QueryElement query) {
        this.query = query;
    }
}
