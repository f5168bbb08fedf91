package com.esri.mo2.ui.src;

import com.esri.mo2.util.EventMulticaster;

import java.util.EventListener;
import java.util.EventObject;

/**
 * Hands selection events to the SelectionListeners of a ContentChooser.
 */
class SelectionEventDispatcher extends EventMulticaster
{
  protected void fireListenerEvent(EventListener listener, EventObject event)
  {
    ((SelectionListener) listener).selectionChanged((SelectionEvent) event);
  }
}
