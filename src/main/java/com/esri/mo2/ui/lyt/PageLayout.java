/*
 * Shows a printable page in a scroll pane and lets the user place, select, move, resize, align,
 * stack and remove elements on it. The element model, selection and z-order live in a BaseLayout
 * subclass. Each Element maps to a LayoutElement component, stacked in a JLayeredPane with its own
 * border, background, drop shadow and drag frame. Pixels are page values times scale plus
 * layoutMargin, and scale, margin and page changes all end in updateLayoutSize and
 * revalidateElements. Tools fill the drag layer, and one MouseHandler on every drag frame turns
 * gestures into moves or hands them to the resize tool.
 */
package com.esri.mo2.ui.lyt;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.BaseDataID;
import com.esri.mo2.data.feat.DataID;
import com.esri.mo2.data.feat.Identifiable;
import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.data.feat.SelectionSet;
import com.esri.mo2.map.core.BaseLayout;
import com.esri.mo2.map.core.Element;
import com.esri.mo2.map.core.GroupElement;
import com.esri.mo2.map.core.Layout;
import com.esri.mo2.map.core.Map;
import com.esri.mo2.map.core.OverviewMap;
import com.esri.mo2.map.elt.BaseGroupElement;
import com.esri.mo2.map.elt.GraphicElement;
import com.esri.mo2.map.elt.ImageElement;
import com.esri.mo2.map.elt.LegendElement;
import com.esri.mo2.map.elt.MapElement;
import com.esri.mo2.map.elt.NorthArrowElement;
import com.esri.mo2.map.elt.OverviewMapElement;
import com.esri.mo2.map.elt.ScaleBarElement;
import com.esri.mo2.map.elt.TextElement;
import com.esri.mo2.map.prt.PrintServiceLocator;
import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.util.Resource;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Dimension2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Vector;

import javax.print.PrintService;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * The Layout methods forward to baseLayout, and the rest keeps the Swing side in step with it:
 * each element added through addElement or addLayoutElement gets an entry in layoutElements. The
 * constructor registers a separate LayoutResizeListener, so the componentResized method declared
 * here runs only where this object is itself added as a component listener.
 */
public class PageLayout extends JScrollPane implements ComponentListener, Layout {

    /**
     * When true, many methods print trace lines to standard output or standard error; debugLayers
     * still walks the layers when it is false but prints nothing.
     */
    private boolean debug;

    /**
     * Holds the element model: the element list, the selection, z-order, extent and queries. Most
     * public Layout methods forward here. reorderLayers rewrites its z-order from the
     * PALETTE_LAYER stacking, so the two orders agree after any restacking.
     */
    private BeanLayout baseLayout;

    private static final String RESOURCE_BUNDLE = "com.esri.mo2.res.Lyt";

    /**
     * Static, so one print service is shared by every PageLayout in the process; getPrintService
     * fills it lazily and setPrintService replaces it.
     */
    private static PrintService printService;
    /**
     * Pixel offset of the page's top-left corner inside layers. Every conversion between page
     * units and pixels adds or subtracts it: a pixel x of 150 at margin 50 and scale 2 is page x
     * 50. setScale replaces it with computeViewSize's result, setLayoutMargin edits it in place,
     * and getLayoutMargin hands out this same object.
     */
    private Dimension layoutMargin;
    /**
     * Tools already added to layers, keyed by getToolName. activateTool adds a tool only the first
     * time its name is seen, and setSelectedTool(String) looks here before creating a new one.
     */
    private HashMap toolsByName;
    /**
     * The object getPreferredSize returns. setPreferredSize copies into it rather than replacing
     * it, so a reference a caller keeps sees later sizes.
     */
    private Dimension cachedPreferredSize;
    private HorizontalRuler horizontalRuler;
    private VerticalRuler verticalRuler;
    /**
     * The page description plus named element locations. computeDefaultBounds reads locations from
     * it, and addElement records a location for each new name.
     */
    private LayoutTemplate template;
    private LayoutTool selectedTool;
    private LayoutPane layoutPane;
    /**
     * The scroll pane's view. Its layout manager is null, so every child is placed only by
     * setBounds. PALETTE_LAYER holds the element components and their decorations. DRAG_LAYER
     * holds the tools, the drag frames and, while the element tool is active, a single selected
     * element. Within a layer JLayeredPane treats position 0 as the front.
     */
    private JLayeredPane layers;
    /**
     * Pixels per page point, since LayoutPane sizes the page as points divided by unitScale times
     * scale. setScale keeps it between scaleLowLimit and scaleHighLimit.
     */
    private double scale;
    /**
     * Divisor applied to point sizes before scale in LayoutPane and computeViewSize; the
     * constructor sets it to 1 and nothing in this class changes it.
     */
    private double unitScale;
    /**
     * Grid, margin and ruler snaps. snapToGuides asks these snaps to pull bounds into place, and
     * LayoutPane.paint draws the grid from their spacing.
     */
    private GraphicSnapEnvironment snapEnvironment;
    /**
     * One handler instance is attached to every drag frame, so its fields describe only the
     * gesture in progress; clearDragFrames resets them.
     */
    private MouseHandler mouseHandler;
    /**
     * Also registered as an element listener in the constructor, so it hears every selection,
     * addition and removal.
     */
    private ElementPopupMenu elementPopupMenu;
    private LayoutPopupMenu layoutPopupMenu;
    private LayoutActions layoutActions;
    private Vector elementListeners;
    private Vector scaleListeners;
    /**
     * Set by setElementToolSelected; when true and exactly one element is selected, that element
     * is lifted to the drag layer.
     */
    private boolean elementToolSelected;
    private Ruler ruler;
    private Clipboard clipboard;
    /**
     * The last size componentResized saw, or the value given to setComponentSize. It stays null
     * until one of them runs, and componentResized zooms only once it has a previous size to
     * compare with.
     */
    private Dimension componentSize;
    /**
     * True by default. While true, componentResized zooms with the window and setScale leaves
     * element envelopes alone, so elements grow on screen. While false, setScale scales every
     * element by the old scale over the new one, so its pixel size stays the same.
     */
    private boolean stretchContents;
    /**
     * Width and height handed to PagePrinter by print: 600 by 600 until setPrintSize copies new
     * values into this same array.
     */
    private int[] printSize;
    private double scaleLowLimit;
    private double scaleHighLimit;
    private Vector rulersVisibilityListeners;
    /**
     * The last batch of removed elements, kept for undoRemoveElements. Each removal method clears
     * it before adding its own elements, so only the most recent batch can be restored.
     */
    private LinkedList removedElements;
    /**
     * Activated once by the constructor so the mouse handler can later switch to it by name when a
     * resize starts.
     */
    private ElementResizeTool elementResizeTool;
    /**
     * Maps each top-level Element to its Swing component. Insertion order is kept, and it sets the
     * order of revalidateElements, findNeighbor and rectangle selection. Group members leave this
     * map when a group absorbs them and come back on ungroup.
     */
    private LinkedHashMap layoutElements;
    /**
     * Static map from element class name to handler, shared by every PageLayout.
     * createLayoutElement fills it the first time a class is seen, with a handler built for the
     * PageLayout that met that class first.
     */
    private static HashMap elementHandlers;
    /**
     * Used by computePopupLocation to keep popup menus on screen.
     */
    static final Dimension SCREEN_SIZE = Toolkit.getDefaultToolkit().getScreenSize();
    /**
     * The default scale limits, the nudge step, the drag frame border and the width of the resize
     * handle band.
     */
    static final double MIN_SCALE = 0.05d;
    static final double MAX_SCALE = 5.0d;
    static final int NUDGE_STEP = 3;
    static final int FRAME_BORDER = 3;
    static final int HANDLE_MARGIN = 6;
    /**
     * Lower bound for each margin from computeViewSize, so the page keeps at least 50 pixels of
     * space around it even when the viewport is smaller than the page.
     */
    static final Dimension MIN_VIEW_SIZE = new Dimension(50, 50);
    static final Cursor NW_RESIZE_CURSOR = new Cursor(Cursor.NW_RESIZE_CURSOR);
    static final Cursor NE_RESIZE_CURSOR = new Cursor(Cursor.NE_RESIZE_CURSOR);
    static final Cursor N_RESIZE_CURSOR = new Cursor(Cursor.N_RESIZE_CURSOR);
    static final Cursor S_RESIZE_CURSOR = new Cursor(Cursor.S_RESIZE_CURSOR);
    static final Cursor SW_RESIZE_CURSOR = new Cursor(Cursor.SW_RESIZE_CURSOR);
    static final Cursor SE_RESIZE_CURSOR = new Cursor(Cursor.SE_RESIZE_CURSOR);
    static final Cursor E_RESIZE_CURSOR = new Cursor(Cursor.E_RESIZE_CURSOR);
    static final Cursor W_RESIZE_CURSOR = new Cursor(Cursor.W_RESIZE_CURSOR);
    static final Cursor MOVE_CURSOR = new Cursor(Cursor.MOVE_CURSOR);
    static final Cursor HAND_CURSOR = new Cursor(Cursor.HAND_CURSOR);
    static final Cursor DEFAULT_CURSOR = new Cursor(Cursor.DEFAULT_CURSOR);
    /**
     * Command words for nudge, align, distribute and makeSame. nudge and computeAlignedPosition
     * compare against literals with the same text, so these values and those literals must stay
     * equal.
     */
    public static final String UP = "Up";
    public static final String DOWN = "Down";
    public static final String LEFT = "Left";
    public static final String RIGHT = "Right";
    public static final String TOP = "Top";
    public static final String BOTTOM = "Bottom";
    public static final String CENTER = "Center";
    public static final String VERTICAL_CENTER = "Vertical_center";
    public static final String VERTICALLY = "Vertically";
    public static final String HORIZONTALLY = "Horizontally";
    public static final String SIZE = "Size";
    public static final String WIDTH = "Width";
    public static final String HEIGHT = "Height";
    private Vector layoutActionListeners;
    /**
     * The one listener attachPageListener keeps on the current page; it sends size and orientation
     * changes on to onPageChanged.
     */
    private PageListener pageListener;
    // While non-zero, most loops run their body once before testing their condition.
    public static int branchCounter;

    /**
     * Starts from a fresh default LayoutTemplate.
     */
    public PageLayout() {
        this(new LayoutTemplate());
    }

    /**
     * Builds the view in an order that later steps depend on: model, layers, rulers and page pane
     * first, then the template, tools, viewport and snap settings.
     */
    public PageLayout(LayoutTemplate template) {
        super();
        int i = branchCounter;
        this.debug = false;
        this.layoutMargin = new Dimension(50, 50);
        this.toolsByName = new HashMap(5);
        this.cachedPreferredSize = new Dimension();
        this.horizontalRuler = null;
        this.verticalRuler = null;
        this.template = null;
        this.selectedTool = null;
        this.layoutPane = null;
        this.layers = null;
        this.scale = 1.0d;
        this.unitScale = 1.0d;
        this.elementPopupMenu = null;
        this.layoutPopupMenu = null;
        this.elementListeners = new Vector(5);
        this.scaleListeners = new Vector(5);
        this.elementToolSelected = false;
        // getClipboard hands out this private Clipboard rather than the system clipboard unless
        // setClipboard replaces it.
        this.clipboard = new Clipboard("layout clipboard");
        this.stretchContents = true;
        this.printSize = new int[]{600, 600};
        this.scaleLowLimit = MIN_SCALE;
        this.scaleHighLimit = MAX_SCALE;
        this.rulersVisibilityListeners = new Vector(5);
        this.removedElements = new LinkedList();
        this.layoutElements = new LinkedHashMap();
        this.layoutActionListeners = new Vector(5);
        // Created before setTemplate, which sets the page extent on it.
        this.baseLayout = new BeanLayout();
        this.template = template;
        this.layers = new JLayeredPane();
        this.layers.setLayout(null);
        this.layoutActions = new LayoutActions(this);
        // The rulers must exist before setTemplate, because setTemplate reaches setPreferredSize
        // through updateLayoutSize, and that also sets the rulers' preferred sizes.
        this.horizontalRuler = new HorizontalRuler(this);
        this.verticalRuler = new VerticalRuler(this);
        this.mouseHandler = new MouseHandler(this);
        this.elementPopupMenu = new ElementPopupMenu(this);
        addElementListener(this.elementPopupMenu);
        // The page pane must exist before setTemplate, whose updateLayoutSize sizes and places it.
        // Added without a layer, it sits in the default layer, below the palette and drag layers.
        this.layoutPane = new LayoutPane(this);
        this.layers.add(this.layoutPane);
        setTemplate(template);
        // Read after setTemplate, so it holds the page in pixels at scale 1. Page plus two margins
        // plus 10 then sizes the tools: a 612-pixel-wide page with 50-pixel margins gives a width
        // of 722.
        Dimension layoutPaneSize = this.layoutPane.getLayoutSize();
        this.elementResizeTool = new ElementResizeTool(this);
        this.elementResizeTool.setBounds(0, 0, (layoutPaneSize.width + (2 * this.layoutMargin.width)) + 10, (layoutPaneSize.height + (2 * this.layoutMargin.height)) + 10);
        // Activating the resize tool once adds it to the layers and to toolsByName. Selecting
        // LayoutSelect right after leaves the select tool active.
        setSelectedTool(this.elementResizeTool);
        LayoutSelect layoutSelect = new LayoutSelect(this);
        layoutSelect.setBounds(0, 0, (layoutPaneSize.width + (2 * this.layoutMargin.width)) + 10, (layoutPaneSize.height + (2 * this.layoutMargin.height)) + 10);
        setSelectedTool(layoutSelect);
        // The rulers become the column and row headers, so they scroll with the page.
        setViewportView(this.layers);
        getViewport().setBackground(Color.white);
        setColumnHeaderView(this.horizontalRuler);
        setRowHeaderView(this.verticalRuler);
        // Keeps elements and tools fitted when the scroll pane is resized.
        addComponentListener(new LayoutResizeListener());
        attachPageListener();
        setPreferredSize(new Dimension((layoutPaneSize.width + (2 * this.layoutMargin.width)) + 10, (layoutPaneSize.height + (2 * this.layoutMargin.height)) + 10));
        // Snap defaults: a grid spacing of 0.25, which LayoutPane converts from the page's unit
        // when it draws dots, and a ruler division of 0.125, with grid, margin and ruler snaps all
        // shown.
        this.snapEnvironment = new GraphicSnapEnvironment(this);
        this.snapEnvironment.gridSnap.setVisible(true);
        this.snapEnvironment.gridSnap.setHorizontalSpacing(0.25d);
        this.snapEnvironment.gridSnap.setVerticalSpacing(0.25d);
        this.snapEnvironment.marginSnap.setVisible(true);
        this.snapEnvironment.rulerSnap.setSmallestDivision(0.125d);
        this.snapEnvironment.rulerSnap.setVisible(true);
        if (Action.branchFlag) {
            branchCounter = i + 1;
        }
    }

    public ElementPopupMenu getElementPopupMenu() {
        return this.elementPopupMenu;
    }

    /**
     * Zooms with the window when stretchContents is on. Width and height must both change by more
     * than 2 pixels, so a change along one axis keeps the scale. The larger ratio is applied:
     * growing from 800 by 600 to 1000 by 700 gives ratios 1.25 and about 1.17, so the scale is
     * multiplied by 1.25 and then clamped by setScale. The new size is stored in every case for
     * the next comparison.
     */
    public void componentResized(ComponentEvent e) {
        Component c = (Component) e.getSource();
        Dimension d = c.getSize();
        if (this.componentSize != null && this.stretchContents) {
            int changeX = Math.abs(d.width - this.componentSize.width);
            int changeY = Math.abs(d.height - this.componentSize.height);
            if (changeX > 2 && changeY > 2) {
                double ratioX = (double) d.width / this.componentSize.width;
                double ratioY = (double) d.height / this.componentSize.height;
                double ratio = ratioX > ratioY ? ratioX : ratioY;
                setScale(getScale() * ratio);
            }
        }
        this.componentSize = new Dimension(d);
    }

    public void componentMoved(ComponentEvent e) {
    }

    public void componentHidden(ComponentEvent e) {
    }

    public void componentShown(ComponentEvent e) {
    }

    /**
     * Sets the baseline componentResized compares against; null is ignored, and a copy is kept.
     */
    public void setComponentSize(Dimension size) {
        if (size != null) {
            this.componentSize = new Dimension(size);
        }
    }

    public Dimension getComponentSize() {
        return this.componentSize;
    }

    public void setStretchContents(boolean b) {
        this.stretchContents = b;
    }

    public boolean isStretchContents() {
        return this.stretchContents;
    }

    /**
     * The flag lives on the page; onPageChanged reads it to decide whether a page size change
     * rescales elements.
     */
    public void setScaleElements(boolean b) {
        this.template.getPage().setScaleElements(b);
    }

    public boolean isScaleElements() {
        return this.template.getPage().isScaleElements();
    }

    /**
     * Looks up the key in the bundle that RESOURCE_BUNDLE also names.
     */
    public static String getResourceText(String key) {
        return Resource.getBundleText("com.esri.mo2.res.Lyt", key);
    }

    /**
     * Creates the shared map on first use; a second handler for the same class name replaces the
     * first.
     */
    public static void setElementHandler(String className, ElementHandler handler) {
        if (elementHandlers == null) {
            elementHandlers = new HashMap();
        }
        elementHandlers.put(className, handler);
    }

    /**
     * Returns null until a handler exists for that class name.
     */
    public static ElementHandler getElementHandler(String className) {
        if (elementHandlers != null) {
            return (ElementHandler) elementHandlers.get(className);
        }
        return null;
    }

    /**
     * A null template is ignored. updateLayoutSize runs first, so the page pane and preferred size
     * take the new page. The extent then becomes the page rectangle in points, and the page
     * listener moves to the new page. Elements are not rescaled here; that happens only through
     * setPage and page events.
     */
    public void setTemplate(LayoutTemplate t) {
        if (t != null) {
            this.template = t;
            updateLayoutSize();
            double newWidth = t.getPage().getWidthInUnit(Page.POINTS);
            double newHeight = t.getPage().getHeightInUnit(Page.POINTS);
            setExtent(new Envelope(0.0d, 0.0d, newWidth, newHeight));
            attachPageListener();
        }
    }

    public LayoutTemplate getTemplate() {
        return this.template;
    }

    /**
     * Sets the name, and the envelope only when the element has none, then adds the element at
     * z-order 0 through addElement(Element). With selectFlag, the selection becomes this element
     * alone, since setSelectedElement clears the previous one.
     */
    public SelectionSet addElement(Element element, String name, boolean selectFlag, Envelope envelope) {
        if (this.debug) {
            System.err.println("PageLayout.addElement(1, 2, 3, 4)....");
        }
        if (name != null) {
            element.setName(name);
        }
        // as in the base layout, the envelope given places an element that has none of its own
        if (element.getEnvelope() == null) {
            element.setEnvelope(envelope);
        }
        SelectionSet selectionSet = addElement(element);
        if (this.debug) {
            System.err.println(new StringBuffer().append("PageLayout.addElement(1, 2, 3, 4)....end ").append(element.getClass().getName()).toString());
        }
        if (selectFlag) {
            setSelectedElement(element);
        }
        return selectionSet;
    }

    /**
     * Looks up by DataID in the model, which holds only top-level elements; a group's members
     * leave it when the group absorbs them.
     */
    public Element getElement(DataID id) {
        return this.baseLayout.getElement(id);
    }

    public boolean isElementToolSelected() {
        return this.elementToolSelected;
    }

    /**
     * Records the flag and decides where the selection lives. With the flag on and exactly one
     * element selected, that element goes to the front of the drag layer and the current tool is
     * set to position 2 there. In every other case the selection returns to PALETTE_LAYER at each
     * component's stored position.
     */
    public void setElementToolSelected(boolean state) {
        int i = branchCounter;
        this.elementToolSelected = state;
        if (this.elementToolSelected) {
            if (this.baseLayout.getSelectedElementCount() == 1) {
                setSelectionLayer(true);
                this.layers.setPosition(this.selectedTool, 2);
                if (i == 0) {
                    return;
                }
            }
        }
        setSelectionLayer(false);
    }

    public LayoutTool getSelectedTool() {
        return this.selectedTool;
    }

    /**
     * Uses the registered tool of that name, or makes one with createTool; activateTool then
     * registers the new one. A name createTool does not know gives null, which refreshes the view
     * and lifts a single selected element to the drag layer without firing an event.
     */
    public void setSelectedTool(String toolName) {
        if (toolName != null) {
            LayoutTool t = (LayoutTool) this.toolsByName.get(toolName);
            if (t == null) {
                t = createTool(toolName);
            }
            setSelectedTool(t);
        }
    }

    /**
     * Finds only tools already registered; unlike setSelectedTool(String), it never creates one.
     */
    public LayoutTool getLayoutTool(String toolName) {
        LayoutTool t = null;
        if (toolName != null) {
            t = (LayoutTool) this.toolsByName.get(toolName);
        }
        return t;
    }

    /**
     * Activating the tool that is already current only refreshes and fires, so listeners hear a
     * LayoutActionEvent with the tool's name on every call with a non-null tool. With
     * branchCounter at zero, activateTool leaves the selection in the palette layer.
     */
    public void setSelectedTool(LayoutTool t) {
        int i = branchCounter;
        if (t != null) {
            if (t != this.selectedTool) {
                activateTool(t);
                if (i != 0) {
                    setSelectionLayer(true);
                }
            }
        } else {
            setSelectionLayer(true);
        }
        refresh();
        if (t != null) {
            ActionEvent ae = new ActionEvent(t, 0, t.getToolName());
            fireLayoutActionEvent(new LayoutActionEvent(ae, t.getToolName()));
        }
    }

    /**
     * Turns off the current tool, registers a tool with a new name in the drag layer sized to the
     * scroll pane, then searches the drag layer for the tool with that name. Because the match is
     * by name, a fresh instance whose name is already registered activates the registered tool,
     * not the argument. The found tool moves to the back of the drag layer, so drag frames placed
     * at position 0 stay in front of it and get the mouse first.
     */
    private void activateTool(LayoutTool t) {
        if (this.selectedTool != null) {
            this.selectedTool.setVisible(false);
            this.selectedTool.setEnabled(false);
            this.selectedTool.setSelected(false);
        }
        this.selectedTool = t;
        if (this.toolsByName.get(t.getToolName()) == null) {
            this.layers.setLayer(t, JLayeredPane.DRAG_LAYER.intValue());
            // Before the scroll pane has a size, the bounds are left alone; resizeComponents at
            // the end sets them anyway.
            if (getSize().width > 0 && getSize().height > 0) {
                t.setBounds(0, 0, getSize().width, getSize().height);
            }
            this.layers.add(t);
            this.toolsByName.put(t.getToolName(), t);
        }
        int layer = JLayeredPane.DRAG_LAYER;
        LayoutTool dragElement = null;
        Component[] compos = this.layers.getComponentsInLayer(layer);
        for (int i = 0; i < compos.length; i++) {
            int i2 = branchCounter;
            if (compos[i] instanceof LayoutTool) {
                dragElement = (LayoutTool) compos[i];
                if (dragElement.getToolName().equals(t.getToolName())) {
                    this.layers.setLayer(dragElement, JLayeredPane.DRAG_LAYER.intValue());
                    // compos.length - 1 is the last position in the layer, which is the back.
                    this.layers.setPosition(dragElement, compos.length - 1);
                    dragElement.setVisible(true);
                    dragElement.setEnabled(true);
                    dragElement.setSelected(true);
                    this.selectedTool = dragElement;
                    if (i2 == 0) {
                        break;
                    }
                }
            }
        }
        // After the switch, the cursor, the selection's layer, the page size, the element bounds
        // and the tool bounds are refreshed in that order.
        updateCursor();
        setSelectionLayer(false);
        updateLayoutSize();
        revalidateElements();
        resizeComponents();
    }

    /**
     * Clears the dominant flag on every selected element, marks le dominant and shows its frame.
     * le must not be null, because it is used without a check; addSelectedElement relies on the
     * element already having a component.
     */
    private void makeDominant(LayoutElement le) {
        int i = branchCounter;
        if (this.baseLayout.getSelectedElementCount() > 0) {
            if (this.debug) {
                System.out.println(new StringBuffer().append("PageLayout.addSelectedLayoutElement() ").append(this.baseLayout.getSelectedElementCount()).toString());
            }
            com.esri.mo2.data.feat.Cursor elements = this.baseLayout.getSelectedElements();
            boolean first = i != 0;
            while (first || elements.hasMore()) {
                first = false;
                Element selectedElement = (Element) elements.next();
                if (this.debug) {
                    System.out.println(new StringBuffer().append("PageLayout.addSelectedLayoutElement() ").append(selectedElement == null).toString());
                }
                selectedElement.setDominant(false);
            }
        }
        le.setDominant(true);
        showDragFrame(le);
        validate();
        repaint();
    }

    /**
     * clearDragFrames hides the old frames and empties the model selection first, so the element
     * ends up as the only selected one and is dominant.
     */
    public void setSelectedElement(Element element) {
        clearDragFrames();
        addSelectedElement(element);
    }

    /**
     * Removes the components, then the model entry and the map entry, then picks a new dominant
     * among what is still selected. A null component is refused with IllegalArgumentException
     * before anything changes.
     */
    private void removeLayoutElement(LayoutElement le) {
        if (le == null) {
            throw new IllegalArgumentException();
        }
        removeFromLayout(le);
        this.baseLayout.removeElement(le.getElement());
        this.layoutElements.remove(le.getElement());
        updateDominant();
        validate();
        repaint();
    }

    /**
     * The selected elements are copied into an array while their components and map entries go.
     * Only then does a second loop remove them from the model, so the selection is not changed
     * while its cursor is being read. The batch also replaces removedElements for undo, and the
     * removed event carries the same array after the repaint.
     */
    public void removeSelectedElements() {
        int i = branchCounter;
        if (this.baseLayout.getSelectedElementCount() > 0) {
            Element[] eles;
            this.removedElements.clear();
            synchronized (this.baseLayout.getSelectedElements()) {
                int i2 = 0;
                com.esri.mo2.data.feat.Cursor elements = this.baseLayout.getSelectedElements();
                eles = new Element[this.baseLayout.getSelectedElementCount()];
                boolean first = i != 0;
                while (first || elements.hasMore()) {
                    first = false;
                    Element ele = (Element) elements.next();
                    this.removedElements.add(ele);
                    removeFromLayout(getLayoutElement(ele));
                    eles[i2] = ele;
                    this.layoutElements.remove(ele);
                    i2++;
                }
                first = i != 0;
                for (int i3 = 0; first || i3 < eles.length; i3++) {
                    first = false;
                    this.baseLayout.removeElement(eles[i3]);
                }
            }
            this.baseLayout.clearSelection();
            validate();
            repaint();
            fireElementRemovedEvent(new ElementEvent(this, eles));
        }
    }

    /**
     * Selecting everything first turns the whole page into one undo batch.
     */
    public void removeAllElements() {
        selectAllElements();
        removeSelectedElements();
    }

    /**
     * Re-adds each removed element with its own name and envelope at z-order 0, asking for
     * selection each time. Each such add replaces the selection, so only the last restored element
     * is selected afterwards. The batch is emptied at the end, so a second call does nothing.
     */
    public void undoRemoveElements() {
        boolean first = branchCounter != 0;
        for (int i2 = 0; first || i2 < this.removedElements.size(); i2++) {
            first = false;
            Element element = (Element) this.removedElements.get(i2);
            addElement(element, element.getName(), true, element.getEnvelope());
        }
        this.removedElements.clear();
    }

    /**
     * Scans the selection linearly and compares DataIDs with equals. Returns null when nothing
     * matches or the cursor is null.
     */
    public Element getSelectedElement(DataID id) {
        com.esri.mo2.data.feat.Cursor cursor = this.baseLayout.getSelectedElements();
        if (cursor != null) {
            while (cursor.hasMore()) {
                Element ele = (Element) cursor.next();
                if (ele.getDataID().equals(id)) {
                    return ele;
                }
            }
        }
        return null;
    }

    public com.esri.mo2.data.feat.Cursor getSelectedElements() {
        return this.baseLayout.getSelectedElements();
    }

    public int getSelectedElementCount() {
        return this.baseLayout.getSelectedElementCount();
    }

    public void clearSelection() {
        this.baseLayout.clearSelection();
    }

    public com.esri.mo2.data.feat.Cursor getElements() {
        return this.baseLayout.getElements();
    }

    public int getElementCount() {
        return this.baseLayout.getElementCount();
    }

    /**
     * Invalidates the element itself, then lets its component, if it has one, recompute its
     * on-screen state.
     */
    public void invalidate(Element element) {
        element.invalidate();
        LayoutElement le = getLayoutElement(element);
        if (le != null) {
            le.validateElement();
        }
    }

    /**
     * Both work on the model only; reorderLayers overwrites z-order from the layer stacking the
     * next time components are restacked.
     */
    public int findZOrder(Element element) {
        return this.baseLayout.findZOrder(element);
    }

    public void setZOrder(Element element, int zOrder) {
        this.baseLayout.setZOrder(element, zOrder);
    }

    /**
     * Returns the cached object itself, not a copy.
     */
    public Dimension getPreferredSize() {
        return this.cachedPreferredSize;
    }

    /**
     * The same size goes to layers and to both rulers, so scrolling and ruler lengths cover the
     * page plus its margins.
     */
    public void setPreferredSize(Dimension size) {
        this.cachedPreferredSize.width = size.width;
        this.cachedPreferredSize.height = size.height;
        this.layers.setPreferredSize(size);
        this.horizontalRuler.setPreferredSize(size);
        this.verticalRuler.setPreferredSize(size);
    }

    public double getScaleLowLimit() {
        return this.scaleLowLimit;
    }

    /**
     * Accepted only when positive and below the current high limit; other values are ignored
     * without notice. The current scale is not re-clamped until the next setScale.
     */
    public void setScaleLowLimit(double lowLimit) {
        if (lowLimit > 0.0d && lowLimit < getScaleHighLimit()) {
            this.scaleLowLimit = lowLimit;
        }
    }

    public double getScaleHighLimit() {
        return this.scaleHighLimit;
    }

    /**
     * Accepted only when positive and above the low limit; otherwise ignored.
     */
    public void setScaleHighLimit(double highLimit) {
        if (highLimit > 0.0d && highLimit > getScaleLowLimit()) {
            this.scaleHighLimit = highLimit;
        }
    }

    public double getScale() {
        return this.scale;
    }

    /**
     * Clamps to the limits first: asking for 8 with a high limit of 5 gives 5, a relative factor
     * of 5 and a reciprocal of 0.2. The field is written before updateLayoutSize, which reads it
     * to size the page, and new margins centre the page in the viewport. With stretchContents off,
     * every element is multiplied by the reciprocal, so a 100-point element at scale 1 becomes 20
     * points at scale 5 and stays 100 pixels wide. Scale listeners hear the clamped value.
     */
    public void setScale(double newScale) {
        if (newScale < getScaleLowLimit()) {
            newScale = getScaleLowLimit();
        }
        if (newScale > getScaleHighLimit()) {
            newScale = getScaleHighLimit();
        }
        double relative = newScale / this.scale;
        double reciprocal = this.scale / newScale;
        if (this.debug) {
            System.out.println(new StringBuffer().append("original scale=").append(this.scale).append(" new scale=").append(newScale).append(" scaleRatio=").append(relative).toString());
        }
        this.scale = newScale;
        this.layoutMargin = computeViewSize(newScale, newScale);
        updateLayoutSize();
        if (!this.stretchContents) {
            resizeAllElements(reciprocal, reciprocal);
        }
        revalidateElements();
        resizeComponents();
        refresh();
        fireScaleEvent(new ScaleEvent(this, newScale));
    }

    /**
     * Applies one pair of factors to every element in the model, selected or not.
     */
    private void resizeAllElements(double xRatio, double yRatio) {
        com.esri.mo2.data.feat.Cursor cursor = this.baseLayout.getElements();
        boolean first = branchCounter != 0;
        while (first || cursor.hasMore()) {
            first = false;
            ((Element) cursor.next()).resizeElement(xRatio, yRatio);
        }
    }

    /**
     * Reads the ruler snap's visibility, which setRulersVisible keeps equal to the headers'
     * visibility.
     */
    public boolean isRulersVisible() {
        return getGraphicSnapenvironment().rulerSnap.isVisible();
    }

    /**
     * Compares with the column header only. When the state changes, both headers and the ruler
     * snap switch together and one event is fired.
     */
    public void setRulersVisible(boolean rulersVisible) {
        if (rulersVisible != getColumnHeader().isVisible()) {
            getColumnHeader().setVisible(rulersVisible);
            getRowHeader().setVisible(rulersVisible);
            getGraphicSnapenvironment().rulerSnap.setVisible(rulersVisible);
            fireRulersVisibilityEvent(new RulersVisibilityEvent(this, rulersVisible));
        }
    }

    /**
     * Validates, then repaints the rulers, the viewport and the scroll pane.
     */
    public void refresh() {
        validate();
        this.horizontalRuler.repaint();
        this.verticalRuler.repaint();
        getViewport().repaint();
        repaint();
    }

    public void addElementListener(ElementListener el) {
        this.elementListeners.add(el);
    }

    public void removeElementListener(ElementListener el) {
        this.elementListeners.remove(el);
    }

    public void addRulersVisibilityListener(RulersVisibilityListener rl) {
        this.rulersVisibilityListeners.add(rl);
    }

    public void removeRulersVisibilityListener(RulersVisibilityListener rl) {
        this.rulersVisibilityListeners.remove(rl);
    }

    public void addScaleListener(ScaleListener sl) {
        this.scaleListeners.add(sl);
    }

    public void removeScaleListener(ScaleListener sl) {
        this.scaleListeners.remove(sl);
    }

    /**
     * With no elements nothing is printed. Otherwise a new thread runs PagePrinter with this
     * layout and the printSize array, so printing happens off the calling thread.
     */
    public void print() {
        if (getElementCount() == 0) {
            if (!this.debug) {
                return;
            }
            System.out.println("No map element has been loaded.");
            if (branchCounter == 0) {
                return;
            }
        }
        new Thread(new PagePrinter(this, this.printSize)).start();
    }

    /**
     * A null position is ignored.
     */
    public void setLayoutViewPosition(Point viewPosition) {
        if (viewPosition != null) {
            getViewport().setViewPosition(viewPosition);
        }
    }

    public Point getLayoutViewPosition() {
        return getViewport().getViewPosition();
    }

    /**
     * The live margin object; changing its fields directly bypasses updateLayoutSize.
     */
    public Dimension getLayoutMargin() {
        return this.layoutMargin;
    }

    public void setLayoutMargin(Dimension margin) {
        setLayoutMargin(margin.width, margin.height);
    }

    /**
     * Both margins must be positive; otherwise IllegalArgumentException is thrown and nothing
     * changes. The values are written into the existing Dimension, then the page, element and view
     * sizes are refreshed. The next setScale replaces them with computeViewSize's result.
     */
    public void setLayoutMargin(int margin_x, int margin_y) {
        if (margin_x > 0 && margin_y > 0) {
            this.layoutMargin.width = margin_x;
            this.layoutMargin.height = margin_y;
            updateLayoutSize();
            revalidateElements();
            refresh();
            return;
        }
        throw new IllegalArgumentException("The Layout margins must be greater than 0!");
    }

    public void setLayoutPopupMenu(LayoutPopupMenu menu) {
        this.layoutPopupMenu = menu;
    }

    /**
     * Created on first request. updateComponentTreeUI runs on every call, so the menu picks up any
     * look-and-feel change made since.
     */
    public LayoutPopupMenu getLayoutPopupMenu() {
        if (this.layoutPopupMenu == null) {
            this.layoutPopupMenu = new LayoutPopupMenu(this);
        }
        SwingUtilities.updateComponentTreeUI(this.layoutPopupMenu);
        return this.layoutPopupMenu;
    }

    public LayoutActions getLayoutActions() {
        return this.layoutActions;
    }

    /**
     * A null argument keeps the current actions.
     */
    public void setLayoutActions(LayoutActions layoutActions) {
        if (layoutActions != null) {
            this.layoutActions = layoutActions;
        }
    }

    public Dimension getLayoutPaneSize() {
        return this.layoutPane.getLayoutSize();
    }

    public Point getLayoutPaneLocation() {
        return this.layoutPane.getLocation();
    }

    /**
     * isToLayout aligns to the page edges in pixels; otherwise the edges come from the dominant
     * selected element. which takes LEFT, RIGHT, TOP, BOTTOM, CENTER or VERTICAL_CENTER.
     */
    public void align(String which, boolean isToLayout) {
        if (isToLayout) {
            alignToLayout(which);
            if (branchCounter == 0) {
                return;
            }
        }
        alignToDominant(which);
    }

    /**
     * Any value other than HORIZONTALLY distributes vertically.
     */
    public void distribute(String dir) {
        if (dir.equals(HORIZONTALLY)) {
            distributeHorizontally();
            if (branchCounter == 0) {
                return;
            }
        }
        distributeVertically();
    }

    /**
     * SIZE, WIDTH and HEIGHT map to modes 0, 1 and 2 of resizeSelectedTo, all against the dominant
     * element's size from getReferenceSize; other strings do nothing.
     */
    public void makeSame(String s) {
        int i = branchCounter;
        if (s.equals(SIZE)) {
            resizeSelectedTo(getReferenceSize(), 0);
            if (i == 0) {
                return;
            }
        }
        if (s.equals(WIDTH)) {
            resizeSelectedTo(getReferenceSize(), 1);
            if (i == 0) {
                return;
            }
        }
        if (s.equals(HEIGHT)) {
            resizeSelectedTo(getReferenceSize(), 2);
        }
    }

    /**
     * Moves every selected element by NUDGE_STEP in one of four directions through Element.move,
     * then lets each component follow. An unknown direction returns before anything moves.
     */
    public void nudge(String direction) {
        int i = branchCounter;
        int sx = 0;
        int sy = 0;
        directionChosen: {
            if (direction.equals("Left")) {
                sx = -NUDGE_STEP;
                sy = 0;
                if (i == 0) {
                    break directionChosen;
                }
            }
            if (direction.equals("Right")) {
                sx = NUDGE_STEP;
                sy = 0;
                if (i == 0) {
                    break directionChosen;
                }
            }
            if (direction.equals("Up")) {
                sx = 0;
                sy = -NUDGE_STEP;
                if (i == 0) {
                    break directionChosen;
                }
            }
            if (!direction.equals("Down")) {
                return;
            }
            sx = 0;
            sy = NUDGE_STEP;
            if (i != 0) {
                return;
            }
        }
        // Each selected element must have a component, since validateElement is called on it
        // directly.
        com.esri.mo2.data.feat.Cursor elements = this.baseLayout.getSelectedElements();
        if (elements != null) {
            boolean first = i != 0;
            while (first || elements.hasMore()) {
                first = false;
                Element element = (Element) elements.next();
                element.move(sx, sy);
                getLayoutElement(element).validateElement();
            }
        }
        repaint();
    }

    /**
     * Only a group backed by a GroupLayoutElement is handled; anything else is ignored. Each
     * member goes back into the model and layoutElements with its existing component and joins the
     * selection, so all members end up selected and the last is dominant. The group's own
     * components, map entry and model entry then go, and z-order is renumbered from the layers.
     */
    public void ungroup(GroupElement gele) {
        LayoutElement lele = getLayoutElement(gele);
        if (lele instanceof GroupLayoutElement) {
            GroupLayoutElement gl = (GroupLayoutElement) lele;
            boolean first = branchCounter != 0;
            for (int i = 0; first || i < gl.getGroupSize(); i++) {
                first = false;
                Element e = gl.getElement(i);
                LayoutElement le = gl.getLayoutElement(e);
                this.baseLayout.addElement(e);
                if (this.debug) {
                    System.out.println(new StringBuffer().append("PageLayout.ungroup() i=").append(i).append(" ").append(le.getElement().getClass().getName()).toString());
                }
                this.layoutElements.put(e, le);
                addSelectedElement(e);
            }
            removeLayers(lele);
            this.layoutElements.remove(gele);
            this.baseLayout.removeSingleElement(gele);
            reorderLayers();
        }
    }

    /**
     * Needs at least two elements; otherwise returns null. The model builds the group, the
     * selection is cleared, and the group component is placed over the union of the members'
     * bounds, decorations included. Placing it also absorbs the members and restacks the group at
     * the front.
     */
    public GroupElement group(Element[] eles) {
        GroupElement groupElement = null;
        if (eles != null && eles.length > 1) {
            GroupElement gel = this.baseLayout.group(eles);
            clearDragFrames();
            registerLayoutElement(createLayoutElement(gel), "group element", unionBounds(eles));
            groupElement = gel;
        }
        return groupElement;
    }

    /**
     * Adds each element to the selection one at a time, firing a selection event per element; the
     * last one ends up dominant.
     */
    public synchronized void selectAllElements() {
        com.esri.mo2.data.feat.Cursor elements = getElements();
        boolean first = branchCounter != 0;
        while (first || elements.hasMore()) {
            first = false;
            addSelectedElement((Element) elements.next());
        }
    }

    /**
     * Does nothing when nothing is selected. Otherwise returns the selection to the palette layer,
     * hides frames, empties the selection and fires a selection event with an empty array.
     */
    public void clearSelectedElements() {
        if (this.baseLayout.getSelectedElementCount() > 0) {
            setElementToolSelected(false);
            clearDragFrames();
            fireElementSelectedEvent(new ElementEvent(this, new Element[0]));
        }
    }

    public Clipboard getClipboard() {
        return this.clipboard;
    }

    public void setClipboard(Clipboard clipboard) {
        this.clipboard = clipboard;
    }

    public GraphicSnapEnvironment getGraphicSnapenvironment() {
        return this.snapEnvironment;
    }

    /**
     * A null service is ignored; the service is static and shared by every instance.
     */
    public void setPrintService(PrintService pservice) {
        if (pservice == null) {
            return;
        }
        printService = pservice;
    }

    /**
     * Picks the default service once and uses its first media size name. The page's printer
     * margins are set from that medium's printable area, read in MediaPrintableArea.INCH, so the
     * margins are in inches. If the service reports no media sizes, the field goes back to null,
     * and the next call looks again. The field is static, so every PageLayout shares one service.
     */
    public PrintService getPrintService() {
        if (printService == null) {
            printService = PrintServiceLocator.getDefaultPrintService();
            if (printService != null) {
                String[] sizes = PrintServiceLocator.getMediaSizeNames(printService);
                if (sizes != null) {
                    String chosenMediaName = sizes[0];
                    Page page = getTemplate().getPage();
                    if (page == null) {
                        // With no page on the template, a default Page is installed through
                        // setPage, which also attaches the page listener to it.
                        page = new Page();
                        setPage(page);
                    }
                    MediaPrintableArea area = PrintServiceLocator.getMediaPrintableArea(printService, PrintServiceLocator.getMedia(printService, chosenMediaName));
                    page.setPrinterXMargin(area.getX(MediaPrintableArea.INCH));
                    page.setPrinterYMargin(area.getY(MediaPrintableArea.INCH));
                    page.setPrintableArea(area);
                    if (branchCounter != 0) {
                        printService = null;
                    }
                } else {
                    printService = null;
                }
            }
        }
        return printService;
    }

    /**
     * Selects in the model only; drag frames and dominance are not updated, unlike
     * select(Envelope).
     */
    public SelectionSet select(QueryFilter filter) {
        return this.baseLayout.select(filter);
    }

    public Identifiable getData(Comparable key) {
        return this.baseLayout.getData(key);
    }

    public com.esri.mo2.data.feat.Cursor getSelectedData(SelectionSet selectionSet) {
        return this.baseLayout.getSelectedData(selectionSet);
    }

    /**
     * Searches the model without touching the selection, unlike search(Envelope).
     */
    public com.esri.mo2.data.feat.Cursor search(QueryFilter filter) {
        return this.baseLayout.search(filter);
    }

    public Envelope getExtent() {
        return this.baseLayout.getExtent();
    }

    /**
     * Returns false and changes nothing for null.
     */
    public boolean setExtent(Envelope extent) {
        boolean z = false;
        if (extent != null) {
            this.baseLayout.setExtent(extent);
            z = true;
        }
        return z;
    }

    public Envelope getFullExtent() {
        return this.baseLayout.getFullExtent();
    }

    /**
     * A null page is ignored. The listener moves to the new page before onPageChanged runs, so
     * later events from that page arrive here. onPageChanged then resizes the view and, if
     * scaleElements is on, rescales the elements.
     */
    public void setPage(Page page) {
        if (page != null) {
            getTemplate().setPage(page);
            attachPageListener();
            onPageChanged();
        }
    }

    public Page getPage() {
        return getTemplate().getPage();
    }

    /**
     * Listeners run in registration order on the calling thread.
     */
    protected void fireRulersVisibilityEvent(RulersVisibilityEvent e) {
        synchronized (this.scaleListeners) {
            boolean first = branchCounter != 0;
            for (int i = 0; first || i < this.rulersVisibilityListeners.size(); i++) {
                first = false;
                ((RulersVisibilityListener) this.rulersVisibilityListeners.elementAt(i)).rulersVisibilityChanged(e);
            }
        }
    }

    /**
     * Called with the clamped scale after the view has been resized, so listeners read a
     * consistent layout.
     */
    protected void fireScaleEvent(ScaleEvent e) {
        synchronized (this.scaleListeners) {
            boolean first = branchCounter != 0;
            for (int i = 0; first || i < this.scaleListeners.size(); i++) {
                first = false;
                ((ScaleListener) this.scaleListeners.elementAt(i)).scaleChanged(e);
            }
        }
    }

    /**
     * Listeners run in order while the vector's lock is held. The size is read again on each pass,
     * so a listener added from the same thread during dispatch is called in the same round.
     */
    protected void fireElementSelectedEvent(ElementEvent ee) {
        ElementListener el = null;
        synchronized (this.elementListeners) {
            for (int i = 0; i < this.elementListeners.size(); i++) {
                el = (ElementListener) this.elementListeners.elementAt(i);
                el.elementSelected(ee);
            }
        }
    }

    /**
     * Same dispatch as for selection; the event carries the removed elements.
     */
    protected void fireElementRemovedEvent(ElementEvent ee) {
        ElementListener el = null;
        synchronized (this.elementListeners) {
            for (int i = 0; i < this.elementListeners.size(); i++) {
                el = (ElementListener) this.elementListeners.elementAt(i);
                el.elementRemoved(ee);
            }
        }
    }

    /**
     * Same dispatch as for selection; the event carries the element just added.
     */
    protected void fireElementAddedEvent(ElementEvent ee) {
        ElementListener el = null;
        synchronized (this.elementListeners) {
            for (int i = 0; i < this.elementListeners.size(); i++) {
                el = (ElementListener) this.elementListeners.elementAt(i);
                el.elementAdded(ee);
            }
        }
    }

    /**
     * The live map; package code that changes it changes this layout's bookkeeping.
     */
    LinkedHashMap getLayoutElements() {
        return this.layoutElements;
    }

    /**
     * Returns null for a null element or for one with no component, which includes group members
     * while they are grouped.
     */
    LayoutElement getLayoutElement(Element ele) {
        LayoutElement lele = null;
        if (ele != null) {
            lele = (LayoutElement) this.layoutElements.get(ele);
        }
        return lele;
    }

    /**
     * Only a two-entry array is accepted, and its values are copied into the array print hands to
     * PagePrinter.
     */
    void setPrintSize(int[] s) {
        if (s != null && s.length == 2) {
            this.printSize[0] = s[0];
            this.printSize[1] = s[1];
        }
    }

    /**
     * Position within the component's own layer, with 0 at the front.
     */
    int getLayerPosition(LayoutElement le) {
        return this.layers.getPosition(le);
    }

    /**
     * Finds, among registered components, the one whose stored position is the nearest larger
     * number (further back) and the one with the nearest smaller number (further forward).
     * Positions must lie below the palette layer's count, and position 0 never counts as smaller
     * because below starts at 0. When nothing qualifies, le itself is returned. Example: stored
     * positions 1, 5 and 9, with le at 5 and twelve components, give 9 for above and 1 otherwise.
     */
    LayoutElement findNeighbor(LayoutElement le, boolean above) {
        int begin = le.getPosition();
        int end = getLayerComponentCount(JLayeredPane.PALETTE_LAYER.intValue());
        int below = 0;
        LayoutElement nextAbove = le;
        LayoutElement nextBelow = le;
        Iterator layoutIterator = this.layoutElements.values().iterator();
        boolean first = branchCounter != 0;
        while (first || layoutIterator.hasNext()) {
            first = false;
            LayoutElement element = (LayoutElement) layoutIterator.next();
            int position = element.getPosition();
            if (position > begin && position < end) {
                end = position;
                nextAbove = element;
            }
            if (position < begin && position > below) {
                below = position;
                nextBelow = element;
            }
        }
        return above ? nextAbove : nextBelow;
    }

    HorizontalRuler getHorizontalRuler() {
        return this.horizontalRuler;
    }

    VerticalRuler getVerticalRuler() {
        return this.verticalRuler;
    }

    Ruler getRuler() {
        return this.ruler;
    }

    void setRuler(Ruler ruler) {
        this.ruler = ruler;
    }

    /**
     * The rectangle is in layers coordinates. Every registered element whose drag frame lies
     * entirely inside it joins the selection, whether or not the frame is visible. updateDominant
     * then picks the dominant element by layer position, and one selection event lists every
     * selected element. Nothing is fired when no frame fits.
     */
    void selectElementsInRectangle(Rectangle pageRectangle) {
        int i = branchCounter;
        clearDragFrames();
        if (this.debug) {
            System.out.println("selection debug 1");
        }
        debugLayers();
        for (Object value : this.layoutElements.values()) {
            LayoutElement lele = (LayoutElement) value;
            Component frame = lele.getDragResizeFrame();
            if (frame == null) {
                continue;
            }
            Point p = frame.getLocation();
            Dimension dim = frame.getSize();
            if (pageRectangle.contains(new Rectangle(p, dim))) {
                this.baseLayout.addSelectedElement(lele.getElement());
                makeDominant(lele);
                showDragFrame(lele);
            }
        }
        if (this.debug) {
            System.out.println("selection debug 2");
        }
        debugLayers();
        if (this.baseLayout.getSelectedElementCount() > 0) {
            updateDominant();
            Element[] eles = new Element[this.baseLayout.getSelectedElementCount()];
            com.esri.mo2.data.feat.Cursor elements = this.baseLayout.getSelectedElements();
            int index = 0;
            boolean first = i != 0;
            while (first || elements.hasMore()) {
                first = false;
                Element ele = (Element) elements.next();
                eles[index] = ele;
                index++;
            }
            validate();
            repaint();
            fireElementSelectedEvent(new ElementEvent(this, eles));
        }
    }

    /**
     * Full refresh after anything that changes page size, margins or tools.
     */
    void refreshAll() {
        updateLayoutSize();
        revalidateElements();
        resizeComponents();
        refresh();
    }

    Component[] getLayerComponents(int layer) {
        return this.layers.getComponentsInLayer(layer);
    }

    int getLayerComponentCount(int layer) {
        return this.layers.getComponentCountInLayer(layer);
    }

    /**
     * Changes bounds in place. The first active snap that accepts x within the tolerance settles
     * x, and y is settled separately the same way, so the order of getAllGraphicSnaps sets
     * priority and x and y may snap to different guides.
     */
    void snapToGuides(Rectangle bounds) {
        int i = branchCounter;
        LinkedList guides = this.snapEnvironment.getAllGraphicSnaps();
        double tolerance = this.snapEnvironment.getSnapTolerance();
        boolean first = i != 0;
        for (int i2 = 0; first || i2 < guides.size(); i2++) {
            first = false;
            GraphicSnap snap = (GraphicSnap) guides.get(i2);
            if (snap.isActive() && snap.snapX(bounds, tolerance)) {
                break;
            }
        }
        first = i != 0;
        for (int i3 = 0; first || i3 < guides.size(); i3++) {
            first = false;
            GraphicSnap snap2 = (GraphicSnap) guides.get(i3);
            if (snap2.isActive() && snap2.snapY(bounds, tolerance)) {
                return;
            }
        }
    }

    /**
     * With bounds and no envelope, the envelope comes from the pixel bounds: at scale 2 and margin
     * 50, a bounds x of 150 gives page x 50. With neither, computeDefaultBounds supplies both.
     * bounds must be given when the element already has an envelope, because they are then used as
     * they are for placement. Unlike addElement, no added event is fired.
     */
    void addLayoutElement(LayoutElement le, String name, boolean selectFlag, Rectangle bounds) {
        if (this.debug) {
            System.out.println("PageLayout.addLayoutElement(1, 2, 3, 4)");
        }
        if (bounds != null && le.getElement().getEnvelope() == null) {
            le.setEnvelope(new Envelope((bounds.x - this.layoutMargin.width) / getScale(), (bounds.y - this.layoutMargin.height) / getScale(), bounds.width / getScale(), bounds.height / getScale()));
        }
        if (le.getElement().getEnvelope() == null) {
            bounds = computeDefaultBounds(le.getElement(), le.getName());
            le.setEnvelope(new Envelope((bounds.x - this.layoutMargin.width) / getScale(), (bounds.y - this.layoutMargin.height) / getScale(), bounds.width / getScale(), bounds.height / getScale()));
        }
        this.baseLayout.addElement(le.getElement());
        registerLayoutElement(le, name, bounds);
        if (selectFlag) {
            setSelectedElement(le.getElement());
        }
    }

    LayoutPane getLayoutPane() {
        return this.layoutPane;
    }

    /**
     * Gives an unnamed component the name LayoutElement and, when it has no DataID, a BaseDataID
     * built from its name. The component then learns its PageLayout, is mapped and is placed.
     */
    private void registerLayoutElement(LayoutElement le, String name, Rectangle bounds) {
        if (this.debug) {
            System.out.println(new StringBuffer().append("Before adding the new element ").append(le.getClass().getName()).append(" id=").append(le.getDataID()).toString());
        }
        if (le == null) {
            return;
        }
        if (name == null) {
            name = "LayoutElement";
        }
        le.setName(name);
        if (le.getDataID() == null) {
            le.setDataID(new BaseDataID(name, 1));
        }
        le.setPageLayout(this);
        this.layoutElements.put(le.getElement(), le);
        placeLayoutElement(le, bounds);
    }

    /**
     * Stacks the element and its decorations from position 0, then renumbers z-order.
     */
    private void moveToFront(LayoutElement le) {
        if (le != null) {
            stackLayers(le, 0);
            reorderLayers();
        }
    }

    /**
     * Only elements deeper than position 1 can move forward. The block restarts at the border's
     * position minus four for each element the neighbour in front counts, but never above 0: a
     * border at 8 with a neighbour counting 1 restarts at 4.
     */
    private void moveForward(LayoutElement le) {
        if (le != null && getLayerPosition(le) > 1) {
            LayoutElement neighbor = findNeighbor(le, false);
            int score = layers.getPosition(le.getElementBorder()) - (neighbor.getElementCount() * 4);
            if (score < 0) {
                score = 0;
            }
            stackLayers(le, score);
            reorderLayers();
        }
    }

    /**
     * Stacks one component's block starting at i and returns the next free position. From front to
     * back the order is border, each group member's block in turn, the component, its background,
     * its drop shadow. A plain element at 0 takes 0 to 3 and returns 4. A group of two plain
     * members takes border 0, members 1 to 8, group 9, background 10 and shadow 11, and returns
     * 12.
     */
    private int stackLayers(LayoutElement le, int i) {
        int i2 = i + 1;
        this.layers.setPosition(le.getElementBorder(), i);
        if (le instanceof GroupLayoutElement) {
            GroupLayoutElement gl = (GroupLayoutElement) le;
            boolean first = branchCounter != 0;
            for (int j = 0; first || j < gl.getGroupSize(); j++) {
                first = false;
                i2 = stackLayers(gl.getLayoutElement(gl.getElement(j)), i2);
            }
        }
        int i3 = i2;
        int i4 = i2 + 1;
        this.layers.setPosition(le, i3);
        int i5 = i4;
        int i6 = i4 + 1;
        this.layers.setPosition(le.getElementBackground(), i5);
        int i7 = i6;
        int i8 = i6 + 1;
        this.layers.setPosition(le.getElementDropshadow(), i7);
        return i8;
    }

    /**
     * Restacks the block so it ends at the last palette position when it fits before the end, then
     * renumbers z-order.
     */
    private void moveToBack(LayoutElement le) {
        if (le != null) {
            int end = getLayerComponentCount(JLayeredPane.PALETTE_LAYER.intValue());
            if (this.layers.getPosition(le.getElementBorder()) + (le.getElementCount() * 4) < end) {
                stackLayersBelow(le, end);
            }
            reorderLayers();
        }
    }

    /**
     * Mirror of stackLayers, filling downward from i minus 1: shadow, background, component,
     * members from last to first, then border, and it returns the border's position. With twelve
     * palette components, a plain element takes shadow 11, background 10, component 9 and border
     * 8, and returns 8.
     */
    private int stackLayersBelow(LayoutElement le, int i) {
        int i2 = i - 1;
        this.layers.setPosition(le.getElementDropshadow(), i2);
        int i3 = i2 - 1;
        this.layers.setPosition(le.getElementBackground(), i3);
        int i4 = i3 - 1;
        this.layers.setPosition(le, i4);
        if (le instanceof GroupLayoutElement) {
            GroupLayoutElement gl = (GroupLayoutElement) le;
            boolean first = branchCounter != 0;
            for (int j = gl.getGroupSize() - 1; first || j >= 0; j--) {
                first = false;
                i4 = stackLayersBelow(gl.getLayoutElement(gl.getElement(j)), i4);
            }
        }
        int i5 = i4 - 1;
        this.layers.setPosition(le.getElementBorder(), i5);
        return i5;
    }

    /**
     * Nothing happens when the stored position already equals the layer count. Nothing happens
     * either when the new end passes the count, that end being the border position plus four per
     * element of this block and of the neighbour behind. Example: a border at 0 with one element
     * each gives 8, so shadow, background, component and border take 7 down to 4.
     */
    private void moveBackward(LayoutElement le) {
        if (le != null) {
            int end = getLayerComponentCount(JLayeredPane.PALETTE_LAYER.intValue());
            if (end == le.getPosition()) {
                return;
            }
            LayoutElement neighbor = findNeighbor(le, true);
            int score = layers.getPosition(le.getElementBorder()) + (le.getElementCount() * 4) + (neighbor.getElementCount() * 4);
            if (score > end) {
                return;
            }
            stackLayersBelow(le, score);
            reorderLayers();
        }
    }

    /**
     * Scale factors come from the components' pixel sizes and are applied to the elements in the
     * model. Mode 0 scales both sides and, for aspect-locked elements, uses the smaller factor: a
     * 200 by 100 reference against a 100 by 100 element gives 2 and 1, so both become 1. Mode 1
     * matches width and mode 2 height, copying the factor to the other side when the aspect is
     * locked.
     */
    private void resizeSelectedTo(Dimension referenceSize, int mode) {
        com.esri.mo2.data.feat.Cursor elements = this.baseLayout.getSelectedElements();
        if (elements == null) {
            return;
        }
        while (elements.hasMore()) {
            Element element = (Element) elements.next();
            LayoutElement le = getLayoutElement(element);
            Dimension size = le.getSize();
            double scaleX = 1.0d;
            double scaleY = 1.0d;
            if (mode == 0) {
                scaleX = (double) referenceSize.width / size.width;
                scaleY = (double) referenceSize.height / size.height;
                if (le.isPreserveAspectRatio()) {
                    if (scaleX <= scaleY) {
                        scaleY = scaleX;
                    } else {
                        scaleX = scaleY;
                    }
                }
            }
            if (mode == 1) {
                scaleX = (double) referenceSize.width / size.width;
                if (le.isPreserveAspectRatio()) {
                    scaleY = scaleX;
                }
            }
            if (mode == 2) {
                scaleY = (double) referenceSize.height / size.height;
                if (le.isPreserveAspectRatio()) {
                    scaleX = scaleY;
                }
            }
            element.resizeElement(scaleX, scaleY);
            le.validateElement();
        }
    }

    /**
     * Returns the smallest rectangle covering each element's component, background, border and
     * shadow, or null for an empty array. Every element must be registered, because its component
     * is used directly.
     */
    private Rectangle unionBounds(Element[] eles) {
        Rectangle bounds = null;
        for (int i = 0; i < eles.length; i++) {
            LayoutElement le = getLayoutElement(eles[i]);
            if (this.debug) {
                System.out.println(new StringBuffer().append("i=").append(i).append(" ").append(le.getBounds()).toString());
            }
            if (i == 0) {
                bounds = new Rectangle(le.getBounds());
                if (branchCounter != 0) {
                    bounds = bounds.union(le.getBounds());
                }
            } else {
                bounds = bounds.union(le.getBounds());
            }
            bounds = bounds.union(le.getElementBackground().getBounds());
            bounds = bounds.union(le.getElementBorder().getBounds());
            bounds = bounds.union(le.getElementDropshadow().getBounds());
        }
        if (this.debug) {
            System.out.println(new StringBuffer().append("final bounds=>").append(bounds).toString());
        }
        return bounds;
    }

    /**
     * Takes a component and everything hanging off it out of the layers. Group members go first,
     * from last to first. For a map element, each associated element with a component also leaves
     * the layers, the model and the map, unless it is itself selected; a selected one is left for
     * the caller's own loop. Z-order is renumbered at the end.
     */
    private void removeFromLayout(LayoutElement le) {
        int i = branchCounter;
        if (le instanceof GroupLayoutElement) {
            GroupLayoutElement gle = (GroupLayoutElement) le;
            boolean first = i != 0;
            for (int j = gle.getGroupSize() - 1; first || j >= 0; j--) {
                first = false;
                removeFromLayout(gle.getLayoutElement(gle.getElement(j)));
            }
        }
        if (le instanceof MapLayoutElement) {
            MapElement mapElement = (MapElement) le.getElement();
            LinkedList ll = mapElement.getAssociatedElements();
            boolean first = i != 0;
            for (int j2 = 0; first || j2 < ll.size(); j2++) {
                first = false;
                Element ae = (Element) ll.get(j2);
                LayoutElement ale = getLayoutElement(ae);
                // A fresh cursor is taken for each associated element, because the check below
                // reads it.
                com.esri.mo2.data.feat.Cursor elements = this.baseLayout.getSelectedElements();
                if (ale != null) {
                    // an associated element that is itself selected is removed on its own
                    boolean found = false;
                    boolean firstSelected = i != 0;
                    while (firstSelected || elements.hasMore()) {
                        firstSelected = false;
                        Element selected = (Element) elements.next();
                        if (ae.getDataID().equals(selected.getDataID())) {
                            found = true;
                            if (i == 0) {
                                break;
                            }
                        }
                    }
                    if (!found) {
                        removeFromLayout(ale);
                        this.baseLayout.removeElement(ale.getElement());
                        this.layoutElements.remove(ale.getElement());
                    }
                }
            }
        }
        if (this.debug) {
            System.out.println(new StringBuffer().append("PageLayout.removeElementFromLayoutPane() ").append(le.getName()).append(" ").append(le.getClass().getName()).toString());
        }
        removeLayers(le);
        reorderLayers();
    }

    /**
     * Null decorations are skipped; the component itself is always removed.
     */
    private void removeLayers(LayoutElement le) {
        if (le.getDragResizeFrame() != null) {
            this.layers.remove(le.getDragResizeFrame());
        }
        if (le.getElementBorder() != null) {
            this.layers.remove(le.getElementBorder());
        }
        if (le.getElementBackground() != null) {
            this.layers.remove(le.getElementBackground());
        }
        if (le.getElementDropshadow() != null) {
            this.layers.remove(le.getElementDropshadow());
        }
        this.layers.remove(le);
    }

    /**
     * Clears dominance on every selected element and marks the one with the greatest position
     * number in its layer. With nothing selected, no element is dominant afterwards.
     */
    private void updateDominant() {
        int z_order = -1;
        Element domElement = null;
        com.esri.mo2.data.feat.Cursor cursor = this.baseLayout.getSelectedElements();
        if (cursor != null) {
            while (cursor.hasMore()) {
                Element element = (Element) cursor.next();
                LayoutElement le = getLayoutElement(element);
                element.setDominant(false);
                if (this.layers.getPosition(le) > z_order) {
                    z_order = this.layers.getPosition(le);
                    domElement = element;
                }
            }
        }
        if (domElement != null) {
            domElement.setDominant(true);
        }
    }

    /**
     * The frame surrounds bounds with a 3-pixel band: bounds at (100, 100) sized 50 by 40 give a
     * frame at (98, 98) sized 56 by 46. It starts hidden, gets the shared mouse handler and goes
     * to the front of the drag layer; showDragFrame makes it visible on selection.
     */
    private void showDragFrameFor(LayoutElement le, Rectangle bounds) {
        EnvelopeBox box = le.getDragResizeFrame();
        if (box == null) {
            box = new EnvelopeBox(new Dimension(bounds.width, bounds.height));
        }
        box.setBounds((bounds.x - FRAME_BORDER) + 1, (bounds.y - FRAME_BORDER) + 1, bounds.width + 6, bounds.height + 6);
        box.setVisible(false);
        le.setDragResizeFrame(box);
        if (this.debug) {
            System.out.println(new StringBuffer().append("PageLayout.addDragResizeFrame()...DragResizeFrame bound=").append(box.getBounds()).toString());
        }
        box.addMouseListener(this.mouseHandler);
        box.addMouseMotionListener(this.mouseHandler);
        box.setVisible(false);
        this.layers.add(box);
        this.layers.setLayer(box, JLayeredPane.DRAG_LAYER.intValue(), this.layers.getComponentsInLayer(JLayeredPane.DRAG_LAYER.intValue()).length - 1);
        this.layers.setPosition(box, 0);
    }

    /**
     * Sorting by right edge puts the rightmost element first. The two ends stay put, and the
     * others' centres are spaced evenly between them: end centres 400 and 100 with four elements
     * give a step of 100, so the second and third centres move to 300 and 200. The pixel shift is
     * divided by scale into page units. At least two elements must be selected, since the step
     * divides by the count minus one.
     */
    private void distributeHorizontally() {
        Object[] eles = getSelectedLayoutElements();
        Arrays.sort(eles, new RightEdgeComparator());
        Component comp1 = (Component) eles[0];
        Component comp2 = (Component) eles[eles.length - 1];
        int tmpx = (comp1.getLocation().x + (comp1.getSize().width / 2) - (comp2.getLocation().x + (comp2.getSize().width / 2))) / (eles.length - 1);
        Component start = (Component) eles[0];
        int proValue = start.getLocation().x + (start.getSize().width / 2);
        boolean first = branchCounter != 0;
        for (int i = 1; first || i < eles.length - 1; i++) {
            first = false;
            LayoutElement lele = (LayoutElement) eles[i];
            Component comp = lele;
            Point p = comp.getLocation();
            Point px = new Point();
            px.x = (proValue - (tmpx * i)) - (comp.getSize().width / 2);
            px.y = p.y;
            int dx = px.x - p.x;
            lele.getElement().translateElement(dx / getScale(), 0.0d);
            lele.validateElement();
        }
    }

    /**
     * The same as distributeHorizontally on the vertical axis, with elements sorted by bottom
     * edge, lowest first.
     */
    private void distributeVertically() {
        Object[] eles = getSelectedLayoutElements();
        Arrays.sort(eles, new BottomEdgeComparator());
        Component comp1 = (Component) eles[0];
        Component comp2 = (Component) eles[eles.length - 1];
        int tmpy = (comp1.getLocation().y + (comp1.getSize().height / 2) - (comp2.getLocation().y + (comp2.getSize().height / 2))) / (eles.length - 1);
        Component start = (Component) eles[0];
        int proValue = start.getLocation().y + (start.getSize().height / 2);
        boolean first = branchCounter != 0;
        for (int i = 1; first || i < eles.length - 1; i++) {
            first = false;
            LayoutElement lele = (LayoutElement) eles[i];
            Component comp = lele;
            Point p = comp.getLocation();
            Point px = new Point();
            px.x = p.x;
            px.y = (proValue - (tmpy * i)) - (comp.getSize().height / 2);
            int dy = px.y - p.y;
            lele.getElement().translateElement(0.0d, dy / getScale());
            lele.validateElement();
        }
    }

    /**
     * The array is sized from the selection count and filled in cursor order; a selected element
     * without a component leaves a null entry.
     */
    private Object[] getSelectedLayoutElements() {
        Object[] lels = new Object[this.baseLayout.getSelectedElementCount()];
        int index = 0;
        com.esri.mo2.data.feat.Cursor cursor = this.baseLayout.getSelectedElements();
        if (cursor != null) {
            boolean first = branchCounter != 0;
            while (first || cursor.hasMore()) {
                first = false;
                lels[index] = getLayoutElement((Element) cursor.next());
                index++;
            }
        }
        return lels;
    }

    /**
     * Starts from the first selected element's size and switches to a later element's size when
     * that one is dominant, so the dominant element sets the reference. At least one element must
     * be selected.
     */
    private Dimension getReferenceSize() {
        Dimension d = new Dimension();
        com.esri.mo2.data.feat.Cursor cursor = this.baseLayout.getSelectedElements();
        if (cursor != null) {
            LayoutElement le = getLayoutElement((Element) cursor.next());
            Dimension size = le.getSize();
            d.width = size.width;
            d.height = size.height;
            boolean first = branchCounter != 0;
            while (first || cursor.hasMore()) {
                first = false;
                Element element = (Element) cursor.next();
                le = getLayoutElement(element);
                size = le.getSize();
                if (le.isDominant()) {
                    d.width = size.width;
                    d.height = size.height;
                }
            }
        }
        return d;
    }

    /**
     * The first selected element's edges serve unless a later one is dominant. A selection must
     * exist.
     */
    private void alignToDominant(String which) {
        com.esri.mo2.data.feat.Cursor cursor = this.baseLayout.getSelectedElements();
        LayoutElement le = getLayoutElement((Element) cursor.next());
        int left = le.getLocation().x;
        int right = le.getLocation().x + le.getSize().width;
        int top = le.getLocation().y;
        int bottom = le.getLocation().y + le.getSize().height;
        if (cursor != null) {
            while (cursor.hasMore()) {
                Element element = (Element) cursor.next();
                le = getLayoutElement(element);
                Point p2 = le.getLocation();
                Dimension size2 = le.getSize();
                if (le.isDominant()) {
                    left = p2.x;
                    right = p2.x + size2.width;
                    top = p2.y;
                    bottom = p2.y + size2.height;
                }
            }
        }
        alignSelected(which, left, right, top, bottom);
    }

    /**
     * The page edges in pixels, from the margin to the margin plus the page size.
     */
    private void alignToLayout(String which) {
        int left = this.layoutMargin.width;
        int right = this.layoutMargin.width + this.layoutPane.getLayoutSize().width;
        int top = this.layoutMargin.height;
        int bottom = this.layoutMargin.height + this.layoutPane.getLayoutSize().height;
        alignSelected(which, left, right, top, bottom);
    }

    /**
     * Each element's pixel shift is divided by scale to move it in page units: 30 pixels at scale
     * 2 is 15 units.
     */
    private void alignSelected(String which, int left, int right, int top, int bottom) {
        com.esri.mo2.data.feat.Cursor cursor = this.baseLayout.getSelectedElements();
        if (cursor != null) {
            while (cursor.hasMore()) {
                Element ele = (Element) cursor.next();
                LayoutElement le = getLayoutElement(ele);
                Point p = le.getLocation();
                Dimension size = le.getSize();
                Point px = computeAlignedPosition(which, p, size, left, right, top, bottom);
                int dx = px.x - p.x;
                int dy = px.y - p.y;
                le.getElement().translateElement(dx / getScale(), dy / getScale());
                le.validateElement();
            }
        }
        repaint();
    }

    /**
     * Works on pixel positions. CENTER centres horizontally and VERTICAL_CENTER vertically:
     * between edges 50 and 662, an element 100 wide gets x 306. The other coordinate is kept from
     * p.
     */
    private Point computeAlignedPosition(String which, Point p, Dimension size, int left, int right, int top, int bottom) {
        int i = branchCounter;
        Point p2 = new Point();
        if (which.equals("Left")) {
            p2.x = left;
            p2.y = p.y;
            if (i == 0) {
                return p2;
            }
        }
        if (which.equals(RIGHT)) {
            p2.x = right - size.width;
            p2.y = p.y;
            if (i == 0) {
                return p2;
            }
        }
        if (which.equals("Top")) {
            p2.x = p.x;
            p2.y = top;
            if (i == 0) {
                return p2;
            }
        }
        if (which.equals("Bottom")) {
            p2.x = p.x;
            p2.y = bottom - size.height;
            if (i == 0) {
                return p2;
            }
        }
        if (which.equals(CENTER)) {
            p2.x = ((left + right) / 2) - (size.width / 2);
            p2.y = p.y;
            if (i == 0) {
                return p2;
            }
        }
        if (which.equals(VERTICAL_CENTER)) {
            p2.x = p.x;
            p2.y = ((top + bottom) / 2) - (size.height / 2);
        }
        return p2;
    }

    /**
     * Walks the palette layer front to back, stores each element component's current position and
     * gives the model z-orders 0, 1, 2 in that order, skipping decorations. After a fresh
     * placement the layer might read border A, A, background A, shadow A, border B, B, so A gets
     * position 1 and z-order 0 and B gets position 5 and z-order 1. Elements lifted into the drag
     * layer are not numbered.
     */
    private void reorderLayers() {
        Component[] comps = this.layers.getComponentsInLayer(JLayeredPane.PALETTE_LAYER);
        int zOrder = 0;
        boolean first = branchCounter != 0;
        for (int i = 0; first || i < comps.length; i++) {
            first = false;
            if (comps[i] instanceof LayoutElement) {
                LayoutElement le = (LayoutElement) comps[i];
                le.setPosition(getLayerPosition(le));
                setZOrder(le.getElement(), zOrder);
                zOrder++;
            }
        }
    }

    /**
     * Hides every selected element's frame and sets it to its element's position number within the
     * drag layer, then empties the model selection and the mouse handler's target. A null cursor
     * skips all of it.
     */
    private void clearDragFrames() {
        com.esri.mo2.data.feat.Cursor cursor = this.baseLayout.getSelectedElements();
        if (cursor != null) {
            boolean first = branchCounter != 0;
            while (first || cursor.hasMore()) {
                first = false;
                LayoutElement le = getLayoutElement((Element) cursor.next());
                EnvelopeBox originalSelectionPosi = le.getDragResizeFrame();
                if (originalSelectionPosi == null) {
                    continue;
                }
                originalSelectionPosi.setVisible(false);
                int layerPosition2 = this.layers.getPosition(le);
                this.layers.setPosition(originalSelectionPosi, layerPosition2);
            }
            this.baseLayout.clearSelection();
            this.mouseHandler.clear();
        }
    }

    /**
     * Registers this layout's single listener on the current page, once per page.
     */
    private void attachPageListener() {
        if (this.template != null) {
            if (this.pageListener == null) {
                // Created once and reused for every page.
                this.pageListener = new PageChangeListener();
            }
            // LayoutTemplate.setPage may already have copied it over from the previous page.
            this.template.getPage().removePageListener(this.pageListener);
            this.template.getPage().addPageListener(this.pageListener);
        }
    }

    /**
     * Snaps the bounds first, so every piece uses the snapped rectangle. Each piece is pushed to
     * position 0 in turn, so the order ends as border, component, background, shadow from front to
     * back, the same as stackLayers. The position stored for the component before the border goes
     * in is one too small until reorderLayers at the end corrects it. Groups then absorb their
     * members and restack.
     */
    private void placeLayoutElement(LayoutElement le, Rectangle bounds) {
        snapToGuides(bounds);
        showDragFrameFor(le, bounds);
        addDropshadow(le, bounds);
        addBackground(le, bounds);
        le.setBounds(bounds);
        le.setVisible(true);
        this.layers.add(le, JLayeredPane.PALETTE_LAYER);
        this.layers.setPosition(le, 0);
        le.setPosition(this.layers.getPosition(le));
        le.invalidate();
        addBorder(le, bounds);
        if (le instanceof GroupLayoutElement) {
            absorbGroupElements((GroupLayoutElement) le);
            le.setPreserveAspectRatio(updateGroupAspect((GroupLayoutElement) le));
        }
        reorderLayers();
    }

    /**
     * The shadow is made once per component and reused on later placements; it takes the exact
     * bounds.
     */
    private void addDropshadow(LayoutElement le, Rectangle bounds) {
        DropshadowComponent layer = le.getElementDropshadow();
        if (layer == null) {
            layer = new DropshadowComponent(le);
        }
        layer.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
        layer.setVisible(true);
        le.setElementDropshadow(layer);
        this.layers.add(layer);
        this.layers.setLayer(layer, JLayeredPane.PALETTE_LAYER.intValue());
        this.layers.setPosition(layer, 0);
    }

    /**
     * Like the shadow, the background is made once, reused, and given the exact bounds.
     */
    private void addBackground(LayoutElement le, Rectangle bounds) {
        BackgroundComponent layer = le.getElementBackground();
        if (layer == null) {
            layer = new BackgroundComponent(le);
        }
        layer.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
        layer.setVisible(true);
        le.setElementBackground(layer);
        this.layers.add(layer);
        this.layers.setLayer(layer, JLayeredPane.PALETTE_LAYER.intValue());
        this.layers.setPosition(layer, 0);
    }

    /**
     * The border is made once and reused, sized one pixel wider and taller than the bounds.
     */
    private void addBorder(LayoutElement le, Rectangle bounds) {
        BorderComponent layer = le.getElementBorder();
        if (layer == null) {
            layer = new BorderComponent(le);
        }
        layer.setBounds(bounds.x, bounds.y, bounds.width + 1, bounds.height + 1);
        layer.setVisible(true);
        le.setElementBorder(layer);
        this.layers.add(layer);
        this.layers.setLayer(layer, JLayeredPane.PALETTE_LAYER.intValue());
        this.layers.setPosition(layer, 0);
    }

    /**
     * Picks pixel bounds in this order: an existing component's frame rectangle; that component's
     * size and location, with 100 by 100 and twice the margin filling zeros; a template location
     * by name, scaled and offset by the margin; finally 100 by 100 at ten pixels inside the
     * margin. A template location at (72, 72) sized 144 by 36, at scale 1.5 with margin 50, gives
     * (158, 158) sized 216 by 54.
     */
    private Rectangle computeDefaultBounds(Element element, String name) {
        Rectangle rect = new Rectangle(10 + this.layoutMargin.width, 10 + this.layoutMargin.height, 100, 100);
        LayoutElement myle = getLayoutElement(element);
        if (myle != null) {
            Rectangle rr = null;
            if (myle.getDragResizeFrame() != null) {
                rr = myle.getDragResizeFrame().getEnvelope();
            }
            if (rr == null || rr.getHeight() == 0.0d || rr.getWidth() == 0.0d) {
                Dimension size = myle.getSize();
                if (size == null) {
                    size = new Dimension(100, 100);
                }
                if (size.width == 0) {
                    size.width = 100;
                }
                if (size.height == 0) {
                    size.height = 100;
                }
                Point point = myle.getLocation();
                if (point == null) {
                    point = new Point();
                    point.x = 10 + this.layoutMargin.width;
                    point.y = 10 + this.layoutMargin.height;
                }
                if (point.x == 0) {
                    point.x = 2 * this.layoutMargin.width;
                }
                if (point.y == 0) {
                    point.y = 2 * this.layoutMargin.height;
                }
                rr = new Rectangle(point, size);
            }
            rect = new Rectangle(rr.x, rr.y, rr.width, rr.height);
            if (branchCounter == 0) {
                return rect;
            }
        }
        if (this.template.getLocation(name) != null && this.template.getLocation(name) != null) {
            rect = this.template.getLocation(name).getBounds();
            rect.x = ((int) (rect.x * getScale())) + this.layoutMargin.width;
            rect.y = ((int) (rect.y * getScale())) + this.layoutMargin.height;
            rect.width = (int) (rect.width * getScale());
            rect.height = (int) (rect.height * getScale());
        }
        return rect;
    }

    /**
     * Each member is added to the model if missing, which gives it a component and fires an added
     * event. It is then attached to the group component and taken out of the model and the map, so
     * only the group stays top-level.
     */
    private void absorbGroupElements(GroupLayoutElement groupLayoutElement) {
        int groupSize = groupLayoutElement.getGroupSize();
        boolean first = branchCounter != 0;
        for (int i = 0; first || i < groupSize; i++) {
            first = false;
            Element ee = groupLayoutElement.getElement(i);
            if (this.baseLayout.getElement(ee.getDataID()) == null) {
                addElement(ee);
            }
            groupLayoutElement.addLayoutElement(getLayoutElement(ee));
            this.baseLayout.removeElement(ee);
            this.layoutElements.remove(ee);
        }
    }

    /**
     * Returns true when any member preserves its aspect ratio.
     */
    private boolean updateGroupAspect(GroupLayoutElement groupLayoutElement) {
        int groupSize = groupLayoutElement.getGroupSize();
        boolean changed;
        // sort the members by layer position until a pass makes no swap
        do {
            changed = false;
            boolean first = branchCounter != 0;
            for (int j = 0; first || j < groupSize - 1; j++) {
                first = false;
                LayoutElement le = getLayoutElement(groupLayoutElement.getElement(j));
                int posi = getLayerPosition(le);
                if (le instanceof GroupLayoutElement) {
                    posi = ((GroupLayoutElement) le).getGroupPosition();
                }
                if (j < groupSize - 1) {
                    int newposi = getLayerPosition(getLayoutElement(groupLayoutElement.getElement(j + 1)));
                    if (posi > newposi) {
                        groupLayoutElement.moveElement(j + 1, groupLayoutElement.getElement(j));
                        changed = true;
                    }
                }
            }
        } while (changed);
        // The group component moves to the deepest member position, z-order is renumbered, and the
        // whole block is restacked from the front.
        int position_max = 0;
        boolean newPreserved = false;
        boolean first = branchCounter != 0;
        for (int i = 0; first || i < groupSize; i++) {
            first = false;
            LayoutElement le2 = getLayoutElement(groupLayoutElement.getElement(i));
            int posi2 = getLayerPosition(le2);
            if (posi2 > position_max) {
                position_max = posi2;
            }
            newPreserved |= groupLayoutElement.getElement(i).isPreserveAspectRatio();
        }
        layers.setPosition(groupLayoutElement, position_max);
        reorderLayers();
        stackLayers(groupLayoutElement, 0);
        return newPreserved;
    }

    /**
     * Only SelectTool and Pan get a cursor here; other tools keep their own.
     */
    private void updateCursor() {
        if (this.selectedTool != null) {
            if (this.selectedTool.getToolName().equals("SelectTool")) {
                this.selectedTool.setCursor(DEFAULT_CURSOR);
                if (branchCounter == 0) {
                    return;
                }
            }
            if (this.selectedTool.getToolName().equals("Pan")) {
                this.selectedTool.setCursor(HAND_CURSOR);
            }
        }
    }

    /**
     * With onDragLayer and exactly one element selected, that element moves to the front of the
     * drag layer. Otherwise each selected element goes back to the palette layer at the position
     * reorderLayers last stored.
     */
    private void setSelectionLayer(boolean onDragLayer) {
        int i = branchCounter;
        com.esri.mo2.data.feat.Cursor cursor = this.baseLayout.getSelectedElements();
        if (cursor != null) {
            boolean first = i != 0;
            while (first || cursor.hasMore()) {
                first = false;
                LayoutElement le = getLayoutElement((Element) cursor.next());
                if (onDragLayer && this.baseLayout.getSelectedElementCount() == 1) {
                    this.layers.setLayer(le, JLayeredPane.DRAG_LAYER.intValue(), 0);
                    if (i == 0) {
                        continue;
                    }
                }
                this.layers.setLayer(le, JLayeredPane.PALETTE_LAYER.intValue(), le.getPosition());
            }
        }
    }

    /**
     * Four names are known; any other gives null.
     */
    private LayoutTool createTool(String name) {
        if (name.equals("SelectTool")) {
            return new LayoutSelect(this);
        }
        if (name.equals("ZoomInTool")) {
            return new LayoutZoomIn(this);
        }
        if (name.equals("ZoomOutTool")) {
            return new LayoutZoomOut(this);
        }
        if (name.equals("Pan")) {
            return new LayoutPan(this);
        }
        return null;
    }

    /**
     * Returns each side's margin so the page sits centred: half the viewport left after the page,
     * 20 pixels and a shadow allowance of 6 pixels per unit of scale, but never below
     * MIN_VIEW_SIZE. A 1000 by 800 viewport and a 612 by 792 point page at scale 1 give 181 across
     * and 50 down, since the vertical value would be negative. Before the viewport has a size,
     * both come out at 50.
     */
    private Dimension computeViewSize(double hscale, double vscale) {
        Dimension viewportsize = getViewport().getSize();
        double layoutwidth = getTemplate().getPage().getWidthInUnit(Page.POINTS) / this.unitScale;
        double layoutheight = getTemplate().getPage().getHeightInUnit(Page.POINTS) / this.unitScale;
        double minScale = hscale > vscale ? vscale : hscale;
        int extra_space = (int) (6.0d * hscale);
        int xviewsize = (viewportsize.width - (((int) (minScale * layoutwidth)) + 20 + extra_space)) / 2;
        int yviewsize = (viewportsize.height - (((int) (minScale * layoutheight)) + 20 + extra_space)) / 2;
        if (xviewsize < MIN_VIEW_SIZE.width) {
            xviewsize = MIN_VIEW_SIZE.width;
        }
        if (yviewsize < MIN_VIEW_SIZE.height) {
            yviewsize = MIN_VIEW_SIZE.height;
        }
        return new Dimension(xviewsize, yviewsize);
    }

    /**
     * The page's size in points goes to the pane, which turns it into pixels and shifts the old
     * size into previousPageSize. The pane sits at the margin with room for its shadow, and the
     * preferred size covers page plus both margins plus 10. A 612-pixel page with margins of 50
     * gives a pane 672 wide and a preferred width of 722.
     */
    private void updateLayoutSize() {
        Dimension2D currentPageSize = new Dimension();
        currentPageSize.setSize(this.template.getPage().getWidthInUnit(Page.POINTS), this.template.getPage().getHeightInUnit(Page.POINTS));
        this.layoutPane.setPageSize(currentPageSize);
        Dimension layoutPageSize = this.layoutPane.getLayoutSize();
        this.layoutPane.setBounds(this.layoutMargin.width, this.layoutMargin.height, (layoutPageSize.width + this.layoutMargin.width) + 10, (layoutPageSize.height + this.layoutMargin.height) + 10);
        setPreferredSize(new Dimension((layoutPageSize.width + (2 * this.layoutMargin.width)) + 10, (layoutPageSize.height + (2 * this.layoutMargin.height)) + 10));
    }

    /**
     * Asks every registered component to validateElement, which is how a scale, margin or page
     * change reaches them.
     */
    private void revalidateElements() {
        Iterator elements = this.layoutElements.values().iterator();
        if (elements != null) {
            boolean first = branchCounter != 0;
            while (first || elements.hasNext()) {
                first = false;
                LayoutElement le = (LayoutElement) elements.next();
                le.validateElement();
            }
        }
    }

    private void resizeComponents() {
        Component c = null;
        Iterator tools = this.toolsByName.values().iterator();
        // the tools cover the whole page view, which a zoom makes larger than the scroll pane
        Dimension layersSize = getSize();
        // A pane of 800 by 600 with a preferred size of 722 by 902 gives tools of 800 by 902.
        layersSize.setSize(Math.max(layersSize.width, getPreferredSize().width), Math.max(layersSize.height, getPreferredSize().height));
        if (tools != null) {
            while (tools.hasNext()) {
                c = (Component) tools.next();
                if (c != null) {
                    c.setBounds(0, 0, layersSize.width, layersSize.height);
                }
            }
        }
        this.layers.setSize(layersSize); // where the viewport has scrolled it
    }

    /**
     * Brings an existing frame to the front of the drag layer and shows it; a component without a
     * frame is left alone.
     */
    private void showDragFrame(LayoutElement le) {
        EnvelopeBox box = le.getDragResizeFrame();
        if (box != null) {
            this.layers.setPosition(box, 0);
            box.setVisible(true);
            le.setVisible(true);
        }
    }

    /**
     * Rescales every element by the ratio of the new page size to the previous one, but only while
     * the page's scaleElements flag is on. updateLayoutSize must run first, because setPageSize is
     * what shifts the old size into previousPageSize. Every zoom and margin change also calls
     * updateLayoutSize with an unchanged page, which leaves the previous size equal to the current
     * one. The ratio is therefore 1 unless the page size itself changed. Example: a width going
     * from 612 to 792 points gives a horizontal factor of about 1.294. The extent becomes the page,
     * as in setTemplate, since the printer fits the elements to it.
     */
    private void onPageChanged() {
        updateLayoutSize();
        setExtent(new Envelope(0.0d, 0.0d, this.template.getPage().getWidthInUnit(Page.POINTS), this.template.getPage().getHeightInUnit(Page.POINTS)));
        Dimension2D sizeOld = this.layoutPane.getPreviousPageSize();
        // previousPageSize is null only until the pane has been given a page size twice, so the
        // very first sizing never rescales.
        if (this.template.getPage().isScaleElements() && sizeOld != null) {
            double w = this.template.getPage().getWidthInUnit(Page.POINTS);
            double h = this.template.getPage().getHeightInUnit(Page.POINTS);
            resizeAllElements(w / sizeOld.getWidth(), h / sizeOld.getHeight());
            revalidateElements();
            resizeComponents();
        }
    }

    /**
     * Prints the drag and palette layers, with positions, visibility and IDs, when debug is on;
     * otherwise the loops run without output.
     */
    void debugLayers() {
        int i = branchCounter;
        if (this.debug) {
            System.out.println(new StringBuffer().append("PageLayout: debug() # of layers in DRAG_LAYER=>").append(this.layers.getComponentCountInLayer(JLayeredPane.DRAG_LAYER.intValue())).toString());
        }
        Component[] compos = this.layers.getComponentsInLayer(JLayeredPane.DRAG_LAYER);
        boolean first = i != 0;
        for (int i2 = 0; first || i2 < compos.length; i2++) {
            first = false;
            if (this.debug) {
                System.out.print(new StringBuffer().append("i=").append(i2).append(" ").append(compos[i2].getClass().getName()).append(" posi=").append(this.layers.getPosition(compos[i2])).append(" visible=").append(compos[i2].isVisible()).toString());
            }
            if ((compos[i2] instanceof EnvelopeBox) && this.debug) {
                System.out.print(new StringBuffer().append(" id=").append(((EnvelopeBox) compos[i2]).getElement().getDataID()).toString());
            }
            if ((compos[i2] instanceof LayoutElement) && this.debug) {
                System.out.print(new StringBuffer().append(" id=").append(((LayoutElement) compos[i2]).getDataID()).toString());
            }
            if (this.debug) {
                System.out.println();
            }
        }
        if (this.debug) {
            System.out.println(new StringBuffer().append("PageLayout: debug() # of layers in PALETTE_LAYER=>").append(this.layers.getComponentCountInLayer(JLayeredPane.PALETTE_LAYER.intValue())).toString());
        }
        Component[] compos2 = this.layers.getComponentsInLayer(JLayeredPane.PALETTE_LAYER);
        first = i != 0;
        for (int i3 = 0; first || i3 < compos2.length; i3++) {
            first = false;
            if (this.debug) {
                System.out.print(new StringBuffer().append("i=").append(i3).append(" ").append(compos2[i3].getClass().getName()).append(" posi=").append(this.layers.getPosition(compos2[i3])).append(" visible=").append(compos2[i3].isVisible()).toString());
            }
            described: {
                if (compos2[i3] instanceof LayoutElement) {
                    LayoutElement layoutElement = (LayoutElement) compos2[i3];
                    if (layoutElement.getDataID() == null || this.baseLayout.getElement(layoutElement.getDataID()) == null) {
                        break described;
                    }
                    if (this.debug) {
                        System.out.print(new StringBuffer().append(" #### id=").append(layoutElement.getDataID()).append(" name=").append(compos2[i3].getName()).append(" ").append(compos2[i3].getBounds()).append(" z-order=").append(this.baseLayout.findZOrder(layoutElement.getElement())).toString());
                        if (i == 0) {
                            break described;
                        }
                    }
                    if (!this.debug) {
                        break described;
                    }
                    System.out.print(new StringBuffer().append(" #### id=").append(layoutElement.getDataID()).append(" name=").append(compos2[i3].getName()).append(" ").append(compos2[i3].getBounds()).toString());
                    if (i == 0) {
                        break described;
                    }
                }
                if (compos2[i3] instanceof BorderComponent) {
                    if (this.debug) {
                        System.out.print(new StringBuffer().append(" id=").append(((BorderComponent) compos2[i3]).getElement().getDataID()).append(" ").append(compos2[i3].getBounds()).toString());
                        if (i == 0) {
                            break described;
                        }
                    }
                    if (compos2[i3] instanceof BackgroundComponent) {
                        if (this.debug) {
                            System.out.print(new StringBuffer().append(" id=").append(((BackgroundComponent) compos2[i3]).getElement().getDataID()).toString());
                            if (i == 0) {
                                break described;
                            }
                        }
                        if ((compos2[i3] instanceof DropshadowComponent) && this.debug) {
                            System.out.print(new StringBuffer().append(" id=").append(((DropshadowComponent) compos2[i3]).getElement().getDataID()).toString());
                        }
                    }
                }
            }
            if (this.debug) {
                System.out.println();
            }
        }
    }

    public void addLayoutActionListener(LayoutActionListener al) {
        this.layoutActionListeners.add(al);
    }

    public void removeLayoutActionListener(LayoutActionListener al) {
        this.layoutActionListeners.remove(al);
    }

    /**
     * The same in-order dispatch under the vector's lock as the element events.
     */
    protected void fireLayoutActionEvent(LayoutActionEvent ee) {
        LayoutActionListener al = null;
        synchronized (this.layoutActionListeners) {
            for (int i = 0; i < this.layoutActionListeners.size(); i++) {
                al = (LayoutActionListener) this.layoutActionListeners.elementAt(i);
                al.layoutActionPerformed(ee);
            }
        }
    }

    /**
     * A null element is ignored. The element joins the selection without clearing it and becomes
     * dominant with a visible frame, and a selection event names just this element. It must
     * already have a component, since makeDominant uses it without a check.
     */
    public void addSelectedElement(Element element) {
        if (this.debug) {
            System.out.println(new StringBuffer().append("PageLayout.addSelectedElement() ").append(element == null).toString());
        }
        if (element != null) {
            this.baseLayout.addSelectedElement(element);
            if (this.debug) {
                System.out.println(new StringBuffer().append(" layoutelement == null? ").append(getLayoutElement(element) == null).toString());
            }
            makeDominant(getLayoutElement(element));
            fireElementSelectedEvent(new ElementEvent(this, element));
        }
    }

    /**
     * The model picks the elements, then setSelectionSetElements rebuilds the selection element by
     * element, so each gets a frame, dominance and an event.
     */
    public SelectionSet select(Envelope filter) {
        SelectionSet ss = this.baseLayout.select(filter);
        setSelectionSetElements(ss);
        return ss;
    }

    public com.esri.mo2.data.feat.Cursor getMapElements() {
        return this.baseLayout.getMapElements();
    }

    public int getMapElementCount() {
        return this.baseLayout.getMapElementCount();
    }

    public BufferedImage getImage(Dimension size, Envelope filter) {
        return this.baseLayout.getImage(size, filter);
    }

    public BufferedImage getImage(Dimension size) {
        return this.baseLayout.getImage(size);
    }

    public BufferedImage getThumbnail() {
        return this.baseLayout.getThumbnail();
    }

    /**
     * Adds at z-order 0.
     */
    public SelectionSet addElement(Element element) {
        return addElement(element, 0);
    }

    /**
     * A null element throws IllegalArgumentException. Without an envelope, default pixel bounds
     * are turned into one, and the model entry follows. Pixel bounds are then rebuilt from the
     * envelope as page value times scale plus margin, so page x 72 at scale 1.5 and margin 50
     * lands at 158. A new name also becomes a template location, and listeners hear of the
     * addition.
     */
    public SelectionSet addElement(Element element, int zOrder) {
        if (this.debug) {
            System.out.println("PageLayout.addElement(Element, int)");
        }
        if (element == null) {
            throw new IllegalArgumentException("Element can't be null");
        }
        LayoutElement le = createLayoutElement(element);
        Envelope envelope = null;
        if (element.getEnvelope() == null) {
            Rectangle rect = computeDefaultBounds(element, element.getName());
            envelope = new Envelope((rect.x - this.layoutMargin.width) / getScale(), (rect.y - this.layoutMargin.height) / getScale(), rect.width / getScale(), rect.height / getScale());
            element.setEnvelope(envelope);
        }
        SelectionSet result = this.baseLayout.addElement(element, zOrder);
        Rectangle r2 = element.getEnvelope().getBounds();
        Rectangle bounds = new Rectangle(((int) (r2.x * getScale())) + getLayoutMargin().width, ((int) (r2.y * getScale())) + getLayoutMargin().height, (int) (r2.width * getScale()), (int) (r2.height * getScale()));
        if (this.debug) {
            System.out.println(new StringBuffer().append("PageLayout.addElement(Element, int) New Added Element Bound=").append(bounds).toString());
        }
        registerLayoutElement(le, element.getName(), bounds);
        if (this.template.getLocation(element.getName()) == null) {
            this.template.setLocation(element.getName(), element.getEnvelope());
        }
        fireElementAddedEvent(new ElementEvent(this, le.getElement()));
        return result;
    }

    /**
     * Map, overview map and group elements get their own component classes, and everything else
     * uses the plain LayoutElement. A handler is registered the first time an element's class name
     * is seen.
     */
    private LayoutElement createLayoutElement(Element element) {
        LayoutElement le = null;
        if (element instanceof MapElement) {
            le = new MapLayoutElement((MapElement) element);
        } else if (element instanceof OverviewMapElement) {
            le = new OverviewMapLayoutElement((OverviewMapElement) element);
        } else if (element instanceof BaseGroupElement) {
            le = new GroupLayoutElement((BaseGroupElement) element);
        } else {
            le = new LayoutElement(element);
        }
        if (getElementHandler(element.getClass().getName()) == null) {
            registerHandlers(element);
        }
        return le;
    }

    /**
     * With branchCounter at zero the first matching test wins, so the order of the checks decides
     * the handler for a class that passes more than one. A class matching none gets no handler and
     * is tried again on its next add.
     */
    private void registerHandlers(Element element) {
        int i = branchCounter;
        handlerChosen: {
            if (element instanceof ImageElement) {
                setElementHandler(element.getClass().getName(), new ImageElementHandler(this));
                if (i == 0) {
                    break handlerChosen;
                }
            }
            if (element instanceof GraphicElement) {
                setElementHandler(element.getClass().getName(), new GraphicElementHandler(this));
                if (i == 0) {
                    break handlerChosen;
                }
            }
            if (element instanceof LegendElement) {
                setElementHandler(element.getClass().getName(), new LegendElementHandler(this));
                if (i == 0) {
                    break handlerChosen;
                }
            }
            if (element instanceof NorthArrowElement) {
                setElementHandler(element.getClass().getName(), new NorthArrowElementHandler(this));
                if (i == 0) {
                    break handlerChosen;
                }
            }
            if (element instanceof ScaleBarElement) {
                setElementHandler(element.getClass().getName(), new ScaleBarElementHandler(this));
                if (i == 0) {
                    break handlerChosen;
                }
            }
            if (element instanceof TextElement) {
                setElementHandler(element.getClass().getName(), new TextElementHandler(this));
                if (i == 0) {
                    break handlerChosen;
                }
            }
            if (element instanceof OverviewMapElement) {
                setElementHandler(element.getClass().getName(), new OverviewMapElementHandler(this));
                if (i == 0) {
                    break handlerChosen;
                }
            }
            if (element instanceof MapElement) {
                setElementHandler(element.getClass().getName(), new MapElementHandler(this));
                if (i == 0) {
                    break handlerChosen;
                }
            }
            if (element instanceof BaseGroupElement) {
                setElementHandler(element.getClass().getName(), new GroupElementHandler(this));
            }
        }
        if (this.debug) {
            System.out.println(new StringBuffer().append("PageLayout.addHandlers() ").append(element.getClass().getName()).toString());
        }
    }

    /**
     * The found elements replace the selection one at a time, each firing a selection event. The
     * returned cursor has already been read by that loop until hasMore was false.
     */
    public com.esri.mo2.data.feat.Cursor search(Envelope filter) {
        com.esri.mo2.data.feat.Cursor searchCursor = this.baseLayout.search(filter);
        this.baseLayout.clearSelection();
        boolean first = branchCounter != 0;
        while (first || searchCursor.hasMore()) {
            first = false;
            Element ele = (Element) searchCursor.next();
            addSelectedElement(ele);
        }
        return searchCursor;
    }

    /**
     * Starts a one-element undo batch, removes the components and the model entry, and fires a
     * removed event. The element must have a component, since removeLayoutElement refuses null.
     */
    public void removeElement(Element element) {
        this.removedElements.clear();
        this.removedElements.add(element);
        LayoutElement le = getLayoutElement(element);
        removeLayoutElement(le);
        this.baseLayout.removeElement(element);
        fireElementRemovedEvent(new ElementEvent(this, element));
    }

    /**
     * Starts a one-element undo batch, takes down only the element's components, then removes it
     * through the model's removeSingleElement and fires a removed event.
     */
    public void removeSingleElement(Element element) {
        this.removedElements.clear();
        this.removedElements.add(element);
        LayoutElement layoutElement = getLayoutElement(element);
        removeLayers(layoutElement);
        this.baseLayout.removeSingleElement(element);
        fireElementRemovedEvent(new ElementEvent(this, element));
    }

    /**
     * The undo batch is replaced only when the set is non-empty. Each ID is looked up in the model
     * and its element's components and entries are removed; no removed event is fired.
     */
    public void removeSelectionSetElements(SelectionSet selectionSet) {
        Iterator iterator = selectionSet.iterator();
        boolean first = false;
        if (selectionSet.size() > 0) {
            this.removedElements.clear();
            first = branchCounter != 0;
        }
        while (first || iterator.hasNext()) {
            first = false;
            DataID did = (DataID) iterator.next();
            Element element = this.baseLayout.getElement(did);
            this.removedElements.add(element);
            LayoutElement layoutElement = getLayoutElement(element);
            removeLayoutElement(layoutElement);
            this.baseLayout.removeElement(element);
        }
    }

    /**
     * Clears the model selection, then adds each ID's element back through addSelectedElement, so
     * frames, dominance and events follow.
     */
    public void setSelectionSetElements(SelectionSet selectionSet) {
        this.baseLayout.clearSelection();
        Iterator iterator = selectionSet.iterator();
        boolean first = branchCounter != 0;
        while (first || iterator.hasNext()) {
            first = false;
            DataID did = (DataID) iterator.next();
            Element element = this.baseLayout.getElement(did);
            addSelectedElement(element);
        }
    }

    /**
     * The model decides the set, and the view then follows it.
     */
    public SelectionSet setSelectedElements(Element[] selectedElements) {
        SelectionSet ss = this.baseLayout.setSelectedElements(selectedElements);
        setSelectionSetElements(ss);
        return ss;
    }

    /**
     * A null envelope or an empty model does nothing. All elements are copied into an array before
     * any removal, so the cursor is read in full first. Those whose envelope passes
     * clem_containEnvelope are removed and form the undo batch, and a single removed event lists
     * them when there are any.
     */
    public void removeEnvelopeElements(Envelope envelope) {
        int i = branchCounter;
        if (envelope == null || this.baseLayout.getElementCount() == 0) {
            return;
        }
        com.esri.mo2.data.feat.Cursor cur = this.baseLayout.getElements();
        int j = 0;
        Element[] elements = new Element[this.baseLayout.getElementCount()];
        boolean first = i != 0;
        while (first || cur.hasMore()) {
            first = false;
            Element ele = (Element) cur.next();
            elements[j] = ele;
            j++;
        }
        if (elements.length > 0) {
            this.removedElements.clear();
        }
        first = i != 0;
        for (int j2 = 0; first || j2 < elements.length; j2++) {
            first = false;
            Element ele2 = elements[j2];
            if (envelope.clem_containEnvelope(ele2.getEnvelope())) {
                this.removedElements.add(ele2);
                removeLayoutElement(getLayoutElement(ele2));
                this.baseLayout.removeElement(ele2);
            }
        }
        if (!this.removedElements.isEmpty()) {
            fireElementRemovedEvent(new ElementEvent(this, (Element[]) this.removedElements.toArray(new Element[0])));
        }
    }

    public void bringForward(Element element) {
        // moveForward renumbers the base layout's z-order from the layers itself
        moveForward(getLayoutElement(element));
    }

    /**
     * Restacks the components first, then tells the model directly.
     */
    public void bringToFront(Element element) {
        moveToFront(getLayoutElement(element));
        this.baseLayout.bringToFront(element);
    }

    /**
     * Only the layers move here; z-order follows from reorderLayers inside moveBackward.
     */
    public void sendBackward(Element element) {
        moveBackward(getLayoutElement(element));
    }

    /**
     * Restacks the components at the back first, then tells the model directly.
     */
    public void sendToBack(Element element) {
        moveToBack(getLayoutElement(element));
        this.baseLayout.sendToBack(element);
    }

    /**
     * BeanLayout supplies the bean map component.
     */
    public Map constructMap() {
        return this.baseLayout.constructMap();
    }

    public OverviewMap constructOverviewMap() {
        return this.baseLayout.constructOverviewMap();
    }

    /**
     * One instance serves every drag frame. mouseMoved decides from the pointer's position whether
     * the next press starts a resize or a move, and mousePressed records the press point and the
     * frame's origin. mouseDragged moves frames only, or forwards to the resize tool.
     * mouseReleased commits a move to the model, or ends the resize and returns to SelectTool.
     */
    private static class MouseHandler extends MouseAdapter implements MouseMotionListener {
        /**
         * Where the press landed, in the frame's own coordinates.
         */
        private Point pressPoint;
        private boolean resizing;
        private boolean dragging;
        /**
         * Frame location at press time; release measures the whole move from here.
         */
        private Point frameOrigin;
        private LayoutElement target;
        private EnvelopeBox dragFrame;
        /**
         * 0 for none, then 1 NW, 2 W, 3 SW, 4 S, 5 SE, 6 E, 7 NE and 8 N, as set by
         * updateResizeCursor and read by computeHandlePoint and the resize tool.
         */
        private int resizeMode;
        private final PageLayout pageLayout;

        public MouseHandler(PageLayout pageLayout) {
            this.pageLayout = pageLayout;
            this.pressPoint = new Point();
            this.resizing = false;
            this.dragging = false;
            this.frameOrigin = new Point();
            this.target = null;
            this.dragFrame = null;
            this.resizeMode = 0;
        }

        /**
         * A resize armed by mouseMoved switches to the resize tool and hands it the element and
         * mode. The press is then replayed at the anchor from computeHandlePoint, in layers
         * coordinates. The popup check runs on both press and release, since AWT reports the popup
         * trigger on either, depending on the platform.
         */
        public void mousePressed(MouseEvent e) {
            int x = e.getX();
            int y = e.getY();
            if (this.pressPoint.x != x || this.pressPoint.y != y) {
                this.pressPoint.x = x;
                this.pressPoint.y = y;
            }
            updateTarget(e);
            // frameOrigin needs dragFrame, which updateTarget has just set from the event source.
            this.frameOrigin.x = this.dragFrame.getLocation().x;
            this.frameOrigin.y = this.dragFrame.getLocation().y;
            if (this.resizing) {
                this.pageLayout.setSelectedTool("Element_Resize_Tool");
                this.pageLayout.elementResizeTool.setLayoutElement(this.dragFrame.getElement());
                this.pageLayout.elementResizeTool.setMode(this.resizeMode);
                Point p = computeHandlePoint(x, y, this.resizeMode);
                MouseEvent event = new MouseEvent(this.pageLayout.elementResizeTool, e.getID(), e.getWhen(), e.getModifiers(), p.x, p.y, e.getClickCount(), false);
                this.pageLayout.elementResizeTool.mousePressed(event);
            }
            showPopupIfTriggered(e);
        }

        public boolean isResizing() {
            return this.resizing;
        }

        /**
         * Event coordinates are relative to the frame, so adding the frame location gives layers
         * coordinates for the resize tool. A move is committed to the elements here, and both
         * flags are reset for the next gesture.
         */
        public void mouseReleased(MouseEvent e) {
            if (this.pageLayout.debug) {
                System.err.println("-------> PageLayout#DraggerResizer.mouseReleased() ... begin ");
            }
            if (this.resizing) {
                int x = e.getX() + this.dragFrame.getLocation().x;
                int y = e.getY() + this.dragFrame.getLocation().y;
                MouseEvent event = new MouseEvent(this.pageLayout.elementResizeTool, e.getID(), e.getWhen(), e.getModifiers(), x, y, e.getClickCount(), false);
                this.pageLayout.elementResizeTool.mouseReleased(event);
                this.pageLayout.setSelectedTool("SelectTool");
            }
            if (this.dragging) {
                dragSelectedElements(e.getX(), e.getY());
            }
            this.resizing = false;
            this.dragging = false;
            showPopupIfTriggered(e);
            if (this.pageLayout.debug) {
                System.err.println("-------> PageLayout#DraggerResizer.mouseReleased() ... end ");
            }
        }

        /**
         * The element's own popup menu is preferred; otherwise the shared element menu is shown.
         * Either way a multiple selection is reapplied afterwards.
         */
        private void showPopupIfTriggered(MouseEvent e) {
            if (e.isPopupTrigger()) {
                if (this.target.getPopupMenu() != null) {
                    Point p = computePopupLocation(this.dragFrame, this.target.getPopupMenu(), e);
                    this.target.getPopupMenu().elementSelected(null);
                    this.target.getPopupMenu().show(this.dragFrame, p.x, p.y);
                    reselectElements(this.target);
                    if (PageLayout.branchCounter == 0) {
                        return;
                    }
                }
                Point p2 = computePopupLocation(this.dragFrame, this.pageLayout.elementPopupMenu, e);
                this.pageLayout.elementPopupMenu.elementRemoved(null);
                this.pageLayout.elementPopupMenu.show(this.dragFrame, p2.x, p2.y);
                reselectElements(this.target);
            }
        }

        /**
         * With more than one element selected, sends the same elements back to the model's
         * setSelectedElements.
         */
        private void reselectElements(LayoutElement le) {
            if (this.pageLayout.baseLayout.getSelectedElementCount() > 1) {
                Element[] eles = new Element[this.pageLayout.baseLayout.getSelectedElementCount()];
                com.esri.mo2.data.feat.Cursor cursor = this.pageLayout.baseLayout.getSelectedElements();
                int index = 0;
                if (cursor != null) {
                    boolean first = PageLayout.branchCounter != 0;
                    while (first || cursor.hasMore()) {
                        first = false;
                        eles[index] = (Element) cursor.next();
                        index++;
                    }
                }
                this.pageLayout.baseLayout.setSelectedElements(eles);
            }
        }

        /**
         * A click within HANDLE_MARGIN of the frame's edge reactivates SelectTool and fires a tool
         * event plus a selection event for the clicked element; for a 56-pixel-wide frame that
         * means x below 6 or above 50.
         */
        public void mouseClicked(MouseEvent e) {
            updateTarget(e);
            this.resizing = false;
            this.dragging = false;
            int x = e.getX();
            int y = e.getY();
            Dimension dragFrameSize = this.dragFrame.getSize();
            if (x < HANDLE_MARGIN || x > dragFrameSize.width - HANDLE_MARGIN || y < HANDLE_MARGIN || y > dragFrameSize.height - HANDLE_MARGIN) {
                this.pageLayout.setSelectedTool("SelectTool");
                ActionEvent ae = new ActionEvent(e, 0, "SelectTool");
                LayoutActionEvent lae = new LayoutActionEvent(ae, "SelectTool");
                this.pageLayout.fireLayoutActionEvent(lae);
                ElementEvent ee = new ElementEvent(this.pageLayout, this.target.getElement());
                this.pageLayout.fireElementSelectedEvent(ee);
            }
        }

        /**
         * In the handle band, resizing is armed if the element is resizable, and the cursor shows
         * the handle. For an aspect-locked element only corner modes, which are odd, keep the
         * resize, and edge modes switch it off. Elsewhere the frame is armed for moving, with the
         * move cursor and SelectTool active.
         */
        public void mouseMoved(MouseEvent e) {
            int x = e.getX();
            int y = e.getY();
            updateTarget(e);
            Dimension dragFrameSize = this.dragFrame.getSize();
            if (x < HANDLE_MARGIN || x > dragFrameSize.width - HANDLE_MARGIN || y < HANDLE_MARGIN || y > dragFrameSize.height - HANDLE_MARGIN) {
                this.resizing = this.target.isResizable();
                this.dragging = false;
                if (this.target.isResizable()) {
                    updateResizeCursor(new Point(x, y), dragFrameSize);
                }
                if (!this.target.isPreserveAspectRatio() || this.resizeMode % 2 != 0) {
                    return;
                }
                this.resizing = false;
                if (PageLayout.branchCounter == 0) {
                    return;
                }
            }
            this.resizing = false;
            this.dragging = true;
            this.resizeMode = 0;
            this.dragFrame.setCursor(PageLayout.MOVE_CURSOR);
            this.pageLayout.setSelectedTool("SelectTool");
        }

        /**
         * Drops the frame and target, so the next drag reads them from its event.
         */
        public void clear() {
            this.dragFrame = null;
            this.target = null;
        }

        /**
         * Keeps the popup on screen. If the menu would pass the right edge it opens to the left of
         * the pointer, and if it would pass the bottom it opens above. On a 1280-wide screen, a
         * 150-wide menu, a frame at screen x 1100 and a click at x 50 leave -20 pixels, so the
         * menu opens at x -100.
         */
        private Point computePopupLocation(Component sourceComponent, JPopupMenu popupMenu, MouseEvent e) {
            Point pt;
            Dimension popupSize = popupMenu.getSize();
            Point sourceOffset = sourceComponent.getLocationOnScreen();
            int rightArea = PageLayout.SCREEN_SIZE.width - (popupSize.width + e.getX() + sourceOffset.x);
            int downArea = PageLayout.SCREEN_SIZE.height - (popupSize.height + e.getY() + sourceOffset.y);
            if (rightArea > 0) {
                pt = new Point(e.getX(), e.getY());
            } else {
                pt = new Point(e.getX() - popupSize.width, e.getY());
            }
            if (downArea <= 0) {
                pt = new Point(pt.x, e.getY() - popupSize.height);
            }
            return pt;
        }

        /**
         * The source is always an EnvelopeBox, since the handler is attached only to drag frames.
         */
        private void updateTarget(MouseEvent e) {
            this.dragFrame = (EnvelopeBox) e.getSource();
            this.target = this.dragFrame.getElement();
        }

        /**
         * Checks the left, bottom, right and top bands in that order, and each check can overwrite
         * the mode the one before it set; this settles the corners: bottom-left 3, bottom-right 5,
         * top-right 7, top-left 1. The middles of the sides give 2, 4, 6 and 8. For a 56 by 46
         * frame, a pointer at (3, 20) is mode 2.
         */
        private void updateResizeCursor(Point cursorPos, Dimension dragFrameSize) {
            int i = PageLayout.branchCounter;
            leftEdge: if (cursorPos.x < HANDLE_MARGIN) {
                if (cursorPos.y < HANDLE_MARGIN) {
                    this.resizeMode = 1;
                    this.dragFrame.setCursor(PageLayout.NW_RESIZE_CURSOR);
                    if (i == 0) {
                        break leftEdge;
                    }
                }
                if (cursorPos.y >= HANDLE_MARGIN && cursorPos.y <= dragFrameSize.height - HANDLE_MARGIN) {
                    this.resizeMode = 2;
                    this.dragFrame.setCursor(PageLayout.W_RESIZE_CURSOR);
                    if (i != 0) {
                        this.resizeMode = 3;
                        this.dragFrame.setCursor(PageLayout.SW_RESIZE_CURSOR);
                    }
                } else {
                    this.resizeMode = 3;
                    this.dragFrame.setCursor(PageLayout.SW_RESIZE_CURSOR);
                }
            }
            bottomEdge: if (cursorPos.y > dragFrameSize.height - HANDLE_MARGIN) {
                if (cursorPos.x < HANDLE_MARGIN) {
                    this.resizeMode = 3;
                    this.dragFrame.setCursor(PageLayout.SW_RESIZE_CURSOR);
                    if (i == 0) {
                        break bottomEdge;
                    }
                }
                if (cursorPos.x >= HANDLE_MARGIN && cursorPos.x <= dragFrameSize.width - HANDLE_MARGIN) {
                    this.resizeMode = 4;
                    this.dragFrame.setCursor(PageLayout.S_RESIZE_CURSOR);
                    if (i != 0) {
                        this.resizeMode = 5;
                        this.dragFrame.setCursor(PageLayout.SE_RESIZE_CURSOR);
                    }
                } else {
                    this.resizeMode = 5;
                    this.dragFrame.setCursor(PageLayout.SE_RESIZE_CURSOR);
                }
            }
            rightEdge: if (cursorPos.x > dragFrameSize.width - HANDLE_MARGIN) {
                if (cursorPos.y < HANDLE_MARGIN) {
                    this.resizeMode = 7;
                    this.dragFrame.setCursor(PageLayout.NE_RESIZE_CURSOR);
                    if (i == 0) {
                        break rightEdge;
                    }
                }
                if (cursorPos.y >= HANDLE_MARGIN && cursorPos.y <= dragFrameSize.height - HANDLE_MARGIN) {
                    this.resizeMode = 6;
                    this.dragFrame.setCursor(PageLayout.E_RESIZE_CURSOR);
                    if (i != 0) {
                        this.resizeMode = 5;
                        this.dragFrame.setCursor(PageLayout.SE_RESIZE_CURSOR);
                    }
                } else {
                    this.resizeMode = 5;
                    this.dragFrame.setCursor(PageLayout.SE_RESIZE_CURSOR);
                }
            }
            if (cursorPos.y < HANDLE_MARGIN) {
                if (cursorPos.x < HANDLE_MARGIN) {
                    this.resizeMode = 1;
                    this.dragFrame.setCursor(PageLayout.NW_RESIZE_CURSOR);
                    if (i == 0) {
                        return;
                    }
                }
                if (cursorPos.x >= HANDLE_MARGIN && cursorPos.x <= dragFrameSize.width - HANDLE_MARGIN) {
                    this.resizeMode = 8;
                    this.dragFrame.setCursor(PageLayout.N_RESIZE_CURSOR);
                    if (i == 0) {
                        return;
                    }
                }
                this.resizeMode = 7;
                this.dragFrame.setCursor(PageLayout.NE_RESIZE_CURSOR);
            }
        }

        /**
         * After clear, the frame is taken from the event. Resize drags go to the resize tool in
         * layers coordinates, and move drags only shift frames until release.
         */
        public void mouseDragged(MouseEvent e) {
            if (this.dragFrame == null) {
                updateTarget(e);
            }
            if (this.resizing) {
                int x = e.getX() + this.dragFrame.getLocation().x;
                int y = e.getY() + this.dragFrame.getLocation().y;
                MouseEvent event = new MouseEvent(this.pageLayout.elementResizeTool, e.getID(), e.getWhen(), e.getModifiers(), x, y, e.getClickCount(), false);
                this.pageLayout.elementResizeTool.mouseDragged(event);
            }
            if (this.dragging) {
                dragFrame(e.getX(), e.getY());
            }
        }

        /**
         * Each event moves the frame by the pointer's offset from the press point, which puts the
         * press point back under the pointer, so the frame follows exactly. With several elements
         * selected, the other frames move by the same amount.
         */
        private void dragFrame(int x, int y) {
            int dx = x - this.pressPoint.x;
            int dy = y - this.pressPoint.y;
            Point location = this.dragFrame.getLocation();
            location.x += dx;
            location.y += dy;
            this.dragFrame.setLocation(location);
            if (this.pageLayout.getSelectedElementCount() > 1) {
                com.esri.mo2.data.feat.Cursor cursor = this.pageLayout.getSelectedElements();
                boolean first = PageLayout.branchCounter != 0;
                while (first || cursor.hasMore()) {
                    first = false;
                    Element element = (Element) cursor.next();
                    EnvelopeBox frame = this.pageLayout.getLayoutElement(element).getDragResizeFrame();
                    if (frame == this.dragFrame) {
                        continue;
                    }
                    Point p = frame.getLocation();
                    p.x += dx;
                    p.y += dy;
                    frame.setLocation(p);
                }
            }
        }

        /**
         * Snaps the dragged frame's final rectangle and measures the total shift from frameOrigin.
         * The frames go back where they started before the elements themselves move, and their
         * components are then validated. A frame that began at (98, 98) and ended at (158, 128) at
         * scale 2 moves every selected element 30 page units right and 15 down.
         */
        private void dragSelectedElements(int x, int y) {
            LayoutElement layoutElement;
            int i = PageLayout.branchCounter;
            Point location = this.dragFrame.getLocation();
            Rectangle bounds = new Rectangle(location, this.dragFrame.getSize());
            this.pageLayout.snapToGuides(bounds);
            this.dragFrame.setLocation(bounds.getLocation());
            int dx = this.dragFrame.getLocation().x - this.frameOrigin.x;
            int dy = this.dragFrame.getLocation().y - this.frameOrigin.y;
            this.dragFrame.setLocation(this.frameOrigin);
            if (this.pageLayout.debug) {
                System.out.println(new StringBuffer().append("PageLayout#dragSelectedElements2 frame location=").append(this.frameOrigin).toString());
            }
            if (this.pageLayout.getSelectedElementCount() > 1) {
                com.esri.mo2.data.feat.Cursor cursor = this.pageLayout.getSelectedElements();
                boolean first = i != 0;
                while (first || cursor.hasMore()) {
                    first = false;
                    Element element = (Element) cursor.next();
                    EnvelopeBox frame = this.pageLayout.getLayoutElement(element).getDragResizeFrame();
                    if (frame != this.dragFrame) {
                        Point p = frame.getLocation();
                        p.x -= dx;
                        p.y -= dy;
                        frame.setLocation(p);
                    }
                }
            }
            if (this.pageLayout.debug) {
                System.out.println(new StringBuffer().append("dragSelectedElements2#dragSelectedElements2: x=").append(x).append(" y=").append(y).append(" dx=").append(dx).append(" dy=").append(dy).toString());
            }
            com.esri.mo2.data.feat.Cursor cursor2 = this.pageLayout.baseLayout.getSelectedElements();
            if (cursor2 != null) {
                boolean first = i != 0;
                while (first || cursor2.hasMore()) {
                    first = false;
                    Element element2 = (Element) cursor2.next();
                    layoutElement = this.pageLayout.getLayoutElement(element2);
                    if (this.pageLayout.debug) {
                        System.out.println("call LayoutElement.translateElement(dx, dy)...");
                    }
                    element2.translateElement(dx / this.pageLayout.getScale(), dy / this.pageLayout.getScale());
                    layoutElement.validateElement();
                }
            }
            this.dragFrame.getParent().repaint();
        }

        /**
         * Example: a frame at (98, 98), 56×46 pixels. Mode 1 anchors at (150, 140), and mode 5 at
         * (100, 100). The offset is FRAME_BORDER minus one. Edge modes 2, 4, 6 and 8 fix
         * one coordinate and take the other from the mouse, made absolute by adding the frame
         * location.
         */
        private Point computeHandlePoint(int x, int y, int resize_mode) {
            int i = PageLayout.branchCounter;
            Point np = new Point(x, y);
            // corner handles map to the opposite corner; while branchCounter is non-zero the cases fall through
            switch (resize_mode) {
                case 1:
                    np.x = this.dragFrame.getLocation().x + this.dragFrame.getSize().width - FRAME_BORDER - 1;
                    np.y = this.dragFrame.getLocation().y + this.dragFrame.getSize().height - FRAME_BORDER - 1;
                    if (i == 0) {
                        return np;
                    }
                case 2:
                    np.x = this.dragFrame.getLocation().x + FRAME_BORDER - 1;
                    np.y += this.dragFrame.getLocation().y;
                    if (i == 0) {
                        return np;
                    }
                case 3:
                    np.x = this.dragFrame.getLocation().x + this.dragFrame.getSize().width - FRAME_BORDER - 1;
                    np.y = this.dragFrame.getLocation().y + FRAME_BORDER - 1;
                    if (i == 0) {
                        return np;
                    }
                case 4:
                    np.x += this.dragFrame.getLocation().x;
                    np.y = this.dragFrame.getLocation().y + this.dragFrame.getSize().height - FRAME_BORDER - 1;
                    if (i == 0) {
                        return np;
                    }
                case 5:
                    np.x = this.dragFrame.getLocation().x + FRAME_BORDER - 1;
                    np.y = this.dragFrame.getLocation().y + FRAME_BORDER - 1;
                    if (i == 0) {
                        return np;
                    }
                case 6:
                    np.x = this.dragFrame.getLocation().x + this.dragFrame.getSize().width - FRAME_BORDER - 1;
                    np.y += this.dragFrame.getLocation().y;
                    if (i == 0) {
                        return np;
                    }
                case 7:
                    np.x = this.dragFrame.getLocation().x + FRAME_BORDER - 1;
                    np.y = this.dragFrame.getLocation().y + this.dragFrame.getSize().height - FRAME_BORDER - 1;
                    if (i == 0) {
                        return np;
                    }
                case 8:
                    np.x += this.dragFrame.getLocation().x;
                    np.y = this.dragFrame.getLocation().y + FRAME_BORDER - 1;
                    return np;
                // Any other mode returns the pointer position unchanged, in frame coordinates.
                default:
                    return np;
            }
        }
    }

    /**
     * Keeps elements and tools fitted to the scroll pane, or the zoomed page, after a resize.
     */
    private class LayoutResizeListener implements ComponentListener {
        public void componentResized(ComponentEvent e) {
            PageLayout.this.revalidateElements();
            PageLayout.this.resizeComponents();
        }

        public void componentMoved(ComponentEvent e) {
        }

        public void componentHidden(ComponentEvent e) {
        }

        public void componentShown(ComponentEvent e) {
        }
    }

    /**
     * Paints the page sheet and holds its size in points and in pixels. paint draws a dark
     * outline, a shadow offset by 6 pixels per unit of scale, a white page over it, the printer
     * margins in orange and the grid dots, all in the pane's own coordinates.
     */
    static class LayoutPane extends JPanel {
        private Dimension layoutSize;
        private Dimension2D pageSize;
        /**
         * The size before the last setPageSize; onPageChanged divides the new size by it.
         */
        private Dimension2D previousPageSize;
        private final PageLayout pageLayout;

        public LayoutPane(PageLayout pageLayout) {
            this(pageLayout, null);
        }

        public LayoutPane(PageLayout pageLayout, Dimension2D pageSize) {
            this.pageLayout = pageLayout;
            this.layoutSize = null;
            this.layoutSize = new Dimension();
            setPageSize(pageSize);
        }

        public void paint(Graphics g) {
            int i = PageLayout.branchCounter;
            if (this.layoutSize == null) {
                return;
            }
            // At scale 2 the shadow is offset by 12 pixels.
            int shadowX = (int) (6.0d * this.pageLayout.scale);
            int shadowY = (int) (6.0d * this.pageLayout.scale);
            g.setColor(Color.darkGray);
            g.drawRect(0, 0, this.layoutSize.width, this.layoutSize.height);
            // The shadow rectangle is filled first and the white page painted over it, so only the
            // offset strip stays dark.
            g.fillRect(shadowX, shadowY, this.layoutSize.width + shadowX, this.layoutSize.height + shadowY);
            g.setColor(Color.white);
            g.fillRect(1, 1, this.layoutSize.width - 1, this.layoutSize.height - 1);
            // Margins show only when visible and when both are positive.
            if (this.pageLayout.getTemplate().getPage().isPrinterMarginVisible() && this.pageLayout.getTemplate().getPage().getPrinterXMargin() > 0.0f && this.pageLayout.getTemplate().getPage().getPrinterYMargin() > 0.0f) {
                double mx = this.pageLayout.getTemplate().getPage().getPrinterXMarginInUnit(Page.POINTS);
                double my = this.pageLayout.getTemplate().getPage().getPrinterYMarginInUnit(Page.POINTS);
                // An 18-point margin at scale 1.5 gives 27 pixels on each side.
                int mx2 = (int) (mx * this.pageLayout.scale);
                int my2 = (int) (my * this.pageLayout.scale);
                g.setColor(Color.orange);
                g.drawRect(mx2, my2, (this.layoutSize.width - (2 * mx2)) + 1, (this.layoutSize.height - (2 * my2)) + 1);
            }
            // At scale 0.25 or less no dots are drawn.
            if (this.pageLayout.snapEnvironment.gridSnap.isVisible() && this.pageLayout.scale > 0.25d) {
                g.setColor(Color.gray);
                double w = this.pageLayout.getTemplate().getPage().getWidthInUnit(Page.POINTS) / this.pageLayout.unitScale;
                double h = this.pageLayout.getTemplate().getPage().getHeightInUnit(Page.POINTS) / this.pageLayout.unitScale;
                // Spacing is converted from the page's unit to points before scaling.
                double incx = toLayoutLength(this.pageLayout.snapEnvironment.gridSnap.getHorizontalSpacing());
                double incy = toLayoutLength(this.pageLayout.snapEnvironment.gridSnap.getVerticalSpacing());
                if (incx > 0.0d && incy > 0.0d) {
                    boolean firstColumn = i != 0;
                    // Dots start one step in from the top and left edges and stop before the far
                    // edges.
                    for (double x = incx; firstColumn || x < w; x += incx) {
                        firstColumn = false;
                        boolean firstRow = i != 0;
                        for (double y = incy; firstRow || y < h; y += incy) {
                            firstRow = false;
                            int pixPosX = (int) (x * this.pageLayout.scale);
                            int pixPosY = (int) (y * this.pageLayout.scale);
                            // A line with equal end points draws a single pixel.
                            g.drawLine(pixPosX, pixPosY, pixPosX, pixPosY);
                        }
                    }
                }
            }
        }

        /**
         * Converts a length in the page's unit to points, then divides by unitScale.
         */
        private double toLayoutLength(double value) {
            int defaultUnit = Page.getUnitInInt(Page.POINTS);
            return PageSize.getLengthInUnit(value, Page.getUnitInInt(this.pageLayout.getTemplate().getPage().getUnit()), defaultUnit) / this.pageLayout.unitScale;
        }

        public Dimension getLayoutSize() {
            return this.layoutSize;
        }

        public Dimension2D getPageSize() {
            return this.pageSize;
        }

        public Dimension2D getPreviousPageSize() {
            return this.previousPageSize;
        }

        /**
         * A null size is ignored. The pixel size is the points divided by unitScale, times scale,
         * truncated: 612 points at scale 1.5 give 918. The old size moves to previousPageSize on
         * every call, even when the size is unchanged.
         */
        public void setPageSize(Dimension2D pageSize) {
            if (pageSize != null) {
                this.layoutSize.width = (int) ((pageSize.getWidth() / this.pageLayout.unitScale) * this.pageLayout.scale);
                this.layoutSize.height = (int) ((pageSize.getHeight() / this.pageLayout.unitScale) * this.pageLayout.scale);
                this.previousPageSize = this.pageSize;
                this.pageSize = pageSize;
            }
        }
    }

    /**
     * Orders components by right edge, largest first.
     */
    private class RightEdgeComparator implements Comparator {
        private RightEdgeComparator() {
        }

        public int compare(Object first, Object second) {
            Component c1 = (Component) first;
            Component c2 = (Component) second;
            int firstEdge = c1.getLocation().x + c1.getSize().width;
            int secondEdge = c2.getLocation().x + c2.getSize().width;
            return secondEdge - firstEdge;
        }

        public boolean equals(Object other) {
            return false;
        }
    }

    /**
     * Size and orientation changes go to onPageChanged and then a refresh. A unit change repaints
     * only the rulers, and property and printer-margin changes are ignored here.
     */
    private class PageChangeListener implements PageListener {
        private PageChangeListener() {
        }

        public void pageSizeChanged(PageEvent e) {
            redrawPage();
        }

        public void pagePropertyChanged(PageEvent e) {
        }

        public void pageOrientationChanged(PageEvent e) {
            redrawPage();
        }

        public void pageUnitChanged(PageEvent e) {
            PageLayout.this.horizontalRuler.repaint();
            PageLayout.this.verticalRuler.repaint();
        }

        public void printerMarginChanged(PageEvent e) {
        }

        private void redrawPage() {
            if (PageLayout.this.debug) {
                System.out.println(new StringBuffer().append("PageLayout.PageListener.redrawPage() ").append(PageLayout.this.template.getPage().isScaleElements()).toString());
            }
            PageLayout.this.onPageChanged();
            PageLayout.this.refresh();
        }
    }

    /**
     * Orders components by bottom edge, largest first.
     */
    private class BottomEdgeComparator implements Comparator {
        private BottomEdgeComparator() {
        }

        public int compare(Object first, Object second) {
            Component c1 = (Component) first;
            Component c2 = (Component) second;
            int firstEdge = c1.getLocation().y + c1.getSize().height;
            int secondEdge = c2.getLocation().y + c2.getSize().height;
            return secondEdge - firstEdge;
        }

        public boolean equals(Object other) {
            return false;
        }
    }

    /**
     * Gives BaseLayout the bean versions of the map and overview map when it constructs them.
     */
    private final class BeanLayout extends BaseLayout {
        private BeanLayout() {
        }

        public Map constructMap() {
            return new com.esri.mo2.ui.bean.Map();
        }

        public OverviewMap constructOverviewMap() {
            return new com.esri.mo2.ui.bean.OverviewMap();
        }
    }
}
