package com.esri.mo2.ui.qry;

import static org.junit.jupiter.api.Assertions.*;

import com.esri.mo2.data.feat.BaseQueryFilter;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.ext.BaseStoredQuery;
import com.esri.mo2.map.ext.BaseStoredQueryExtension;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.bean.MapFixture;

import java.io.File;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 12: run a stored query with a parameter and see its features selected. */
class StoredQueryUITest
{
  @TempDir File dir;

  @Test
  void runAStoredQuery() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    FeatureLayer layer = (FeatureLayer) map.getLayerset().layerAt(0);
    BaseQueryFilter filter = new BaseQueryFilter();
    filter.setWhereClause("NAME = '[%name%]'");
    filter.setSubFields(layer.getFeatureClass().getFields());
    BaseStoredQuery query = new BaseStoredQuery("byName", filter);
    query.addParameter(0, "name", layer.getFeatureClass().getFields().getField("NAME"));
    BaseStoredQueryExtension sqx = new BaseStoredQueryExtension();
    sqx.addStoredQuery(query);
    layer.setExtension(sqx);

    StoredQueryUI ui = new StoredQueryUI(null);
    ui.setMap(map);
    ui.setSelectedLayer(layer);
    JTable parameters = com.esri.mo2.ui.bean.MapFixture.find(ui.getContentPane(), JTable.class).get(0);
    assertEquals(1, parameters.getRowCount());
    parameters.setValueAt("B", 0, 1);
    QueryBuilderTest.click(ui.getContentPane(), com.esri.mo2.util.Resource.getBundleText("StoredQueryUI_Execute"));
    assertEquals(1, layer.getSelectionSet().size());
    ui.dispose();
  }
}
