package com.esri.mo2.util;

import java.util.EventListener;
import java.util.EventObject;
import java.util.LinkedList;

/**
 * Serializes the dispatching of events on a single background thread.
 */
final class EventDispatcher implements Runnable {
	/**
	 * Here the entries are: EventMulticaster,
	 * EventListener then EventObject.
	 */
	private LinkedList queue = new LinkedList();
	/**
	 * These hold the request being fired so run can use them after takeNext has released the lock;
	 * run clears them after every firing.
	 */
	private EventMulticaster multicaster;
	private EventListener listener;
	private EventObject event;
	private Thread thread = null;
/**
 * Enqueues a firing request to be processed in the order received.
 */
synchronized void enqueue(EventMulticaster multicaster, EventListener listener, EventObject event) {
	ensureThread();
	// Each request takes three entries, in the order takeNext removes and casts them.
	queue.add(multicaster);
	queue.add(listener);
	queue.add(event);
	notify();
}
/**
 * Starts the dispatcher thread if it is not running.
 */
private void ensureThread() {
	if(thread==null || false == thread.isAlive()) {
		// Called under the enqueue lock; a new thread replaces one that has ended.
		thread = new Thread(this);
		thread.setName("Dispatcher" + thread.getName());
		thread.start();
	}
}
/**
 * Waits until a request is queued, then takes it off the queue.
 */
private synchronized void takeNext() {
	boolean loop = true;
	while (loop) {
		if (queue.size() != 0) {
			this.multicaster = (EventMulticaster)queue.remove(0);
			this.listener = (EventListener)queue.remove(0);
			this.event = (EventObject)queue.remove(0);
			loop = false;
		} else {
			try {
				// wait releases the lock so enqueue can add a request; an interrupt only leads to
				// a recheck of the queue.
				wait();
			} catch (InterruptedException ie) {
			}
		}
	}
}
public void run() {
	while (true) {
		try {
			takeNext();
			multicaster.fireListenerEvent(listener, event);
		} catch (Exception e) {
			// An exception from a listener is logged and the loop goes on, so later events still
			// fire.
			MessageCentre.get().log(this, e);
		}
		multicaster = null;
		listener = null;
		event = null;
	}
}
}
