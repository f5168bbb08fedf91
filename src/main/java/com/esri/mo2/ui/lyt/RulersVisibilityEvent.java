package com.esri.mo2.ui.lyt;

import java.util.EventObject;

/**
 * An event indicating the Rulers visibility has changed.
 */
public class RulersVisibilityEvent extends EventObject {
	private boolean visible;
	
	/**
	 * visible is the new ruler state. The source must be non-null.
	 */
	public RulersVisibilityEvent(Object source, boolean visible) {
		super( source);
				
		this.visible = visible;
	}

	/**
	 * Return the visible state of the rulers.
	 */
	public boolean isVisible() {
		return visible;
	}
}
