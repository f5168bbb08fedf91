package com.esri.mo2.xml.aims.rr;

/**
 * GetImage element for ArcXML.
 */

public class GetImageElement {

    /**
     * Stored by reference; null until setProperties is called.
     */
    private PropElement properties;

    /**
     * Returns the Properties element.
     *
     * @return Properties - the properties
     */
    public PropElement getProperties() {
        return properties;
    }

    /**
     * Sets the Properties element.
     *
     * @param properties A PropElement.
     */

    public void setProperties(PropElement properties) {
        this.properties = properties;
    }

}
