package com.esri.mo2.xml.aims.rr;

import com.esri.mo2.data.feat.BaseField;
import com.esri.mo2.xml.aims.conf.EnvelopeElement;

/**
 * FClass element for ArcXML.
 */

public class FClassElement {

    /**
     * Type code stored as given; no range is checked here.
     */
    private int type;
    /**
     * The array is stored and returned by reference, so later changes made by either side are
     * shared.
     */
    private BaseField[] fields;
    /**
     * Null until setExtent is called.
     */
    private EnvelopeElement extent;

    /**
     * Sets the FClass type.
     *
     * @param type An int for the FClass type.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns the FClass type.
     *
     * @return int - type int
     *
     */
    public int getType() {
        return type;
    }

    /**
     * Sets the fields attribute.
     *
     * @param fields A BaseField array.
     */
    public void setFields(BaseField[] fields) {
        this.fields = fields;
    }

    /**
     * Returns the fields element.
     *
     * @return fields - the fields of this feature class
     */
    public BaseField[] getFields() {
        return fields;
    }

    /**
     * Sets the extent attribute.
     *
     * @param extent An EnvelopeElement.
     */
    public void setExtent(EnvelopeElement extent) {
        this.extent = extent;
    }

    /**
     * Returns the extent attribute.
     *
     * @return EnvelopeElement - the extent
     */
    public EnvelopeElement getExtent() {
        return extent;
    }

}
