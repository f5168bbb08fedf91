package com.esri.mo2.map.core;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.DataID;
import com.esri.mo2.data.feat.SelectionSet;

import java.awt.image.BufferedImage;

/**
 * A Layout is a two-dimensional container upon which Maps and other Elements can reside.
 *
 * A Layout provides a <code>BufferedImage</code> thumbnail representing contents of this Layout
 * and maintains collections of the Elements describing graphic elements on
 * the Layout.
 */
public interface Layout extends ElementContainer, Canvas {
  
  /**
   * Returns a thumbnail representation of this Layout.
   * @return BufferedImage
   * @see java.awt.image.BufferedImage
   */
  public BufferedImage getThumbnail();
  
  public Cursor getMapElements();
  
  public int getMapElementCount();
  
  /**
   * Returns all elements from this Layout in a cursor.
   * @return Cursor
   * @see com.esri.mo2.data.feat.Cursor
   */
  public Cursor getElements();
  
  public Cursor getSelectedElements();
  
  public int getSelectedElementCount();
  
  public SelectionSet select(Envelope env);
  
  public void setSelectionSetElements(SelectionSet selectionSet);
  
  /**
   * Takes an array and returns the resulting SelectionSet. setSelectionSetElements takes a set and
   * returns nothing.
   */
  public SelectionSet setSelectedElements(Element[] elementArray);
  
  public void addSelectedElement(Element newSelectedElement);
  
  /**
   * This is separate from the inherited ElementContainer.removeElement.
   */
  public void removeSingleElement(Element element);
  
  public Element getElement(DataID dataID);
  
  public void setZOrder(Element element, int zOrder);
  
  public void clearSelection();
  
  public void ungroup(GroupElement groupElement);
  
  /**
   * group builds one GroupElement from the array. ungroup takes a group back apart.
   */
  public GroupElement group(Element[] elementArray);
  
  public Map constructMap();
  
  public OverviewMap constructOverviewMap();
}
