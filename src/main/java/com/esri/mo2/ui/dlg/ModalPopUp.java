package com.esri.mo2.ui.dlg;

/**
 * A modal dialog that ModalPopUpLauncher shows on its own thread, one after another.
 */
interface ModalPopUp
{
  /**
   * Shows the dialog and returns when it is closed.
   */
  public void show();
}
