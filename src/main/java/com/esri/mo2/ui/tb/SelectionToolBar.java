package com.esri.mo2.ui.tb;

import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.util.Strings;

/**
 * Toolbar for find, query, selection, buffer and attribute tools. Map, layer and field settings
 * are passed on to SelectionToolBarActions.
 */
public class SelectionToolBar extends BaseToolBar {

  /**
     * Constructs a SelectionToolBar.
     */
    public SelectionToolBar() {
            this(true);
    }

    /**
     * Constructs a SelectionToolBar.
     * @param buttonActionsEnabled whether the default actions are added
     */
    public SelectionToolBar(boolean buttonActionsEnabled) {
            // With false, no action manager is created here. setMap, setSelectedLayer,
            // setSelectedLayers and setIdentifiableFields cast it to SelectionToolBarActions, so
            // one of that type must be installed before they are called.
            if (buttonActionsEnabled) {
                    addDefaultActions();
            }
    }

    /**
     * Creates an ActionManager and sets the default tool actions.
     */
    public void addDefaultActions() {
          //create actions
          actions = new SelectionToolBarActions();
          //add proper actions for each button 

          setButtonAction(actions.getActionIndex("Find"), true);
          setButtonAction(actions.getActionIndex("StoredQuery"), true);
          setButtonAction(actions.getActionIndex("Query"), true);
          setButtonAction(actions.getActionIndex("ClearSelection"), true);
          setButtonAction(actions.getActionIndex("Select"), true);
          setButtonAction(actions.getActionIndex("Buffer"), true);
          setButtonAction(actions.getActionIndex("Attributes"), true);
  
          //add proper actions for each popup menu item 
          setPopupAction(actions.getActionIndex("SelectByRectangle"), true);
          // The select-by-shape items form the popup of the Select button, which is joined into
          // one button group below.
          setPopupAction(actions.getActionIndex("SelectByCircle"), true);
          setPopupAction(actions.getActionIndex("SelectByPolyline"), true);
          setPopupAction(actions.getActionIndex("SelectByPolygon"), true);

          //join associated buttons to create a single button group
          setJoinButtonGroup(actions.getActionIndex("Select"), true);
  
          //buttons start disabled, popup items start enabled
          actions.getAction("Find").setEnabled(false);
          // Buttons start disabled and popup items enabled. refreshButtons then syncs them with
          // the current map and selected layer.
          actions.getAction("StoredQuery").setEnabled(false);
          actions.getAction("Query").setEnabled(false);
          actions.getAction("Select").setEnabled(false);
          actions.getAction("Buffer").setEnabled(false);
          actions.getAction("ClearSelection").setEnabled(false);
          actions.getAction("Attributes").setEnabled(false);
          actions.getAction("SelectByRectangle").setEnabled(true);
          actions.getAction("SelectByCircle").setEnabled(true);
          actions.getAction("SelectByPolyline").setEnabled(true);
          actions.getAction("SelectByPolygon").setEnabled(true);

          //initialize buttons and popup items and their associated actions
          refresh();
   
          //synchonize button and popup menu item states with current map and selected layer
          refreshButtons();
  }

  ///////////////////////////////////////////////////////////////////////////////
  //linked Map methods
  ///////////////////////////////////////////////////////////////////////////////
    /**
     * Sets the linked Map for this SelectionToolBar and passes it on to the ActionManager.
     * @param map
     */

    public void setMap(Map map) {
            super.setMap(map);
            // A null map reaches only the superclass. The action manager keeps whatever map it had
            // before.
            if (map != null) {
                    ((SelectionToolBarActions)actions).setMap(map);
          }
   }


  ///////////////////////////////////////////////////////////////////////////////
  //tunable methods
  ///////////////////////////////////////////////////////////////////////////////
    /**
     * Sets the tunable Layer for this SelectionToolBar. Calls same on ActionManager.
     * @param l the tunable Layer for this SelectionToolBar.
     */
    public void setSelectedLayer(Layer l) {
            // The superclass is updated first, then the action manager gets the same layer.
            super.setSelectedLayer(l);
            ((SelectionToolBarActions)actions).setSelectedLayer(l);
    }


  ///////////////////////////////////////////////////////////////////////////////
  //query tool methods
  ///////////////////////////////////////////////////////////////////////////////

  public void setSelectedLayers(com.esri.mo2.map.dpy.Layer[] layerArray) {
            // The superclass and the action manager receive the same array.
            super.setSelectedLayers(layerArray);
            ((SelectionToolBarActions)actions).setSelectedLayers(layerArray);
    }

    /**
     * Sets additional fields for the defined Layer's attributes to include in the results for certain actions.
     * @param layer Layer for which additional field information is defined.
     * @param fields fields to include for the additional field information
     */
    public void setIdentifiableFields(Layer layer, Strings fields) {
            //pass to ActionManager
            ((SelectionToolBarActions)actions).setIdentifiableFields(layer, fields);
  }
   
  ///////////////////////////////////////////////////////////////////////////////
  // Update methods
  ///////////////////////////////////////////////////////////////////////////////

    /**
     * Updates the UI and refreshes the dialogs' UI.
     */
    public void updateUI() {
            super.updateUI();
            // actions is null until addDefaultActions runs, which never happens when constructed
            // with false. In that case only the superclass UI is updated.
            if (actions != null) {
                    ((SelectionToolBarActions)actions).refreshDialogsUI();
            }
    }
}
