package com.esri.mo2.xml.aims.conf;

import java.awt.Color;

/**
 * Holds image properties: transparency and transparent color.
 */
public class ImagePropertiesElement {
	
	/**
	 * Transparency defaults to 0.0 and transcolor to null until set. No range is checked on
	 * transparency.
	 */
	private double transparency;
	private Color transcolor;
	
	/**
	 * Sets transparency value.
	 * @param value	The value to which transparency is to be set.
	 */
	public void setTransparency(double value) {
		transparency = value;
	}
	
	/**
	 * @return	A double representing transparency value.
	 */
	public double getTransparency() {
		return transparency;
	}
	
	/**
	 * Sets transparent color in the image.
	 * @param value	The value to which transparent color value is set.
	 */
	public void setTranscolor(Color value) {
		transcolor = value;
	}
	
	/**
	 * @return	A {@link java.awt.Color Color} object representing a transparent color value.
	 */
	public Color getTranscolor() {
		return transcolor;
	}
}
