/*
 * Drives a SelectionToolBar on a fixture map of squares and checks three things. The Query button
 * opens a QueryBuilderDialog whose Execute runs a typed where clause against the chosen layer and
 * lists the hits in the dialog's table. Clear All Selection stays enabled while one layer keeps a
 * selection after a drag selects nothing in another. An empty layer list turns the Query action
 * off. Each test wires the bar with setMap and then a layer, and presses buttons on the event
 * thread through invokeAndWait, so the work the press starts has run before the asserts.
 */
package com.esri.mo2.ui.tb;

import static com.esri.mo2.ui.bean.MapFixture.find;
import static org.junit.jupiter.api.Assertions.*;

import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.FeatureSelectionEvent;
import com.esri.mo2.map.dpy.FeatureSelectionListener;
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

/** The selection tool bar's query dialog: its Execute button selects what the clause names and lists it; the bar's Clear All Selection. */
class SelectionToolBarQueryTest
{
  /**
   * JUnit gives each test its own empty folder, so the shapefiles the fixture writes for one test
   * are separate from those of any other.
   */
  @TempDir File dir;

  @Test
  void executeButtonSelectsTheFeaturesOfTheClause() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    FeatureLayer layer = (FeatureLayer) map.getLayerset().layerAt(0);
    SelectionToolBar toolBar = new SelectionToolBar();
    toolBar.setMap(map);
    toolBar.setSelectedLayer(layer);
    // invokeAndWait blocks until doClick has run on the event thread, so any window the click
    // shows already exists when the window list is scanned below.
    SwingUtilities.invokeAndWait(() -> ((AbstractButton) toolBar.getActionComponent("Query")).doClick());
    QueryBuilderDialog dialog = null;
    // The button does not hand back the dialog, so it is looked for among all windows. The last
    // showing QueryBuilderDialog in the list is kept, and null means the click opened none.
    for (Window w : Window.getWindows()) if (w instanceof QueryBuilderDialog && w.isShowing()) dialog = (QueryBuilderDialog) w;
    assertNotNull(dialog, "query dialog");
    // The first QueryBuilderLight under the content pane holds both the clause editor and the
    // Execute button used next.
    QueryBuilderLight light = find(dialog.getContentPane(), QueryBuilderLight.class).get(0);
    // Typing the clause and clicking Execute share one event-thread task. The asserts that follow
    // rely on Execute having finished its query when this call returns.
    SwingUtilities.invokeAndWait(() -> {
      light.getQueryEditor().setText("NAME = 'B'");
      // Buttons are matched by their label, so if no button reads Execute, nothing is clicked and
      // the selection assert below fails.
      for (JButton b : find(light, JButton.class)) if ("Execute".equals(b.getText())) b.doClick();
    });
    assertNotNull(layer.getSelectionSet(), "selection");
    // The clause names a single square, so exactly one feature must be in the layer's selection
    // set.
    assertEquals(1, layer.getSelectionSet().size());
    JTable results = find(dialog.getContentPane(), JTable.class).get(0);
    assertEquals(1, results.getRowCount(), "rows listed in the dialog");
    // Column 0 of the first result row is trimmed before comparing, so any padding around the
    // stored value does not matter.
    assertEquals("B", String.valueOf(results.getValueAt(0, 0)).trim());
    // The dialog is disposed on the event thread so that it no longer shows, and a later
    // Window.getWindows() scan does not pick it up.
    SwingUtilities.invokeAndWait(dialog::dispose);
  }

  @Test
  void clearAllStaysOnWhileAnotherLayerKeepsItsSelection() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    // A second layer reads the same squares.shp, giving two layers with the same features.
    com.esri.mo2.ui.bean.Layer second = new com.esri.mo2.ui.bean.Layer();
    second.setDataset("0;" + new File(dir, "squares.shp").getPath());
    map.add(second);
    SelectionToolBar toolBar = new SelectionToolBar();
    toolBar.setMap(map);
    // The cast reaches activateSelectTool and the by-name enabled state of the bar's actions.
    SelectionToolBarActions actions = (SelectionToolBarActions) toolBar.actions;
    // all of the first layer's squares, then nothing of the second (between the squares)
    double[][] bands = {{-1, 11, 31, -1}, {12, 8, 18, 2}};
    for (int i = 0; i < 2; i++) {
      FeatureLayer layer = (FeatureLayer) map.getLayerset().layerAt(i);
      // For each pass the bar is pointed at that layer and the rectangle tool is activated again,
      // so the drag selects in that layer only.
      toolBar.setSelectedLayer(layer);
      actions.activateSelectTool("SelectByRectangle");
      boolean[] told = {false}; // the layer's events reach this listener after the tool bar's
      FeatureSelectionListener mark = new FeatureSelectionListener() {
        public void selected(FeatureSelectionEvent e) { told[0] = true; }
        public void cleared(FeatureSelectionEvent e) { told[0] = true; }
      };
      layer.addFeatureSelectionListener(mark);
      // The band's two world corners become pixel points. For row 0 these are (-1, 11) and (31,
      // -1), which enclose every square, and for row 1 (12, 8) and (18, 2), which enclose none.
      java.awt.Point p0 = map.transformWorldToPixel(bands[i][0], bands[i][1]), p1 = map.transformWorldToPixel(bands[i][2], bands[i][3]);
      MapFixture.drag(map, p0.x, p0.y, p1.x, p1.y);
      // Selection is reported by event. Since this listener hears after the bar, once the flag is
      // set the bar has handled the same event.
      MapFixture.waitFor(() -> told[0]);
      // The marker is taken off so that no listener added by the test stays on the layer.
      layer.removeFeatureSelectionListener(mark);
    }
    // The wide band selected both squares of the first layer. The empty drag on the second layer
    // must not switch Clear All Selection off while these stay selected.
    assertEquals(2, ((FeatureLayer) map.getLayerset().layerAt(0)).getSelectionSet().size());
    assertTrue(actions.isActionEnabled("ClearSelection"), "Clear All Selection with the first layer's squares selected");
  }

  @Test
  void noLayerChosenTurnsTheLayerActionsOff() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    SelectionToolBar toolBar = new SelectionToolBar();
    toolBar.setMap(map);
    // A layer is chosen first so that Query starts enabled. The empty array that follows means no
    // layer is chosen, which must switch Query off.
    toolBar.setSelectedLayer(map.getLayerset().layerAt(0));
    toolBar.setSelectedLayers(new com.esri.mo2.map.dpy.Layer[0]);
    assertFalse(toolBar.actions.isActionEnabled("Query"), "Query with no layer chosen");
  }
}
