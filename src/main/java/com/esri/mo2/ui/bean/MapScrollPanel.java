package com.esri.mo2.ui.bean;

import com.esri.mo2.cs.geom.Envelope;

import java.awt.Adjustable;
import java.awt.Component;
import java.awt.event.AdjustmentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JScrollBar;

/**
 * A Panel containing a Map, Horizontal, Vertical ScrollBars, and an optional
 * Corner component. Scrolling using the scrollbars will do a pan operation on
 * the map. Panning the map will set the value of the scrollbars and scroll the
 * map.
 */
public class MapScrollPanel extends javax.swing.JPanel {
  private Map map;
  private javax.swing.JScrollBar horizontalBar;
  private javax.swing.JScrollBar verticalBar;
  private HorizontalScrollModel horizontalModel;
  private VerticalScrollModel verticalModel;

  /**
   * Pixel change of the last scrollbar value set, written by the scroll models and read by the
   * adjustment listeners to pan the map.
   */
  private int horizontalOffset = 0;
  private int verticalOffset = 0;
  private DisplayExtentListener extentListener;
  private HorizontalAdjustmentListener horizontalAdjustListener;
  private VerticalAdjustmentListener verticalAdjustListener;

  /**
   * Constraint keys passed to add so MapScrollPaneLayout knows where to place each component.
   */
  public static final String HORIZONTAL_SCROLLBAR = "HBAR";
  public static final String VERTICAL_SCROLLBAR = "VBAR";
  public static final String MAP_COMPONENT = "MAP";
  public static final String CORNER_COMPONENT = "LRC";
  public static final String TOGGLE_BUTTON = "BBT";

  /**
   * Entering the map turns extent tracking back on after a scrollbar pan switched it off.
   */
  MapMouseEnterHandler mouseHandler = new MapMouseEnterHandler(this);

  /** Creates a new MapScrollPanel */
  public MapScrollPanel() {
    initComponents();
  }

  private void initComponents() {

    MapScrollPaneLayout mapscrollpanelayout = new MapScrollPaneLayout();
    this.horizontalBar = new JScrollBar(Adjustable.HORIZONTAL);
    this.verticalBar = new JScrollBar(Adjustable.VERTICAL);
    this.setLayout(mapscrollpanelayout);

    this.add(MapScrollPanel.VERTICAL_SCROLLBAR, this.verticalBar);
    this.add(MapScrollPanel.HORIZONTAL_SCROLLBAR, this.horizontalBar);

    // horizontal scrollbar logic
    this.horizontalModel = new HorizontalScrollModel(this);
    this.horizontalBar.setModel(this.horizontalModel);
    // Until the first extent event the thumb fills the whole 0 to 100 range.
    this.horizontalModel.setRangeProperties(0, 100, 0, 100, true);
    this.horizontalAdjustListener = new HorizontalAdjustmentListener();
    this.horizontalBar.addAdjustmentListener(this.horizontalAdjustListener);

    // vertical scrollbar logic
    this.verticalModel = new VerticalScrollModel(this);
    this.verticalBar.setModel(this.verticalModel);
    this.verticalModel.setRangeProperties(0, 100, 0, 100, true);
    this.verticalAdjustListener = new VerticalAdjustmentListener();
    this.verticalBar.addAdjustmentListener(this.verticalAdjustListener);

  }

  /**
   * Only the vertical bar is checked; setScrollBarVisible keeps both bars in step.
   */
  public boolean isScrollBarVisible() {
    return this.verticalBar.isVisible();
  }

  public void setScrollBarVisible(boolean value) {
    this.verticalBar.setVisible(value);
    this.horizontalBar.setVisible(value);

    // The cast relies on the layout set in initComponents; installing another layout makes it
    // throw.
    MapScrollPaneLayout layout = (MapScrollPaneLayout) this.getLayout();

    Component corner = layout.getCornerComponent();
    if (corner != null) {
      corner.setVisible(value);
    }
    // The layout makes its button list on the first toggle button, so it is null until then.
    ArrayList buttons = layout.getButtonComponents();
    int length = (buttons == null) ? 0 : buttons.size();
    for (int i = 0; i < length; i++) {
        ((Component) buttons.get(i)).setVisible(value);
    }
  }

  public void setMap(Map displayer) {
    this.addComponent(this.MAP_COMPONENT, displayer);
  }

  public void addComponent(String position, Component comp) {

    this.add(position, comp);

    // A component added as MAP_COMPONENT must be a Map; it becomes the map the scrollbars pan.
    if (position.equals(MapScrollPanel.MAP_COMPONENT)) {
      if (this.map != null) {
        this.map.removeMouseListener(mouseHandler);
      }
      this.map = (Map) comp;
      this.extentListener = new DisplayExtentListener();
      this.map.addDisplayListener(this.extentListener);
      this.map.addMouseListener(mouseHandler);
    }

  }

  class DisplayExtentListener extends com.esri.mo2.map.dpy.DisplayAdapter {
    private boolean ignoreEvents = false;

    public void extent(com.esri.mo2.map.dpy.DisplayEvent deV) {

      if (this.ignoreEvents) {
        return;
      }

      // Stop the scrollbar listeners so setting the models below does not pan the map again in a
      // loop.
      horizontalAdjustListener.dispose(true);
      verticalAdjustListener.dispose(true);

      Envelope mapFullExtent = map.getFullExtent();
      Envelope mapExtent = map.getExtent();
      int horizontalBarWidth = horizontalBar.getWidth();
      int verticalBarHeight = verticalBar.getHeight();
      // run these numbers backwards to get the new settings of the scrollbars
      int hbarThumbWidth = (int) ((mapExtent.getWidth() / mapFullExtent
          .getWidth()) * horizontalBarWidth);
      // Example: full width 1000, extent width 250 starting 500 right of the full minX, bar width
      // 200 gives thumb width 50 and thumb left 100.
      int hbarThumbLeft = (int) (((mapExtent.getMinX() - mapFullExtent
          .getMinX()) / mapFullExtent.getWidth()) * horizontalBarWidth);
      int vbarThumbHeight = (int) ((mapExtent.getHeight() / mapFullExtent
          .getHeight()) * verticalBarHeight);
      int vbarThumbTop = (int) (((mapExtent.getMinY() - mapFullExtent
          .getMinY()) / mapFullExtent.getHeight()) * verticalBarHeight);

      // set the scrollbar to the new parameters
      horizontalModel.setRangeProperties(hbarThumbLeft, hbarThumbWidth, 0,
          horizontalBarWidth, true);
      // Bar values grow downward while map Y grows upward, so the thumb is measured from the
      // bottom: bar height 200, thumb top 50, thumb height 40 gives value 110.
      verticalModel.setRangeProperties(verticalBarHeight - vbarThumbTop
          - vbarThumbHeight, vbarThumbHeight, 0, verticalBarHeight, true);
      // reset ignoreEvent state
      horizontalAdjustListener.dispose(false);
      verticalAdjustListener.dispose(false);
    }

    public void dispose(boolean b) {
      this.ignoreEvents = b;
    }

  }

  static class VerticalScrollModel extends javax.swing.DefaultBoundedRangeModel {

    private final MapScrollPanel owner;

    VerticalScrollModel(MapScrollPanel owner) {
      this.owner = owner;
    }

    public void setRangeProperties(int value, int extent, int min, int max,
        boolean adjusting) {
      // Computed before super replaces the value, so getValue() is still the old one; the sign is
      // flipped because map Y runs opposite to the bar, e.g. value 40 to 50 gives -10.
      this.owner.verticalOffset = -(value - this.getValue());
      super.setRangeProperties(value, extent, min, max, true);
    }
  }

  static class HorizontalScrollModel extends javax.swing.DefaultBoundedRangeModel {
    private final MapScrollPanel owner;

    HorizontalScrollModel(MapScrollPanel owner) {
      this.owner = owner;
    }

    public void setRangeProperties(int value, int extent, int min, int max,
        boolean adjusting) {
      // Same as the vertical model but not flipped: value 40 to 50 gives +10.
      this.owner.horizontalOffset = (value - this.getValue());
      super.setRangeProperties(value, extent, min, max, true);
    }
  }

  class VerticalAdjustmentListener implements java.awt.event.AdjustmentListener {

    boolean ignoreEvents = false;

    public void adjustmentValueChanged(AdjustmentEvent evt) {
      if (this.ignoreEvents) {
        return;
      }

      // get the current Map parameters
      Envelope mapFullExtent = map.getFullExtent();
      Envelope mapExtent = map.getExtent();

      // Extent tracking stays off after this until the mouse enters the map, so setExtent below
      // does not move the thumb back.
      extentListener.dispose(true);
      // position of the extent in scrollbar coordinates, measured from the top as the extent
      // listener sets the bar's value

      // Div by Zero for fullHeight and Width
      int vBarHeight = verticalBar.getHeight();
      int newVScrollLocation = vBarHeight - (int) (((mapExtent.getMinY() - mapFullExtent
          .getMinY()) / mapFullExtent.getHeight()) * vBarHeight) - verticalBar.getVisibleAmount();
      int vPixelChange = 0;
      vPixelChange = verticalOffset;

      if (newVScrollLocation != evt.getValue()) { // so only this first domino
                                                  // adjusts actual map
        // convert vPixelChange to Map Coords change and re-adjust map bounds
        double vMapDelta = (mapFullExtent.getHeight() / verticalBar
            .getHeight())
            * vPixelChange;

        // Map units per bar pixel times pixel change: full height 1000 over bar height 200 is 5
        // units per pixel, so an offset of -10 shifts Y by -50.
        Envelope newExtent = new Envelope(mapExtent.getX(), mapExtent.getY()
            + vMapDelta, mapExtent.getWidth(), mapExtent.getHeight());
        map.setExtent(newExtent);
      }
      vPixelChange = 0;

    }

    public void dispose(boolean b) {
      this.ignoreEvents = b;
    }

  }

  class HorizontalAdjustmentListener implements
      java.awt.event.AdjustmentListener {
    boolean ignoreEvents = false;

    public void adjustmentValueChanged(AdjustmentEvent evt) {
      if (this.ignoreEvents) {
        return;
      }

      // get the current Map parameters
      Envelope mapFullExtent = map.getFullExtent();
      Envelope mapExtent = map.getExtent();

      // As in the vertical listener, extent tracking stays off until the mouse enters the map.
      extentListener.dispose(true);
      // position of the extent's minimum X in scrollbar coordinates

      // Div by Zero for fullHeight and Width
      int hBarWidth = horizontalBar.getWidth();
      int newHScrollLocation = (int) (((mapExtent.getMinX() - mapFullExtent
          .getMinX()) / mapFullExtent.getWidth()) * hBarWidth);
      int hPixelChange = 0;
      hPixelChange = horizontalOffset;

      if (newHScrollLocation != evt.getValue()) { // so only this first domino
                                                  // adjusts actual map
        // convert hPixelChange to Map Coords change and re-adjust map bounds
        double hMapDelta = (mapFullExtent.getWidth() / horizontalBar
            .getWidth())
            * hPixelChange;

        // Only X moves; width and height are kept so a pan never zooms.
        Envelope newExtent = new Envelope(mapExtent.getX() + hMapDelta,
            mapExtent.getY(), mapExtent.getWidth(), mapExtent.getHeight());
        map.setExtent(newExtent);
      }
      hPixelChange = 0;

    }

    public void dispose(boolean b) {
      this.ignoreEvents = b;
    }

  }

  static class MapMouseEnterHandler extends MouseAdapter {

    private final MapScrollPanel owner;

    MapMouseEnterHandler(MapScrollPanel owner) {
      this.owner = owner;
    }

    public void mouseEntered(MouseEvent mEv) {
      owner.extentListener.dispose(false);
    }

  }

}
