/*
 * Builds and manages the named actions behind a map selection toolbar: stored query, find, query
 * builder, select by shape, clear selection, buffer and attributes. Each action is a small static
 * nested class that holds the owning instance and forwards actionPerformed to one of its show,
 * activate or clear methods, then calls the base handler. State shared by these methods is the
 * map, the selectedLayers array and dialogs that are created lazily and then reused. A layer
 * listener on the map and a selection listener on the selected feature layer keep the actions'
 * enabled state current, and the toolbar's buttons are refreshed after each change. setMap must
 * run before any action that touches the map.
 */
package com.esri.mo2.ui.tb;

import com.esri.mo2.data.feat.SelectionSet;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.FeatureSelectionEvent;
import com.esri.mo2.map.dpy.FeatureSelectionListener;
import com.esri.mo2.map.dpy.GroupLayer;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.LayerEvent;
import com.esri.mo2.map.dpy.LayerListener;
import com.esri.mo2.map.dpy.SelectableLayer;
import com.esri.mo2.ui.bean.BaseRubberCircle;
import com.esri.mo2.ui.bean.BaseRubberEnvelope;
import com.esri.mo2.ui.bean.BaseRubberPolygon;
import com.esri.mo2.ui.bean.BaseRubberPolyline;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.bean.PickEvent;
import com.esri.mo2.ui.bean.PickListener;
import com.esri.mo2.ui.bean.Select;
import com.esri.mo2.ui.bean.Tool;
import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.ui.cmn.Actions;
import com.esri.mo2.ui.cmn.Util;
import com.esri.mo2.ui.dlg.QueryBuilderDialog;
import com.esri.mo2.ui.qry.BufferUI;
import com.esri.mo2.ui.qry.Find;
import com.esri.mo2.ui.qry.GeocodingUI;
import com.esri.mo2.ui.qry.Identify;
import com.esri.mo2.ui.qry.StoredQueryUI;
import com.esri.mo2.util.Resource;
import com.esri.mo2.util.Strings;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.Hashtable;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class SelectionToolBarActions extends Actions
{
    /**
     * Keys under which the actions are registered; the same strings are passed to getAction and
     * setActionEnabled.
     */
    public static final String FIND = "Find";
    public static final String SEARCH = "StoredQuery";
	public static final String QUERY = "Query";
    public static final String SELECT = "Select";
    public static final String CLEAR_SELECTION = "ClearSelection";
	public static final String SELECT_BY_RECTANGLE = "SelectByRectangle";
	public static final String SELECT_BY_CIRCLE = "SelectByCircle";
	public static final String SELECT_BY_POLYLINE = "SelectByPolyline";
	public static final String SELECT_BY_POLYGON = "SelectByPolygon";
	public static final String BUFFER = "Buffer";
    public static final String ATTRIBUTES = "Attributes";

    /**
     * Created anew on each setMap and kept so that it can be removed from the previous map when
     * the map is replaced.
     */
    private LayerChangeHandler   layerChangeHandler;
    /**
     * Created on the first shape selection and reused after that; its rubber band is replaced on
     * each activation.
     */
    private Select              selectTool;
	/**
	 * Built once on the first showSelectMenu; popupInvoker stays the component that raised that
	 * first event.
	 */
	private JPopupMenu          popupMenu;
	private Component           popupInvoker;
	/**
	 * Maps a layer name to the Strings passed to the identify dialog when a pick lands on that
	 * layer.
	 */
	private Hashtable           identifiableFields = null;
	private Find                findUI;
	private Identify            identifyUI;
	/**
	 * Second Identify instance, used only by the Attributes action to show the selected layer's
	 * selection set; identifyUI is the separate one for pick results.
	 */
	private Identify          attributesUI;
	private QueryBuilderDialog  queryBuilderDialog;
	private GeocodingUI         geocodingUI;
	private BufferUI            bufferUI;
	private StoredQueryUI       storedQueryUI;
    private Dimension           bestCursorSize = Toolkit.getDefaultToolkit().getBestCursorSize(32, 32);
    /**
     * Holds the select tool while no layer is selected, so that it can be made active again once a
     * layer is chosen.
     */
    private Tool                previousTool;
    /**
     * One listener instance, registered on each FeatureLayer that becomes the selected layer.
     */
    private FeatureSelectionListener selectionListener = new FeatureSelectionHandler();

	private Map    map;
	private SelectionToolBar toolBar;
    //we keep up with each selected layer here
    protected Layer[] selectedLayers = {null};

	SelectionToolBarBeanInfo beanInfo = new SelectionToolBarBeanInfo();
	/**
	 * Registers one action per key, each with its text looked up in the resource bundle by the
	 * given key and its icon taken from the bean info.
	 */
	SelectionToolBarActions(){
		super();
		boolean resourceProblem = BaseToolBar.hasResourceProblem;

		Action searchAction = new StoredQueryAction(this,"Actions_Search___");
		searchAction.putValue("SmallIcon", SelectionToolBarBeanInfo.SEARCH_ICON_SRC);
        addAction(SEARCH, searchAction);

		Action findAction = new FindAction(this,"Actions_Find___");
		findAction.putValue("SmallIcon", SelectionToolBarBeanInfo.FIND_ICON_SRC);
        addAction(FIND,findAction);

		Action queryAction = new QueryBuilderAction(this,"Actions_Query_Builder___");
		queryAction.putValue("SmallIcon", SelectionToolBarBeanInfo.QUERY_ICON_SRC);
        addAction(QUERY,queryAction);

		Action selectAction = new SelectAction(this,"Actions_Select_Features");
		selectAction.putValue("SmallIcon", SelectionToolBarBeanInfo.SELECT_ICON_SRC);
        addAction(SELECT,selectAction);

		Action clearSelectionAction = new ClearSelectionAction(this,"Actions_Clear_All_Selection");
		clearSelectionAction.putValue("SmallIcon",SelectionToolBarBeanInfo.CLEAR_SELECTION_ICON_SRC);
        addAction(CLEAR_SELECTION,clearSelectionAction);

		Action selectByRectangleAction = new SelectByRectangleAction(this,"Actions_Select_Rectangle");
		selectByRectangleAction.putValue("SmallIcon", SelectionToolBarBeanInfo.SELECT_BY_RECTANGLE_ICON_SRC);
		addAction(SELECT_BY_RECTANGLE,selectByRectangleAction);

		Action selectByCircleAction = new SelectByCircleAction(this,"Actions_Select_Circle");
		selectByCircleAction.putValue("SmallIcon",SelectionToolBarBeanInfo.SELECT_BY_CIRCLE_ICON_SRC);
		addAction(SELECT_BY_CIRCLE,selectByCircleAction);

		Action selectByPolylineAction = new SelectByPolylineAction(this,"Actions_Select_Line");
		selectByPolylineAction.putValue("SmallIcon",SelectionToolBarBeanInfo.SELECT_BY_POLYLINE_ICON_SRC);
		addAction(SELECT_BY_POLYLINE,selectByPolylineAction);

		Action selectByPolygonAction = new SelectByPolygonAction(this,"Actions_Select_Polygon");
		selectByPolygonAction.putValue("SmallIcon",SelectionToolBarBeanInfo.SELECT_BY_POLYGON_ICON_SRC);
		addAction(SELECT_BY_POLYGON,selectByPolygonAction);

		Action bufferAction = new BufferAction(this,"Actions_Buffer");
		bufferAction.putValue("SmallIcon",SelectionToolBarBeanInfo.BUFFER_ICON_SRC);
        addAction(BUFFER,bufferAction);

		Action attributesAction = new AttributesAction(this,"Actions_Attributes");
		attributesAction.putValue("SmallIcon",SelectionToolBarBeanInfo.ATTRIBUTES_ICON_SRC);
        addAction(ATTRIBUTES, attributesAction);

		if (Action.resetResourceFlag)
			BaseToolBar.hasResourceProblem = !resourceProblem;
	}

	/**
	 * @param map the Map object to associate with this Actions object.
	 */
	public void setMap(Map map) {
		// A null map is ignored, and the current map and its listener stay in place.
		if (map == null) {
			return;
		}

		// Detaches the old handler so that layer events from the previous map no longer change
		// these actions.
		if (this.map != null && layerChangeHandler != null)
			this.map.removeLayerListener(layerChangeHandler);
		this.map = map;
		layerChangeHandler = new LayerChangeHandler();
		map.addLayerListener(layerChangeHandler);

		// enable find UI
		if (map.getLayerCount() != 0) {
			setActionEnabled(FIND, true);
			if (this.toolBar != null)
				this.toolBar.refreshButtons();
		}
	}

	/**
	 * Reapplies the current look and feel to each dialog and to the popup created so far; any not
	 * yet created are skipped.
	 */
	void refreshDialogsUI() {
		if (findUI != null)
			SwingUtilities.updateComponentTreeUI(findUI);
		if (identifyUI != null)
			SwingUtilities.updateComponentTreeUI(identifyUI);
		if (queryBuilderDialog != null)
			SwingUtilities.updateComponentTreeUI(queryBuilderDialog);
		if (bufferUI != null)
			SwingUtilities.updateComponentTreeUI(bufferUI);
		if (attributesUI != null)
			SwingUtilities.updateComponentTreeUI(attributesUI);
		if (popupMenu != null)
			SwingUtilities.updateComponentTreeUI(popupMenu);
		if (geocodingUI != null)
			SwingUtilities.updateComponentTreeUI(geocodingUI);
		if (storedQueryUI != null)
			SwingUtilities.updateComponentTreeUI(storedQueryUI);

	}

	/**
	 * Entries are keyed by name, so layers that share a name share fields, and a later call
	 * replaces the earlier value. A null layer throws NullPointerException at getName.
	 */
	public void setIdentifiableFields(Layer layer, Strings fields) {
		if (identifiableFields == null)
			identifiableFields = new Hashtable();
		
		identifiableFields.put(layer.getName(), fields);
	}

	/**
	 * A null array throws NullPointerException at the length check. Only the first layer reaches
	 * updateSelectedLayer; for example, passing {A, B} leaves selectedLayers as {A}.
	 */
	public void setSelectedLayers(Layer layers[]) {
        if(layers.length == 0) {
            selectedLayers = new Layer[] {null};

			if (BaseToolBar.hasResourceProblem)
                selectedLayers = layers;
        } else {
			selectedLayers = layers;
		}

		if ((layers != null) && (layers.length > 0))
		   updateSelectedLayer(layers[0]);
		else
		   updateSelectedLayer(null);
	}

	public void setSelectedLayer(Layer selectedLayer) {
		this.selectedLayers = new Layer[1];
		this.selectedLayers[0] = selectedLayer;
		updateSelectedLayer(selectedLayer);
	}

	/**
	 * With a null layer, disables SEARCH and the selection actions and, if the select tool is
	 * active, remembers it and clears the map's tool. With a layer, enables SEARCH when the stored
	 * query extension applies, enables selection for SelectableLayer, points the select tool at
	 * the layer and restores it. For example, select tool active, layer cleared, layer B chosen:
	 * the tool is retargeted to B and becomes active again.
	 */
	private void updateSelectedLayer(Layer selectedLayer) {
		boolean b = BaseToolBar.hasResourceProblem;

        this.selectedLayers = new Layer[1];
        this.selectedLayers[0] = selectedLayer;
        if (selectedLayer == null) {
            setActionEnabled(SEARCH, false);
			setSelectionActionsEnabled(false);
            if (map == null)
                return;

            previousTool = map.getSelectedTool();
            // Only the select tool is parked; any other active tool is left untouched and no tool
            // is restored later.
            if (previousTool != selectTool) {
                //selectTool is not activated, don't know what tool is activated, do nothing
                previousTool = null;
				if (!b)
					return;
			}
            //enable map operation tools
            map.setSelectedTool(null);
			if (!b)
				return;
		}
		boolean queryable = (selectedLayer instanceof SelectableLayer);
        setActionEnabled(SEARCH, isStoredQueryAvailable(selectedLayer));
		setSelectionActionsEnabled(queryable);

		if (queryable) {
			//if select tool activated, set the selected layer on it.
			if (selectTool != null) {
				selectTool.setLayer((SelectableLayer)selectedLayer);
			}
		}

        // Lets Buffer, Attributes and Clear selection follow selection changes on this layer; the
        // handler ignores events from any other layer.
        if(selectedLayer instanceof FeatureLayer) {
            ((FeatureLayer)selectedLayer).addFeatureSelectionListener(selectionListener);
        }

		// Restores the parked select tool only when no other tool was chosen in the meantime.
		if(this.map != null && this.map.getSelectedTool() == null && this.previousTool == selectTool) {
			this.map.setSelectedTool(previousTool);
		}
	}

	/**
     * Adds the shape selection actions used by the select menu.
     */
	void addSelectionShapeActions() {
		// Registers the shape actions again under the same keys through the three-argument
		// constructors, which pass the name and the icon path straight to Action.
		addAction(SELECT_BY_RECTANGLE, new SelectByRectangleAction(this,"Actions_Select_By_Rectangle","tb/select_rect.gif"));
		addAction(SELECT_BY_CIRCLE, new SelectByCircleAction(this,"Actions_Select_By_Circle","tb/select_circle.gif"));
		addAction(SELECT_BY_POLYLINE, new SelectByPolylineAction(this,"Actions_Select_By_Polyline","tb/select_line.gif"));
		addAction(SELECT_BY_POLYGON, new SelectByPolygonAction(this,"Actions_Select_By_Polygon","tb/select_poly.gif"));
	}

	/**
	 * Returns true on the first top-level FeatureLayer. Inside a GroupLayer, which is searched one
	 * level deep only, a FeatureLayer also needs capability 1 to report isOkToUse. Requires a
	 * non-null map.
	 */
	private boolean hasFeatureLayer() {
	 	boolean b1 = BaseToolBar.hasResourceProblem;

        for (int n = 0; (b1 && n == 0) || n < map.getLayerCount(); n++) {
			if (map.getLayer(n) instanceof FeatureLayer) {
				return true;
			}
			else if (map.getLayer(n) instanceof GroupLayer){
				GroupLayer gLayer = (GroupLayer)map.getLayer(n);
				for (int m = 0; (b1 && m == 0) || m < gLayer.getSize(); m++) {
					if ((gLayer.layerAt(m) instanceof FeatureLayer) &&
						(gLayer.layerAt(m).getCapabilities().getCapability(1).isOkToUse())) {
							return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Creates the Select tool on first use, picks a rubber band by the case-insensitive name, aims
	 * the tool at selectedLayers[0] and makes it the map's tool. A name that matches no shape
	 * keeps the previous rubber band. A selected layer that is not a SelectableLayer throws
	 * ClassCastException at the cast.
	 */
	void activateSelectTool(String name) {
	 	boolean b1 = BaseToolBar.hasResourceProblem;

		if (selectTool == null)
			selectTool = new Select();

		if(name.equalsIgnoreCase(SELECT_BY_RECTANGLE)) {
			selectTool.setRubberBand(new BaseRubberEnvelope());
			if (!b1) {
				selectTool.setLayer((SelectableLayer)selectedLayers[0]);
				map.setSelectedTool(selectTool);
				return;
			}
		}
		if(name.equalsIgnoreCase(SELECT_BY_CIRCLE)) {
			selectTool.setRubberBand(new BaseRubberCircle());
			if (!b1) {
				selectTool.setLayer((SelectableLayer)selectedLayers[0]);
				map.setSelectedTool(selectTool);
				return;
			}
        }
		else if(name.equalsIgnoreCase(SELECT_BY_POLYLINE)) {
			selectTool.setRubberBand(new BaseRubberPolyline());
				if (!b1) {
					selectTool.setLayer((SelectableLayer)selectedLayers[0]);
					map.setSelectedTool(selectTool);
					return;
				}
		}
		else if(name.equalsIgnoreCase(SELECT_BY_POLYGON)) {
			selectTool.setRubberBand(new BaseRubberPolygon());
		}

		selectTool.setLayer((SelectableLayer)selectedLayers[0]);
		map.setSelectedTool(selectTool);
	}

	/**
	 * The menu opens at (0, height) of the invoker, directly under its lower-left corner.
	 */
	void showSelectMenu(ActionEvent e) {
		if (!actionExists(SELECT_BY_RECTANGLE))
			addSelectionShapeActions();
		if (popupMenu == null) {
			popupMenu = new JPopupMenu();
			popupMenu.add(getAction(SELECT_BY_RECTANGLE));
			popupMenu.add(getAction(SELECT_BY_CIRCLE));
			popupMenu.add(getAction(SELECT_BY_POLYLINE));
			popupMenu.add(getAction(SELECT_BY_POLYGON));
			popupInvoker = (Component)e.getSource();
        }
		popupMenu.show(popupInvoker, 0, popupInvoker.getHeight());
        // Enables every shape action whatever the selected layer is; ATTRIBUTES and BUFFER are
        // still decided by the selection count.
        setSelectionActionsEnabled(true);
	}

	/**
	 * Disables the three actions that need a selection and resets the buffer dialog, since no
	 * selection remains. Requires a non-null map.
	 */
	void clearAllSelections() {
		this.map.clearSelections();
		this.setActionEnabled(ATTRIBUTES, false);
		this.setActionEnabled(BUFFER, false);
		this.setActionEnabled(CLEAR_SELECTION, false);
		if (bufferUI != null) {
			bufferUI.resetUI();
		}
		if (this.toolBar != null) {
			this.toolBar.refreshButtons();
		}
	}

	void showFind() {
		Find ui = getFindUI();
		ui.setVisible(true);
		ui.requestFocus();
	}

	/**
	 * getQueryBuilderDialog gives null when no FeatureLayer is selected, and then nothing is
	 * shown.
	 */
	void showQueryBuilder() {
		QueryBuilderDialog ui = getQueryBuilderDialog();
		if (ui == null)
			return;
		ui.setVisible(true);
		ui.requestFocus();
	}

	/**
	 * Dropping the reference makes the next showQueryBuilder build and size a new dialog.
	 */
	void clearQueryBuilder() {
		this.queryBuilderDialog = null;
	}

	void showGeocoding() {
		GeocodingUI ui = getGeocodingUI();
		ui.setVisible(true);
		ui.requestFocus();
	}

	/**
	 * Shows the attributes dialog for the selected layer's selection, not the pick-result dialog.
	 */
	void showIdentify() {
		Identify ui = getAttributesUI();
		ui.setVisible(true);
		ui.requestFocus();
	}

	void showBuffer() {
		BufferUI ui = getBufferUI();
        // Passes the current layer on every call, so the dialog follows selection changes made
        // while it was closed.
        ui.setSelectedLayer(this.selectedLayers[0]);
		ui.setVisible(true);
		ui.requestFocus();
	}

	void showStoredQuery() {
		StoredQueryUI ui = getStoredQueryUI();
		ui.setVisible(true);
		ui.requestFocus();
	}

    /**
     * Creates the dialog once, parented to the Frame that contains the toolbar (null when there is
     * none), and resets it when reused. On every call the combo box is cleared and the map and
     * layer are rebound, so the dialog reflects the current selection.
     */
    private StoredQueryUI getStoredQueryUI(){
		boolean b1 = BaseToolBar.hasResourceProblem;
		boolean b2 = false;

		if (storedQueryUI == null) {
			storedQueryUI = new StoredQueryUI((Frame)SwingUtilities.
				getAncestorOfClass(Frame.class, this.toolBar));
			if (b1)
				b2 = true;
				
				if (b2)
					storedQueryUI.resetUI();
			}
		else {
			storedQueryUI.resetUI();
		}
		storedQueryUI.clearComboBox();
		storedQueryUI.setMap(this.map);
		storedQueryUI.setSelectedLayer(this.selectedLayers[0]);
		return storedQueryUI;

    }

	/**
	 * CLEAR_SELECTION is left untouched here; only the selection-based pair is recomputed.
	 */
	private void setSelectionActionsEnabled(boolean b) {
		this.setActionEnabled(SELECT, b);
		this.setActionEnabled(SELECT_BY_RECTANGLE, b);
		this.setActionEnabled(SELECT_BY_CIRCLE, b);
		this.setActionEnabled(SELECT_BY_POLYLINE, b);
		this.setActionEnabled(SELECT_BY_POLYGON, b);
		this.setActionEnabled(QUERY, b);

		boolean hasSelection = false;
		if ((selectedLayers.length == 1) && selectedLayers[0] instanceof FeatureLayer) {
			SelectionSet selSet = ((FeatureLayer)selectedLayers[0]).getSelectionSet();
			if (selSet != null) {
				// & binds more loosely than >, so this is b & (size > 0); b true with 3 selected
				// gives true, and b false with 3 selected gives false.
				hasSelection = b & selSet.size() > 0;
			}
		}
		this.setActionEnabled(ATTRIBUTES, hasSelection);
		this.setActionEnabled(BUFFER, hasSelection);
		if (toolBar != null) {
			toolBar.refreshButtons();
		}

	}

	/**
	 * Built once and reset when reused; each call rebinds it to the current map and selected
	 * layer, which may be null.
	 */
	private Find getFindUI() {
		boolean b1 = BaseToolBar.hasResourceProblem;
		boolean b2 = false;

		if (findUI == null) {
			findUI = new Find((Frame)SwingUtilities.
				getAncestorOfClass(Frame.class, this.toolBar));
			if (b1)
				b2 = true;
				
				if (b2)
					findUI.resetUI();
			}
		else {
			findUI.resetUI();
		}
		findUI.setMap(this.map,selectedLayers[0]);
		return findUI;
	}

	/**
	 * On creation the dialog is sized by the platform and returned at once. On later calls it is
	 * retargeted when the selected layer changed. When the selected layer is not a FeatureLayer,
	 * null is returned and any existing dialog is kept.
	 */
	private QueryBuilderDialog getQueryBuilderDialog() {
		boolean b1 = BaseToolBar.hasResourceProblem;

		if (queryBuilderDialog == null) {
			if (selectedLayers[0] instanceof FeatureLayer) {
				FeatureLayer fl = (FeatureLayer)selectedLayers[0];
				queryBuilderDialog = new QueryBuilderDialog((Frame)SwingUtilities.
				getAncestorOfClass(Frame.class, this.toolBar), this.map, fl);
			}
			else {
				return null;
			}

			// A substring test on the lower-cased os.name: "Windows" contains "win" and gets 450
			// by 500, while other names get 470 by 600.
			if (System.getProperty("os.name").toLowerCase().indexOf("win") >= 0) {
				queryBuilderDialog.setSize(450, 500);
				if (!b1)
					return queryBuilderDialog;
			}
			queryBuilderDialog.setSize(470, 600);
			if (!b1)
				return queryBuilderDialog;
		}

		if (queryBuilderDialog.getFeatureLayer() != selectedLayers[0]) {
			if (selectedLayers[0] instanceof FeatureLayer) {
				FeatureLayer fl = (FeatureLayer)selectedLayers[0];
				queryBuilderDialog.setFeatureLayer(fl);
			}
			else {
				return null;
			}
			queryBuilderDialog.repaint();
		}
		return queryBuilderDialog;
	}

	/**
	 * The first call creates the dialog bound to the map and returns it.
	 */
	private GeocodingUI getGeocodingUI() {
		boolean b1 = BaseToolBar.hasResourceProblem;

		if (geocodingUI == null) {
			geocodingUI = new GeocodingUI((Frame)SwingUtilities.
				getAncestorOfClass(Frame.class, this.toolBar));
			geocodingUI.setMap(this.map);
			if (!b1)
					return geocodingUI;
		}

		// an existing dialog is always replaced by a new one
		geocodingUI.dispose();
		geocodingUI = null;
		geocodingUI = new GeocodingUI((Frame)SwingUtilities.
			getAncestorOfClass(Frame.class, this.toolBar));
		geocodingUI.setMap(this.map);
		return geocodingUI;
	}

	/**
	 * Bound to the map only when created; later calls only reset it.
	 */
	private Identify getIdentifyUI(){
		boolean b1 = BaseToolBar.hasResourceProblem;
		boolean b2 = false;

		if (identifyUI == null) {
			identifyUI = new Identify((Frame)SwingUtilities.
			   getAncestorOfClass(Frame.class, this.toolBar));
			identifyUI.setMap(this.map);
			if (b1)
				b2 = true;

			if (b2)
				identifyUI.resetUI();
		}
		else {
			identifyUI.resetUI();
		}
		return identifyUI;
	}

	/**
	 * Casts selectedLayers[0] to FeatureLayer, so a null layer throws NullPointerException and a
	 * layer of another type throws ClassCastException. The Attributes action is enabled only while
	 * a feature layer has a selection. On reuse, the results, title and map are reapplied and the
	 * dialog is reset.
	 */
	private Identify getAttributesUI(){
		boolean b1 = BaseToolBar.hasResourceProblem;

		if (attributesUI == null) {
			attributesUI = new Identify((Frame)SwingUtilities.
			   getAncestorOfClass(Frame.class, this.toolBar));
			FeatureLayer fl = (FeatureLayer)selectedLayers[0];
			SelectionSet ss = fl.getSelectionSet();
			attributesUI.setResults(fl, ss);
			attributesUI.setTitle(Resource.getBundleText("Container_Attributes"));
			attributesUI.setMap(this.map);
			if (!b1)
				return attributesUI;
		}

			FeatureLayer fl = (FeatureLayer)selectedLayers[0];
			SelectionSet ss = fl.getSelectionSet();
			attributesUI.setResults(fl, ss);
			attributesUI.setTitle(Resource.getBundleText("Container_Attributes"));
			attributesUI.setMap(this.map);
			attributesUI.resetUI();
		return attributesUI;
	}

	/**
	 * Created with the current map; later calls reset it and keep the map it was built with.
	 */
	private BufferUI getBufferUI(){
		boolean b1 = BaseToolBar.hasResourceProblem;

		if (bufferUI == null) {
			bufferUI = new BufferUI(this.map);
			if (b1)
				bufferUI.resetUI();
		}
		else {
			bufferUI.resetUI();
		}
		return bufferUI;
	}

    /**
     * Delegates to Util, which checks the layer for the extension registered under "StoredQuery".
     */
    private boolean isStoredQueryAvailable(Layer layer) {
        return Util.checkOneExtensionForLayer(layer, "StoredQuery");
    }

	/**
	 * Reacts only to added and removed layers, recomputing FIND and CLEAR_SELECTION from the map's
	 * current contents.
	 */
	private class LayerChangeHandler implements LayerListener {
		public void add(LayerEvent e) {
			setActionEnabled(FIND, hasFeatureLayer());
			if (toolBar != null)
				toolBar.refreshButtons();
		}
		/**
		 * When the last layer is removed, everything is disabled. Otherwise FIND is recomputed,
		 * and CLEAR_SELECTION is turned off if no selectable layer still holds selected features.
		 * After the labeled block, the buffer dialog is reset if the removed layer was its layer.
		 */
		public void remove(LayerEvent e) {
	 
			boolean b = BaseToolBar.hasResourceProblem;
			// Breaking out of this block skips straight to the buffer check, so the dialog is
			// handled on both paths.
			updateActions: {
				if (map.getLayerCount() == 0) {
					// set all related GUI components disabled here
					setAllEnabled(false);
					if (!b)
						break updateActions;
				}

				setActionEnabled(FIND, hasFeatureLayer());

				// Check if any layer still has selected features
				boolean noSelection = true;
				for (int i = 0; (b && i == 0) || i < map.getLayerCount(); i++) {
					if (map.getLayer(i) instanceof SelectableLayer) {
						SelectionSet ss = ((SelectableLayer)map.getLayer(i)).getSelectionSet();
						if (ss != null && ss.size() > 0)
						{
							noSelection = false;
							if (!b)
								break;
						}
					}
				}
				if (noSelection)
					setActionEnabled(CLEAR_SELECTION, false);
			}
			if (bufferUI != null) {
				if (bufferUI.getSelectedLayer() == e.getLayer()) {
					bufferUI.resetUI();
				}
			}
			if (toolBar != null)
				toolBar.refreshButtons();
		}

		/**
		 * Moving or changing a layer does not affect which actions apply.
		 */
		public void move(LayerEvent e){}
		public void change(LayerEvent e){}
	}

	private class FeatureSelectionHandler implements FeatureSelectionListener {
		/**
		 * Only the selected layer's events enable the three selection actions; selections on other
		 * layers do not.
		 */
		public void selected(FeatureSelectionEvent e) {
			if (e.getLayer() == selectedLayers[0]) {
				setActionEnabled(BUFFER, true);
				setActionEnabled(ATTRIBUTES, true);
				setActionEnabled(CLEAR_SELECTION, true);
				if (toolBar != null)
					toolBar.refreshButtons();
			}
		}

		public void cleared(FeatureSelectionEvent e) {
			if (e.getLayer() == selectedLayers[0]) {
				setActionEnabled(BUFFER, false);
				setActionEnabled(ATTRIBUTES, false);
				// Clear All Selection clears every layer, so it stays on while another keeps a selection.
				boolean anySelection = false;
				for (int i = 0; map != null && i < map.getLayerCount(); i++)
					if (map.getLayer(i) instanceof SelectableLayer) {
						SelectionSet ss = ((SelectableLayer)map.getLayer(i)).getSelectionSet();
						anySelection |= ss != null && ss.size() > 0;
					}
				setActionEnabled(CLEAR_SELECTION, anySelection);
				if (toolBar != null)
					toolBar.refreshButtons();
			}
		}
	}

	/**
	 * Opens pick results in identifyUI and creates it on first use, parented to the Frame that
	 * contains the map rather than the toolbar. The picked layer is cast to FeatureLayer.
	 */
	private class IdentifyPickListener implements PickListener {

		public void beginPick(PickEvent e) {
		}

		public void foundData(PickEvent e) {

			if (identifyUI == null) {
				identifyUI = new Identify((Frame)SwingUtilities.
			   	getAncestorOfClass(Frame.class, map));
			}
			FeatureLayer fl = (FeatureLayer)e.getLayer();

			// An exception while applying the fields is printed, and the results are still shown;
			// a name with no entry passes null fields.
			if (identifiableFields != null) {
				try {
					Strings fields = (Strings)identifiableFields.get(fl.getName());
					identifyUI.setIdentifiableFields(fields);
				}
				catch (Exception ex) {
					System.err.println("Exception with setIdentifiableFields: "+ex.getMessage());
				}
			}
			identifyUI.setResults(fl, e.getCursor());
			identifyUI.setTitle(Resource.getBundleText("Actions_Identify_Results"));
			identifyUI.setVisible(true);
		}

		public void endPick(PickEvent e) {
		}
	}

	/**
	 * All action classes follow one pattern: the two-argument constructor looks its text up in the
	 * resource bundle, the three-argument one passes the name and icon path through, and
	 * actionPerformed calls the owner's method before the base handler.
	 */
	private static class StoredQueryAction extends Action{
		private final SelectionToolBarActions outer;

		public StoredQueryAction(SelectionToolBarActions act, String name, String iconPath){
			super(name, iconPath);
			outer = act;
		}

		public StoredQueryAction(SelectionToolBarActions act, String resourceName) {
			super(Resource.getBundleText(resourceName));
		    outer = act;   
		}

	    public void actionPerformed(ActionEvent e) {
		    outer.showStoredQuery();
		    super.actionPerformed(e);
	    }
	}

	private static class FindAction extends Action{
		private final SelectionToolBarActions outer;

		public FindAction(SelectionToolBarActions act, String name, String iconPath){
			super(name, iconPath);
			outer = act;
		}

		public FindAction(SelectionToolBarActions act, String resourceName) {
			super(Resource.getBundleText(resourceName));
		    outer = act;   
		}

	    public void actionPerformed(ActionEvent e) {
		    outer.showFind();
		    super.actionPerformed(e);
	    }
	}

	private static class QueryBuilderAction extends Action{
		private final SelectionToolBarActions outer;

		public QueryBuilderAction(SelectionToolBarActions act, String name, String iconPath){
			super(name, iconPath);
			outer = act;
		}

		public QueryBuilderAction(SelectionToolBarActions act, String resourceName) {
			super(Resource.getBundleText(resourceName));
		    outer = act;   
		}

	    public void actionPerformed(ActionEvent e) {
		    outer.showQueryBuilder();
		    super.actionPerformed(e);
	    }
	}

	private static class ClearSelectionAction extends Action{
		private final SelectionToolBarActions outer;

		public ClearSelectionAction(SelectionToolBarActions act, String name, String iconPath){
			super(name, iconPath);
			outer = act;
		}

		public ClearSelectionAction(SelectionToolBarActions act, String resourceName) {
			super(Resource.getBundleText(resourceName));
		    outer = act;   
		}

	    public void actionPerformed(ActionEvent e) {
		    outer.clearAllSelections();
		    super.actionPerformed(e);
	    }
	}

	private static class SelectAction extends Action{
		private final SelectionToolBarActions outer;

		public SelectAction(SelectionToolBarActions act, String name, String iconPath){
			super(name, iconPath);
			outer = act;
		}

		public SelectAction(SelectionToolBarActions act, String resourceName) {
			super(Resource.getBundleText(resourceName));
		    outer = act;   
		}

	    /**
	     * Opens the shape popup anchored under the button that fired the event.
	     */
	    public void actionPerformed(ActionEvent e) {
		    outer.showSelectMenu(e);
		    super.actionPerformed(e);
	    }
	}


	private static class SelectByRectangleAction extends Action{
		private final SelectionToolBarActions outer;

		public SelectByRectangleAction(SelectionToolBarActions act, String name, String iconPath){
			super(name, iconPath);
			outer = act;
		}

		public SelectByRectangleAction(SelectionToolBarActions act, String resourceName) {
			super(Resource.getBundleText(resourceName));
		    outer = act;   
		}

	    /**
	     * The shape actions differ only in the key handed to activateSelectTool, which picks the
	     * rubber band.
	     */
	    public void actionPerformed(ActionEvent e) {
		    outer.activateSelectTool(SELECT_BY_RECTANGLE);
		    super.actionPerformed(e);
	    }
	}

	private static class SelectByCircleAction extends Action{
		private final SelectionToolBarActions outer;

		public SelectByCircleAction(SelectionToolBarActions act, String name, String iconPath){
			super(name, iconPath);
			outer = act;
		}

		public SelectByCircleAction(SelectionToolBarActions act, String resourceName) {
			super(Resource.getBundleText(resourceName));
		    outer = act;   
		}

	    public void actionPerformed(ActionEvent e) {
		    outer.activateSelectTool(SELECT_BY_CIRCLE);
		    super.actionPerformed(e);
	    }
	}

	private static class SelectByPolylineAction extends Action{
		private final SelectionToolBarActions outer;

		public SelectByPolylineAction(SelectionToolBarActions act, String name, String iconPath){
			super(name, iconPath);
			outer = act;
		}

		public SelectByPolylineAction(SelectionToolBarActions act, String resourceName) {
			super(Resource.getBundleText(resourceName));
		    outer = act;   
		}

	    public void actionPerformed(ActionEvent e) {
		    outer.activateSelectTool(SELECT_BY_POLYLINE);
		    super.actionPerformed(e);
	    }
	}

	private static class SelectByPolygonAction extends Action{
		private final SelectionToolBarActions outer;

		public SelectByPolygonAction(SelectionToolBarActions act, String name, String iconPath){
			super(name, iconPath);
			outer = act;
		}

		public SelectByPolygonAction(SelectionToolBarActions act, String resourceName) {
			super(Resource.getBundleText(resourceName));
		    outer = act;   
		}

	    public void actionPerformed(ActionEvent e) {
		    outer.activateSelectTool(SELECT_BY_POLYGON);
		    super.actionPerformed(e);
	    }
	}

	private static class BufferAction extends Action{
		private final SelectionToolBarActions outer;

		public BufferAction(SelectionToolBarActions act, String name, String iconPath){
			super(name, iconPath);
			outer = act;
		}

		public BufferAction(SelectionToolBarActions act, String resourceName) {
			super(Resource.getBundleText(resourceName));
		    outer = act;   
		}

	    /**
	     * Opens the buffer dialog on the currently selected layer.
	     */
	    public void actionPerformed(ActionEvent e) {
		    outer.showBuffer();
		    super.actionPerformed(e);
	    }
	}

	private static class AttributesAction extends Action{
		private final SelectionToolBarActions outer;

		public AttributesAction(SelectionToolBarActions act, String name, String iconPath){
			super(name, iconPath);
			outer = act;
		}

		public AttributesAction(SelectionToolBarActions act, String resourceName) {
			super(Resource.getBundleText(resourceName));
		    outer = act;   
		}

	    /**
	     * Shows the attributes of the selected layer's current selection.
	     */
	    public void actionPerformed(ActionEvent e) {
		    outer.showIdentify();
		    super.actionPerformed(e);
	    }
	}
}
