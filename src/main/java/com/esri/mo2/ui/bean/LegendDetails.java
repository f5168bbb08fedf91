package com.esri.mo2.ui.bean;

/**
 * The panel of a GroupLegend that lists the legends of the group layer's children.
 */
class LegendDetails extends LegendPanel
{
	private com.esri.mo2.map.dpy.Layer layer;

	LegendDetails(Toc toc)
	{
		super(toc);
	}

	void setLayer(com.esri.mo2.map.dpy.Layer layer)
	{
		this.layer = layer;
	}

	com.esri.mo2.map.dpy.Layer getParentLayer()
	{
		return layer;
	}
}
