package com.esri.mo2.ui.lyt;

import java.util.EventListener;

/**
 * A listener interface used to monitor layout action events.
 */
public interface LayoutActionListener extends EventListener {

  /**
   * Method that listens for a layout action.
   * @param e the event object that defines the layout action performed.
   */
  public void layoutActionPerformed(LayoutActionEvent e);

}
