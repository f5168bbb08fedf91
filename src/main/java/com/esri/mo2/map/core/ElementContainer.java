package com.esri.mo2.map.core;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.Searchable;
import com.esri.mo2.data.feat.Selectable;
import com.esri.mo2.data.feat.SelectionSet;

/**
 * An ElementContainer is an abstract entity which defines an aggregated 
 * structure containing graphic elements. <p>
 * 
 * For example, a Layout object is an ElementContainer.
 *
 * @see Layout
 */
public interface ElementContainer extends Selectable, Searchable {
  
  /**
   * Adds an element to the parent container.
   *
   * @param  element  the intended View Element
   * @return SelectionSet of elements selected as a result of the addition
   * @see Layout
   * @see com.esri.mo2.data.feat.SelectionSet
   */
  public SelectionSet addElement(Element element);
  
  /**
   * Adds an element to the parent container at the specified <code>zOrder</code>.
   *
   * @param  element  the intended View Element
   * @param  zOrder   the intended Z-order of the element
   * @return SelectionSet of elements selected as a result of the addition
   * @see Layout
   * @see com.esri.mo2.data.feat.SelectionSet
   */
  public SelectionSet addElement(Element element, int zOrder);
  
  /**
   * Returns Cursor of elements within a given envelope.
   * @param  env Envelope the search envelope
   * @see com.esri.mo2.data.feat.Cursor
   */
  public Cursor search(Envelope env);
  
  /**
   * Removes an element from the parent container.
   * 
   * @param  element Element
   * @see Element
   */
  public void removeElement(Element element);
  
  /**
   * Removes all selected elements from the parent container.
   */
  public void removeSelectedElements();
  
  /**
   * Removes all elements from the parent container comprising a particular SelectionSet.
   * @param  selectionSet SelectionSet
   * @see com.esri.mo2.data.feat.SelectionSet
   */
  public void removeSelectionSetElements(SelectionSet selectionSet);
  
  /**
   * Removes all elements from the parent container within a particular Envelope.
   * @param  env the envelope
   * @see Element
   */
  public void removeEnvelopeElements(Envelope env);
  
  /**
   * Removes all elements from the parent container.
   */
  public void removeAllElements();
  
  /**
   * Returns the total number of elements in this container.
   * 
   * @return the total number of elements in this container.
   */
  public int getElementCount();
  
  /**
   * Brings a particular element forward one draw order.
   * @param  data Element
   * @see Element
   * @see Layout
   */
  public void bringForward(Element data);
  
  /**
   * Brings a particular element to the front of the draw order.
   * @param data Element
   * @see Element
   * @see Layout
   */
  public void bringToFront(Element data);
  
  /**
   * Sends a particular element backward one draw order.
   * @param data Element
   * @see Element
   * @see Layout
   */
  public void sendBackward(Element data);
  
  /**
   * Sends a particular element to the back of draw order.
   * @param data Element
   * @see Element
   * @see Layout
   */
  public void sendToBack(Element data);
  
  /**
   * Finds and returns Z-order of a particular data element.
   * @param  data Element
   * @see Element
   */
  public int findZOrder(Element data);
  
  /**
   * Unlike Element.invalidate(), this call names the element, so the container is told which of
   * its members changed.
   */
  public void invalidate(Element data);
}
