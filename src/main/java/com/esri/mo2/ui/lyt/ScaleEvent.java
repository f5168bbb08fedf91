package com.esri.mo2.ui.lyt;

import java.util.EventObject;

/**
 * An event indicating the layout scale has changed.
 */
public class ScaleEvent extends EventObject {
	private double scale;
	
	/**
	 * scale is the new layout scale. The source must be non-null.
	 */
	public ScaleEvent(Object source, double scale) {
		super( source);
		
		this.scale = scale;
	}

	/**
	 * Return the new layout scale.
	 */
	public double getScale() {
		return scale;
	}
}
