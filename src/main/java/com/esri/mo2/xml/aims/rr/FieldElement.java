package com.esri.mo2.xml.aims.rr;

import com.esri.mo2.data.feat.BaseField;
import com.esri.mo2.data.feat.Field;

/**
 * Field element for ArcXML.
 */

public class FieldElement {

    /**
     * Package-private, so code in this package can set it without calling setFieldValue.
     */
    FieldValueElement fieldValue;
    private String name;
    private int type;
    private int size;
    private int precision;

    /**
     * Builds a new BaseField from name, type, size and precision; fieldValue is not used. Unset
     * ints reach BaseField as 0, and an unset name reaches it as null.
     */
    public Field createField() {
        return new BaseField(getName(), getType(), getSize(), getPrecision());
    }

    /**
     * Sets the fieldtype attribute.
     *
     * @param type An int to set for fieldtype.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns the fieldtype attribute.
     *
     * @return int - field type
     */
    public int getType() {
        return type;
    }

    /**
     * Sets fieldName attribute.
     *
     * @param name A String for fieldName.
     */

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the fieldName attribute.
     *
     * @return String - fieldName String
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the length attribute.
     *
     * @param size An int for length.
     */
    public void setSize(int size) {
        this.size = size;
    }

    /**
     * Returns the length attribute.
     *
     * @return int - length
     */
    public int getSize() {
        return size;
    }

    /**
     * Sets precision attribute.
     *
     * @param precision of a field
     */

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    /**
     * Returns the precision attribute.
     *
     * @return int - precision int
     */
    public int getPrecision() {
        return precision;
    }

    /**
     * Returns the FieldValue element.
     *
     * @return FieldValue - the FieldValue
     */
    public FieldValueElement getFieldValue() {
        return fieldValue;
    }

    /**
     * Sets the FieldValue element.
     *
     * @param valueElement A FieldValueElement.
     */
    public void setFieldValue(FieldValueElement valueElement) {
        fieldValue = valueElement;
    }

}
