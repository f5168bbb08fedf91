package com.esri.mo2.xml.aims.shr;

/**
 * Coordinate system element for features.
 */
public class FeatureCoordSysElement extends BaseSysElement {
}
