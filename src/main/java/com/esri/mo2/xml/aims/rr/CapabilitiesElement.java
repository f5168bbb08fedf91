package com.esri.mo2.xml.aims.rr;

/**
 * Capabilities element for ArcXML.
 */

public class CapabilitiesElement {

    /**
     * Raw attribute text, stored as given; it is null until set.
     */
    private String forbiddenTags;

    /**
     * Returns the forbiddenTags attribute.
     *
     * @return String - forbiddenTags String
     */
    public String getForbiddenTags() {
        return forbiddenTags;
    }

    /**
     * Sets the forbiddenTags attribute.
     *
     * @param tags A String for forbiddenTags.
     */
    public void setForbiddenTags(String tags) {
        forbiddenTags = tags;
    }

}
