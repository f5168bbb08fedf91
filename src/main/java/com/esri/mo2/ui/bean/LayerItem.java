/*
 * Wraps a LayerInfo, showing its name through toString and turning its type code into a word.
 */
package com.esri.mo2.ui.bean;

import com.esri.mo2.map.dpy.LayerInfo;

final class LayerItem {
    LayerInfo info;
    
    LayerItem(LayerInfo info) {
    	this.info = info;
    }
    
    public String toString() {
    	return info.getName();
    }
    
    String getTypeName() {
		switch(info.getType()) {
		case 0:
            return "point";
		case 1:
            return "line";
		case 2:
            return "polygon";
		case 3:
            return "image";
		// Codes outside 0 to 3 yield an empty string.
		default:
			return "";
		}
    }
}
