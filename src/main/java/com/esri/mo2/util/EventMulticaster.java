package com.esri.mo2.util;

import java.lang.ref.WeakReference;
import java.util.EventListener;
import java.util.EventObject;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * Iteratively dispatches events to event listeners. Unless asynchronous
 * dispatch is enabled, each event listener method is executed in the context
 * of the same thread that the event dispatch method is called within.
 */
public abstract class EventMulticaster{

    public EventMulticaster(){}

    /**
	 * Reports whether the event object is dispatched asynchronously to the
	 * listeners.
	 */
    public boolean isAsynchronous(){
        return asynchronous;
    }
    
    /**
	 * Sets the event dispatch mode. Setting this false ensures that the event
	 * listeners are handling events inline with the caller. Setting this
	 * true ensures that the event listeners handle events in a seperate
	 * thread(s).
	 * 
	 * @param value
	 */
    public void setAsynchronous(boolean value){
        asynchronous = value;
    }
    
    /**
	 * Returns the list of listeners for this dispatcher. The caller must
	 * synchronise on the listener list and handle automatic removal of empty
	 * (garbage collected) WeakReference objects.
	 */
    private final LinkedList getListenerList(){
        // Created lazily. Callers already hold this object's lock.
        if(listeners == null){
            listeners = new LinkedList();
        }
        return listeners;
    }
    
    /**
	 * Returns the internal asynchronous event dispatcher.
	 */
    private static final EventDispatcher getDispatcher(){
        // A single dispatcher is shared by all multicasters and created on the first asynchronous
        // fire.
        if(dispatcher == null){
            dispatcher = new EventDispatcher();
        }
        return dispatcher;
    }
    
    /**
	 * Registers an event listener on the dispatcher. Duplicate listeners will
	 * be added. Note that only a weak reference to the listener is stored.
	 */
    public synchronized void add(EventListener listener){
        // Only a weak reference is kept. A listener with no other strong reference may be
        // collected and then silently gets no events. Adding a listener twice delivers each event
        // to it twice.
        WeakReference ref = new WeakReference(listener);
        getListenerList().add(ref);
    }
    
    /**
	 * Returns an array containing the current event listeners. This array may
	 * therefore be traversed safely. The usual pattern for using this array is:
	 * 
	 * <pre>
	 *  EventListener[] list = dispatcher.getListeners();
	 *  for( int i = 0; i &lt; list.length; i++)
	 *  ((SomeOtherEventListener)list[i]).someOtherEventHandler();
	 * 
	 * </pre>
	 */
    public synchronized EventListener[] getListeners(){
        // Returns a snapshot in registration order. Collected references are skipped here but not
        // removed.
        LinkedList listeners = getListenerList();
        LinkedList list = new LinkedList();
        Iterator iter = listeners.iterator();
        while(iter.hasNext()){
            WeakReference r = (WeakReference) iter.next();
            EventListener l = (EventListener) r.get();
            if(l != null){
                list.add(l);
            }
        }
        return (EventListener[]) list.toArray(new EventListener[list.size()]);
    }
    
    /**
	 * Fires an event to all listeners, asynchronously if so configured.
	 * Listeners that have been garbage collected are removed.
	 * 
	 * @param eo
	 */
    public synchronized void fireEvent(EventObject eo){
        // Delivery follows registration order. The lock is held throughout, so in synchronous mode
        // each listener runs while other threads are kept out of add, getListeners and fireEvent.
        ListIterator iter = getListenerList().listIterator();
        while(iter.hasNext()){
            WeakReference r = (WeakReference) iter.next();
            EventListener l = (EventListener) r.get();
            if(l == null){
                iter.remove();  //remove missing event listener
            } else{
                if(isAsynchronous()){
                    getDispatcher().enqueue( this, l, eo );
                } else{
                    fireListenerEvent( l, eo );
                }
            }
        }
    }
    /**
     * Abstract method to actually fire the event, so anonymous subclasses can deliver their own event.
     *
     * @param l
     * @param e
     */
    protected abstract void fireListenerEvent(EventListener l, EventObject e);
    
    private LinkedList listeners;
    /**
     * Dispatch is asynchronous unless setAsynchronous(false) is called.
     */
    private boolean asynchronous = true;
    private static EventDispatcher dispatcher;
    
}
