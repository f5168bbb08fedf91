/*
 * Swing panel that pairs a QueryBuilderLight where-clause editor with an optional results area of
 * extent options, field chooser, attribute table and action buttons, all working on one
 * FeatureLayer. A query from the editor's Go button or Enter key reaches execute(String). That
 * method validates the clause, runs it on the layer and stores the matches as the layer's
 * selection set, and loadSelectedRecords then turns that selection into table rows and unites
 * their envelopes for zoom or pan. resultKeys maps each row back to a feature key, and
 * selectionIterator keeps the read position for the more-records button. Visibility setters
 * rebuild sub-panels and call buildLayout; until one of them enables the results area,
 * loadSelectedRecords returns without touching the table.
 */
package com.esri.mo2.ui.qry;

import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geod.CoordinateTransformation;
import com.esri.mo2.cs.geod.CoordinateTransformationFactory;
import com.esri.mo2.cs.geod.Utilities;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.data.feat.BaseField;
import com.esri.mo2.data.feat.BaseQueryFilter;
import com.esri.mo2.data.feat.BaseSpatialFilter;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.DataSelectionSet;
import com.esri.mo2.data.feat.EmbeddedDataID;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.feat.Selectable;
import com.esri.mo2.data.feat.SelectionSet;
import com.esri.mo2.data.feat.Table;
import com.esri.mo2.data.qb.NumericFieldEvent;
import com.esri.mo2.data.qb.NumericFieldListener;
import com.esri.mo2.data.qb.QCompileException;
import com.esri.mo2.data.qb.QSyntaxException;
import com.esri.mo2.data.qb.QTreeNode;
import com.esri.mo2.data.qb.QueryEnvironment;
import com.esri.mo2.data.sql.ParseException;
import com.esri.mo2.data.sql.SQLParser;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.NotSelectableException;
import com.esri.mo2.map.ext.StoredQueryExtension;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.dlg.MessageBox;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.geom.Rectangle2D;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

/**
 * The <code>QueryBuilder</code> compound bean extends {@link
 * javax.swing.JPanel JPanel} providing the essential <code>FeatureClass</code>
 * query functionality. A query can be formed on a <code>Table</code> or a
 * <code>FeatureLayer</code>.
 */
public class QueryBuilder extends JPanel {

	/**
	 * Null whenever the editor is hidden. Most public delegating methods near the end of the class
	 * call it directly, so they require a non-null editor.
	 */
	private QueryBuilderLight queryBuilderLight; //Container for the GUI components pertaining to the query.
	/**
	 * Static, so every QueryBuilder and every titled border built by setTitledBorder share one
	 * etched border instance.
	 */
	private static Border etchedBorder = javax.swing.BorderFactory.createEtchedBorder();
	private JComboBox fieldComboBox; //QueryBuilder "Display Field List" combobox
	private JLabel titleLabel; //Field displays the whole output count of this query
	/**
	 * One chooser is kept for the panel's lifetime, so a second save opens in the directory the
	 * user last picked.
	 */
	private JFileChooser fileChooser = new JFileChooser();
	/**
	 * Each sub-panel field is null while its section has nothing to show; the create methods
	 * return null rather than an empty panel, and createControlPanel skips null sections.
	 */
	private JPanel controlPanel = null;
	private JPanel extentOptionsPanel = null;
	private JPanel tablePanel = null;
	private JPanel fieldSelectionPanel = null;
	private JPanel buttonPanel = null;
	private JCheckBox withinExtentCheckBox;
	private JCheckBox zoomToResultsCheckBox;
	private JCheckBox panToResultsCheckBox;
	private JButton auxButtonOne;
	private JButton auxButtonTwo;
	private JButton moreRecordsButton;
	private JTable attributeTable;
	private JCheckBox showAllAttributesCheckBox;
	private JButton saveButton;
	private JButton highlightButton;
	private JButton panButton;
	private JButton zoomButton;
	private JButton statisticsButton;
	/**
	 * Created by createTablePanel together with attributeTable; rebuilding the table panel
	 * replaces both, which drops every loaded row.
	 */
	private ResultsTableModel resultsTableModel;
	private String pendingKey;
	/**
	 * Read position in the layer's current selection set, left just past the last row loaded; null
	 * once the selection is fully read, the user declined more rows, or the pane was cleared.
	 * loadMoreRecords continues from here.
	 */
	private Iterator selectionIterator;
	/**
	 * Set after a load finishes and cleared by clearQueryResultsPane; the table selection listener
	 * enables pan, zoom and highlight only while it is true.
	 */
	private boolean hasResults;
	/**
	 * Union of the envelopes of the loaded features, in the feature class's own coordinates;
	 * execute uses it to zoom or pan after a query.
	 */
	private Envelope resultExtent = null;
	/**
	 * Kept in step with the table: each feature key is appended as its row is read, so row index i
	 * maps to the key at element i for highlight, pan, zoom and row statistics.
	 */
	private Vector resultKeys = new Vector();
	private Map map = null;
	private FeatureLayer featureLayer;
	/**
	 * Last clause run through the editor listener; non-null means a query has been run, which lets
	 * the field combo box and the show-all checkbox reload the table.
	 */
	private String whereClause;
	/**
	 * Held in a field so the close button's listener can dispose the dialog that showDialog most
	 * recently built.
	 */
	private JDialog statisticsDialog;
	/**
	 * Keys into the resource bundle, resolved through getText; the strings here are lookup names,
	 * not the text shown to the user.
	 */
	private static final String STAT_MIN_TEXT = "statMinText";
	private static final String STAT_MAX_TEXT = "statMaxText";
	private static final String STAT_MEAN_TEXT = "statMeanText";
	private static final String STAT_STD_DEV_TEXT = "statStdDevText";
	private static final String STAT_TOTAL_TEXT = "statTotalText";
	private static final String STAT_COUNT_TEXT = "statCountText";
	private static final String STAT_VALUES_TEXT = "statValuesText";
	private static final String STAT_RESULT_DIALOG_TITLE = "statResultDialogTitle";
	private static final String STAT_CLOSE_BUTTON_TEXT = "statCloseButtonText";
	private static final String STAT_NO_DATA_AVAILABLE_TEXT =
			"statNoDataAvailableText";
	private static final String QUERY_BUILDER_TITLE_TEXT =
			"queryBuilderTitleText";
	private static final String SAVE_CONFIRM_TITLE_TEXT =
			"saveConfirmTitleText";
	private static final String SAVE_CONFIRM_MESSAGE_TEXT =
			"saveConfirmMessageText";
	private static final String QUERY_WITHIN_MAP_EXTENT_TEXT =
			"queryWithinMapExtentText";
	private static final String PAN_TO_RESULTS_CHECKBOX_TEXT =
			"pantoResultsCheckboxText";
	private static final String ZOOM_TO_RESULTS_CHECKBOX_TEXT =
			"zoomtoResultsCheckboxText";
	private static final String SYNTAX_ERROR_TEXT = "syntaxErrorText";
	private static final String SAVE_BUTTON_TIP_TEXT = "saveButtonTipText";
	private static final String HIGHLIGHT_SELECTED_BUTTON_TIP_TEXT =
			"highlightSelectedButtonTipText";
	private static final String PAN_SELECTED_BUTTON_TIP_TEXT =
			"panSelectedButtonTipText";
	private static final String ZOOM_TO_SELECTED_BUTTON_TIP_TEXT =
			"zoomtoSelectedButtonTipText";
	private static final String STATISTICS_BUTTON_TIP_TEXT =
			"statisticsButtonTipText";
	private static final String DISPLAY_FIELD_LIST_TITLE_TEXT =
			"displayFieldListTitleText";
	private static final String SHOW_ALL_ATTRIBUTES_CHECKBOX_TEXT =
			"showAllAttributesCheckboxText";
	private static final String ATTRIBUTE_TABLE_TITLE_TEXT_1 =
			"attributeTableTitleText1";
	private static final String ATTRIBUTE_TABLE_TITLE_TEXT_2 =
			"attributeTableTitleText2";
	private static final String ATTRIBUTE_TABLE_TITLE_TEXT_4 =
			"attributeTableTitleText4";
	private static final String ATTRIBUTE_TABLE_TITLE_TEXT_5 =
			"attributeTableTitleText5";
	private static final String MORE_RECORD_BUTTON_TIP_TEXT =
			"moreRecordButtonTipText";
	private static final String PAN_BUTTON_TEXT = "panButtonText";
	private static final String ZOOM_BUTTON_TEXT = "zoomButtonText";
	private static final String STATISTICS_BUTTON_TEXT = "statisticsButtonText";
	private static final String LOAD_ATTRIBUTE_TEXT_1 = "loadAttributeText1";
	private static final String LOAD_ATTRIBUTE_TEXT_2 = "loadAttributeText2";
	private static final String LOAD_ATTRIBUTE_TEXT_3 = "loadAttributeText3";
	private static final String LOAD_ATTRIBUTE_TITLE_TEXT =
			"loadAttributeTitleText";
	private static final String INVALID_VALUE_TEXT = "invalidValueText";
	/**
	 * These two keys are looked up with getProperty in the QueryBuilder.properties file loaded by
	 * the static block, and give icon locations rather than bundle text.
	 */
	private static final String DOWN_BUTTON_IMAGE_LOCATION =
			"downButtonImageLocation";
	private static final String SAVE_BUTTON_ICON_LOCATION =
			"saveButtonIconLocation";
	/**
	 * Constant to specify no limit on the number of records returned from a
	 * query.
	 */
	public static final int NO_LIMIT_RECORDS = -1;
	/**
	 * Class-path resource read once by the static initializer into the shared properties object.
	 */
	private static final String PROPERTIES_PATH =
			"/com/esri/mo2/res/props/QueryBuilder.properties";
	/**
	 * Number of rows the first fill loads before stopping or prompting; NO_LIMIT_RECORDS makes the
	 * fill methods read the whole selection.
	 */
	private int tableLimit = 100;
	/**
	 * Rows appended per click of the more-records button; setTableIncrement keeps it no larger
	 * than tableLimit.
	 */
	private int tableIncrement = 10;
	/**
	 * Not changed anywhere in this class, so buildLayout always takes the branch that adds the
	 * editor.
	 */
	private boolean queryBuilderLightShown = true;
	/**
	 * Each of these flags decides whether its control is built; the matching setter changes the
	 * flag, rebuilds the sub-panel that holds the control and then rebuilds the whole layout.
	 */
	private boolean zoomToResultsVisible = false;
	private boolean withinExtentVisible = false;
	private boolean panToResultsVisible = false;
	private boolean attributeButtonsVisible = false;
	private boolean attributePanelVisible = false;
	private boolean displayFieldListVisible = false;
	private boolean allAttributesVisible = false;
	private boolean highlightVisible = false;
	private boolean panVisible = false;
	private boolean zoomVisible = false;
	private boolean statisticsVisible = false;
	private boolean saveVisible = false;
	private boolean moreRecordsVisible = false;
	/**
	 * Created once, by the first setQueryBuilderLight call, and bound to the editor passed in that
	 * call.
	 */
	private QueryBuilder.QueryExecuteListener queryExecuteListener;
	private QueryBuilder.ClearResultsListener clearResultsListener;
	/**
	 * Remembers which editor already carries the statistics button's numeric-field listener, so
	 * rebuilding the button panel does not attach a second listener to the same editor.
	 */
	private QueryBuilderLight numericListenerLight;
	private static Properties properties;
	/**
	 * Cached Class object for resource loading, filled on first use by loadClass.
	 */
	static Class queryBuilderClass;
	// Control-flow flag; normally 0.
	public static int flag;

	static {
		//Loads the QueryBuilder.properties, which is used throughout this class
		//File: QueryBuilder.properties
		try {
			// If loading the properties fails, the exception is only logged and properties stays
			// null, so later getProperty calls for icon locations have nothing to read from.
			properties = Resource.getProperties(queryBuilderClass == null
					? queryBuilderClass = loadClass("com.esri.mo2.ui.qry.QueryBuilder")
					: queryBuilderClass, PROPERTIES_PATH);
		} catch (Exception ex) {
			MessageCentre.get().log(queryBuilderClass == null
					? queryBuilderClass = loadClass("com.esri.mo2.ui.qry.QueryBuilder")
					: queryBuilderClass, ex);
		}
	}

	/**
	 * The <code>QueryBuilder</code> control, when created in this manner, is not
	 * tied to any <code>Map</code> or <code>FeatureLayer</code> object.
	 */
	public QueryBuilder() {
		this(null);
	}

	/**
	 * The <code>QueryBuilder</code> control, when created in this manner, is not
	 * tied to any <code>FeatureLayer</code> object.
	 *
	 * @param map The <code>Map</code> object to use.
	 */
	public QueryBuilder(Map map) {
		this(map, null);
	}

	/**
	 * Creates a new <code>QueryBuilder</code> control bound to the specified
	 * <code>Map</code> and <code>FeatureLayer</code> objects.
	 *
	 * @param map The <code>Map</code> object to use.
	 * @param featureLayer The <code>FeatureLayer</code> object used.
	 */
	public QueryBuilder(Map map, FeatureLayer featureLayer) {
		this.map = map;
		this.featureLayer = featureLayer;
		// Failures while building the panel are logged rather than thrown, so construction still
		// returns a panel, which may be partly built.
		try {
			initialize();
		} catch (Exception ex) {
			MessageCentre.get().log(this, ex);
		}
	}

	/**
	 * buildLayout must run first: it creates the editor, and setFeatureLayer throws
	 * IllegalArgumentException when the editor is null.
	 */
	private void initialize() throws Exception {
		buildLayout();
		if (this.featureLayer != null) {
			setFeatureLayer(this.featureLayer);
		}
		if (this.queryBuilderLight != null) {
			queryBuilderLight.validate();
			queryBuilderLight.repaint();
		}
		validate();
		repaint();
	}

	/**
	 * Sets the <code>FeatureLayer</code> to be used by this
	 * <code>QueryBuilder</code> control.
	 *
	 * @param featureLayer -FeatureLayer object to be used
	 * @throws IllegalArgumentException -Thrown if the feature layer or the
	 * QueryBuilderLight is null.
	 */
	public void setFeatureLayer(FeatureLayer featureLayer) {
		// Both the editor and the layer are required; with either one null nothing is changed.
		if (queryBuilderLight == null || featureLayer == null) {
			throw new IllegalArgumentException(
					"QueryBuilderLight or FeatureLayer is null.");
		}
		this.featureLayer = featureLayer;
		// The editor gets the layer first, the display-field list is rebuilt from the new layer's
		// fields, and results belonging to the previous layer are cleared last.
		queryBuilderLight.setFeatureLayer(this.featureLayer);
		updateFieldList(featureLayer);
		clearQueryResultsPane();
	}

	/**
	 * Sets the <code>Map</code> object to be used by this
	 * <code>QueryBuilder</code> control.
	 */
	public void setMap(Map map) {
		this.map = map;
	}

	/**
	 * Gets the <code>Map</code> object used by this
	 * <code>QueryBuilder</code> control.
	 *
	 * @return com.esri.mo2.ui.bean.Map
	 */
	public Map getMap() {
		return map;
	}

	/**
	 * Gets the <code>FeatureLayer</code> used by this
	 * <code>QueryBuilder</code> control.
	 *
	 * @return com.esri.mo2.map.dpy.FeatureLayer
	 */
	public FeatureLayer getFeatureLayer() {
		return featureLayer;
	}

	/**
	 * Gets the <code>Table</code> used by this <code>QueryBuilder</code>
	 * control.
	 *
	 * @return com.esri.mo2.data.feat.Table
	 */
	public Table getTable() {
		// The editor's layer is used in preference to this panel's own field, so the two can
		// differ if the editor was given another layer directly.
		if (queryBuilderLight != null) {
			return (queryBuilderLight.getFeatureLayer()).getFeatureClass();
		} else {
			if (null != featureLayer) {
				return featureLayer.getFeatureClass();
			} else {
				return null;
			}
		}
	}

	/**
	 * Gets the <code>whereClause</code> property (String) value from the query
	 * editor.
	 *
	 * @return java.lang.String
	 * @see #setQueryWhereClause for a description of the property.
	 */
	public String getQueryWhereClause() {
		// Live editor text takes precedence; the stored clause is used only when no editor exists.
		return (queryBuilderLight != null)
				? queryBuilderLight.getQueryWhereClause()
				: whereClause;
	}

	/**
	 * Sets the <code>whereClause</code> property (String) value in the query
	 * editor.
	 *
	 * @param whereClause The new value for the property.
	 * @see #getQueryWhereClause for a description of the property.
	 */
	public void setQueryWhereClause(String whereClause) {
		// Requires an editor; the stored clause and the editor text are set together so both
		// getters agree.
		this.whereClause = whereClause;
		queryBuilderLight.getQueryEditor().setText(whereClause);
		queryBuilderLight.validate();
	}

	/** Resets the whereClause editor class. */
	public void resetQueryBuilder() {
		queryBuilderLight.resetQuery();
	}

	/** Gets the query editor text box. **/
	public JTextField getQueryTextBox() {
		return queryBuilderLight.getQueryEditor();
	}

	/** Sets the <code>QueryBuilderLight</code> object. */
	public void setQueryBuilderLight(QueryBuilderLight queryBuilderLight) {
		// A null editor is refused outright so the panel never ends up with listeners but nothing
		// to attach them to.
		if (queryBuilderLight == null) {
			throw new IllegalArgumentException();
		}
		// Only a different editor is removed from the panel; the new one is not added here, as
		// buildLayout does the adding.
		if (this.queryBuilderLight != null
				&& this.queryBuilderLight != queryBuilderLight) {
			this.remove(this.queryBuilderLight);
		}
		this.queryBuilderLight = queryBuilderLight;
		// Listeners are created only on the first call, so a later editor passed here does not
		// receive them; setQueryBuilderLightVisible attaches fresh listeners to editors it creates
		// itself.
		if (queryExecuteListener == null) {
			queryExecuteListener =
					new QueryBuilder.QueryExecuteListener(this, queryBuilderLight);
			queryBuilderLight.addExecuteActionListener(queryExecuteListener);
			queryBuilderLight.addWhereClauseEditorListener(queryExecuteListener);
		}
		if (clearResultsListener == null) {
			clearResultsListener = new QueryBuilder.ClearResultsListener();
			queryBuilderLight.addClearActionListener(clearResultsListener);
		}
	}

	/**
	 * Gets the <code>QueryBuilderLight</code> object.
	 *
	 * @return com.esri.mo2.ui.qry.QueryBuilderLight
	 */
	public QueryBuilderLight getQueryBuilderLight() {
		return queryBuilderLight;
	}

	/** Sets the visible state of the QueryBuilderLight object. */
	public void setQueryBuilderLightVisible(boolean isVisible) {
		if (isVisible) {
			if (queryBuilderLight == null) {
				// Recorded before setQueryBuilderLight, which skips listener creation when
				// listeners already exist; in that case new ones bound to the new editor are
				// attached below.
				boolean listenersExist = this.queryExecuteListener != null;
				setQueryBuilderLight(new QueryBuilderLight());
				if (listenersExist) {
					QueryBuilder.QueryExecuteListener queryExecuteListener =
							new QueryBuilder.QueryExecuteListener(this, queryBuilderLight);
					queryBuilderLight.addExecuteActionListener(queryExecuteListener);
					queryBuilderLight.addClearActionListener(new QueryBuilder.ClearResultsListener());
					queryBuilderLight.addWhereClauseEditorListener(queryExecuteListener);
				}
			}
		} else {
			if (queryBuilderLight != null) {
				// Hiding removes the editor from the panel and drops the reference, after which
				// the delegating methods have no editor to call.
				this.remove(queryBuilderLight);
			}
			queryBuilderLight = null;
		}
	}

	/**
	 * Gets the visible state of the <code>QueryBuilderLight</code> object.
	 */
	public boolean isQueryBuilderLightVisible(boolean b) {
		// Reports false when there is no editor; otherwise returns the editor's own visibility.
		return (queryBuilderLight != null) ? queryBuilderLight.isVisible() : false;
	}

	/** Executes a query on a FeatureLayer or Table class. */
	public void execute() {
		// Refreshes the stored clause from the editor before running it; without an editor the
		// last stored clause is run, and nothing happens if that is null.
		if (queryBuilderLight != null) {
			whereClause = queryBuilderLight.getQueryWhereClause();
		}
		if (whereClause != null) {
			execute(whereClause);
		}
	}

	/** Clears the QueryBuilder attribute table. */
	public void clearQueryTable() {
		// JTable.removeColumn removes columns from the view's column model only, so the rows in
		// resultsTableModel stay in the model.
		if (attributeTable == null) {
			return;
		}
		TableColumnModel tableColumnModel = attributeTable.getColumnModel();

		if (tableColumnModel == null) {
			return;
		}
		while (0 < tableColumnModel.getColumnCount()) {
			attributeTable.removeColumn(tableColumnModel.getColumn(0));
		}
	}

	/** Clears the QueryBuilder results pane of data. */
	public void clearQueryResultsPane() {
		// Puts the results pane back into its no-results state: result-dependent buttons off,
		// full-field display reselected and the title reset.
		if (highlightButton != null) {
			highlightButton.setEnabled(false);
		}
		if (panButton != null) {
			panButton.setEnabled(false);
		}
		if (zoomButton != null) {
			zoomButton.setEnabled(false);
		}
		if (saveButton != null) {
			saveButton.setEnabled(false);
		}
		if (auxButtonTwo != null) {
			auxButtonTwo.setEnabled(false);
		}
		if (auxButtonOne != null) {
			auxButtonOne.setEnabled(false);
		}
		if (moreRecordsButton != null) {
			moreRecordsButton.setEnabled(false);
		}
		if (showAllAttributesCheckBox != null) {
			showAllAttributesCheckBox.setSelected(true);
			showAllAttributesCheckBox.setEnabled(true);
		}
		if (titleLabel != null) {
			titleLabel.setText(getText(ATTRIBUTE_TABLE_TITLE_TEXT_1));
		}
		// hasResults false stops the table selection listener from re-enabling pan, zoom and
		// highlight, and the null clause stops the combo box and checkbox from reloading rows.
		clearQueryTable();
		hasResults = false;
		selectionIterator = null;
		whereClause = null;
		pendingKey = null;
	}

	/**
	 * Returns the parsed tree, or null after logging the syntax error and showing a dialog;
	 * execute treats null as a reason to stop.
	 */
	private QTreeNode parseQuery(String whereClause) {
		QTreeNode whereTree = null;
		try {
			whereTree = QueryEnvironment.parse(whereClause);
		} catch (QSyntaxException ex) {
			MessageCentre.get().log(this, ex);
			String messageText = getText(SYNTAX_ERROR_TEXT);
			String titleText = getText(QUERY_BUILDER_TITLE_TEXT);

			JOptionPane.showMessageDialog(this, messageText, titleText, JOptionPane.ERROR_MESSAGE);
			return null;
		}
		return whereTree;
	}

	/**
	 * Removes all children and adds them back in order, reusing cached sub-panels and creating
	 * only those still null; the control panel is rebuilt on every call.
	 */
	private void buildLayout() {
		if (getComponentCount() > 0) {
			removeAll();
		}
		// Vertical stacking keeps the editor above the results area.
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		if (queryBuilderLightShown) {
			if (queryBuilderLight == null) {
				if (featureLayer != null) {
					queryBuilderLight = new QueryBuilderLight(featureLayer);
				} else {
					queryBuilderLight = new QueryBuilderLight();
				}
			}
			setTitledBorder(queryBuilderLight, "");
			add(queryBuilderLight);
		} else {
			if (queryBuilderLight != null) {
				queryBuilderLight = null;
			}
		}
		// The results area is built only when at least one attribute-panel flag is on; each
		// visibility setter leaves its own sub-panel prepared before calling buildLayout.
		if (attributePanelVisible || attributeButtonsVisible) {
			if (extentOptionsPanel == null) {
				extentOptionsPanel = createExtentOptionsPanel();
			}
			if (fieldSelectionPanel == null) {
				fieldSelectionPanel = createFieldSelectionPanel();
			}
			if (buttonPanel == null) {
				buttonPanel = createButtonPanel();
			}
			if (tablePanel == null) {
				tablePanel = createTablePanel();
			}
			controlPanel = createControlPanel();
			add(controlPanel);
		}
		// Repeating setQueryBuilderLight here only registers listeners on the first build, because
		// later calls find them already created.
		if (queryBuilderLight != null) {
			setQueryBuilderLight(queryBuilderLight);
		}
	}

	/**
	 * Stacks the sections top to bottom as extent options, field selection, table and buttons,
	 * skipping any that are null.
	 */
	private JPanel createControlPanel() {
		JPanel panel = new javax.swing.JPanel();

		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		if (extentOptionsPanel != null) {
			panel.add(extentOptionsPanel);
		}
		if (fieldSelectionPanel != null) {
			panel.add(fieldSelectionPanel);
		}
		if (tablePanel != null) {
			panel.add(tablePanel);
		}
		if (buttonPanel != null) {
			panel.add(buttonPanel);
		}
		setTitledBorder(panel, "");
		return panel;
	}

	/**
	 * Checkboxes are recreated on each call, so any earlier ticks are lost when a visibility
	 * setter rebuilds this panel.
	 */
	private JPanel createExtentOptionsPanel() {
		JPanel panel = new JPanel();

		panel.setLayout(new FlowLayout(FlowLayout.LEFT));
		if (withinExtentVisible) {
			withinExtentCheckBox = new JCheckBox(getText(QUERY_WITHIN_MAP_EXTENT_TEXT));
			panel.add(withinExtentCheckBox);
			panel.add(Box.createGlue());
		}
		if (zoomToResultsVisible) {
			zoomToResultsCheckBox = new JCheckBox(getText(ZOOM_TO_RESULTS_CHECKBOX_TEXT));
			panel.add(zoomToResultsCheckBox);
			panel.add(Box.createGlue());
		}
		if (panToResultsVisible) {
			panToResultsCheckBox = new JCheckBox(getText(PAN_TO_RESULTS_CHECKBOX_TEXT));
			panel.add(panToResultsCheckBox);
		}
		int componentCount = panel.getComponentCount();
		setTitledBorder(panel, "");
		// With no checkbox enabled the panel is discarded and null returned so no empty bordered
		// box is shown.
		if (componentCount == 0) {
			panel = null;
		}
		return panel;
	}

	/**
	 * Builds the show-all-attributes checkbox and the display-field combo box as their flags
	 * allow; returns null when neither is shown.
	 */
	private JPanel createFieldSelectionPanel() {
		JPanel panel = new JPanel();

		panel.setLayout(new FlowLayout(FlowLayout.LEFT));
		if (allAttributesVisible) {
			showAllAttributesCheckBox = new JCheckBox(getText(SHOW_ALL_ATTRIBUTES_CHECKBOX_TEXT));
			showAllAttributesCheckBox.setSelected(true);
			showAllAttributesCheckBox.setEnabled(true);
			panel.add(showAllAttributesCheckBox);
			// Toggling the checkbox reloads the rows in the new display mode, but only after a
			// query has been run.
			showAllAttributesCheckBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (whereClause != null) {
						loadSelectedRecords();
					}
				}
			});
		}
		if (displayFieldListVisible) {
			JLabel label = new JLabel(getText(DISPLAY_FIELD_LIST_TITLE_TEXT));

			fieldComboBox = new JComboBox();
			fieldComboBox.setBackground(Color.white);
			// Field names come from the editor's layer when an editor exists, otherwise from the
			// panel's own layer.
			if (queryBuilderLight != null) {
				FeatureLayer featureLayerQ = queryBuilderLight.getFeatureLayer();

				if (featureLayerQ != null) {
					updateFieldList(featureLayerQ);
				}
			} else if (featureLayer != null) {
				updateFieldList(featureLayer);
			}
			panel.add(label);
			panel.add(fieldComboBox);
			fieldComboBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// A disabled combo box ignores action events.
					if (!fieldComboBox.isEnabled()) {
						return;
					}
					if (showAllAttributesCheckBox != null) {
						// Choosing a field switches to single-field display by unticking show-all,
						// then reloads if a query has been run and an item is selected.
						showAllAttributesCheckBox.setSelected(false);
					}
					if (whereClause != null && fieldComboBox.getSelectedItem() != null) {
						loadSelectedRecords();
					}
				}
			});
		}
		if (panel.getComponentCount() == 0) {
			panel = null;
		}
		return panel;
	}

	/**
	 * Replaces all items with the given names and selects the first; a null vector leaves the list
	 * unchanged, and the combo box must already exist.
	 */
	private void fillFieldCombo(java.util.Vector fldNames) {
		if (fldNames == null) {
			return;
		}
		if (fieldComboBox.getItemCount() > 0) {
			fieldComboBox.removeAllItems();
		}
		for (int i = 0; i < fldNames.size(); i++) {
			String fldName = fldNames.elementAt(i).toString();

			fieldComboBox.addItem(fldName);
		}
		if (fieldComboBox.getItemCount() > 0) {
			fieldComboBox.setSelectedIndex(0);
		}
	}

	/**
	 * Does nothing until the combo box is built; setFeatureLayer calls this before the
	 * field-selection panel may exist.
	 */
	private void updateFieldList(FeatureLayer featureLayer) {
		if (featureLayer == null || fieldComboBox == null) {
			return;
		}
		Fields fields = featureLayer.getFeatureClass().getFields();
		java.util.Vector fieldNameVec = new java.util.Vector();
		Field field = null;
		String fldName = null;
		Field shapeField = featureLayer.getFeatureClass().getShapeField();

		for (int i = 0; i < fields.size(); i++) {
			field = fields.getField(i);
			// The shape field is left out of the list; with no shape field every field is listed.
			if (shapeField == null || !field.equals(shapeField)) {
				fieldNameVec.addElement(fields.getField(i).getName());
			}
		}
		fillFieldCombo(fieldNameVec);
	}

	/**
	 * Creates a new model and table on each call, so earlier rows are dropped and fields pointing
	 * at the old table are replaced.
	 */
	private JPanel createTablePanel() {
		resultsTableModel = new ResultsTableModel();
		attributeTable = new JTable(resultsTableModel);
		attributeTable.getColumnModel().setColumnSelectionAllowed(false);
		attributeTable.setCellSelectionEnabled(false);
		attributeTable.setRowSelectionAllowed(true);
		attributeTable.setShowGrid(true);
		attributeTable.setShowVerticalLines(true);
		// Resizing is off so wide results scroll horizontally; fitTableColumns may switch it on
		// when the columns fit.
		attributeTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		JPanel panel = new JPanel();

		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		// With the field controls shown, the title header sits below the table, otherwise above
		// it.
		if (allAttributesVisible || displayFieldListVisible) {
			panel.add(new javax.swing.JScrollPane(attributeTable));
			panel.add(createTableHeaderPanel());
		} else {
			panel.add(createTableHeaderPanel());
			panel.add(new javax.swing.JScrollPane(attributeTable));
		}
		attributeTable.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent event) {
						// An empty selection disables the row actions at once; a non-empty one
						// enables them only if a result set has been loaded.
						if (((ListSelectionModel) event.getSource()).isSelectionEmpty()) {
							if (panButton != null) {
								panButton.setEnabled(false);
							}
							if (zoomButton != null) {
								zoomButton.setEnabled(false);
							}
							if (highlightButton != null) {
								highlightButton.setEnabled(false);
							}
							return;
						}
						if (hasResults) {
							if (panButton != null) {
								panButton.setEnabled(true);
							}
							if (zoomButton != null) {
								zoomButton.setEnabled(true);
							}
							if (highlightButton != null) {
								highlightButton.setEnabled(true);
							}
						}
					}
				});
		return panel;
	}

	/**
	 * Unites the envelopes of every row from the lowest to the highest selected index, so rows 2
	 * and 5 selected also take in rows 3 and 4. The union is converted into the map's coordinate
	 * system unless the first key is an EmbeddedDataID.
	 */
	private Envelope getSelectionExtent() {
		ListSelectionModel lsm = attributeTable.getSelectionModel();
		int min = lsm.getMinSelectionIndex();
		int max = lsm.getMaxSelectionIndex();
		Object key = resultKeys.elementAt(min);
		FeatureClass fc = featureLayer.getFeatureClass();
		Feature f = (Feature) fc.getData((Comparable) key);
		Envelope result = f.getEnvelope();
		// Only the first selected key is tested; the conversion decision is then applied to the
		// whole union.
		boolean embedded = key instanceof EmbeddedDataID;

		while (++min <= max) {
			f = (Feature) fc.getData((Comparable) resultKeys.elementAt(min));
			// Rectangle2D.union writes its result into the third argument, so result grows in
			// place with each feature.
			Rectangle2D.union(f.getEnvelope(), result, result);
		}
		Envelope retValue = result;

		if (false == embedded) {
			CoordinateSystem cs = fc.getCoordinateSystem();
			CoordinateSystem displayCS = map.getCoordinateSystem();
			// The transformation is disposed as soon as the envelope has been converted.
			CoordinateTransformation pt = CoordinateTransformationFactory.create(cs, displayCS);
			retValue = (Envelope) pt.transform(result);
			pt.dispose();
			// A null transform result means the envelope cannot be converted whole, so clipping it
			// to the horizon is tried; if that also yields nothing the user is told and null is
			// returned.
			if (retValue == null) {
				FeatureGeometry clipped = Utilities.clipToHorizonFeature(result, cs, displayCS);
				if (clipped == null) {
					JOptionPane.showMessageDialog(this,
							"Feature data cannot be viewed in the CoordinateSystem of the Map",
							"Error",
							JOptionPane.ERROR_MESSAGE);
					return null;
				}
				retValue = clipped.getEnvelope();
			}
		}
		return retValue;
	}

	/**
	 * Counts the enabled buttons first so the GridLayout has exactly that many columns, putting
	 * all buttons on one row; returns null when none are enabled.
	 */
	private JPanel createButtonPanel() {
		int buttonCount = 0;

		if (highlightVisible) {
			buttonCount++;
		}
		if (panVisible) {
			buttonCount++;
		}
		if (zoomVisible) {
			buttonCount++;
		}
		if (statisticsVisible) {
			buttonCount++;
		}
		if (saveVisible) {
			buttonCount++;
		}
		if (buttonCount == 0) {
			return null;
		}
		JPanel panel = new JPanel();

		panel.setLayout(new java.awt.GridLayout(0, buttonCount));
		if (highlightVisible) {
			// Every button built here starts disabled except statistics; results and row selection
			// switch them on later.
			highlightButton = new javax.swing.JButton(getText("highlightButtonText"));
			highlightButton.setEnabled(false);
			highlightButton.setToolTipText(getText(HIGHLIGHT_SELECTED_BUTTON_TIP_TEXT));
			panel.add(highlightButton);
			highlightButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Builds a selection set with createAllSelectionSet, adds the keys of rows min
					// through max, and installs it as the layer's selection; a layer that refuses
					// selection is only logged.
					if (map != null) {
						ListSelectionModel lsm = attributeTable.getSelectionModel();
						int min = lsm.getMinSelectionIndex();
						int max = lsm.getMaxSelectionIndex();
						SelectionSet newSS =
								createAllSelectionSet(featureLayer.getFeatureClass());

						while (min <= max) {
							newSS.add((Comparable) resultKeys.elementAt(min));
							min++;
						}
						try {
							featureLayer.setSelectionSet(newSS);
						} catch (NotSelectableException ex) {
							MessageCentre.get().log(this, ex);
						}
					}
				}
			});
		}
		if (panVisible) {
			panButton = new javax.swing.JButton(getText(PAN_BUTTON_TEXT));
			panButton.setEnabled(false);
			panButton.setToolTipText(getText(PAN_SELECTED_BUTTON_TIP_TEXT));
			panel.add(panButton);
			panButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (map != null) {
						// Moves the map so its centre sits on the centre of the selected rows'
						// extent, keeping the map's width and height. For example, selection
						// centre (150, 50) and map extent (0, 0, 100, 100) with centre (50, 50)
						// give a shift of (100, 0) and a new extent of (100, 0, 100, 100).
						Envelope env = getSelectionExtent();

						if (null != env) {
							Envelope dispExt = map.getExtent();
							double cx, cy, ncx, ncy, dx, dy;

							cx = env.getX() + 0.5 * env.getWidth();
							cy = env.getY() + 0.5 * env.getHeight();
							ncx = dispExt.getX() + 0.5 * dispExt.getWidth();
							ncy = dispExt.getY() + 0.5 * dispExt.getHeight();
							dx = cx - ncx;
							dy = cy - ncy;
							env = new Envelope(dispExt.getX() + dx,
									dispExt.getY() + dy,
									dispExt.getWidth(),
									dispExt.getHeight());
							map.setExtent(env);
						}
					}
				}
			});
		}
		if (zoomVisible) {
			zoomButton = new javax.swing.JButton(getText(ZOOM_BUTTON_TEXT));
			zoomButton.setEnabled(false);
			zoomButton.setToolTipText(getText(ZOOM_TO_SELECTED_BUTTON_TIP_TEXT));
			panel.add(zoomButton);
			zoomButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (map != null) {
						Envelope env = getSelectionExtent();

						if (null != env) {
							// A single point has no area to zoom to, so a square 2*delta wide is
							// centred on it, where delta is five pixels in world units; if five
							// pixels span 10 units, point (3, 4) gives the extent (-7, -6, 20,
							// 20).
							if (env.isPoint()) { // a margin of 5 pixels round a point, as Find's Zoom To
								double delta = map.getPixelToWorldTransform().distance(5);
								env = new Envelope(env.x - delta, env.y - delta, 2 * delta, 2 * delta);
							}
							map.setExtent(env);
						}
					}
				}
			});
		}
		if (statisticsVisible) {
			statisticsButton = new javax.swing.JButton(getText(STATISTICS_BUTTON_TEXT));
			// The listener only toggles enablement; it writes to the statisticsButton field, so
			// after a rebuild it updates the newest button.
			statisticsButton.addActionListener(new StatisticsActionListener(this));
			statisticsButton.setToolTipText(getText(STATISTICS_BUTTON_TIP_TEXT));
			if (queryBuilderLight != null && numericListenerLight != queryBuilderLight) {
				// The statistics button follows whether the light reports a numeric field. This is
				// attached once to each light that exists when the panel is built.
				numericListenerLight = queryBuilderLight;
				// Attached only when the current editor differs from the one recorded, so repeated
				// rebuilds add no further listeners to the same editor.
				queryBuilderLight.addNumericFieldListener(new NumericFieldListener() {
					public void numericFieldChanged(NumericFieldEvent evt) {
						statisticsButton.setEnabled(evt.hasNumericField());
					}
				});
			}
			panel.add(statisticsButton);
		}
		if (saveVisible) {
			// The icon location comes from the properties file, not from the resource bundle.
			saveButton = new javax.swing.JButton(new ImageIcon(
					Resource.getIcon(getProperty(SAVE_BUTTON_ICON_LOCATION))));
			saveButton.setToolTipText(getText(SAVE_BUTTON_TIP_TEXT));
			saveButton.setEnabled(false);
			saveButton.addActionListener(new QueryBuilder.SaveResultsListener());
			panel.add(saveButton);
		}
		if (panel.getComponentCount() == 0) {
			panel = null;
		}
		return panel;
	}

	/**
	 * Rebuilds the title label; the empty panel between the label and the button fills the row so
	 * the button sits at the right.
	 */
	private JPanel createTableHeaderPanel() {
		titleLabel = new JLabel(getText(ATTRIBUTE_TABLE_TITLE_TEXT_1));
		JPanel panel = new JPanel();

		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(titleLabel);
		panel.add(new JPanel());
		// The more-records button exists only when loading is limited. Its tooltip includes the
		// increment at build time, so a later setTableIncrement does not change the tooltip until
		// this panel is rebuilt.
		if (moreRecordsVisible && tableLimit != NO_LIMIT_RECORDS) {
			moreRecordsButton = new javax.swing.JButton(new ImageIcon(
					Resource.getIcon(getProperty(DOWN_BUTTON_IMAGE_LOCATION))));
			moreRecordsButton.setToolTipText(getText(MORE_RECORD_BUTTON_TIP_TEXT)
					+ " " + getTableIncrement());
			moreRecordsButton.setEnabled(false);
			moreRecordsButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					loadMoreRecords();
				}
			});
			panel.add(moreRecordsButton);
		}
		return panel;
	}

	//create selectionSet with given Cursor and Selectable
	private final SelectionSet createSelectionSet(
			Selectable selectable,
			Cursor cur) {
		// A null cursor gives a null selection set, which callers still pass to setSelectionSet.
		if (cur == null) {
			return null;
		}
		return new DataSelectionSet(selectable, cur);
	}

	//create selectionSet for the given Selectable
	private final SelectionSet createAllSelectionSet(Selectable selectable) {
		// Wraps only the selectable; the highlight action then adds keys to it one by one.
		return new DataSelectionSet(selectable);
	}

	private void setTitledBorder(JPanel panel, String titleText) {
		// Every section uses the same etched border with an empty centred title.
		panel.setBorder(BorderFactory.createTitledBorder(etchedBorder,
				titleText,
				TitledBorder.CENTER,
				TitledBorder.TOP));
	}

	//Loads more records into the table view.
	private void loadMoreRecords() {
		// Appends up to tableIncrement more rows from the position fillTable or fillTableByField
		// left in selectionIterator, using the same display mode. An exhausted or cleared iterator
		// just disables the button.
		if (selectionIterator == null || !selectionIterator.hasNext()) {
			moreRecordsButton.setEnabled(false);
			return;
		}
		FeatureClass featureClass = featureLayer.getFeatureClass();
		int limit = tableIncrement;
		Object key = selectionIterator.next();

		// The key is recorded before the feature is checked, so a null feature still leaves its
		// key in resultKeys.
		resultKeys.addElement(key);
		Feature feature = (Feature) featureClass.getData((Comparable) key);

		if (feature == null) {
			selectionIterator = null;
			moreRecordsButton.setEnabled(false);
			return;
		}
		// Extends the running result extent with this batch; the first feature starts it when no
		// extent exists yet.
		if (resultExtent == null) {
			resultExtent = feature.getEnvelope();
			if (flag != 0) {
				Rectangle2D.union(feature.getEnvelope(), resultExtent, resultExtent);
			}
		} else {
			Rectangle2D.union(feature.getEnvelope(), resultExtent, resultExtent);
		}
		String fieldName = null;
		boolean showAllFields = false;

		// Works out the display mode the same way loadSelectedRecords does: all fields when there
		// is no combo box, otherwise the show-all checkbox decides.
		if (fieldComboBox == null) {
			showAllFields = true;
			if (flag != 0) {
				fieldName = (String) fieldComboBox.getSelectedItem();
			}
		} else {
			fieldName = (String) fieldComboBox.getSelectedItem();
		}
		if (showAllAttributesCheckBox != null) {
			showAllFields = showAllAttributesCheckBox.isSelected() || fieldComboBox == null;
		}
		Fields fields = feature.getFields();
		int fieldIndex = 0;
		int fieldNameIndex = -1;

		// All-fields rows take every non-shape value by position, matching the columns the first
		// fill created from the same schema.
		if (showAllFields) {
			while (feature != null && limit > 0) {
				Rectangle2D.union(feature.getEnvelope(), resultExtent, resultExtent);
				Fields flds = feature.getFields();
				Vector data = new Vector();

				for (int i = 0; i < flds.size(); i++) {
					Field fld = flds.getField(i);
					Field shapeField = feature.getShapeField();
					boolean equalsShape =
							// ignore shape field
							(fld.equals(shapeField) == false);

					if (equalsShape) {
						data.addElement(feature.getDisplayValue(i));
					}
				}
				resultsTableModel.addRow(data);
				feature = null;
				limit--;
				// The limit is counted down before the next key is fetched, so one click adds
				// exactly tableIncrement rows; with increment 10, rows one to ten are added and
				// the iterator stops at the eleventh key.
				if (limit > 0 && selectionIterator.hasNext()) {
					key = selectionIterator.next();

					resultKeys.addElement(key);
					feature = (Feature) featureClass.getData((Comparable) key);
				}
			}
		} else {
			// The column index is found once from the first feature's fields and reused for the
			// whole batch, which assumes every feature shares that field order.
			for (int i = 0; i < fields.size(); i++) {
				String fName = fields.getField(i).getName();

				if (fieldName.equals(fName)) {
					fieldIndex = i;
					fieldNameIndex = i;
					if (flag == 0) {
						break;
					}
				}
			}
			// If the selected field is not in the feature, the batch stops without adding any row.
			if (fieldNameIndex == -1) {
				return;
			}
			while (feature != null && limit > 0) {
				Vector data = new Vector();

				data.addElement(feature.getDisplayValue(fieldIndex));
				resultsTableModel.addRow(data);
				feature = null;
				if (--limit > 0 && selectionIterator.hasNext()) {
					key = selectionIterator.next();

					resultKeys.addElement(key);
					feature = (Feature) featureClass.getData((Comparable) key);
				}
			}
		}
		// With the selection fully read, the title shows the total row count and the button is
		// turned off.
		if (selectionIterator != null && (selectionIterator.hasNext() == false)) {
			moreRecordsButton.setEnabled(false);
			titleLabel.setText(getText(ATTRIBUTE_TABLE_TITLE_TEXT_1)
					+ " " + resultsTableModel.getRowCount()
					+ " " + getText(ATTRIBUTE_TABLE_TITLE_TEXT_2));
			if (flag == 0) {
				hasResults = true;
				updateButtonStates();
				return;
			}
		}
		// Otherwise the title shows how many rows are loaded out of the size of the layer's
		// selection set.
		titleLabel.setText(getText(ATTRIBUTE_TABLE_TITLE_TEXT_1)
				+ " " + resultsTableModel.getRowCount()
				+ " " + getText(ATTRIBUTE_TABLE_TITLE_TEXT_4)
				+ " " + getText(ATTRIBUTE_TABLE_TITLE_TEXT_5)
				+ " " + featureLayer.getSelectionSet().size()
				+ " " + getText(ATTRIBUTE_TABLE_TITLE_TEXT_2));
		hasResults = true;
		updateButtonStates();
	}

	//Spin up the required number of records to load into the table
	private Envelope loadSelectedRecords() {
		// Requires the results area to have been built; without it there is no table to fill and
		// null is returned.
		if (controlPanel == null) {
			return null;
		}
		titleLabel.setText(getText(ATTRIBUTE_TABLE_TITLE_TEXT_1)
				+ " 0 " + getText(ATTRIBUTE_TABLE_TITLE_TEXT_2));
		// An empty or missing selection clears the table columns and returns null, so no zoom or
		// pan follows.
		if (featureLayer.getSelectionSet() == null
				|| featureLayer.getSelectionSet().size() == 0) {
			clearQueryTable();
			return null;
		} else {
			FeatureClass featureClass = featureLayer.getFeatureClass();

			// A new iterator over the current selection and an emptied resultKeys restart row
			// numbering at zero for this load.
			selectionIterator = featureLayer.getSelectionSet().iterator();
			if (selectionIterator == null) {
				return null;
			}
			String fieldName = null;
			// All fields are shown when there is no combo box; when the show-all checkbox exists,
			// its state decides instead.
			boolean showAllFields = (fieldComboBox == null);

			resultKeys.removeAllElements();
			if (showAllFields) {
				if (flag != 0) {
					fieldName = (String) fieldComboBox.getSelectedItem();
				}
			} else {
				fieldName = (String) fieldComboBox.getSelectedItem();
			}
			if (showAllAttributesCheckBox != null) {
				showAllFields = showAllAttributesCheckBox.isSelected() || fieldComboBox == null;
			}
			// Old columns are taken out of the view before the fill methods set new column
			// identifiers.
			TableColumnModel tableColumnModel = attributeTable.getColumnModel();
			if (tableColumnModel != null) {
				while (0 < tableColumnModel.getColumnCount()) {
					attributeTable.removeColumn(tableColumnModel.getColumn(0));
				}
			}
			if (showAllFields) {
				if (flag == 0) {
					return fillTable(featureClass);
				}
			}
			return fillTableByField(featureClass, fieldName);
		}
	}

	//Fills the table with the displayed fields of the selected records
	private Envelope fillTable(FeatureClass featureClass) {
		// Loads rows for the selection, picking one of four loops. The first test is whether the
		// column names cover every field but one; the second is whether the first field is the
		// shape field. The loops differ only in how each row's values are picked. Returns the
		// united envelope of the features read.
		Field field = null;
		Feature feature = null;
		Object key = null;

		// Reads the first feature up front; an empty iterator or a missing feature returns null
		// with the table left empty.
		if (selectionIterator.hasNext()) {
			key = selectionIterator.next();
			resultKeys.addElement(key);
			feature = (Feature) featureClass.getData((Comparable) key);
		}
		if (feature == null) {
			return null;
		}
		Envelope resultEnv = feature.getEnvelope();
		Vector fieldNames = new Vector();
		Fields fields = feature.getFields();
		int index = 0;
		// condition -1 means the user has not yet answered the load-more prompt. Unlimited loading
		// sets condition to 0 and numRecords to 1, and each row then raises numRecords, so index
		// stays one behind and the limit is never reached (index 1 against 2, index 2 against 3).
		int condition = -1;
		int numRecords = tableLimit;

		if (numRecords == NO_LIMIT_RECORDS) {
			numRecords = 1;
			condition = 0;
		}
		// Combo box items, which already exclude the shape field, become the columns; with no
		// combo box the non-shape fields of the first feature are used.
		if (fieldComboBox != null && fieldComboBox.getItemCount() > 0) {
			for (int i = 0; i < fieldComboBox.getItemCount(); i++) {
				fieldNames.addElement(fieldComboBox.getItemAt(i));
			}
		} else {
			for (int i = 0; i < fields.size(); i++) {
				field = fields.getField(i);
				Field shapeField = feature.getShapeField();

				if (!field.equals(shapeField)) {
					resultsTableModel.addColumn(fields.getField(i).getName());
					fieldNames.addElement(fields.getField(i).getName());
				}
			}
		}
		// setColumnIdentifiers replaces any columns added just above, and setNumRows(0) drops rows
		// from the previous query.
		resultsTableModel.setColumnIdentifiers(fieldNames);
		resultsTableModel.setNumRows(0);
		// true when the first field is the shape field
		boolean hasOid = feature.getFields().getField(0).equals(feature.getShapeField());

		// Fast path: the columns are all fields but the shape field and the shape field comes
		// first, so each row is simply the values at index 1 onward.
		if (fieldNames.size() + 1 == feature.getFields().size() && hasOid) {
			while (feature != null) {
				Rectangle2D.union(feature.getEnvelope(), resultEnv, resultEnv);
				index++;
				Fields flds = feature.getFields();
				Vector data = new Vector();

				for (int i = 1; i < flds.size(); i++) {
					data.addElement(feature.getDisplayValue(i));
				}
				resultsTableModel.addRow(data);
				if (condition == 0) {
					numRecords++;
				}
				// At the limit without a more-records button, a Yes/No prompt appears. Yes returns
				// 0, which turns condition into the unlimited counter so the rest load without
				// prompting. No stops loading. Closing the dialog gives -1, so the prompt comes
				// back after the next row.
				if (index >= numRecords) {
					if (moreRecordsButton == null) {
						condition = JOptionPane.showConfirmDialog(
								this,
								getText(LOAD_ATTRIBUTE_TEXT_1) +
										" " + tableLimit + " " + getText(LOAD_ATTRIBUTE_TEXT_2) + "\n" +
										getText(LOAD_ATTRIBUTE_TEXT_3),
								getText(LOAD_ATTRIBUTE_TITLE_TEXT),
								JOptionPane.YES_NO_OPTION);
						// On No the remaining features are still read, but only to enlarge the
						// extent when zoom-to-results is ticked or auxButtonOne exists; their keys
						// are not recorded and the iterator is dropped.
						if (condition == JOptionPane.NO_OPTION) {
							feature = null;
							if (selectionIterator.hasNext()) {
								feature = (Feature) featureClass.getData((Comparable) selectionIterator.next());
							}
							if ((auxButtonOne != null
									|| (zoomToResultsCheckBox != null
									&& zoomToResultsCheckBox.isSelected()))) {
								while (feature != null) {
									Rectangle2D.union(feature.getEnvelope(), resultEnv, resultEnv);
									feature = null;
									if (selectionIterator.hasNext()) {
										feature = (Feature) featureClass.getData(
												(Comparable) selectionIterator.next());
									}
								}
							}
							selectionIterator = null;
							if (flag == 0) {
								break;
							}
						}
						numRecords++;
					}
					// With a more-records button the fill stops at the limit and leaves the
					// iterator where it is for loadMoreRecords.
					if (moreRecordsButton != null) {
						moreRecordsButton.setEnabled(true);
						break;
					}
				}
				// The next key is recorded as soon as it is fetched, keeping resultKeys aligned
				// with the rows about to be added.
				feature = null;
				if (selectionIterator.hasNext()) {
					key = selectionIterator.next();
					resultKeys.addElement(key);
					feature = (Feature) featureClass.getData((Comparable) key);
				}
			}
		} else if (fieldNames.size() + 1 == feature.getFields().size() && !hasOid) {
			while (feature != null) {
				Rectangle2D.union(feature.getEnvelope(), resultEnv, resultEnv);
				index++;
				Fields flds = feature.getFields();
				Vector data = new Vector();

				for (int i = 0; i < flds.size(); i++) {
					field = flds.getField(i);
					Field shapeField = feature.getShapeField();

					if (!field.equals(shapeField)) {
						data.addElement(feature.getDisplayValue(i));
					}
				}
				resultsTableModel.addRow(data);
				if (condition == 0) {
					numRecords++;
				}
				if (index >= numRecords) {
					if (moreRecordsButton == null) {
						condition = JOptionPane.showConfirmDialog(
								this,
								getText(LOAD_ATTRIBUTE_TEXT_1) +
										" " + tableLimit + " " + getText(LOAD_ATTRIBUTE_TEXT_2) + "\n" +
										getText(LOAD_ATTRIBUTE_TEXT_3),
								getText(LOAD_ATTRIBUTE_TITLE_TEXT),
								JOptionPane.YES_NO_OPTION);
						if (condition == JOptionPane.NO_OPTION) {
							feature = null;
							if (selectionIterator.hasNext()) {
								feature = (Feature) featureClass.getData((Comparable) selectionIterator.next());
							}
							if ((auxButtonOne != null
									|| (zoomToResultsCheckBox != null
									&& zoomToResultsCheckBox.isSelected()))) {
								while (feature != null) {
									Rectangle2D.union(feature.getEnvelope(), resultEnv, resultEnv);
									feature = null;
									if (selectionIterator.hasNext()) {
										feature = (Feature) featureClass.getData(
												(Comparable) selectionIterator.next());
									}
								}
							}
							selectionIterator = null;
							if (flag == 0) {
								break;
							}
						}
						numRecords++;
					}
					if (moreRecordsButton != null) {
						moreRecordsButton.setEnabled(true);
						break;
					}
				}
				feature = null;
				if (selectionIterator.hasNext()) {
					key = selectionIterator.next();
					resultKeys.addElement(key);
					feature = (Feature) featureClass.getData((Comparable) key);
				}
			}
		} else if (hasOid) {
			while (feature != null) {
				Rectangle2D.union(feature.getEnvelope(), resultEnv, resultEnv);
				index++;
				Fields flds = feature.getFields();
				Vector data = new Vector();

				for (int i = 0; i < fieldNames.size(); i++) {
					String thisName = (String) fieldNames.elementAt(i);
					int foundIndex = 1;

					while (foundIndex < flds.size()) {
						int fldIndex = foundIndex;

						if (thisName.equals(flds.getField(fldIndex).getName())) {
							data.addElement(feature.getDisplayValue(fldIndex));
							if (flag == 0) {
								break;
							}
						}
						foundIndex++;
					}
				}
				resultsTableModel.addRow(data);
				if (condition == 0) {
					numRecords++;
				}
				if (index >= numRecords) {
					if (moreRecordsButton == null) {
						condition = JOptionPane.showConfirmDialog(
								this,
								getText(LOAD_ATTRIBUTE_TEXT_1) +
										" " + tableLimit + " " + getText(LOAD_ATTRIBUTE_TEXT_2) + "\n" +
										getText(LOAD_ATTRIBUTE_TEXT_3),
								getText(LOAD_ATTRIBUTE_TITLE_TEXT),
								JOptionPane.YES_NO_OPTION);
						if (condition == JOptionPane.NO_OPTION) {
							feature = null;
							if (selectionIterator.hasNext()) {
								feature = (Feature) featureClass.getData((Comparable) selectionIterator.next());
							}
							if ((auxButtonOne != null
									|| (zoomToResultsCheckBox != null
									&& zoomToResultsCheckBox.isSelected()))) {
								while (feature != null) {
									Rectangle2D.union(feature.getEnvelope(), resultEnv, resultEnv);
									feature = null;
									if (selectionIterator.hasNext()) {
										feature = (Feature) featureClass.getData(
												(Comparable) selectionIterator.next());
									}
								}
							}
							selectionIterator = null;
							if (flag == 0) {
								break;
							}
						}
						numRecords++;
					}
					if (moreRecordsButton != null) {
						moreRecordsButton.setEnabled(true);
						break;
					}
				}
				feature = null;
				if (selectionIterator.hasNext()) {
					key = selectionIterator.next();
					resultKeys.addElement(key);
					feature = (Feature) featureClass.getData((Comparable) key);
				}
			}
		} else if (!hasOid) {
			while (feature != null) {
				Rectangle2D.union(feature.getEnvelope(), resultEnv, resultEnv);
				index++;
				Fields flds = feature.getFields();
				Vector data = new Vector();

				for (int i = 0; i < fieldNames.size(); i++) {
					String thisName = (String) fieldNames.elementAt(i);
					int foundIndex = 0;

					while (foundIndex < flds.size()) {
						int fldIndex = foundIndex;
						Field shapeField = feature.getShapeField();

						if (!flds.getField(fldIndex).equals(shapeField)) {
							if (thisName.equals(flds.getField(fldIndex).getName())) {
								data.addElement(feature.getDisplayValue(fldIndex));
								if (flag == 0) {
									break;
								}
							}
						}
						foundIndex++;
					}
				}
				resultsTableModel.addRow(data);
				if (condition == 0) {
					numRecords++;
				}
				if (index >= numRecords) {
					if (moreRecordsButton == null) {
						condition = JOptionPane.showConfirmDialog(
								this,
								getText(LOAD_ATTRIBUTE_TEXT_1) +
										" " + tableLimit + " " + getText(LOAD_ATTRIBUTE_TEXT_2) + "\n" +
										getText(LOAD_ATTRIBUTE_TEXT_3),
								getText(LOAD_ATTRIBUTE_TITLE_TEXT),
								JOptionPane.YES_NO_OPTION);
						if (condition == JOptionPane.NO_OPTION) {
							feature = null;
							if (selectionIterator.hasNext()) {
								feature = (Feature) featureClass.getData((Comparable) selectionIterator.next());
							}
							if ((auxButtonOne != null
									|| (zoomToResultsCheckBox != null
									&& zoomToResultsCheckBox.isSelected()))) {
								while (feature != null) {
									Rectangle2D.union(feature.getEnvelope(), resultEnv, resultEnv);
									feature = null;
									if (selectionIterator.hasNext()) {
										feature = (Feature) featureClass.getData(
												(Comparable) selectionIterator.next());
									}
								}
							}
							selectionIterator = null;
							if (flag == 0) {
								break;
							}
						}
						numRecords++;
					}
					if (moreRecordsButton != null) {
						moreRecordsButton.setEnabled(true);
						break;
					}
				}
				feature = null;
				if (selectionIterator.hasNext()) {
					key = selectionIterator.next();
					resultKeys.addElement(key);
					feature = (Feature) featureClass.getData((Comparable) key);
				}
			}
		}
		// After No, the title reports the rows loaded out of the selection size.
		if (condition == JOptionPane.NO_OPTION) {
			selectionIterator = null;
			titleLabel.setText(getText(ATTRIBUTE_TABLE_TITLE_TEXT_1) + " " + index
					+ " " + getText(ATTRIBUTE_TABLE_TITLE_TEXT_4)
					+ " " + getText(ATTRIBUTE_TABLE_TITLE_TEXT_5) + " "
					+ featureLayer.getSelectionSet().size() + " "
					+ getText(ATTRIBUTE_TABLE_TITLE_TEXT_2));
			if (flag == 0) {
				hasResults = true;
				updateButtonStates();
				fitTableColumns();
				return resultEnv;
			}
		}
		// The loop ended because the selection ran out, so the title reports the full selection
		// size.
		if (feature == null && selectionIterator != null) {
			selectionIterator = null;
			titleLabel.setText(getText(ATTRIBUTE_TABLE_TITLE_TEXT_1)
					+ " " + featureLayer.getSelectionSet().size()
					+ " " + getText(ATTRIBUTE_TABLE_TITLE_TEXT_2));
			if (flag == 0) {
				hasResults = true;
				updateButtonStates();
				fitTableColumns();
				return resultEnv;
			}
		}
		// Otherwise loading stopped at the limit for the more-records button, and the title
		// reports the loaded count out of the selection size.
		titleLabel.setText(getText(ATTRIBUTE_TABLE_TITLE_TEXT_1)
				+ " " + index + " " + getText(ATTRIBUTE_TABLE_TITLE_TEXT_4)
				+ " " + getText(ATTRIBUTE_TABLE_TITLE_TEXT_5) + " "
				+ featureLayer.getSelectionSet().size() + " "
				+ getText(ATTRIBUTE_TABLE_TITLE_TEXT_2));
		hasResults = true;
		updateButtonStates();
		fitTableColumns();
		return resultEnv;
	}

	private void fitTableColumns() {
		// If the table is narrower than the panel less a 30-pixel margin, the space is shared
		// equally: a 630-pixel-wide panel with four columns gives each column 150 pixels. Wider
		// tables go back to fixed widths with horizontal scrolling.
		int width = getSize().width - 30;

		if (attributeTable.getPreferredSize().width < width) {
			attributeTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
			int colWidth = width / attributeTable.getColumnCount();

			int col = 0;
			while (col < attributeTable.getColumnCount()) {
				attributeTable.getColumnModel().getColumn(col).setPreferredWidth(colWidth);
				col++;
			}
			attributeTable.sizeColumnsToFit(JTable.AUTO_RESIZE_ALL_COLUMNS);
			if (flag == 0) {
				return;
			}
		}
		attributeTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	}

	//Formats a given selectionIterator of records by field.
	private Envelope fillTableByField(
			FeatureClass featureClass,
			String fldName) {
		// Single-column version of fillTable: the column index comes from the first feature's
		// schema and the same limit, prompt and more-records rules apply.
		Feature feature = null;
		Object key = null;

		if (selectionIterator == null) {
			return null;
		}
		if (selectionIterator.hasNext()) {
			key = selectionIterator.next();
			resultKeys.addElement(key);
			feature = (Feature) featureClass.getData((Comparable) key);
		}
		if (feature == null) {
			return null;
		}
		Envelope resultEnv = feature.getEnvelope();
		Vector fieldNames = new Vector();
		Fields fields = feature.getFields();
		int index = 0;
		int decision = -1;
		int numRecords = tableLimit;

		if (numRecords == NO_LIMIT_RECORDS) {
			numRecords = 1;
			decision = 0;
		}
		int fieldNameIndex = -1;

		for (int i = 0; i < fields.size(); i++) {
			String fName = fields.getField(i).getName();

			if (fldName.equals(fName)) {
				fieldNames.addElement(fldName);
				resultsTableModel.addColumn(fldName);
				fieldNameIndex = i;
				if (flag == 0) {
					break;
				}
			}
		}
		// If the chosen field is absent, null is returned with no column set and no rows added.
		if (fieldNameIndex == -1) {
			return null;
		}
		resultsTableModel.setColumnIdentifiers(fieldNames);
		resultsTableModel.setNumRows(0);
		while (feature != null) {
			Rectangle2D.union(feature.getEnvelope(), resultEnv, resultEnv);
			index++;
			Vector data = new Vector();

			data.addElement(feature.getDisplayValue(fieldNameIndex));
			resultsTableModel.addRow(data);
			if (decision == 0) {
				numRecords++;
			}
			if (index >= numRecords) {
				if (moreRecordsButton == null) {
					decision = JOptionPane.showConfirmDialog(
							this,
							getText(LOAD_ATTRIBUTE_TEXT_1) +
									" " + tableLimit + " " + getText(LOAD_ATTRIBUTE_TEXT_2) + "\n" +
									getText(LOAD_ATTRIBUTE_TEXT_3),
							getText(LOAD_ATTRIBUTE_TITLE_TEXT),
							JOptionPane.YES_NO_OPTION);
					if (decision == JOptionPane.NO_OPTION) {
						feature = null;
						if (selectionIterator.hasNext()) {
							feature = (Feature) featureClass.getData((Comparable) selectionIterator.next());
						}
						if ((auxButtonOne != null
								|| (zoomToResultsCheckBox != null
								&& zoomToResultsCheckBox.isSelected()))) {
							while (feature != null) {
								Rectangle2D.union(feature.getEnvelope(), resultEnv, resultEnv);
								feature = null;
								if (selectionIterator.hasNext()) {
									feature = (Feature) featureClass.getData(
											(Comparable) selectionIterator.next());
								}
							}
						}
						selectionIterator = null;
						if (flag == 0) {
							break;
						}
					}
					numRecords++;
				}
				if (moreRecordsButton != null) {
					moreRecordsButton.setEnabled(true);
					break;
				}
			}
			feature = null;
			if (selectionIterator.hasNext()) {
				key = selectionIterator.next();
				resultKeys.addElement(key);
				feature = (Feature) featureClass.getData((Comparable) key);
			}
		}
		// The three title forms match fillTable's: after No, selection fully read, or stopped at
		// the limit.
		if (decision == JOptionPane.NO_OPTION) {
			selectionIterator = null;
			titleLabel.setText(getText(ATTRIBUTE_TABLE_TITLE_TEXT_1) + " " + index
					+ " " + getText(ATTRIBUTE_TABLE_TITLE_TEXT_4)
					+ " " + getText(ATTRIBUTE_TABLE_TITLE_TEXT_5)
					+ " " + featureLayer.getSelectionSet().size()
					+ " " + getText(ATTRIBUTE_TABLE_TITLE_TEXT_2));
			if (flag == 0) {
				hasResults = true;
				updateButtonStates();
				fitTableColumns();
				return resultEnv;
			}
		}
		if (feature == null && selectionIterator != null) {
			selectionIterator = null;
			titleLabel.setText(getText(ATTRIBUTE_TABLE_TITLE_TEXT_1)
					+ " " + featureLayer.getSelectionSet().size()
					+ " " + getText(ATTRIBUTE_TABLE_TITLE_TEXT_2));
			if (flag == 0) {
				hasResults = true;
				updateButtonStates();
				fitTableColumns();
				return resultEnv;
			}
		}
		titleLabel.setText(getText(ATTRIBUTE_TABLE_TITLE_TEXT_1)
				+ " " + index + " " + getText(ATTRIBUTE_TABLE_TITLE_TEXT_4)
				+ " " + getText(ATTRIBUTE_TABLE_TITLE_TEXT_5)
				+ " " + featureLayer.getSelectionSet().size() + " "
				+ getText(ATTRIBUTE_TABLE_TITLE_TEXT_2));
		hasResults = true;
		updateButtonStates();
		fitTableColumns();
		return resultEnv;
	}

	/** Sets visible state of table buttons. @param isVisible visible state*/
	public void showTableButtons(boolean isVisible) {
		// Changes visibility only; enablement and the extent checkboxes are left as they are.
		if (panButton != null) {
			panButton.setVisible(isVisible);
		}
		if (zoomButton != null) {
			zoomButton.setVisible(isVisible);
		}
		if (highlightButton != null) {
			highlightButton.setVisible(isVisible);
		}
		if (statisticsButton != null) {
			statisticsButton.setVisible(isVisible);
		}
		if (saveButton != null) {
			saveButton.setVisible(isVisible);
		}
		if (auxButtonTwo != null) {
			auxButtonTwo.setVisible(isVisible);
		}
		if (auxButtonOne != null) {
			auxButtonOne.setVisible(isVisible);
		}
	}

	//Updates UI button states after results are loaded
	private void updateButtonStates() {
		// After a load, save and show-all are enabled; pan, zoom and highlight are turned off
		// because the rows changed and a fresh row selection is needed.
		if ((saveButton != null) && !saveButton.isEnabled()) {
			saveButton.setEnabled(true);
		}
		if ((showAllAttributesCheckBox != null) && !showAllAttributesCheckBox.isEnabled()) {
			showAllAttributesCheckBox.setEnabled(true);
		}
		if (panButton != null) {
			panButton.setEnabled(false);
		}
		if (zoomButton != null) {
			zoomButton.setEnabled(false);
		}
		if (highlightButton != null) {
			highlightButton.setEnabled(false);
		}
		if (auxButtonTwo != null) {
			auxButtonTwo.setEnabled(true);
		}
		if (auxButtonOne != null) {
			auxButtonOne.setEnabled(true);
		}
	}

	//Computes statistics for a given field over the loaded result records.
	private void computeFieldStatistics(String fLabel) {
		// Statistics over the rows loaded so far only, read again from the feature class by key;
		// the field's values must be Numbers and nulls are skipped. Standard deviation uses n-1:
		// values 2, 4 and 6 give total 12, mean 4, squared deviations 8, and deviation sqrt(8/2) =
		// 2.
		if (resultKeys.size() == 0) {
			return;
		}
		if (featureLayer == null) {
			return;
		}
		FeatureClass fc = featureLayer.getFeatureClass();
		// The field index is taken from the first loaded feature and reused for every row.
		Feature f = (Feature) fc.getData((Comparable) resultKeys.elementAt(0));
		int index = -1;
		Fields flds = f.getFields();

		for (int i = 0; i < flds.size(); i++) {
			String fName = flds.getField(i).getName();

			if (fLabel.equals(fName)) {
				index = i;
				if (flag == 0) {
					break;
				}
			}
		}
		if (index == -1) {
			return;
		}
		boolean fromVals = false;
		double vmin = 0.0;
		double vmax = vmin;
		double sum2 = 0.0;
		double total = 0.0;
		Vector vals = new Vector();
		Number num = (Number) f.getValue(index);

		// The first value seeds min and max; the loop below reads that feature again, which leaves
		// them unchanged.
		if (num != null) {
			fromVals = true;
			vmin = num.doubleValue();
			vmax = vmin;
		}
		for (int i = 0; i < resultKeys.size(); i++) {
			f = (Feature) fc.getData((Comparable) resultKeys.elementAt(i));
			num = (Number) f.getValue(index);
			if (num != null) {
				vals.addElement(f.getValue(index));
				double d = num.doubleValue();

				if (!fromVals) {
					fromVals = true;
					vmin = d;
					vmax = vmin;
				}
				total += d;
				if (d > vmax) {
					vmax = d;
				}
				if (d < vmin) {
					vmin = d;
				}
			}
		}
		// With no non-null values the division is 0.0 / 0, so the mean shown is NaN.
		double mean = total / vals.size();

		for (int i = 0; i < vals.size(); i++) {
			double d = ((Number) vals.elementAt(i)).doubleValue();

			sum2 += (mean - d) * (mean - d);
		}
		double sd = 0.0;

		// With only one value among the loaded rows, the deviation stays 0.
		if (vals.size() > 1) {
			// Sample deviation needs at least two values; a single value keeps it at 0.
			sd = Math.sqrt(sum2 / (vals.size() - 1));
			if (flag != 0) {
				sd = 0.0;
			}
		}
		showStatisticsDialog(fLabel, vals.size(), vmax, vmin, mean, sd, total);
	}

	private void computeQueryStatistics(String fLabel) {
		// Statistics over a fresh query of the layer, not the loaded rows. The filter sets only
		// the subfields, and the standard deviation divides by the count, so values 2, 4 and 6
		// give sqrt(8/3), about 1.633.
		if (featureLayer == null) {
			return;
		}
		int index = -1;
		FeatureClass fc = featureLayer.getFeatureClass();
		Fields fields = fc.getFields();

		for (int i = 0; i < fields.size(); i++) {
			String fName = fields.getField(i).getName();

			if (fLabel.equals(fName)) {
				index = i;
				if (flag == 0) {
					break;
				}
			}
		}
		if (index == -1) {
			return;
		}
		BaseQueryFilter filter = new BaseQueryFilter();

		filter.setSubFields(fields);
		StoredQueryExtension sqx = null;
		Cursor cur = null;

		try {
			// Failures from the extension or the query are logged, and the null cursor then leads
			// to the no-data message below.
			sqx = (StoredQueryExtension) featureLayer.getExtension("StoredQuery");
			try {
				cur = sqx.query(filter);
			} catch (IOException ex) {
				MessageCentre.get().log(this, ex);
			}
		} catch (NotSelectableException ex) {
			MessageCentre.get().log(this, ex);
		}
		// An empty or missing cursor is disposed if present, and the user is told there is no
		// data.
		if (cur == null || false == cur.hasMore()) {
			if (cur != null) {
				cur.dispose();
			}
			String message = getText(STAT_NO_DATA_AVAILABLE_TEXT);
			MessageCentre.get().log(this, message, 1);
			MessageBox.showMessageDialog(this, message);
			return;
		}
		boolean fromVals = false;
		double vmin = 0.0;
		double vmax = vmin;
		double sum2 = 0.0;
		double total = 0.0;
		int size = 0;
		Vector vals = new Vector();

		try {
			Feature f = (Feature) cur.next();
			Object val = f.getValue(index);

			if (val != null) {
				fromVals = true;
				vmin = ((Number) val).doubleValue();
				vmax = vmin;
			}
			while (f != null) {
				val = f.getValue(index);
				if (val != null) {
					size++;
					vals.addElement(f.getValue(index));
					double d = ((Number) val).doubleValue();

					if (!fromVals) {
						fromVals = true;
						vmin = d;
						vmax = vmin;
					}
					total += d;
					if (d > vmax) {
						vmax = d;
					}
					if (d < vmin) {
						vmin = d;
					}
				}
				f = null;
				if (cur.hasMore()) {
					f = (Feature) cur.next();
				}
			}
		} finally {
			// The cursor is disposed once it has been read, or when reading it fails.
			cur.dispose();
		}
		// size counts only non-null values, so a field that is null in every row gives 0.0 / 0,
		// which is NaN.
		double mean = total / size;

		for (int i = 0; i < vals.size(); i++) {
			double d = ((Number) vals.elementAt(i)).doubleValue();

			sum2 += (mean - d) * (mean - d);
		}
		double sd = 0.0;

		if (size > 0) {
			sd = Math.sqrt(sum2 / size);
			if (flag != 0) {
				sd = 0.0;
			}
		}
		showStatisticsDialog(fLabel, size, vmax, vmin, mean, sd, total);
	}

	/**
	 * Shows a modal two-column table with rows for count, max, min, mean, standard deviation and
	 * total, formatted with the default locale. setVisible blocks until the close button disposes
	 * the dialog.
	 */
	private void showStatisticsDialog(
			final String fieldName,
			int numValues,
			double max,
			double min,
			double mean,
			double stdDev,
			double total) {
		ResultsTableModel statsTableModel = null;
		JTable statsTable = new JTable(statsTableModel = new ResultsTableModel());
		int index = 0;
		Vector columnNames = new Vector();

		columnNames.addElement(fieldName);
		columnNames.addElement(getText(STAT_VALUES_TEXT));
		// Adds the field-name and values columns in order before setColumnIdentifiers fixes them.
		do {
			statsTableModel.addColumn(columnNames.elementAt(index++));
		} while (index < columnNames.size());
		statsTableModel.setColumnIdentifiers(columnNames);
		statsTableModel.setNumRows(0);
		Vector count = new Vector();

		count.addElement(getText(STAT_COUNT_TEXT));
		count.addElement(BaseField.getStandardIntegerFormat(java.util.Locale.getDefault()).format(numValues));
		statsTableModel.addRow(count);
		Vector maxVector = new Vector();

		maxVector.addElement(getText(STAT_MAX_TEXT));
		maxVector.addElement(BaseField.getStandardDoubleFormat(java.util.Locale.getDefault()).format(max));
		statsTableModel.addRow(maxVector);
		Vector minVector = new Vector();

		minVector.addElement(getText(STAT_MIN_TEXT));
		minVector.addElement(BaseField.getStandardDoubleFormat(java.util.Locale.getDefault()).format(min));
		statsTableModel.addRow(minVector);
		Vector meanV = new Vector();

		meanV.addElement(getText(STAT_MEAN_TEXT));
		meanV.addElement(BaseField.getStandardDoubleFormat(java.util.Locale.getDefault()).format(mean));
		statsTableModel.addRow(meanV);
		Vector stdev = new Vector();

		stdev.addElement(getText(STAT_STD_DEV_TEXT));
		stdev.addElement(BaseField.getStandardDoubleFormat(java.util.Locale.getDefault()).format(stdDev));
		statsTableModel.addRow(stdev);
		Vector totalVector = new Vector();

		totalVector.addElement(getText(STAT_TOTAL_TEXT));
		totalVector.addElement(BaseField.getStandardDoubleFormat(java.util.Locale.getDefault()).format(total));
		statsTableModel.addRow(totalVector);
		statisticsDialog = new JDialog();
		statisticsDialog.setTitle(getText(STAT_RESULT_DIALOG_TITLE) + fieldName);
		statisticsDialog.setModal(true);
		statisticsDialog.getContentPane().setLayout(new BorderLayout());
		statisticsDialog.getContentPane().add("Center", statsTable);
		JPanel closePanel = new JPanel();

		closePanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		JButton closeButton = new JButton(getText(STAT_CLOSE_BUTTON_TEXT));

		closePanel.add(closeButton);
		statisticsDialog.getContentPane().add("South", closePanel);
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				statisticsDialog.dispose();
			}
		});
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		statisticsDialog.setLocation(screenSize.width / 4, screenSize.height / 4);
		statisticsDialog.pack();
		// The fixed size set after pack overrides the packed size; the dialog opens a quarter of
		// the screen in from the top-left corner.
		statisticsDialog.setSize(350, 180);
		statisticsDialog.setVisible(true);
	}

	/**
	 * Executes the input <code>String</code> on a FeatureLayer or Table.
	 *
	 * @param whereClause a <code>String</code> containing the SQL where clause
	 */
	public void execute(String whereClause) {
		// Runs a where clause against the current layer. A null, blank or "()" clause, or a
		// missing layer, returns without any change.
		String where = whereClause;

		if (featureLayer == null) {
			return;
		}
		if (whereClause == null
				|| whereClause.trim().equals("()")
				|| whereClause.trim().equals("")) {
			return;
		}
		// A feature class whose implementation class name contains "sde", in any case, is
		// validated with the SQL parser; any other is parsed and compiled locally against the
		// layer's fields.
		boolean geoDB = (featureLayer.getFeatureClass().getClass().getName().toLowerCase().indexOf("sde") >= 0);

		if (false == geoDB) {
			try {
				QTreeNode tree = parseQuery(where);

				if (tree == null) {
					return;
				}
				// Compiling against the layer's fields reports clauses that parse but do not fit
				// the fields as an invalid value.
				QueryEnvironment.compile(tree, featureLayer.getFeatureClass().getFields());
			} catch (QCompileException ex) {
				MessageCentre.get().log(this, ex);
				JOptionPane.showMessageDialog(this,
						getText(INVALID_VALUE_TEXT),
						getText(QUERY_BUILDER_TITLE_TEXT),
						JOptionPane.ERROR_MESSAGE);
				return;
			}
		} else {
			try {
				// {ts '...'} date literals are preparsed first, as the layer itself does.
				if (false == SQLParser.checkWhere(QueryEnvironment.preparse(where))) {
					JOptionPane.showMessageDialog(this,
							getText(INVALID_VALUE_TEXT),
							getText(QUERY_BUILDER_TITLE_TEXT),
							JOptionPane.ERROR_MESSAGE);
					return;
				}
			} catch (ParseException ex) {
				JOptionPane.showMessageDialog(this,
						getText(INVALID_VALUE_TEXT),
						getText(QUERY_BUILDER_TITLE_TEXT),
						JOptionPane.ERROR_MESSAGE);
				return;
			} catch (Throwable t) {
				JOptionPane.showMessageDialog(this,
						getText(INVALID_VALUE_TEXT),
						getText(QUERY_BUILDER_TITLE_TEXT),
						JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		// Query-within-extent: with a map, a spatial filter on the current map extent plus the
		// clause runs through the StoredQuery extension; without a map, the clause alone runs
		// there and no zoom or pan follows.
		if (withinExtentCheckBox != null && withinExtentCheckBox.isSelected()) {
			if (map != null) {
				BaseSpatialFilter sf = new BaseSpatialFilter();

				sf.setWhereClause(where);
				Envelope spatialFilterEnv = map.getExtent();

				sf.setGeometry(spatialFilterEnv);
				sf.setSpatialRelation(1);
				sf.setSubFields(featureLayer.getFeatureClass().getFields());
				try {
					StoredQueryExtension sqx =
							(StoredQueryExtension) featureLayer.getExtension("StoredQuery");

					try {
						Cursor theCursor = sqx.query(sf);
						SelectionSet newSS =
								createSelectionSet(featureLayer.getFeatureClass(), theCursor);

						featureLayer.setSelectionSet(newSS);
					} catch (IOException ex) {
						MessageCentre.get().log(this, ex);
					}
					// The table is reloaded from whatever selection the layer now holds, even if
					// the query failed and was only logged.
					resultExtent = loadSelectedRecords();
					// Zoom takes precedence; when it applies, the method returns before any pan.
					if (zoomToResultsCheckBox != null && zoomToResultsCheckBox.isSelected()) {
						if (resultExtent != null && map != null) {
							map.setExtent(resultExtent);
							return;
						}
					}
					if (panToResultsCheckBox != null && panToResultsCheckBox.isSelected()) {
						// Same centring as the pan button: the map keeps its size and is shifted
						// so its centre matches the result extent's centre.
						if (resultExtent != null && map != null) {
							Envelope dispExt = map.getExtent();
							double cx, cy, ncx, ncy, dx, dy;

							cx = resultExtent.getX() + 0.5 * resultExtent.getWidth();
							cy = resultExtent.getY() + 0.5 * resultExtent.getHeight();
							ncx = dispExt.getX() + 0.5 * dispExt.getWidth();
							ncy = dispExt.getY() + 0.5 * dispExt.getHeight();
							dx = cx - ncx;
							dy = cy - ncy;
							Envelope newExtent = new Envelope(dispExt.getX() + dx,
									dispExt.getY() + dy,
									dispExt.getWidth(),
									dispExt.getHeight());
							map.setExtent(newExtent);
						}
					}
					return;
				} catch (NotSelectableException ex) {
					MessageCentre.get().log(this, ex);
					return;
				}
			}
			BaseQueryFilter queryFilter = new BaseQueryFilter();

			queryFilter.setWhereClause(where);
			queryFilter.setSubFields(featureLayer.getFeatureClass().getFields());
			try {
				StoredQueryExtension sqx =
						(StoredQueryExtension) featureLayer.getExtension("StoredQuery");

				try {
					Cursor theCursor = sqx.query(queryFilter);
					SelectionSet newSS =
							createSelectionSet(featureLayer.getFeatureClass(), theCursor);

					featureLayer.setSelectionSet(newSS);
				} catch (IOException ex) {
					MessageCentre.get().log(this, ex);
				}
				resultExtent = loadSelectedRecords();
				return;
			} catch (NotSelectableException ex) {
				MessageCentre.get().log(this, ex);
				return;
			}
		}
		// Default path: the layer's own search with caching off. Any failure is logged and the
		// table is still rebuilt from the layer's current selection.
		BaseQueryFilter queryFilter = new BaseQueryFilter();

		queryFilter.setWhereClause(where);
		queryFilter.setSubFields(featureLayer.getFeatureClass().getFields());
		queryFilter.setUseCache(false);
		try {
			try {
				Cursor theCursor = featureLayer.search(queryFilter);
				SelectionSet newSS = createSelectionSet(featureLayer.getFeatureClass(), theCursor);

				featureLayer.setSelectionSet(newSS);
			} catch (Exception ex) {
				MessageCentre.get().log(this, ex);
			}
			resultExtent = loadSelectedRecords();
		} catch (NotSelectableException ex) {
			MessageCentre.get().log(this, ex);
		} catch (Exception ex) {
			MessageCentre.get().log(this, ex);
		}
		// Zoom and pan use the extent returned by the fill, which stays in the feature class's
		// coordinates.
		if (zoomToResultsCheckBox != null && zoomToResultsCheckBox.isSelected()) {
			if (resultExtent != null && map != null) {
				map.setExtent(resultExtent);
				return;
			}
		}
		if (panToResultsCheckBox != null && panToResultsCheckBox.isSelected()) {
			if (resultExtent != null && map != null) {
				Envelope dispExt = map.getExtent();
				double cx, cy, ncx, ncy, dx, dy;

				cx = resultExtent.getX() + 0.5 * resultExtent.getWidth();
				cy = resultExtent.getY() + 0.5 * resultExtent.getHeight();
				ncx = dispExt.getX() + 0.5 * dispExt.getWidth();
				ncy = dispExt.getY() + 0.5 * dispExt.getHeight();
				dx = cx - ncx;
				dy = cy - ncy;
				Envelope newExtent = new Envelope(dispExt.getX() + dx,
						dispExt.getY() + dy,
						dispExt.getWidth(),
						dispExt.getHeight());
				map.setExtent(newExtent);
			}
		}
	}

	/**
	 * true computes over the loaded rows; false re-queries the layer.
	 */
	void computeStatistics(
			String fieldLabel,
			boolean fromResults) {
		if (fromResults) {
			computeFieldStatistics(fieldLabel);
			if (flag == 0) {
				return;
			}
		}
		computeQueryStatistics(fieldLabel);
	}

	/** Sets the limit on number of data elements shown in the table view. */
	public void setTableLimit(int limit) {
		// Takes effect at the next fill. It neither clamps tableIncrement nor rebuilds the
		// more-records button, whose presence depends on the limit at build time.
		tableLimit = limit;
	}

	/** Gets query results limit. */
	public int getTableLimit() {
		return tableLimit;
	}

	/** Sets the number of records to load per "more records" load action. */
	public void setTableIncrement(int increment) {
		// Zero or negative increments are ignored, and the result is capped at the limit: with
		// limit 100, asking for 250 gives 100. A limit of NO_LIMIT_RECORDS caps it to -1.
		if (increment > 0) {
			tableIncrement = increment;
		}
		if (tableIncrement > tableLimit) {
			tableIncrement = tableLimit;
		}
	}

	/** Gets records batched per load action. */
	public int getTableIncrement() {
		return tableIncrement;
	}

	/** Gets attribute panel visible state. */
	public boolean isAttributePanelVisible() {
		return attributePanelVisible;
	}

	/** Sets attribute panel visibility. */
	public void setAttributePanelVisible(boolean isVisible) {
		// Any change rebuilds the whole layout from the current flags and cached sub-panels.
		attributePanelVisible = isVisible;
		buildLayout();
	}

	/** Sets statistics button visibility. */
	public void setStatisticsButtonVisible(boolean isVisible) {
		statisticsVisible = isVisible;
		// The button panel is rebuilt before the table panel is ensured. The OR keeps the results
		// area on if it was already on, so hiding a control never hides the area.
		buttonPanel = createButtonPanel();
		if (isVisible) {
			if (tablePanel == null) {
				tablePanel = createTablePanel();
			}
		}
		setAttributePanelVisible(attributePanelVisible | isVisible);
	}

	/** Gets statistics button visible state. */
	public boolean isStatisticsButtonVisible() {
		return statisticsVisible;
	}

	/** Sets zoom to results checkbox visibility. */
	public void setZoomtoResultsCheckboxVisible(boolean isVisible) {
		zoomToResultsVisible = isVisible;
		// Rebuilding this panel recreates all three checkboxes, so their ticks are reset.
		extentOptionsPanel = createExtentOptionsPanel();
		setAttributePanelVisible(attributePanelVisible | isVisible);
	}

	/** Gets zoom to results checkbox visible state. */
	public boolean isZoomtoResultsCheckboxVisible() {
		return zoomToResultsVisible;
	}

	/** Sets pan to results checkbox visibility. */
	public void setPantoResultsCheckboxVisible(boolean isVisible) {
		panToResultsVisible = isVisible;
		extentOptionsPanel = createExtentOptionsPanel();
		setAttributePanelVisible(attributePanelVisible | isVisible);
	}

	/** Gets pan to results checkbox visible state. */
	public boolean isPantoResultsCheckboxVisible() {
		return (panToResultsVisible);
	}

	/** Sets query within map extent checkbox visibility. */
	public void setQueryWithinMapextentCheckboxVisible(boolean isVisible) {
		withinExtentVisible = isVisible;
		extentOptionsPanel = createExtentOptionsPanel();
		setAttributePanelVisible(attributePanelVisible | isVisible);
	}

	/** Gets query within map extent checkbox visible state. */
	public boolean isQueryWithinMapextentCheckboxVisible() {
		return withinExtentVisible;
	}

	/** Sets Save table button visibility. */
	public void setSaveButtonVisible(boolean isVisible) {
		saveVisible = isVisible;
		if (isVisible) {
			if (tablePanel == null) {
				tablePanel = createTablePanel();
			}
		}
		buttonPanel = createButtonPanel();
		setAttributePanelVisible(attributePanelVisible | isVisible);
	}

	/** Gets save table button visible state. */
	public boolean isSaveButtonVisible() {
		return saveVisible;
	}

	/** Sets Display Field List combobox visibility. */
	public void setDisplayFieldListVisible(boolean isVisible) {
		displayFieldListVisible = isVisible;
		// The table panel is rebuilt because the header position depends on this flag, which also
		// discards any loaded rows.
		tablePanel = createTablePanel();
		fieldSelectionPanel = createFieldSelectionPanel();
		setAttributePanelVisible(attributePanelVisible | isVisible);
	}

	/** Gets Display Field List combobox visible state. */
	public boolean isDisplayFieldListVisible() {
		return displayFieldListVisible;
	}

	/** Sets AllFields checkbox visibility. */
	public void setAllAttributesCheckboxVisible(boolean isVisible) {
		allAttributesVisible = isVisible;
		tablePanel = createTablePanel();
		fieldSelectionPanel = createFieldSelectionPanel();
		setAttributePanelVisible(attributePanelVisible | isVisible);
	}

	/** Gets AllFields checkbox visible state. */
	public boolean isAllAttributesCheckboxVisible() {
		return allAttributesVisible;
	}

	/** Sets Highlight table button visibility. */
	public void setHighlightButtonVisible(boolean isVisible) {
		highlightVisible = isVisible;
		if (isVisible) {
			if (tablePanel == null) {
				tablePanel = createTablePanel();
			}
		}
		buttonPanel = createButtonPanel();
		setAttributePanelVisible(attributePanelVisible | isVisible);
	}

	/** Gets Highlight table button visible state. */
	public boolean isHighlightButtonVisible() {
		return highlightVisible;
	}

	/** Sets Pan table button visibility. */
	public void setPanButtonVisible(boolean isVisible) {
		panVisible = isVisible;
		if (isVisible) {
			if (tablePanel == null) {
				tablePanel = createTablePanel();
			}
		}
		buttonPanel = createButtonPanel();
		setAttributePanelVisible(attributePanelVisible | isVisible);
	}

	/** Gets Pan table button visible state. */
	public boolean isPanButtonVisible() {
		return panVisible;
	}

	/** Sets Zoom table button visibility. */
	public void setZoomButtonVisible(boolean isVisible) {
		zoomVisible = isVisible;
		if (isVisible) {
			if (tablePanel == null) {
				tablePanel = createTablePanel();
			}
		}
		buttonPanel = createButtonPanel();
		setAttributePanelVisible(attributePanelVisible | isVisible);
	}

	/** Gets Zoom table button visible state. */
	public boolean isZoomButtonVisible() {
		return zoomVisible;
	}

	/** Sets More Records button visibility. */
	public void setMoreRecordButtonVisible(boolean isVisible) {
		moreRecordsVisible = isVisible;
		// The table header holds this button, so the whole table panel, with its rows, is rebuilt.
		tablePanel = createTablePanel();
		setAttributePanelVisible(attributePanelVisible | isVisible);
	}

	/**
	 * Sets the default attribute panel UI: the Display Field List combobox,
	 * the AllAttributes checkbox and the Highlight, Pan, Statistics and Save
	 * table buttons are made visible.
	 */
	public void setDefaultAttributePanelUI() {
		// Each setter rebuilds the layout in turn, so the final build reflects all six flags.
		setDisplayFieldListVisible(true);
		setAllAttributesCheckboxVisible(true);
		setHighlightButtonVisible(true);
		setPanButtonVisible(true);
		setStatisticsButtonVisible(true);
		setSaveButtonVisible(true);
	}

	/** Sets the sample limit of the QueryBuilderLight. */
	public void setSampleLimit(int limit) {
		// This and the sample, execute and clear methods below pass straight to the editor and
		// require one.
		queryBuilderLight.setSampleLimit(limit);
	}

	/** Gets sample limit amount. */
	public int getSampleLimit() {
		return queryBuilderLight.getSampleLimit();
	}

	/** Sets the sample increment of the QueryBuilderLight. */
	public void setSampleIncrement(int increment) {
		queryBuilderLight.setSampleIncrement(increment);
	}

	/** Gets sample increment amount. */
	public int getSampleIncrement() {
		return queryBuilderLight.getSampleIncrement();
	}

	/** Sets the QueryBuilderLight "More" sample button visibility. */
	public void setMoreSampleButtonVisible(boolean isVisible) {
		queryBuilderLight.setMoreSampleButtonVisible(isVisible);
	}

	/** Sets Query Execute button visibility. */
	public void setExecuteButtonVisible(boolean isVisible) {
		queryBuilderLight.setExecuteButtonVisible(isVisible);
	}

	/** Gets execute button visible state. */
	public boolean isExecuteButtonVisible() {
		return queryBuilderLight.isExecuteButtonVisible();
	}

	/** Sets query clear button visibility. */
	public void setClearButtonVisible(boolean isVisible) {
		queryBuilderLight.setClearButtonVisible(isVisible);
	}

	/** Gets clear button visible state. */
	public boolean isClearButtonVisible() {
		return queryBuilderLight.isClearButtonVisible();
	}

	/**
	 * Gets the resource bundle text for the passed key.
	 *
	 * @param propertyKey - Key to the desired text
	 */
	public String getText(String propertyKey) {
		// Keys are trimmed before lookup, so padded keys resolve to the same bundle entry.
		return Resource.getBundleText(propertyKey.trim());
	}

	private String getProperty(String propertyKey) {
		// Reads the static properties loaded from QueryBuilder.properties; the key is trimmed as
		// in getText.
		return (String) properties.get(propertyKey.trim());
	}

	/**
	 * Adds an <code>ActionListener</code> for whenever a query is executed
	 * (e.g. user presses the "Go" button)
	 */
	public void addExecuteActionListener(ActionListener al) {
		// Listeners go to the current editor only; replacing or hiding the editor leaves them on
		// the old one.
		queryBuilderLight.addExecuteActionListener(al);
	}

	/** Removes an <code>ActionListener</code> from listening on execute events. */
	public void removeExecuteActionListener(ActionListener al) {
		queryBuilderLight.removeExecuteActionListener(al);
	}

	/**
	 * Adds an <code>ActionListener</code> which fires when the user clicks on
	 * the Clear button.
	 */
	public void addClearActionListener(ActionListener al) {
		queryBuilderLight.addClearActionListener(al);
	}

	/** Removes an <code>ActionListener</code> from listening on clear events. */
	public void removeClearActionListener(ActionListener al) {
		queryBuilderLight.removeClearActionListener(al);
	}

	/**
	 * Adds a <code>KeyListener</code> to listen on the user editing the
	 * query editor textbox of the <code>QueryBuilderLight</code> object.
	 *
	 * @param al The KeyListener to add.
	 */
	public void addWhereClauseEditorListener(KeyListener al) {
		queryBuilderLight.addWhereClauseEditorListener(al);
	}

	/**
	 * Removes an <code>ActionListener</code> from listening on the user editing
	 * the query editor textbox.
	 */
	public void removeWhereClauseEditorListener(ActionListener al) {
		queryBuilderLight.removeWhereClauseEditorListener(al);
	}

	/**
	 * Adds the specified <code>ListSelectionListener</code> to receive events
	 * when the selection changes in the QueryBuilderLight fieldsList object
	 */
	public void addFieldSelectionListener(ListSelectionListener al) {
		queryBuilderLight.addFieldSelectionListener(al);
	}

	/** Adds the specified MouseListener to the fieldsList MouseListener list. */
	public void addFieldMouseListener(MouseListener ml) {
		queryBuilderLight.addFieldMouseListener(ml);
	}

	/**
	 * Removes a specified <code>ListSelectionListener</code> from listening to
	 * the fieldsList of the <code>QueryBuilderLight</code> object.
	 */
	public void removeFieldSelectionEditorListener(ListSelectionListener al) {
		queryBuilderLight.removeFieldSelectionEditorListener(al);
	}

	/** Adds the specified NumericFieldListener to the NumericField EventChain. */
	public void addNumericFieldListener(NumericFieldListener nfl) {
		queryBuilderLight.addNumericFieldListener(nfl);
	}

	/** Removes the specified NumericFieldListener from the NumericField EventChain. */
	public void removeNumericFieldListener(NumericFieldListener nfl) {
		queryBuilderLight.removeNumericFieldListener(nfl);
	}

	/** Updates the query editor string. */
	public void updateQueryString(String newQueryPart) {
		queryBuilderLight.updateQueryString(newQueryPart);
	}

	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError so the static initializer
	 * can call it without a throws clause.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Asks for a file, confirms overwriting an existing one, then writes each model row as
	 * comma-joined cell text, one line per row, with no header and no quoting; a row with "A" and
	 * 3 becomes A,3.
	 */
	class SaveResultsListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			boolean proceed = true;
			boolean askAgain = true;
			File theFile = null;

			while (askAgain) {
				int result = fileChooser.showSaveDialog(QueryBuilder.this);

				if (result != JFileChooser.APPROVE_OPTION) {
					proceed = false;
					break;
				}
				theFile = fileChooser.getSelectedFile();
				// An existing file needs confirmation: Yes overwrites, Cancel stops, and any other
				// answer reopens the chooser.
				askAgain = theFile.exists();
				if (askAgain) {
					int option = JOptionPane.showConfirmDialog(
							  null,
							  getText(SAVE_CONFIRM_MESSAGE_TEXT),
							  getText(SAVE_CONFIRM_TITLE_TEXT),
							  JOptionPane.YES_NO_CANCEL_OPTION,
							  JOptionPane.QUESTION_MESSAGE);
					if (option == JOptionPane.YES_OPTION) {
						proceed = true;
						break;
					}
					// any answer other than Cancel asks for a file again
					if (option != JOptionPane.CANCEL_OPTION) {
						continue;
					}
					proceed = false;
					break;
				}
				// A file that does not yet exist is accepted without asking.
				proceed = true;
				break;
			}
			if (!proceed || theFile == null) {
				return;
			}
			//Check for columns to process
			Vector theRows = resultsTableModel.getDataVector();
			int rows = theRows.size();
			// Columns are counted from the model, so columns removed from the view are still
			// written.
			int cols = resultsTableModel.getColumnCount();

			if (cols <= 0) {
				return;
			}
			BufferedWriter writer = null;
			try {
				// FileWriter replaces the file's contents; the second close in the finally block
				// has no further effect once the writer is closed.
				writer = new BufferedWriter(new FileWriter(theFile));
				int row = 0;

				while (row < rows) {
					StringBuffer sb = new StringBuffer();
					int col = 0;

					do {
						Object val = resultsTableModel.getValueAt(row, col);

						sb.append(val.toString());
						if (col < cols - 1) {
							sb.append(",");
						}
						col++;
					} while (col < cols);
					writer.write(sb.toString());
					writer.newLine();
					row++;
				}
				writer.close();
			} catch (java.io.IOException ex) {
				MessageCentre.get().log(this, ex);
			} finally {
				if (writer != null) {
					try {
						writer.close();
					} catch (java.io.IOException ex) {
						MessageCentre.get().log(this, ex);
					}
				}
			}
		}
	}

	/**
	 * Resets the results pane, then asks the layer to clear; a layer that refuses is only logged.
	 */
	class ClearResultsListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			clearQueryResultsPane();
			try {
				featureLayer.clear();
			} catch (NotSelectableException ex) {
				MessageCentre.get().log(this, ex);
			}
		}
	}

	/**
	 * Static nested class holding an explicit owner; one instance answers both the Go button and
	 * the Enter key.
	 */
	static class QueryExecuteListener
			extends KeyAdapter
			implements ActionListener {
		private QueryBuilderLight queryBuilderLight;
		private final QueryBuilder owner;

		public QueryExecuteListener(
				QueryBuilder owner,
				QueryBuilderLight _queryBuilderLight) {
			this.owner = owner;
			// Bound to the editor given here, even if the owner later switches to another one.
			queryBuilderLight = _queryBuilderLight;
		}

		public void actionPerformed(ActionEvent e) {
			executeQuery();
		}

		/**
		 * Reacts on key release, so the clause is read after the editor has processed the Enter
		 * key.
		 */
		public void keyReleased(KeyEvent ke) {
			if (ke.getKeyCode() == KeyEvent.VK_ENTER) {
				executeQuery();
			}
		}

		private void executeQuery() {
			String whereClause = queryBuilderLight.getQueryWhereClause();

			owner.execute(whereClause);
			// The owner's clause is recorded only after execute returns, so the combo box and
			// checkbox reloads become active once the first query has run.
			owner.whereClause = whereClause;
		}
	}
}
