/*
 * Delivers ProjectEvents to ProjectListeners, choosing the listener method by the event's ID: OPEN
 * calls open, CLOSE calls close and SAVE calls save, and any other ID is dropped without a call.
 * Both arguments are cast, so a listener or event of another type throws ClassCastException.
 */
package com.esri.mo2.ui.tb;

import com.esri.mo2.util.EventMulticaster;

import java.util.EventListener;
import java.util.EventObject;

/**
 * This class multicasts ProjectEvents.
 */
public class ProjectEventMulticaster extends EventMulticaster {

  /**
   * This method propagates ProjectEvents.
   * @param oListener listener
   * @param oEvent ProjectEvent
   */
  protected void fireListenerEvent(EventListener oListener, EventObject oEvent) {
    ProjectEvent et = (ProjectEvent) oEvent;

    switch (et.getID()) {
      case ProjectEvent.OPEN:
        ((ProjectListener) oListener).open((ProjectEvent) oEvent);
        break;
      case ProjectEvent.CLOSE:
        ((ProjectListener) oListener).close((ProjectEvent) oEvent);
        break;
      case ProjectEvent.SAVE:
        ((ProjectListener) oListener).save((ProjectEvent) oEvent);
        break;
    }
  }
}
