package com.esri.mo2.ui.qry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The statistics button of the query builder: statistics of the numeric field chosen in the
 * where clause editor, over the query's results when the layer has a selection, else over the
 * whole layer.
 */
class StatisticsActionListener implements ActionListener {
  private QueryBuilder adaptee;

  StatisticsActionListener(QueryBuilder adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    QueryBuilderLight light = adaptee.getQueryBuilderLight();
    String field = light == null ? null : light.getSelectedFieldName();
    if (field == null || adaptee.getFeatureLayer() == null)
      return;
    adaptee.computeStatistics(field, adaptee.getFeatureLayer().hasSelection());
  }
}
