package com.esri.mo2.map.dpy;

import com.esri.mo2.util.EventMulticaster;

import java.util.EventListener;
import java.util.EventObject;

/**
 * This class supports the delivery of LayerEvents to
 * LayerListener objects.   
 * <br>Consult com.esri.mo2.util.EventMulticaster for more information on 
 * this class's role within the Java event model.
 * @see com.esri.mo2.util.EventMulticaster
 */
class LayerEventMulticaster extends EventMulticaster
{
	LayerEventMulticaster()
	{					
		// Layer events are not delivered asynchronously, so listeners see add, remove, move and
		// change in the order they are fired.
		setAsynchronous(false);
	}	
	
	/** Fires the specified LayerEvent object to the specified LayerListener object.
	 */
	protected void fireListenerEvent(EventListener el, EventObject evt)
	{
		LayerEvent event = (LayerEvent) evt;
		LayerListener l = (LayerListener) el;
		// IDs map 0 to add, 1 to move, 2 to remove and 3 to change; any other ID calls no listener
		// method.
		switch (event.getID())
		{
			case LayerEvent.ADD:
				l.add(event);					
				return;
			case LayerEvent.REMOVE:
				l.remove(event);					
				return;
			case LayerEvent.MOVE:
				l.move(event);					
				return;				
			case LayerEvent.CHANGE:				
				l.change(event);
		}
	}	
}
