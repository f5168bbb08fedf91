package com.esri.mo2.map.dpy;

/**
 * A default implementation for the FeatureSelectionListener.
 * 
 * @see FeatureLayer
 * @see FeatureSelectionListener
 */

public class FeatureSelectionAdapter implements FeatureSelectionListener {
  
  /**
   * Does nothing; override to react to selections.
   */
  public void selected(FeatureSelectionEvent fse){}
  
  /**
   * Does nothing; override to react to cleared selections.
   */
  public void cleared(FeatureSelectionEvent fse){}
  
}
