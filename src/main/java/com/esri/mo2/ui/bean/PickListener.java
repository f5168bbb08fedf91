package com.esri.mo2.ui.bean;

import java.util.EventListener;

/**
 * Defines an interface for an object which is interested in receiving
 * <code>PickEvent</code> events from the
 * {@linkplain com.esri.mo2.ui.bean.Identify
 * Identify} Tool.
 */
public interface PickListener extends EventListener {

  /**
   * Called when to signal the start of an Identify operation.
   * 
   * @param e
   *          the <code>PickEvent</code> that caused this method to be called.
   */
  public void beginPick(PickEvent e);

  /**
   * Called to indicate that a feature from a layer has been found.
   * <code>e.getLayer()</code> return the layer and
   * <code> e.getCursor()</code>
   * returns the cursor positioned on the feature. Note that layer will be a
   * member of the layer collection of the Map.
   * 
   * @param e
   *          the <code>PickEvent</code> that caused this method to be called.
   */
  public void foundData(PickEvent e);

  /**
   * Signals the end of the Identify operation.
   * 
   * @param e
   *          the <code>PickEvent</code> that caused this method to be called.
   */
  public void endPick(PickEvent e);

}
