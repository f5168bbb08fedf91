package com.esri.mo2.ui.ren;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

/**
 * One of the nine label position buttons: it shows its position's icon, a pressed icon while
 * selected, and reports its position name as action command.
 */
class PlacementButton extends JToggleButton
{
  PlacementButton(ImageIcon icon, ImageIcon selectedIcon, String command, String toolTip,
      ActionListener listener, ButtonGroup group, boolean selected)
  {
    super(icon, selected);
    setSelectedIcon(selectedIcon);
    setActionCommand(command);
    setToolTipText(toolTip);
    setMargin(new Insets(0, 0, 0, 0));
    if (icon.getIconWidth() > 0)
      setPreferredSize(new Dimension(icon.getIconWidth() + 2, icon.getIconHeight() + 2));
    group.add(this);
    addActionListener(listener);
  }
}
