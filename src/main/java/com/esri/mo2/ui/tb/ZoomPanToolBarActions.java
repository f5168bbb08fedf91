/*
 * Builds the zoom, pan, extent-history and identify actions for a map toolbar and registers them
 * with the Actions base under the public string keys. Each action is a small static inner class
 * that calls back into its owner and then into the base actionPerformed. setMap attaches a layer
 * listener, which enables or disables actions as layers come and go, and a display listener, which
 * records extent changes in a History that drives Previous and Next. Tools are created lazily on
 * first activation, sized to the toolkit's best cursor size, added to the map and made the
 * selected tool. The navigating flag is shared between the extent-setting methods and the display
 * listener so that a programmatic extent is recorded only once.
 */
package com.esri.mo2.ui.tb;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.map.dpy.DisplayEvent;
import com.esri.mo2.map.dpy.DisplayListener;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.GroupLayer;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.LayerEvent;
import com.esri.mo2.map.dpy.LayerListener;
import com.esri.mo2.map.draw.AoLineStyle;
import com.esri.mo2.map.draw.BaseSimpleRenderer;
import com.esri.mo2.map.draw.SimpleLineSymbol;
import com.esri.mo2.map.draw.SimpleRenderer;
import com.esri.mo2.ui.bean.Identify;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.bean.Pan;
import com.esri.mo2.ui.bean.PanZoom;
import com.esri.mo2.ui.bean.PickAdapter;
import com.esri.mo2.ui.bean.PickEvent;
import com.esri.mo2.ui.bean.ZoomIn;
import com.esri.mo2.ui.bean.ZoomOut;
import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.ui.cmn.Actions;
import com.esri.mo2.util.History;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;
import com.esri.mo2.util.Strings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * The action keys below also select branches in activateTool, panMap and createTool, where they
 * are compared ignoring case.
 */
public class ZoomPanToolBarActions extends Actions {

  public static final String ZOOM_IN = "ZoomIn";
  public static final String ZOOM_OUT = "ZoomOut";
  public static final String ZOOM_TO_SELECTED_LAYER = "ZoomToSelectedLayer";
  public static final String ZOOM_TO_FULL_EXTENT = "ZoomToFullExtent";
  public static final String GO_PREVIOUS_EXTENT = "GoPreviousExtent";
  public static final String GO_NEXT_EXTENT = "GoNextExtent";
  public static final String PAN = "Pan";
  public static final String PAN_ONE_DIRECTION = "PanOneDirection";
  public static final String PAN_NORTH = "PanNorth";
  public static final String PAN_SOUTH = "PanSouth";
  public static final String PAN_EAST = "PanEast";
  public static final String PAN_WEST = "PanWest";
  public static final String IDENTIFY = "Identify";

  /**
   * Null until setMap. Most methods use it without a null check, so a non-null map must be set
   * before any action runs.
   */
  private Map map;
  /**
   * Created by the first recorded extent change, in applyExtent or DisplayHandler.extent. Previous
   * and Next return early while it is null.
   */
  private History history = null;
  /**
   * One renderer is shared by the zoom-in and zoom-out rubber bands and is built on first need.
   */
  private SimpleRenderer renderer;

  /**
   * Each tool is built once on first activation, added to the map, and reused on every later
   * activation.
   */
  private PanZoom panZoomTool;
  private Pan panTool;
  private ZoomIn zoomInTool;
  private ZoomOut zoomOutTool;
  private Identify identifyTool;

  /**
   * Set just before a programmatic setExtent so DisplayHandler.extent ignores the event it raises.
   * It is cleared by that handler, or at once when setExtent returns false.
   */
  private boolean navigating = false;

  /**
   * The toolkit's nearest supported size to 32x32, read once per instance. getCursorSizeCode turns
   * it into a choice among the 64, 32 and 16 pixel cursor images.
   */
  private Dimension cursorSize = Toolkit.getDefaultToolkit().getBestCursorSize(32, 32);

  private DisplayHandler displayHandler;
  private LayerHandler layerHandler;
  /**
   * The identify results dialog. It is created on the first pick, reused afterwards, and cleared
   * at the start of each pick.
   */
  private com.esri.mo2.ui.qry.Identify identifyResults;
  /**
   * Maps a layer name to the Strings of fields that identify shows. While it is null, foundData
   * leaves the dialog's field list as it is.
   */
  private Hashtable identifiableFields = null;
  private IdentifyPickListener pickListener;
  /**
   * Starts as an empty array, so getSelectedLayersExtent returns null and Zoom to Selected Layer
   * does nothing until setSelectedLayer supplies layers.
   */
  protected Layer[] selectedLayers = new Layer[0];

  ZoomPanToolBarBeanInfo beanInfo = new ZoomPanToolBarBeanInfo();


  /**
   * Registers thirteen actions and needs no map yet, because an action only reaches the map when
   * it is performed.
   */
  public ZoomPanToolBarActions() {
    
    // Buttons
    Action act;

    // create actions for buttons
    act = new PreviousExtentAction(this, "Actions_Previous_Extent");
    // The label comes from the resource bundle through the tag, and the icon source comes from a
    // bean-info constant. The key given to addAction is the name that getAction and
    // setActionEnabled use later.
    act.putValue(
        Action.SMALL_ICON,
        ZoomPanToolBarBeanInfo.GO_PREVIOUS_EXTENT_ICON_SRC);
    addAction(GO_PREVIOUS_EXTENT, act);

    act = new NextExtentAction(this, "Actions_Next_Extent");
    act.putValue(Action.SMALL_ICON, ZoomPanToolBarBeanInfo.GO_NEXT_EXTENT_ICON_SRC);
 
    addAction(GO_NEXT_EXTENT, act);


    
    act = new SelectedLayerAction(this, "Actions_Zoom_to_Active_Layer");
    act.putValue(Action.SMALL_ICON, ZoomPanToolBarBeanInfo.ZOOM_TO_SELECTED_LAYER_ICON_SRC);

    addAction(ZOOM_TO_SELECTED_LAYER, act);


    
    act = new FullExtentAction(this, "Actions_Zoom_to_Full_Extent");
    act.putValue(Action.SMALL_ICON, ZoomPanToolBarBeanInfo.ZOOM_TO_FULL_EXTENT_ICON_SRC);

    addAction(ZOOM_TO_FULL_EXTENT, act);

 
    act = new ZoomInAction(this, "Actions_Zoom_In");
    act.putValue(Action.SMALL_ICON, ZoomPanToolBarBeanInfo.ZOOM_IN_ICON_SRC);
    addAction(ZOOM_IN, act);
 
    
    act = new ZoomOutAction(this, "Actions_Zoom_Out");
    act.putValue(Action.SMALL_ICON, ZoomPanToolBarBeanInfo.ZOOM_OUT_ICON_SRC);
    addAction(ZOOM_OUT, act);
 
    act = new PanAction(this, "Actions_Pan");
    act.putValue(Action.SMALL_ICON, ZoomPanToolBarBeanInfo.PAN_ICON_SRC);

    addAction(PAN, act);

    
    act = new PanOneDirectionAction(this, "Actions_Pan_One_Direction");
    act.putValue(Action.SMALL_ICON, ZoomPanToolBarBeanInfo.PAN_ONE_DIRECTION_ICON_SRC);

    addAction(PAN_ONE_DIRECTION, act);

    // The four direction actions are registered like the rest, but they reach the user through the
    // popup built by showPanMenu.
    act = new PanNorthAction(this, "Actions_Pan_North");
    act.putValue(Action.SMALL_ICON, ZoomPanToolBarBeanInfo.PAN_NORTH_ICON_SRC);
    addAction(PAN_NORTH, act);
    
    act = new PanSouthAction(this, "Actions_Pan_South");
    act.putValue(Action.SMALL_ICON, ZoomPanToolBarBeanInfo.PAN_SOUTH_ICON_SRC);
    addAction(PAN_SOUTH, act);
    
    act = new PanEastAction(this, "Actions_Pan_East");
    act.putValue(Action.SMALL_ICON, ZoomPanToolBarBeanInfo.PAN_EAST_ICON_SRC);
    addAction(PAN_EAST, act);

    act = new PanWestAction(this, "Actions_Pan_West");
    act.putValue(Action.SMALL_ICON, ZoomPanToolBarBeanInfo.PAN_WEST_ICON_SRC);
    addAction(PAN_WEST, act);

    
    act = new IdentifyAction(this, "Actions_Identify");
    act.putValue(Action.SMALL_ICON, ZoomPanToolBarBeanInfo.IDENTIFY_ICON_SRC);
    addAction(IDENTIFY, act);
  }

  /**
   * For a non-null map, fresh handlers are attached. They are inner classes, so map events update
   * this instance's enabled states and history.
   */
  public void setMap(Map map) {
    this.map = map;

    if (map != null) {
      displayHandler = new DisplayHandler();
      map.addDisplayListener(displayHandler);
      layerHandler = new LayerHandler();
      map.addLayerListener(layerHandler);
    }
  }

  /**
   * Stores the array reference as given. A null array makes the selected-layer zoom do nothing.
   */
  public void setSelectedLayer(Layer[] selectedLayers) {
    this.selectedLayers = selectedLayers;
  }

  /**
   * Like every action here, the base actionPerformed runs after the owner's work.
   */
  private static class IdentifyAction extends Action {
    private final ZoomPanToolBarActions owner;
    public IdentifyAction(ZoomPanToolBarActions owner, String resourceTag) {
      super(Resource.getBundleText(resourceTag));
      this.owner = owner;
    }
    public void actionPerformed(ActionEvent e) {
      owner.activateIdentify();
      super.actionPerformed(e);
    }

  }

  /**
   * Re-applies the current look and feel to the results dialog. Before the first pick creates the
   * dialog, this does nothing.
   */
  void refreshIdentifyUI() {
    if (identifyResults != null) {
      SwingUtilities.updateComponentTreeUI(identifyResults);
    }
  }

  /**
   * On first use, builds the Identify tool with a size-matched cursor, a pick width of 5 and an
   * IdentifyPickListener, and adds it to the map. Every call then selects it.
   */
  void activateIdentify() {
    if (identifyTool == null) {
      Image img = null;
      Cursor cur = null;
      if (getCursorSizeCode() == 1) {
        img = Resource.getIcon("cur/id_cur64.gif");
      } else if (getCursorSizeCode() == 0) {
        img = Resource.getIcon("cur/id_cur32.gif");
      } else {
        img = Resource.getIcon("cur/id_cur16.gif");
      }

      // The hotspot is (0,6) when os.name is exactly "Mac OS X" and (4,10) otherwise.
      cur =
        Toolkit.getDefaultToolkit().createCustomCursor(
          img,
          System.getProperty("os.name").equals("Mac OS X") ? new java.awt.Point(0, 6) : new java.awt.Point(4, 10),
          IDENTIFY);

      identifyTool = new Identify();
      identifyTool.setCursor(cur);
      identifyTool.setPickWidth(5);
      pickListener = new IdentifyPickListener();
      identifyTool.addPickListener(pickListener);
      map.add(identifyTool);
    }
    map.setSelectedTool(identifyTool);
  }

  /**
   * Takes the union of the selected layers' extents and enlarges it with grow(1.05). It then goes
   * through applyExtent, so it is recorded in history. A null union leaves the view unchanged.
   */
  void zoomToSelectedLayer() {
    Envelope env = getSelectedLayersExtent();
    if (env != null) {
      env.grow(1.05);
      applyExtent(env);
    }

  }

  /**
   * Logs an empty message, enlarges the map's full extent with grow(1.05) when one exists, and
   * applies it through applyExtent.
   */
  void zoomToFullExtent() {
    MessageCentre.get().log(this, "", 0);
    Envelope env = map.getFullExtent();
    if (env != null) {
      env.grow(1.05);
    }
    applyExtent(env);
  }

  /**
   * Steps back without adding to history; navigating makes the display listener skip the extent
   * event that setExtent raises (an unchanged extent raises none, so the flag is cleared then). The
   * buttons are refreshed even when there is no previous extent.
   */
  void goPreviousExtent() {
    // If no extent change has been recorded yet, there is nothing to step back to, and the buttons
    // are left as they are.
    if (history == null) {
      return;
    }
    Envelope env = (Envelope) history.getPrevious();
    if (env != null) {
      navigating = true;
      if (!map.setExtent(env)) navigating = false;
    }
    updateHistoryActions();
  }

  /**
   * Mirrors goPreviousExtent, stepping forward with getNext under the same navigating handling so
   * the replayed extent is not added again.
   */
  void goNextExtent() {
    if (history == null) {
      return;
    }
    Envelope env = (Envelope) history.getNext();
    if (env != null) {
      navigating = true;
      if (!map.setExtent(env)) navigating = false;
    }
    updateHistoryActions();
  }

  /**
   * Looks up the action name ignoring case, creates the matching tool when its field is still
   * null, and selects it. Any unknown name clears the selected tool.
   */
  void activateTool(String actionName) {
    if (actionName.equalsIgnoreCase(ZOOM_IN)) {
      if (zoomInTool == null) {
        createTool(actionName);
      }
      map.setSelectedTool(zoomInTool);
    }
    else if (actionName.equalsIgnoreCase(ZOOM_OUT)) {

      if (zoomOutTool == null) {
        createTool(actionName);
      }
      map.setSelectedTool(zoomOutTool);
    }

    else if (actionName.equalsIgnoreCase(PAN)) {
      if (panZoomTool == null) {
        createTool(actionName);
      }
      map.setSelectedTool(panZoomTool);
    }
    else if (actionName.equalsIgnoreCase(IDENTIFY)) {
      if (identifyTool == null) {
        createTool(actionName);
      }
      map.setSelectedTool(identifyTool);
    }
    // else set default tool to null
    else {
      map.setSelectedTool(null);
    }
  }

  /**
   * Builds a new popup on each call holding the four shared direction actions, enables them, and
   * shows the popup just below the component that fired the event. The event source must be a
   * Component, or the cast throws ClassCastException.
   */
  void showPanMenu(ActionEvent e) {

    JPopupMenu m = new JPopupMenu();
    m.add(getAction(PAN_NORTH));
    m.add(getAction(PAN_SOUTH));
    m.add(getAction(PAN_EAST));
    m.add(getAction(PAN_WEST));

    getAction(PAN_NORTH).setEnabled(true);
    getAction(PAN_SOUTH).setEnabled(true);
    getAction(PAN_EAST).setEnabled(true);
    getAction(PAN_WEST).setEnabled(true);

    Component src = (Component) e.getSource();
    m.show(src, 0, src.getHeight());

  }

  /**
   * Shifts the view by half its width or height while keeping its size. North and East cap the new
   * minimum corner at the full extent's maximum. South and West are not capped. Example: a view
   * with x from 100 to 200 and a full xMax of 120 gives East min(150, 120) = 120, so the new x
   * range is 120 to 220. A name that matches no direction reapplies the same extent.
   */
  void panMap(String actionName) {
    Envelope extent = map.getExtent();
    if (extent == null) {
      return;
    }
    double dx = extent.getWidth() / 2D;
    double dy = extent.getHeight() / 2D;
    Envelope fullExtent = map.getFullExtent();
    double xMin = extent.getXMin();
    double yMin = extent.getYMin();

    if (actionName.equalsIgnoreCase(PAN_NORTH))
      yMin = Math.min(extent.getYMin() + dy, fullExtent.getYMax());
    else if (actionName.equalsIgnoreCase(PAN_SOUTH))
      yMin = extent.getYMin() - dy;
    else if (actionName.equalsIgnoreCase(PAN_EAST))
      xMin = Math.min(extent.getXMin() + dx, fullExtent.getXMax());
    else if (actionName.equalsIgnoreCase(PAN_WEST))
      xMin = extent.getXMin() - dx;
    // The new Envelope keeps the current width and height and only moves the minimum corner. It
    // goes through applyExtent, so each step is added to history.
    applyExtent(new Envelope(xMin, yMin, extent.getWidth(), extent.getHeight()));
  }

  /**
   * The three-argument constructors here pass the tag straight to Action without a bundle lookup.
   * The constructor above uses only the two-argument form, which looks up the bundle text.
   */
  private static class PanAction extends Action {
    private final ZoomPanToolBarActions owner;
    public PanAction(ZoomPanToolBarActions owner, String resourceTag, String name) {
      super(resourceTag, name);
      this.owner = owner;
    }


    public PanAction(ZoomPanToolBarActions owner, String resourceTag) {
      super(Resource.getBundleText(resourceTag));
      this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
      owner.activateTool(PAN);
      super.actionPerformed(e);

    }

  }

  /**
   * Selects the rubber-band zoom-in tool through activateTool.
   */
  private static class ZoomInAction extends Action {
    private final ZoomPanToolBarActions owner;
    public ZoomInAction(ZoomPanToolBarActions owner, String resourceTag) {
      super(Resource.getBundleText(resourceTag));
      this.owner = owner;
    }

    public ZoomInAction(ZoomPanToolBarActions owner, String resourceTag, String name) {
      super(resourceTag, name);
      this.owner = owner;
    }
    public void actionPerformed(ActionEvent e) {
      owner.activateTool(ZOOM_IN);
      super.actionPerformed(e);
    }

  }

  /**
   * Selects the zoom-out tool through activateTool.
   */
  private static class ZoomOutAction extends Action {
    private final ZoomPanToolBarActions owner;
    public ZoomOutAction(ZoomPanToolBarActions owner, String resourceTag, String name) {
      super(resourceTag, name);
      this.owner = owner;
    }

    public ZoomOutAction(ZoomPanToolBarActions owner, String resourceTag) {
      super(Resource.getBundleText(resourceTag));
      this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
      owner.activateTool(ZOOM_OUT);
      super.actionPerformed(e);
    }

  }

  /**
   * Steps back one extent in history.
   */
  private static class PreviousExtentAction extends Action {
    private final ZoomPanToolBarActions owner;
    public PreviousExtentAction(ZoomPanToolBarActions owner, String resourceTag, String name) {
      super(resourceTag, name);
      this.owner = owner;
    }

    public PreviousExtentAction(ZoomPanToolBarActions owner,String resourceTag) {
      super(Resource.getBundleText(resourceTag));
      this.owner = owner;
    }


    public void actionPerformed(ActionEvent e) {
      owner.goPreviousExtent();
      super.actionPerformed(e);
    }
  }

  /**
   * Steps forward one extent in history.
   */
  private static class NextExtentAction extends Action {
    private final ZoomPanToolBarActions owner;
    public NextExtentAction(ZoomPanToolBarActions owner, String resourceTag, String name) {
      super(resourceTag, name);
      this.owner = owner;
    }

    public NextExtentAction(ZoomPanToolBarActions owner,String resourceTag) {
      super(Resource.getBundleText(resourceTag));
      this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
      owner.goNextExtent();
      super.actionPerformed(e);
    }

  }

  /**
   * Zooms to the map's full extent, with a margin added.
   */
  private static class FullExtentAction extends Action {
    private final ZoomPanToolBarActions owner;
    public FullExtentAction(ZoomPanToolBarActions owner,String resourceTag, String name) {
      super(resourceTag, name);
      this.owner = owner;
    }

    public FullExtentAction(ZoomPanToolBarActions owner, String resourceTag) {
      super(Resource.getBundleText(resourceTag));
      this.owner = owner;
    }
    public void actionPerformed(ActionEvent e) {
      owner.zoomToFullExtent();
      super.actionPerformed(e);
    }

  }

  /**
   * Zooms to the combined extent of the layers given to setSelectedLayer.
   */
  private static class SelectedLayerAction extends Action {
    private final ZoomPanToolBarActions owner;
    public SelectedLayerAction(ZoomPanToolBarActions owner,String resourceTag) {
      super(Resource.getBundleText(resourceTag));
      this.owner = owner;
    }

    public SelectedLayerAction(ZoomPanToolBarActions owner, String resourceTag, String name) {
      super(resourceTag, name);
      this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
      owner.zoomToSelectedLayer();
      super.actionPerformed(e);
    }

  }

  /**
   * Opens the four-direction pan popup under the button that was pressed.
   */
  private static class PanOneDirectionAction extends Action {
    private final ZoomPanToolBarActions owner;
    public PanOneDirectionAction(ZoomPanToolBarActions owner,String resourceTag, String name) {
      super(resourceTag, name);
      this.owner = owner;
    }

    public PanOneDirectionAction(ZoomPanToolBarActions owner, String resourceTag) {
      super(Resource.getBundleText(resourceTag));
      this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
      owner.showPanMenu(e);
      super.actionPerformed(e);
    }

  }

  /**
   * Moves the view up by half its height.
   */
  private static class PanNorthAction extends Action {
    private final ZoomPanToolBarActions owner;
    public PanNorthAction(ZoomPanToolBarActions owner, String resourceTag, String name) {
      super(resourceTag, name);
      this.owner = owner;
    }

    public PanNorthAction(ZoomPanToolBarActions owner, String resourceTag) {
      super(Resource.getBundleText(resourceTag));
      this.owner = owner;
    }
    public void actionPerformed(ActionEvent e) {
      owner.panMap(PAN_NORTH);
      super.actionPerformed(e);
    }

  }

  /**
   * Moves the view down by half its height.
   */
  private static class PanSouthAction extends Action {
    private final ZoomPanToolBarActions owner;
    public PanSouthAction(ZoomPanToolBarActions owner, String resourceTag, String name) {
      super(resourceTag, name);
      this.owner = owner;
    }

    public PanSouthAction(ZoomPanToolBarActions owner, String resourceTag) {
      super(Resource.getBundleText(resourceTag));
      this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
      owner.panMap(PAN_SOUTH);
      super.actionPerformed(e);
    }

  }

  /**
   * Moves the view right by half its width.
   */
  private static class PanEastAction extends Action {
    private final ZoomPanToolBarActions owner;
    public PanEastAction(ZoomPanToolBarActions owner, String resourceTag, String name) {
      super(resourceTag, name);
      this.owner = owner;
    }

    public PanEastAction(ZoomPanToolBarActions owner, String resourceTag) {
      super(Resource.getBundleText(resourceTag));
      this.owner = owner;
    }
    public void actionPerformed(ActionEvent e) {
      owner.panMap(PAN_EAST);
      super.actionPerformed(e);
    }

  }

  /**
   * Moves the view left by half its width.
   */
  private static class PanWestAction extends Action {
    private final ZoomPanToolBarActions owner;
    public PanWestAction(ZoomPanToolBarActions owner, String resourceTag, String name) {
      super(resourceTag, name);
      this.owner = owner;
    }

    public PanWestAction(ZoomPanToolBarActions owner, String resourceTag) {
      super(Resource.getBundleText(resourceTag));
      this.owner = owner;
    }


    public void actionPerformed(ActionEvent e) {
      owner.panMap(PAN_WEST);
      super.actionPerformed(e);
    }

  }

  /**
   * Returns 1 only for exactly 64x64 and 2 only for exactly 16x16. Any other size, such as 32x32
   * or 48x48, gives 0. Callers map 1 to the 64 image, 0 to the 32 image and anything else to the
   * 16 image.
   */
  private int getCursorSizeCode() {
    int sizeCode = 0;
    if (cursorSize.equals(new Dimension(64, 64))) {
      sizeCode = 1;
    }
    if (cursorSize.equals(new Dimension(16, 16))) {
      sizeCode = 2;
    }
    return sizeCode;
  }

  /**
   * Returns null for a null or empty array. Otherwise it starts from the first layer's extent and
   * folds each later extent into it.
   */
  private Envelope getSelectedLayersExtent() {
    if (selectedLayers == null) {
      return null;
    }
    Envelope total = null;
    Envelope env = null;
    for (int j = 0; j < selectedLayers.length; j++) {
      Layer lyr = selectedLayers[j];
      if (total == null) {
        total = env = lyr.getExtent();
        continue;
      }
      // The static Rectangle2D.union writes the union into its third argument. That argument, env,
      // is the same object as total, so the result accumulates in place across the loop.
      Rectangle2D.union(total, lyr.getExtent(), env);
      total = env;
    }
    return env;
  }

  /** Puts the extent shown before the first change in a new history, for Previous Extent to go back to. */
  private void addStartExtent() {
    // A null previous extent means there is nothing to seed, so the history starts with the new
    // extent alone.
    if (map.getPreviousExtent() != null)
      history.add(map.getPreviousExtent());
  }

  /**
   * Sets navigating before setExtent so the display listener does not record the same extent a
   * second time; the extent is added to history here instead. An unchanged extent raises no event,
   * so the flag is cleared then, or it would swallow the next zoom or pan.
   */
  private void applyExtent(Envelope ext) {
    // History is created only after setExtent, so addStartExtent reads the map's previous extent
    // as it stands after this change.
    navigating = true;
    if (!map.setExtent(ext)) navigating = false;
    if (history == null) {
      history = new History();
      addStartExtent();
    }
    history.add(ext);
    updateHistoryActions();
  }

  /**
   * Every caller ensures that history is non-null first. The null checks on the actions cover keys
   * missing from the registry.
   */
  private void updateHistoryActions() {
    javax.swing.Action act = getAction(GO_PREVIOUS_EXTENT);
    if (act != null) act.setEnabled(history.hasPrevious());
    act = getAction(GO_NEXT_EXTENT);
    if (act != null) {
      act.setEnabled(history.hasNext());
    }
  }

  /**
   * Builds a zoom-in, zoom-out or pan tool. For each, it picks a cursor image by size code, makes
   * the custom cursor, creates the tool, and adds it to the map. Tools are built only for these
   * three names.
   */
  private void createTool(String actionName) {
    Image img = null;
    Cursor cur = null;
    if (actionName.equalsIgnoreCase(ZOOM_IN)) {
      if (getCursorSizeCode() == 1) {
        img = Resource.getIcon("cur/zi_cur64.gif");
      } else if (getCursorSizeCode() == 0) {
        img = Resource.getIcon("cur/zi_cur32.gif");
      } else {
        img = Resource.getIcon("cur/zi_cur16.gif");
      }

      cur =
        Toolkit.getDefaultToolkit().createCustomCursor(
          img,
          System.getProperty("os.name").equals("Mac OS X") ? new java.awt.Point(5, 5) : new java.awt.Point(6, 5),
          ZOOM_IN);

      zoomInTool = new ZoomIn();
      zoomInTool.setCursor(cur);

      // Whichever zoom tool is created first builds the renderer, and the other reuses it.
      if (renderer == null) {
        createRubberBandRenderer();
      }

      zoomInTool.getRubberBand().setRenderer(renderer);
      map.add(zoomInTool);
      return;
    }

    if (actionName.equalsIgnoreCase(ZOOM_OUT)) {

      if (getCursorSizeCode() == 1) {
        img = Resource.getIcon("cur/zo_cur64.gif");
      } else if (getCursorSizeCode() == 0) {
        img = Resource.getIcon("cur/zo_cur32.gif");
      } else {
        img = Resource.getIcon("cur/zo_cur16.gif");
      }

      cur =
        Toolkit.getDefaultToolkit().createCustomCursor(
          img,
          System.getProperty("os.name").equals("Mac OS X") ? new java.awt.Point(5, 5) : new java.awt.Point(6, 5),
          ZOOM_OUT);

      zoomOutTool = new ZoomOut();
      zoomOutTool.setCursor(cur);


      if (renderer == null) {
        createRubberBandRenderer();
      }

      zoomOutTool.getRubberBand().setRenderer(renderer);
      map.add(zoomOutTool);
      return;
    }

    if (actionName.equalsIgnoreCase(PAN)) {

      if (getCursorSizeCode() == 1) {
        img = Resource.getIcon("cur/pan_cur64.gif");
      } else if (getCursorSizeCode() == 0) {
        img = Resource.getIcon("cur/pan_cur32.gif");
      } else {
        img = Resource.getIcon("cur/pan_cur16.gif");
      }

      // The pan cursor uses the hotspot (6,2) on every OS.
      cur = Toolkit.getDefaultToolkit().createCustomCursor(img, new java.awt.Point(6, 2), PAN);

      panZoomTool = new PanZoom();
      panZoomTool.setCursor(cur);
      map.add(panZoomTool);
    }
  }

  /**
   * Draws rubber bands as a red line using AoLineStyle.getStroke with style 0 and width 1.0F.
   */
  private void createRubberBandRenderer() {
    SimpleLineSymbol sls = new SimpleLineSymbol();
    sls.setLineColor(Color.red);
    sls.setStroke(AoLineStyle.getStroke(0, 1.0F));

    renderer = new BaseSimpleRenderer();
    renderer.setSymbol(sls);
  }

  /**
   * Each added layer enables Full Extent, Zoom In, Zoom Out, Pan and Pan One Direction. Identify
   * is enabled only when hasQueryableLayer holds. Removing the last layer disables every
   * registered action. Removing any other layer re-evaluates only Identify. Change and move events
   * are ignored.
   */
  private class LayerHandler implements LayerListener {

    public void add(LayerEvent arg0) {

      setActionEnabled(ZOOM_TO_FULL_EXTENT, true);
      setActionEnabled(ZOOM_IN, true);
      setActionEnabled(ZOOM_OUT, true);
      setActionEnabled(PAN, true);
      setActionEnabled(IDENTIFY, hasQueryableLayer());
      setActionEnabled(PAN_ONE_DIRECTION, true);

    }

    public void remove(LayerEvent arg0) {

      if (map.getLayerCount() == 0) {
        ZoomPanToolBarActions.this.setAllEnabled(false);
        return;
      }

      setActionEnabled(IDENTIFY, hasQueryableLayer());

    }

    public void change(LayerEvent arg0) {}

    public void move(LayerEvent arg0) {}

  }

  /**
   * Returns true for any top-level FeatureLayer without a capability check. Inside a GroupLayer,
   * only direct children are checked, and a child FeatureLayer counts only when its capability at
   * index 1 reports isOkToUse. Deeper nesting is not searched.
   */
  private boolean hasQueryableLayer() {

    for (int j = 0; j < map.getLayerCount(); j++) {

      if (map.getLayer(j) instanceof FeatureLayer) {
        return true;
      } else if (map.getLayer(j) instanceof GroupLayer) {
        GroupLayer lyr = (GroupLayer) map.getLayer(j);

        for (int k = 0; k < lyr.getSize(); k++) {
          if (lyr.layerAt(k) instanceof FeatureLayer) {
            if (lyr.layerAt(k).getCapabilities().getCapability(1).isOkToUse()) {
              return true;
            }
          }
        }
      }
    }
    return false;
  }
  
  
  /**
   * Only extent events matter, and start, cancel and finish are ignored.
   */
  private class DisplayHandler implements DisplayListener {


    public void start(DisplayEvent arg0) {}

    public void cancel(DisplayEvent arg0) {}

    public void finish(DisplayEvent arg0) {}

    public void extent(DisplayEvent arg0) {
      // An event raised by a programmatic setExtent arrives with the flag set. Clearing the flag
      // here consumes it, so the next extent change made with a tool is recorded.
      if (navigating) {
        navigating = false;
        return;
      }
      // The first change made with a tool creates the history and seeds it with the extent shown
      // before the change.
      if (history == null) {
        history = new History();
        addStartExtent();
      }
      history.add(arg0.getExtent());
      updateHistoryActions();
    }
  }

  /**
   * Routes pick results to a single reused dialog. beginPick creates the dialog once, parented to
   * the Frame that holds the map, or to null when there is none. It then clears old results and
   * resets the title. foundData runs for each layer that has hits, and endPick shows the dialog.
   */
  private class IdentifyPickListener extends PickAdapter {

    public void beginPick(PickEvent evt) {
      if (identifyResults == null) {
        identifyResults =
          new com.esri.mo2.ui.qry.Identify(
            (Frame)SwingUtilities.getAncestorOfClass(Frame.class,map));
        identifyResults.setMap(map);
      }
      identifyResults.clearResults();
      identifyResults.setTitle(Resource.getBundleText("Actions_Identify_Results"));
    }

    public void foundData(PickEvent evt) {
      // The cast requires every picked layer to be a FeatureLayer.
      FeatureLayer fLyr = (FeatureLayer) evt.getLayer();
      if (identifiableFields != null) {
        try {
          // Any exception from the lookup, the Strings cast or setIdentifiableFields is logged,
          // and the results are still shown.
          Strings flds = (Strings) identifiableFields.get(fLyr.getName());
          identifyResults.setIdentifiableFields(flds);
        } catch (Exception ignore) {
          MessageCentre.get().log(this, ignore);
        }
      }
      identifyResults.setResults(fLyr, evt.getCursor());
      identifyResults.setVisible(true);
    }

    /**
     * Shows the dialog even when no data was found. It relies on beginPick having created
     * identifyResults.
     */
    public void endPick(PickEvent evt) {
      identifyResults.setVisible(true);
    }
  }

  /**
   * Returns true when os.name contains "Mac" anywhere. The cursor code instead tests for exactly
   * "Mac OS X".
   */
  private boolean isMacOs() {
    boolean isMac = false;
    if (System.getProperty("os.name").indexOf("Mac") >= 0) {
      isMac = true;
    }
    return isMac;
  }
  
  /**
   * Turns the checked ClassNotFoundException into a NoClassDefFoundError with the same message, so
   * callers need no try/catch.
   */
  static Class classForName(String s) {
    try {
      return Class.forName(s);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
}
