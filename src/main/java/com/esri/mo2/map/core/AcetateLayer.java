/*
 * Declares an overlay that holds a Layer, is bound to a Map, and draws itself.
 */
package com.esri.mo2.map.core;

import com.esri.mo2.map.dpy.Layer;

public interface AcetateLayer
{
	public void setLayer(Layer layer);
	public Layer getLayer();
	public void setMap(Map map);
	public void draw();
}
