/*
 * Declares an Element that holds an ordered group of child Elements, which callers address by
 * index, find by name and reorder with moveElement.
 */
package com.esri.mo2.map.core;

public interface GroupElement extends Element {
  public void addElement(Element element);
  
  public void clear();
  
  public void removeElement(Element element);
  
  public Element removeElement(int i);
  
  public int getGroupSize();
  
  public Element getElement(int elementIndex)
    throws ArrayIndexOutOfBoundsException;
  
  public int findElement(String elementName);
  
  public void moveElement(int toIndex, Element element);
}
