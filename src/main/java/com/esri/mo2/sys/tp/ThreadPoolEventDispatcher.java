/*
 * Casts each event and listener to the thread pool types and calls the listener method for the
 * event's id. An id outside the four cases is dropped without any call.
 */
package com.esri.mo2.sys.tp;

import com.esri.mo2.util.EventMulticaster;

import java.util.EventListener;
import java.util.EventObject;

/**
 * Delivers ThreadPoolEvents to ThreadPoolListeners by the event id, on the pool thread that fires them.
 */
class ThreadPoolEventDispatcher extends EventMulticaster {
	ThreadPoolEventDispatcher() {
		setAsynchronous(false);
	}

	protected void fireListenerEvent(EventListener listener, EventObject evt) {
		// An event or listener of another type fails here with a ClassCastException.
		ThreadPoolEvent tpe = (ThreadPoolEvent) evt;
		ThreadPoolListener l = (ThreadPoolListener) listener;
		switch (tpe.getId()) {
			case ThreadPoolEvent.CREATED:
				l.created(tpe);
				break;
			case ThreadPoolEvent.DESTROYED:
				l.destroyed(tpe);
				break;
			case ThreadPoolEvent.STARTED:
				l.started(tpe);
				break;
			case ThreadPoolEvent.COMPLETED:
				l.completed(tpe);
				break;
		}
	}
}
