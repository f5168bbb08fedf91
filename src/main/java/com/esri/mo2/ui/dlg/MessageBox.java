package com.esri.mo2.ui.dlg;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * Shows a message dialog as JOptionPane.showMessageDialog does, but from the thread of
 * ModalPopUpLauncher: the caller does not wait, and messages from several threads are shown one
 * after another.
 */
public class MessageBox
{
  private MessageBox()
  {
  }

  public static void showMessageDialog(Component parent, Object message)
  {
    showMessageDialog(parent, message, UIManager.getString("OptionPane.messageDialogTitle"),
      JOptionPane.INFORMATION_MESSAGE);
  }

  public static void showMessageDialog(Component parent, Object message, String title, int messageType)
  {
    showMessageDialog(parent, message, title, messageType, null);
  }

  public static void showMessageDialog(Component parent, Object message, String title, int messageType, Icon icon)
  {
    MessagePopUp popUp = new MessagePopUp();
    popUp.parent = parent;
    popUp.message = message;
    popUp.title = title;
    popUp.messageType = messageType;
    popUp.icon = icon;
    ModalPopUpLauncher.show(popUp);
  }
}
