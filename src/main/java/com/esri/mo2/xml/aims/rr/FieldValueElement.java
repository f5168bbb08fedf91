package com.esri.mo2.xml.aims.rr;

import com.esri.mo2.cs.geom.Point;

/**
 * FieldValue element for ArcXML.
 */

public class FieldValueElement {

    /**
     * GeocodeHelper uses valueString when it is not null and falls back to point only when it is
     * null.
     */
    private String valueString = null;
    private Point point = null;

    /**
     * Returns the point attribute.
     *
     * @return Point base
     */
    public Point getPoint() {
        return point;
    }

    /**
     * Sets the point attribute.
     *
     * @param point A Point.
     */
    public void setPoint(Point point) {
        this.point = point;
    }

    /**
     * Returns the value attribute.
     *
     * @return String value
     */
    public String getValueString() {
        return valueString;
    }

    /**
     * Sets the value attribute.
     *
     * @param val A String.
     */

    public void setValueString(String val) {
        valueString = val;
    }
}
