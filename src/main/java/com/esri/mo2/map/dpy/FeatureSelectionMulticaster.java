package com.esri.mo2.map.dpy;

import com.esri.mo2.util.EventMulticaster;

import java.util.EventListener;
import java.util.EventObject;

/**
 * This class supports the delivery of FeatureSelectionEvents to
 * FeatureSelectionListener objects.<br>
 * Consult com.esri.mo2.util.EventMulticaster for more
 * information on this class's role within the Java event model.
 * @see com.esri.mo2.util.EventMulticaster
 */
class FeatureSelectionMulticaster extends EventMulticaster
{
	protected void fireListenerEvent(EventListener el, EventObject evt)
	{
		FeatureSelectionEvent event = (FeatureSelectionEvent) evt;
		FeatureSelectionListener l = (FeatureSelectionListener) el;
		// ID 0 goes to selected and ID 1 to cleared; any other ID reaches no listener method and
		// is dropped silently.
		switch (event.getID())
		{
			case FeatureSelectionEvent.FEATURESELECTED:
				l.selected(event);					
				return;
			case FeatureSelectionEvent.FEATURECLEARED:
				l.cleared(event);					
				break;				
		}		
	}	
}
