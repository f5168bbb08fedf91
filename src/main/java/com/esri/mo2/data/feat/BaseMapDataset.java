package com.esri.mo2.data.feat;

import com.esri.mo2.cs.geom.Envelope;

/**
  * BaseMapDataset implements the MapDataset interface and dispatches
  * data events to the listeners registered with it.
  */
public abstract class BaseMapDataset extends BaseGeoDataset implements MapDataset {

  private DataEventDispatcher listeners = null;

  /**
   * Whether data events are passed on to the listeners; on unless switched off.
   */
  private boolean processDataEvent = true;

  public void setProcessDataEvent(boolean on) {
    processDataEvent = on;
  }

  private final synchronized DataEventDispatcher getListeners() {
    // The dispatcher is created on the first dispatch or the first listener registration.
    if (listeners == null) {
      listeners = new DataEventDispatcher();
    }
    return listeners;
  }

  public void dispatchEvent(DataEvent e) {
    if (processDataEvent)
      getListeners().fireEvent(e);
  }

  public synchronized void addDataListener(DataListener l) {
    getListeners().add(l);
  }

  public void invalidate() {
    // Listeners receive a DataEvent with code 2 whose source is this dataset.
    dispatchEvent(new DataEvent(this, DataEvent.NEWDATA));
  }

  /**
   * Does nothing by default.
   */
  public void fetch(Envelope env, double scale, int fromLevel, int toLevel) {
  }
}
