package com.esri.mo2.ui.gcd;

import javax.swing.JPanel;

/**
 * The panel of FindAddress that holds one label and one address field per alias of the open
 * geocoder; FindAddress lays the fields out into it.
 */
class FieldsPanel extends JPanel {

   private final FindAddress owner;

   FieldsPanel(FindAddress owner) {
      this.owner = owner;
   }
}
