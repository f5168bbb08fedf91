package com.esri.mo2.ui.gcd;

import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * The panel of FindAddress that holds one label and one address field per alias of the open
 * geocoder; FindAddress lays the fields out into it.
 */
class FieldsPanel extends JPanel {

   private final FindAddress owner;

   FieldsPanel(FindAddress owner) {
      this.owner = owner;
      // room for the rows FindAddress lays out later: its 500 by 120 scroll pane in 8-pixel borders,
      // so a dialog packed before a locator is open still shows them
      setPreferredSize(new Dimension(500, 136));
   }
}
