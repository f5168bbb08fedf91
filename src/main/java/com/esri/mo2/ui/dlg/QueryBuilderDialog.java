/*
 * Puts a QueryBuilder made for the given map and layer into the centre of the content pane, with
 * its default attribute panel and its zoom and more-records buttons turned on. The layer is held
 * only by the builder: getFeatureLayer and setFeatureLayer pass straight through to it, so the
 * dialog keeps no copy of its own.
 */
package com.esri.mo2.ui.dlg;

import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.qry.QueryBuilder;
import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JDialog;

/**
 * A non-modal dialog around a QueryBuilder on a map's feature layer, with its results panel.
 */
public class QueryBuilderDialog extends JDialog
{
  private final QueryBuilder queryBuilder;

  public QueryBuilderDialog(Frame owner, Map map, FeatureLayer featureLayer)
  {
    super(owner, Resource.getBundleText("Actions_Query_Builder___"), false);
    queryBuilder = new QueryBuilder(map, featureLayer);
    queryBuilder.setDefaultAttributePanelUI();
    queryBuilder.setZoomButtonVisible(true);
    queryBuilder.setMoreRecordButtonVisible(true);
    getContentPane().add(queryBuilder, BorderLayout.CENTER);
  }

  public FeatureLayer getFeatureLayer()
  {
    return queryBuilder.getFeatureLayer();
  }

  public void setFeatureLayer(FeatureLayer featureLayer)
  {
    queryBuilder.setFeatureLayer(featureLayer);
  }
}
