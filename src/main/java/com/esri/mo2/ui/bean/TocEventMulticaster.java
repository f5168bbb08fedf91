/*
 * Dispatches each TocEvent to the TocListener method matching its ID, where FOCUS_GAINED and
 * FOCUS_LOST both go to focus.
 */
package com.esri.mo2.ui.bean;

import com.esri.mo2.util.EventMulticaster;

import java.util.EventListener;
import java.util.EventObject;

class TocEventMulticaster extends EventMulticaster 
{
	protected void fireListenerEvent(EventListener listener,EventObject event)
	{
		final TocEvent tocEvent = (TocEvent)event;
		final TocListener mapListener = (TocListener)listener;

		// When Map.branchFlag is zero, each case makes one call and stops. Otherwise control falls
		// through, so a CHECK event also reaches click, swatch, key and focus twice.
		switch (tocEvent.getID() )
		{
			case TocEvent.CHECK:
				mapListener.check(tocEvent);    if(Map.branchFlag==0) break;
			case TocEvent.CLICK: 
				mapListener.click(tocEvent);   if(Map.branchFlag==0) break;
			case TocEvent.SWATCH:				
				mapListener.swatch(tocEvent);	if(Map.branchFlag==0) break;
			case TocEvent.KEY:
				mapListener.key(tocEvent);		if(Map.branchFlag==0) break;
			case TocEvent.FOCUS_GAINED:
				mapListener.focus(tocEvent);		if(Map.branchFlag==0) break;
			case TocEvent.FOCUS_LOST:
				mapListener.focus(tocEvent);		break;
		}
	}
}
