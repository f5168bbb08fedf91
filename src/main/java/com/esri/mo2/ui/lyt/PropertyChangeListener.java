package com.esri.mo2.ui.lyt;

import java.util.EventListener;

/**
 * Interface for a object wishing to listen for the user selecting a layout element.
 * @see ElementEvent
 */
public interface PropertyChangeListener extends EventListener {

	/**
	 * Receives the change event; its source is the Component that fired it.
	 */
	public void elementSelected( PropertyChangeEvent e);

}
