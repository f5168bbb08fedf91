package com.esri.mo2.ui.qry;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.data.feat.BaseQueryFilter;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.DataSelectionSet;
import com.esri.mo2.data.feat.EmbeddedDataID;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.feat.Identifiable;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.GroupLayer;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.LayerCapabilities;
import com.esri.mo2.map.dpy.Layerset;
import com.esri.mo2.map.dpy.SelectableLayer;
import com.esri.mo2.sys.spi.Provider;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.ui.dlg.MessageBox;
import com.esri.mo2.ui.gcd.FindAddress;
import com.esri.mo2.ui.ren.Util;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.text.JTextComponent;

/**
 * This dialog displays a list of searchable layers with a field for entering attribute values to search for. Upon selecting Find,
 * the matching features are listed in a table. The user may select found features in the table and zoom or pan to them.
 * A second tab allows finding addresses.
 */
public class Find extends JDialog {

    static final String WILDCARD_FLAG = "FIND_TOOL_WILDCARD";
    static final String FEATURES_TAB = "Features";
    static final String ADDRESSES_TAB = "Addresses";
    private JSplitPane splitPane;
    private JTabbedPane tabbedPane;

    FindAddress addressFinder;

    private JComboBox valueCombo;
    private JLabel statusLabel;
    private JList layerList;

    JTable resultTable;

    private FindResultsModel resultModel;
    private Map map;
    private boolean itemSelected = false;
    private DataSelectionSet selectionSet;

    /** Creates new form Find */
    public Find() {
        this(null);
    }

    /** Creates new form Find */
    public Find(Frame parent) {

        // Passing false makes the dialog modeless, so the map stays usable while it is open.
        super(parent, false);

        int flag = QueryBuilder.flag;

        boolean isGCDAvailable = false;

        try {
            isGCDAvailable = Provider.isAnyServiceProviderAvailable("com.esri.mo2.data.gcd.Geocoder");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (Util.isWindows()) {
            setSize(520, 330);
            if (flag != 0) {
                setSize(520, 320 + 30);
            }
        } else {
            setSize(520, 350);
        }

        setSize(520, 320 + 80);

        setLocationRelativeTo(parent);
        setTitle(Resource.getBundleText("Find_Find"));

        tabbedPane = new JTabbedPane();
        createFeaturesPanel(); // splitPane instantiated
        tabbedPane.add(splitPane, FEATURES_TAB);
        createAddressFinder(); // addressFinder instantiated
        tabbedPane.add(addressFinder, ADDRESSES_TAB);

        // Tab 1 is the Addresses tab. It is disabled when no geocoder provider is found, and also
        // when the availability check threw.
        if (!isGCDAvailable) {
            tabbedPane.setEnabledAt(1, false);
        }

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(tabbedPane, BorderLayout.CENTER);

        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent e) {
                dispose();
            }
        });
    }

    void createAddressFinder() {

        addressFinder = new FindAddress();
    }

    void createFeaturesPanel() {

        int flag = QueryBuilder.flag;
        // The following JPanel's layout is North, Center, South
        JPanel query = new JPanel();
        query.setLayout(new BorderLayout());

        // North: value panel
        JPanel valuePanel = new JPanel();
        valuePanel.setLayout(new BorderLayout());

        JLabel valueDesc = new JLabel();
        valueDesc.setText(Resource.getBundleText("Find_Value__case_sensitive_"));

        valueCombo = new JComboBox();
        valueCombo.setBackground(Color.white);
        valueCombo.setEditable(true);
        valueCombo.setToolTipText(Resource.getBundleText("Find_Enter_any_part_of_word"));
        // Tracks whether the combo currently has a list item selected. performSearch uses this to
        // choose between the selected item and the typed text.
        valueCombo.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    itemSelected = true;
                    if (QueryBuilder.flag == 0) {
                        return;
                    }
                }

                if (e.getStateChange() == ItemEvent.DESELECTED) {
                    itemSelected = false;
                }
            }
        });

        JLabel layerListDesc = new JLabel();
        layerListDesc.setText(Resource.getBundleText("Find_Layers_to_Search_"));
        layerListDesc.setAlignmentX(Component.RIGHT_ALIGNMENT);

        layerList = new JList();
        JScrollPane scrollPane = new JScrollPane(layerList);
        scrollPane.setPreferredSize(new Dimension(160, 40));
        scrollPane.setMinimumSize(new Dimension(160, 40));

        statusLabel = new JLabel();
        statusLabel.setText(" ");

        // South: buttonpanel
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout());

        JButton findButton = new JButton();
        findButton.setText(Resource.getBundleText("Find_Find"));
        findButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                performSearch();
            }
        });

        JButton closeButton = new JButton();
        closeButton.setText(Resource.getBundleText("Find_Close"));
        closeButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });

        JPanel queryVal = new JPanel();
        JPanel queryLayer = new JPanel();
        queryVal.setLayout(new BorderLayout());
        queryLayer.setLayout(new BorderLayout());
        queryVal.setMinimumSize(new Dimension(160, 80));
        queryLayer.setSize(160, 40);

        queryVal.add(valueDesc, BorderLayout.NORTH);
        queryVal.add(valueCombo, BorderLayout.CENTER);

        // add a strut between the valueCombo and layerDesc so that the listBox layerDesc list can be seen at high resolution
        queryVal.add(Box.createRigidArea(new Dimension(20, 15)), BorderLayout.SOUTH);

        // left align the label (default is center)
        layerListDesc.setAlignmentX(Component.LEFT_ALIGNMENT);
        valuePanel.add(queryVal, BorderLayout.NORTH);

        queryLayer.add(layerListDesc, BorderLayout.NORTH);
        scrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);
        queryLayer.add(scrollPane, BorderLayout.CENTER);

        valuePanel.add(queryLayer, BorderLayout.CENTER);

        /*
         * ********************************************************************* Building Button Panel*********************************************
         * *******************************************
         */

        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(findButton);

        // add strut between findButton and closeButton
        buttonPanel.add(Box.createRigidArea(new Dimension(5, 0)));

        buttonPanel.add(closeButton);

        // Add three components to the JPanel
        // Note:All three components are at the same panel,but at their own respective borderlayout areas such as NORTH,SOUTH and CENTER
        query.setBorder(new EmptyBorder(10, 10, 10, 10));
        query.add(valuePanel, BorderLayout.CENTER);
        query.add(buttonPanel, BorderLayout.SOUTH);

        /**
         * ******************************************************************** Building Result Panel*************************************
         * *****************************************************
         */

        JPanel results = new JPanel();

        results.setLayout(new BorderLayout());
        results.setBorder(new EmptyBorder(10, 10, 10, 10));
        results.setBounds(new Rectangle(228, 28, 208, 230));

        resultModel = new FindResultsModel(this);
        resultTable = new JTable(resultModel);
        resultTable.setPreferredScrollableViewportSize(new Dimension(206, 165));
        resultTable.setShowGrid(false);
        resultTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        resultTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        resultTable.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {
                int flag = QueryBuilder.flag;
                int key = evt.getKeyCode();
                int lastIndex = resultTable.getSelectedRow();

                // Down on the last row and Up on the first row leave the map selection alone.
                // Otherwise the map selection shifts by one row.
                if (key == KeyEvent.VK_DOWN) {
                    if (lastIndex == resultTable.getRowCount() - 1) {
                        return;
                    } else {
                        moveSelection(+1);
                        if (flag == 0) {
                            return;
                        }
                    }
                }
                if (key == KeyEvent.VK_ENTER) {

                    // handle the VK_ENTER event
                    if (lastIndex != resultTable.getRowCount() - 1) {
                        moveSelection(+1);
                        if (flag == 0) {
                            return;
                        }
                    }
                    // On the last row, Enter moves the map selection back by rowCount - 1,
                    // wrapping to the first row. For example, with 5 rows, row 4 goes back to row
                    // 0.
                    moveSelection(-(resultTable.getRowCount() - 1));
                    if (flag == 0) {
                        return;
                    }
                }

                if (key == KeyEvent.VK_UP) {
                    if (lastIndex == 0) {
                        return;
                    } else {
                        moveSelection(-1);
                    }
                }
            }
        });
        resultTable.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent e) {
                // a click selects the features of the chosen rows on the map
                moveSelection(0);
            }
        });

        JScrollPane resultScrollPane = new JScrollPane(resultTable);

        // set up jpanel for bottom location and zoom to features panel

        JPanel bottom = new JPanel();
        bottom.setLayout(new FlowLayout());
        JButton zoomToButton = new JButton();
        zoomToButton.setText(Resource.getBundleText("Find_Zoom_To"));
        zoomToButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                int flag = QueryBuilder.flag;
                int[] rows = resultTable.getSelectedRows();
                if (rows.length <= 0) {
                    return;
                }

                // The envelope to which to Zoom is the boundingbox of all the
                // selected features.
                Envelope env = null;
                Feature feature;
                FeatureGeometry geom;
                // The first feature with geometry seeds the box, and the others are added to it.
                // Features without geometry are ignored, and if none has geometry the map is not
                // changed.
                for (int i = 0; i < rows.length; i++) {
                    // Column 1 of a model row holds the Feature, whatever the table shows.
                    feature = (Feature) resultModel.getRowAt(rows[i])[1];
                    geom = feature.getGeometry();
                    if (geom != null) {
                        if (env == null) {
                            env = geom.getEnvelope();
                            if (flag == 0) {
                                continue;
                            }
                        }
                        env.add(geom.getEnvelope());
                    }
                }
                if (env == null) {
                    return;
                }

                // Increase size of envelope by 20%,
                // except if Geometry is a single point.
                double delta = env.width / 10;
                if (delta == 0) {
                    if (env.isPoint()) {
                        // Don't want to zoom to far in to a point.
                        // Create a Envelope centered around point
                        // with a margin of 5 pixels.
                        delta = map.getPixelToWorldTransform().distance(5);
                        if (flag != 0) {
                            delta = env.height / 10;
                        }
                    } else {
                        delta = env.height / 10;
                    }
                }
                Envelope newExtent = new Envelope(env.x - delta, env.y - delta, env.width + (2 * delta), env.height + (2 * delta));
                map.setExtent(newExtent);
            }
        });

        JButton panToButton = new JButton();
        panToButton.setText(Resource.getBundleText("Find_Pan_To"));
        panToButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                int[] rows = resultTable.getSelectedRows();
                if (rows.length <= 0) {
                    return;
                }

                // The envelope to center on is the boundingbox of all the
                // selected features.
                Envelope env = null;
                Feature feature;
                FeatureGeometry geom;
                for (int i = 0; i < rows.length; i++) {
                    feature = (Feature) resultModel.getRowAt(rows[i])[1];
                    geom = feature.getGeometry();
                    if (geom != null) {
                        if (env == null) {
                            env = geom.getEnvelope();
                            int flag = QueryBuilder.flag;
                            if (flag == 0) {
                                continue;
                            }
                        }
                        env.add(geom.getEnvelope());
                    }
                }
                if (env == null) {
                    return;
                }

                // Centre the current view size on the selection, clamped so the lower-left corner
                // does not fall left of or below the full extent. For example, centre x 50 and
                // width 40 give newX 30, but a full extent starting at 35 makes it 35. The upper
                // and right sides are not clamped.
                double centerX = env.x + (env.width / 2);
                double centerY = env.y + (env.height / 2);
                Envelope oldExtent = map.getExtent();
                Envelope fullExtent = map.getFullExtent();
                double newX = Math.max(centerX - (oldExtent.width / 2), fullExtent.x);
                double newY = Math.max(centerY - (oldExtent.height / 2), fullExtent.y);
                map.setExtent(new Envelope(newX, newY, oldExtent.width, oldExtent.height));
            }
        });

        // add strut between the zoomToButton and panToButton
        bottom.add(panToButton, null);
        bottom.add(Box.createRigidArea(new Dimension(10, 0)));
        bottom.add(zoomToButton, null);

        // add three components station in this panel
        results.add(statusLabel, BorderLayout.NORTH);
        results.add(resultScrollPane, BorderLayout.CENTER);
        results.add(bottom, BorderLayout.SOUTH);
        /*
         * **************************************************************************
         * Building JSplitPane----Composed by two parts: Query and Result Panel***************************************************
         * ************************************
         */
        splitPane = new JSplitPane();
        // now set up split pane
        splitPane.setLeftComponent(query);
        splitPane.setRightComponent(results);
        // Start the divider at 200 pixels. The query side then takes 35% of any extra width when
        // the dialog is resized.
        splitPane.setDividerLocation(200);
        splitPane.setResizeWeight(0.35);

        if (flag != 0) {
            boolean v = !Action.toggled;
            Action.toggled = v;
        }

    } /* end of createFeaturesPanel */

    /**
     * Sets an associated {@link com.esri.mo2.ui.bean.Map Map}.
     * 
     * @param map <code>Map</code> to associate with this Find.
     * @param flayer is an active feature layer.
     */
    public void setMap(Map map, Layer flayer) {

        int flag = QueryBuilder.flag;
        this.map = map;
        // The address finder receives the map even when it is null.
        addressFinder.setMap(this.map);

        if (this.map != null) {

            Vector layers = getVisibleLayerNames();
            layerList.setListData(layers);

            if (flayer != null) {
                // Select the specified layer on the menu.
                if (com.esri.mo2.ui.cmn.Util.isImageServerSubLayer(flayer)) {
                    StringBuffer bf = new StringBuffer();
                    bf.append(flayer.getParent().getName());
                    bf.append(".").append(flayer.getName());
                    layerList.setSelectedValue(bf.toString(), true);
                    if (flag == 0) {
                        return;
                    }
                }
                layerList.setSelectedValue(flayer.getName(), true);
                if (flag == 0) {
                    return;
                }
            }

            // Select ALL layers
            int[] rows = new int[layers.size()];
            int i = 0;
            while (true) {
                if (i < rows.length) {
                    rows[i] = i;
                } else {
                    break;
                }
                i++;
            }

            layerList.setSelectedIndices(rows);
        }
    }

    /**
     * Clear the data in the list, list selections, and error messages.
     */
    public void resetUI() {
        valueCombo.removeAllItems();
        statusLabel.setText(" ");
        // Set an empty array rather than null, so getRowCount and getRowAt still work on the
        // cleared model.
        resultModel.setData(new Object[][]{});
        resultModel.fireTableDataChanged();
    }

    /**
     * Shows or hide the Find dialog depending on the value of argument flag.
     * 
     * @param flag true to show the dialog, false to hide the dialog.
     */
    public void setVisible(boolean flag) {
        // The map must be set through setMap before the dialog is shown or hidden. Otherwise this
        // throws, even for false.
        if (map == null) {
            throw new NullPointerException("Map has not yet been set");
        }
        super.setVisible(flag);
    }

    /**
     * Get the names of searchable <code>FeatureLayers</code> in the associated <code>Layerset</code>,
     * including those inside group layers.
     * 
     * 
     * @returns An array of searchable FeatureLayer names.
     */
    private String[] getFeatureLayerNames() {

        int flag = QueryBuilder.flag;
        Layerset layers = map.getLayerset();
        int numLayers = layers.size();

        // NOTE: it can only initialize with a size upper bound but it can grow as necessary
        ArrayList layerNames = new ArrayList(numLayers);
        FeatureLayer layer;
        GroupLayer group;

        int i = 0;
        while (true) {
            if (i < numLayers) {
                if (layers.layerAt(i) instanceof FeatureLayer) {
                    layer = (FeatureLayer) layers.layerAt(i);
                    // Only layers whose attribute query capability isOkToUse are listed. Others
                    // cannot be chosen for a search.
                    if (!layer.getCapabilities().getCapability(LayerCapabilities.ATTRIBUTE_QUERY).isOkToUse()) {
                        i++;
                        continue;
                    }
                    layerNames.add(layers.layerAt(i).getName());
                    if (flag == 0) {
                        i++;
                        continue;
                    }
                }

                // Only feature layers directly inside a group are listed, named "group.layer".
                // Groups nested in a group are not descended into.
                if (layers.layerAt(i) instanceof GroupLayer) {
                    group = (GroupLayer) layers.layerAt(i);
                    int j = 0;
                    while (true) {
                        if (j < group.size()) {
                            if (group.layerAt(j) instanceof FeatureLayer) {
                                layer = (FeatureLayer) group.layerAt(j);
                                if (layer.getCapabilities().getCapability(LayerCapabilities.ATTRIBUTE_QUERY).isOkToUse()) {
                                    layerNames.add(group.getName() + "." + group.layerAt(j).getName());
                                }
                            }
                        } else {
                            break;
                        }
                        j++;
                    }
                }
            } else {
                break;
            }
            i++;
        }

        String[] layerNameArray = new String[layerNames.size()];
        layerNames.toArray(layerNameArray);
        return layerNameArray;
    }

    /**
     * Search all provided layers for <code>val</code>. Layers are queried individually.
     * 
     * @param layerNames names of the layers to search
     * @param val pattern to find
     * @returns a <code>DataSelectionSet</code> in the same order as <code>layerNames</code>.
     */
    private DataSelectionSet[] searchLayers(String[] layerNames, String val, String findToolFlag) {

        int flag = QueryBuilder.flag;
        // The result array matches layerNames index for index. A name that does not resolve to a
        // FeatureLayer gets null.
        DataSelectionSet[] selections = new DataSelectionSet[layerNames.length];
        int i = 0;
        while (true) {
            if (i < layerNames.length) {
                Layer layer = map.getLayer(layerNames[i]);
                if (layer instanceof FeatureLayer) {
                    selections[i] = searchLayer((FeatureLayer) layer, val, findToolFlag);
                    if (flag != 0) {
                        selections[i] = null;
                    }
                } else {
                    selections[i] = null;
                }
                i++;
            } else {
                break;
            }
        }
        return selections;
    }

    /**
     * Queries the specified <code>FeatureLayer</code> for the specified text, <CODE>val</CODE>.
     * 
     * @param layer FeatureLayer to search
     * @param val text to find
     * @return a <code>DataSelectionSet</code> containing the <code>Features</code> found by the search.
     */
    private DataSelectionSet searchLayer(FeatureLayer layer, String val, String findToolFlag) {

        int flag = QueryBuilder.flag;
        String whereClause = val;

        // Build the condition appended to each field name. With "ab", a non-wildcard flag gives "
        // = 'ab' ". A layer whose getWhereClauseSupport() is 1 gives " LK '*ab*' ", and any other
        // layer gives " like '%ab%' ". performSearch always passes WILDCARD_FLAG.
        if (false == findToolFlag.equalsIgnoreCase(Find.WILDCARD_FLAG)) {
            // exact match
            whereClause = " = '" + whereClause + "' ";
        } else if (layer.getFeatureClass().getWhereClauseSupport() == 1) {
            // check for whether the full set of wild cards are supported or just
            // the simplest of wilcards %.
            // val is sandwiched between two wildcard '*' characters.
            whereClause = " LK '*" + whereClause + "*' ";
        } else {
            // val is sandwiched between two wildcard '%' characters.
            whereClause = " like '%" + whereClause + "%' ";
        }

        String query = "";

        // connect all Fields in the feature layer together using OR
        FeatureClass fc = layer.getFeatureClass();
        Fields subFields = null;
        subFields = fc.getFields();

        Field field;
        int fieldSize = subFields.size();

        int j = 0;

        while (true) {
            if (j < fieldSize) {
                field = subFields.getField(j);

                // query applicable fields only when they are string
                // and have foreseeable matches
                if (field.isString() && (field.getDisplaySize() >= val.length())) {

                    // The first qualifying field starts the clause and later fields are joined
                    // with " or ". For example: "NAME like '%ab%'  or CITY like '%ab%' ".
                    if (query.length() == 0) {
                        query = field.getName() + whereClause;
                        if (flag == 0) {
                            j++;
                            continue;
                        }
                    }

                    query += " or " + field.getName() + whereClause;
                }
            } else {
                break;
            }
            j++;
        }

        MessageCentre.get().log(this, "Find query: " + query, 0);
        // Reset the shared field on every call. A layer with no qualifying fields, or whose search
        // throws, then returns null instead of the previous layer's result.
        selectionSet = null;
        query = query.trim();

        // An empty clause means no string field can hold the value. The layer is then not searched
        // at all and the result is null.
        if (query.length() > 0) {
            BaseQueryFilter filter = new BaseQueryFilter();
            filter.setWhereClause(query);
            filter.setSubFields(subFields);
            filter.setUseCache(false);
            try {
                Cursor cursor = layer.search(filter);
                selectionSet = new DataSelectionSet(fc, cursor);
            } catch (Exception e) {
                MessageCentre.get().log(this, e);
            }
        }

        return selectionSet;
    }

    /**
     * Returns the names of searchable layers that are within their scale range.
     * 
     * @returns visible layers
     */
    private Vector getVisibleLayerNames() {

        String[] featureLayerNames = getFeatureLayerNames();
        Vector allLayers = new Vector();

        int i = 0;
        while (true) {
            if (i < featureLayerNames.length) {
                Layer layer = map.getLayer(featureLayerNames[i]);
                // Layers outside their scale range at the current map scale are left out of the
                // list.
                if (!layer.isOutOfScaleRange(layer.getMapScale())) {
                    allLayers.add(featureLayerNames[i]);
                }
            } else {
                break;
            }
            i++;
        }
        return allLayers;
    }

    /**
     * Compile the search result set to one array. Set the selection set of each layer appropriately.
     * 
     * @param searchSets An array of search results, containing one DataSelectionSet per layer.
     * @param layerNames An array of layers each of which will correspond to a search result.
     *        <code>searchSets</code>
     * @param word The word searched for.
     * @param total The maximum number of results to collect.
     * @return An array of layers and search result objects.
     */

    private Object[][] collectResults(DataSelectionSet[] searchSets, String[] layerNames, String word, int total) {
        int flag = QueryBuilder.flag;
        int cnt = 0;
        LinkedList matchedLayers = new LinkedList();
        SelectableLayer layer;
        Feature feat;
        DataSelectionSet actualSet;
        Iterator iter;
        Object[] match;
        Integer fieldId;
        Identifiable idnt;
        EmbeddedDataID edi;

        if (searchSets != null) {
            int i = 0;
            while (true) {
                if (i < searchSets.length) {
                    // searchSets and layerNames must be index-aligned. Null or empty result sets
                    // are skipped without touching their layer's selection.
                    if (searchSets[i] != null && searchSets[i].size() > 0) {
                        layer = (SelectableLayer) map.getLayer(layerNames[i]);
                        iter = searchSets[i].iterator();

                        actualSet = new DataSelectionSet(layer.getSelectableDataset());
                        // collect at most total features
                        while (cnt < total && iter.hasNext()) {
                            edi = (EmbeddedDataID) iter.next();
                            idnt = edi.getData();
                            feat = (Feature) idnt;

                            // Determine a field of the result matching the search.
                            fieldId = new Integer(indexOfMatch(feat, word));

                            if (fieldId.intValue() >= 0) {
                                match = new Object[3];
                                match[0] = layer;
                                match[1] = feat;
                                match[2] = fieldId;
                                matchedLayers.add(match);

                                // add the match to the layer's selection
                                actualSet.add(edi);

                                cnt += 1;
                            }
                        }

                        // The status text is rewritten after each non-empty layer using the
                        // running count. The text after the last such layer shows the overall
                        // number of rows.
                        if (cnt < 1) {
                            statusLabel.setText(Resource.getBundleText("Find_0_results_returned"));
                        } else {
                            Integer resultsReturned = new Integer(cnt);
                            String resultsWord = cnt == 1 ? Resource.getBundleText("Find_Result") : Resource.getBundleText("Find_Results");
                            statusLabel.setText(Resource.formatMessage2("Find_ResultCount", resultsReturned, resultsWord));
                        }

                        statusLabel.invalidate();
                        statusLabel.validate();
                        statusLabel.repaint();

                        // Select the corresponding features of the layer
                        try {
                            layer.setSelectionSet(actualSet);
                        } catch (Exception e) {
                            MessageCentre.get().log(this, e);
                        }
                    }
                } else {
                    break;
                }
                i++;
            }
        }

        // The array is sized to cnt, which equals the list size, so toArray fills it in place.
        // Each row is {layer, feature, matching field index}.
        return (Object[][]) matchedLayers.toArray(new Object[cnt][3]);
    }

    /**
     * Determines the first position of a <code>Field</code> of <code>Feature</code> where the pattern textually occurs. In the scope of this
     * class, applicable <code>Fields</code> must be of <code>Field.TYPE_STRING</code>.
     * 
     * @param feature search feature to match
     * @param pattern search pattern to find
     * @return position of applicable <code>Field</code> where textual occurrence of <code>pattern</code> first occurs. <code>-1</code> if no
     *         match was found.
     */
    private int indexOfMatch(Feature feature, String pattern) {

        // Un-escape the apostrophes to match the actual field values.
        String s = pattern.replaceAll("''", "'");
        Fields fieldset = feature.getFields(); // local variable for processing time
        int i = 0;
        while (true) {
            if (i < fieldset.size()) {
                // Only string fields with a non-null value are compared. The match is
                // case-sensitive, and the first matching field index wins.
                if (fieldset.getField(i).isString() && feature.getValue(i) != null && ((String) feature.getValue(i)).indexOf(s) != -1) {
                    return i;
                }
            } else {
                break;
            }
            i++;
        }
        return -1;
    }

    /**
     * Rebuild the map selection from the table: each selected row index is shifted by offSet, and
     * that row's feature is selected in its layer. Every listed layer gets a set, possibly empty,
     * so layers with no shifted rows end up with nothing selected. Each shifted index must be a
     * valid row, and its layer must be one of getFeatureLayerNames.
     */
    final void moveSelection(int offSet) {

        int flag = QueryBuilder.flag;
        map.clearSelections();

        // One empty selection set per searchable layer, keyed by the layer object, which collects
        // the features of the shifted rows.
        Hashtable layerSelections = new Hashtable();
        String[] allLayers = getFeatureLayerNames();
        FeatureLayer hlayer;
        int i = 0;
        while (true) {
            if (i < allLayers.length) {
                hlayer = (FeatureLayer) map.getLayer(allLayers[i]);
                layerSelections.put(hlayer, new DataSelectionSet(hlayer.getSelectableDataset()));
            } else {
                break;
            }
            i++;
        }

        // Each selected row index is shifted by the offset.
        int[] selectRows = resultTable.getSelectedRows();
        if (selectRows.length <= 0) {
            return;
        }

        int rowIndex = 0;

        while (true) {
            if (rowIndex < selectRows.length) {
                Object[] row = resultModel.getRowAt(selectRows[rowIndex] + offSet);
                FeatureLayer layer = (FeatureLayer) row[0];
                Feature feat = (Feature) row[1];
                DataSelectionSet selection = (DataSelectionSet) layerSelections.get(layer);
                selection.add(feat);
            } else {
                break;
            }
            rowIndex++;
        }

        int layerIndex = 0;
        while (true) {
            if (layerIndex < allLayers.length) {
                try {
                    hlayer = (FeatureLayer) map.getLayer(allLayers[layerIndex]);
                    hlayer.setSelectionSet((DataSelectionSet) layerSelections.get(hlayer));
                } catch (Exception e3) {
                    MessageCentre.get().log(this, e3);
                }
            } else {
                break;
            }
            layerIndex++;
        }
    }

    /**
     * event handler for when find button is pressed
     */
    private final void performSearch() {

        int flag = QueryBuilder.flag;

        // Clear any selections from previous results from the map if any.
        map.clearSelections();

        // Get input from user
        setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));

        String word = null; // word to find, the value to match/ fuzzy match
        // After an item was picked from the list, the selected item is used rather than the editor
        // text.
        if (itemSelected) {
            word = (String) valueCombo.getSelectedItem();
        } else {
            if (valueCombo.getEditor().getEditorComponent() instanceof JTextComponent) {
                word = ((JTextComponent) valueCombo.getEditor().getEditorComponent()).getText();
            }
        }

        // The word is null when itemSelected is set but the combo has no selected item, or when
        // the editor is not a text component.
        if (word == null) {
            setCursor(java.awt.Cursor.getDefaultCursor());
            MessageBox.showMessageDialog(this, Resource.getBundleText("Find_you_need_to_press_Enter_after_typing_text"));
            return;
        }

        int i = 0;
        while (true) {
            // Add the value to the combo history only if it is not already there. The value is
            // stored as typed, before apostrophes are doubled.
            if (i >= valueCombo.getItemCount() || word.equals(valueCombo.getItemAt(i).toString())) {
                break;
            }
            i++;
        }

        if (i == valueCombo.getItemCount()) {
            valueCombo.addItem(word);
        }

        Object[] selectLayers = layerList.getSelectedValues(); // Array of layer objects
        String[] layerNames = new String[selectLayers.length];

        int j = 0;
        while (true) {
            if (j < layerNames.length) {
                layerNames[j] = selectLayers[j].toString();
            } else {
                break;
            }
            j++;
        }

        // Execute the query, collect the results, and add them to
        // the list. Additionally, add the found features
        // in a DataSelectionSet for each layer.
        if (map != null) {

            // Main loop starts here
            String tmp = statusLabel.getText();
            // The previous status text is kept so Cancel on the large-result prompt can restore
            // it.
            statusLabel.setText(Resource.getBundleText("Find_Searching____"));
            statusLabel.invalidate();
            statusLabel.validate();
            statusLabel.repaint();
            DataSelectionSet[] selections = new DataSelectionSet[0];

            // the collected results collectResults()
            Object[][] findResult;
            // the total result num to find
            int total = 0;

            // An empty value searches nothing.
            if (!word.equals("")) {
                // Double each single apostrophe so the value can be used inside a quoted where clause.
                int index = 0;
                // Double every lone apostrophe so the value can sit inside a quoted where clause,
                // and skip a pair that is already doubled. For example, "O'Brien" becomes
                // "O''Brien", "a''b" stays as it is, and a trailing "a'" becomes "a''". The
                // indexOf assignment runs only while index is still inside the string, and each
                // pass moves index past the pair it handled.
                while (true) {
                    if (index >= word.length() || (index = word.indexOf("'", index)) < 0) {
                        break;
                    }

                    index = index + 1;
                    if (index >= word.length() || !word.substring(index, index + 1).equals("'")) {
                        word = word.substring(0, index) + "'" + word.substring(index);

                    }
                    index = index + 1;
                }

                // The features search always uses wildcard matching, so any part of a field value
                // can match.
                selections = searchLayers(layerNames, word, WILDCARD_FLAG);

                int t = 0;
                while (true) {
                    if (t < selections.length) {
                        if (selections[t] != null) {
                            total += selections[t].size();
                        }
                    } else {
                        break;
                    }
                    t++;
                }
            }

            setCursor(java.awt.Cursor.getDefaultCursor());
            // Yes keeps all results. No caps them at 100. Cancel restores the previous status text
            // and leaves the table unchanged. Closing the box returns CLOSED_OPTION, which is
            // neither No nor Cancel, so all results are kept.
            if (total > 100) {
                int result = JOptionPane.showConfirmDialog(map, Resource.getBundleText("Find_There_are_more_than_100_results___n_Do_you_want_to_display_all_"), Resource.getBundleText("Find_Find"), JOptionPane.YES_NO_CANCEL_OPTION,
                        JOptionPane.WARNING_MESSAGE);
                if (result == JOptionPane.NO_OPTION) {
                    total = 100;
                } else if (result == JOptionPane.CANCEL_OPTION) {
                    statusLabel.setText(tmp);
                    statusLabel.repaint();
                    return;
                }
            } else {
                // This is also reached for an empty value, since nothing was searched and total
                // stayed 0. The table is emptied so stale rows from an earlier search do not
                // remain.
                if (total < 1) {
                    statusLabel.setText(Resource.getBundleText("Find_0_results_returned"));
                    statusLabel.invalidate();
                    statusLabel.validate();
                    statusLabel.repaint();
                    resultModel.setData(new Object[][]{});
                    resultModel.fireTableDataChanged();
                    return;
                }
            }

            findResult = collectResults(selections, layerNames, word, total);

            resultModel.setData(findResult);
            resultModel.fireTableDataChanged();

            // Drop the selections collectResults placed on every matching layer. Only the first
            // row's feature is then selected on the map.
            map.clearSelections();
            // Display first selected result
            if (resultTable.getRowCount() >= 1) {
                resultTable.setRowSelectionInterval(0, 0);
                resultTable.setColumnSelectionInterval(0, 0);
                Object[] row = resultModel.getRowAt(0);
                FeatureLayer layer = (FeatureLayer) row[0];
                Feature feat = (Feature) row[1];
                DataSelectionSet selection = new DataSelectionSet(layer.getSelectableDataset());
                selection.add(feat);
                try {
                    layer.setSelectionSet(selection);
                } catch (Exception e1) {
                    MessageCentre.get().log(this, e1);
                }
            }
        }
    }

    /**
     * Inner class to implement the TableModel management interface
     */
    private static class FindResultsModel extends AbstractTableModel {

        final String[] columnNames;
        private Object[][] rows;
        @SuppressWarnings("unused")
        private final Find owner;

        private FindResultsModel(Find owner) {
            this.owner = owner;
            columnNames = new String[] { Resource.getBundleText("Find_Layer"), Resource.getBundleText("Find_Field"), Resource.getBundleText("Find_Value") };
            rows = new Object[][]{};
        }

        public int getColumnCount() {
            return columnNames.length;
        }

        public String getColumnName(int col) {
            return columnNames[col];
        }

        public int getRowCount() {
            return rows.length;
        }

        /**
         * Column 0 shows the layer name, column 1 the name of the matched field, and column 2 that
         * field's display value. Any other column yields null.
         */
        public Object getValueAt(int r, int c) {

            if (c == 0) {
                return ((Layer) rows[r][c]).getName();
            } else {
                Feature fs = (Feature) rows[r][1];
                int fieldID = ((Integer) rows[r][2]).intValue();
                if (c == 1) {
                    return fs.getFields().getField(fieldID).getName();
                } else if (c == 2) {
                    return fs.getDisplayValue(fieldID);
                }
            } // end

            return null;
        }

        /**
         * The array is stored as given. Callers must fire a table change afterwards for the view
         * to update.
         */
        public void setData(Object[][] rows) {
            this.rows = rows;
        }

        public Object[] getRowAt(int r) {
            return rows[r];
        }

    } /* End inner class FindResultsModel. */
} // Find class
