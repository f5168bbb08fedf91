package com.esri.mo2.svr.map;

import com.esri.mo2.map.dpy.DisplayEvent;
import com.esri.mo2.map.dpy.DisplayListener;

import java.awt.AWTEventMulticaster;
import java.util.EventListener;

/**
 * Multicasting listener.
 */


class DisplayListenerMulticaster extends AWTEventMulticaster implements DisplayListener {


	/**
	 * Protected, so instances come only from addInternal.
	 */
	protected DisplayListenerMulticaster(EventListener a, EventListener b) {
		super(a, b);
	}

	/**
	 * If either argument is null, the other is returned unwrapped, so a single listener is never
	 * wrapped.
	 */
	protected static EventListener addInternal(EventListener a, EventListener b) {
		if (a == null)  return b;
		if (b == null)  return a;

		// Each event method calls a before b, so events reach the first argument's listeners
		// first.
		return new DisplayListenerMulticaster(a, b);
	}

	/**
	 * Adds DisplayListeners.
	 */
	public static DisplayListener add(DisplayListener a, DisplayListener b) {
		return (DisplayListener)addInternal(a, b);
	}

	/**
	 * Removes DisplayListeners.
	 */
	public static DisplayListener remove(DisplayListener a, DisplayListener b) {
		return (DisplayListener)removeInternal(a, b);
	}

	/**
	 * Removes a listener from this chain, rebuilding with this class's addInternal.
	 */
	protected EventListener remove(EventListener oldl) {
		if (oldl == a)  return b;
		if (oldl == b)  return a;
		EventListener a2 = removeInternal(a, oldl);
		EventListener b2 = removeInternal(b, oldl);
		if (a2 == a && b2 == b) {
			return this;
		}
		return addInternal(a2, b2);
	}

	/**
	 * Forwards the start of a display to both listeners.
	 */
	public void start(DisplayEvent event) {
		((DisplayListener)a).start(event);
		((DisplayListener)b).start(event);
	}

	/**
	 * The method called when drawing is complete.
	 */
	public void finish(DisplayEvent event) {
		((DisplayListener)a).finish(event);
		((DisplayListener)b).finish(event);
	}

	/**
	 * The method called when drawing is interrupted.
	 */
	public void cancel(DisplayEvent event) {
		((DisplayListener)a).cancel(event);
		((DisplayListener)b).cancel(event);
	}

	/**
	 * Forwards an extent event to both listeners.
	 */
	public void extent(DisplayEvent event) {
		((DisplayListener)a).extent(event);
		((DisplayListener)b).extent(event);
	}
}
