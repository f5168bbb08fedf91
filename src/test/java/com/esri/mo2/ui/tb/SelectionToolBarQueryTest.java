package com.esri.mo2.ui.tb;

import static com.esri.mo2.ui.bean.MapFixture.find;
import static org.junit.jupiter.api.Assertions.*;

import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.bean.MapFixture;
import com.esri.mo2.ui.dlg.QueryBuilderDialog;
import com.esri.mo2.ui.qry.QueryBuilderLight;

import java.awt.Window;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 7 from the selection tool bar: its query dialog's Execute button selects what the clause names and lists it. */
class SelectionToolBarQueryTest
{
  @TempDir File dir;

  @Test
  void executeButtonSelectsTheFeaturesOfTheClause() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    FeatureLayer layer = (FeatureLayer) map.getLayerset().layerAt(0);
    SelectionToolBar toolBar = new SelectionToolBar();
    toolBar.setMap(map);
    toolBar.setSelectedLayer(layer);
    SwingUtilities.invokeAndWait(() -> ((AbstractButton) toolBar.getActionComponent("Query")).doClick());
    QueryBuilderDialog dialog = null;
    for (Window w : Window.getWindows()) if (w instanceof QueryBuilderDialog && w.isShowing()) dialog = (QueryBuilderDialog) w;
    assertNotNull(dialog, "query dialog");
    QueryBuilderLight light = find(dialog.getContentPane(), QueryBuilderLight.class).get(0);
    SwingUtilities.invokeAndWait(() -> {
      light.getQueryEditor().setText("NAME = 'B'");
      for (JButton b : find(light, JButton.class)) if ("Execute".equals(b.getText())) b.doClick();
    });
    assertNotNull(layer.getSelectionSet(), "selection");
    assertEquals(1, layer.getSelectionSet().size());
    JTable results = find(dialog.getContentPane(), JTable.class).get(0);
    assertEquals(1, results.getRowCount(), "rows listed in the dialog");
    assertEquals("B", String.valueOf(results.getValueAt(0, 0)).trim());
    SwingUtilities.invokeAndWait(dialog::dispose);
  }
}
