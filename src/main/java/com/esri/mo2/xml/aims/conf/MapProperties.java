/*
 * Carries a map's extents, unit code and coordinate system as a plain value holder: four separate
 * envelopes for the initial extent, extent limit, current extent and full extent, plus an int
 * unit, each stored and returned as given with no copying or validation.
 */
package com.esri.mo2.xml.aims.conf;

import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geom.Envelope;

public class MapProperties {
    private Envelope initialExtent;
    private Envelope extentLimit;
    private Envelope extent;
    private Envelope fullExtent;
    /**
     * Integer unit code; 0 until set.
     */
    private int units;

    private CoordinateSystem coordinateSystem;

    public Envelope getFullExtent() {
        return fullExtent;
    }

    public void setFullExtent(Envelope fullExtent) {
        this.fullExtent = fullExtent;
    }

    public Envelope getExtent() {
        return extent;
    }

    public void setExtent(Envelope extent) {
        this.extent = extent;
    }


    public Envelope getInitialExtent() {
        return initialExtent;
    }

    public void setInitialExtent(Envelope initialExtent) {
        this.initialExtent = initialExtent;
    }

    public Envelope getExtentLimit() {
        return extentLimit;
    }

    public void setExtentLimit(Envelope extentLimit) {
        this.extentLimit = extentLimit;
    }

    public int getUnits() {
        return units;
    }

    public void setUnits(int units) {
        this.units = units;
    }

    public CoordinateSystem getCoordinateSystem() {
        return coordinateSystem;
    }

    public void setCoordinateSystem(CoordinateSystem coordinateSystem) {
        this.coordinateSystem = coordinateSystem;
    }

}
