package com.esri.mo2.xml.aims.rr;

import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.util.BaseUtil;

/** This holds the parameters of a spatial query
 */

public class SpatialQueryElement {

    private String subFields = null;

    private SpatialFilterElement spatialFilter;
    private String accuracy;

    /** Creates a new instance of SpatialQueryElement */
    public SpatialQueryElement(double accuracy, Fields customFields, String outfield) {
        // Builds a space-separated field list of the custom field names in order, then outfield if
        // it is not among them; fields A and B with outfield ID give "A B ID", with outfield B
        // give "A B".
        if (customFields != null) {
            if (customFields.getNumFields() > 0) {
                subFields = customFields.getField(0).getName();
                for (int i = 1; i < customFields.getNumFields(); i++) {
                    subFields += (" " + customFields.getField(i).getName());
                }
                if (-1 == customFields.findField(outfield)) {
                    subFields += (" " + outfield);
                }
            } else {
                // With no custom fields the list is just outfield, which may itself be null.
                subFields = outfield;
            }
        } else {
            subFields = outfield;
        }

        // Accuracy is kept only in its string form.
        this.accuracy = BaseUtil.doubleToString(accuracy);
    }
    
    /**
     * Getter for property spatialFilter.
     * @return Value of property spatialFilter.
     */
    public SpatialFilterElement getSpatialFilter() {
        return this.spatialFilter;
    }
    
    /**
     * Setter for property spatialFilter.
     * @param spatialFilter New value of property spatialFilter.
     */
    public void setSpatialFilter(SpatialFilterElement spatialFilter) {
        this.spatialFilter = spatialFilter;
    }
    
    /**
     * Getter for property subFields.
     * @return Value of property subFields.
     */
    public String getSubFields() {
        return this.subFields;
    }
    
    public String getAccuracy() {
        return this.accuracy;
    }
}
