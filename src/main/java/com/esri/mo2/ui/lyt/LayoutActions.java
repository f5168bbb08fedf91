/*
 * Builds each command of a page-layout editor as a named Action and registers it in this object's
 * own registry. Most of these actions are then shared by reference into seven smaller Actions
 * collections that serve toolbars, menus and popups. The constructor's init calls must keep their
 * order, because later groups fetch with getAction the instances that earlier groups registered,
 * such as CUT, COPY, PASTE and OPTIONS. Each inner action holds a back-reference to this object.
 * When fired, it works on the shared pageLayout, either directly or through private helpers here
 * that add elements, combine polygons, zoom or toggle snapping. Many actions then tell registered
 * LayoutActionListeners through fireLayoutActionEvent, and this object acts as clipboard owner for
 * copy, paste and map-image copy.
 */
package com.esri.mo2.ui.lyt;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.map.core.Element;
import com.esri.mo2.map.core.GroupElement;
import com.esri.mo2.map.dpy.DatasetLayer;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.Layerset;
import com.esri.mo2.map.elt.BaseLegend;
import com.esri.mo2.map.elt.GraphicElement;
import com.esri.mo2.map.elt.ImageElement;
import com.esri.mo2.map.elt.LegendElement;
import com.esri.mo2.map.elt.MapElement;
import com.esri.mo2.map.elt.NorthArrowElement;
import com.esri.mo2.map.elt.OverviewMapElement;
import com.esri.mo2.map.elt.PolygonElement;
import com.esri.mo2.map.elt.ScaleBarElement;
import com.esri.mo2.map.elt.TextElement;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.bean.OverviewMap;
import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.ui.cmn.Actions;
import com.esri.mo2.ui.src.ContentChooser;
import com.esri.mo2.ui.tb.LayerToolBar;
import com.esri.mo2.util.Resource;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Random;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.SoftBevelBorder;

public class LayoutActions extends Actions implements ClipboardOwner {

  /**
   * Keys for this object's single action registry. Several of the same strings also serve as the
   * command names carried by LayoutActionEvents, and some equal the tool names that tool actions
   * pass to setSelectedTool, such as SELECT_TOOL, PAN and ZOOM_IN_TOOL. The trailing underscore in
   * RULERS_MENU, GUIDES_MENU, GRID_MENU and MARGINS_MENU keeps each submenu key apart from the
   * toggle with the same word, since both sit in one namespace. DRAWING_TOOL is not registered as
   * an action; the drawing actions use it as the name under which the shared GraphicTool is looked
   * up on the page.
   */
  public static final String CUT = "Cut", COPY = "Copy", DELETE = "Delete",
      CONVERT_TO_GRAPHICS = "ConvertToGraphics", GROUP = "Group",
      UNGROUP = "Ungroup", GRAPHIC_OPERATIONS = "GraphicOperations",
      UNION = "Union", INTERSECT = "Intersect", REMOVE_OVERLAP = "RemoveOverlap",
      SUBTRACT = "Subtract", ORDER = "Order", BRING_TO_FRONT = "BringToFront",
      SEND_TO_BACK = "SendToBack", BRING_FORWARD = "BringForward",
      SEND_BACKWARD = "SendBackward", NUDGE = "Nudge", NUDGE_LEFT = "NudgeLeft",
      NUDGE_RIGHT = "NudgeRight", NUDGE_UP = "NudgeUp", NUDGE_DOWN = "NudgeDown",
      ALIGN = "Align", ALIGN_TO_MARGINS = "AlignToMargins",
      ALIGN_LEFT = "AlignLeft", ALIGN_CENTER = "AlignCenter",
      ALIGN_RIGHT = "AlignRight", ALIGN_TOP = "AlignTop",
      ALIGN_VERTICAL_CENTER = "AlignVerticalCenter",
      ALIGN_BOTTOM = "AlignBottom", DISTRIBUTE = "Distribute",
      DISTRIBUTE_HORIZONTALLY = "DistributeHorizontally",
      DISTRIBUTE_VERTICALLY = "DistributeVertically",
      MAKE_SAME_SIZE = "MakeSameSize", MAKE_SAME_WIDTH = "MakeSameWidth",
      MAKE_SAME_HEIGHT = "MakeSameHeight", ROTATE_OR_FLIP = "RotateOrFlip",
      FLIP_VERTICALLY = "FlipVertically",
      FLIP_HORIZONTALLY = "FlipHorizontally", ROTATE_LEFT = "RotateLeft",
      ROTATE_RIGHT = "RotateRight", PROPERTIES = "Properties",
      ADD_DATA = "AddData", PAGE_SETUP = "PageSetup",
      CHANGE_LAYOUT = "ChangeLayout",
      COPY_MAP_TO_CLIPBOARD = "CopyMapToClipboard", PASTE = "Paste",
      SELECT_ALL_ELEMENTS = "SelectAllElements", RULERS_MENU = "Rulers_",
      RULERS = "Rulers", SNAP_TO_RULERS = "SnapToRulers",
      GUIDES_MENU = "Guides_", GUIDES = "Guides", SNAP_TO_GUIDES = "SnapToGuides",
      GRID_MENU = "Grid_", GRID = "Grid", SNAP_TO_GRID = "SnapToGrid",
      MARGINS_MENU = "Margins_", MARGINS = "Margins",
      SNAP_TO_MARGINS = "SnapToMargins", OPTIONS = "Options",
      ELEMENT_RESIZE_TOOL = "Element_Resize_Tool", PRINT = "Print",
      SELECT_TOOL = "SelectTool", ZOOM_IN_TOOL = "ZoomInTool",
      ZOOM_OUT_TOOL = "ZoomOutTool", PAN = "Pan", ADD_IMAGE = "AddImage",
      ADD_MAP = "AddMap", ADD_OVMAP = "AddOVMap", ADD_NORTHARROW = "AddNorthArrow",
      ADD_SCALEBAR = "AddScaleBar", ADD_LEGEND = "AddLegend",
      ADD_TEXT = "AddText", ZOOM_TO_WHOLE_PAGE = "ZoomToWholePage",
      ZOOM_TO_100_PERCENT = "ZoomTo100Percent", ZOOM_IN = "ZoomIn",
      ZOOM_OUT = "ZoomOut", SHOW_PROPERTY = "ShowProperty",
      HIDE_RULERS = "HideRulers", SET_GUIDE = "SetGuide",
      CLEAR_GUIDE = "ClearGuide", CLEAR_ALL_GUIDES = "ClearAllGuides",
      DRAWING_TOOL = "DrawGraphicTool",
      DRAWING_RECTANGLE_TOOL = "DrawRectangleTool",
      DRAWING_ELLIPSE_TOOL = "DrawEllipseTool",
      DRAWING_CIRCLE_TOOL = "DrawCircleTool",
      DRAWING_MARKER_TOOL = "DrawMarkerTool",
      DRAWING_FREEHANDLINE_TOOL = "DrawFreeHandLineTool",
      DRAWING_POLYLINE_TOOL = "DrawPolylineTool",
      DRAWING_CURVELINE_TOOL = "DrawCurvelineTool",
      DRAWING_POLYGON_TOOL = "DrawPolygonTool",
      OVERVIEWMAP_TOOL = "OverviewMapTool", UNDO = "Undo";
  
  protected HashMap items = new HashMap(5), menus = new HashMap(5);
  /**
   * One lowered bevel shared by every button; setBorder puts it on a toggle button to show that
   * the toggle is switched on.
   */
  private static final Border softBevelBorder = new SoftBevelBorder(
      SoftBevelBorder.LOWERED);
  /**
   * Border of a fresh JButton, captured once when this class is loaded, so that setBorder can
   * restore an ordinary-looking border when a toggle switches off.
   */
  private static final Border defaultButtonBorder = new javax.swing.JButton()
      .getBorder();
  /**
   * The layout that every action works on when fired. The no-argument constructor leaves it null,
   * and most actions dereference it without a check, so setPageLayout must be called before any of
   * them fires.
   */
  private com.esri.mo2.ui.lyt.PageLayout pageLayout;
  /**
   * Read by the six align actions at the moment they fire and passed as the second argument of
   * PageLayout.align. AlignToMarginsAction writes it directly from its button's selection state.
   */
  private boolean alignToMargins = false;
  /**
   * Icon paths that setToggleIcon swaps between. The snap icon marks a selected snap toggle and
   * the blank one an unselected toggle, matching the blank icon that the snap actions are
   * registered with.
   */
  private static final String snapIconPath = "lyt/snap_to_.gif",
      blankIconPath = "cmn/blank.gif";
  /**
   * Static source of the random int appended to the name of each polygon built by
   * combineSelectedPolygons; all instances share it.
   */
  private static final Random random = new Random();
  /**
   * Created on the first PageSetupAction and reused after that. It stays bound to the layout that
   * was set when it was built.
   */
  private PageSetup pageSetupDialog;
  /**
   * Created lazily by showElementProperties and reused on later calls; PropertiesAction builds its
   * own fresh dialog instead.
   */
  private ElementPropertyDialog propertyDialog = null;
  /**
   * One chooser kept for the life of this object. Because the same instance is reused, it reopens
   * in the folder the user last browsed.
   */
  private JFileChooser fileChooser = new JFileChooser();
  /**
   * Filter that addImage installs on the chooser, showing folders and gif, jpg or png files.
   */
  private LayoutActions.ImageFileFilter imageFileFilter;
  /**
   * Replaced by a new chooser on every addNorthArrow call; the field only keeps the most recent
   * one.
   */
  private NorthArrowChooser northArrowDialog = null;
  /**
   * Group collections filled by the init methods. Each holds references to Action objects that are
   * also in this object's registry, so one Action instance can appear in several groups at once.
   */
  private Actions layoutToolBarActions;
  private Actions elementPopupMenuActions;
  private Actions layoutPopupMenuActions;
  private Actions layoutMenuActions;
  private Actions rulerPopupMenuActions;
  private Actions mapPopupMenuActions;
  private Actions graphicToolBarActions;
  /**
   * Static, so every LayoutActions shares one chooser. getContentChooser fetches it lazily from
   * LayerToolBar.
   */
  private static ContentChooser contentChooser;
  /**
   * Listeners notified by fireLayoutActionEvent. It is a Vector, and fireLayoutActionEvent also
   * locks it while iterating.
   */
  private java.util.Vector layoutActionListeners;


  

  /**
   * Builds all actions with no target layout. setPageLayout must be called before any of them
   * fires.
   */
  public LayoutActions() {
    this(null);
  }

  /**
   * The order of the init calls matters. initElementPopupActions registers CUT, COPY, DELETE and
   * the arrange commands, which every later group fetches by key. initLayoutPopupActions must come
   * before initLayoutMenuActions, which needs PASTE, and before initGuideMenuActions, which needs
   * OPTIONS. None of the init calls reads the layout; actions read it only when fired.
   */
  public LayoutActions(com.esri.mo2.ui.lyt.PageLayout paramPageLayout) {
    this.layoutActionListeners = new java.util.Vector(5);
    this.imageFileFilter = new LayoutActions.ImageFileFilter();
    this.pageLayout = paramPageLayout;
    initElementPopupActions();
    initLayoutPopupActions();
    initMapPopupActions();
    initLayoutMenuActions();
    initGuideMenuActions();
    initGraphicToolActions();
    initLayoutToolBarActions();
    initResizeTool();
  }

  /**
   * Toolbar group built by initLayoutToolBarActions. It holds the same instances as the registry,
   * including DELETE from the element group.
   */
  public Actions getLayoutToolBarActions() {
    return this.layoutToolBarActions;
  }

  /**
   * The element popup's commands in the same order, with ADD_DATA in front; filled by
   * initMapPopupActions.
   */
  public Actions getMapPopupMenuActions() {
    return this.mapPopupMenuActions;
  }

  /**
   * Element popup group; every element command is listed here right after it is registered.
   */
  public Actions getElementPopupMenuActions() {
    return this.elementPopupMenuActions;
  }

  /**
   * Page-level group that starts with CUT and lists page setup, clipboard, selection and ruler,
   * guide, grid and margin entries.
   */
  public Actions getLayoutPopupMenuActions() {
    return this.layoutPopupMenuActions;
  }

  /**
   * Menu group that starts with UNDO, COPY and PASTE and then repeats the element commands from
   * DELETE onward.
   */
  public Actions getLayoutMenuActions() {
    return this.layoutMenuActions;
  }

  /**
   * Ruler popup group: OPTIONS followed by the four guide and ruler commands from
   * initGuideMenuActions.
   */
  public Actions getRulerPopupMenuActions() {
    return this.rulerPopupMenuActions;
  }

  /**
   * Drawing tool group; each entry selects the shared GraphicTool with its own drawing type.
   */
  public Actions getGraphicToolBarActions() {
    return this.graphicToolBarActions;
  }

  /**
   * Changes the target for every action at once, because each action reaches the layout through
   * its back-reference only when fired. A page setup dialog that was already built stays bound to
   * the old layout.
   */
  public void setPageLayout(com.esri.mo2.ui.lyt.PageLayout paramPageLayout) {
    this.pageLayout = paramPageLayout;
  }

  public com.esri.mo2.ui.lyt.PageLayout getPageLayout() {
    return this.pageLayout;
  }

  /**
   * Returns the layout's clipboard, or null when no layout is set. PasteAction, CopyAction and
   * CopyMapToClipboardAction call methods on the result without checking it.
   */
  public java.awt.datatransfer.Clipboard getClipboard() {
    if (this.pageLayout != null) {
      return this.pageLayout.getClipboard();
    }

    return null;
  }

  /**
   * Required by ClipboardOwner. This object keeps nothing that would need releasing when other
   * content replaces its data on the clipboard.
   */
  public void lostOwnership(java.awt.datatransfer.Clipboard paramClipboard,
      java.awt.datatransfer.Transferable paramTransferable) {}

  public boolean isAlignToMargins() {
    return this.alignToMargins;
  }

  /**
   * On every path the field ends up equal to the argument. This setter only stores the flag and
   * fires no event, whereas AlignToMarginsAction also notifies listeners.
   */
  public void setAlignToMargins(boolean paramBoolean) {
    if (this.alignToMargins != paramBoolean) {
      this.alignToMargins = paramBoolean;
      if (com.esri.mo2.ui.lyt.PageLayout.branchCounter == 0) {
        return;
      }
    }
    this.alignToMargins = paramBoolean;
  }

  /**
   * Marks a toggle button as on or off. While PageLayout.branchCounter is zero, true installs the
   * painted soft bevel and returns. False installs the captured default border with painting
   * turned off, so the button looks flat.
   */
  public static void setBorder(javax.swing.AbstractButton paramAbstractButton,
      boolean paramBoolean) {
    if (paramBoolean) {
      paramAbstractButton.setBorder(softBevelBorder);
      paramAbstractButton.setBorderPainted(true);
      if (com.esri.mo2.ui.lyt.PageLayout.branchCounter == 0) {
        return;
      }
    }

    paramAbstractButton.setBorder(defaultButtonBorder);
    paramAbstractButton.setBorderPainted(false);
  }

  /**
   * Finds the element that the arrange commands act on. It walks the selection and stops at the
   * first element whose isDominant is true. If no element is dominant, the loop ends holding the
   * last element it read, so for a selection A, B with neither dominant the result is B, not null.
   * Null comes back only when there is no layout or nothing is selected.
   */
  private Element getDominantElement() {
    Element element = null;

    if ((this.pageLayout != null)
        && (this.pageLayout.getSelectedElementCount() > 0)) {
      com.esri.mo2.data.feat.Cursor localCursor = this.pageLayout
          .getSelectedElements();

      // A do-while is safe here because the count check above guarantees at least one selected
      // element, and hasMore is still tested before each next.
      do {
        if (!localCursor.hasMore()) {
          return element;
        }
        element = (Element) localCursor.next();
      } while (!(element.isDominant()));
    }

    return element;
  }

  /**
   * Registers the four ruler and guide commands without icons and builds the ruler popup from
   * them. OPTIONS is fetched from the registry, so initLayoutPopupActions must already have run,
   * which the constructor ensures.
   */
  private void initGuideMenuActions() {
    addAction(CLEAR_ALL_GUIDES,
        new LayoutActions.ClearAllGuidesAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Clear_All_Guides"), null));

    addAction(CLEAR_GUIDE,
        new LayoutActions.ClearGuideAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Clear_Guide"), null));

    addAction(SET_GUIDE,
        new LayoutActions.SetGuideAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Set_Guide"), null));

    addAction(HIDE_RULERS,
        new LayoutActions.HideRulersAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Hide_Rulers"), null));

    // A fresh collection: entries are shared Action instances, not copies, so the ruler popup's
    // OPTIONS is the same object as the layout popup's.
    this.rulerPopupMenuActions = new Actions();

    this.rulerPopupMenuActions.addAction(OPTIONS, getAction(OPTIONS));

    this.rulerPopupMenuActions.addAction(CLEAR_ALL_GUIDES,
        getAction(CLEAR_ALL_GUIDES));

    this.rulerPopupMenuActions.addAction(CLEAR_GUIDE, getAction(CLEAR_GUIDE));

    this.rulerPopupMenuActions.addAction(SET_GUIDE, getAction(SET_GUIDE));

    this.rulerPopupMenuActions.addAction(HIDE_RULERS, getAction(HIDE_RULERS));
  }

  /**
   * Registers ADD_DATA and builds the map popup. The popup lists ADD_DATA first, followed by the
   * same element commands as the element popup in the same order. All of those are fetched by key,
   * so initElementPopupActions must have run first.
   */
  private void initMapPopupActions() {
    this.mapPopupMenuActions = new Actions();

    addAction(ADD_DATA,
        new LayoutActions.AddDataAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Add_Data"), "cmn/add_data.gif"));

    this.mapPopupMenuActions.addAction(ADD_DATA, getAction(ADD_DATA));

    this.mapPopupMenuActions.addAction(CUT, getAction(CUT));

    this.mapPopupMenuActions.addAction(COPY, getAction(COPY));

    this.mapPopupMenuActions.addAction(DELETE, getAction(DELETE));

    this.mapPopupMenuActions.addAction(CONVERT_TO_GRAPHICS,
        getAction(CONVERT_TO_GRAPHICS));

    this.mapPopupMenuActions.addAction(GROUP, getAction(GROUP));

    this.mapPopupMenuActions.addAction(UNGROUP, getAction(UNGROUP));

    this.mapPopupMenuActions.addAction(GRAPHIC_OPERATIONS,
        getAction(GRAPHIC_OPERATIONS));

    this.mapPopupMenuActions.addAction(ORDER, getAction(ORDER));

    this.mapPopupMenuActions.addAction(NUDGE, getAction(NUDGE));

    this.mapPopupMenuActions.addAction(ALIGN, getAction(ALIGN));

    this.mapPopupMenuActions.addAction(DISTRIBUTE, getAction(DISTRIBUTE));

    this.mapPopupMenuActions.addAction(ROTATE_OR_FLIP,
        getAction(ROTATE_OR_FLIP));

    this.mapPopupMenuActions.addAction(PROPERTIES, getAction(PROPERTIES));

    this.mapPopupMenuActions.addAction(BRING_TO_FRONT,
        getAction(BRING_TO_FRONT));

    this.mapPopupMenuActions.addAction(SEND_TO_BACK, getAction(SEND_TO_BACK));

    this.mapPopupMenuActions.addAction(BRING_FORWARD,
        getAction(BRING_FORWARD));

    this.mapPopupMenuActions.addAction(SEND_BACKWARD,
        getAction(SEND_BACKWARD));

    this.mapPopupMenuActions.addAction(UNION, getAction(UNION));

    this.mapPopupMenuActions.addAction(INTERSECT, getAction(INTERSECT));

    this.mapPopupMenuActions.addAction(REMOVE_OVERLAP,
        getAction(REMOVE_OVERLAP));

    this.mapPopupMenuActions.addAction(SUBTRACT, getAction(SUBTRACT));

    this.mapPopupMenuActions.addAction(NUDGE_LEFT, getAction(NUDGE_LEFT));

    this.mapPopupMenuActions.addAction(NUDGE_RIGHT, getAction(NUDGE_RIGHT));

    this.mapPopupMenuActions.addAction(NUDGE_UP, getAction(NUDGE_UP));

    this.mapPopupMenuActions.addAction(NUDGE_DOWN, getAction(NUDGE_DOWN));

    this.mapPopupMenuActions.addAction(ALIGN_TO_MARGINS,
        getAction(ALIGN_TO_MARGINS));

    this.mapPopupMenuActions.addAction(ALIGN_LEFT, getAction(ALIGN_LEFT));

    this.mapPopupMenuActions.addAction(ALIGN_CENTER, getAction(ALIGN_CENTER));

    this.mapPopupMenuActions.addAction(ALIGN_RIGHT, getAction(ALIGN_RIGHT));

    this.mapPopupMenuActions.addAction(ALIGN_TOP, getAction(ALIGN_TOP));

    this.mapPopupMenuActions.addAction(ALIGN_VERTICAL_CENTER,
        getAction(ALIGN_VERTICAL_CENTER));

    this.mapPopupMenuActions.addAction(ALIGN_BOTTOM, getAction(ALIGN_BOTTOM));

    this.mapPopupMenuActions.addAction(DISTRIBUTE_HORIZONTALLY,
        getAction(DISTRIBUTE_HORIZONTALLY));

    this.mapPopupMenuActions.addAction(DISTRIBUTE_VERTICALLY,
        getAction(DISTRIBUTE_VERTICALLY));

    this.mapPopupMenuActions.addAction(MAKE_SAME_SIZE,
        getAction(MAKE_SAME_SIZE));

    this.mapPopupMenuActions.addAction(MAKE_SAME_WIDTH,
        getAction(MAKE_SAME_WIDTH));

    this.mapPopupMenuActions.addAction(MAKE_SAME_HEIGHT,
        getAction(MAKE_SAME_HEIGHT));

    this.mapPopupMenuActions.addAction(ROTATE_RIGHT, getAction(ROTATE_RIGHT));

    this.mapPopupMenuActions.addAction(ROTATE_LEFT, getAction(ROTATE_LEFT));

    this.mapPopupMenuActions.addAction(FLIP_HORIZONTALLY,
        getAction(FLIP_HORIZONTALLY));

    this.mapPopupMenuActions.addAction(FLIP_VERTICALLY,
        getAction(FLIP_VERTICALLY));
  }

  /**
   * Registers UNDO and builds the layout menu from UNDO, COPY and PASTE, followed by the element
   * commands from DELETE onward; CUT is not listed. PASTE is registered by initLayoutPopupActions,
   * which the constructor runs before this method.
   */
  private void initLayoutMenuActions() {
    this.layoutMenuActions = new Actions();

    // The label key refers to undoing element removal, which matches UndoAction's call to
    // undoRemoveElements.
    addAction(UNDO,
        new UndoAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Undo_Remove_Elements"), "lyt/undo.gif"));

    this.layoutMenuActions.addAction(UNDO, getAction(UNDO));

    this.layoutMenuActions.addAction(COPY, getAction(COPY));

    this.layoutMenuActions.addAction(PASTE, getAction(PASTE));

    this.layoutMenuActions.addAction(DELETE, getAction(DELETE));

    this.layoutMenuActions.addAction(CONVERT_TO_GRAPHICS,
        getAction(CONVERT_TO_GRAPHICS));

    this.layoutMenuActions.addAction(GROUP, getAction(GROUP));

    this.layoutMenuActions.addAction(UNGROUP, getAction(UNGROUP));

    this.layoutMenuActions.addAction(GRAPHIC_OPERATIONS,
        getAction(GRAPHIC_OPERATIONS));

    this.layoutMenuActions.addAction(ORDER, getAction(ORDER));

    this.layoutMenuActions.addAction(NUDGE, getAction(NUDGE));

    this.layoutMenuActions.addAction(ALIGN, getAction(ALIGN));

    this.layoutMenuActions.addAction(DISTRIBUTE, getAction(DISTRIBUTE));

    this.layoutMenuActions.addAction(ROTATE_OR_FLIP,
        getAction(ROTATE_OR_FLIP));

    this.layoutMenuActions.addAction(PROPERTIES, getAction(PROPERTIES));

    this.layoutMenuActions.addAction(BRING_TO_FRONT,
        getAction(BRING_TO_FRONT));

    this.layoutMenuActions.addAction(SEND_TO_BACK, getAction(SEND_TO_BACK));

    this.layoutMenuActions.addAction(BRING_FORWARD,
        getAction(BRING_FORWARD));

    this.layoutMenuActions.addAction(SEND_BACKWARD,
        getAction(SEND_BACKWARD));

    this.layoutMenuActions.addAction(UNION, getAction(UNION));

    this.layoutMenuActions.addAction(INTERSECT, getAction(INTERSECT));

    this.layoutMenuActions.addAction(REMOVE_OVERLAP,
        getAction(REMOVE_OVERLAP));

    this.layoutMenuActions.addAction(SUBTRACT, getAction(SUBTRACT));

    this.layoutMenuActions.addAction(NUDGE_LEFT, getAction(NUDGE_LEFT));

    this.layoutMenuActions.addAction(NUDGE_RIGHT, getAction(NUDGE_RIGHT));

    this.layoutMenuActions.addAction(NUDGE_UP, getAction(NUDGE_UP));

    this.layoutMenuActions.addAction(NUDGE_DOWN, getAction(NUDGE_DOWN));

    this.layoutMenuActions.addAction(ALIGN_TO_MARGINS,
        getAction(ALIGN_TO_MARGINS));

    this.layoutMenuActions.addAction(ALIGN_LEFT, getAction(ALIGN_LEFT));

    this.layoutMenuActions.addAction(ALIGN_CENTER, getAction(ALIGN_CENTER));

    this.layoutMenuActions.addAction(ALIGN_RIGHT, getAction(ALIGN_RIGHT));

    this.layoutMenuActions.addAction(ALIGN_TOP, getAction(ALIGN_TOP));

    this.layoutMenuActions.addAction(ALIGN_VERTICAL_CENTER,
        getAction(ALIGN_VERTICAL_CENTER));

    this.layoutMenuActions.addAction(ALIGN_BOTTOM, getAction(ALIGN_BOTTOM));

    this.layoutMenuActions.addAction(DISTRIBUTE_HORIZONTALLY,
        getAction(DISTRIBUTE_HORIZONTALLY));

    this.layoutMenuActions.addAction(DISTRIBUTE_VERTICALLY,
        getAction(DISTRIBUTE_VERTICALLY));

    this.layoutMenuActions.addAction(MAKE_SAME_SIZE,
        getAction(MAKE_SAME_SIZE));

    this.layoutMenuActions.addAction(MAKE_SAME_WIDTH,
        getAction(MAKE_SAME_WIDTH));

    this.layoutMenuActions.addAction(MAKE_SAME_HEIGHT,
        getAction(MAKE_SAME_HEIGHT));

    this.layoutMenuActions.addAction(ROTATE_RIGHT, getAction(ROTATE_RIGHT));

    this.layoutMenuActions.addAction(ROTATE_LEFT, getAction(ROTATE_LEFT));

    this.layoutMenuActions.addAction(FLIP_HORIZONTALLY,
        getAction(FLIP_HORIZONTALLY));

    this.layoutMenuActions.addAction(FLIP_VERTICALLY,
        getAction(FLIP_VERTICALLY));
  }

  /**
   * Registers the page-level commands and builds the layout popup. It begins with CUT, fetched
   * from the registry, and then lists each command right after registering it, so the popup's
   * order follows the registration order below.
   */
  private void initLayoutPopupActions() {
    this.layoutPopupMenuActions = new Actions();

    this.layoutPopupMenuActions.addAction(CUT, getAction(CUT));

    // Page setup, change layout and copy-map-to-clipboard come first among the page commands. Only
    // page setup and copy-map do work beyond the base Action when fired.
    addAction(PAGE_SETUP,
        new PageSetupAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Page_Setup"), "lyt/page_setup.gif"));

    this.layoutPopupMenuActions.addAction(PAGE_SETUP, getAction(PAGE_SETUP));

    addAction(CHANGE_LAYOUT,
        new ChangeLayoutAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Change_Layout"), "lyt/change_layout.gif"));

    this.layoutPopupMenuActions.addAction(CHANGE_LAYOUT,
        getAction(CHANGE_LAYOUT));

    addAction(COPY_MAP_TO_CLIPBOARD,
        new CopyMapToClipboardAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Copy_Map_To_Clipboard"), "lyt/copy_map_to_clipboard.gif"));

    this.layoutPopupMenuActions.addAction(COPY_MAP_TO_CLIPBOARD,
        getAction(COPY_MAP_TO_CLIPBOARD));

    addAction(PASTE,
        new PasteAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Paste"), "cmn/paste.gif"));

    this.layoutPopupMenuActions.addAction(PASTE, getAction(PASTE));

    addAction(SELECT_ALL_ELEMENTS,
        new SelectAllElementsAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Select_All_Elements"),
            "cmn/blank.gif"));

    this.layoutPopupMenuActions.addAction(SELECT_ALL_ELEMENTS,
        getAction(SELECT_ALL_ELEMENTS));

    // The submenu keys RULERS_MENU, GUIDES_MENU, GRID_MENU and MARGINS_MENU share their label keys
    // with the RULERS, GUIDES, GRID and MARGINS toggles below. They have no icon, so only their
    // registry keys tell the two kinds apart.
    addAction(RULERS_MENU,
        new RulersMenuAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Rulers"), null));

    this.layoutPopupMenuActions.addAction(RULERS_MENU,
        getAction(RULERS_MENU));

    addAction(GUIDES_MENU,
        new GuidesMenuAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Guides"), null));

    this.layoutPopupMenuActions.addAction(GUIDES_MENU,
        getAction(GUIDES_MENU));

    addAction(GRID_MENU,
        new GridMenuAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Grid"), null));

    this.layoutPopupMenuActions.addAction(GRID_MENU, getAction(GRID_MENU));

    addAction(MARGINS_MENU,
        new MarginsMenuAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Margins"), null));

    this.layoutPopupMenuActions.addAction(MARGINS_MENU,
        getAction(MARGINS_MENU));

    addAction(OPTIONS,
        new OptionsAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Options"), null));

    this.layoutPopupMenuActions.addAction(OPTIONS, getAction(OPTIONS));

    addAction(RULERS,
        new RulersAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Rulers"), "lyt/rulers.gif"));

    this.layoutPopupMenuActions.addAction(RULERS, getAction(RULERS));

    // Snap toggles start with the blank icon. setToggleIcon later swaps it for the snap icon each
    // time a snap toggle is turned on.
    addAction(SNAP_TO_RULERS,
        new SnapToRulersAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Snap_To_Rulers"), "cmn/blank.gif"));

    this.layoutPopupMenuActions.addAction(SNAP_TO_RULERS,
        getAction(SNAP_TO_RULERS));

    addAction(GUIDES,
        new GuidesAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Guides"), "lyt/guides.gif"));

    this.layoutPopupMenuActions.addAction(GUIDES, getAction(GUIDES));

    addAction(SNAP_TO_GUIDES,
        new SnapToGuidesAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Snap_To_Guides"), "cmn/blank.gif"));

    this.layoutPopupMenuActions.addAction(SNAP_TO_GUIDES,
        getAction(SNAP_TO_GUIDES));

    addAction(GRID,
        new GridAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Grid"), "lyt/grid.gif"));

    this.layoutPopupMenuActions.addAction(GRID, getAction(GRID));

    addAction(SNAP_TO_GRID,
        new SnapToGridAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Snap_To_Grid"), "cmn/blank.gif"));

    this.layoutPopupMenuActions.addAction(SNAP_TO_GRID,
        getAction(SNAP_TO_GRID));

    addAction(MARGINS,
        new MarginsAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Margins"), "lyt/margins.gif"));

    this.layoutPopupMenuActions.addAction(MARGINS, getAction(MARGINS));

    addAction(SNAP_TO_MARGINS,
        new SnapToMarginsAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Snap_To_Margins"), "cmn/blank.gif"));

    this.layoutPopupMenuActions.addAction(SNAP_TO_MARGINS,
        getAction(SNAP_TO_MARGINS));
  }

  /**
   * Registers the element commands and lists each in the element popup. The constructor runs this
   * method first, because every other group reuses these instances by key.
   */
  private void initElementPopupActions() {
    this.elementPopupMenuActions = new Actions();

    addAction(CUT,
        new CutAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Cut"), "lyt/cut.gif"));

    this.elementPopupMenuActions.addAction(CUT, getAction(CUT));

    addAction(COPY,
        new CopyAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Copy"), "cmn/copy.gif"));

    this.elementPopupMenuActions.addAction(COPY, getAction(COPY));

    addAction(DELETE,
        new DeleteAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Delete"), "cmn/delete.gif"));

    this.elementPopupMenuActions.addAction(DELETE, getAction(DELETE));

    addAction(CONVERT_TO_GRAPHICS,
        new ConvertToGraphicsAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Convert_To_Graphics"), "lyt/convert_to_graphics.gif"));

    this.elementPopupMenuActions.addAction(CONVERT_TO_GRAPHICS,
        getAction(CONVERT_TO_GRAPHICS));

    addAction(GROUP,
        new GroupAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Group"), "lyt/group.gif"));

    this.elementPopupMenuActions.addAction(GROUP, getAction(GROUP));

    addAction(UNGROUP,
        new UngroupAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Ungroup"), "lyt/ungroup.gif"));

    this.elementPopupMenuActions.addAction(UNGROUP, getAction(UNGROUP));

    // GRAPHIC_OPERATIONS, ORDER, NUDGE, ALIGN, DISTRIBUTE and ROTATE_OR_FLIP get no icon, and
    // their actions do nothing beyond the base Action. The commands that do the work are
    // registered as separate entries further down.
    addAction(GRAPHIC_OPERATIONS,
        new GraphicOperationsAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Graphic_Operations"), null));

    this.elementPopupMenuActions.addAction(GRAPHIC_OPERATIONS,
        getAction(GRAPHIC_OPERATIONS));

    addAction(ORDER,
        new OrderAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Order"), null));

    this.elementPopupMenuActions.addAction(ORDER, getAction(ORDER));

    addAction(NUDGE,
        new NudgeAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Nudge"), null));

    this.elementPopupMenuActions.addAction(NUDGE, getAction(NUDGE));

    addAction(ALIGN,
        new AlignAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Align"), null));

    this.elementPopupMenuActions.addAction(ALIGN, getAction(ALIGN));

    addAction(DISTRIBUTE,
        new DistributeAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Distribute"), null));

    this.elementPopupMenuActions.addAction(DISTRIBUTE, getAction(DISTRIBUTE));

    addAction(ROTATE_OR_FLIP,
        new RotateOrFlipAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Rotate_Or_Flip"), null));

    this.elementPopupMenuActions.addAction(ROTATE_OR_FLIP,
        getAction(ROTATE_OR_FLIP));

    addAction(PROPERTIES,
        new PropertiesAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Properties"), "cmn/properties.gif"));

    this.elementPopupMenuActions.addAction(PROPERTIES, getAction(PROPERTIES));

    addAction(BRING_TO_FRONT,
        new BringToFrontAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Bring_To_Front"), "lyt/bring_to_front.gif"));

    this.elementPopupMenuActions.addAction(BRING_TO_FRONT,
        getAction(BRING_TO_FRONT));

    addAction(SEND_TO_BACK,
        new SendToBackAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Send_To_Back"), "lyt/send_to_back.gif"));

    this.elementPopupMenuActions.addAction(SEND_TO_BACK,
        getAction(SEND_TO_BACK));

    addAction(BRING_FORWARD,
        new BringForwardAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Bring_Forward"), "lyt/bring_forward.gif"));

    this.elementPopupMenuActions.addAction(BRING_FORWARD,
        getAction(BRING_FORWARD));

    addAction(SEND_BACKWARD,
        new SendBackwardAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Send_Backward"), "lyt/send_backward.gif"));

    this.elementPopupMenuActions.addAction(SEND_BACKWARD,
        getAction(SEND_BACKWARD));

    addAction(UNION,
        new UnionAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Union"), "lyt/union.gif"));

    this.elementPopupMenuActions.addAction(UNION, getAction(UNION));

    addAction(INTERSECT,
        new IntersectAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Intersect"), "lyt/intersect.gif"));

    this.elementPopupMenuActions.addAction(INTERSECT, getAction(INTERSECT));

    addAction(REMOVE_OVERLAP,
        new RemoveOverlapAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Remove_Overlap"), "lyt/remove_overlap.gif"));

    this.elementPopupMenuActions.addAction(REMOVE_OVERLAP,
        getAction(REMOVE_OVERLAP));

    addAction(SUBTRACT,
        new SubtractAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Subtract"), "lyt/subtract.gif"));

    this.elementPopupMenuActions.addAction(SUBTRACT, getAction(SUBTRACT));

    addAction(NUDGE_LEFT,
        new NudgeLeftAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Nudge_Left"), "lyt/nudge_left.gif"));

    this.elementPopupMenuActions.addAction(NUDGE_LEFT, getAction(NUDGE_LEFT));

    addAction(NUDGE_RIGHT,
        new NudgeRightAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Nudge_Right"), "lyt/nudge_right.gif"));

    this.elementPopupMenuActions.addAction(NUDGE_RIGHT, getAction(NUDGE_RIGHT));

    addAction(NUDGE_UP,
        new NudgeUpAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Nudge_Up"), "lyt/nudge_up.gif"));

    this.elementPopupMenuActions.addAction(NUDGE_UP, getAction(NUDGE_UP));

    addAction(NUDGE_DOWN,
        new NudgeDownAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Nudge_Down"), "lyt/nudge_down.gif"));

    this.elementPopupMenuActions.addAction(NUDGE_DOWN, getAction(NUDGE_DOWN));

    addAction(ALIGN_TO_MARGINS,
        new AlignToMarginsAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Align_To_Margins"), "lyt/align_to_margins.gif"));

    this.elementPopupMenuActions.addAction(ALIGN_TO_MARGINS,
        getAction(ALIGN_TO_MARGINS));

    addAction(ALIGN_LEFT,
        new AlignLeftAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Align_Left"), "lyt/align_left.gif"));

    this.elementPopupMenuActions.addAction(ALIGN_LEFT, getAction(ALIGN_LEFT));

    addAction(ALIGN_CENTER,
        new AlignCenterAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Align_Center"), "lyt/align_center.gif"));

    this.elementPopupMenuActions.addAction(ALIGN_CENTER, getAction(ALIGN_CENTER));

    addAction(ALIGN_RIGHT,
        new AlignRightAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Align_Right"), "lyt/align_right.gif"));

    this.elementPopupMenuActions.addAction(ALIGN_RIGHT, getAction(ALIGN_RIGHT));

    addAction(ALIGN_TOP,
        new AlignTopAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Align_Top"), "lyt/align_top.gif"));

    this.elementPopupMenuActions.addAction(ALIGN_TOP, getAction(ALIGN_TOP));

    addAction(ALIGN_VERTICAL_CENTER,
        new AlignVerticalCenterAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Align_Vertical_Center"), "lyt/align_vertical_center.gif"));

    this.elementPopupMenuActions.addAction(ALIGN_VERTICAL_CENTER,
        getAction(ALIGN_VERTICAL_CENTER));

    addAction(ALIGN_BOTTOM,
        new AlignBottomAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Align_Bottom"), "lyt/align_bottom.gif"));

    this.elementPopupMenuActions.addAction(ALIGN_BOTTOM, getAction(ALIGN_BOTTOM));

    addAction(DISTRIBUTE_HORIZONTALLY,
        new DistributeHorizontallyAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Distribute_Horizontally"), "lyt/distribute_horizontally.gif"));

    this.elementPopupMenuActions.addAction(DISTRIBUTE_HORIZONTALLY,
        getAction(DISTRIBUTE_HORIZONTALLY));

    addAction(DISTRIBUTE_VERTICALLY,
        new DistributeVerticallyAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Distribute_Vertically"), "lyt/distribute_vertically.gif"));

    this.elementPopupMenuActions.addAction(DISTRIBUTE_VERTICALLY,
        getAction(DISTRIBUTE_VERTICALLY));

    addAction(MAKE_SAME_SIZE,
        new MakeSameSizeAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Make_Same_Size"), "lyt/make_same_size.gif"));

    this.elementPopupMenuActions.addAction(MAKE_SAME_SIZE,
        getAction(MAKE_SAME_SIZE));

    addAction(MAKE_SAME_WIDTH,
        new MakeSameWidthAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Make_Same_Width"), "lyt/make_same_width.gif"));

    this.elementPopupMenuActions.addAction(MAKE_SAME_WIDTH,
        getAction(MAKE_SAME_WIDTH));

    addAction(MAKE_SAME_HEIGHT,
        new MakeSameHeightAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Make_Same_Height"), "lyt/make_same_height.gif"));

    this.elementPopupMenuActions.addAction(MAKE_SAME_HEIGHT,
        getAction(MAKE_SAME_HEIGHT));

    addAction(ROTATE_RIGHT,
        new RotateRightAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Rotate_Right"), "lyt/rotate_right.gif"));

    this.elementPopupMenuActions.addAction(ROTATE_RIGHT,
        getAction(ROTATE_RIGHT));

    addAction(ROTATE_LEFT,
        new RotateLeftAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Rotate_Left"), "lyt/rotate_left.gif"));

    this.elementPopupMenuActions.addAction(ROTATE_LEFT, getAction(ROTATE_LEFT));

    addAction(FLIP_HORIZONTALLY,
        new FlipHorizontallyAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Flip_Horizontally"), "lyt/flip_horizontally.gif"));

    this.elementPopupMenuActions.addAction(FLIP_HORIZONTALLY,
        getAction(FLIP_HORIZONTALLY));

    addAction(FLIP_VERTICALLY,
        new FlipVerticallyAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Flip_Vertically"), "lyt/flip_vertically.gif"));

    this.elementPopupMenuActions.addAction(FLIP_VERTICALLY,
        getAction(FLIP_VERTICALLY));
  }

  /**
   * Registers tool and page commands for the layout toolbar. Tool actions select a PageLayout tool
   * by name, the fixed zoom actions change the scale at once, and the add actions create elements.
   * DELETE is reused from the element group.
   */
  private void initLayoutToolBarActions() {
    this.layoutToolBarActions = new Actions();

    addAction(SELECT_TOOL,
        new SelectToolAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Select_Tool"), "lyt/pointer.gif"));

    this.layoutToolBarActions.addAction(SELECT_TOOL,
        getAction(SELECT_TOOL));

    addAction(PRINT,
        new PrintAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Print"), "cmn/print.gif"));

    this.layoutToolBarActions.addAction(PRINT, getAction(PRINT));

    addAction(ZOOM_IN_TOOL,
        new ZoomInToolAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_ZoomIn_Tool"), "lyt/zoom_in_page.gif"));

    this.layoutToolBarActions.addAction(ZOOM_IN_TOOL,
        getAction(ZOOM_IN_TOOL));

    addAction(ZOOM_OUT_TOOL,
        new ZoomOutToolAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_ZoomOut_Tool"), "lyt/zoom_out_page.gif"));

    this.layoutToolBarActions.addAction(ZOOM_OUT_TOOL,
        getAction(ZOOM_OUT_TOOL));

    addAction(PAN,
        new PanToolAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Pan"), "lyt/pan_in_page.gif"));

    this.layoutToolBarActions.addAction(PAN, getAction(PAN));

    addAction(ADD_IMAGE,
        new AddImageAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_AddImage"), "cmn/add_image.gif"));

    this.layoutToolBarActions.addAction(ADD_IMAGE, getAction(ADD_IMAGE));

    addAction(ADD_TEXT,
        new AddTextAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_AddText"), "lyt/add_text.gif"));

    this.layoutToolBarActions.addAction(ADD_TEXT, getAction(ADD_TEXT));

    addAction(ADD_MAP,
        new AddMapAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_AddMap"), "cmn/map.gif"));

    this.layoutToolBarActions.addAction(ADD_MAP, getAction(ADD_MAP));

    addAction(ADD_OVMAP,
        new AddOverviewMapAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_AddOVMap"), "cmn/ovMap.gif"));

    this.layoutToolBarActions.addAction(ADD_OVMAP,
        getAction(ADD_OVMAP));

    addAction(ADD_NORTHARROW,
        new AddNorthArrowAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_AddNorthArrow"), "lyt/add_northarrow.gif"));

    this.layoutToolBarActions.addAction(ADD_NORTHARROW,
        getAction(ADD_NORTHARROW));

    addAction(ADD_SCALEBAR,
        new AddScaleBarAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_AddScaleBar"), "lyt/add_scalebar.gif"));

    this.layoutToolBarActions.addAction(ADD_SCALEBAR,
        getAction(ADD_SCALEBAR));

    addAction(ADD_LEGEND,
        new AddLegendAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_AddLegend"), "lyt/add_legend.gif"));

    this.layoutToolBarActions.addAction(ADD_LEGEND, getAction(ADD_LEGEND));

    this.layoutToolBarActions.addAction(DELETE, getAction(DELETE));

    addAction(SHOW_PROPERTY,
        new ShowPropertyAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_ShowProperty"), "cmn/properties.gif"));

    this.layoutToolBarActions.addAction(SHOW_PROPERTY,
        getAction(SHOW_PROPERTY));

    addAction(ZOOM_IN,
        new ZoomInAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_ZoomIn"), "lyt/fixed_zoom_in.gif"));

    this.layoutToolBarActions.addAction(ZOOM_IN, getAction(ZOOM_IN));

    addAction(ZOOM_OUT,
        new ZoomOutAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_ZoomOut"), "lyt/fixed_zoom_out.gif"));

    this.layoutToolBarActions.addAction(ZOOM_OUT, getAction(ZOOM_OUT));

    addAction(ZOOM_TO_WHOLE_PAGE,
        new ZoomToWholePageAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_ZoomTo_Whole_Page"), "lyt/zoom_to_whole_page.gif"));

    this.layoutToolBarActions.addAction(ZOOM_TO_WHOLE_PAGE,
        getAction(ZOOM_TO_WHOLE_PAGE));

    addAction(ZOOM_TO_100_PERCENT,
        new ZoomTo100PercentAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_ZoomTo_100_Percent"), "lyt/zoom_to_100_percent.gif"));

    this.layoutToolBarActions.addAction(ZOOM_TO_100_PERCENT,
        getAction(ZOOM_TO_100_PERCENT));

    // The overview map tool uses the general pan icon. Its action only switches the page's element
    // tool selection on.
    addAction(OVERVIEWMAP_TOOL,
        new OverviewMapToolAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_OverviewMapTool"), "cmn/pan.gif"));

    this.layoutToolBarActions.addAction(OVERVIEWMAP_TOOL,
        getAction(OVERVIEWMAP_TOOL));
  }

  /**
   * Registers the drawing tools. Each one selects the GraphicTool stored under DRAWING_TOOL and
   * sets its drawing type to the action's own key.
   */
  private void initGraphicToolActions() {
    this.graphicToolBarActions = new Actions();

    addAction(DRAWING_RECTANGLE_TOOL,
        new DrawRectangleToolAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_draw_rectangle_Tool"), "cmn/rectangle.gif"));

    this.graphicToolBarActions.addAction(DRAWING_RECTANGLE_TOOL,
        getAction(DRAWING_RECTANGLE_TOOL));

    addAction(DRAWING_ELLIPSE_TOOL,
        new DrawEllipseToolAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_draw_ellipse_Tool"), "lyt/graphic_ellipse.gif"));

    this.graphicToolBarActions.addAction(DRAWING_ELLIPSE_TOOL,
        getAction(DRAWING_ELLIPSE_TOOL));

    addAction(DRAWING_CIRCLE_TOOL,
        new DrawCircleToolAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_draw_circle_Tool"), "lyt/graphic_circle.gif"));

    this.graphicToolBarActions.addAction(DRAWING_CIRCLE_TOOL,
        getAction(DRAWING_CIRCLE_TOOL));

    addAction(DRAWING_MARKER_TOOL,
        new DrawMarkerToolAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_draw_marker_Tool"), "lyt/graphic_marker.gif"));

    this.graphicToolBarActions.addAction(DRAWING_MARKER_TOOL,
        getAction(DRAWING_MARKER_TOOL));

    addAction(DRAWING_POLYLINE_TOOL,
        new DrawPolylineToolAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_draw_zline_Tool"), "lyt/graphic_zline.gif"));

    this.graphicToolBarActions.addAction(DRAWING_POLYLINE_TOOL,
        getAction(DRAWING_POLYLINE_TOOL));

    addAction(DRAWING_FREEHANDLINE_TOOL,
        new DrawFreeHandLineToolAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_draw_fline_Tool"), "cmn/freehandline.gif"));

    this.graphicToolBarActions.addAction(DRAWING_FREEHANDLINE_TOOL,
        getAction(DRAWING_FREEHANDLINE_TOOL));

    addAction(DRAWING_POLYGON_TOOL,
        new DrawPolygonToolAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_draw_polygon_Tool"), "lyt/graphic_poly.gif"));

    this.graphicToolBarActions.addAction(DRAWING_POLYGON_TOOL,
        getAction(DRAWING_POLYGON_TOOL));
  }

  /**
   * Registers ELEMENT_RESIZE_TOOL in the registry only. No group lists it, so it is reached by key
   * rather than through a group getter.
   */
  private void initResizeTool() {
    addAction(ELEMENT_RESIZE_TOOL,
        new ResizeToolAction(this, com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Element_Resize_Tool"), "lyt/pointer.gif"));
  }

  /**
   * Adds data to the map held by the single selected map element. Any selection other than exactly
   * one MapElement just refreshes the page. Layers are added only when the chooser returns 0. Each
   * chosen content that can supply a Layer is appended to the map's layerset. A content that
   * throws is printed and skipped, so the remaining contents still load.
   */
  private void addLayersToMap() {
    if (this.pageLayout.getSelectedElementCount() != 1) {
      this.pageLayout.refresh();
      return;
    }

    Element element = (Element) this.pageLayout.getSelectedElements()
        .next();

    if (!(element instanceof MapElement)) {
      this.pageLayout.refresh();
      return;
    }

    MapElement localMapElement = (MapElement) element;
    Map localMap = (Map) localMapElement.getMap();
    Content[] arrayOfContent;

    // getContentChooser also refreshes the chooser's look and feel before the dialog is shown
    // here.
    if (getContentChooser().showDialog(localMap) == 0) {
      arrayOfContent = contentChooser.getContents();

      int i = 0;
      // with branchCounter set, the first pass runs before the bound check
      boolean skipCheck = com.esri.mo2.ui.lyt.PageLayout.branchCounter != 0;

      while (skipCheck || (i < arrayOfContent.length)) {
        skipCheck = false;
        Content localContent = arrayOfContent[i];
        // The Layer class name is the content type key. loadClass turns a missing class into an
        // Error, so no checked exception escapes at this point.
        String str = com.esri.mo2.ui.lyt.LayoutActions.loadClass("com.esri.mo2.map.dpy.Layer").getName();

        // Contents that cannot supply a Layer are skipped without comment, and the index still
        // advances.
        if (localContent.isContentTypeAvailable(str)) {
          try {
            Layer localLayer = (Layer) localContent.getData(str);

            localMap.getLayerset().addLayer(localLayer);
            localLayer.setNeedsRedraw(2);
          } catch (Exception localException) {
            localException.printStackTrace();
          }
        }

        i++;

      }

      // The map redraw and element validation run once after the whole loop rather than once per
      // layer, and only when the chooser returned 0.
      localMap.redraw();
      this.pageLayout.getLayoutElement(localMapElement).validateElement();
    }

    // Runs on the dialog path whatever the chooser returned, so a cancelled chooser still repaints
    // the page.
    this.pageLayout.refresh();
  }

  /**
   * Returns the shared static chooser, fetching it from LayerToolBar on first use.
   * updateComponentTreeUI runs on every call, so the chooser follows the current look and feel
   * even if it changed after the chooser was made.
   */
  static ContentChooser getContentChooser() {
    if (contentChooser == null) {
      contentChooser = LayerToolBar.getContentChooser();
    }

    SwingUtilities.updateComponentTreeUI(contentChooser);

    return contentChooser;
  }

  /**
   * Merges the selected polygons into one using the operation chosen by paramInt: 1 union, 2
   * intersection, 3 removeOverlape, 4 substract. With any other code, the first polygon is carried
   * through unchanged. The method runs only when the dominant element is a PolygonElement. Each
   * selected polygon is removed and one element holding the accumulated result is added, while
   * selected elements of other kinds stay on the page.
   */
  private final void combineSelectedPolygons(int paramInt) {
      int branchCounter = com.esri.mo2.ui.lyt.PageLayout.branchCounter;
    PolygonElement localPolygonElement = null;
    Cursor localCursor = null;

    // getDominantElement is evaluated twice here. With nothing dominant, it yields the last
    // selected element, so the check then depends on that element's type.
    if (!((getDominantElement() != null)
        && (getDominantElement() instanceof PolygonElement))) {
      return;
    }

    this.pageLayout.getScale();
    localCursor = this.pageLayout.getSelectedElements();

    Element localElement = null;

    // The first polygon seeds the accumulator and every later one is folded into it in selection
    // order. For P1, P2, P3 with code 4, the result is P1.substract(P2).substract(P3), so the
    // selection order changes the outcome for subtract and remove overlap.
    while (localCursor.hasMore()) {
      localElement = (Element) localCursor.next();

      if (localElement instanceof PolygonElement) {
        PolygonElement localPolygonElement2 = (PolygonElement) localElement;

        // first is true only for the polygon that seeds the accumulator. While
        // PageLayout.branchCounter is zero, that polygon skips the switch.
        boolean first = (localPolygonElement == null);

        if (first) {
          localPolygonElement = localPolygonElement2;
        }

        if (!first || (branchCounter != 0)) {
          // with branchCounter set, each operation falls through to the next
          switch (paramInt) {
          case 1:
            localPolygonElement = localPolygonElement
                .union(localPolygonElement2);

            if (branchCounter == 0) {
              break;
            }
          case 2:
            localPolygonElement = localPolygonElement
                .intersection(localPolygonElement2);

            if (branchCounter == 0) {
              break;
            }
          case 3:
            localPolygonElement = localPolygonElement
                .removeOverlape(localPolygonElement2);

            if (branchCounter == 0) {
              break;
            }
          case 4:
            localPolygonElement = localPolygonElement
                .substract(localPolygonElement2);
            break;
          default:
            break;
          }
        }

        // Every polygon read is removed, including the one that seeded the result. What returns to
        // the page is the accumulated element added below.
        this.pageLayout.removeElement(localElement);
      }
    }

    // Null only when the selection held no PolygonElement at all. In that case nothing is added
    // and the page is still refreshed.
    if (localPolygonElement != null) {
      this.pageLayout.addElement(
          localPolygonElement,
          new StringBuffer().append("ge").append(random.nextInt())
              .toString(), true,
          localPolygonElement.getEnvelope());

      // The combined polygon is named ge followed by a random int and placed at its own envelope.
      // invalidate marks it for redraw, and refreshAll repaints the whole page.
      this.pageLayout.invalidate(localPolygonElement);
    }

    this.pageLayout.refreshAll();
  }

  /**
   * Revalidates the layout wrapper of an element whose geometry just changed, then repaints. This
   * makes flips and rotations show at once.
   */
  private void refreshElement(GraphicElement paramGraphicElement) {
    this.pageLayout.getLayoutElement(paramGraphicElement).validateElement();
    this.pageLayout.refresh();
  }

  /**
   * Sets the button's selection and then chooses its icon from that selection. While
   * PageLayout.branchCounter is zero, a selected button gets the snap icon and an unselected one
   * the blank icon. A new ImageIcon is built on each call.
   */
  private void setToggleIcon(
      javax.swing.AbstractButton paramAbstractButton, boolean paramBoolean) {
    paramAbstractButton.setSelected(paramBoolean);

    if (paramAbstractButton.isSelected()) {
      paramAbstractButton.setIcon(new javax.swing.ImageIcon(Resource
          .getIcon(snapIconPath)));
      if (com.esri.mo2.ui.lyt.PageLayout.branchCounter == 0) {
        return;
      }
    }

    paramAbstractButton.setIcon(new javax.swing.ImageIcon(Resource
        .getIcon(blankIconPath)));
  }

  /**
   * Printing, including any print dialog, is left entirely to PageLayout.print.
   */
  private void printLayout() {
    this.pageLayout.print();
  }

  /**
   * Lets the user pick an image file and adds it as an image element. The file must end in gif,
   * jpg or png, checked again here because a typed file name is not held to the chooser's filter;
   * any other file adds nothing. The element is loaded from a file URL, selected, and given an
   * image handler if its class has none yet.
   */
  private void addImage() {
    // The filter is set again on each call; the chooser is used only here, so it keeps the same
    // filter between calls anyway.
    this.fileChooser.setFileFilter(this.imageFileFilter);

    // Cancel or an error leaves the page unchanged.
    int i = this.fileChooser.showOpenDialog(null);

    // Any result other than APPROVE_OPTION, such as cancel or an error, skips everything below.
    if (i == JFileChooser.APPROVE_OPTION) {
      File localFile = this.fileChooser.getSelectedFile();

      if (localFile == null) {
        return;
      }

      String str1 = null;
      // The dot must come after the first character and before the last. For example, pic.PNG
      // gives png, while .gif and pic. give no suffix, and the method returns.
      int k = localFile.getPath().lastIndexOf('.');

      if ((k > 0) && (k < localFile.getPath().length() - 1)) {
        str1 = localFile.getPath().substring(k + 1)
            .toLowerCase();
      }

      // Comparison happens on the lowercased suffix, so PIC.JPG is accepted while jpeg is not.
      if ((str1 == null) || (!(isSupportedImageSuffix(str1)))) {
        return;
      }

      String str2 = new StringBuffer().append("file:///").append(localFile.getAbsolutePath()).toString();
      // Width and height are both 100 times the current scale, so at scale 1.5 the image starts at
      // 150 by 150.
      ImageElement localImageElement = new ImageElement(str2,
          100.0D * this.pageLayout.getScale(), 100.0D * this.pageLayout.getScale());

      // The element is added before it is selected, so setSelectedElement finds it on the page.
      this.pageLayout.addElement(localImageElement);
      this.pageLayout.setSelectedElement(localImageElement);

      // The handler is keyed by the element's class name; only the first image paste or add
      // registers one.
      registerElementHandler(localImageElement.getClass().getName(),
          new ImageElementHandler(this.pageLayout));
    }
  }

  /**
   * Adds a new Map bean as a map element and selects it. Every map added this way gets the same
   * name, mapElement.
   */
  private void addMap() {
    Map localMap = new Map();
    MapElement localMapElement = new MapElement(localMap);
    // Position 220, 200 and size 300 by 200, in the position-then-size order that addLegend uses
    // with the legend's measured width and height.
    Envelope localEnvelope = new Envelope(220.0D, 200.0D, 300.0D, 200.0D);

    localMapElement.setEnvelope(localEnvelope);

    this.pageLayout.addElement(localMapElement, "mapElement", true,
        localEnvelope);
    this.pageLayout.setSelectedElement(localMapElement);

    registerElementHandler(localMapElement.getClass().getName(),
        new MapElementHandler(this.pageLayout));
  }

  /**
   * Adds an overview map tied to the single selected map element; any other selection does
   * nothing. The overview is filled from the visible dataset layers of that map, added once here.
   * Its layout element is registered as an associated element of the map's layout element.
   */
  private void addOverviewMap() {
    if (this.pageLayout.getSelectedElementCount() != 1) {
      return;
    }

    Element element = (Element) this.pageLayout.getSelectedElements()
        .next();

    if (!(element instanceof MapElement)) {
      return;
    }

    // The cast assumes that a MapElement is always wrapped in a MapLayoutElement on this page.
    MapLayoutElement mapLayoutElement = (MapLayoutElement) this.pageLayout
        .getLayoutElement(element);
    OverviewMap overviewMap = new OverviewMap();

    overviewMap.setMap(mapLayoutElement.getMap());

    // Layers are read by index, from 0 to size minus 1.
    Layerset layerset = mapLayoutElement.getMap().getLayerset();

    int i = 0;
    // with branchCounter set, the first pass runs before the bound check
    boolean skipCheck = com.esri.mo2.ui.lyt.PageLayout.branchCounter != 0;

    while (skipCheck || (i < layerset.size())) {
      skipCheck = false;
      Layer localLayer = layerset.layerAt(i);

      // Hidden layers and layers that are not DatasetLayer are left out of the overview.
      if ((localLayer.isVisible())
          && (localLayer instanceof DatasetLayer)) {
        overviewMap.addLayer(localLayer);
      }

      i++;
    }

    // The overview element and its layout wrapper are built here. The wrapper is attached to the
    // map's layout element before the element is put on the page.
    OverviewMapElement overviewMapElement = new OverviewMapElement(
        overviewMap);
    OverviewMapLayoutElement associatedElement = new OverviewMapLayoutElement(
        overviewMapElement);

    mapLayoutElement.addAssociatedElement(associatedElement);

    // Placed at 120, 350 with size 200 by 180 under the name OVMap.
    Envelope localEnvelope = new Envelope(120.0D, 350.0D, 200.0D,
        180.0D);

    this.pageLayout.addElement(overviewMapElement, "OVMap", true,
        localEnvelope);
    // Selection uses the element held by the wrapper built above, and refreshAll then repaints the
    // whole page, including the new overview.
    this.pageLayout.setSelectedElement(associatedElement
        .getElement());
    this.pageLayout.refreshAll();

    registerElementHandler(overviewMapElement.getClass().getName(),
        new OverviewMapElementHandler(this.pageLayout));
  }

  /**
   * Opens the reusable properties dialog for the first selected element, whether or not it is
   * dominant. If that element's layout element has no property pane, nothing happens;
   * PropertiesAction instead builds a DefaultPropertyPane in that case.
   */
  private void showElementProperties() {
    if (this.pageLayout.getSelectedElementCount() <= 0) {
      return;
    }

    // Only the first element of the selection cursor is used, even when several are selected.
    Element element = (Element) this.pageLayout.getSelectedElements()
        .next();
    LayoutElement layoutElement = this.pageLayout.getLayoutElement(element);
    ElementPropertyPane propertyPane = layoutElement.getPropertyPane();

    if (propertyPane == null) {
      return;
    }
    // a pane is shared by the elements of a kind, so it is bound to this one, as PropertiesAction does
    propertyPane.setElement(layoutElement);

    if (this.propertyDialog == null) {
      this.propertyDialog = new ElementPropertyDialog();
    }

    // The dialog is reused across elements, so pane, modality, title and resizability are all set
    // again on every call.
    this.propertyDialog.setElementPropertyPane(layoutElement
        .getPropertyPane());
    this.propertyDialog
        .setModal(layoutElement.getPropertyPane().getModal());
    this.propertyDialog
        .setTitle(layoutElement.getPropertyPane().getTitle());
    this.propertyDialog.setResizable(layoutElement.getPropertyPane()
        .isResizable());

    // The size starts at 450 by 450, and each side grows to the pane's preferred size when that is
    // larger. A preferred 600 by 300 gives 600 by 450.
    Dimension localDimension1 = new Dimension(450, 450);
    Dimension localDimension2 = layoutElement.getPropertyPane()
        .getPreferredSize();

    if (localDimension2 != null) {
      if (localDimension2.width > localDimension1.width) {
        localDimension1.width = localDimension2.width;
      }

      if (localDimension2.height > localDimension1.height) {
        localDimension1.height = localDimension2.height;
      }
    }

    // A null preferred size leaves the 450 by 450 default.
    this.propertyDialog.setSize(localDimension1);
    this.propertyDialog.pack();
    // updateComponentTreeUI runs before show, so a reused dialog picks up a look and feel that
    // changed after it was created.
    SwingUtilities.updateComponentTreeUI(this.propertyDialog);
    this.propertyDialog.show();
  }

  /**
   * Shows a north arrow chooser and adds a clone of the chosen arrow at 460, 380 as a square whose
   * side is the arrow size. A null result from the chooser adds nothing. If exactly one map
   * element is selected, the arrow is associated with that map's layout element and bound to its
   * map; otherwise it is placed unbound.
   */
  private void addNorthArrow() {
    this.northArrowDialog = new NorthArrowChooser();
    // The result is read right after setVisible returns, so the choice must be complete by then.
    this.northArrowDialog.setVisible(true);

    NorthArrowElement localNorthArrowElement1 = this.northArrowDialog
        .getNorthArrow();

    if (localNorthArrowElement1 == null) {
      return;
    }

    // The page receives a clone rather than the chooser's own element.
    NorthArrowElement localNorthArrowElement2 = (NorthArrowElement) localNorthArrowElement1
        .clone();

    localNorthArrowElement2.setPreserveAspectRatio(true);

    // The arrow size serves as both width and height of the envelope below, so an arrow size of 60
    // gives a 60 by 60 box.
    int i = localNorthArrowElement2.getNorthArrowSize();
    MapLayoutElement localMapLayoutElement = null;

    // The map is found before the arrow is added, but it is attached only after the arrow has its
    // own layout element.
    if (this.pageLayout.getSelectedElementCount() == 1) {
      Element element = (Element) this.pageLayout.getSelectedElements()
          .next();

      if (element instanceof MapElement) {
        localMapLayoutElement = (MapLayoutElement) this.pageLayout
            .getLayoutElement(element);
      }

    }

    // Position 460, 380, with width and height both equal to the arrow size.
    Envelope localEnvelope = new Envelope(460.0D, 380.0D, i, i);

    localNorthArrowElement1.setEnvelope(localEnvelope);

    // addElement must come before getLayoutElement below, which looks up the arrow's wrapper on
    // the page.
    this.pageLayout.addElement(localNorthArrowElement2, "NorthArrow",
        true, localEnvelope);

    registerElementHandler(localNorthArrowElement2.getClass().getName(),
        new NorthArrowElementHandler(this.pageLayout));

    // With no single selected map, the arrow stays on the page without an associated map.
    if (localMapLayoutElement != null) {
      localMapLayoutElement.addAssociatedElement(this.pageLayout
          .getLayoutElement(localNorthArrowElement2));

      localNorthArrowElement2.setMap(localMapLayoutElement.getMap());
    }
  }

  /**
   * Adds a scale bar for the single selected map element; any other selection does nothing. A
   * scale bar already bound to the map seeds the chooser. The chooser's result, or nothing if it
   * returns null, is placed, associated with the map's layout element, selected, and locked to its
   * aspect ratio.
   */
  private void addScaleBar() {
    // Width of the new bar's envelope, in the same units as its fixed position.
    int i = 300;

    if (this.pageLayout.getSelectedElementCount() != 1) {
      return;
    }

    Element element = (Element) this.pageLayout.getSelectedElements()
        .next();

    if (!(element instanceof MapElement)) {
      return;
    }

    MapLayoutElement localMapLayoutElement = (MapLayoutElement) this.pageLayout
        .getLayoutElement(element);
    ScaleBarElement localScaleBarElement1 = new ScaleBarElement();

    localScaleBarElement1.setMap(localMapLayoutElement.getMap());

    // The chooser starts from the bar bound to the map, so the dialog begins with that map.
    ScaleBarChooser localScaleBarChooser = new ScaleBarChooser();

    localScaleBarChooser.setScaleBar(localScaleBarElement1);

    ScaleBarElement localScaleBarElement2 = localScaleBarChooser
        .showDialog();

    // A null result adds nothing, and the handler is not registered either.
    if (localScaleBarElement2 == null) {
      return;
    }

    // Position 100, 300 with size 300 by 80.
    Envelope localEnvelope = new Envelope(100.0D, 300.0D, i, 80.0D);

    localScaleBarElement2.setEnvelope(localEnvelope);

    this.pageLayout.addElement(localScaleBarElement2, "scaleBar1", true,
        localEnvelope);
    // The association uses the wrapper that addElement just created.
    localMapLayoutElement.addAssociatedElement(this.pageLayout
        .getLayoutElement(localScaleBarElement2));

    this.pageLayout.setSelectedElement(localScaleBarElement2);
    // Aspect ratio is locked only after the bar is placed and selected.
    localScaleBarElement2.setPreserveAspectRatio(true);

    registerElementHandler(localScaleBarElement2.getClass().getName(),
        new ScaleBarElementHandler(this.pageLayout));
  }

  /**
   * Adds a legend for the single selected map element; any other selection does nothing. The
   * legend is built from that map, sized to its own measured legend size at 100, 100 under the
   * name toc, associated with the map's layout element and selected.
   */
  private void addLegend() {
    if (this.pageLayout.getSelectedElementCount() != 1) {
      return;
    }

    Element element = (Element) this.pageLayout.getSelectedElements()
        .next();

    if (!(element instanceof MapElement)) {
      return;
    }

    MapLayoutElement localMapLayoutElement = (MapLayoutElement) this.pageLayout
        .getLayoutElement(element);
    // The legend content comes from the map's layout element, so it reflects that map rather than
    // any other on the page.
    BaseLegend localBaseLegend = new BaseLegend(
        localMapLayoutElement.getMap());
    LegendElement localLegendElement = new LegendElement(localBaseLegend);
    // Width and height come from getLegendSize, so the envelope fits the legend as first built.
    Envelope localEnvelope = new Envelope(100.0D, 100.0D, localLegendElement
        .getLegendSize().getWidth(), localLegendElement
        .getLegendSize().getHeight());

    localLegendElement.setEnvelope(localEnvelope);

    this.pageLayout.addElement(localLegendElement, "toc", true,
        localEnvelope);
    localMapLayoutElement.addAssociatedElement(this.pageLayout
        .getLayoutElement(localLegendElement));

    this.pageLayout.setSelectedElement(localLegendElement);

    registerElementHandler(localLegendElement.getClass().getName(),
        new LegendElementHandler(this.pageLayout));
  }

  /**
   * Adds a text element holding the given string, or the default text resource when the string is
   * null. AddTextAction, the only caller, already passes that resource. The envelope is measured
   * with the layout's font metrics.
   */
  private void addTextElement(String paramString) {
    if (paramString == null) {
      paramString = new String(
          com.esri.mo2.ui.lyt.PageLayout.getResourceText("LayoutActions_Default_Text"));
    }

    TextElement localTextElement = new TextElement(paramString);
    // The metrics come from the layout component for the element's own font, so the box matches
    // that font as the layout draws it.
    FontMetrics localFontMetrics = this.pageLayout.getFontMetrics(localTextElement
        .getTextFont());
    // Width comes from stringWidth, and height from max ascent plus max descent. A string 60 wide
    // in a font with ascent 12 and descent 4 gives a 60 by 16 box at 300, 120.
    int i = localFontMetrics.stringWidth(localTextElement.getText());
    int j = localFontMetrics.getMaxAscent()
        + localFontMetrics.getMaxDescent();
    // Position 300, 120, with size taken from the measured text width and height.
    Envelope localEnvelope = new Envelope(300.0D, 120.0D, i, j);

    localTextElement.setEnvelope(localEnvelope);

    this.pageLayout.addElement(localTextElement, "text", true,
        localEnvelope);
    // setX and setY take integer halves of the box size, so a 61 by 16 box gives 30 and 8.
    localTextElement.setText(paramString);
    localTextElement.setX(i / 2);
    localTextElement.setY(j / 2);

    registerElementHandler(localTextElement.getClass().getName(),
        new TextElementHandler(this.pageLayout));
  }

  /**
   * Registers a handler for an element class name only when PageLayout has none yet, so the first
   * handler for a class stays. Later calls still construct a handler and then drop it. The
   * registry is reached statically through PageLayout, so registrations are shared by all layouts.
   */
  private void registerElementHandler(String paramString,
      ElementHandler paramElementHandler) {
    if (com.esri.mo2.ui.lyt.PageLayout.getElementHandler(paramString) == null) {
      com.esri.mo2.ui.lyt.PageLayout.setElementHandler(paramString,
          paramElementHandler);
    }
  }

  /**
   * Zoom in multiplies the scale by 1.25 and zoom out by 0.75; these are not inverses. Starting
   * from 1.0, zooming in and then out gives 0.9375.
   */
  private void zoomIn() {
    this.pageLayout.setScale(1.25D * this.pageLayout.getScale());
  }

  /**
   * Each call multiplies again, so two zoom-outs from 1.0 give 0.5625.
   */
  private void zoomOut() {
    this.pageLayout.setScale(0.75D * this.pageLayout.getScale());
  }

  /**
   * Sets the scale to exactly 1.0 and leaves the layout margin as it was.
   */
  private void zoomTo100Percent() {
    this.pageLayout.setScale(1.0D);
  }

  /**
   * Fits the whole page into the viewport. Each axis ratio divides the viewport side by the page
   * side in points plus twice MIN_VIEW_SIZE, 20 of padding and a shadow. The smaller ratio becomes
   * the new scale, so both axes fit. With equal MIN_VIEW_SIZE sides, a 612 by 792 point page in an
   * 800 by 600 viewport is limited by height.
   */
  private void zoomToWholePage() {
    Dimension localDimension = this.pageLayout.getViewport()
        .getSize();
    double d1 = this.pageLayout.getTemplate().getPage()
        .getWidthInUnit(Page.POINTS);
    double d2 = this.pageLayout.getTemplate().getPage()
        .getHeightInUnit(Page.POINTS);
    int i = 20;
    // The shadow term uses the scale before this zoom, because setScale runs only at the end.
    int shadow = (int) (6.0D * this.pageLayout.getScale());
    double d3 = localDimension.width
        / (d1 + 2 * com.esri.mo2.ui.lyt.PageLayout.MIN_VIEW_SIZE.width + i + shadow);
    double d4 = localDimension.height
        / (d2 + 2 * com.esri.mo2.ui.lyt.PageLayout.MIN_VIEW_SIZE.height + i + shadow);
    // The minimum of the two ratios, so the axis with less room sets the scale.
    double d5 = d3 > d4 ? d4 : d3;
    // j is the padding plus a shadow computed at the new scale. k and l are half of what is left
    // on each viewport side once j and the scaled page are subtracted.
    int j = i + (int) (6.0D * d5);
    int k = (localDimension.width - (j + (int) (d5 * d1))) / 2;
    int l = (localDimension.height - (j + (int) (d5 * d2))) / 2;

    // The margin changes only when both halves are positive. Otherwise the old margin stays and
    // only the scale changes.
    if ((k > 0) && (l > 0)) {
      this.pageLayout.setLayoutMargin(k, l);
    }

    this.pageLayout.setScale(d5);
  }

  /**
   * Exact, case-sensitive match on gif, jpg or png. Both callers lowercase the suffix first, and
   * jpeg is rejected.
   */
  private boolean isSupportedImageSuffix(String paramString) {
    return (paramString.equals("gif")) || (paramString.equals("jpg"))
        || (paramString.equals("png"));
  }

  /**
   * A Vector accepts the same listener twice, and it is then notified twice per event.
   */
  public void addLayoutActionListener(
      com.esri.mo2.ui.lyt.LayoutActionListener paramLayoutActionListener) {
    this.layoutActionListeners.add(paramLayoutActionListener);
  }

  /**
   * Vector.remove drops only the first matching entry, so a listener added twice needs two
   * removals.
   */
  public void removeLayoutActionListener(
      com.esri.mo2.ui.lyt.LayoutActionListener paramLayoutActionListener) {
    this.layoutActionListeners.remove(paramLayoutActionListener);
  }

  /**
   * Notifies listeners in order of registration on the calling thread while holding the vector's
   * lock. A listener that throws stops the later ones from being notified for this event.
   */
  protected void fireLayoutActionEvent(
      com.esri.mo2.ui.lyt.LayoutActionEvent paramLayoutActionEvent) {
    synchronized (this.layoutActionListeners) {
      for (int i = 0; i < this.layoutActionListeners.size(); i++) {
        com.esri.mo2.ui.lyt.LayoutActionListener localLayoutActionListener = (com.esri.mo2.ui.lyt.LayoutActionListener) this.layoutActionListeners
            .elementAt(i);

        localLayoutActionListener.layoutActionPerformed(paramLayoutActionEvent);
      }
    }
  }

  /**
   * Looks up a class by name and turns ClassNotFoundException into NoClassDefFoundError, an
   * unchecked Error, so callers such as addLayersToMap need no try block.
   */
  static Class loadClass(String paramString) {
    try {
      return Class.forName(paramString);
    } catch (ClassNotFoundException localClassNotFoundException) {
      throw new NoClassDefFoundError(localClassNotFoundException
          .getMessage());
    }
  }

  /**
   * Selects the element resize tool under the name stored in ELEMENT_RESIZE_TOOL, then runs the
   * base Action. Like every action class here, it keeps the owning LayoutActions so it can reach
   * pageLayout when fired.
   */
  private static final class ResizeToolAction extends Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public ResizeToolAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      // The icon path is optional. With null, as the guide and submenu registrations pass, the
      // action has only its text label. A given path is loaded through Resource and also stored
      // with setIconSource.
      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    /**
     * The tool is selected before the base action runs.
     */
    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      this.layoutActions.pageLayout.setSelectedTool("Element_Resize_Tool");
      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Restores elements removed from the page through undoRemoveElements and fires an Undo event,
   * whose string equals UNDO. Unlike most actions here, it does not call super.actionPerformed.
   */
  private static final class UndoAction extends com.esri.mo2.ui.cmn.Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public UndoAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    /**
     * The event is fired after the layout has restored the elements, so listeners see the result.
     */
    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      this.layoutActions.pageLayout.undoRemoveElements();
      this.layoutActions.fireLayoutActionEvent(new com.esri.mo2.ui.lyt.LayoutActionEvent(
          paramActionEvent, "Undo"));
    }
  }

  /**
   * Switches the page to the shared GraphicTool in polygon mode. The tool is looked up under
   * DRAWING_TOOL; when missing, one is created for this layout and selected. Either way the page
   * ends up on the GraphicTool before the drawing type is set.
   */
  private static final class DrawPolygonToolAction extends Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public DrawPolygonToolAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      GraphicTool localGraphicTool = (GraphicTool) this.layoutActions.pageLayout
          .getLayoutTool(LayoutActions.DRAWING_TOOL);

      if (localGraphicTool == null) {
        localGraphicTool = new GraphicTool(this.layoutActions.pageLayout);
        this.layoutActions.pageLayout.setSelectedTool(localGraphicTool);
      }

      // This check also covers an existing tool that is stored under the name but not active,
      // which then becomes the current tool.
      if (this.layoutActions.pageLayout.getSelectedTool() != localGraphicTool) {
        this.layoutActions.pageLayout.setSelectedTool(localGraphicTool);
      }

      // The drawing type is set on every click, so one GraphicTool instance serves all seven
      // drawing actions in turn.
      localGraphicTool.setDrawingType(LayoutActions.DRAWING_POLYGON_TOOL);

      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Same tool handling as DrawPolygonToolAction, with the freehand line key as the drawing type.
   */
  private static final class DrawFreeHandLineToolAction extends Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public DrawFreeHandLineToolAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      GraphicTool localGraphicTool = (GraphicTool) this.layoutActions.pageLayout
          .getLayoutTool(LayoutActions.DRAWING_TOOL);

      if (localGraphicTool == null) {
        localGraphicTool = new GraphicTool(this.layoutActions.pageLayout);
        this.layoutActions.pageLayout.setSelectedTool(localGraphicTool);
      }

      if (this.layoutActions.pageLayout.getSelectedTool() != localGraphicTool) {
        this.layoutActions.pageLayout.setSelectedTool(localGraphicTool);
      }

      localGraphicTool
          .setDrawingType(LayoutActions.DRAWING_FREEHANDLINE_TOOL);

      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Same tool handling as DrawPolygonToolAction, with the polyline key as the drawing type.
   */
  private static final class DrawPolylineToolAction extends Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public DrawPolylineToolAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      GraphicTool localGraphicTool = (GraphicTool) this.layoutActions.pageLayout
          .getLayoutTool(LayoutActions.DRAWING_TOOL);

      if (localGraphicTool == null) {
        localGraphicTool = new GraphicTool(this.layoutActions.pageLayout);
        this.layoutActions.pageLayout.setSelectedTool(localGraphicTool);
      }

      if (this.layoutActions.pageLayout.getSelectedTool() != localGraphicTool) {
        this.layoutActions.pageLayout.setSelectedTool(localGraphicTool);
      }

      localGraphicTool.setDrawingType(LayoutActions.DRAWING_POLYLINE_TOOL);

      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Same tool handling as DrawPolygonToolAction, with the marker key as the drawing type.
   */
  private static final class DrawMarkerToolAction extends Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public DrawMarkerToolAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      GraphicTool localGraphicTool = (GraphicTool) this.layoutActions.pageLayout
          .getLayoutTool(LayoutActions.DRAWING_TOOL);

      if (localGraphicTool == null) {
        localGraphicTool = new GraphicTool(this.layoutActions.pageLayout);
        this.layoutActions.pageLayout.setSelectedTool(localGraphicTool);
      }

      if (this.layoutActions.pageLayout.getSelectedTool() != localGraphicTool) {
        this.layoutActions.pageLayout.setSelectedTool(localGraphicTool);
      }

      localGraphicTool.setDrawingType(LayoutActions.DRAWING_MARKER_TOOL);

      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Same tool handling as DrawPolygonToolAction, with the circle key as the drawing type.
   */
  private static final class DrawCircleToolAction extends Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public DrawCircleToolAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      GraphicTool localGraphicTool = (GraphicTool) this.layoutActions.pageLayout
          .getLayoutTool(LayoutActions.DRAWING_TOOL);

      if (localGraphicTool == null) {
        localGraphicTool = new GraphicTool(this.layoutActions.pageLayout);
        this.layoutActions.pageLayout.setSelectedTool(localGraphicTool);
      }

      if (this.layoutActions.pageLayout.getSelectedTool() != localGraphicTool) {
        this.layoutActions.pageLayout.setSelectedTool(localGraphicTool);
      }

      localGraphicTool.setDrawingType(LayoutActions.DRAWING_CIRCLE_TOOL);

      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Same tool handling as DrawPolygonToolAction, with the ellipse key as the drawing type.
   */
  private static final class DrawEllipseToolAction extends Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public DrawEllipseToolAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      GraphicTool localGraphicTool = (GraphicTool) this.layoutActions.pageLayout
          .getLayoutTool(LayoutActions.DRAWING_TOOL);

      if (localGraphicTool == null) {
        localGraphicTool = new GraphicTool(this.layoutActions.pageLayout);
        this.layoutActions.pageLayout.setSelectedTool(localGraphicTool);
      }

      if (this.layoutActions.pageLayout.getSelectedTool() != localGraphicTool) {
        this.layoutActions.pageLayout.setSelectedTool(localGraphicTool);
      }

      localGraphicTool.setDrawingType(LayoutActions.DRAWING_ELLIPSE_TOOL);

      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Same tool handling as DrawPolygonToolAction, with the rectangle key as the drawing type.
   */
  private static final class DrawRectangleToolAction extends Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public DrawRectangleToolAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      GraphicTool localGraphicTool = (GraphicTool) this.layoutActions.pageLayout
          .getLayoutTool(LayoutActions.DRAWING_TOOL);

      if (localGraphicTool == null) {
        localGraphicTool = new GraphicTool(this.layoutActions.pageLayout);
        this.layoutActions.pageLayout.setSelectedTool(localGraphicTool);
      }

      if (this.layoutActions.pageLayout.getSelectedTool() != localGraphicTool) {
        this.layoutActions.pageLayout.setSelectedTool(localGraphicTool);
      }

      localGraphicTool
          .setDrawingType(LayoutActions.DRAWING_RECTANGLE_TOOL);

      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Forces the rulers off whatever their current state. The ruler snap is hidden, the rulers are
   * turned off, and a HIDE_RULERS event is fired. Unlike RulersAction, it changes no button
   * border.
   */
  private static final class HideRulersAction extends com.esri.mo2.ui.cmn.Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public HideRulersAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    /**
     * The snap is hidden before the rulers, so both agree before listeners hear of the change.
     */
    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      this.layoutActions.getPageLayout().getGraphicSnapenvironment().rulerSnap
          .setVisible(false);

      this.layoutActions.getPageLayout().setRulersVisible(false);
      this.layoutActions.fireLayoutActionEvent(new LayoutActionEvent(paramActionEvent,
          LayoutActions.HIDE_RULERS));

      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Passes guide placement to the layout's ruler and then runs the base action.
   */
  private static final class SetGuideAction extends com.esri.mo2.ui.cmn.Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public SetGuideAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      this.layoutActions.pageLayout.getRuler().setGuide();
      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Passes removal of a single guide to the layout's ruler.
   */
  private static final class ClearGuideAction extends com.esri.mo2.ui.cmn.Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public ClearGuideAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      this.layoutActions.pageLayout.getRuler().clearGuide();
      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Passes removal of all guides to the layout's ruler.
   */
  private static final class ClearAllGuidesAction extends com.esri.mo2.ui.cmn.Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public ClearAllGuidesAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      this.layoutActions.pageLayout.getRuler().clearAllGuides();
      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Chooser filter used by addImage. It is an inner class rather than a static one because accept
   * calls the outer isSupportedImageSuffix.
   */
  private final class ImageFileFilter extends javax.swing.filechooser.FileFilter {
    private ImageFileFilter() {}

    /**
     * Directories always pass, so the user can browse into them. Files pass only with a supported
     * suffix, and files with no suffix are rejected.
     */
    @Override
	public boolean accept(File paramFile) {
      boolean bool = paramFile.isDirectory();

      if (!bool) {
        String str = getSuffix(paramFile);

        if (str != null) {
          bool = isSupportedImageSuffix(str);
        }

      }

      return bool;
    }

    /**
     * Resource text followed by a fixed pattern list, which names the same three suffixes that
     * isSupportedImageSuffix accepts.
     */
    @Override
	public String getDescription() {
      return new StringBuffer().append(PageLayout.getResourceText("LayoutActions_Image_Files")).append(" (*.gif, *.jpg, *.png)").toString();
    }

    /**
     * Same suffix rule as addImage: the text after the last dot, lowercased, or null when the dot
     * is the first or last character of the path.
     */
    public String getSuffix(File paramFile) {
      String str1 = paramFile.getPath();
      String str2 = null;
      int i = str1.lastIndexOf('.');

      if ((i > 0) && (i < str1.length() - 1)) {
        str2 = str1.substring(i + 1).toLowerCase();
      }

      return str2;
    }
  }

  /**
   * Switches the page's element tool selection on; this class never switches it off.
   */
  private static final class OverviewMapToolAction extends Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public OverviewMapToolAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      this.layoutActions.pageLayout.setElementToolSelected(true);
      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Opens properties for the first selected element through showElementProperties. This differs
   * from PropertiesAction, which uses the dominant element.
   */
  private static final class ShowPropertyAction extends Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public ShowPropertyAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      this.layoutActions.showElementProperties();
      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Runs addLegend, which needs exactly one selected map element.
   */
  private static final class AddLegendAction extends Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public AddLegendAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      this.layoutActions.addLegend();
      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Runs addScaleBar, which needs exactly one selected map element and an accepted chooser.
   */
  private static final class AddScaleBarAction extends Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public AddScaleBarAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      this.layoutActions.addScaleBar();
      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Runs addNorthArrow, which works with or without a selected map.
   */
  private static final class AddNorthArrowAction extends Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public AddNorthArrowAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      this.layoutActions.addNorthArrow();
      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Adds text with the default resource string, sized by addTextElement.
   */
  private static final class AddTextAction extends Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public AddTextAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    /**
     * The resource is fetched on each click, so a change of resource text shows in the next added
     * element.
     */
    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      this.layoutActions.addTextElement(PageLayout.getResourceText("LayoutActions_Default_Text"));
      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Runs addOverviewMap, which needs exactly one selected map element.
   */
  private static final class AddOverviewMapAction extends Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public AddOverviewMapAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      this.layoutActions.addOverviewMap();
      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Runs addMap; every map added gets the same fixed box and name.
   */
  private static final class AddMapAction extends Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public AddMapAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      this.layoutActions.addMap();
      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Runs addImage, which opens the shared file chooser.
   */
  private static final class AddImageAction extends Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public AddImageAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      this.layoutActions.addImage();
      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Selects the tool named Pan, the same string as the PAN constant.
   */
  private static final class PanToolAction extends Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public PanToolAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      this.layoutActions.pageLayout.setSelectedTool("Pan");
      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Runs zoomTo100Percent, which sets the scale to 1.0.
   */
  private static final class ZoomTo100PercentAction extends com.esri.mo2.ui.cmn.Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public ZoomTo100PercentAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      this.layoutActions.zoomTo100Percent();
      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Runs zoomToWholePage, which fits the page to the current viewport.
   */
  private static final class ZoomToWholePageAction extends Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public ZoomToWholePageAction(
        com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions, String paramString1,
        String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      this.layoutActions.zoomToWholePage();
      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Runs zoomOut, which multiplies the scale by 0.75.
   */
  private static final class ZoomOutAction extends com.esri.mo2.ui.cmn.Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public ZoomOutAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      this.layoutActions.zoomOut();
      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Runs zoomIn, which multiplies the scale by 1.25.
   */
  private static final class ZoomInAction extends com.esri.mo2.ui.cmn.Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public ZoomInAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      this.layoutActions.zoomIn();
      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Selects the tool named ZoomOutTool, equal to ZOOM_OUT_TOOL.
   */
  private static final class ZoomOutToolAction extends Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public ZoomOutToolAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      this.layoutActions.pageLayout.setSelectedTool("ZoomOutTool");
      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Selects the tool named ZoomInTool, equal to ZOOM_IN_TOOL.
   */
  private static final class ZoomInToolAction extends Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public ZoomInToolAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      this.layoutActions.pageLayout.setSelectedTool("ZoomInTool");
      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Runs printLayout, which passes everything to PageLayout.print.
   */
  private static final class PrintAction extends Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public PrintAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      this.layoutActions.printLayout();
      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Selects the tool named SelectTool, equal to SELECT_TOOL.
   */
  private static final class SelectToolAction extends Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public SelectToolAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      this.layoutActions.pageLayout.setSelectedTool("SelectTool");
      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Selects every element on the page through the layout.
   */
  private static final class SelectAllElementsAction extends com.esri.mo2.ui.cmn.Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public SelectAllElementsAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      this.layoutActions.getPageLayout().selectAllElements();
      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Pastes whatever the layout's clipboard holds, checking three flavors independently, so a
   * transferable that supports several is pasted once for each. When the clipboard is empty, the
   * method returns before the base action. A failure in one flavor is printed, and the other
   * flavors are still tried.
   */
  private static final class PasteAction extends com.esri.mo2.ui.cmn.Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public PasteAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      int branchCounter = com.esri.mo2.ui.lyt.PageLayout.branchCounter;
      // This LayoutActions is passed as the requestor of the clipboard contents.
      Transferable localTransferable = this.layoutActions.getClipboard()
          .getContents(this.layoutActions);

      if (localTransferable == null) {
        return;
      }

      // Elements flavor: each element in the list is cloned, added, offset and selected one by
      // one.
      if (localTransferable.isDataFlavorSupported(ElementSelection.ElementsFlavor)) {
        try {
          Elements localElements = (Elements) localTransferable
              .getTransferData(ElementSelection.ElementsFlavor);
          LinkedList localLinkedList = localElements.getElements();

          int i = 0;
          // with branchCounter set, the first pass runs before the bound check
          boolean skipCheck = branchCounter != 0;

          while (skipCheck || (i < localLinkedList.size())) {
            skipCheck = false;
            Element localElement1 = (Element) localLinkedList.get(i);
            // The name is layout_element- followed by the current element count and the digit 1.
            // With 5 elements on the page, the name is layout_element-51.
            String str = new StringBuffer().append("layout_element-").append(this.layoutActions.getPageLayout().getElementCount()).append(1).toString();
            // Each paste adds a clone, leaving the clipboard's element for later pastes.
            Element localElement2 = (Element) localElement1.clone();
            double d = this.layoutActions.getPageLayout().getScale();
            this.layoutActions.getPageLayout().addElement(localElement2, str, false,
                localElement2.getEnvelope().getEnvelope());

            // The clone moves by 20 in each axis, is validated, and then moves by 20 divided by
            // the scale. At scale 2.0, that second move is 10.
            localElement2.translateElement(20.0D, 20.0D);
            this.layoutActions.getPageLayout().getLayoutElement(localElement2)
                .validateElement();
            localElement2.translateElement(20.0D / d, 20.0D / d);

            // The first pasted element replaces the selection and the later ones join it, so the
            // whole pasted set ends up selected.
            if (i == 0) {
              this.layoutActions.getPageLayout().setSelectedElement(
                  localElement2);

              if (branchCounter != 0) {
                this.layoutActions.getPageLayout().addSelectedElement(
                    localElement2);
              }

            } else {
              this.layoutActions.getPageLayout().addSelectedElement(
                  localElement2);
            }

            // The resize tool and then the select tool are chosen for each element, so after the
            // loop the select tool is current.
            this.layoutActions.getPageLayout().setSelectedTool("Element_Resize_Tool");

            this.layoutActions.getPageLayout().setSelectedTool(
                this.layoutActions.getPageLayout().getLayoutTool("SelectTool"));

            i++;

          }

        } catch (Exception localException1) {
          localException1.printStackTrace();
        }
      }

      // A single element is pasted through its layout element, which is looked up on this page, so
      // the element must belong to this layout. The clone keeps the original's location and size,
      // with no offset.
      if (localTransferable.isDataFlavorSupported(ElementSelection.ElementFlavor)) {
        try {
          Element localElement3 = (Element) localTransferable
              .getTransferData(ElementSelection.ElementFlavor);

          String str = new StringBuffer().append("layout_element-").append(this.layoutActions.getPageLayout().getElementCount()).append(1).toString();

          // The location and size are read before cloning and given to addLayoutElement as a
          // Rectangle.
          LayoutElement localLayoutElement2 = this.layoutActions.getPageLayout()
              .getLayoutElement(localElement3);

          java.awt.Dimension localDimension = localLayoutElement2.getSize();
          java.awt.Point localPoint = localLayoutElement2.getLocation();
          LayoutElement localLayoutElement3 = (LayoutElement) localLayoutElement2
              .clone();

          this.layoutActions.getPageLayout().addLayoutElement(
              localLayoutElement3,
              str,
              true,
              new java.awt.Rectangle(localPoint.x, localPoint.y,
                  localDimension.width, localDimension.height));

          this.layoutActions.getPageLayout().setSelectedElement(
              localLayoutElement3.getElement());

          if (localLayoutElement2 instanceof com.esri.mo2.ui.lyt.OverviewMapLayoutElement) {
            this.layoutActions.getPageLayout().refreshAll();
          }

        } catch (Exception localException2) {
          localException2.printStackTrace();
        }
      }

      // Image flavor: the image is placed at half the printable area of the pane.
      if ((localTransferable != null)
          && (localTransferable
              .isDataFlavorSupported(ImageSelection.ImageFlavor))) {
        // The usable size is the pane size minus both printer margins at the current scale. An
        // 800-wide pane with a 36 point margin at scale 1.0 gives 728, and the image is placed at
        // 10, 10 with half that width, 364.
        java.awt.Dimension localDimension = this.layoutActions
            .getPageLayout().getLayoutPaneSize();
        int j = localDimension.width
            - 2
            * (int) (this.layoutActions.getPageLayout().getTemplate()
                .getPage()
                .getPrinterXMarginInUnit(Page.POINTS) * this.layoutActions
                .getPageLayout().getScale());

        int k = localDimension.height
            - 2
            * (int) (this.layoutActions.getPageLayout().getTemplate()
                .getPage()
                .getPrinterYMarginInUnit(Page.POINTS) * this.layoutActions
                .getPageLayout().getScale());

        try {
          Image localImage = (Image) localTransferable
              .getTransferData(ImageSelection.ImageFlavor);

          ImageElement localImageElement = new ImageElement(localImage,
              j / 2, k / 2);

          localImageElement.setEnvelope(new Envelope(10.0D, 10.0D,
              j / 2.0D, k / 2.0D));

          this.layoutActions.pageLayout.addElement(localImageElement);

          LayoutElement localLayoutElement1 = this.layoutActions.pageLayout
              .getLayoutElement(localImageElement);

          // MediaTracker blocks until the image finishes loading, so the element is selected only
          // once its pixels are available. An interrupt is printed, and the paste continues.
          MediaTracker localMediaTracker = new MediaTracker(
              localLayoutElement1);
          try {
            localMediaTracker.addImage(localImage, 0);
            localMediaTracker.waitForID(0);
          } catch (InterruptedException localInterruptedException) {
            localInterruptedException.printStackTrace();
          }

          // Selection and handler registration follow the wait, in the same order that addImage
          // uses.
          this.layoutActions.pageLayout.setSelectedElement(localImageElement);

          this.layoutActions.registerElementHandler(localImageElement
              .getClass().getName(),
              new ImageElementHandler(this.layoutActions.pageLayout));

        } catch (Exception localException3) {
          localException3.printStackTrace();
        }
      }

      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Renders the page at the size left after removing both printer margins at the current scale,
   * the same size that PasteAction halves for images. The image is put on the clipboard with this
   * LayoutActions as owner. The event is fired after the base action, whereas the other
   * event-firing actions here fire first.
   */
  private static final class CopyMapToClipboardAction extends Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public CopyMapToClipboardAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);
      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      java.awt.Dimension localDimension = this.layoutActions
          .getPageLayout().getLayoutPaneSize();

      // For a pane 800 by 600, margins of 36 points and scale 1.0, the image is 728 by 528.
      int i = localDimension.width
          - 2
          * (int) (this.layoutActions.getPageLayout().getTemplate()
              .getPage()
              .getPrinterXMarginInUnit(Page.POINTS) * this.layoutActions
              .getPageLayout().getScale());

      int j = localDimension.height
          - 2
          * (int) (this.layoutActions.getPageLayout().getTemplate()
              .getPage()
              .getPrinterYMarginInUnit(Page.POINTS) * this.layoutActions
              .getPageLayout().getScale());

      BufferedImage localBufferedImage = this.layoutActions.getPageLayout()
          .getImage(new java.awt.Dimension(i, j));

      // The selection carries the pixel size as well as the image, so the pasted size can be read
      // without decoding.
      ImageSelection localImageSelection = new ImageSelection(
          localBufferedImage, i, j);

      this.layoutActions.getClipboard().setContents(localImageSelection,
          this.layoutActions);

      // The clipboard is set before the base action and before the event, so listeners find the
      // image already there.
      super.actionPerformed(paramActionEvent);

      this.layoutActions.fireLayoutActionEvent(new LayoutActionEvent(paramActionEvent,
          LayoutActions.COPY_MAP_TO_CLIPBOARD));
    }
  }

  /**
   * Does nothing beyond the base Action.
   */
  private static final class ChangeLayoutAction extends Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public ChangeLayoutAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Builds a fresh options dialog for the current layout on each use, sized 440 by 650, so no
   * dialog state carries over between openings.
   */
  private static final class OptionsAction extends com.esri.mo2.ui.cmn.Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public OptionsAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      LayoutOptionsDialog localLayoutOptionsDialog = new LayoutOptionsDialog(
          this.layoutActions.getPageLayout());

      localLayoutOptionsDialog.setSize(440, 650);
      localLayoutOptionsDialog.show();

      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Toggles whether ruler snapping is active and updates the firing button. The button's selection
   * and icon are flipped from the button's own state, and its border follows the snap's new state.
   * The event source must be an AbstractButton, or the cast fails.
   */
  private static final class SnapToRulersAction extends Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public SnapToRulersAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      GraphicSnap localGraphicSnap = this.layoutActions.getPageLayout()
          .getGraphicSnapenvironment().rulerSnap;

      // The snap is flipped first, so the border below reads its new state.
      localGraphicSnap.setActive(!localGraphicSnap.isActive());

      javax.swing.AbstractButton localAbstractButton = (javax.swing.AbstractButton) paramActionEvent
          .getSource();

      // Selection is flipped from the button, not copied from the snap, so button and snap agree
      // only if they agreed before.
      this.layoutActions.setToggleIcon(localAbstractButton,
          !localAbstractButton.isSelected());

      // The border shows the snap's state: a bevel when active, the flat default when not.
      LayoutActions.setBorder(localAbstractButton, localGraphicSnap.isActive());

      this.layoutActions.fireLayoutActionEvent(new LayoutActionEvent(
          paramActionEvent, LayoutActions.SNAP_TO_RULERS));

      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Toggles horizontal guide snapping and then sets vertical guide snapping to the same value, so
   * the two end up equal even if they differed before. The button is handled as in
   * SnapToRulersAction.
   */
  private static final class SnapToGuidesAction extends Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public SnapToGuidesAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      GraphicSnap localGraphicSnap = this.layoutActions.getPageLayout()
          .getGraphicSnapenvironment().horizontalGuideSnap;

      localGraphicSnap.setActive(!localGraphicSnap.isActive());
      // The vertical snap copies the horizontal one rather than toggling on its own.
      this.layoutActions.getPageLayout().getGraphicSnapenvironment().verticalGuideSnap
          .setActive(localGraphicSnap.isActive());

      javax.swing.AbstractButton localAbstractButton = (javax.swing.AbstractButton) paramActionEvent
          .getSource();

      this.layoutActions.setToggleIcon(localAbstractButton,
          !localAbstractButton.isSelected());

      LayoutActions.setBorder(localAbstractButton, localGraphicSnap.isActive());

      this.layoutActions.fireLayoutActionEvent(new LayoutActionEvent(
          paramActionEvent, LayoutActions.SNAP_TO_GUIDES));

      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Toggles whether the snap stored as GridSnap is active; the button is handled as in the other
   * snap toggles.
   */
  private static final class SnapToGridAction extends Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public SnapToGridAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      GraphicSnap localGraphicSnap = this.layoutActions.getPageLayout()
          .getGraphicSnapenvironment().getGraphicSnap("GridSnap");

      localGraphicSnap.setActive(!localGraphicSnap.isActive());
      javax.swing.AbstractButton localAbstractButton = (javax.swing.AbstractButton) paramActionEvent
          .getSource();

      this.layoutActions.setToggleIcon(localAbstractButton,
          !localAbstractButton.isSelected());

      LayoutActions.setBorder(localAbstractButton, localGraphicSnap.isActive());

      this.layoutActions.fireLayoutActionEvent(new LayoutActionEvent(
          paramActionEvent, LayoutActions.SNAP_TO_GRID));

      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Toggles whether margin snapping is active; the button is handled as in the other snap toggles.
   */
  private static final class SnapToMarginsAction extends Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public SnapToMarginsAction(
        com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions, String paramString1,
        String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      GraphicSnap localGraphicSnap = this.layoutActions.getPageLayout()
          .getGraphicSnapenvironment().marginSnap;

      localGraphicSnap.setActive(!localGraphicSnap.isActive());
      javax.swing.AbstractButton localAbstractButton = (javax.swing.AbstractButton) paramActionEvent
          .getSource();

      this.layoutActions.setToggleIcon(localAbstractButton,
          !localAbstractButton.isSelected());

      LayoutActions.setBorder(localAbstractButton, localGraphicSnap.isActive());

      this.layoutActions.fireLayoutActionEvent(new LayoutActionEvent(
          paramActionEvent, LayoutActions.SNAP_TO_MARGINS));

      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Shows or hides the grid by toggling the GridSnap's visibility, reflects that in the button
   * border and repaints. Unlike the snap toggles, it leaves the button's selection and icon alone.
   */
  private static final class GridAction extends Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public GridAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      GraphicSnap localGraphicSnap = this.layoutActions.getPageLayout()
          .getGraphicSnapenvironment().getGraphicSnap("GridSnap");

      localGraphicSnap.setVisible(!localGraphicSnap.isVisible());

      LayoutActions.setBorder(
          (javax.swing.AbstractButton) paramActionEvent.getSource(),
          localGraphicSnap.isVisible());

      this.layoutActions.getPageLayout().refresh();

      this.layoutActions.fireLayoutActionEvent(new LayoutActionEvent(
          paramActionEvent, LayoutActions.GRID));

      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Toggles the margin snap's visibility and copies it to the page's printer margin flag, so both
   * flags agree after each click.
   */
  private static final class MarginsAction extends Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public MarginsAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      GraphicSnap localGraphicSnap = this.layoutActions.getPageLayout()
          .getGraphicSnapenvironment().marginSnap;

      localGraphicSnap.setVisible(!localGraphicSnap.isVisible());

      LayoutActions.setBorder(
          (javax.swing.AbstractButton) paramActionEvent.getSource(),
          localGraphicSnap.isVisible());

      // The page flag follows the snap, which was flipped above, and is not toggled separately.
      this.layoutActions.getPageLayout().getTemplate().getPage()
          .setPrinterMarginVisible(localGraphicSnap.isVisible());

      this.layoutActions.getPageLayout().refresh();

      this.layoutActions.fireLayoutActionEvent(new LayoutActionEvent(
          paramActionEvent, LayoutActions.MARGINS));

      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Submenu entry that does nothing beyond the base Action.
   */
  private static final class MarginsMenuAction extends Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public MarginsMenuAction(
        com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions, String paramString1,
        String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Treats guides as visible when either direction is. bool is computed with the non-short-circuit
   * |, and both directions are set to its opposite. With only horizontal guides showing, one click
   * hides both, and a second click shows both.
   */
  private static final class GuidesAction extends Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public GuidesAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      GraphicSnap localGraphicSnap1 = this.layoutActions.getPageLayout()
          .getGraphicSnapenvironment().verticalGuideSnap;

      GraphicSnap localGraphicSnap2 = this.layoutActions.getPageLayout()
          .getGraphicSnapenvironment().horizontalGuideSnap;

      // Both snaps are read before either changes, so the result does not depend on the order of
      // the two setVisible calls.
      boolean bool = (localGraphicSnap2.isVisible())
          | (localGraphicSnap1.isVisible());

      localGraphicSnap1.setVisible(!bool);
      localGraphicSnap2.setVisible(!bool);

      LayoutActions
          .setBorder(
              (javax.swing.AbstractButton) paramActionEvent.getSource(),
              !bool);

      this.layoutActions.getPageLayout().refresh();

      this.layoutActions.fireLayoutActionEvent(new LayoutActionEvent(
          paramActionEvent, LayoutActions.GUIDES));

      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Submenu entry that does nothing beyond the base Action.
   */
  private static final class GridMenuAction extends Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public GridMenuAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Submenu entry that does nothing beyond the base Action.
   */
  private static final class GuidesMenuAction extends Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public GuidesMenuAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Toggles the ruler snap's visibility, reflects it in the button border, and shows or hides the
   * rulers to match.
   */
  private static final class RulersAction extends Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public RulersAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      GraphicSnap localGraphicSnap = this.layoutActions.getPageLayout()
          .getGraphicSnapenvironment().rulerSnap;

      localGraphicSnap.setVisible(!localGraphicSnap.isVisible());
      LayoutActions
          .setBorder(
              (javax.swing.AbstractButton) paramActionEvent.getSource(),
              localGraphicSnap.isVisible());

      // The rulers follow the snap's new visibility, so the two stay equal after every click of
      // this action.
      this.layoutActions.getPageLayout().setRulersVisible(localGraphicSnap.isVisible());

      this.layoutActions.fireLayoutActionEvent(new LayoutActionEvent(
          paramActionEvent, LayoutActions.RULERS));

      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Submenu entry that does nothing beyond the base Action.
   */
  private static final class RulersMenuAction extends Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public RulersMenuAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Builds the page setup dialog once, at 670 by 400, only when a layout is set, and reopens the
   * same dialog afterwards.
   */
  private static final class PageSetupAction extends Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public PageSetupAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      // On first use a layout must be set, since the dialog is built only when one is.
      if ((this.layoutActions.pageSetupDialog == null)
          && (this.layoutActions.getPageLayout() != null)) {
        this.layoutActions.pageSetupDialog = new PageSetup(
            this.layoutActions.getPageLayout());

        this.layoutActions.pageSetupDialog.setSize(670, 400);
      }

      // The tree UI is refreshed before each showing, so a reused dialog follows a changed look
      // and feel.
      SwingUtilities.updateComponentTreeUI(this.layoutActions.pageSetupDialog);
      this.layoutActions.pageSetupDialog.setVisible(true);

      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Runs addLayersToMap, which needs exactly one selected map element.
   */
  private static final class AddDataAction extends com.esri.mo2.ui.cmn.Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public AddDataAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      this.layoutActions.addLayersToMap();
      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Fallback pane with only the frame and size-position sections, used when an element has no pane
   * of its own.
   */
  private static final class DefaultPropertyPane extends ElementPropertyPane {
    public DefaultPropertyPane(
        com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        LayoutElement paramLayoutElement) {
      super();

      addFramePane();
      addSizePositionPane();
      setElement(paramLayoutElement);

      // The pane installs itself on the layout element, so later PropertiesAction calls for that
      // element reuse it instead of building another.
      paramLayoutElement.setPropertyPane(this);

      setPreferredSize(new Dimension(450, 450));
    }
  }

  /**
   * Opens a new properties dialog for the dominant element, building a DefaultPropertyPane when
   * the element has none. With no selection, only the base action runs.
   */
  private static final class PropertiesAction extends Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public PropertiesAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      Element localElement = this.layoutActions.getDominantElement();

      if (localElement != null) {
        LayoutElement localLayoutElement = this.layoutActions.pageLayout
            .getLayoutElement(localElement);

        ElementPropertyPane localElementPropertyPane = localLayoutElement
            .getPropertyPane();

        // Once built, the default pane is kept by the layout element, so this branch runs at most
        // once per element.
        if (localElementPropertyPane == null) {
          localElementPropertyPane = new DefaultPropertyPane(
              this.layoutActions, localLayoutElement);
        }

        localElementPropertyPane.setElement(localLayoutElement);

        ElementPropertyDialog localElementPropertyDialog = new ElementPropertyDialog(
            localElementPropertyPane);

        SwingUtilities.updateComponentTreeUI(localElementPropertyPane);

        localElementPropertyDialog.setModal(localElementPropertyPane
            .getModal());
        localElementPropertyDialog.setTitle(localElementPropertyPane
            .getTitle());
        localElementPropertyDialog.setResizable(localElementPropertyPane
            .isResizable());

        // The minimum size is 540 by 460, and each side grows to the pane's preferred size when
        // larger. The default pane's 450 by 450 gives 540 by 460.
        Dimension localDimension1 = new Dimension(540, 460);
        Dimension localDimension2 = localElementPropertyPane
            .getPreferredSize();

        if (localDimension2 != null) {
          if (localDimension2.width > localDimension1.width) {
            localDimension1.width = localDimension2.width;
          }

          if (localDimension2.height > localDimension1.height) {
            localDimension1.height = localDimension2.height;
          }
        }

        localElementPropertyDialog.setSize(localDimension1);
        localElementPropertyDialog.show();
      }

      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Flips the dominant element when it is a GraphicElement and refreshes it. Other element kinds
   * and an empty selection are ignored.
   */
  private static final class FlipVerticallyAction extends Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public FlipVerticallyAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      if ((this.layoutActions.getDominantElement() != null)
          && ((this.layoutActions.getDominantElement() instanceof GraphicElement))) {
        GraphicElement localGraphicElement = (GraphicElement) this.layoutActions
            .getDominantElement();

        localGraphicElement.flipVertically();
        this.layoutActions.refreshElement(localGraphicElement);
      }

      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Flips the dominant GraphicElement horizontally; any other case only runs the base action.
   */
  private static final class FlipHorizontallyAction extends Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public FlipHorizontallyAction(
        com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions, String paramString1,
        String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      if ((this.layoutActions.getDominantElement() != null)
          && ((this.layoutActions.getDominantElement() instanceof GraphicElement))) {
        GraphicElement localGraphicElement = (GraphicElement) this.layoutActions
            .getDominantElement();

        localGraphicElement.flipHorizontally();
        this.layoutActions.refreshElement(localGraphicElement);
      }

      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Rotates the dominant GraphicElement by minus pi over two radians, a quarter turn opposite to
   * RotateRightAction.
   */
  private static final class RotateLeftAction extends Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public RotateLeftAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      if ((this.layoutActions.getDominantElement() != null)
          && ((this.layoutActions.getDominantElement() instanceof GraphicElement))) {
        GraphicElement localGraphicElement = (GraphicElement) this.layoutActions
            .getDominantElement();

        // The sign is the only difference from RotateRightAction, so two left turns and two right
        // turns both give a half turn.
        localGraphicElement.rotate(-1.5707963267948966D);
        this.layoutActions.refreshElement(localGraphicElement);
      }

      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Rotates the dominant GraphicElement by pi over two radians, a quarter turn.
   */
  private static final class RotateRightAction extends Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public RotateRightAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      if ((this.layoutActions.getDominantElement() != null)
          && ((this.layoutActions.getDominantElement() instanceof GraphicElement))) {
        GraphicElement localGraphicElement = (GraphicElement) this.layoutActions
            .getDominantElement();

        localGraphicElement.rotate(1.5707963267948966D);
        this.layoutActions.refreshElement(localGraphicElement);
      }

      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Submenu entry that does nothing beyond the base Action.
   */
  private static final class RotateOrFlipAction extends com.esri.mo2.ui.cmn.Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public RotateOrFlipAction(
        com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions, String paramString1,
        String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Calls PageLayout.align with the name Bottom and the alignToMargins flag as read when fired.
   */
  private static final class AlignBottomAction extends com.esri.mo2.ui.cmn.Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public AlignBottomAction(
        com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions, String paramString1,
        String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      this.layoutActions.pageLayout.align("Bottom",
          this.layoutActions.alignToMargins);

      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Calls align with the name Vertical_center and the current alignToMargins flag.
   */
  private static final class AlignVerticalCenterAction extends Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public AlignVerticalCenterAction(
        com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions, String paramString1,
        String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      this.layoutActions.pageLayout.align("Vertical_center",
          this.layoutActions.alignToMargins);

      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Calls align with the name Top and the current alignToMargins flag.
   */
  private static final class AlignTopAction extends Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public AlignTopAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      this.layoutActions.pageLayout.align("Top",
          this.layoutActions.alignToMargins);

      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Calls align with the name Right and the current alignToMargins flag.
   */
  private static final class AlignRightAction extends Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public AlignRightAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      this.layoutActions.pageLayout.align("Right",
          this.layoutActions.alignToMargins);

      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Calls align with the name Center and the current alignToMargins flag.
   */
  private static final class AlignCenterAction extends Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public AlignCenterAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      this.layoutActions.pageLayout.align("Center",
          this.layoutActions.alignToMargins);

      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Calls align with the name Left and the current alignToMargins flag.
   */
  private static final class AlignLeftAction extends com.esri.mo2.ui.cmn.Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public AlignLeftAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      this.layoutActions.pageLayout.align("Left",
          this.layoutActions.alignToMargins);

      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Flips the firing button's selection and stores it directly in alignToMargins, bypassing
   * setAlignToMargins, then fires ALIGN_TO_MARGINS. The event source must be an AbstractButton.
   */
  private static final class AlignToMarginsAction extends Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public AlignToMarginsAction(
        com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions, String paramString1,
        String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      javax.swing.AbstractButton localAbstractButton = (javax.swing.AbstractButton) paramActionEvent
          .getSource();

      // The flag comes from the button's new selection, so the button drives the state rather than
      // the reverse.
      localAbstractButton.setSelected(!localAbstractButton.isSelected());
      boolean bool = localAbstractButton.isSelected();

      LayoutActions.setBorder(localAbstractButton, bool);

      // Written through the field, so the value takes effect for the next align action fired.
      this.layoutActions.alignToMargins = bool;

      this.layoutActions.fireLayoutActionEvent(new LayoutActionEvent(
          paramActionEvent, LayoutActions.ALIGN_TO_MARGINS));

      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Submenu entry that does nothing beyond the base Action.
   */
  private static final class AlignAction extends com.esri.mo2.ui.cmn.Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public AlignAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Calls makeSame with the name Height on the current selection.
   */
  private static final class MakeSameHeightAction extends com.esri.mo2.ui.cmn.Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public MakeSameHeightAction(
        com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions, String paramString1,
        String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      this.layoutActions.pageLayout.makeSame("Height");
      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Calls makeSame with the name Width on the current selection.
   */
  private static final class MakeSameWidthAction extends Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public MakeSameWidthAction(
        com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions, String paramString1,
        String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      this.layoutActions.pageLayout.makeSame("Width");
      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Calls makeSame with the name Size on the current selection.
   */
  private static final class MakeSameSizeAction extends com.esri.mo2.ui.cmn.Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public MakeSameSizeAction(
        com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions, String paramString1,
        String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      this.layoutActions.pageLayout.makeSame("Size");
      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Calls distribute with the name Vertically on the current selection.
   */
  private static final class DistributeVerticallyAction extends Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public DistributeVerticallyAction(
        com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions, String paramString1,
        String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      this.layoutActions.pageLayout.distribute("Vertically");
      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Calls distribute with the name Horizontally on the current selection.
   */
  private static final class DistributeHorizontallyAction extends Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public DistributeHorizontallyAction(
        com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions, String paramString1,
        String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      this.layoutActions.pageLayout.distribute("Horizontally");
      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Submenu entry that does nothing beyond the base Action.
   */
  private static final class DistributeAction extends com.esri.mo2.ui.cmn.Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public DistributeAction(
        com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions, String paramString1,
        String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Combines the selected polygons with code 4, which combineSelectedPolygons maps to substract.
   */
  private static final class SubtractAction extends Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public SubtractAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      this.layoutActions.combineSelectedPolygons(4);
      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Combines the selected polygons with code 3, which combineSelectedPolygons maps to
   * removeOverlape.
   */
  private static final class RemoveOverlapAction extends Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public RemoveOverlapAction(
        com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions, String paramString1,
        String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      this.layoutActions.combineSelectedPolygons(3);
      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Combines the selected polygons with code 2, which combineSelectedPolygons maps to
   * intersection.
   */
  private static final class IntersectAction extends com.esri.mo2.ui.cmn.Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public IntersectAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      this.layoutActions.combineSelectedPolygons(2);
      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Combines the selected polygons with code 1, which combineSelectedPolygons maps to union.
   */
  private static final class UnionAction extends Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public UnionAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      this.layoutActions.combineSelectedPolygons(1);
      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Submenu entry that does nothing beyond the base Action.
   */
  private static final class GraphicOperationsAction extends Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public GraphicOperationsAction(
        com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions, String paramString1,
        String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Passes the dominant element to sendBackward. That element is null when nothing is selected and
   * is passed through unchecked.
   */
  private static final class SendBackwardAction extends com.esri.mo2.ui.cmn.Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public SendBackwardAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      this.layoutActions.pageLayout.sendBackward(this.layoutActions
          .getDominantElement());
      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Passes the dominant element, possibly null, to bringForward.
   */
  private static final class BringForwardAction extends Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public BringForwardAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      this.layoutActions.pageLayout.bringForward(this.layoutActions
          .getDominantElement());
      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Passes the dominant element, possibly null, to sendToBack.
   */
  private static final class SendToBackAction extends Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public SendToBackAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      this.layoutActions.pageLayout.sendToBack(this.layoutActions
          .getDominantElement());
      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Passes the dominant element, possibly null, to bringToFront.
   */
  private static final class BringToFrontAction extends Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public BringToFrontAction(
        com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions, String paramString1,
        String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      this.layoutActions.pageLayout.bringToFront(this.layoutActions
          .getDominantElement());
      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Submenu entry that does nothing beyond the base Action.
   */
  private static final class OrderAction extends Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public OrderAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Calls nudge with the name Right on the current selection.
   */
  private static final class NudgeRightAction extends Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public NudgeRightAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      this.layoutActions.pageLayout.nudge("Right");
      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Calls nudge with the name Up on the current selection.
   */
  private static final class NudgeUpAction extends com.esri.mo2.ui.cmn.Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public NudgeUpAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      this.layoutActions.pageLayout.nudge("Up");
      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Calls nudge with the name Down on the current selection.
   */
  private static final class NudgeDownAction extends com.esri.mo2.ui.cmn.Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public NudgeDownAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      this.layoutActions.pageLayout.nudge("Down");
      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Calls nudge with the name Left on the current selection.
   */
  private static final class NudgeLeftAction extends Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public NudgeLeftAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      this.layoutActions.pageLayout.nudge("Left");
      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Submenu entry that does nothing beyond the base Action.
   */
  private static final class NudgeAction extends com.esri.mo2.ui.cmn.Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public NudgeAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Ungroups the dominant element only when it is a GroupElement; any other case only runs the
   * base action.
   */
  private static final class UngroupAction extends Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public UngroupAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      if ((this.layoutActions.getDominantElement() != null)
          && ((this.layoutActions.getDominantElement() instanceof GroupElement))) {
        this.layoutActions.pageLayout
            .ungroup((GroupElement) this.layoutActions
                .getDominantElement());
      }

      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Groups two or more selected elements; with fewer, it only runs the base action. The selection
   * is cleared before group is called, and the new group becomes the only selected element.
   */
  private static final class GroupAction extends com.esri.mo2.ui.cmn.Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public GroupAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      // A single element is not grouped, so the count must exceed one.
      if ((this.layoutActions.pageLayout != null)
          && (this.layoutActions.pageLayout.getSelectedElementCount() > 1)) {
        Cursor localCursor = this.layoutActions.pageLayout.getSelectedElements();

        // The list collects the cursor's elements in cursor order before they are reversed into
        // the array.
        ArrayList localArrayList = new ArrayList();
        // with branchCounter set, the first pass runs before the hasMore check
        boolean skipCheck = com.esri.mo2.ui.lyt.PageLayout.branchCounter != 0;

        while (skipCheck || localCursor.hasMore()) {
          skipCheck = false;
          Element localElement = (Element) localCursor.next();

          addElementToList(localArrayList, localElement);
        }

        Element[] arrayOfElement = toElementArray(localArrayList);
        // Clearing happens before group, so the grouped elements are no longer selected on their
        // own when the group is created.
        this.layoutActions.pageLayout.clearSelectedElements();
        GroupElement localGroupElement = this.layoutActions.pageLayout
            .group(arrayOfElement);

        this.layoutActions.pageLayout.setSelectedElement(localGroupElement);
      }

      super.actionPerformed(paramActionEvent);
    }

    private void addElementToList(ArrayList paramArrayList,
        Element paramElement) {
      paramArrayList.add(paramElement);
    }

    /**
     * Copies the list in reverse order: a cursor order of A, B, C becomes the array C, B, A passed
     * to group.
     */
    private Element[] toElementArray(ArrayList paramArrayList) {
      Element[] arrayOfElement = new Element[paramArrayList.size()];

      int i = 0;
      int j = paramArrayList.size() - 1;
      // with branchCounter set, the first pass runs before the bound check
      boolean skipCheck = com.esri.mo2.ui.lyt.PageLayout.branchCounter != 0;

      while (skipCheck || (j >= 0)) {
        skipCheck = false;
        arrayOfElement[i] = ((Element) paramArrayList.get(j));

        i++;
        j--;
      }

      return arrayOfElement;
    }
  }

  /**
   * Submenu entry that does nothing beyond the base Action.
   */
  private static final class ConvertToGraphicsAction extends Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public ConvertToGraphicsAction(
        com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions, String paramString1,
        String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Removes every selected element through the layout and fires DELETE.
   */
  private static final class DeleteAction extends com.esri.mo2.ui.cmn.Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public DeleteAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      this.layoutActions.pageLayout.removeSelectedElements();
      this.layoutActions.fireLayoutActionEvent(new LayoutActionEvent(paramActionEvent,
          LayoutActions.DELETE));

      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Puts the current selection on the clipboard as one Elements selection, with this LayoutActions
   * as owner, and fires COPY. With nothing selected, the list is empty. PasteAction clones the
   * elements only at paste time.
   */
  private static final class CopyAction extends Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public CopyAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      // A LinkedList, because PasteAction reads it back through Elements.getElements as a
      // LinkedList.
      LinkedList localLinkedList = new LinkedList();

      Cursor localCursor = this.layoutActions.pageLayout.getSelectedElements();
      // with branchCounter set, the first pass runs before the hasMore check
      boolean skipCheck = com.esri.mo2.ui.lyt.PageLayout.branchCounter != 0;

      while (skipCheck || localCursor.hasMore()) {
        skipCheck = false;

        localLinkedList.add(localCursor.next());

      }

      Elements localElements = new Elements(localLinkedList);
      ElementSelection localElementSelection = new ElementSelection(
          localElements);

      // Setting the contents makes this object the clipboard owner, so lostOwnership is called
      // when other content replaces it.
      this.layoutActions.getClipboard().setContents(localElementSelection,
          this.layoutActions);

      this.layoutActions.fireLayoutActionEvent(new LayoutActionEvent(paramActionEvent,
          LayoutActions.COPY));

      super.actionPerformed(paramActionEvent);
    }
  }

  /**
   * Does nothing beyond the base Action.
   */
  private static final class CutAction extends Action {
    private final com.esri.mo2.ui.lyt.LayoutActions layoutActions;

    public CutAction(com.esri.mo2.ui.lyt.LayoutActions paramLayoutActions,
        String paramString1, String paramString2) {
      super(paramString1);

      this.layoutActions = paramLayoutActions;

      if (paramString2 != null) {
        setIcon(new javax.swing.ImageIcon(Resource
            .getIcon(paramString2)));
        setIconSource(paramString2);
      }
    }

    @Override
	public void actionPerformed(java.awt.event.ActionEvent paramActionEvent) {
      super.actionPerformed(paramActionEvent);
    }
  }
}
