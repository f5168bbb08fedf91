package com.esri.mo2.xml.aims.rr;

import com.esri.mo2.xml.aims.conf.QueryElement;

/**
 * GetFeatures element for ArcXML.
 */
 
public class GetFeaturesElement {

    /**
     * Each child is stored as given and is null until set. Setting one does not clear the others.
     */
    private LayerElement layer;
    private SpatialQueryElement spatialQuery;
    private QueryElement query;

    /**
     * Returns the SpatialQuery element.
     *
     * @return SpatialQuery - query
     */
    public SpatialQueryElement getSpatialQuery() {
        return spatialQuery;
    }

    /**
     * Sets the SpatialQuery element.
     *
     * @param query A SpatialQuery.
     */
    public void setSpatialQuery(SpatialQueryElement query) {
        this.spatialQuery = query;
    }

    /**
     * Returns the Query element.
     *
     * @return Query - query
     */
    public QueryElement getQuery() {
        return query;
    }

    /**
     * Sets the Query element.
     *
     * @param query A Query.
     */
    public void setQuery(QueryElement query) {
        this.query = query;
    }

    /**
     * Returns the layer element.
     *
     * @return layer - the layer
     */
    public LayerElement getLayer() {
        return layer;
    }

    /**
     * Sets layer
     *
     * @param layer LayerElement to set.
     */
    public void setLayer(LayerElement layer) {
        this.layer = layer;
    }
}
