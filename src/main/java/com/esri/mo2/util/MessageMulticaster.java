package com.esri.mo2.util;

import java.util.EventListener;
import java.util.EventObject;

/**
 * Fires MessageEvents to MessageListeners.
 * Id 0 is reported as an exception, id 1 as a message.
 */
class MessageMulticaster extends EventMulticaster {
protected void fireListenerEvent(EventListener l, EventObject e) {
	MessageEvent me = (MessageEvent)e;
	MessageListener ml = (MessageListener)l;
	// Ids other than 0 and 1 are dropped. Wrong event or listener types throw ClassCastException.
	switch (me.getId()) {
	case MessageEvent.EXCEPTION:
		ml.exception(me);
		break;
	case MessageEvent.MESSAGE:
		ml.message(me);
		break;
	}
}
}
