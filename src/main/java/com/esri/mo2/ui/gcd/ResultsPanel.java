package com.esri.mo2.ui.gcd;

import javax.swing.JPanel;

/**
 * The panel of FindAddress that shows the table of address candidates of the last search.
 */
class ResultsPanel extends JPanel {

   private final FindAddress owner;

   ResultsPanel(FindAddress owner) {
      this.owner = owner;
   }
}
