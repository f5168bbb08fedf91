package com.esri.mo2.ui.lyt;

import java.util.EventListener;

/**
 * Interface for an object wishing to listen for being notified
 * of ruler visibility changes.
 * @see RulersVisibilityEvent
 */
public interface RulersVisibilityListener extends EventListener {

	/**
	 * Called on a ruler visibility change. e.isVisible() gives the new state.
	 */
	public void rulersVisibilityChanged( RulersVisibilityEvent e);

}
