package com.esri.mo2.ui.src;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the chooser's dialog with the window frame counts as cancel.
 */
class DialogCloseListener extends WindowAdapter
{
  private final ContentChooser chooser;

  DialogCloseListener(ContentChooser chooser)
  {
    this.chooser = chooser;
  }

  public void windowClosing(WindowEvent e)
  {
    chooser.returnValue = ContentChooser.CANCEL_OPTION;
  }
}
