package com.esri.mo2.xml.aims.rr;

/**
 * GeocodeCount element for ArcXML.
 */

public class GcCountElement {

    /**
     * Defaults to 0; no sign check is made.
     */
    private int count;

    /**
     * Sets the count attribute.
     *
     * @param c An int attribute.
     */
    public void setCount(int c) {
        count = c;
    }

    /**
     * Returns the count attribute.
     *
     * @return int - count value int
     */
    public int getCount() {
        return count;
    }

}
