package com.esri.mo2.xml.aims.rr;

import com.esri.mo2.cs.geom.Point;

/**
 * Holds coordinate text as given; getPoints does not parse it.
 */
public class HelperCoords {

    private String coords;

    /**
     * Returns the coords String.
     *
     * @return coords string
     */
    public String getCoords() {
        return coords;
    }

    /**
     * Sets coords string.
     *
     * @param points A string to set.
     */
    public void setCoords(String points) {
        this.coords = points;
    }

    /**
     * Not implemented; always returns null.
     *
     * @return null
     */
    public Point[] getPoints() {
        return null;
    }

}
