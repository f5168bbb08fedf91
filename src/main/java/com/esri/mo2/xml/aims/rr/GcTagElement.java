package com.esri.mo2.xml.aims.rr;

/**
 * Tagging element for ArcXML.
 */

public class GcTagElement {

    /**
     * Both values are stored as given and stay null until set.
     */
    private String id;
    private String value;

    /**
     * Sets the ID.
     *
     * @param ID A String for the ID.
     */
    public void setId(String ID) {
        id = ID;
    }

    /**
     * Returns the Tagging ID.
     *
     * @return String - ID value String
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the value.
     *
     * @param val A String for the value.
     */
    public void setValue(String val) {
        value = val;
    }

    /**
     * Returns the value.
     *
     * @return String - value String
     *
     */
    public String getValue() {
        return value;
    }

}
