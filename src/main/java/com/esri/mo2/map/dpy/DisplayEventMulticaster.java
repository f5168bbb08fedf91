/*
 * Routes each display event from the generic base multicaster to the listener method that matches
 * the event's ID.
 */
package com.esri.mo2.map.dpy;

import com.esri.mo2.util.EventMulticaster;

import java.util.EventListener;
import java.util.EventObject;

/**
 * Dispatches display events to display listeners.
 */

class DisplayEventMulticaster extends EventMulticaster
{
  protected void fireListenerEvent(EventListener listener, EventObject event)
  {
	// Both casts throw ClassCastException if the multicaster is handed a non-display event or
	// listener.
	DisplayEvent de = (DisplayEvent)event;
	DisplayListener dl = (DisplayListener)listener;

	// There is no default branch, so an event with any other ID reaches no listener method.
	switch ( de.getID() )
	{
		case DisplayEvent.START: // start
			dl.start(de);
			break;

		case DisplayEvent.CANCEL: // cancel
			dl.cancel(de);
			break;

		case DisplayEvent.FINISH: // finish
			dl.finish(de);
			break;
			
		case DisplayEvent.EXTENT: // extent
			dl.extent(de);
			break;
	}
  }
}
