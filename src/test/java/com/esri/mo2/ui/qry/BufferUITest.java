/*
 * Tests the buffer dialog in two runs. In the first, a query selects square A, a 1200 km buffer is
 * applied to that selection, and the selection is expected to grow to both squares. In the second,
 * a second layer is added and the dialog is opened from the selection tool bar once for each
 * layer. Each time, the dialog's layer list must show the layer the tool bar had selected.
 */
package com.esri.mo2.ui.qry;

import static org.junit.jupiter.api.Assertions.*;

import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.bean.MapFixture;
import com.esri.mo2.ui.tb.SelectionToolBar;
import com.esri.mo2.util.Resource;

import java.awt.Window;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Buffer the selected features and select by the buffer. */
class BufferUITest
{
  /**
   * JUnit gives each test a fresh directory, and the map fixture writes its shapefiles into it.
   */
  @TempDir File dir;

  @Test
  void bufferSquareAAndSelectWhatItReaches() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    FeatureLayer layer = (FeatureLayer) map.getLayerset().layerAt(0);
    // Picks square A, so the dialog has a selection to buffer; the assertion that follows checks
    // this precondition before the dialog is built.
    new QueryBuilder(map, layer).execute("ID = 1");
    assertEquals(1, layer.getSelectionSet().size());

    BufferUI buffer = new BufferUI(map);
    buffer.setSelectedLayer(layer);
    // square B lies 10 degrees (about 1110 km) from square A
    JTextField distance = com.esri.mo2.ui.bean.MapFixture.find(buffer.getContentPane(), JTextField.class).get(0);
    distance.setText("1200");
    com.esri.mo2.ui.bean.MapFixture.find(buffer.getContentPane(), JCheckBox.class).get(0).doClick();
    // Every combo is searched for the localised Kilometers label, so the test finds the unit list
    // without knowing its position. Combos that lack the label are left unchanged.
    for (JComboBox c : com.esri.mo2.ui.bean.MapFixture.find(buffer.getContentPane(), JComboBox.class))
      for (int i = 0; i < c.getItemCount(); i++)
        if (Resource.getBundleText("BufferUI_Kilometers").equals(c.getItemAt(i))) c.setSelectedIndex(i);
    // The same search by layer name sets the layer to select in. It is the layer that holds square
    // A.
    for (JComboBox c : com.esri.mo2.ui.bean.MapFixture.find(buffer.getContentPane(), JComboBox.class))
      for (int i = 0; i < c.getItemCount(); i++)
        if (layer.getName().equals(c.getItemAt(i))) c.setSelectedIndex(i);
    QueryBuilderTest.click(buffer.getContentPane(), Resource.getBundleText("BufferUI_Apply"));
    // The map unit goes into the failure message, because the kilometre distance must be converted
    // into that unit before it can reach B.
    assertEquals(2, layer.getSelectionSet().size(), "unit " + map.getMapUnit());
    buffer.dispose();
  }

  @Test
  void layerListShowsTheLayerTheToolBarOpensItFor() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    // The same squares are written again into a subdirectory and renamed to lots, so that layer 1
    // has a different name from layer 0 and the check below can tell the two apart.
    File other = new File(dir, "other");
    other.mkdir();
    MapFixture.writeSquares(other);
    for (String ext : new String[] {"shp", "shx", "dbf"})
      new File(other, "squares." + ext).renameTo(new File(other, "lots." + ext));
    com.esri.mo2.ui.bean.Layer lots = new com.esri.mo2.ui.bean.Layer();
    lots.setDataset("0;" + new File(other, "lots.shp").getPath());
    map.add(lots);
    SelectionToolBar toolBar = new SelectionToolBar();
    toolBar.setMap(map);
    // open the dialog for one layer, close it, and open it again for the other
    for (int i = 0; i < 2; i++) {
      FeatureLayer layer = (FeatureLayer) map.getLayerset().layerAt(i);
      // Each layer gets a selection of its own before the dialog is opened for it.
      new QueryBuilder(map, layer).execute("ID = 1");
      toolBar.setSelectedLayer(layer);
      // The click runs on the event thread and is waited for, so the dialog is showing before the
      // window scan that follows.
      SwingUtilities.invokeAndWait(() -> ((AbstractButton) toolBar.getActionComponent("Buffer")).doClick());
      BufferUI buffer = null;
      // Only a showing BufferUI counts, so the dialog closed in the previous pass is not picked up
      // again.
      for (Window w : Window.getWindows()) if (w instanceof BufferUI && w.isShowing()) buffer = (BufferUI) w;
      assertNotNull(buffer, "buffer dialog");
      // The combo at index 1 is expected to be the layer list.
      assertEquals(layer.getName(), MapFixture.find(buffer.getContentPane(), JComboBox.class).get(1).getSelectedItem());
      // The lambda below needs an effectively final copy of the loop variable.
      BufferUI shown = buffer;
      // Closing through the dialog's own button leaves no BufferUI showing, so the next pass finds
      // only the new dialog.
      SwingUtilities.invokeAndWait(() -> QueryBuilderTest.click(shown.getContentPane(), Resource.getBundleText("BufferUI_Close")));
    }
  }
}
