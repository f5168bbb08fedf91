/*
 * Checks two tables of contents against maps built by MapFixture: Toc, with one Legend component
 * per layer, and the tree-based TreeToc with its pop-up actions. Tests change layers, renderers,
 * scale ranges and extents, then read back legends, tree rows or model child counts. Both tocs
 * follow the map through events, so many tests call MapFixture.settle and then run an empty
 * invokeAndWait before reading. ModelEvents records which thread changed the tree model. The
 * helpers build tocs, pop-ups, zooms and mouse gestures.
 */
package com.esri.mo2.ui.bean;

import static org.junit.jupiter.api.Assertions.*;

import com.esri.mo2.ui.toc.TreeToc;
import com.esri.mo2.ui.toc.TreeTocPopup;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Toc lists the layers with their classes, switches visibility and follows moves. */
class TocTest
{
  /**
   * A fresh directory per test. MapFixture writes squares.shp into it, and several tests load that
   * file again as extra layers.
   */
  @TempDir File dir;

  /**
   * Paints the component into an image and returns its pixels row by row, so two drawings can be
   * compared with Arrays.equals.
   */
  private static int[] rgb(java.awt.Component c)
  {
    java.awt.image.BufferedImage img = MapFixture.paint(c);
    return img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
  }

  @Test
  void tocListsSwitchesAndMovesLayers() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    Layer second = new Layer();
    // A second layer on the same shapefile. Added last, it sits at index 1, above the fixture's
    // layer at index 0.
    second.setDataset("0;" + new File(dir, "squares.shp").getPath());
    map.add(second);
    map.getLayerset().layerAt(1).setName("top");
    Toc toc = new Toc();
    toc.setMap(map);

    List legends = toc.getAllLegends();
    assertEquals(2, legends.size());
    // Legends run from the top of the drawing order down, so legend 0 belongs to the layer at
    // index 1.
    Legend top = (Legend) legends.get(0);
    assertEquals("top", top.getLayer().getName(), "the top layer is listed first");
    assertTrue(top instanceof FeatureLegend);
    // check box, title and one class row of the simple renderer
    assertTrue(top.getComponentCount() >= 3, "legend shows its class");

    // toggleSelected flips the layer's visibility along with the check box.
    top.toggleSelected();
    assertFalse(top.getLayer().isVisible());
    // Laying out the legend gives the check box a size before it is painted.
    top.doLayout();
    int[] unticked = rgb(top.getCheckBox());
    top.toggleSelected();
    assertTrue(top.getLayer().isVisible());
    // the check image loads in the background on its first drawing
    MapFixture.waitFor(() -> !java.util.Arrays.equals(unticked, rgb(top.getCheckBox())));
    assertFalse(java.util.Arrays.equals(unticked, rgb(top.getCheckBox())), "the box of a shown layer is drawn ticked");

    // Moving layer 1 to index 0 puts it at the bottom, so its legend, the same object, becomes the
    // second of two.
    map.getLayerset().moveLayer(1, 0);
    assertSame(top, toc.getAllLegends().get(1), "moving the layer down moves its legend down");
  }

  @Test
  void tocGivenItsMapAgainOrAnotherListsThatMapsLayersOnce() throws Exception
  {
    Map first = MapFixture.mapWithSquares(dir), second = MapFixture.mapWithSquares(dir);
    Toc toc = new Toc();
    toc.setMap(first);
    toc.setMap(first);
    assertEquals(1, toc.getAllLegends().size(), "the same map again lists its layer once");
    toc.setMap(second);
    Layer more = new Layer();
    more.setDataset("0;" + new File(dir, "squares.shp").getPath());
    // The toc has already moved to the second map, so a layer added to the first map must not
    // reach it. The add runs on the event thread, and invokeAndWait returns only once that add has
    // run.
    SwingUtilities.invokeAndWait(() -> first.add(more));
    List legends = toc.getAllLegends();
    assertEquals(1, legends.size(), "only the layer of the map given last is listed");
    assertSame(second.getLayerset().layerAt(0), ((Legend) legends.get(0)).getLayer());
  }

  @Test
  void legendOfALayerAddedToAShownTocGetsItsHeight() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    Toc toc = new Toc();
    toc.setMap(map);
    JFrame frame = new JFrame();
    SwingUtilities.invokeAndWait(() -> { frame.add(toc); frame.setSize(200, 300); frame.setVisible(true); });
    try {
      File png = new File(dir, "tile.png");
      // A 4 by 4 black PNG written to disk so that the image layer has data to show.
      javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
      // The world file lines, in order: pixel width 1, two rotation terms 0, pixel height -1 (rows
      // go down), then the centre of the first pixel at (0.5, 9.5).
      java.nio.file.Files.writeString(new File(dir, "tile.pgw").toPath(), "1\n0\n0\n-1\n0.5\n9.5\n");
      Layer image = new Layer();
      image.setDataset("1;" + png.getPath());
      // The image layer goes on top, so its legend comes first. It is added while the toc is
      // showing, which is the case the height check covers.
      SwingUtilities.invokeAndWait(() -> map.add(image));
      Legend legend = (Legend) toc.getAllLegends().get(0);
      assertEquals(legend.getPreferredSize().height, legend.getBounds().height, "the new legend is laid out at its full height");
    } finally {
      SwingUtilities.invokeAndWait(frame::dispose);
    }
  }

  @Test
  void legendOfALayerWhoseRendererLeavesItsScaleKeepsNoRoomForItsClasses() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    new javax.swing.JPanel().add(map);
    com.esri.mo2.map.dpy.FeatureLayer layer = (com.esri.mo2.map.dpy.FeatureLayer) map.getLayerset().layerAt(0);
    com.esri.mo2.map.draw.Renderer shown = layer.getRenderer();
    // drawn only at scales from 1e12 on: out of range at the map's scale
    com.esri.mo2.map.draw.Renderer outOfScale =
      com.esri.mo2.ui.ren.Util.getSimpleRenderer(new com.esri.mo2.map.draw.SimpleFillSymbol(), 1e12, 1e13);
    layer.setRenderer(outOfScale);
    Toc toc = new Toc();
    toc.setMap(map);
    Legend legend = (Legend) toc.getAllLegends().get(0);
    // The legend's preferred height while its renderer draws nothing at this scale, that is, the
    // height with no class rows.
    int noClasses = legend.getPreferredSize().height;
    layer.setRenderer(shown);
    // refresh makes the toc rebuild this layer's classes after the renderer change; the Legend
    // object itself stays the same.
    toc.refresh(layer);
    assertTrue(legend.getPreferredSize().height > noClasses, "the class row takes room");
    layer.setRenderer(outOfScale);
    toc.refresh(layer);
    assertEquals(noClasses, legend.getPreferredSize().height, "no room is left where the class row was");
  }

  /** A Toc showing the squares under a unique-values renderer on NAME drawn only near the map's scale. */
  private static Toc tocWithScaleDependentClasses(Map map, com.esri.mo2.map.dpy.FeatureLayer layer) throws Exception
  {
    com.esri.mo2.map.draw.BaseUniqueValueRenderer values = new com.esri.mo2.map.draw.BaseUniqueValueRenderer();
    com.esri.mo2.data.feat.Fields fields = layer.getFeatureClass().getFields();
    values.setField(fields.getField(fields.findField("NAME")));
    values.addValue(new com.esri.mo2.map.draw.SimplePolygonSymbol(), "A");
    com.esri.mo2.map.draw.BaseScaleDependentRenderer scaled = new com.esri.mo2.map.draw.BaseScaleDependentRenderer();
    scaled.setRenderer(values);
    // The range runs from half to twice the current scale, so the classes are listed now and drop
    // out after a fivefold zoom out.
    scaled.setRange(map.getScale() / 2, map.getScale() * 2);
    Toc toc = new Toc();
    toc.setMap(map);
    // The renderer is set after setMap, and refresh makes the toc pick it up.
    layer.setRenderer(scaled);
    toc.refresh(layer);
    return toc;
  }

  private static void zoom(Map map, double factor) throws Exception
  {
    // Works on a copy of the extent, scaled about its centre. A factor of 5 widens it fivefold
    // (zooming out), and 0.2 shrinks it back.
    com.esri.mo2.cs.geom.Envelope e = new com.esri.mo2.cs.geom.Envelope(map.getExtent());
    e.setRect(e.getCenterX() - e.width * factor / 2, e.getCenterY() - e.height * factor / 2, e.width * factor, e.height * factor);
    // The extent is changed on the event thread, and MapFixture.settle is called before returning,
    // so callers read the toc only after both.
    SwingUtilities.invokeAndWait(() -> map.setExtent(e));
    MapFixture.settle(map);
  }

  @Test
  void classesOfARendererGivenAScaleRangeGoWhenTheMapFirstZoomsOutOfIt() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    com.esri.mo2.map.dpy.FeatureLayer layer = (com.esri.mo2.map.dpy.FeatureLayer) map.getLayerset().layerAt(0);
    Toc toc = tocWithScaleDependentClasses(map, layer);
    Legend legend = (Legend) toc.getAllLegends().get(0);
    assertEquals(1, MapFixture.find(legend, javax.swing.JLabel.class).size(), "the class A is listed in range");
    // Five times the extent puts the scale past twice the starting scale, outside the renderer's
    // range.
    zoom(map, 5);
    assertEquals(List.of(), MapFixture.find(legend, javax.swing.JLabel.class), "out of range the class is no longer listed");
  }

  @Test
  void classesListedAgainOnZoomingInTakeTheTocFont() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    com.esri.mo2.map.dpy.FeatureLayer layer = (com.esri.mo2.map.dpy.FeatureLayer) map.getLayerset().layerAt(0);
    Toc toc = tocWithScaleDependentClasses(map, layer);
    // Zooming out and back in gives 5 × 0.2 = 1, restoring the starting extent, so the class is in
    // range and listed again.
    zoom(map, 5);
    zoom(map, 0.2);
    Legend legend = (Legend) toc.getAllLegends().get(0);
    assertEquals(toc.getFont(), MapFixture.find(legend, javax.swing.JLabel.class).get(0).getFont());
  }

  @Test
  void aLegendHiddenOutOfScaleIsShownWhenOutOfScaleLegendsAreNoLongerHidden() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    com.esri.mo2.map.dpy.BaseLayer layer = (com.esri.mo2.map.dpy.BaseLayer) map.getLayerset().layerAt(0);
    // The layer itself draws only between half and twice the current scale, so a fivefold zoom out
    // takes it out of scale.
    layer.setMinimumScale(map.getScale() / 2);
    layer.setMaximumScale(map.getScale() * 2);
    Toc toc = new Toc();
    toc.setMap(map);
    Legend legend = (Legend) toc.getAllLegends().get(0);
    zoom(map, 5);
    assertFalse(legend.isVisible(), "hidden out of scale");
    // With the do-nothing behaviour the toc stops hiding out-of-scale legends, and the already
    // hidden legend becomes visible again without any zoom.
    toc.setLegendOutOfScaleBehaviour(Toc.OUT_OF_SCALE_LEGEND_DO_NOTHING);
    assertTrue(legend.isVisible());
  }

  private static void mouse(Legend legend, int id)
  {
    // Builds one BUTTON1 event at (1, 1) with click count 1 and gives it straight to the legend's
    // listeners. MOUSE_PRESSED and MOUSE_ENTERED go to their own handlers; any other id goes to
    // mouseReleased.
    MouseEvent e = new MouseEvent(legend, id, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1);
    for (java.awt.event.MouseListener l : legend.getMouseListeners())
      if (id == MouseEvent.MOUSE_PRESSED) l.mousePressed(e); else if (id == MouseEvent.MOUSE_ENTERED) l.mouseEntered(e); else l.mouseReleased(e);
  }

  @Test
  void draggedLegendMovesItsLayer() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    for (int i = 0; i < 2; i++) {
      Layer more = new Layer();
      more.setDataset("0;" + new File(dir, "squares.shp").getPath());
      map.add(more);
    }
    new javax.swing.JPanel().add(map);
    Toc toc = new Toc();
    toc.setMap(map);
    // There are three layers in all. Legend 0 is the top layer (index 2) and legend 2 the bottom
    // one (index 0).
    Legend top = (Legend) toc.getAllLegends().get(0);

    // drag the bottom legend onto the top one: its layer goes on top
    com.esri.mo2.map.dpy.Layer bottomLayer = map.getLayerset().layerAt(0);
    Legend bottom = (Legend) toc.getAllLegends().get(2);
    bottom.setSelected(true);
    // Press on the bottom legend, enter the top one, then release on the bottom legend, since
    // Swing reports a release to the component that was pressed.
    mouse(bottom, MouseEvent.MOUSE_PRESSED);
    mouse(top, MouseEvent.MOUSE_ENTERED);
    mouse(bottom, MouseEvent.MOUSE_RELEASED);
    assertSame(bottomLayer, ((Legend) toc.getAllLegends().get(0)).getLayer());
    // The dropped layer moves from index 0 to index 2, the top, and its legend comes first.
    assertSame(bottomLayer, map.getLayerset().layerAt(2));
  }

  /** The Tree tab's TreeToc on the map. */
  private static TreeToc treeToc(Map map)
  {
    TreeToc toc = new TreeToc();
    toc.setMap(map);
    return toc;
  }

  /** The tree's pop-up menu with its default actions, as the example makes it. */
  private static TreeTocPopup popup(TreeToc toc, Map map)
  {
    TreeTocPopup popup = new TreeTocPopup();
    popup.setToc(toc);
    popup.setMap(map);
    popup.addDefaultActions();
    return popup;
  }

  @Test
  void treeTocPopupActsOnTheLayerClicked() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    TreeToc toc = treeToc(map);
    TreeTocPopup popup = popup(toc, map);
    toc.setTocPopupMenu(popup);
    JFrame frame = new JFrame();
    SwingUtilities.invokeAndWait(() -> { frame.add(toc); frame.pack(); frame.setVisible(true); });
    try {
      // row 0 is the data frame, row 1 the layer
      Rectangle row = toc.getRowBounds(1);
      for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
        // Sends a button 3 press, release and click to the centre of the layer's row. Only the
        // press is flagged as the pop-up trigger.
        SwingUtilities.invokeAndWait(() -> toc.dispatchEvent(new MouseEvent(toc, id, 0, MouseEvent.BUTTON3_DOWN_MASK,
          row.x + row.width / 2, row.y + row.height / 2, 1, id == MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON3)));
        // the menu opens on the press and takes the selection then
        if (id == MouseEvent.MOUSE_PRESSED) assertArrayEquals(new Object[] {map.getLayerset().layerAt(0)}, toc.getSelectedLayers());
      }
      assertTrue(popup.isVisible());
      // The remove action works on the selection taken at the press, and running it removes the
      // map's only layer.
      javax.swing.Action remove = popup.getTocPopupActions().getAction("LAYER_REMOVE_ACTION");
      assertTrue(remove.isEnabled());
      SwingUtilities.invokeAndWait(() -> remove.actionPerformed(new java.awt.event.ActionEvent(popup, 0, "remove")));
      assertEquals(0, map.getLayerCount());
    } finally {
      SwingUtilities.invokeAndWait(frame::dispose);
    }
  }
  @Test
  void treeTocMoveUpPassesTheLayerListedAboveWhenAnOutOfScaleLayerLiesBetween() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    for (int i = 0; i < 2; i++) {
      Layer more = new Layer();
      more.setDataset("0;" + new File(dir, "squares.shp").getPath());
      map.add(more);
    }
    // From the bottom, the layers are the fixture's squares at index 0 (the one that gets moved)
    // and two more copies at indexes 1 and 2.
    com.esri.mo2.map.dpy.Layer bottom = map.getLayerset().layerAt(0);
    // the middle layer is drawn only far closer in, so the tree leaves it out
    ((com.esri.mo2.map.dpy.BaseLayer) map.getLayerset().layerAt(1)).setMinimumScale(map.getScale() * 2);
    TreeToc toc = treeToc(map);
    TreeTocPopup popup = popup(toc, map);
    // the tree takes the layers' events on the Swing thread: read it once they are handled
    MapFixture.settle(map);
    // Runs nothing, but returns only after every task queued earlier on the event thread has run.
    SwingUtilities.invokeAndWait(() -> {});
    Object frame = toc.getModel().getChild(toc.getModel().getRoot(), 0);
    // With the middle layer left out, the frame's rows are the top layer and then the bottom one,
    // so child 1 is the bottom layer's node.
    popup.setClickedNode((javax.swing.tree.DefaultMutableTreeNode) toc.getModel().getChild(frame, 1));
    SwingUtilities.invokeAndWait(() -> popup.getTocPopupActions().getAction("LAYER_MOVEUP_ACTION")
      .actionPerformed(new java.awt.event.ActionEvent(popup, 0, "up")));
    // the tree rebuilds its rows from the move's events on the Swing thread: read it once they are handled
    MapFixture.settle(map);
    SwingUtilities.invokeAndWait(() -> {});
    // the bottom layer now draws above the one listed above it, as the tree shows it
    assertSame(bottom, map.getLayerset().layerAt(2));
    assertSame(bottom, ((com.esri.mo2.ui.toc.LegendNode) toc.getModel().getChild(frame, 0)).getLayer());
  }

  @Test
  void treeTocShowsAnOutOfScaleLayerAgainWhenZoomedBackIn() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    TreeToc toc = treeToc(map);
    ModelEvents events = new ModelEvents();
    toc.getModel().addTreeModelListener(events);
    com.esri.mo2.map.dpy.BaseLayer layer = (com.esri.mo2.map.dpy.BaseLayer) map.getLayerset().layerAt(0);
    double scale = map.getScale();
    layer.setMinimumScale(scale / 2);
    layer.setMaximumScale(scale * 2);
    com.esri.mo2.cs.geom.Envelope in = map.getExtent(), out = new com.esri.mo2.cs.geom.Envelope(in);
    // A rectangle five times as wide and as high, centred on the same point; its x runs from x -
    // 2w to x + 3w.
    out.setRect(in.x - 2 * in.width, in.y - 2 * in.height, 5 * in.width, 5 * in.height);
    int[] rows = new int[3];
    for (int step = 0; step < 3; step++) {
      // Step 0 reads the tree at the starting extent, step 1 after zooming out to the large
      // rectangle, and step 2 back at the starting extent.
      com.esri.mo2.cs.geom.Envelope extent = step == 1 ? out : in;
      if (step > 0) SwingUtilities.invokeAndWait(() -> map.setExtent(extent));
      MapFixture.settle(map);
      // Waiting on an empty task ensures that everything the layer events queued on the event
      // thread has been handled before the model is read.
      SwingUtilities.invokeAndWait(() -> {});
      Object frame = toc.getModel().getChild(toc.getModel().getRoot(), 0);
      rows[step] = toc.getModel().getChildCount(frame);
    }
    // the data frame lists the layer, leaves it out while out of scale, and lists it again
    assertArrayEquals(new int[] {1, 0, 1}, rows);
    assertEquals(List.of(), events.offEdt, "the rebuilds after drawing change the tree model on the Swing event thread");
  }

  @Test
  void treeTocDrawsTheBoxOfAShownLayerTickedTheFirstTime() throws Exception
  {
    TreeToc toc = treeToc(MapFixture.mapWithSquares(dir));
    Object node = ((javax.swing.tree.TreeNode) toc.getModel().getRoot()).getChildAt(0).getChildAt(0);
    // the layer's row as the tree's renderer hands it over to be drawn
    java.awt.Container row = (java.awt.Container) toc.getCellRenderer().getTreeCellRendererComponent(toc, node, false, true, false, 1, false);
    row.setSize(row.getPreferredSize());
    row.doLayout();
    java.awt.image.BufferedImage box = MapFixture.paint(row.getComponent(0));
    boolean ticked = false;
    // Scans inside a 2-pixel margin for any pixel whose blue channel (the low byte of the ARGB
    // value) is below 100, a dark mark drawn in the box.
    for (int x = 2; x < box.getWidth() - 2; x++)
      for (int y = 2; y < box.getHeight() - 2; y++)
        ticked |= (box.getRGB(x, y) & 0xff) < 100;
    assertTrue(ticked, "the box of a shown layer is drawn ticked");
  }

  @Test
  void treeTocShowsAOneLetterClassLabel() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    com.esri.mo2.map.dpy.FeatureLayer layer = (com.esri.mo2.map.dpy.FeatureLayer) map.getLayerset().layerAt(0);
    com.esri.mo2.map.draw.BaseUniqueValueRenderer r = new com.esri.mo2.map.draw.BaseUniqueValueRenderer();
    com.esri.mo2.data.feat.Fields fields = layer.getFeatureClass().getFields();
    r.setField(fields.getField(fields.findField("NAME")));
    // The class for value A gets the one-letter label X, which must appear unchanged in the tree
    // row.
    r.addValue(new com.esri.mo2.map.draw.SimplePolygonSymbol(), "A").setLabel("X");
    layer.setRenderer(r);
    TreeToc toc = treeToc(map);
    // The first leaf under the root is the layer's only class row, and its user object is the
    // component drawn for it.
    javax.swing.tree.DefaultMutableTreeNode leaf = ((javax.swing.tree.DefaultMutableTreeNode) toc.getModel().getRoot()).getFirstLeaf();
    assertEquals("X", MapFixture.find((java.awt.Container) leaf.getUserObject(), javax.swing.JLabel.class).get(0).getText());
  }

  @Test
  void treeTocChangesItsTreeOnTheSwingThreadWhenLayersChangeOnAnother() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    TreeToc toc = treeToc(map);
    ModelEvents events = new ModelEvents();
    toc.getModel().addTreeModelListener(events);
    Layer second = new Layer();
    second.setDataset("0;" + new File(dir, "squares.shp").getPath());
    // add, move and remove on the test thread, as a catalog drop adds on a thread of its own
    map.add(second);
    map.getLayerset().moveLayer(1, 0);
    // Traced step by step: the new layer is added at index 1, moved to index 0, then removed from
    // there. That leaves only the fixture's squares under the frame.
    map.getLayerset().removeLayer(map.getLayerset().layerAt(0));
    SwingUtilities.invokeAndWait(() -> {});
    assertEquals(1, toc.getModel().getChildCount(toc.getModel().getChild(toc.getModel().getRoot(), 0)));
    assertEquals(List.of(), events.offEdt, "the layer events change the tree model on the Swing event thread");
  }

  @Test
  void treeTocRebuildsALayerNodeOnTheSwingThreadWhenItsDataBegins() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    TreeToc toc = treeToc(map);
    javax.swing.tree.TreeNode node = (javax.swing.tree.TreeNode) toc.getModel().getChild(toc.getModel().getChild(toc.getModel().getRoot(), 0), 0);
    Object classRow = node.getChildAt(0);
    com.esri.mo2.data.feat.MapDataset data = ((com.esri.mo2.map.dpy.DatasetLayer) map.getLayerset().layerAt(0)).getDataset();
    // delivered opens once the begun event has reached a data listener. release holds the Swing
    // event thread until the test lets it go.
    java.util.concurrent.CountDownLatch delivered = new java.util.concurrent.CountDownLatch(1), release = new java.util.concurrent.CountDownLatch(1);
    data.addDataListener(new com.esri.mo2.data.feat.DataAdapter() { public void begun(com.esri.mo2.data.feat.DataEvent e) { delivered.countDown(); } });
    // This queued task blocks the event thread on release, so any work the toc hands to that
    // thread waits behind it.
    SwingUtilities.invokeLater(() -> { try { release.await(); } catch (InterruptedException e) { } });
    // the data event thread delivers begun while the Swing thread is held
    data.dispatchEvent(new com.esri.mo2.data.feat.DataEvent(data, 1));
    delivered.await();
    // Read while the event thread is still held, so this is the class row as it stood before
    // anything queued there could run.
    Object held = node.getChildAt(0);
    release.countDown();
    // Once released, the empty task returns only after the queued rebuild has run, after which the
    // class row must be a new node.
    SwingUtilities.invokeAndWait(() -> {});
    assertSame(classRow, held, "the node's class rows are rebuilt on the Swing event thread only");
    assertNotSame(classRow, node.getChildAt(0));
  }

  @Test
  void treeTocLayerPropertiesOkUpdatesTheLayerNodeOnce() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    new javax.swing.JPanel().add(map);
    TreeToc toc = treeToc(map);
    TreeTocPopup popup = popup(toc, map);
    Object node = toc.getModel().getChild(toc.getModel().getChild(toc.getModel().getRoot(), 0), 0);
    popup.setClickedNode((javax.swing.tree.DefaultMutableTreeNode) node);
    ModelEvents events = new ModelEvents();
    toc.getModel().addTreeModelListener(events);
    // updates holds the running count of recorded events about the node after each OK. The
    // recorded list is never cleared between runs, so the second count includes the first.
    int[] updates = new int[2];
    for (int run = 0; run < 2; run++) {
      // Queued with invokeLater so this thread can go on to wait for the dialog and press its OK
      // button.
      SwingUtilities.invokeLater(() -> popup.getTocPopupActions().getAction("LAYER_PROPERTY_ACTION")
        .actionPerformed(new java.awt.event.ActionEvent(popup, 0, "properties")));
      MapFixture.waitFor(() -> dialog() != null);
      javax.swing.JButton ok = MapFixture.find(dialog(), javax.swing.JButton.class).stream()
        .filter(b -> b.getText().equals(com.esri.mo2.util.Resource.getBundleText("LayerProperties___OK__"))).findFirst().get();
      SwingUtilities.invokeAndWait(ok::doClick);
      updates[run] = java.util.Collections.frequency(events.changed, node);
    }
    // the dialog opened twice: the second OK updates the node as often as the first did
    assertEquals(2 * updates[0], updates[1]);
  }

  @Test
  void treeTocLayerPropertiesRenamesTheNodeOfALayerInAGroup() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    new javax.swing.JPanel().add(map);
    com.esri.mo2.map.dpy.Layer layer = map.getLayerset().layerAt(0);
    com.esri.mo2.map.dpy.BaseGroupLayer group = new com.esri.mo2.map.dpy.BaseGroupLayer();
    // On the event thread, the layer is moved into a group: removed from the layerset, added to
    // the group with the group as its parent, and the group added in its place.
    SwingUtilities.invokeAndWait(() -> {
      map.getLayerset().removeLayer(layer);
      group.addLayer(layer);
      layer.setParent(group);
      map.getLayerset().addLayer(group);
    });
    TreeToc toc = treeToc(map);
    TreeTocPopup popup = popup(toc, map);
    Object frame = toc.getModel().getChild(toc.getModel().getRoot(), 0);
    // The frame's first child is the group's node, and that node's first child is the layer's.
    Object node = toc.getModel().getChild(toc.getModel().getChild(frame, 0), 0);
    popup.setClickedNode((javax.swing.tree.DefaultMutableTreeNode) node);
    SwingUtilities.invokeLater(() -> popup.getTocPopupActions().getAction("LAYER_PROPERTY_ACTION")
      .actionPerformed(new java.awt.event.ActionEvent(popup, 0, "properties")));
    MapFixture.waitFor(() -> dialog() != null);
    // The name field is the text field still holding the layer's current name, squares.
    javax.swing.JTextField name = MapFixture.find(dialog(), javax.swing.JTextField.class).stream()
      .filter(f -> f.getText().equals("squares")).findFirst().get();
    javax.swing.JButton ok = MapFixture.find(dialog(), javax.swing.JButton.class).stream()
      .filter(b -> b.getText().equals(com.esri.mo2.util.Resource.getBundleText("LayerProperties___OK__"))).findFirst().get();
    SwingUtilities.invokeAndWait(() -> { name.setText("Streets"); ok.doClick(); });
    // the layer's node in the group follows the new name, as a node at the top does
    assertEquals("Streets", node.toString());
  }

  @Test
  void treeTocDropsTheClassesOfALayerInAGroupZoomedOutOfItsRenderersRange() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    com.esri.mo2.map.dpy.FeatureLayer layer = (com.esri.mo2.map.dpy.FeatureLayer) map.getLayerset().layerAt(0);
    com.esri.mo2.map.draw.BaseScaleDependentRenderer scaled = new com.esri.mo2.map.draw.BaseScaleDependentRenderer();
    scaled.setRenderer(layer.getRenderer());
    // Wraps the layer's current renderer so that it draws only between half and twice the current
    // scale.
    scaled.setRange(map.getScale() / 2, map.getScale() * 2);
    layer.setRenderer(scaled);
    com.esri.mo2.map.dpy.BaseGroupLayer group = new com.esri.mo2.map.dpy.BaseGroupLayer();
    SwingUtilities.invokeAndWait(() -> {
      map.getLayerset().removeLayer(layer);
      group.addLayer(layer);
      layer.setParent(group);
      map.getLayerset().addLayer(group);
    });
    TreeToc toc = treeToc(map);
    zoom(map, 1.2); // drawn again in range first, as an opened project is
    javax.swing.tree.TreeNode node = toc.findLegendNode(layer);
    int inRange = node.getChildCount();
    zoom(map, 5);
    // Flushes the event thread so the node's children are read after the zoom's events have been
    // handled.
    SwingUtilities.invokeAndWait(() -> {});
    // the class is listed in range and goes out of range, as for a layer outside a group
    assertArrayEquals(new int[] {1, 0}, new int[] {inRange, node.getChildCount()});
  }

  @Test
  void treeTocListsAGroupHoldingAGroupWhenOutOfScaleLayersAreDisabled() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    // The inner group holds no layers and sits inside the outer one, which is added on top of the
    // squares.
    com.esri.mo2.map.dpy.BaseGroupLayer outer = new com.esri.mo2.map.dpy.BaseGroupLayer();
    com.esri.mo2.map.dpy.BaseGroupLayer inner = new com.esri.mo2.map.dpy.BaseGroupLayer();
    SwingUtilities.invokeAndWait(() -> {
      outer.addLayer(inner);
      inner.setParent(outer);
      map.getLayerset().addLayer(outer);
    });
    TreeToc toc = new TreeToc();
    // The behaviour is set before setMap, so the tree is first built with out-of-scale layers
    // disabled.
    toc.setLegendOutOfScaleBehaviour(TreeToc.OUT_OF_SCALE_LEGEND_DISABLE);
    toc.setMap(map);
    // the inner group gets no node of its own, and the outer one is listed
    assertEquals(0, toc.findLegendNode(outer).getChildCount());
  }

  @Test
  void treeTocShiftClickSelectsNoLayerOfACollapsedGroup() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    com.esri.mo2.map.dpy.BaseGroupLayer group = new com.esri.mo2.map.dpy.BaseGroupLayer();
    com.esri.mo2.map.dpy.Layer[] layers = new com.esri.mo2.map.dpy.Layer[2];
    for (int i = 0; i < 2; i++) {
      Layer layer = new Layer();
      layer.setDataset("0;" + new File(dir, "squares.shp").getPath());
      map.add(layer);
      // Each added layer goes on top, so the i-th new one sits at index i + 1, above the fixture's
      // squares at 0.
      layers[i] = map.getLayerset().layerAt(i + 1);
    }
    SwingUtilities.invokeAndWait(() -> {
      for (int i = 0; i < 2; i++) {
        map.getLayerset().removeLayer(layers[i]);
        group.addLayer(layers[i]);
        layers[i].setParent(group);
      }
      // The group takes both new layers and is added back, leaving the fixture's squares as the
      // only layer outside it.
      map.getLayerset().addLayer(group);
    });
    TreeToc toc = treeToc(map);
    JFrame frame = new JFrame();
    SwingUtilities.invokeAndWait(() -> { frame.add(toc); frame.pack(); frame.setVisible(true); });
    try {
      SwingUtilities.invokeAndWait(() -> {
        // One layer of the group is selected and the group is collapsed, so the group's other
        // layer has no visible row.
        toc.findLegendNode(layers[0]).setSelected(true);
        toc.collapsePath(new javax.swing.tree.TreePath(toc.findLegendNode(group).getPath()));
      });
      // shift-click on the label of the layer below the group, the squares of the fixture
      int row = toc.getRowForPath(new javax.swing.tree.TreePath(toc.findLegendNode(map.getLayerset().layerAt(0)).getPath()));
      Rectangle r = toc.getRowBounds(row);
      SwingUtilities.invokeAndWait(() -> toc.dispatchEvent(new MouseEvent(toc, MouseEvent.MOUSE_CLICKED, 0,
        MouseEvent.SHIFT_DOWN_MASK | MouseEvent.BUTTON1_DOWN_MASK, r.x + r.height + 4, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1)));
      assertFalse(toc.findLegendNode(layers[1]).isSelected(), "the other, hidden layer of the group");
    } finally {
      SwingUtilities.invokeAndWait(frame::dispose);
    }
  }

  @Test
  void treeTocKeepsARenamedLayerOpenWhenALayerIsAdded() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    TreeToc toc = treeToc(map);
    JFrame frame = new JFrame();
    SwingUtilities.invokeAndWait(() -> { frame.add(toc); frame.pack(); frame.setVisible(true); });
    try {
      SwingUtilities.invokeAndWait(() -> {
        // Starts editing row 1, the layer just below the data frame, and commits a new name.
        toc.startEditingAtPath(toc.getPathForRow(1));
        com.esri.mo2.ui.toc.TreeTocCellEditor editor = (com.esri.mo2.ui.toc.TreeTocCellEditor) toc.getCellEditor();
        editor.setText("Renamed");
        editor.actionPerformed(null); // Enter
      });
      Layer second = new Layer();
      second.setDataset("0;" + new File(dir, "squares.shp").getPath());
      // The new layer goes on top, pushing the renamed layer and its class row down by two rows.
      SwingUtilities.invokeAndWait(() -> map.add(second));
      SwingUtilities.invokeAndWait(() -> {});
      // rows: frame, new layer, its class, the renamed layer, its class
      assertEquals("Renamed", toc.getPathForRow(3).getLastPathComponent().toString());
      assertTrue(toc.isExpanded(3), "the renamed layer still shows its class");
    } finally {
      SwingUtilities.invokeAndWait(frame::dispose);
    }
  }

  private static com.esri.mo2.ui.ren.LayerProperties dialog()
  {
    // Returns the first showing LayerProperties window among all the application's windows, or
    // null while none is shown.
    for (java.awt.Window w : java.awt.Window.getWindows())
      if (w instanceof com.esri.mo2.ui.ren.LayerProperties && w.isShowing()) return (com.esri.mo2.ui.ren.LayerProperties) w;
    return null;
  }

  /** Records the tree model's events: the node each one is about, and the threads other than Swing's event thread. */
  private static class ModelEvents implements javax.swing.event.TreeModelListener
  {
    /**
     * Vectors, since tree model events may arrive on threads other than the event thread.
     */
    final List<Object> changed = new java.util.Vector<>();
    final List<String> offEdt = new java.util.Vector<>();
    private void record(javax.swing.event.TreeModelEvent e)
    {
      // Records the last node of the event's path, which is the node
      // treeTocLayerPropertiesOkUpdatesTheLayerNodeOnce counts.
      changed.add(e.getTreePath().getLastPathComponent());
      // Recording thread names makes a failing assertion show which thread changed the model.
      if (!SwingUtilities.isEventDispatchThread()) offEdt.add(Thread.currentThread().getName());
    }
    public void treeNodesChanged(javax.swing.event.TreeModelEvent e) { record(e); }
    public void treeNodesInserted(javax.swing.event.TreeModelEvent e) { record(e); }
    public void treeNodesRemoved(javax.swing.event.TreeModelEvent e) { record(e); }
    public void treeStructureChanged(javax.swing.event.TreeModelEvent e) { record(e); }
  }
}
