package com.esri.mo2.ui.bean;

import com.esri.mo2.util.EventMulticaster;

import java.util.EventListener;
import java.util.EventObject;

class PickEventMulticaster extends EventMulticaster 
{
	PickEventMulticaster()
	{
		// Pick events are delivered on the thread of the click, the event thread, so listeners
		// such as the identify results dialog update their windows there.
		setAsynchronous(false);
	}

	protected void fireListenerEvent(EventListener listener,EventObject event)
	{
		final PickEvent mapEvent = (PickEvent)event;
		final PickListener mapListener = (PickListener)listener;

		// When Map.branchFlag is 0, each id reaches one method: 0 beginPick, 1 foundData, 2
		// endPick. Other ids are ignored.
		switch(mapEvent.getId())
		{
			case PickEvent.BEGIN:
				mapListener.beginPick(mapEvent); if(Map.branchFlag==0) break;
			case PickEvent.DATA:
				mapListener.foundData(mapEvent);  if(Map.branchFlag==0) break;
			case PickEvent.END:
				mapListener.endPick(mapEvent); break;
		}
	}
}
