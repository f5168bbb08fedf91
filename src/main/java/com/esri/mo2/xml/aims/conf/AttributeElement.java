package com.esri.mo2.xml.aims.conf;

/**
 * An XML property value pair.
 */

public class AttributeElement {

    /**
     * Name and value start null and are stored as given, with no trimming or escaping.
     */
    private String name;
    private String value;



    /**
     * Get the name of attribute.
     * @return       name.
     */
    public String getName() {

        return name;

    }


    /**
     * Set the name of attribute.
     * @param   n       name.
     */
    public void setName(String n) {

        name = n;

    }


    /**
     * Get the value of attribute.
     * @return       value.
     */
    public String getValue() {

        return value;

    }


    /**
     * Set the value of attribute.
     * @param   v       value.
     */
    public void setValue(String v) {

        value = v;

    }


}
