package com.esri.mo2.ui.qry;

import static org.junit.jupiter.api.Assertions.*;

import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.data.feat.BaseFeature;
import com.esri.mo2.data.feat.BaseField;
import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.BaseMemoryFeatureClass;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.qb.QueryEnvironment;
import com.esri.mo2.map.dpy.BaseFeatureLayer;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.bean.MapFixture;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import java.io.File;

import static com.esri.mo2.ui.bean.MapFixture.find;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Build a where clause from fields, operators and values, run it, see selection and statistics. */
class QueryBuilderTest
{
  @TempDir File dir;

  static void click(Container c, String text)
  {
    for (AbstractButton b : find(c, AbstractButton.class))
      if (text.equals(b.getText())) { b.doClick(); return; }
    fail("no button " + text);
  }

  @Test
  void buildRunAndCountAWhereClause() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    FeatureLayer layer = (FeatureLayer) map.getLayerset().layerAt(0);
    QueryBuilder qb = new QueryBuilder(map, layer);
    QueryBuilderLight light = qb.getQueryBuilderLight();
    List<JList> lists = find(light, JList.class);
    JList fields = lists.get(0), values = lists.get(1);
    assertEquals(2, fields.getModel().getSize());

    fields.setSelectedValue("ID", false);
    assertEquals(2, values.getModel().getSize(), "unique values of ID");
    light.updateQueryString("ID");
    click(light, ">");
    light.updateQueryString(values.getModel().getElementAt(0).toString());
    assertEquals("ID > 1", qb.getQueryWhereClause());

    qb.execute(qb.getQueryWhereClause());
    assertEquals(1, layer.getSelectionSet().size());

    // statistics of the chosen numeric field over the whole layer: 2 values
    assertEquals("2", statistics(qb, "ID", false).get(0), "count");
  }

  /** The statistics dialog's values (count, maximum, minimum, mean, deviation, total), closed once read. */
  static List<String> statistics(QueryBuilder qb, String field, boolean fromResults) throws Exception
  {
    SwingUtilities.invokeLater(() -> qb.computeStatistics(field, fromResults));
    JDialog stats = null;
    for (int i = 0; i < 50 && stats == null; i++) {
      Thread.sleep(100);
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isShowing()) stats = (JDialog) w;
    }
    assertNotNull(stats, "statistics dialog");
    JTable table = find(stats.getContentPane(), JTable.class).get(0);
    List<String> values = new ArrayList<>();
    for (int row = 0; row < table.getRowCount(); row++)
      values.add(String.valueOf(table.getValueAt(row, 1)).trim());
    final JDialog d = stats;
    SwingUtilities.invokeAndWait(d::dispose);
    return values;
  }

  /** Two results of which one has no value in the field: its deviation read NaN (the check for one value counted the rows). */
  @Test
  void statisticsOfResultsWithOneValueHaveNoDeviation() throws Exception
  {
    BaseFields fields = new BaseFields();
    fields.addField(Field.ShapeField);
    fields.addField(new BaseField("ID", java.sql.Types.INTEGER, 8, 0));
    fields.addField(new BaseField("AREA", java.sql.Types.DOUBLE, 12, 2));
    BaseMemoryFeatureClass fc = new BaseMemoryFeatureClass(0, fields);
    fc.setName("lots");
    for (Object[] values : new Object[][] {{new Point(1, 1), 5, 10.5}, {new Point(2, 2), 6, null}}) {
      BaseFeature feature = new BaseFeature();
      feature.setFields(fields);
      feature.setValues(values);
      fc.addFeature(feature);
    }
    Map map = new Map();
    BaseFeatureLayer layer = new BaseFeatureLayer(fc, new com.esri.mo2.map.draw.BaseSimpleRenderer());
    map.getLayerset().addLayer(layer);
    QueryBuilder qb = new QueryBuilder(map, layer);
    qb.setDefaultAttributePanelUI(); // the table of results, as the tool bar's dialog has
    qb.execute("ID > 0");
    List<String> stats = statistics(qb, "AREA", true);
    assertEquals("1", stats.get(0), "count");
    assertEquals("0", stats.get(4), "deviation");
  }

  /** Zoom on one point set the map's extent to the bare point: a blank map and exceptions at each redraw. */
  @Test
  void zoomOnOnePointShowsItInTheMiddle() throws Exception
  {
    BaseFields fields = new BaseFields();
    fields.addField(Field.ShapeField);
    fields.addField(new BaseField("ID", java.sql.Types.INTEGER, 8, 0));
    BaseMemoryFeatureClass fc = new BaseMemoryFeatureClass(0, fields);
    fc.setName("wells");
    BaseFeature well = new BaseFeature();
    well.setFields(fields);
    well.setValues(new Object[] {new Point(25, 5), 3});
    fc.addFeature(well);
    Map map = MapFixture.mapWithSquares(dir); // a well over the squares
    BaseFeatureLayer layer = new BaseFeatureLayer(fc, new com.esri.mo2.map.draw.BaseSimpleRenderer());
    map.getLayerset().addLayer(layer);
    QueryBuilder qb = new QueryBuilder(map, layer);
    qb.setDefaultAttributePanelUI(); // with the Zoom button, as the tool bar's dialog has
    qb.setZoomButtonVisible(true);
    qb.execute("ID = 3");
    find(qb, JTable.class).get(0).setRowSelectionInterval(0, 0);
    click(qb, "Zoom");
    assertTrue(map.getExtent().width > 0, "extent " + map.getExtent());
    assertEquals(25, map.getExtent().getCenterX(), 1e-9);
    assertEquals(5, map.getExtent().getCenterY(), 1e-9);
  }

  /**
   * A date picked from the values list went into the clause unquoted ('WHEN = Apr 12, 2020, ...'), and a text with a
   * quote as 'O'Brien': clauses that selected nothing.
   */
  @Test
  void valuesFromTheValuesListMakeClausesThatRun() throws Exception
  {
    BaseFields fields = new BaseFields();
    fields.addField(Field.ShapeField);
    fields.addField(new BaseField("WHEN", java.sql.Types.DATE, 8, 0));
    fields.addField(new BaseField("NAME", java.sql.Types.VARCHAR, 16, 0));
    BaseMemoryFeatureClass fc = new BaseMemoryFeatureClass(0, fields);
    fc.setName("days");
    BaseFeature feature = new BaseFeature();
    feature.setFields(fields);
    feature.setValues(new Object[] {new Point(1, 1), new com.esri.mo2.util.Date(1586649600000L), "O'Brien"});
    fc.addFeature(feature);
    QueryBuilderLight light = new QueryBuilderLight(new BaseFeatureLayer(fc, new com.esri.mo2.map.draw.BaseSimpleRenderer()));
    List<JList> lists = find(light, JList.class);
    for (String name : new String[] {"WHEN", "NAME"})
    {
      lists.get(0).setSelectedValue(name, false);
      String clause = name + " = " + lists.get(1).getModel().getElementAt(0);
      assertTrue(QueryEnvironment.compile(QueryEnvironment.parse(clause), fields).test(feature), clause);
    }
  }

  /** As many results as the table limit: the More Records button stayed on and its click threw NoSuchElementException. */
  @Test
  void moreRecordsAfterExactlyTheLimitLoadsNothing() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    QueryBuilder qb = new QueryBuilder(map, (FeatureLayer) map.getLayerset().layerAt(0));
    qb.setTableLimit(2);
    qb.setMoreRecordButtonVisible(true);
    qb.execute("ID > 0");
    AbstractButton more = find(qb, AbstractButton.class).stream()
        .filter(b -> String.valueOf(b.getToolTipText()).startsWith("Load more records")).findFirst().get();
    more.doClick();
    assertEquals(2, find(qb, JTable.class).get(0).getRowCount());
    assertFalse(more.isEnabled());
  }
}
