package com.esri.mo2.xml.aims.al;

/**
 * Object Element in a layout acetate.  Placeholder class...
 */

public class ObjectElement {
    
}
