package com.esri.mo2.map.dpy;

/**
 * A <code>Layer</code> that manages a group of other layers.
 * 
 * @see Layer
 */

public interface GroupLayer extends Layer {
  
  /**
   * Adds a layer to the group.
   * 
   * @param layer <code>Layer</code> to add.
   */
  
  public void addLayer(Layer layer);
  
  /** 
   * Removes all the layers from the group.
   */

  public void clear();
  
  /** 
   * Removes the given layer from the group.
   */
  
  public void removeLayer(Layer layer)
                          throws LayerNotFoundException;
  
  /**
   * Removes a <code>Layer</code> at a specified index.
   */
  
  public void removeLayerAt(int index)    
                           throws ArrayIndexOutOfBoundsException;

  /**
   * Moves a layer from one position to another in the group.
   */
  public void moveLayer(int from, int to)
                       throws ArrayIndexOutOfBoundsException;
  
  /**
   * Return the number of objects managed in this GroupLayer.
   */
  public int getSize();
  
  /**
   * Return the number of objects managed in this <code>GroupLayer</code>.
   */
  public int size();
 
  /**
   * Return the index of the specified layer.
   */
  public int indexOf(Layer layer);
  
  /**
   * Get the layer at the specified index.
   */
  public Layer layerAt(int i) throws ArrayIndexOutOfBoundsException;
  
  /**
   * Return the position of the layer with the specified name.
   */
  public int findLayer(String name);

  /**
   * Visits the layers of the group with the given visitor.
   * 
   * @see LayerVisitor
   */
  void traverse(LayerVisitor visitor, boolean traverseAll);
}
