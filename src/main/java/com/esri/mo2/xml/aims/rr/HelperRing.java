package com.esri.mo2.xml.aims.rr;

import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.cs.geom.Ring;

/** This is also a helper class.  Don't use directly.
 * @exclude 
 */

public class HelperRing {

    /**
     * createBaseRing reads coords only when points is null.
     */
    private HelperCoords coords;
    /**
     * Interior rings of this outline; null means no holes, which createBasePolygon accepts.
     */
    private Ring[] holes;
    private Point[] points;

    public Ring[] getHoles() {
        return this.holes;
    }

    public void setHoles(Ring[] holes) {
        this.holes = holes;
    }

    /** Creates a new instance of HelperRing */
    public HelperRing() {
    }

    public HelperCoords getCoords() {
        return coords;
    }

    public Point[] getPoints() {
        return points;
    }

    public void setPoints(Point[] points) {
        this.points = points;
    }

    public void setCoords(HelperCoords coords) {
        this.coords = coords;
    }
}
