/*
 * Tests the Map bean showing a Layer bean over the squares shapefile written by MapFixture. They
 * check what is drawn and where, and the zoom and pan tools driven by synthetic mouse events.
 * Others cover the toolbar's full, previous and next extent actions, a change of coordinate
 * system, where added layers are placed, and MapScrollPanel layout and scroll bars. Maps built
 * through the fixture are laid out at 300x100 and allowed to settle before their extents are read.
 */
package com.esri.mo2.ui.bean;

import static org.junit.jupiter.api.Assertions.*;

import com.esri.mo2.cs.geom.Envelope;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A Layer bean on a shapefile is drawn by the Map; the tools change the extent. */
class MapTest
{
  /**
   * A new temporary folder for each test, so squares.shp is written afresh every time.
   */
  @TempDir File dir;

  @Test
  void layerOnShapefileIsDrawn() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    assertEquals(1, map.getLayerset().getSize());
    Envelope full = map.getFullExtent();
    assertEquals(0, full.getMinX(), 1e-9);
    // The two squares span x from 0 to 30.
    assertEquals(30, full.getMaxX(), 1e-9);
    // Some pixel over a square differs from the white background, none between the squares does.
    BufferedImage img = null;
    // Drawing happens on other threads, so this repaints up to 50 times at 100 ms until world
    // (5,5), inside square A, is no longer white.
    for (int i = 0; i < 50; i++) {
      img = MapFixture.paint(map);
      java.awt.Point a = map.transformWorldToPixel(5, 5);
      if ((img.getRGB(a.x, a.y) & 0xffffff) != 0xffffff) break;
      Thread.sleep(100);
    }
    // World (15,5) lies in the gap between the square ending at x 10 and the one starting at x 20.
    java.awt.Point inA = map.transformWorldToPixel(5, 5), gap = map.transformWorldToPixel(15, 5);
    assertNotEquals(0xffffff, img.getRGB(inA.x, inA.y) & 0xffffff);
    assertEquals(0xffffff, img.getRGB(gap.x, gap.y) & 0xffffff);
  }

  @Test
  void aLayerWhoseRendererDetailsNameNoRegisteredHandlerStillLoads() throws Exception
  {
    Layer layer = new Layer();
    layer.setDataset("0;" + MapFixture.writeSquares(dir).getPath());
    layer.setRendererDetails("9;255,0,0");
    assertNotNull(layer.getLayer());
  }

  @Test
  void toolsChangeTheExtent() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    double fullWidth = map.getExtent().getWidth();

    map.setSelectedTool(new ZoomIn());
    // The click is at the centre of the 300x100 map.
    MapFixture.click(map, 150, 50);
    assertTrue(map.getExtent().getWidth() < fullWidth * 0.9, "zoom in");

    double w = map.getExtent().getWidth();
    map.setSelectedTool(new ZoomOut());
    MapFixture.click(map, 150, 50);
    assertTrue(map.getExtent().getWidth() > w * 1.1, "zoom out");

    map.setExtent(map.getFullExtent());
    map.setSelectedTool(new ZoomIn());
    // The box covers the left half of a 300-pixel map whose extent is 30 units wide, so the new
    // extent runs from about 0 to 15.
    MapFixture.drag(map, 0, 0, 150, 50);
    Envelope rect = map.getExtent();
    assertEquals(0, rect.getMinX(), 0.5, "zoom to rectangle: " + rect);
    assertEquals(15, rect.getMaxX(), 0.5, "zoom to rectangle: " + rect);

    double x = map.getExtent().getMinX();
    map.setSelectedTool(new Pan());
    // Dragging 100 pixels to the right moves the content with the cursor, so the extent's min x
    // falls.
    MapFixture.drag(map, 100, 50, 200, 50);
    assertTrue(map.getExtent().getMinX() < x - 1e-9, "pan right moves the extent left");

    com.esri.mo2.ui.tb.ZoomPanToolBar bar = new com.esri.mo2.ui.tb.ZoomPanToolBar();
    bar.setMap(map);
    // The action is called with a null event.
    bar.getActions().getAction(com.esri.mo2.ui.tb.ZoomPanToolBarActions.ZOOM_TO_FULL_EXTENT).actionPerformed(null);
    // the full extent with a 5% margin
    assertEquals(fullWidth * 1.05, map.getExtent().getWidth(), fullWidth * 0.01, "full extent");
  }

  @Test
  void previousExtentGoesBackFromTheFirstZoomBox() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    com.esri.mo2.ui.tb.ZoomPanToolBar bar = new com.esri.mo2.ui.tb.ZoomPanToolBar();
    bar.setMap(map);
    Envelope start = map.getExtent();
    map.setSelectedTool(new ZoomIn());
    // The zoom box gives the extent change that previous must undo.
    MapFixture.drag(map, 0, 0, 150, 50);
    javax.swing.Action previous = bar.getActions().getAction(com.esri.mo2.ui.tb.ZoomPanToolBarActions.GO_PREVIOUS_EXTENT);
    // the extent event comes on the event dispatcher's thread
    MapFixture.waitFor(() -> previous.isEnabled());
    previous.actionPerformed(null);
    // Widths are compared because the box and the start extent differ mainly in size.
    assertEquals(start.getWidth(), map.getExtent().getWidth(), 1e-6, "back to the start: " + map.getExtent());
  }

  @Test
  void aZoomAfterFullExtentTwiceIsInTheHistory() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    com.esri.mo2.ui.tb.ZoomPanToolBar bar = new com.esri.mo2.ui.tb.ZoomPanToolBar();
    bar.setMap(map);
    javax.swing.Action full = bar.getActions().getAction(com.esri.mo2.ui.tb.ZoomPanToolBarActions.ZOOM_TO_FULL_EXTENT);
    full.actionPerformed(null);
    full.actionPerformed(null); // the extent stays as it is, so no extent event comes
    // Lets drawing and extent events finish, so the zoom box is the next entry in the history.
    MapFixture.settle(map);
    map.setSelectedTool(new ZoomIn());
    MapFixture.drag(map, 0, 0, 150, 50);
    Envelope box = map.getExtent();
    MapFixture.settle(map);
    bar.getActions().getAction(com.esri.mo2.ui.tb.ZoomPanToolBarActions.GO_PREVIOUS_EXTENT).actionPerformed(null);
    bar.getActions().getAction(com.esri.mo2.ui.tb.ZoomPanToolBarActions.GO_NEXT_EXTENT).actionPerformed(null);
    // Previous and then next must come back to the zoom box's width.
    assertEquals(box.getWidth(), map.getExtent().getWidth(), 1e-6, "next goes to the zoom box: " + map.getExtent());
  }

  @Test
  void aDrawingAfterANewCoordinateSystemHasItsMapUnit() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    // the scale as a drawing in the new system sees it, which the scale bar shows when it finishes
    java.util.List<Long> seen = new java.util.Vector<>();
    ((com.esri.mo2.map.dpy.FeatureLayer) map.getLayerset().layerAt(0)).setRenderer(new com.esri.mo2.map.draw.BaseSimpleRenderer() {
      public void draw(java.awt.Graphics2D g, com.esri.mo2.data.feat.QueryFilter qf, int mode) { seen.add(map.getCartScale()); }
    });
    map.setCoordinateSystem(com.esri.mo2.cs.geod.PEFactory.createCoordSys(32633)); // UTM 33N, meters
    MapFixture.settle(map);
    assertEquals(5, map.getMapUnit());
    // Must agree within 1% with the scale once drawing has finished.
    assertEquals(map.getCartScale(), seen.get(0), map.getCartScale() * 0.01, "drawn at " + seen);
  }

  @Test
  void aSecondLayerOfTheSameNameGoesAmongThePolygons() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    // as a drop from the catalog adds them
    for (String path : new String[] {new File("data/roads.shp").getAbsolutePath(), new File(dir, "squares.shp").getPath()}) {
      Layer bean = new Layer();
      bean.setDataset("0;" + path);
      map.addLayers(new com.esri.mo2.map.dpy.Layer[] {bean.getLayer()});
    }
    // the new polygon layer lies above the first one and under the lines
    assertEquals("roads", map.getLayerset().layerAt(2).getName());
  }

  @Test
  void aMapInAScrollPanelFillsTheAreaAboveTheBar() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    MapScrollPanel panel = new MapScrollPanel();
    panel.setMap(map);
    panel.setSize(300, 200);
    panel.doLayout();
    // The horizontal bar's y is the number of pixel rows above it.
    int bar = MapFixture.find(panel, javax.swing.JScrollBar.class).stream()
      .filter(b -> b.getOrientation() == javax.swing.JScrollBar.HORIZONTAL).findFirst().get().getY();
    // the map's top row is the panel's, and its extent is fitted to the rows the bar leaves
    assertEquals(new java.awt.Rectangle(0, 0, map.getWidth(), bar), map.getBounds());
  }

  @Test
  void scrollBarsOfAPanelWithNoToggleButtonCanBeHidden() throws Exception
  {
    MapScrollPanel panel = new MapScrollPanel();
    // Works on a panel that has no map set.
    panel.setScrollBarVisible(false);
    assertFalse(panel.isScrollBarVisible());
  }

  @Test
  void aSecondMapSetOnAScrollPanelReplacesTheFirst() throws Exception
  {
    MapScrollPanel panel = new MapScrollPanel();
    Map first = MapFixture.mapWithSquares(dir), second = new Map();
    panel.setMap(first);
    panel.setMap(second);
    // The first map must be removed from the panel, not left beside the second.
    assertNull(first.getParent(), "the first map taken out");
    assertSame(panel, second.getParent());
  }

  @Test
  void theVerticalThumbDraggedDownPansTheMapAsFarAsItMoved() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    MapScrollPanel panel = new MapScrollPanel();
    panel.setMap(map);
    panel.setSize(300, 200);
    panel.doLayout();
    javax.swing.JScrollBar bar = MapFixture.find(panel, javax.swing.JScrollBar.class).stream()
      .filter(b -> b.getOrientation() == javax.swing.JScrollBar.VERTICAL).findFirst().get();
    map.setExtent(new Envelope(10, 5, 5, 5)); // the top half of the squares' 10 units
    // Waits until the thumb is half the bar's height, matching an extent that shows half of the
    // range.
    MapFixture.waitFor(() -> bar.getVisibleAmount() == bar.getHeight() / 2);
    double minY = map.getExtent().getMinY();
    // the thumb, at the top, dragged 7 bar pixels down in one move
    assertEquals(1, bar.getValue());
    bar.setValue(8);
    // The bar's height stands for 10 units, so 7 pixels down lowers minY by 7*10/height; for a bar
    // 140 pixels high that is 0.5 units.
    assertEquals(minY - 7 * 10.0 / bar.getHeight(), map.getExtent().getMinY(), 1e-6);
  }
}
