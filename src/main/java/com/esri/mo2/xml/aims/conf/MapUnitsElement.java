/*
 * Holds the map units string read from the project file, stored and returned unchanged.
 */
package com.esri.mo2.xml.aims.conf;

public class MapUnitsElement {


    private String mapUnits;

    public void setMapUnits(String unit) {
        this.mapUnits = unit;
    }

    public String getMapUnits() {
        return mapUnits;
    }
}
