package com.esri.mo2.map.dpy;

import java.util.EventListener;

/**
 * Informs about <code>Layer</code> selections.
 * 
 * @see FeatureLayer
 * @see FeatureSelectionEvent
 */

public interface FeatureSelectionListener extends EventListener {

  /**
   * Called when features of a Layer were selected.
   * 
   * @param fse An event object describing the selection.
   */
   
  public void selected(FeatureSelectionEvent fse);
  
  /**
   * Called when the selection of a <code>Layer</code> was cleared.
   * 
   * @param fse An event object describing the cleared selection.
   */

  public void cleared(FeatureSelectionEvent fse);
}
