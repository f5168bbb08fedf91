/*
 * Builds the two-item popup for one map notes layer, with the tool and layer fixed when the menu
 * is made: Details opens that layer's details dialog, and Modify switches the tool to modifying
 * notes.
 */
package com.esri.mo2.ui.mapnotes;

import com.esri.mo2.util.Resource;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Pop-up menu over a map notes layer: show its details, or switch to modifying its notes.
 */
class MapNotesPopupMenu extends JPopupMenu
{
  MapNotesPopupMenu(final MapNotesTool tool, final MapNotesLayer layer)
  {
    JMenuItem details = new JMenuItem(Resource.getBundleText("Actions_Details"));
    details.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        new MapNotesLayerDetailsDialog(tool, layer).setVisible(true);
      }
    });
    add(details);
    JMenuItem modify = new JMenuItem(Resource.getBundleText("Actions_Modify_MapNote"));
    modify.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The tool itself changes mode.
        tool.setMode(MapNotesTool.MODIFY_MAPNOTES_MODE);
      }
    });
    add(modify);
  }
}
