package com.esri.mo2.map.dpy;

import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.map.lbl.LabelEngine;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.RenderingHints;

/**
 * Manages the map, label and selection displays of a map.
 * 
 * @see Layerset
 */

public interface DisplayManager {
	/**
	 * Sets the coordinate system of the map.
	 * 
	 * @param cs The coordinate system to use.
	 */

	void setCoordinateSystem(CoordinateSystem cs);

	/**
	 * Returns the coordinate system of the map.
	 */

	CoordinateSystem getCoordinateSystem();

	/**
	 * Sets the map unit.
	 */

	void setMapUnit(int mapUnit);

	/**
	 * Returns the map unit.
	 */

	int getMapUnit();

	/**
	 * Returns the map display.
	 */

	Display getMapDisplay();

	/**
	 * Returns the <code>Layerset</code> of the map.
	 */

	Layerset getLayerset();

	/**
	 * Returns the label display.
	 */

	Display getLabelDisplay();

	/**
	 * Returns the label engine.
	 */

	LabelEngine getLabelEngine();

	/**
	 * Returns the selection display.
	 */

	Display getSelectionDisplay();

	/**
	 * Sets the extent of the current view.
	 * 
	 * @see #getExtent
	 */

	boolean setExtent(Envelope extent);

	/**
	 * Returns the extent of the current view.
	 * 
	 * @see #setExtent
	 */

	Envelope getExtent();

	/**
	 * Sets the extent limit of the DisplayManager.
	 * 
	 * @see #setExtent
	 */

	void setExtentLimit(Envelope extentLimit);

	/**
	 * Returns the extent limit of the DisplayManager.
	 * 
	 * @see #getExtent
	 */
	Envelope getExtentLimit();

	/**
	 * Sets the size of the displays.
	 * 
	 * @param width The width in pixels of the component on which to display the map
	 * @param height The height in pixels of the component on which to display the map
	 */

	boolean setSize(int width, int height);

	/**
	 * Returns the size of the displays as <code>Dimension</code>.
	 */

	Dimension getSize();

	/**
	 * Redraws the given region.
	 */

	void redraw(Envelope vacatedRegion);

	/**
	 * Redraws the displays.
	 */

	void redraw();

	/**
	 * Adds a display listener.
	 */

	void addDisplayListener(DisplayListener listener);

	/**
	 * Removes a display listener.
	 */

	void removeDisplayListener(DisplayListener listener);

	/**
	 * Returns the Java 2D rendering hints used in this <code>Display</code> object.
	 */
	RenderingHints getRenderingHints();

	/**
	 * Sets the Java 2D rendering hints used in this <code>Display</code> object.
	 */
	void setRenderingHints(RenderingHints rh);

	/**
	 * Draws the image on the given graphic object.
	 * 
	 * @param g The graphics object on which to draw the image.
	 * @param srcX1 Upper left X pixel coordinate on which to create clipping for the image.
	 * @param srcY1 Upper left Y pixel coordinate on which to create clipping for the image.
	 * @param srcX2 Lower right X pixel coordinate on which to create clipping for the image.
	 * @param srcY2 Lower right Y pixel coordinate on which to create clipping for the image.
	 */
	void draw(Graphics g, int srcX1, int srcY1, int srcX2, int srcY2);

	/**
	 * Returns the previous map extent.
	 */
	public Envelope getPreviousExtent();

	/**
	 * Returns true if the display was cancelled, false otherwise.
	 */
	public boolean isCancelled();

}
