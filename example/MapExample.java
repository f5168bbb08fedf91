import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.LayerAdapter;
import com.esri.mo2.map.dpy.LayerEvent;
import com.esri.mo2.map.elt.MapElement;
import com.esri.mo2.map.img.BaseImageDirectoryCatalog;
import com.esri.mo2.src.file.FileSystemConnection;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.ui.bean.Layer;
import com.esri.mo2.ui.bean.Legend;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.bean.OverviewMap;
import com.esri.mo2.ui.bean.ScaleBar;
import com.esri.mo2.ui.bean.Toc;
import com.esri.mo2.ui.bean.TocAdapter;
import com.esri.mo2.ui.bean.TocEvent;
import com.esri.mo2.ui.cat.CatalogNode;
import com.esri.mo2.ui.cat.CatalogTree;
import com.esri.mo2.ui.cat.ContentPanel;
import com.esri.mo2.ui.cat.FolderPanel;
import com.esri.mo2.ui.cat.PreviewPanel;
import com.esri.mo2.ui.cat.PropertyPanel;
import com.esri.mo2.ui.cat.TablePanel;
import com.esri.mo2.ui.lyt.GraphicToolBar;
import com.esri.mo2.ui.lyt.LayoutToolBar;
import com.esri.mo2.ui.lyt.PageLayout;
import com.esri.mo2.ui.mapnotes.MapNotesToolBar;
import com.esri.mo2.ui.tb.BaseToolBar;
import com.esri.mo2.ui.tb.LayerToolBar;
import com.esri.mo2.ui.tb.MeasureGeocodeToolBar;
import com.esri.mo2.ui.tb.ProjectToolBar;
import com.esri.mo2.ui.tb.SelectionToolBar;
import com.esri.mo2.ui.tb.ZoomPanToolBar;
import com.esri.mo2.ui.toc.TreeToc;
import com.esri.mo2.ui.toc.TreeTocPopup;
import com.esri.mo2.util.MessageCentre;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * The example program: a window with the library's Map bean, its table of contents (the Toc, and
 * the TreeToc with its layer pop-up menu), overview map, scale bar with its units menu and tool
 * bars, below the map the data catalog (drag its datasets onto the map) and a tab with the page
 * layout of the map. Each argument is a
 * layer: a shapefile, an image with its world file, a folder of two or more images (drawn as one
 * catalog of them), an SDC file (or any other dataset the catalog opens), an ArcIMS service URL,
 * or an ArcSDE layer as "sde:" followed by its Layer dataset (server;instance;user;base64
 * password;layer by its qualified name, such as PUBLIC.ROADS;point|line|polygon).
 */
public class MapExample {

  public static void main(final String[] args) throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        show(args);
      }
    });
  }

  /** The Layer bean dataset of an argument: "handler index;name", or a catalog access string. */
  static String dataset(String arg) {
    String lower = arg.toLowerCase();
    if (lower.startsWith("http://") || lower.startsWith("https://"))
      return "2;" + arg;
    if (lower.startsWith("sde:"))
      return "3;" + arg.substring(4);
    String path = new File(arg).getAbsolutePath();
    if (new File(arg).isDirectory())
      return "1;" + path + File.separator + BaseImageDirectoryCatalog.CatalogPrefix;
    if (lower.endsWith(".shp"))
      return "0;" + path;
    if (lower.matches(".*\\.(jpg|jpeg|png|gif|bmp|tif|tiff)"))
      return "1;" + path;
    return FileSystemConnection.class.getName() + "!" + path;
  }

  static void addLayers(Map map, String[] args) {
    for (int i = 0; i < args.length; i++) {
      Layer layer = new Layer();
      layer.setDataset(dataset(args[i]));
      map.add(layer);
    }
  }

  /**
   * The catalog tree with its pop-up menus (Export Shapefile, Refresh), and beside it the panels
   * of the node selected: the folder's contents, a preview, the properties and a layer's table.
   */
  static Component catalog() {
    CatalogTree tree = new CatalogTree();
    tree.enableDragAndDrop();
    PreviewPanel preview = new PreviewPanel();
    PropertyPanel panels = new PropertyPanel();
    for (String title : new String[] {"Contents", "Preview", "Properties", "Table"})
      panels.addTab(title, new JLabel());
    javax.swing.event.TreeSelectionListener show = e -> {
      TreePath path = e.getNewLeadSelectionPath();
      if (path == null)
        return;
      Content content = tree.getSelectionData()[0];
      preview.setContent(content);
      Component table = new JLabel();
      try {
        Object layer = content.getData(com.esri.mo2.map.dpy.Layer.class.getName());
        if (layer instanceof FeatureLayer)
          table = new TablePanel((FeatureLayer) layer);
      } catch (Exception ex) {
        // no layer, no table
      }
      Component[] shown = {new FolderPanel(tree, path), preview,
        new ContentPanel((CatalogNode) path.getLastPathComponent()), table};
      for (int i = 0; i < shown.length; i++)
        panels.setComponentAt(i, shown[i]);
    };
    tree.addTreeSelectionListener(show);
    // Refresh reloads a folder's children in the tree; the panels of the folder selected are then
    // made again, so its Contents list a file written since (an exported shapefile).
    tree.getModel().addTreeModelListener(new javax.swing.event.TreeModelListener() {
      public void treeStructureChanged(javax.swing.event.TreeModelEvent e) {
        TreePath path = tree.getSelectionPath();
        if (path != null && path.getLastPathComponent() == e.getTreePath().getLastPathComponent())
          show.valueChanged(new javax.swing.event.TreeSelectionEvent(tree, path, true, null, path));
      }
      public void treeNodesChanged(javax.swing.event.TreeModelEvent e) {}
      public void treeNodesInserted(javax.swing.event.TreeModelEvent e) {}
      public void treeNodesRemoved(javax.swing.event.TreeModelEvent e) {}
    });
    JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), panels);
    split.setDividerLocation(300);
    return split;
  }

  static void show(String[] args) {
    Map map = new Map();
    addLayers(map, args);

    Toc toc = new Toc();
    toc.setMap(map);
    OverviewMap overview = new OverviewMap();
    overview.setMap(map);
    // The overview draws the layers it is given.
    for (int i = 0; i < map.getLayerset().getSize(); i++)
      overview.addLayer(map.getLayerset().layerAt(i));
    overview.setPreferredSize(new Dimension(200, 150));
    // The pointer readout shows what the host formats; here the plain map coordinates.
    ScaleBar scaleBar = new ScaleBar() {
      protected String formatXLabel(double x) { return String.format("%.5f", x); }
      protected String formatYLabel(double y) { return String.format("%.5f", y); }
    };
    scaleBar.setMap(map);
    scaleBar.setPopupMenu();

    JPanel toolBars = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    BaseToolBar[] bars = {new ProjectToolBar(), new LayerToolBar(), new ZoomPanToolBar(),
      new SelectionToolBar(), new MeasureGeocodeToolBar()};
    for (BaseToolBar bar : bars) {
      bar.setMap(map);
      toolBars.add(bar);
    }
    MapNotesToolBar notes = new MapNotesToolBar();
    notes.setMap(map);
    // The layer clicked in the table of contents is the one the tool bars work on.
    TocAdapter tocListener = new TocAdapter() {
      public void click(TocEvent e) {
        Legend legend = e.getLegend();
        for (Component c : toolBars.getComponents())
          ((BaseToolBar) c).setSelectedLayer(legend.isSelected() ? legend.getLayer() : null);
      }
    };
    toc.addTocListener(tocListener);
    // The Toc holds its listeners only weakly, so it also keeps this one as a property.
    toc.putClientProperty(TocAdapter.class, tocListener);
    // Layers added later (Open Project, Add Data, a drop on the map) are given to the overview too,
    // and a layer removed from the map is no longer the one the tool bars work on.
    LayerAdapter layerFollower = new LayerAdapter() {
      public void add(LayerEvent e) {
        overview.addLayer(e.getLayer());
        overview.redraw();
      }
      public void remove(LayerEvent e) {
        for (Component c : toolBars.getComponents()) {
          com.esri.mo2.map.dpy.Layer[] chosen = ((BaseToolBar) c).getSelectedLayers();
          if (chosen != null && Arrays.asList(chosen).contains(e.getLayer()))
            ((BaseToolBar) c).setSelectedLayer(null);
        }
      }
    };
    map.addLayerListener(layerFollower);
    // The map holds its listeners only weakly, so the overview also keeps this one as a property.
    overview.putClientProperty(LayerAdapter.class, layerFollower);

    // The tree table of contents of the same map, with its layer pop-up menu.
    TreeToc treeToc = new TreeToc();
    treeToc.setMap(map);
    TreeTocPopup popup = new TreeTocPopup();
    popup.setToc(treeToc);
    popup.setMap(map);
    popup.addDefaultActions();
    treeToc.setTocPopupMenu(popup);
    treeToc.enableTocPopupMenu(true);
    JTabbedPane tocTabs = new JTabbedPane();
    tocTabs.addTab("Toc", toc);
    tocTabs.addTab("Tree", new JScrollPane(treeToc));

    JPanel side = new JPanel(new BorderLayout());
    side.add(tocTabs, BorderLayout.CENTER);
    side.add(overview, BorderLayout.SOUTH);
    JPanel mapPanel = new JPanel(new BorderLayout());
    mapPanel.add(map, BorderLayout.CENTER);
    mapPanel.add(scaleBar, BorderLayout.SOUTH);
    JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, side, mapPanel);
    split.setDividerLocation(220);
    // The map notes tool bar is too wide to share the row, so it gets a row of its own.
    JPanel toolRows = new JPanel(new BorderLayout());
    toolRows.add(toolBars, BorderLayout.NORTH);
    toolRows.add(notes, BorderLayout.SOUTH);
    JPanel mapTab = new JPanel(new BorderLayout());
    mapTab.add(toolRows, BorderLayout.NORTH);
    // The catalog below the map: its datasets are dragged onto the map or the Tree tab's Layers.
    JSplitPane mapAndCatalog = new JSplitPane(JSplitPane.VERTICAL_SPLIT, split, catalog());
    mapAndCatalog.setDividerLocation(400);
    mapTab.add(mapAndCatalog, BorderLayout.CENTER);

    // The layout shows the same layers in a map element of its own.
    PageLayout layout = new PageLayout();
    Map layoutMap = new Map();
    addLayers(layoutMap, args);
    MapElement mapElement = new MapElement(layoutMap);
    Envelope envelope = new Envelope(72, 72, 468, 360);
    mapElement.setEnvelope(envelope);
    layout.addElement(mapElement, "mapElement", false, envelope);
    JPanel layoutTab = new JPanel(new BorderLayout());
    // the layout's tool bar and its graphics (rectangle, circle, line, polygon, marker) tool bar
    JPanel layoutBars = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    layoutBars.add(new LayoutToolBar(layout));
    layoutBars.add(new GraphicToolBar(layout));
    layoutTab.add(layoutBars, BorderLayout.NORTH);
    layoutTab.add(layout, BorderLayout.CENTER); // the page layout is a scroll pane itself

    JTabbedPane tabs = new JTabbedPane();
    tabs.addTab("Map", mapTab);
    tabs.addTab("Layout", layoutTab);
    JFrame frame = new JFrame("mo2 example");
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.getContentPane().add(tabs);
    frame.setSize(1100, 750);
    frame.setVisible(true);

    // The notes are kept on the ArcIMS server of the first service URL given.
    for (String arg : args)
      if (dataset(arg).startsWith("2;")) {
        try {
          notes.setURL(new URL(arg.split(";")[0]));
          notes.startSession(false);
        } catch (IOException e) {
          MessageCentre.get().log(notes, e);
        }
        break;
      }
  }
}
