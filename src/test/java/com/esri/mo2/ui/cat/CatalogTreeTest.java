/*
 * Exercises the catalog user interface on a shapefile written into a JUnit temp folder: browse
 * walks a CatalogTree from its root down to a path, and the node found feeds a PreviewPanel, a
 * FolderPanel or a drag handler. Drops are simulated by calling a Map's DropTarget directly with a
 * DropTargetDropEvent whose transferable is overridden, and MapFixture.waitFor polls until the
 * asynchronously added layers appear. Table tests build TablePanels over feature layers, some read
 * from an in-memory H2 database made by sdeTable, and check paging and the selection label. Work
 * needing a showing frame runs through invokeAndWait, and each such frame is disposed in finally.
 */
package com.esri.mo2.ui.cat;

import static org.junit.jupiter.api.Assertions.*;

import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.bean.MapFixture;
import com.esri.mo2.ui.dnd.ContentDndHandler;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import javax.swing.JFrame;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CatalogTreeTest
{
  /**
   * JUnit injects a fresh folder for each test, so every test browses or drops its own copy of the
   * squares shapefile.
   */
  @TempDir File dir;

  /** Expands the catalog folders along the path, as a user would, and returns its node. */
  private static CatalogNode browse(CatalogNode node, String path)
  {
    // Descends one level per round until the node's own content path equals the target, taking at
    // each level the first child that leads there.
    while (!path.equals(node.getContent().getPath())) {
      CatalogNode next = null;
      for (int i = 0; next == null && i < node.getChildCount(); i++) {
        CatalogNode child = (CatalogNode) node.getChildAt(i);
        String p = child.getContent().getPath();
        // A child leads there if its path is empty, equals the target, or is a folder prefix of
        // it. Example: for target /tmp/x/squares.shp, /tmp/x matches because the target starts
        // with /tmp/x/, while /tmp/xy does not. The separator is appended only when missing, so a
        // root such as / is not tested as //.
        if (p != null && (p.isEmpty() || path.equals(p) || path.startsWith(p.endsWith(File.separator) ? p : p + File.separator)))
          next = child;
      }
      // Without a matching child the node would never change and the loop would spin forever, so
      // the test fails here instead.
      assertNotNull(next, "no folder of " + node + " leads to " + path);
      node = next;
    }
    return node;
  }

  /**
   * Searches depth-first and returns the first Map found, or null when the container holds none.
   */
  private static Map map(Container c)
  {
    for (Component k : c.getComponents())
      if (k instanceof Map) return (Map) k;
      else if (k instanceof Container && map((Container) k) != null) return map((Container) k);
    return null;
  }

  @Test
  void browsePreviewAndDropOntoMap() throws Exception
  {
    String shp = MapFixture.writeSquares(dir).getAbsolutePath();
    CatalogTree tree = new CatalogTree();
    CatalogNode node = browse((CatalogNode) tree.getModel().getRoot(), shp);
    // The shapefile node is selected before the drag handler below is pointed at this tree.
    tree.selectPath(new TreePath(node.getPath()));

    PreviewPanel preview = new PreviewPanel();
    preview.setContent(node.getContent());
    // A shapefile preview puts a MapTablePanel first; the Map inside it is found by map().
    assertInstanceOf(MapTablePanel.class, preview.getComponent(0));
    Map shown = map(preview);
    assertEquals(1, shown.getLayerCount());
    // The squares span 30 units, checked to 1e-9 here; the dropped map below is checked against
    // the same width to within 10.
    assertEquals(30, shown.getExtent().getWidth(), 1e-9);

    // the data a drag from the tree carries, dropped where the Map's drop target hands it on
    ContentDndHandler source = new ContentDndHandler();
    source.setComponent(tree);
    Transferable data = source.getTransferable(null);
    assertNotNull(data);
    Map map = new Map();
    map.setSize(300, 100);
    // No drag session exists, so the event's getTransferable and isDataFlavorSupported are
    // overridden to hand over the tree's data; calling drop on the Map's DropTarget runs the same
    // listener a real drop would. Point (5, 5) lies inside the 300 by 100 map.
    map.getDropTarget().drop(new DropTargetDropEvent(map.getDropTarget().getDropTargetContext(), new Point(5, 5),
      DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY_OR_MOVE) {
      public Transferable getTransferable() { return data; }
      public boolean isDataFlavorSupported(DataFlavor f) { return data.isDataFlavorSupported(f); }
    });
    // Layers from a drop are added asynchronously, so the count is polled before it is asserted.
    MapFixture.waitFor(() -> map.getLayerCount() == 1);
    assertEquals(1, map.getLayerCount());
    assertEquals(30, map.getExtent().getWidth(), 10);
  }

  @Test
  void filesDroppedTogetherAreEachOpenedByTheirOwnReader() throws Exception
  {
    File shp = MapFixture.writeSquares(dir), png = new File(dir, "tile.png");
    javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
    // The .pgw file shares tile.png's base name, so it sits beside the image it belongs to.
    java.nio.file.Files.writeString(new File(dir, "tile.pgw").toPath(), "1\n0\n0\n-1\n0.5\n9.5\n");
    // Each file appears twice, and four layers are expected, so a repeated file in one drop is
    // opened again rather than skipped.
    java.util.List<File> files = java.util.List.of(shp, png, shp, png);
    Map map = new Map();
    map.setSize(300, 100);
    map.getDropTarget().drop(new DropTargetDropEvent(map.getDropTarget().getDropTargetContext(), new Point(5, 5),
      DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
      // StringSelection is only a base to override: it claims the file list flavor alone and
      // returns the list whatever flavor is asked for.
      public Transferable getTransferable() { return new java.awt.datatransfer.StringSelection("") {
        public boolean isDataFlavorSupported(DataFlavor f) { return DataFlavor.javaFileListFlavor.equals(f); }
        public Object getTransferData(DataFlavor f) { return files; }
      }; }
    });
    MapFixture.waitFor(() -> map.getLayerCount() == 4);
    assertEquals(4, map.getLayerCount(), "the shapefiles and the images are all added");
  }

  @Test
  void shapefileDroppedWithAFolderOfATwoLetterNameIsOpened() throws Exception
  {
    File ny = new File(dir, "NY"), shp = MapFixture.writeSquares(dir);
    ny.mkdir();
    Map map = new Map();
    map.setSize(300, 100);
    // The drop runs on its own thread because a note about the NY folder is shown while it works;
    // the test thread closes that note.
    Thread drop = new Thread(() -> map.getDropTarget().drop(new DropTargetDropEvent(map.getDropTarget().getDropTargetContext(), new Point(5, 5),
      DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
      public Transferable getTransferable() { return new java.awt.datatransfer.StringSelection("") {
        public boolean isDataFlavorSupported(DataFlavor f) { return DataFlavor.javaFileListFlavor.equals(f); }
        public Object getTransferData(DataFlavor f) { return java.util.List.of(ny, shp); }
      }; }
    }));
    drop.start();
    // The increment part joins the drop thread for up to 100 ms, so this waits at most about 10 s,
    // disposing any showing JDialog each round.
    for (int i = 0; i < 100 && drop.isAlive(); i++, drop.join(100)) // the note on the skipped folder is closed
      for (java.awt.Window w : java.awt.Window.getWindows()) if (w instanceof javax.swing.JDialog && w.isShowing()) w.dispose();
    MapFixture.waitFor(() -> map.getLayerCount() == 1);
    // Only the shapefile becomes a layer; the folder adds none.
    assertEquals(1, map.getLayerCount());
  }

  @Test
  void previewRedrawsForTheContentChosenNext() throws Exception
  {
    String shp = MapFixture.writeSquares(dir).getAbsolutePath();
    CatalogNode node = browse((CatalogNode) new CatalogTree().getModel().getRoot(), shp);
    PreviewPanel preview = new PreviewPanel();
    JFrame frame = new JFrame();
    // The preview is put in a showing frame so that the RepaintManager tracks it.
    SwingUtilities.invokeAndWait(() -> { frame.add(preview); frame.setSize(300, 200); frame.setVisible(true); });
    try {
      SwingUtilities.invokeAndWait(() -> preview.setContent(node.getContent()));
      SwingUtilities.invokeAndWait(() -> {
        // the folder has nothing to preview: the map shown before must be drawn over
        preview.setContent(((CatalogNode) node.getParent()).getContent());
        // Checked in the same Swing task as setContent, before the event thread can paint and
        // clear the dirty region, so a non-empty region means a repaint was queued.
        assertFalse(RepaintManager.currentManager(preview).getDirtyRegion(preview).isEmpty());
      });
    } finally {
      SwingUtilities.invokeAndWait(frame::dispose);
    }
  }

  @Test
  void rightClickInTheContentsTabShowsTheDatasetsMenu() throws Exception
  {
    MapFixture.writeSquares(dir);
    CatalogTree tree = new CatalogTree();
    // Browses to the temp folder itself; its FolderPanel lists the folder's datasets in a JTable.
    CatalogNode folder = browse((CatalogNode) tree.getModel().getRoot(), dir.getAbsolutePath());
    FolderPanel contents = new FolderPanel(tree, new TreePath(folder.getPath()));
    JFrame frame = new JFrame();
    SwingUtilities.invokeAndWait(() -> { frame.add(contents); frame.setSize(300, 200); frame.setVisible(true); });
    try {
      javax.swing.JTable table = MapFixture.find(contents, javax.swing.JTable.class).get(0);
      // A right-button press with popupTrigger true at (5, 5), which falls in the first row.
      SwingUtilities.invokeAndWait(() -> table.dispatchEvent(new java.awt.event.MouseEvent(table, java.awt.event.MouseEvent.MOUSE_PRESSED,
        0, java.awt.event.InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, java.awt.event.MouseEvent.BUTTON3)));
      // An open pop-up menu appears as the one element of the selected menu path.
      javax.swing.MenuElement[] shown = javax.swing.MenuSelectionManager.defaultManager().getSelectedPath();
      assertEquals(1, shown.length, "a pop-up menu is shown for squares.shp");
      assertTrue(MapFixture.find((Container) shown[0], javax.swing.JMenuItem.class).stream().anyMatch(i -> "Export Shapefile".equals(i.getText())));
    } finally {
      // Clearing the selected path closes the pop-up before the frame goes away.
      SwingUtilities.invokeAndWait(() -> { javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath(); frame.dispose(); });
    }
  }

  @Test
  void contentsTabOfTheExamplesCatalogListsAShapefileWrittenBeforeARefresh() throws Exception
  {
    MapFixture.writeSquares(dir);
    // MapExample lives in the default package, so it is loaded by name; setAccessible allows
    // calling catalog even if it is not public, and invoke(null) needs it to be static.
    java.lang.reflect.Method catalog = Class.forName("MapExample").getDeclaredMethod("catalog");
    catalog.setAccessible(true);
    JFrame frame = new JFrame();
    SwingUtilities.invokeAndWait(() -> {
      try { frame.add((Component) catalog.invoke(null)); } catch (Exception e) { throw new RuntimeException(e); }
      frame.setSize(700, 300);
      frame.setVisible(true);
    });
    try {
      CatalogTree tree = MapFixture.find(frame.getContentPane(), CatalogTree.class).get(0);
      CatalogNode folder = browse((CatalogNode) tree.getModel().getRoot(), dir.getAbsolutePath());
      SwingUtilities.invokeAndWait(() -> tree.setSelectionPath(new TreePath(folder.getPath())));
      java.util.function.Supplier<javax.swing.JTable> contents = () -> MapFixture.find(
        MapFixture.find(frame.getContentPane(), FolderPanel.class).get(0), javax.swing.JTable.class).get(0);
      // The table is exactly one row high while only squares.shp is listed.
      MapFixture.waitFor(() -> contents.get().getHeight() == contents.get().getRowHeight());
      Thread.sleep(1000); // the window settles before the export
      System.gc();
      // Reads the squares feature class and writes it back into the same folder under the name
      // zcopy.
      com.esri.mo2.file.shp.ShapefileWriter.writeFeatureClass(new com.esri.mo2.file.shp.ShapefileFeatureClass(null, dir.getPath(), "squares"), dir.getPath(), "zcopy");
      // Refreshes the folder in the CatalogModel singleton; the table must then grow to two rows.
      com.esri.mo2.src.cat.CatalogModel.get().refresh((com.esri.mo2.src.sys.Folder) folder.getContent());
      MapFixture.waitFor(() -> contents.get().getHeight() == 2 * contents.get().getRowHeight());
      assertEquals(2 * contents.get().getRowHeight(), contents.get().getHeight(), "squares.shp and zcopy.shp are listed");
    } finally {
      SwingUtilities.invokeAndWait(frame::dispose);
    }
  }

  /** The Table tab of the first layer of an ArcSDE stand-in database made by the given SQL. */
  private static TablePanel sdeTable(int port, String sql) throws Exception
  {
    // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after this connection; its name holds
    // the port, and each test passes a different port, so the tests' tables never meet.
    java.sql.Connection db = java.sql.DriverManager.getConnection("jdbc:h2:mem:sde_localhost_" + port + ";DB_CLOSE_DELAY=-1", "sa", "");
    // Creates the login the connection below uses and runs the test's SQL in the same call.
    db.createStatement().execute("CREATE USER ANN PASSWORD 'pw' ADMIN; " + sql);
    com.esri.mo2.src.sys.Source sde = new com.esri.mo2.client.sde.SdeConnection("localhost", port, "", "ANN", "pw").constructSource();
    sde.connect();
    // the layer's folder in Database Connections, and its Point dataset the example shows in the Table tab
    com.esri.mo2.src.sys.Content point = ((com.esri.mo2.src.sys.Folder) sde.getRoots()[0]).getContents()[0];
    // Asking getData for the Layer class name yields the dataset as a FeatureLayer.
    return new TablePanel((com.esri.mo2.map.dpy.FeatureLayer) point.getData(com.esri.mo2.map.dpy.Layer.class.getName()));
  }

  @Test
  void tableTabShowsAnArcSdeLayerWithAnEmptyValue() throws Exception
  {
    TablePanel table = sdeTable(5157, "CREATE TABLE TOWNS(ID INT PRIMARY KEY, NAME VARCHAR(9), SHAPE GEOMETRY(POINT));"
      + " INSERT INTO TOWNS VALUES (1, 'Alba', 'POINT (1 1)'), (2, NULL, 'POINT (5 5)')");
    // Both rows are present, including the one whose NAME is NULL.
    assertEquals(2, table.getFTable().getRowCount());
    assertEquals("Alba", table.getFTable().getValueAt(0, 1));
  }

  @Test
  void tableTabShowsTheFieldBeforeALayersShapeField() throws Exception
  {
    // an ArcIMS feature service lists its fields as NAME, #SHAPE#
    com.esri.mo2.data.feat.BaseFields fields = new com.esri.mo2.data.feat.BaseFields();
    // NAME comes before the shape field, so column 0 of the table must hold the name.
    fields.addField(new com.esri.mo2.data.feat.BaseField("NAME", java.sql.Types.VARCHAR, 10, 0));
    fields.addField(com.esri.mo2.data.feat.Field.ShapeField);
    com.esri.mo2.data.feat.BaseMemoryFeatureClass fc = new com.esri.mo2.data.feat.BaseMemoryFeatureClass(0, fields);
    fc.setName("cities");
    com.esri.mo2.data.feat.BaseFeature feature = new com.esri.mo2.data.feat.BaseFeature();
    feature.setFields(fields);
    feature.setValues(new Object[] {"Bern", new com.esri.mo2.cs.geom.Point(1, 1)});
    fc.addFeature(feature);
    TablePanel panel = new TablePanel(new com.esri.mo2.map.dpy.BaseFeatureLayer(fc, new com.esri.mo2.map.draw.BaseSimpleRenderer()));
    assertEquals("Bern", panel.getFTable().getValueAt(0, 0));
  }

  @Test
  void pageDownStopsOnTheLastPage() throws Exception
  {
    TablePanel panel = sdeTable(5158, "CREATE TABLE PTS(ID INT PRIMARY KEY, NAME VARCHAR(9), SHAPE GEOMETRY(POINT));"
      + " INSERT INTO PTS SELECT X, 'P' || X, 'POINT (1 1)' FROM SYSTEM_RANGE(1, 120)");
    javax.swing.JButton down = MapFixture.find(panel, javax.swing.JButton.class).stream().filter(b -> "page down".equals(b.getToolTipText())).findFirst().get();
    down.doClick();
    down.doClick();
    assertEquals("P120", panel.getFTable().getValueAt(19, 1));
    assertEquals(20, panel.getFTable().getRowCount());
    assertFalse(down.isEnabled(), "page down is disabled on the last page");
  }

  @Test
  void pageUpShowsOnePageAgain() throws Exception
  {
    TablePanel panel = sdeTable(5159, "CREATE TABLE PTS(ID INT PRIMARY KEY, NAME VARCHAR(9), SHAPE GEOMETRY(POINT));"
      + " INSERT INTO PTS SELECT X, 'P' || X, 'POINT (1 1)' FROM SYSTEM_RANGE(1, 120)");
    java.util.List<javax.swing.JButton> buttons = MapFixture.find(panel, javax.swing.JButton.class);
    // Tooltips are matched exactly, and page down and Page up differ in case. Two downs then two
    // ups return to rows 1 to 50, so P50 sits at row 49.
    for (String tip : new String[] {"page down", "page down", "Page up", "Page up"})
      buttons.stream().filter(b -> tip.equals(b.getToolTipText())).findFirst().get().doClick();
    assertEquals(50, panel.getFTable().getRowCount(), "the first page holds 50 rows, as it did before paging");
    assertEquals("P50", panel.getFTable().getValueAt(49, 1));
  }

  @Test
  void connectionAddedInItsDialogIsShownByTheSwingThread() throws Exception
  {
    CatalogTree tree = new CatalogTree();
    // A copy-on-write list, since the listener may run on any thread while the test thread reads
    // it.
    java.util.List<Boolean> onSwingThread = new java.util.concurrent.CopyOnWriteArrayList<>();
    tree.getModel().addTreeModelListener(new javax.swing.event.TreeModelListener() {
      public void treeNodesChanged(javax.swing.event.TreeModelEvent e) { onSwingThread.add(SwingUtilities.isEventDispatchThread()); }
      public void treeNodesInserted(javax.swing.event.TreeModelEvent e) { onSwingThread.add(SwingUtilities.isEventDispatchThread()); }
      public void treeNodesRemoved(javax.swing.event.TreeModelEvent e) { onSwingThread.add(SwingUtilities.isEventDispatchThread()); }
      public void treeStructureChanged(javax.swing.event.TreeModelEvent e) { onSwingThread.add(SwingUtilities.isEventDispatchThread()); }
    });
    // the Add ArcIMS Connection dialog's OK adds the connection on the Swing thread
    SwingUtilities.invokeAndWait(() -> {
      try {
        com.esri.mo2.src.cat.CatalogModel.get().addConnection(
          new com.esri.mo2.client.aims.ArcIms4Connection("http://localhost:1/servlet/com.esri.esrimap.Esrimap", null, null));
      } catch (java.io.IOException e) { throw new RuntimeException(e); }
    });
    MapFixture.waitFor(() -> !onSwingThread.isEmpty());
    Thread.sleep(200);
    // After the first event and a 200 ms pause, an empty Swing task flushes any events still
    // queued, so the list is complete when checked: exactly one event, on the event thread.
    SwingUtilities.invokeAndWait(() -> { });
    assertEquals(java.util.List.of(true), onSwingThread, "the tree model is changed on the Swing thread alone");
  }

  @Test
  void clickingRowsOfALayersTableCountsThem() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    TablePanel panel = new TablePanel((com.esri.mo2.map.dpy.FeatureLayer) map.getLayerset().layerAt(0));
    javax.swing.JTable table = panel.getFTable();
    table.setRowSelectionInterval(0, 1);
    // A click at (5, 20) after rows 0 and 1 are selected must show Selected:2.
    table.dispatchEvent(new java.awt.event.MouseEvent(table, java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, 5, 20, 1, false));
    assertTrue(MapFixture.find(panel, javax.swing.JLabel.class).stream().anyMatch(l -> "Selected:2".equals(l.getText())));
    // The label must follow a selection change made without a click as well.
    table.setRowSelectionInterval(1, 1); // with the keyboard, no click
    assertTrue(MapFixture.find(panel, javax.swing.JLabel.class).stream().anyMatch(l -> "Selected:1".equals(l.getText())));
  }

  @Test
  void chooserStaysOpenWhenTheTypedNameCannotBeLookedUp() throws Exception
  {
    String shp = MapFixture.writeSquares(dir).getAbsolutePath();
    com.esri.mo2.ui.src.ContentChooser chooser = new com.esri.mo2.ui.src.ContentChooser();
    // Holds -2 until showDialog returns, so an unchanged value at the end shows the chooser never
    // returned.
    int[] result = {-2};
    // Shown with invokeLater, since showDialog does not return while the dialog is open.
    SwingUtilities.invokeLater(() -> result[0] = chooser.showDialog(null));
    java.util.function.Supplier<javax.swing.JDialog> shown = () -> {
      for (java.awt.Window w : java.awt.Window.getWindows())
        if (w instanceof javax.swing.JDialog && w.isShowing()) return (javax.swing.JDialog) w;
      return null;
    };
    MapFixture.waitFor(() -> shown.get() != null);
    javax.swing.JDialog dialog = shown.get();
    try {
      // a name through the shapefile, as if it were a folder: its lookup fails
      SwingUtilities.invokeAndWait(() -> {
        for (javax.swing.JTextField f : MapFixture.find(dialog.getContentPane(), javax.swing.JTextField.class))
          if (f.isEditable()) f.setText(shp + File.separator + "x");
        MapFixture.find(dialog.getContentPane(), javax.swing.JButton.class).stream().filter(b -> "OK".equals(b.getText())).findFirst().get().doClick();
      });
      // An empty Swing task lets events queued by the OK click run before the dialog is checked.
      SwingUtilities.invokeAndWait(() -> {});
      assertTrue(dialog.isShowing(), "the chooser stays open on a name it cannot find");
      assertEquals(-2, result[0]);
    } finally {
      // Hiding the dialog lets the pending showDialog return.
      SwingUtilities.invokeAndWait(() -> dialog.setVisible(false));
    }
  }
}
