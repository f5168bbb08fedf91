/*
 * Menu check box built from an action's name, icon and starting selection; the action handles its
 * clicks, and the item follows the action's later enabled changes. Name or icon changes made
 * afterwards are not copied.
 */
package com.esri.mo2.ui.cmn;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;

public class CheckBoxMenuItemWithAction extends JCheckBoxMenuItem implements PropertyChangeListener {


  public CheckBoxMenuItemWithAction (AbstractAction action, boolean selected) {
	  super((String)action.getValue(Action.NAME), (ImageIcon)action.getValue(Action.SMALL_ICON), selected);
	  addActionListener(action);
	  action.addPropertyChangeListener(this);
    setDoubleBuffered(false);
  }


  public void propertyChange (PropertyChangeEvent evt) {
	  // Other property changes are ignored.
	  if (evt.getPropertyName().equals("enabled")) { //$NON-NLS-1$
	    setEnabled(((Boolean)evt.getNewValue()).booleanValue());
    }
  }
}
