/*
 * Abstract extension base that remembers the layer it is attached to and, when its capability type
 * is non-negative, sets that capability's availability on the layer; clone gives a shallow copy
 * sharing the layer.
 */
package com.esri.mo2.map.dpy;

public abstract class BaseLayerExtension implements LayerExtension {
	public void setLayer(Layer lyr) { 
		layer = lyr; 
		int capType = getLayerCapabilityType();
		if (capType >= 0) 
			lyr.getCapabilities().setCapabilityAvailable(LayerCapabilities.getCapabilityName(capType), getLayerCapabilityAvailable());
	}
	
	public Layer getLayer() { return layer; }
	
	
	/**
		@return a clone of this instance.
	*/
	public Object clone() {
		BaseLayerExtension result = null;
		try { result = (BaseLayerExtension) super.clone(); }
		catch (CloneNotSupportedException e) { /*ignore*/ }
		return result;
	}

	private Layer layer;
}
