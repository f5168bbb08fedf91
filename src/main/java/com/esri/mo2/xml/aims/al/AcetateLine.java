package com.esri.mo2.xml.aims.al;

/**
 * Line Element in a layout acetate.  Placeholder class...
 */

public class AcetateLine extends AcetateElement {
    
}
