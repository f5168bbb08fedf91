/*
 * Toolbar with a resource-labelled text field; the refresh that the constructor runs lays the
 * label and field out after the base toolbar's own refresh. Action listeners go straight to the
 * text field, so they fire when the user presses Enter in it.
 */
package com.esri.mo2.ui.cat;

import com.esri.mo2.src.sys.ResourceBundle;
import com.esri.mo2.ui.tb.BaseToolBar;

import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JTextField;

class LocationToolBar extends BaseToolBar {

  private JTextField textField = new JTextField();
  private JLabel label = new JLabel();

  LocationToolBar () {
    refresh();
  }

  private void layoutComponents() throws Exception {

    // The label text is read again from the resource bundle on every refresh.
    label.setText(ResourceBundle.getResourceText("Location_Label"));
    add(label, null);
    add(textField, null);
  }


  public void refresh () {

    super.refresh();

    try {

      layoutComponents();
    }
    catch (Exception e) {
      // A layout failure is only printed, leaving the toolbar without its label or field.
      e.printStackTrace();
    }
  }

  /**
   * Adds nothing, so the toolbar carries no default actions.
   */
  protected void addDefaultActions () {

  }

  public void addActionListener (ActionListener l) {

    textField.addActionListener(l);
  }

  public void removeActionListener (ActionListener l) {

    textField.removeActionListener(l);
  }

  public void setText (String s) {

    textField.setText(s);
  }

  public String getText () {

    return textField.getText();
  }

}
