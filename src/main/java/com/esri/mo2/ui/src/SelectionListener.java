package com.esri.mo2.ui.src;

import java.util.EventListener;

/**
 * Listens to the selection of a ContentChooser.
 */
public interface SelectionListener extends EventListener
{
  public void selectionChanged(SelectionEvent e);
}
