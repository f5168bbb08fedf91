package com.esri.mo2.ui.tb;

import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.ui.bean.Map;

/**
 * A BaseToolBar with buttons for the zoom, pan, extent navigation and Identify
 * actions, and popup menu items for the PanNorth, PanSouth, PanEast and
 * PanWest actions.
 */
public class ZoomPanToolBar extends BaseToolBar {

	/**
	 * Constructs a new ZoomPanToolBar.
	 * <P>
	 * By default, this constructor calls addDefaultActions() which applies the
	 * default actions to the right buttons/popup menu items.
	 * 
	 * @see #addDefaultActions()
	 */
	public ZoomPanToolBar() {
		// The no-argument form always installs the default actions.
		this(true);
	}

	/**
	 * Constructs a new ZoomPanToolBar.
	 * 
	 * @param actionsAdded
	 *            if true, calls addDefaultActions() to apply the default
	 *            actions to the right buttons/popup menu items.
	 */
	public ZoomPanToolBar(boolean actionsAdded) {
		// With false, actions is not assigned here. setMap and both selected-layer setters cast
		// and call it without a null check, so addDefaultActions must run before them.
		if (actionsAdded == true) {
			addDefaultActions();
		}
	}

	/**
	 * Adds the default actions to the buttons and popup menu items.
	 */
	public void addDefaultActions() {
		// Each call builds a fresh actions object. It holds no map or layers until setMap or the
		// layer setters run again.
		actions = new ZoomPanToolBarActions();
		setButtonAction(actions.getActionIndex("ZoomIn"), true); //$NON-NLS-1$
		setButtonAction(actions.getActionIndex("ZoomOut"), true); //$NON-NLS-1$
		setButtonAction(actions.getActionIndex("ZoomToSelectedLayer"), true); //$NON-NLS-1$
		setButtonAction(actions.getActionIndex("ZoomToFullExtent"), true); //$NON-NLS-1$
		setButtonAction(actions.getActionIndex("Pan"), true); //$NON-NLS-1$
		setButtonAction(actions.getActionIndex("PanOneDirection"), true); //$NON-NLS-1$
		setButtonAction(actions.getActionIndex("GoPreviousExtent"), true); //$NON-NLS-1$
		setButtonAction(actions.getActionIndex("GoNextExtent"), true); //$NON-NLS-1$
		setButtonAction(actions.getActionIndex("Identify"), true); //$NON-NLS-1$
		setPopupAction(actions.getActionIndex("PanNorth"), true); //$NON-NLS-1$
		setPopupAction(actions.getActionIndex("PanSouth"), true); //$NON-NLS-1$
		setPopupAction(actions.getActionIndex("PanEast"), true); //$NON-NLS-1$
		setPopupAction(actions.getActionIndex("PanWest"), true); //$NON-NLS-1$
		// Only ZoomIn, ZoomOut, Pan and Identify join the button group. The extent and one-shot
		// buttons stay outside it.
		setJoinButtonGroup(actions.getActionIndex("ZoomIn"), true); //$NON-NLS-1$
		setJoinButtonGroup(actions.getActionIndex("ZoomOut"), true); //$NON-NLS-1$
		setJoinButtonGroup(actions.getActionIndex("Pan"), true); //$NON-NLS-1$
		setJoinButtonGroup(actions.getActionIndex("Identify"), true); //$NON-NLS-1$
		// Disable the actions except the directional pan menu items
		actions.getAction("ZoomIn").setEnabled(false); //$NON-NLS-1$
		actions.getAction("ZoomOut").setEnabled(false); //$NON-NLS-1$
		actions.getAction("ZoomToSelectedLayer").setEnabled(false); //$NON-NLS-1$
		actions.getAction("ZoomToFullExtent").setEnabled(false); //$NON-NLS-1$
		actions.getAction("Pan").setEnabled(false); //$NON-NLS-1$
		actions.getAction("PanOneDirection").setEnabled(false); //$NON-NLS-1$
		actions.getAction("GoPreviousExtent").setEnabled(false); //$NON-NLS-1$
		actions.getAction("GoNextExtent").setEnabled(false); //$NON-NLS-1$
		// The directional pan items are the only actions usable before a map is set.
		actions.getAction("PanNorth").setEnabled(true); //$NON-NLS-1$
		actions.getAction("PanSouth").setEnabled(true); //$NON-NLS-1$
		actions.getAction("PanEast").setEnabled(true); //$NON-NLS-1$
		actions.getAction("PanWest").setEnabled(true); //$NON-NLS-1$
		actions.getAction("Identify").setEnabled(false); //$NON-NLS-1$
		//Refresh the buttons
		refresh();
		refreshButtons();
	}

	public void setMap(Map map) {
		super.setMap(map);
		// A null map leaves the actions' previous map and enabled states untouched.
		if (map != null) {
			((ZoomPanToolBarActions) actions).setMap(map);
			// Tools are enabled only once the map has layers. This method never disables them
			// again, so a later map with zero layers keeps them on. ZoomToSelectedLayer and the
			// extent history buttons are not changed here.
			if (map.getLayerCount() != 0) {
				actions.setActionEnabled("ZoomIn", true); //$NON-NLS-1$
				actions.setActionEnabled("ZoomOut", true); //$NON-NLS-1$
				actions.setActionEnabled("Pan", true); //$NON-NLS-1$
				actions.setActionEnabled("Identify", true); //$NON-NLS-1$
				actions.setActionEnabled("ZoomToFullExtent", true); //$NON-NLS-1$
				actions.setActionEnabled("PanOneDirection", true); //$NON-NLS-1$
				refreshButtons();
			}
		}
	}
	
	/**
	 * Forwards the whole array held by the base class after the single-layer set, not just the
	 * argument.
	 */
	public void setSelectedLayer(Layer selectedLayer) {
		super.setSelectedLayer(selectedLayer);
		((ZoomPanToolBarActions) actions).setSelectedLayer(getSelectedLayers());
		updateZoomToSelectedLayer();
		refreshButtons();
	}

	public void setSelectedLayers(Layer[] selectedLayers) {
		super.setSelectedLayers(selectedLayers);
		((ZoomPanToolBarActions) actions).setSelectedLayer(selectedLayers);
		updateZoomToSelectedLayer();
	}
	
	public void updateUI() {
		super.updateUI();
		// actions is null until addDefaultActions has run.
		if (actions != null) {
			((ZoomPanToolBarActions)actions).refreshIdentifyUI();
		}
		
	}
	
 	/**
 	 * Only the first entry is checked. [null, layer] disables the action, while [layer, null]
 	 * enables it.
 	 */
 	private void updateZoomToSelectedLayer() {
		if ((selectedLayers == null) || (selectedLayers.length <= 0)
						|| (selectedLayers[0] == null)) {
			actions.setActionEnabled("ZoomToSelectedLayer", false); //$NON-NLS-1$
		} else {
			actions.setActionEnabled("ZoomToSelectedLayer", true); //$NON-NLS-1$
		}
	}
	
}
