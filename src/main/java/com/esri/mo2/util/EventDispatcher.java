/*
 * Delivers events to listeners on a background daemon thread, one at a time and in the order they
 * were queued. Callers pass a multicaster, listener and event to enqueue, which starts a worker if
 * none is alive and wakes it. The worker's run loop takes the next triple through dequeue, which
 * blocks while the queue is empty, then hands it to the multicaster.
 */
package com.esri.mo2.util;

import java.util.EventListener;
import java.util.EventObject;
import java.util.LinkedList;

final class EventDispatcher
  implements Runnable
{
  /**
   * Flat list of triples in the order multicaster, listener, event; entries are added and removed
   * three at a time under this object's lock, so a triple is never split.
   */
  private LinkedList queue = new LinkedList();

  private EventMulticaster multicaster;
  private EventListener listener;
  private EventObject event;
  private Thread thread = null;

  synchronized void enqueue(EventMulticaster m, EventListener l, EventObject e)
  {
    // Starts a new worker when none has been started or the previous one is no longer alive.
    ensureThread();
    queue.add(m);
    queue.add(l);
    queue.add(e);
    notify();
  }

  private void ensureThread()
  {
    boolean threadIsAlive = ((thread != null) && (true == thread.isAlive()));
    if (!threadIsAlive)
    {
      thread = new Thread(this);
      // Prefixes the default name, so for example "Thread-3" becomes "DispatcherThread-3".
      thread.setName("Dispatcher" + thread.getName());
      // A daemon thread does not keep the JVM running while it waits for events.
      thread.setDaemon(true);
      thread.start();
    }
  }

  private synchronized void dequeue()
  {
    boolean canProceed = false;

    do
    {
      if (queue.size() != 0)
      {
        multicaster = (EventMulticaster)(queue.remove(0));
        listener = (EventListener)(queue.remove(0));
        event = (EventObject)(queue.remove(0));
        canProceed = true;
      } else {
        try {
          wait();
        } catch (InterruptedException e) {
          // an interruption only leads to checking the queue again
        }
      }
    }
    while (!canProceed);
  }

  public void run()
  {
    while (true)
    {
      try
      {
        dequeue();
        // Runs outside dequeue's lock, so callers of enqueue are not blocked while a listener
        // runs.
        multicaster.fireListenerEvent(listener, event);
      }
      catch (Exception e) {
        // Logs the failure and keeps looping, so later queued events are still delivered.
        MessageCentre.get().log(this, e);
      }
      // Drops the references so the last event and listener can be collected while the worker
      // waits.
      multicaster = null;
      listener = null;
      event = null;
    }
  }
}
