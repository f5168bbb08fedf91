package com.esri.mo2.xml.aims.shr;

/**
 * Coordinate system element for a spatial filter.
 */
public class FilterCoordSysElement extends BaseSysElement {
}
