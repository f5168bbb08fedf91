package com.esri.mo2.ui.lyt;

import java.util.EventListener;

/**
 * Interface for an object wishing to listen for being notified
 * of  layout scale changed.
 * @see ScaleEvent
 */
public interface ScaleListener extends EventListener {

	/**
	 * Called on a layout scale change. e.getScale() gives the new value.
	 */
	public void scaleChanged( ScaleEvent e);

}
