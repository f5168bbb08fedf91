package com.esri.mo2.map.dpy;

/**
 * A <code>GroupLayer</code> that is attached to a <code>DisplayManager</code> and fires layer events.
 * 
 * @see GroupLayer
 * @see LayerNotFoundException
 */
public interface Layerset extends GroupLayer {

  /**
   * Attaches a <code>DisplayManager</code> to this <code>Layerset</code>.
   * 
   * @param dm The <code>DisplayManager</code> to associate with the layer set
   * @see DisplayManager
   */
    
  public void setDisplayManager(DisplayManager dm);
  
  /**
    * Returns the associated <code>DisplayManager</code>
    * 
    * @see DisplayManager
    */
  
  public DisplayManager getDisplayManager();
  
  /**
   * Adds a layer listener.
   * 
   * @param ll The layer listener to add
   */
  
  public void addLayerListener(LayerListener ll);
  
  /**
   * Removes a layer listener.
   */

  public void removeLayerListener(LayerListener ll);
  
  /**
   * Causes processing of the <code>Layerset</code>'s listeners.
   * 
   * @param e The <code>LayerEvent</code> to process
   */
  
  public void processLayerEvent(LayerEvent e);
}
