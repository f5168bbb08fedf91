/*
 * Wraps a LayerInfo so that toString returns the layer's name and getTypeName gives a word for its
 * geometry type.
 */
package com.esri.mo2.ui.bean;

import com.esri.mo2.map.dpy.LayerInfo;

final class LayerInfoItem
{
	LayerInfo layerInfo;

	LayerInfoItem(LayerInfo layerInfo)
	{
		super();
		this.layerInfo = layerInfo;
	}

	public String toString()
	{
		return layerInfo.getName();
	}
	
	String getTypeName()
	{
		// Type codes 0 to 3 map to words; any other code returns an empty string.
		switch(layerInfo.getType())
		{
			case 0: return "point";
			case 1: return "line";
			case 2: return "polygon";
			case 3: return "image";
		}
		return "";
	}
	
}
