/*
 * Spatial filter that keeps a display area and takes its scale from that area's inverse transform
 * when set.
 */
package com.esri.mo2.map.dpy;

import com.esri.mo2.data.feat.BaseSpatialFilter;

public class BaseMapFilter extends BaseSpatialFilter implements MapFilter {
	
	public void setDisplayArea(DisplayArea area) { 
		displayArea = area;
		setScale(displayArea.getInverseTransform().getScale());
	}
	public DisplayArea getDisplayArea() { return displayArea; }
	
	private DisplayArea displayArea;
}
