/*
 * Holds the arguments of one message dialog and, when shown, passes them unchanged to
 * JOptionPane.showMessageDialog, which blocks until the user dismisses it.
 */
package com.esri.mo2.ui.dlg;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JOptionPane;

final class MessagePopUp implements ModalPopUp
{

  Component parent;
  Object message;
  String title;
  int messageType;
  Icon icon;
  
  public void show()
  {
    JOptionPane.showMessageDialog( 
        parent, 
        message, 
        title, 
        messageType, 
        icon);
  }
  
}
