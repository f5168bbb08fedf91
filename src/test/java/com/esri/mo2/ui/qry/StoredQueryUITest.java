/*
 * Tests the stored query dialog. A helper attaches one stored query to the first layer: a where
 * clause with a bracketed placeholder, plus one parameter of the same name tied to a field. Each
 * test enters a value in the parameter table and presses Execute. A valid name must select one
 * square, and a non-numeric value must put the cannot-run message on a label.
 */
package com.esri.mo2.ui.qry;

import static org.junit.jupiter.api.Assertions.*;

import com.esri.mo2.data.feat.BaseQueryFilter;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.ext.BaseStoredQuery;
import com.esri.mo2.map.ext.BaseStoredQueryExtension;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.bean.MapFixture;
import com.esri.mo2.util.Resource;

import java.io.File;

import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Run a stored query with a parameter and see its features selected. */
class StoredQueryUITest
{
  @TempDir File dir;

  @Test
  void runAStoredQuery() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    FeatureLayer layer = (FeatureLayer) map.getLayerset().layerAt(0);
    // The placeholder name in the clause matches the parameter name, which is how the entered
    // value is tied to the spot it fills.
    StoredQueryUI ui = storedQueryUI(map, "NAME = '[%name%]'", "name", "NAME");
    // The parameter table has one row per parameter, with the value in column 1.
    JTable parameters = com.esri.mo2.ui.bean.MapFixture.find(ui.getContentPane(), JTable.class).get(0);
    assertEquals(1, parameters.getRowCount());
    // With B in place of the placeholder, the clause is expected to read NAME = 'B', which matches
    // one square.
    parameters.setValueAt("B", 0, 1);
    QueryBuilderTest.click(ui.getContentPane(), com.esri.mo2.util.Resource.getBundleText("StoredQueryUI_Execute"));
    assertEquals(1, layer.getSelectionSet().size());
    ui.dispose();
  }

  /** A value the query cannot compile with says so on the status line, not leaving it blank. */
  @Test
  void aQueryThatCannotRunSaysSo() throws Exception
  {
    StoredQueryUI ui = storedQueryUI(MapFixture.mapWithSquares(dir), "ID > [%minid%]", "minid", "ID");
    // Filling abc into ID > [%minid%] compares a numeric field with text, so the query cannot
    // compile.
    MapFixture.find(ui.getContentPane(), JTable.class).get(0).setValueAt("abc", 0, 1);
    QueryBuilderTest.click(ui.getContentPane(), Resource.getBundleText("StoredQueryUI_Execute"));
    String words = Resource.getBundleText("StoredQueryUI_CannotRun");
    // Passes when any label carries exactly the bundle's text, wherever the status line sits in
    // the layout.
    assertTrue(MapFixture.find(ui.getContentPane(), JLabel.class).stream().anyMatch(l -> words.equals(l.getText())));
    ui.dispose();
  }

  /** A dialog on the map's first layer, which holds one stored query with one parameter. */
  private static StoredQueryUI storedQueryUI(Map map, String where, String parameter, String field)
  {
    FeatureLayer layer = (FeatureLayer) map.getLayerset().layerAt(0);
    BaseQueryFilter filter = new BaseQueryFilter();
    filter.setWhereClause(where);
    // Gives the filter all of the layer's fields as sub-fields.
    filter.setSubFields(layer.getFeatureClass().getFields());
    BaseStoredQuery query = new BaseStoredQuery("query", filter);
    // The parameter sits at index 0 and takes its type from the named field of the layer.
    query.addParameter(0, parameter, layer.getFeatureClass().getFields().getField(field));
    BaseStoredQueryExtension sqx = new BaseStoredQueryExtension();
    sqx.addStoredQuery(query);
    // Sets the extension on the layer that setSelectedLayer below receives.
    layer.setExtension(sqx);
    // The dialog is built with a null argument; the map and layer are set afterwards, map first.
    StoredQueryUI ui = new StoredQueryUI(null);
    ui.setMap(map);
    ui.setSelectedLayer(layer);
    return ui;
  }
}
