package com.esri.mo2.ui.ren;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JRadioButton;

/**
 * One of the nine label position buttons: it shows its position's icon, a pressed icon while
 * selected, and reports its position name as action command. A radio button, as the placement
 * panel's listener takes the source of each action to be one.
 */
class PlacementButton extends JRadioButton
{
  PlacementButton(ImageIcon icon, ImageIcon selectedIcon, String command, String toolTip,
      ActionListener listener, ButtonGroup group, boolean selected)
  {
    super(icon, selected);
    setSelectedIcon(selectedIcon);
    setActionCommand(command);
    setToolTipText(toolTip);
    setMargin(new Insets(0, 0, 0, 0));
    setBorderPainted(true);
    if (icon.getIconWidth() > 0)
      setPreferredSize(new Dimension(icon.getIconWidth() + 2, icon.getIconHeight() + 2));
    group.add(this);
    addActionListener(listener);
  }
}
