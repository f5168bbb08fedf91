package com.esri.mo2.map.dpy;

import java.util.EventListener;

/**
 * Informs about <code>Layer</code> events. A listener may be subscribed to a <code>Layerset</code>.
 * 
 * @see Layerset
 * @see LayerEvent
 */

public interface LayerListener extends EventListener {
	/**
	 * Notified when a <code>Layer</code> is being added to a <code>Layerset</code>.
	 * 
	 * @param le An event object, which tells a listener of a <code>Layerset</code>'s <code>Layer</code> additions.
	 */
	void add(LayerEvent le);

	/**
	 * Notified when a <code>Layer</code> is being removed from a <code>Layerset</code>.
	 * 
	 * @param le An event object, which tells a listener of a <code>Layerset</code>'s <code>Layer</code> removals.
	 */
	void remove(LayerEvent le);

	/**
	 * Notified when a <code>Layer</code> is being moved within a <code>Layerset</code>.
	 * 
	 * @param le An event object, which tells a listener of a <code>Layerset</code>'s <code>Layer</code> moves.
	 */
	void move(LayerEvent le);

	/**
	 * Notified when a <code>Layer</code> changes.
	 * 
	 * @param le An event object, which tells a listener of a <code>Layer</code>'s changes.
	 */
	void change(LayerEvent le);
}
