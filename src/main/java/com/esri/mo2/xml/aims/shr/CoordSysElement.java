package com.esri.mo2.xml.aims.shr;

/**
 * Coordinate system element.
 */
public class CoordSysElement extends BaseSysElement {
}
