package com.esri.mo2.xml.aims.al;

/**
 * Point Element in a layout acetate.  Placeholder class...
 */

public class AcetatePoint extends AcetateElement {
    
}
