package com.esri.mo2.xml.aims.rr;

/**
 * Feature element for ArcXML.
 */

public class FeatureElement {

    /**
     * Defaults to 0. GeocodeHelper numbers features by position and does not read this value.
     */
    private int featureId;
    /**
     * Stored by reference; null until set.
     */
    private FieldElement[] fields;

    /**
     * Sets the featureId attribute.
     *
     * @param id An int to set for featureId.
     */
    public void setFeatureid(int id) {
        featureId = id;
    }

    /**
     * Returns the featureId attribute.
     *
     * @return int - feature id
     */
    public int getFeatureid() {
        return featureId;
    }

    /**
     * Returns the fields attribute.
     *
     * @return FieldElement [] - fields element
     */
    public FieldElement[] getFields() {
        return fields;
    }

    /**
     * Sets fields attribute.
     *
     * @param fields A FieldElement [].
     */

    public void setFields(FieldElement[] fields) {
        this.fields = fields;
    }

}
