/*
 * Legend class that adds nothing to BaseLegendClass beyond its own type.
 */
package com.esri.mo2.xml.aims.conf;

import com.esri.mo2.map.draw.BaseLegendClass;

public class OtherClass extends BaseLegendClass {


    public OtherClass() {

    }

}
