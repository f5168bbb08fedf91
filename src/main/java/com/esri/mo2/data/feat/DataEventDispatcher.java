/*
 * Each DataEvent is handed to the DataListener callback that matches its numeric ID, and the
 * constructor turns on asynchronous delivery. fireListenerEvent casts the event and listener, then
 * picks one callback.
 */
package com.esri.mo2.data.feat;

import com.esri.mo2.util.EventMulticaster;

import java.util.EventListener;
import java.util.EventObject;

class DataEventDispatcher extends EventMulticaster {
	DataEventDispatcher() {
		setAsynchronous(true);
	}
	
	protected void fireListenerEvent(EventListener listener, EventObject evt) {
		DataEvent dataEvt = (DataEvent) evt;
		DataListener dl = (DataListener)listener;
      //IDs- 1 Begun, 2 New data, 3 Completed, 4 Cancelled, 5 Grouped
		
		switch (dataEvt.getID()) {
			case 1:
				dl.begun(dataEvt);
				break;
			case 2:
				dl.newData(dataEvt);
				break;
			case 3:
				dl.completed(dataEvt);
				break;
			case 4:
				dl.cancelled(dataEvt);
				break;
         case 5:
             dl.grouped(dataEvt);
             break;
         // IDs outside 1 to 5 match no case and reach no callback.
         default:
         
		}//end switch
	}
	
}
