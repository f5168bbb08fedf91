package com.esri.mo2.ui.qry;

import javax.swing.table.DefaultTableModel;

/**
 * The rows of a query's results or statistics, shown read-only.
 */
class ResultsTableModel extends DefaultTableModel {
  public boolean isCellEditable(int row, int column) {
    return false;
  }
}
