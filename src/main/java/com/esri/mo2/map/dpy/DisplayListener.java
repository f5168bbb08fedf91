package com.esri.mo2.map.dpy;

import java.util.EventListener;

/**
 * Listens to the state changes of a map display.
 * 
 * @see DisplayEvent
 * @see DisplayEventMulticaster
 */

public interface DisplayListener extends EventListener {
	/**
	 * Called when drawing the display starts.
	 * 
	 * @param e The event describing the display state change.
	 */
	void start(DisplayEvent e);

	/**
	 * Called when drawing the display was cancelled before it finished.
	 * 
	 * @param e The event describing the display state change.
	 */
	void cancel(DisplayEvent e);

	/**
	 * Called when drawing the display has finished.
	 * 
	 * @param e The event describing the display state change.
	 */
	void finish(DisplayEvent e);

	/**
	 * Called when the extent of the display has changed.
	 * 
	 * @param e The event describing the display state change.
	 */
	void extent(DisplayEvent e);
}
