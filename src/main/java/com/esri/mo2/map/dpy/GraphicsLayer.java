package com.esri.mo2.map.dpy;

import com.esri.mo2.map.core.ElementContainer;

/**
 * A selectable layer that contains elements.
 * 
 * @see FeatureGraphicsLayer
 */

public interface GraphicsLayer extends ElementContainer, SelectableLayer {
  
  /**
   * Returns the number of <code>Element</code> objects that the <code>ElementContainer</code> stores.
   */
  
  public int size();
}
