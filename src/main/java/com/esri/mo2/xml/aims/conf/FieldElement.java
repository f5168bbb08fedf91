package com.esri.mo2.xml.aims.conf;

import com.esri.mo2.data.feat.BaseField;
import com.esri.mo2.data.feat.Field;

/**
 * Defines a field. The persistent version of Field objects.
 */

public class FieldElement {

    /**
     * Type, size and precision default to 0 until set. ExtensionHelper fills size from a field's
     * display size.
     */
    private String name;
    private int type;
    private int size;
    private int precision;



    /**
     * Returns a field whose values are defined by this field element.
     * @return A field whose values are defined by this field element. 
     * @see com.esri.mo2.data.feat.Field
     */
    public Field createField() {

        // Builds a new BaseField on every call, passing the stored values without any check. An
        // unset element gives a null name and zero type, size and precision.
        return new BaseField(getName(), getType(), getSize(), getPrecision());

    }



    /**setType
     * Set the type for the field element.
     * @param   value       type.
     */
    public void setType(int value) {

        type = value;

    }



    /**getType
     * Get the type of the field element.
     * @return       type.
     */
    public int getType() {

        return type;

    }



    /**setName
     * Set the name for the field element.
     * @param   value       name.
     */
    public void setName(String value) {

        name = value;

    }



    /**getName
     * Get the name of the field element.
     * @return       name.
     */
    public String getName() {

        return name;

    }



    /**setSize
     * Set the size for the field element.
     * @param   value       size.
     */
    public void setSize(int value) {

        size = value;

    }



    /**getSize
     * Get the size of the field element.
     * @return       The size.
     */
    public int getSize() {

        return size;

    }



    /**setPrecision
     * Set the precision for the field element.
     * @param   value       precision.
     */
    public void setPrecision(int value) {

        precision = value;

    }



    /**getPrecision
     * Get the  precison of the field element.
     * @return       The precision.
     */
    public int getPrecision() {

        return precision;

    }


}
