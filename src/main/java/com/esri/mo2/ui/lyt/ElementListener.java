package com.esri.mo2.ui.lyt;

import java.util.EventListener;

/**
 * Listens to elements being selected, removed or added in a PageLayout.
 */
public interface ElementListener extends EventListener {

  public void elementSelected(ElementEvent ee);

  public void elementRemoved(ElementEvent ee);

  public void elementAdded(ElementEvent ee);
}
