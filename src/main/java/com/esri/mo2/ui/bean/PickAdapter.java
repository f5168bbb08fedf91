package com.esri.mo2.ui.bean;

/**
 * A concrete implementation of the <code>PickListener</code> interface. Extend
 * this class and override any mouse event methods you need.
 */
public class PickAdapter implements PickListener {


  /**
   * Called when to signal the start of an Identify operation.
   * 
   * @param event
   *          the <code>PickEvent</code> that caused this method to be called.
   */
  public void beginPick(PickEvent event) {
  }

  /**
   * Called to indicate that a feature from a layer has been found.
   * <code>event.getLayer()</code> returns the layer and event.getCursor()
   * returns the cursor positioned on the feature. Note, layer will be the
   * Map's layer collection. Note that the code making this call is responsible
   * for closing the cursor: <code> event.getCursor().close();</code>
   * 
   * @param event
   *          the <code>PickEvent</code> that caused this method to be called.
   */
  public void foundData(PickEvent event) {
  }

  /**
   * Signals the end of the Identify operation.
   * 
   * @param event
   *          the <code>PickEvent</code> that caused this method to be called.
   */
  public void endPick(PickEvent event) {
  }

}
