package com.esri.mo2.map.dpy;

/**
 * The default implementation class for the LayerListener.
 * 
 * @see LayerListener
 */

public class LayerAdapter implements LayerListener {
  /**
   * Default empty implementation.
   */
    
  public void add(LayerEvent le){}
  /**
   * Default empty implementation.
   */
  public void remove(LayerEvent le){}
  /**
   * Default empty implementation.
   */
  public void move(LayerEvent le){}
  /**
   * Default empty implementation.
   */
  public void change(LayerEvent le){}
}
