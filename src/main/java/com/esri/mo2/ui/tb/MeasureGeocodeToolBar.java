/*
 * Toolbar that offers address location, map tips and a measure tool with a popup of unit choices,
 * and keeps each button's enabled state in step with the linked map and selected layer. The
 * constructor builds the action set, binds the buttons and popup items, and refreshes them. setMap
 * then registers a LayerHandler, so adding or removing layers re-enables or disables measuring and
 * map tips. Pressing the measure button builds the popup on first use, shows it, enables every
 * measure action and installs one reused MeasureTool, whose totals are cleared each time the
 * display reports finish. The geocoding and map tips dialogs are built on first request, and each
 * later request disposes the old dialog and builds a new one bound to the current map.
 */
package com.esri.mo2.ui.tb;

import com.esri.mo2.map.dpy.DisplayAdapter;
import com.esri.mo2.map.dpy.DisplayEvent;
import com.esri.mo2.map.dpy.DisplayListener;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.LayerEvent;
import com.esri.mo2.map.dpy.LayerListener;
import com.esri.mo2.map.dpy.SelectableLayer;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.cmn.Util;
import com.esri.mo2.ui.dlg.MapTipsUI;
import com.esri.mo2.ui.qry.GeocodingUI;
import com.esri.mo2.ui.tool.MeasureTool;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class MeasureGeocodeToolBar extends BaseToolBar {

  //action names for the default tools
  public static final String LOCATE_ADDRESS = "LocateAddress";
  public static final String MAP_TIPS = "MapTips";

  // Measure
  public static final String MEASURE = "Measure"; 
  /**
   * The four unit names and the clear name label the popup items attached beneath the measure
   * button, not separate toolbar buttons.
   */
  public static final String MEASURE_BY_FEET = "MeasureByFeet"; 
  public static final String MEASURE_BY_MILES = "MeasureByMiles"; 
  public static final String MEASURE_BY_METERS = "MeasureByMeters"; 
  public static final String MEASURE_BY_KILOMETERS = "MeasureByKilometers"; 
  public static final String CLEAR_MEASURE_TOTALS = "ClearMeasureTotals";

  //dialogs and popup menu
  private MapTipsUI mapTipsUI;
  /**
   * Built on the first showMeasureMenu call and reused afterwards; it is null until then, which is
   * why updateUI checks it.
   */
  private JPopupMenu popupMenu;

  //popup menu source
  private Component popupSource;
  /**
   * Assigned by getGeocoder and replaced on each later request.
   */
  private GeocodingUI geocodingUI;

  /**
   * Created on first activation and reused, so one tool instance serves every menu choice.
   */
  private MeasureTool measureTool;
  private Cursor measureCursor;
  /**
   * Holds the display listener currently registered on the map, so activateMeasureTool can remove
   * it before adding a replacement.
   */
  private DisplayListener displayListener;

  /**
   * Registered on whichever map setMap last received, and kept so it can be removed from that map
   * when the map changes.
   */
  private LayerHandler layerListener;
  
     /**
     * Constructs a MeasureGeocodeToolBar.
     */
    public MeasureGeocodeToolBar() {
            // Runs in the constructor so that actions exists before setMap or setSelectedLayer is
            // called, since both dereference it.
            addDefaultActions();
  }

     /**
  * Creates an ActionManager and sets the default tool actions.
  */
  public void addDefaultActions() { 
          //create actions
          actions = new MeasureGeocodeToolBarActions(this); 

          //add proper actions for each button
          setButtonAction(actions.getActionIndex(LOCATE_ADDRESS), true);
          setButtonAction(actions.getActionIndex(MEASURE), true);
          setButtonAction(actions.getActionIndex(MAP_TIPS), true);

          //add proper actions for each popup menu item of the measure button
          setPopupAction(actions.getActionIndex(MEASURE_BY_FEET), true);
          setPopupAction(actions.getActionIndex(MEASURE_BY_MILES), true);
          setPopupAction(actions.getActionIndex(MEASURE_BY_METERS), true);
          setPopupAction(actions.getActionIndex(MEASURE_BY_KILOMETERS), true);
          setPopupAction(actions.getActionIndex(CLEAR_MEASURE_TOTALS), true);

          //join the measure button and its popup menu items in a button group
          setJoinButtonGroup(actions.getActionIndex(MEASURE), true);

          //buttons start disabled, popup items start enabled
          actions.getAction(MAP_TIPS).setEnabled(false);
          // The three buttons begin disabled until setMap or a layer event enables them, while the
          // popup items begin enabled.
          actions.getAction(LOCATE_ADDRESS).setEnabled(false);
          actions.getAction(MEASURE).setEnabled(false);
          actions.getAction(MEASURE_BY_FEET).setEnabled(true);
          actions.getAction(MEASURE_BY_MILES).setEnabled(true);
          actions.getAction(MEASURE_BY_METERS).setEnabled(true);
          actions.getAction(MEASURE_BY_KILOMETERS).setEnabled(true);
          actions.getAction(CLEAR_MEASURE_TOTALS).setEnabled(true);
  
          //initialize buttons and popup items and their associated actions
          refresh();

          //synchonize button and popup menu item states with current map and layer
          refreshButtons();
  }

  
  ///////////////////////////////////////////////////////////////////////////////
  // Map methods
  ///////////////////////////////////////////////////////////////////////////////

    /**
     * Sets the Map for this MeasureGeocodeToolBar.
     * @param map the map for this MeasureGeocodeToolBar.
     */
    public void setMap(Map map) {
            // Captured before super.setMap replaces it, so the listener is detached from the map
            // it was actually registered on.
            Map oldMap = getMap();
            if (oldMap != null && layerListener != null)
                    oldMap.removeLayerListener(layerListener);
            super.setMap(map);
            if (map != null) {
                    // A fresh handler for each map; the old one was detached above, so layer
                    // events from the previous map no longer reach this toolbar.
                    layerListener = new LayerHandler();
                    map.addLayerListener(layerListener);
                    // With no layers the buttons keep their current state, and LayerHandler.add
                    // enables them when the first layer arrives.
                    if (map.getLayerCount() != 0) {
                            // Map tips need at least one SelectableLayer; for example, a map
                            // holding only non-selectable layers leaves MAP_TIPS disabled while
                            // MEASURE is enabled.
                            actions.setActionEnabled(MAP_TIPS, hasSelectableLayer(map));
                            actions.setActionEnabled(MEASURE, true);
                            refreshButtons();
                    }
            }
    }

    /**
     * Returns true if the given map has a SelectableLayer.
     */
    private boolean hasSelectableLayer(Map m) {
            // Linear scan that stops at the first SelectableLayer; an empty map returns false.
            for (int i = 0; i < m.getLayerCount(); i++) {
                    if (m.getLayer(i) instanceof SelectableLayer)
                            return true;
            }
            return false;
    }


  ///////////////////////////////////////////////////////////////////////////////
  // Tunable methods
  ///////////////////////////////////////////////////////////////////////////////

    /**
     * Sets the tunable layer for this MeasureGeocodeToolBar.
     * @param layer
     */
    public void setSelectedLayer(Layer layer) {
            super.setSelectedLayer(layer);
            if (layer == null) {
                    actions.setActionEnabled(LOCATE_ADDRESS, false);
                    if (BaseToolBar.toggle) {
                            actions.setActionEnabled(LOCATE_ADDRESS, hasGeocodeExtension(layer));
                    }
            } else {
                    // Locate Address is enabled only when Util reports the "Geocode" extension for
                    // this layer.
                    actions.setActionEnabled(LOCATE_ADDRESS, hasGeocodeExtension(layer));
          }
            refreshButtons();
  }

  
  ///////////////////////////////////////////////////////////////////////////////
  // Popup menu & update methods
  ///////////////////////////////////////////////////////////////////////////////

    /**
     * Updates the UI, including the measure popup menu.
     */
    public void updateUI() {
      super.updateUI();
      // The popup is not part of the toolbar's component tree, so a look-and-feel change has to be
      // pushed to it separately.
      if (popupMenu != null) {
        SwingUtilities.updateComponentTreeUI(popupMenu);
      }
    }
    
    // Shows the geocode dialog.
    void showGeocoder() {
            // getGeocoder may return a newly built dialog, so visibility and focus are set on
            // every call.
            GeocodingUI gui = getGeocoder();
            gui.setVisible(true);
            gui.requestFocus();
    }
    
    // Shows the map tips dialog.
    void showMapTips() {
            MapTipsUI tui = getMapTips();
            tui.setVisible(true);
            tui.requestFocus();
    }

   // Shows the measure menu. 
    void showMeasureMenu(ActionEvent evt) {

            // The icon-bearing popup actions are added on demand the first time they are missing.
            if (!actions.actionExists(MEASURE_BY_FEET))
                    ((MeasureGeocodeToolBarActions)actions).addIconActions();
            // The menu is built only once, and popupSource is captured only then, so later shows
            // anchor to the component that triggered the first one.
            if (popupMenu == null) {
                    popupMenu = new JPopupMenu();
                    JMenuItem item = popupMenu.add(actions.getAction(MEASURE_BY_FEET));
                    setActionComponent(item, MEASURE_BY_FEET);
                    item = popupMenu.add(actions.getAction(MEASURE_BY_MILES));
                    setActionComponent(item, MEASURE_BY_MILES);
                    item = popupMenu.add(actions.getAction(MEASURE_BY_METERS));
                    setActionComponent(item, MEASURE_BY_METERS);
                    item = popupMenu.add(actions.getAction(MEASURE_BY_KILOMETERS));
                    setActionComponent(item, MEASURE_BY_KILOMETERS);
                    item = popupMenu.add(actions.getAction(CLEAR_MEASURE_TOTALS));
                    setActionComponent(item, CLEAR_MEASURE_TOTALS);
                    popupSource = (Component)evt.getSource();
            }
            // Shown at x 0 and y equal to the source's height, which places it directly below the
            // button.
            popupMenu.show(popupSource, 0, popupSource.getHeight());
            setMeasureActionsEnabled(true);

            //map tips need a selectable layer in the map
            actions.setActionEnabled(MAP_TIPS, hasSelectableLayer(this.getMap()));
            // Because of this call, pressing the measure button alone already makes MeasureTool
            // the map's selected tool.
            activateMeasureTool();
    }

    // Activates the measure tool.
    private void activateMeasureTool() {
            if(null == measureTool){
                    measureCursor = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
                    measureTool = new MeasureTool();
            }
            measureTool.setCursor(measureCursor);
            map.setSelectedTool(measureTool);

            // Removing the previous listener first keeps one clearing listener on the map;
            // otherwise each activation would register another.
            if (displayListener != null)
                    map.removeDisplayListener(displayListener);
            displayListener = new DisplayAdapter() {
                    public void finish(DisplayEvent event) {
                            // Runs each time the map display finishes, so the running totals reset
                            // whenever the display finishes.
                            measureTool.clearMeasureTotals();
                    }
            };
            map.addDisplayListener(displayListener);
    }

    // Allows a user to measure by... if preferred units are feet, miles, meters or kilometers.  
    void measureByFeet() {
            activateMeasureTool();
            // Each unit handler first reactivates the tool, so choosing a unit also selects it,
            // then passes its own integer code to setMeasureUnit: 3 through 6 in menu order.
            measureTool.setMeasureUnit(3);
    }

    void measureByMiles() {
            activateMeasureTool();
            measureTool.setMeasureUnit(4);
    }

    void measureByMeters() {
            activateMeasureTool();
            measureTool.setMeasureUnit(5);
    }

    void measureByKilometers() {
            activateMeasureTool();
            measureTool.setMeasureUnit(6);
    }

    // Resets measurement results.   
    void clearMeasureTotals() {
            activateMeasureTool();
            // Activating first means the clear item also reselects the measure tool.
            measureTool.clearMeasureTotals();
    }

    // Returns the Geocoder Dialog
    private GeocodingUI getGeocoder() {
            if(null == geocodingUI){
                    // The dialog's owner is the toolbar's enclosing Frame; getAncestorOfClass
                    // gives null when the toolbar is not inside a Frame.
                    geocodingUI = new GeocodingUI((Frame)SwingUtilities.getAncestorOfClass(Frame.class, this));
                    geocodingUI.setMap(getMap());
                    if (!BaseToolBar.toggle)
                            return geocodingUI;
            }
            // Later requests dispose the existing dialog and build a new one bound to getMap(), so
            // a map change since the last request is picked up.
            geocodingUI.dispose();
            geocodingUI = null;
            geocodingUI = new GeocodingUI((Frame)SwingUtilities.getAncestorOfClass(Frame.class, this));
            geocodingUI.setMap(getMap());
            return geocodingUI;

    }
    private void setMeasureActionsEnabled(boolean flag){
            // Sets the button and all five popup actions together; showMeasureMenu calls it with
            // true.
            actions.setActionEnabled(MEASURE, flag);
            actions.setActionEnabled(MEASURE_BY_FEET, flag);
            actions.setActionEnabled(MEASURE_BY_MILES, flag);
            actions.setActionEnabled(MEASURE_BY_METERS, flag);
            actions.setActionEnabled(MEASURE_BY_KILOMETERS, flag);
            actions.setActionEnabled(CLEAR_MEASURE_TOTALS, flag);
            refreshButtons();
    }

    
    // Returns the Map Tips UI.
    private MapTipsUI getMapTips() {
            // Same lifecycle as getGeocoder: built on the first request, then disposed and rebuilt
            // on each later one.
            if (mapTipsUI == null) {
              mapTipsUI = new MapTipsUI(getMap());
              if (!BaseToolBar.toggle) return mapTipsUI;
            }  
              mapTipsUI.dispose();
              mapTipsUI = new MapTipsUI(getMap());
            return mapTipsUI;

    }
    
    // Returns true if selected layer has the geocoding extension.
    private boolean hasGeocodeExtension(Layer lyr) {
            return Util.checkOneExtensionForLayer(lyr, "Geocode");
    }
    
    /** Inner class * */
    private class LayerHandler implements LayerListener {
            /**
             * Any added layer enables measuring, and map tips are re-evaluated against all layers,
             * not just the new one.
             */
            public void add(LayerEvent evt) {
                    //enable measuring and map tips once a layer is added
                    actions.setActionEnabled(MEASURE, true);
                    actions.setActionEnabled(MAP_TIPS, hasSelectableLayer(getMap()));
                    refreshButtons();
            }

            public void remove(LayerEvent evt) {
                    // Removing the last layer disables every action, popup items included;
                    // otherwise only map tips is re-evaluated and measuring stays as it was.
                    if (map.getLayerCount() == 0) {
                            actions.setAllEnabled(false);
                            if (BaseToolBar.toggle)
                                    actions.setActionEnabled(MAP_TIPS, hasSelectableLayer(getMap()));
                    } else {
                            actions.setActionEnabled(MAP_TIPS, hasSelectableLayer(getMap()));
                    }
                    refreshButtons();
            }

            /**
             * Layer moves and changes leave enablement untouched.
             */
            public void move(LayerEvent evt) {/* Not used. */}

            public void change(LayerEvent evt) {/* Not used. */}
    }
}
