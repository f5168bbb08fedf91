/*
 * Exercises the Select and Identify map tools on a map that MapFixture builds from two squares, A
 * and B, with an empty gap between them. Tests turn world points into pixels with
 * transformWorldToPixel and feed synthetic mouse events through MapFixture or straight to the
 * map's listeners. They then read the selection back from the tool, the layer or an action
 * listener. Identify results are gathered through pick listeners and the results window.
 * selectTool and band are the shared setup and gesture helpers.
 */
package com.esri.mo2.ui.bean;

import static org.junit.jupiter.api.Assertions.*;

import com.esri.mo2.data.feat.SelectionSet;
import com.esri.mo2.map.dpy.FeatureLayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Select by point (a line too), rectangle and polygon, clear; identify under a point. */
class SelectIdentifyTest
{
  /**
   * JUnit gives each test a fresh temporary directory, and MapFixture writes the squares shapefile
   * into it.
   */
  @TempDir File dir;

  /**
   * Treats a null selection as empty, so the assertions need no null check.
   */
  private static int count(SelectionSet set)
  {
    return set == null ? 0 : set.size();
  }

  @Test
  void selectByPointRectangleAndPolygonThenClear() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    FeatureLayer layer = (FeatureLayer) map.getLayerset().layerAt(0);
    Select select = selectTool(map, layer);

    java.awt.Point a = map.transformWorldToPixel(5, 5);
    MapFixture.click(map, a.x, a.y);
    assertEquals(1, count(select.getSelection()), "point");

    // The corners, world (-1, 11) and (31, -1), enclose both squares, so a plain band selects two
    // features.
    java.awt.Point p0 = map.transformWorldToPixel(-1, 11), p1 = map.transformWorldToPixel(31, -1);
    MapFixture.drag(map, p0.x, p0.y, p1.x, p1.y);
    assertEquals(2, count(select.getSelection()), "rectangle");

    select.setRubberBand(new BaseRubberPolygon());
    // All three vertices lie inside square B only. Each is clicked once, then a double-click
    // (click count 2) on the last one closes the polygon.
    int[][] tri = {{24, 2}, {26, 2}, {25, 8}};
    for (int[] v : tri) {
      java.awt.Point p = map.transformWorldToPixel(v[0], v[1]);
      MapFixture.mouse(map, java.awt.event.MouseEvent.MOUSE_PRESSED, p.x, p.y, 1);
      MapFixture.mouse(map, java.awt.event.MouseEvent.MOUSE_RELEASED, p.x, p.y, 1);
    }
    java.awt.Point end = map.transformWorldToPixel(25, 8);
    MapFixture.mouse(map, java.awt.event.MouseEvent.MOUSE_PRESSED, end.x, end.y, 2);
    MapFixture.mouse(map, java.awt.event.MouseEvent.MOUSE_RELEASED, end.x, end.y, 2);
    assertEquals(1, count(select.getSelection()), "polygon");
    assertTrue(layer.hasSelection());

    map.clearSelections();
    assertFalse(layer.hasSelection());
  }

  @Test
  void ctrlShiftOrCtrlBandWithNothingSelectedSelectsNothing() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    Select select = selectTool(map, (FeatureLayer) map.getLayerset().layerAt(0));
    java.awt.Point p0 = map.transformWorldToPixel(-1, 11), p1 = map.transformWorldToPixel(31, -1);
    // subtract (CTRL and SHIFT) from, then intersect (CTRL) with, the empty selection
    for (int keys : new int[] {java.awt.event.InputEvent.CTRL_MASK | java.awt.event.InputEvent.SHIFT_MASK, java.awt.event.InputEvent.CTRL_MASK}) {
      // Nothing was selected beforehand, so neither subtracting from nor intersecting with the
      // selection can leave a feature selected, even though the band covers both squares.
      band(map, keys, p0, p1);
      assertEquals(0, count(select.getSelection()), "both squares under the band");
    }
  }

  @Test
  void shiftBandAddsToTheFeaturesFindSelected() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    FeatureLayer layer = (FeatureLayer) map.getLayerset().layerAt(0);
    Select select = selectTool(map, layer);
    // square A selected as Find selects what it found: a set holding the features themselves
    com.esri.mo2.data.feat.BaseSpatialFilter a = new com.esri.mo2.data.feat.BaseSpatialFilter();
    a.setSpatialRelation(1);
    // This envelope hits square A only. The search result becomes the layer's selection directly,
    // without going through the Select tool.
    a.setGeometry(new com.esri.mo2.cs.geom.Envelope(4, 4, 2, 2));
    a.setSubFields(layer.getFeatureClass().getFields());
    layer.setSelectionSet(new com.esri.mo2.data.feat.DataSelectionSet(layer.getFeatureClass(), layer.search(a)));
    // The band from world x 19 to 31 covers square B alone. With SHIFT held it adds B to the
    // existing selection of A, giving two.
    band(map, java.awt.event.InputEvent.SHIFT_MASK, map.transformWorldToPixel(19, 11), map.transformWorldToPixel(31, -1));
    assertEquals(2, count(select.getSelection()), "square A kept and square B added");
  }

  @Test
  void withAutoSelectionOffTheBandsSelectionReachesTheListenerAndNotTheLayer() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    FeatureLayer layer = (FeatureLayer) map.getLayerset().layerAt(0);
    Select select = selectTool(map, layer);
    // With auto selection off, the tool still computes the selection and fires an action event,
    // but leaves the layer's own selection untouched.
    select.setAutoSelection(false);
    List<SelectionSet> heard = new ArrayList<>();
    select.addActionListener(e -> heard.add(((Select) e.getSource()).getSelection()));
    // Spanning world x from -1 to 11, this band encloses square A alone.
    java.awt.Point p0 = map.transformWorldToPixel(-1, 11), p1 = map.transformWorldToPixel(11, -1);
    MapFixture.drag(map, p0.x, p0.y, p1.x, p1.y);
    assertEquals(1, heard.size());
    assertEquals(1, count(heard.get(0)), "square A under the band");
    assertFalse(layer.hasSelection());
  }

  @Test
  void deletingAVertexOfATriangleDrawnForSelectionKeepsTheTriangle() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    javax.swing.JFrame frame = MapFixture.showing(map); // the vertex menu needs a map on screen
    try {
      PersistentSelectPoly tool = new PersistentSelectPoly();
      map.add(tool);
      map.setSelectedTool(tool);
      java.awt.Point[] tri = {map.transformWorldToPixel(2, 2), map.transformWorldToPixel(8, 2), map.transformWorldToPixel(5, 8)};
      for (int i = 0; i < 4; i++) { // three clicks, then a double-click on the last vertex
        // Math.min repeats the third vertex for the fourth event, whose click count of 2 ends the
        // drawing.
        java.awt.Point p = tri[Math.min(i, 2)];
        MapFixture.mouse(map, java.awt.event.MouseEvent.MOUSE_PRESSED, p.x, p.y, i < 3 ? 1 : 2);
        MapFixture.mouse(map, java.awt.event.MouseEvent.MOUSE_RELEASED, p.x, p.y, i < 3 ? 1 : 2);
      }
      // Deletes the vertex at world (8, 2) through the on-screen vertex menu. The ring must still
      // close over the three original vertices afterwards.
      MapFixture.deleteVertex(map, 8, 2);
      com.esri.mo2.cs.geom.Polygon poly = (com.esri.mo2.cs.geom.Polygon) tool.getGeometry();
      assertEquals(4, poly.getRing(0).getPoints().size(), "three vertices and the closing one");
    } finally {
      frame.dispose();
    }
  }

  /** A band from p0 to p1 drawn with the keys held. */
  private static void band(Map map, int keys, java.awt.Point p0, java.awt.Point p1)
  {
    // The press is built here rather than through MapFixture.mouse because it must carry the
    // modifier keys together with BUTTON1_MASK. It is handed straight to every mouse listener on
    // the map; the drag and release that follow go through the fixture.
    java.awt.event.MouseEvent press = new java.awt.event.MouseEvent(map, java.awt.event.MouseEvent.MOUSE_PRESSED, 0,
      keys | java.awt.event.InputEvent.BUTTON1_MASK, p0.x, p0.y, 1, false, java.awt.event.MouseEvent.BUTTON1);
    for (Object l : map.getListeners(java.awt.event.MouseListener.class)) ((java.awt.event.MouseListener) l).mousePressed(press);
    MapFixture.mouse(map, java.awt.event.MouseEvent.MOUSE_DRAGGED, p1.x, p1.y, 0);
    MapFixture.mouse(map, java.awt.event.MouseEvent.MOUSE_RELEASED, p1.x, p1.y, 1);
  }

  @Test
  void aBandThatChangesNoSelectionIsWipedOffTheMap() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    Select select = selectTool(map, (FeatureLayer) map.getLayerset().layerAt(0));
    // World y 8 lies above y 2 on screen, so p0 is the top-left and p1 the bottom-right pixel
    // corner. This keeps the band rectangle built below positive in width and height.
    java.awt.Point p0 = map.transformWorldToPixel(12, 8), p1 = map.transformWorldToPixel(18, 2); // between the squares
    // The first band selects nothing. The second press and drag repeat that same empty selection,
    // so the release changes nothing.
    MapFixture.drag(map, p0.x, p0.y, p1.x, p1.y);
    MapFixture.mouse(map, java.awt.event.MouseEvent.MOUSE_PRESSED, p0.x, p0.y, 1); // the same empty selection again
    MapFixture.mouse(map, java.awt.event.MouseEvent.MOUSE_DRAGGED, p1.x, p1.y, 0);
    List<java.awt.Rectangle> repainted = new ArrayList<>();
    javax.swing.RepaintManager manager = javax.swing.RepaintManager.currentManager(map);
    // During the release, a RepaintManager that only records the map's dirty regions takes over.
    // The original manager is put back in finally so that later painting goes through it again.
    javax.swing.RepaintManager.setCurrentManager(new javax.swing.RepaintManager() {
      public void addDirtyRegion(javax.swing.JComponent c, int x, int y, int w, int h) {
        if (c == map) repainted.add(new java.awt.Rectangle(x, y, w, h));
      }
    });
    try {
      MapFixture.mouse(map, java.awt.event.MouseEvent.MOUSE_RELEASED, p1.x, p1.y, 1);
    } finally {
      javax.swing.RepaintManager.setCurrentManager(manager);
    }
    java.awt.Rectangle band = new java.awt.Rectangle(p0.x, p0.y, p1.x - p0.x, p1.y - p0.y);
    assertTrue(repainted.stream().anyMatch(r -> r.contains(band)), "band repainted on release: " + repainted);
  }

  @Test
  void aClickSelectsTheLineUnderIt() throws Exception
  {
    Map map = new Map();
    Layer roads = new Layer();
    // Loads the roads shapefile from the data directory under the working directory.
    roads.setDataset("0;" + new File("data/roads.shp").getAbsolutePath());
    map.add(roads);
    map.setSize(300, 300);
    map.doLayout();
    MapFixture.settle(map);
    Select select = selectTool(map, (FeatureLayer) map.getLayerset().layerAt(0));
    // a point of the first segment of Main Street, which no pixel centre lies on exactly
    java.awt.Point p = map.transformWorldToPixel(-0.1268, 51.50762);
    MapFixture.click(map, p.x, p.y);
    assertEquals(1, count(select.getSelection()), "the line within the clicked pixel");
  }

  @Test
  void identifyReportsTheFeatureUnderThePoint() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    Identify identify = new Identify();
    final List found = new ArrayList();
    identify.addPickListener(new PickAdapter() {
      public void foundData(PickEvent e) {
        for (com.esri.mo2.data.feat.Cursor c = e.getCursor(); c.hasMore();) found.add(c.next());
      }
    });
    map.add(identify);
    map.setSelectedTool(identify);
    java.awt.Point b = map.transformWorldToPixel(25, 5);
    MapFixture.click(map, b.x, b.y);
    // Identify may report after the click returns, so the test polls until a feature arrives.
    MapFixture.waitFor(() -> !found.isEmpty());
    assertEquals(1, found.size());
    assertTrue(java.util.Arrays.stream(((com.esri.mo2.data.feat.Feature) found.get(0)).getValues())
      .anyMatch(v -> v != null && "B".equals(v.toString().trim())), "the feature is square B");

    found.clear();
    java.awt.Point gap = map.transformWorldToPixel(15, 5);
    MapFixture.click(map, gap.x, gap.y);
    // A click on the gap gives nothing to wait for, so the test sleeps a fixed half second before
    // checking that no feature was reported.
    Thread.sleep(500);
    assertEquals(0, found.size());
  }

  @Test
  void identifyReportsOnTheEventThreadWithinTheClick() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    Identify identify = new Identify();
    final List onEventThread = new ArrayList();
    PickAdapter listener = new PickAdapter() {
      public void foundData(PickEvent e) {
        onEventThread.add(javax.swing.SwingUtilities.isEventDispatchThread());
      }
    };
    identify.addPickListener(listener);
    map.add(identify);
    map.setSelectedTool(identify);
    java.awt.Point b = map.transformWorldToPixel(25, 5);
    // the results dialog is a window, updated only on the event thread
    javax.swing.SwingUtilities.invokeAndWait(() -> MapFixture.click(map, b.x, b.y));
    // Exactly one true means foundData ran once, on the event thread, before invokeAndWait
    // returned.
    assertEquals(java.util.Arrays.asList(true), onEventThread, listener + " got its result within the click");
  }

  @Test
  void attributesOfASelectionFlashItWhereTheProjectedMapDrawsIt() throws Exception
  {
    // A projection file written beside the shapefile before the map is built gives the squares a
    // geographic coordinate system in degrees.
    java.nio.file.Files.writeString(new File(dir, "squares.prj").toPath(), "GEOGCS[\"GCS_WGS_1984\",DATUM[\"D_WGS_1984\","
      + "SPHEROID[\"WGS_1984\",6378137.0,298.257223563]],PRIMEM[\"Greenwich\",0.0],UNIT[\"Degree\",0.0174532925199433]]");
    Map map = MapFixture.mapWithSquares(dir);
    FeatureLayer layer = (FeatureLayer) map.getLayerset().layerAt(0);
    // The map then draws in the coordinate system with this code, which differs from the data's
    // own. Features must therefore be converted before they are drawn or flashed.
    map.setCoordinateSystem(com.esri.mo2.cs.geod.PEFactory.createCoordSys(32633));
    MapFixture.settle(map);
    com.esri.mo2.data.feat.BaseSpatialFilter all = new com.esri.mo2.data.feat.BaseSpatialFilter();
    all.setSpatialRelation(1);
    all.setGeometry(map.getExtent());
    all.setSubFields(layer.getFeatureClass().getFields());
    // Searching the layer with the map's extent yields square A with the envelope the map draws it
    // at.
    com.esri.mo2.cs.geom.Envelope drawn = ((com.esri.mo2.data.feat.Feature) layer.search(all).next()).getEnvelope();
    layer.setSelectedFeatures(all);
    com.esri.mo2.ui.tb.SelectionToolBar toolBar = new com.esri.mo2.ui.tb.SelectionToolBar();
    toolBar.setMap(map);
    toolBar.setSelectedLayer(layer);
    // The Attributes button is clicked on the event thread. It opens an Identify results window,
    // which is found below as the showing one among all windows.
    javax.swing.SwingUtilities.invokeAndWait(() -> ((javax.swing.AbstractButton) toolBar.getActionComponent("Attributes")).doClick());
    com.esri.mo2.ui.qry.Identify attributes = null;
    for (java.awt.Window w : java.awt.Window.getWindows())
      if (w instanceof com.esri.mo2.ui.qry.Identify && w.isShowing()) attributes = (com.esri.mo2.ui.qry.Identify) w;
    // Choosing the first entry sets the feature that is flashed, square A.
    attributes.getList().setSelectedIndex(0);
    com.esri.mo2.cs.geom.Envelope flashed = attributes.getSelectedFeature().getEnvelope();
    assertEquals(drawn.getXMin(), flashed.getXMin(), 1, "square A flashed at " + flashed);
    assertEquals(drawn.getYMax(), flashed.getYMax(), 1, "square A flashed at " + flashed);
    attributes.dispose();
  }

  @Test
  void identifyResultsKeepTheirLayerNameAndChosenFeatureWhenTheTableLosesFocus() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    FeatureLayer layer = (FeatureLayer) map.getLayerset().layerAt(0);
    com.esri.mo2.data.feat.BaseSpatialFilter all = new com.esri.mo2.data.feat.BaseSpatialFilter();
    all.setSpatialRelation(1);
    all.setGeometry(layer.getExtent());
    all.setSubFields(layer.getFeatureClass().getFields());
    com.esri.mo2.ui.qry.Identify results = new com.esri.mo2.ui.qry.Identify();
    results.setResults(layer, layer.search(all));
    // Index 1 picks square B, whose envelope starts at x 20 as asserted below.
    results.getList().setSelectedIndex(1);
    javax.swing.JTable table = MapFixture.find(results.getContentPane(), javax.swing.JTable.class).get(0);
    java.awt.event.FocusEvent lost = new java.awt.event.FocusEvent(table, java.awt.event.FocusEvent.FOCUS_LOST);
    // The focus loss is handed straight to the table's listeners, so no window and no real focus
    // change are needed.
    for (java.awt.event.FocusListener l : table.getFocusListeners()) l.focusLost(lost);
    // The expected label text, formatted from the Identify_LName resource message with the layer's
    // name.
    String shown = com.esri.mo2.util.Resource.formatMessage1("Identify_LName", layer.getName());
    assertTrue(MapFixture.find(results.getContentPane(), javax.swing.JLabel.class).stream()
      .anyMatch(l -> shown.equals(l.getText())), shown);
    assertEquals(20, results.getSelectedFeature().getEnvelope().getXMin(), 1e-9, "square B still chosen");
    // with nothing found, the table losing focus shows nothing again
    results.clearResults();
    for (java.awt.event.FocusListener l : table.getFocusListeners()) l.focusLost(lost);
    results.dispose();
  }

  /** A Select tool on the layer, the map's selected tool. */
  private static Select selectTool(Map map, FeatureLayer layer)
  {
    // The layer is set first and the tool is added to the map before it becomes the selected tool,
    // so the first gesture already selects from that layer.
    Select select = new Select();
    select.setLayer(layer);
    map.add(select);
    map.setSelectedTool(select);
    return select;
  }
}
