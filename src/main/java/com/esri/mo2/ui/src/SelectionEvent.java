package com.esri.mo2.ui.src;

import java.util.EventObject;

/**
 * Tells that the selection of a ContentChooser, its source, has changed.
 */
public class SelectionEvent extends EventObject
{
  public SelectionEvent(Object source)
  {
    super(source);
  }
}
