/*
 * Tests the Find dialog. A search for the value B must give one result row and select one feature.
 * Selecting that row and pressing Zoom To must then leave the map's extent centred on square B.
 */
package com.esri.mo2.ui.qry;

import static org.junit.jupiter.api.Assertions.*;

import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.bean.MapFixture;
import com.esri.mo2.util.Resource;

import java.io.File;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Find features by a value and zoom to them. */
class FindTest
{
  @TempDir File dir;

  @Test
  void findAValueAndZoomToIt() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    FeatureLayer layer = (FeatureLayer) map.getLayerset().layerAt(0);
    Find find = new Find();
    find.setMap(map, layer);

    JComboBox value = com.esri.mo2.ui.bean.MapFixture.find(find.getContentPane(), JComboBox.class).get(0);
    ((JTextComponent) value.getEditor().getEditorComponent()).setText("B");
    QueryBuilderTest.click(find.getContentPane(), Resource.getBundleText("Find_Find"));
    JTable results = com.esri.mo2.ui.bean.MapFixture.find(find.getContentPane(), JTable.class).get(0);
    assertEquals(1, results.getRowCount());
    // Running the search also changes the layer's selection, not just the table.
    assertEquals(1, layer.getSelectionSet().size());

    results.setRowSelectionInterval(0, 0);
    QueryBuilderTest.click(find.getContentPane(), Resource.getBundleText("Find_Zoom_To"));
    MapFixture.settle(map);
    // the map is now centred on square B (20..30)
    assertEquals(25, map.getExtent().getX() + map.getExtent().getWidth() / 2, 0.5, String.valueOf(map.getExtent()));
    find.dispose();
  }
}
