package com.esri.mo2.xml.aims.al;

/**
 * Polygon Element in a layout acetate.  Placeholder class...
 */

public class AcetatePolygon extends AcetateElement {
    
}
