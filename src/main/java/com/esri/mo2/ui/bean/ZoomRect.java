package com.esri.mo2.ui.bean;

public abstract class ZoomRect extends RubberBandTool 
{
	/**
	 * Applies only to clicks without a drag. ZoomIn divides the extent by this factor and ZoomOut
	 * multiplies it.
	 */
	private double defaultZoomFactor = 1.5;

	public ZoomRect() { super(); }
	
	/**
	 * If a zoom window is instaniated with only a mouse click (no drag), then
	 * an enveloped around this click is created using the default zoom size.
	 * This factor must be greater than 1.0 as it is applied to the map's current
	 * extent to create this envelope. The newly created envelop is then centered
	 * on the point clicked.
	 */
	public void setDefaultZoomFactor(double factor)
	{
		// Values of 1.0 or less are ignored and the current factor is kept.
		if(factor > 1.0)
			defaultZoomFactor = factor;
	}
	
	public double getDefaultZoomFactor()
	{
		return defaultZoomFactor;
	}
}
