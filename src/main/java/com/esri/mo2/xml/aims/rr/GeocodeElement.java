package com.esri.mo2.xml.aims.rr;

/**
 * Geocode element for ArcXML.
 */
 
public class GeocodeElement {

    private GcCountElement gcCount;
    /**
     * GeocodeHelper turns a null array into an empty feature array.
     */
    private FeatureElement [] features;

    /**
     * Sets GcCount element.
     *
     * @param gcCount A gcCount
     */
    public void setGcCount(GcCountElement gcCount) {
        this.gcCount = gcCount;
    }

    public GcCountElement getGcCount() {
        return gcCount;
    }

    /**
     * Returns the feature element.
     *
     * @return feature - the feature
     */
    public FeatureElement[] getFeatures() {
        return features;
    }
    /**
     * Sets features
     *
     * @param features FeatureElements [] to set.
     */
    public void setFeatures(FeatureElement[] features) {
        this.features = features;
    }
}
