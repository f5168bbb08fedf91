package com.esri.mo2.ui.lyt;

import com.esri.mo2.map.core.Element;

import java.awt.Component;
import java.util.EventObject;

/**
 * An <code>ElementEvent</code> is fired by a <code>PageLayout</code> in
 * conjunction with <code>ElementListener</code>. The event summarizes what
 * elements have been selected.
 */
@SuppressWarnings("serial")
public class ElementEvent extends EventObject
{
  private Element[] elements;

  /**
   * Constructs a single element <code>ElementEvent</code>.
   * @param component the <code>Component</code> which fired this event.
   * @param element selected <code>Element</code>
   */
  public ElementEvent(Component component, Element element)
  {
    super(component);
    // A null element gives an empty array, so this constructor never leaves `elements` null.
    if (element != null)
    {
      elements = new Element[1];
      elements[0] = element;
    }
    else elements = new Element[0];
  }

  /**
   * Constructs element event
   * @param component component which fired this event
   * @param elements selected elements
   */
  public ElementEvent(Component component, Element[] elements)
  {
    super(component);
    // The array is kept as passed, without copying, and may be null. `getSelectedElements` returns
    // this same reference.
    this.elements = elements;
  }

  /**
   * Get the selected elements
   * @return an array of selected <code>Element</code>s
   */
  public Element[] getSelectedElements()
  {
    return elements;
  }
}
