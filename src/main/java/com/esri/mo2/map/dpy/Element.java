package com.esri.mo2.map.dpy;

/**
 * Display-side element that can be placed into a GraphicsLayer.
 */
public interface Element extends com.esri.mo2.map.core.Element {

	/**
	 * Sets the layer that contains this element.
	 * 
	 * @param layer The <code>Layer</code> which is to contain the element
	 */
	public abstract void setLayer(GraphicsLayer layer);
}
