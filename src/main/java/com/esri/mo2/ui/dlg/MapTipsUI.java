/*
 * Builds a non-modal dialog in which the user picks, for each usable feature layer of a map, the
 * attribute field that layer shows as its map tip. The constructor gathers the eligible layers
 * into parallel arrays, builds the layer and field lists, and records each layer's current tip in
 * originalTips; an array index also serves as the key in pendingTips, originalTips and
 * fieldsCache. Double-clicking a field stores it in pendingTips, and Set MapTips and OK hand
 * pendingTips to applyTips, which writes the entries onto the layers, while Cancel hands it
 * originalTips instead. Selecting a layer runs selectLayer, which fills the field list and shows
 * the current tip through showMapTipField.
 */
package com.esri.mo2.ui.dlg;

import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.map.dpy.BaseFeatureLayer;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.LayerCapabilities;
import com.esri.mo2.map.dpy.Layerset;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.ui.cmn.Util;
import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

//----------------------------------------------------------------------
public class MapTipsUI extends JDialog {
//----------------------------------------------------------------------

    Hashtable pendingTips;
    /**
     * Eligible feature layers in map order; a position here is also the row in layerList and the
     * Integer key used in pendingTips and originalTips.
     */
    private BaseFeatureLayer[] layers;
    JList layerList;
    /**
     * Fields of each layer, filled lazily by getLayerFields; an entry stays null until that layer
     * is first selected or a field is double-clicked for it.
     */
    BaseFields[] fieldsCache;
    JList fieldList;

    private JLabel mapTipLabel;
    private JButton clearSelectedButton;
    JButton setMapTipsButton;
    private String[] layerNames;
    /**
     * Dialog size and label width defaults, replaced in the constructor by bundle values when
     * those parse as integers.
     */
    private int width = 330;
    private int height = 290;
    private int labelWidth = 150;
    /**
     * Record of each layer's tip taken at construction, holding either the layer's Field or the
     * NONE text; Cancel reapplies it.
     */
    private Hashtable originalTips = new Hashtable(31);



    //----------------------------------------------------------------------
    public MapTipsUI() {
        // Only creates pendingTips; layers, the lists and the buttons stay null, so the other
        // methods work only on an instance built with a Map.
        pendingTips = new Hashtable(31);
    }

    //----------------------------------------------------------------------
    public MapTipsUI(Map map) {
        // The owner is the nearest Frame containing the map component, with the Frame class loaded
        // once through loadClass and kept in frameClass; the final false makes the dialog
        // non-modal so the map stays usable while it is open.
        super((Frame) SwingUtilities.getAncestorOfClass(frameClass == null
                ? (frameClass = loadClass("java.awt.Frame")) : frameClass, map), Resource.getBundleText("MapTipsUI_MapTips"), false); //$NON-NLS-1$
        pendingTips = new Hashtable(31);
        setLocationRelativeTo( map );
        
        try
        {
          // Any exception while reading or parsing the bundle value is swallowed, so the default
          // width of 330 stays.
          width = new Integer(Resource.getBundleText("MapTipsUI_width")).intValue();
        }
        catch (Exception e)
        {
        }

        try
        {
          height = new Integer(Resource.getBundleText("MapTipsUI_height")).intValue();
        }
        catch (Exception e)
        {
        }

        setSize(new Dimension(width, height));

        // determine if any feature layers exist in the map and capture them
        Layerset layerset = map.getLayerset();
        Vector layerVector = new Vector();

        // Only feature layers that are in scale range at the current map scale and whose
        // attribute query capability is usable are offered.
        for (int i = 0; i < layerset.getSize(); i++) {
            Layer layer = layerset.layerAt(i);
            if (!(layer instanceof FeatureLayer))
                continue;
            if (layer.isOutOfScaleRange(layer.getMapScale()))
                continue;
            if (layer.getCapabilities().getCapability(LayerCapabilities.ATTRIBUTE_QUERY).isOkToUse())
                layerVector.addElement(layer);
        }
        // The three arrays share one length and one index; a map with no eligible layers gives
        // empty arrays and an empty layer list.
        layers = new BaseFeatureLayer[layerVector.size()];
        layerNames = new String[layers.length];
        fieldsCache = new BaseFields[layers.length];

        for (int j = 0; j < layers.length; j++) {
            layers[j] = (BaseFeatureLayer) layerVector.elementAt(j);
            layerNames[j] = layers[j].getName();
        }

        // create and format the list of layer names
        layerList = new JList(layerNames);
        layerList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Every selection change in the layer list goes through selectLayer, which rebuilds the
        // field list for the newly chosen layer.
        layerList.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent listselectionevent) {
                selectLayer(layerList.getSelectedIndex());
            }
        });

        // create and format the list of field names
        fieldList = new JList();
        fieldList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        fieldList.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent mouseevent) {
                // A double click uses the current field-list selection, which the first click of
                // the pair has already set.
                if (mouseevent.getClickCount() == 2) {
                    Object pending = pendingTips.get(new Integer(layerList.getSelectedIndex()));
                    // Only a pending, unapplied field asks for confirmation (a pending clear is
                    // the NONE text). A tip already applied to the layer is replaced without asking.
                    if (pending instanceof Field)
                    {
                    	int result = JOptionPane.showConfirmDialog((Component) mouseevent.getSource(), "This layer already has a TIP defined. Click Ok, if you want to change it."
    							, "Tip Exists", JOptionPane.OK_CANCEL_OPTION);
                    	// Anything but OK, including closing the prompt, leaves the pending field
                    	// unchanged.
                    	if ( result != JOptionPane.OK_OPTION ) return;
                    }
                    String s = (String) fieldList.getSelectedValue();
                    BaseFields basefields = getLayerFields(layerList.getSelectedIndex());
                    // The selected name is looked up in the cached fields of the selected layer to
                    // get its Field object.
                    int i = basefields.findField(s);
                    Field field = basefields.getField(i);
                    // Replaces any earlier pending entry for this layer, including a pending
                    // clear; the layer itself is not touched until applyTips runs.
                    pendingTips.put(new Integer(layerList.getSelectedIndex()), field);
                    showMapTipField(field);
                    setMapTipsButton.setEnabled(true);
                }
            }

        });

        // create button to reset all layers ability to display map tips
        JButton clearAllMapTipsButton = new JButton();
        ImageIcon imageicon;
        imageicon = new ImageIcon(Resource.getIcon("bean/maptips_clearall.gif")); //$NON-NLS-1$
        clearAllMapTipsButton.setIcon(imageicon);
        clearAllMapTipsButton.setToolTipText(Resource.getBundleText("MapTipsUI_Clear_All_MapTips_Fields"));
        clearAllMapTipsButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent) {
                // Clears the tip on every listed layer immediately rather than through
                // pendingTips, then drops all pending choices; Cancel can still restore the tips
                // recorded in originalTips.
                for (int i = 0; i < layers.length; i++)
                    layers[i].setMapTipField(null);

                pendingTips.clear();
                fieldList.clearSelection();
                // Set MapTips is enabled even though nothing is pending; pressing it then applies
                // an empty table, which only refreshes the label.
                setMapTipsButton.setEnabled(true);
            }
        });

        // create button to reset only the selected layers ability to display map tips
        clearSelectedButton = new JButton();
        clearSelectedButton.setIcon(new ImageIcon(Resource.getIcon("bean/maptips_clear.gif"))); //$NON-NLS-1$
        clearSelectedButton.setToolTipText( Resource.getBundleText( "MapTipsUI_Clear_Selected_MapTips_Field") );
        // Stays disabled until showMapTipField displays a non-null field for the selected layer.
        clearSelectedButton.setEnabled(false);
        clearSelectedButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent) {
                // The layer is cleared at once, and the NONE text is also recorded as pending so a
                // later Set or OK keeps it cleared instead of applying an earlier pending field.
                layers[layerList.getSelectedIndex()].setMapTipField(null);
                pendingTips.put(new Integer(layerList.getSelectedIndex()), Resource.getBundleText("MapTipsUI__NONE_")); //$NON-NLS-1$
                fieldList.clearSelection();
                setMapTipsButton.setEnabled(true);
            }
        });

        // bottom row buttons
        JButton okButton = new JButton();
        okButton.setText(Resource.getBundleText("MapTipsUI_OK")); //$NON-NLS-1$
        okButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent) {
                // OK applies the pending choices, empties the table and closes the dialog.
                applyTips(pendingTips);
                pendingTips.clear();
                dispose();
            }
        });

        JButton cancelButton = new JButton();
        cancelButton.setText(Resource.getBundleText("MapTipsUI_Cancel")); //$NON-NLS-1$
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent) {
                // Cancel writes the construction-time record back onto the layers, undoing both
                // applied choices and immediate clears made while the dialog was open.
                applyTips( originalTips );
                dispose();
            }
        });

        setMapTipsButton = new JButton();
        setMapTipsButton.setText(Resource.getBundleText("MapTipsUI_Set__MapTips")); //$NON-NLS-1$
        setMapTipsButton.setEnabled(false);
        setMapTipsButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent) {
                // Applies without closing; emptying pendingTips afterwards means the next Set only
                // applies choices made since, and the button stays disabled until a new choice or
                // clear enables it.
                applyTips(pendingTips);
                pendingTips.clear();
                setMapTipsButton.setEnabled(false);
            }
        });

        // build the field panel
        JPanel layerPanel = new JPanel();  // layer panel displays layer names
        layerPanel.setBorder(new TitledBorder(new EmptyBorder(0, 0, 0, 0), Resource.getBundleText("MapTipsUI_Layers__"))); //$NON-NLS-1$
        layerPanel.setLayout(new BorderLayout());
        layerPanel.add(new JScrollPane(layerList), BorderLayout.CENTER);
        
        
        // Both list panels are fixed at 150 by 100 pixels so they sit side by side in the first
        // row.
        layerPanel.setSize(new Dimension(150, 100));
        layerPanel.setPreferredSize(new Dimension(150, 100));

        JPanel fieldPanel = new JPanel();  // field panel displays field names
        fieldPanel.setBorder(new TitledBorder(new EmptyBorder(0, 0, 0, 0), Resource.getBundleText("MapTipsUI_Fields_"))); //$NON-NLS-1$
        fieldPanel.setLayout(new BorderLayout());
        fieldPanel.add(new JScrollPane(fieldList), BorderLayout.CENTER);
        fieldPanel.setSize(new Dimension(150, 100));
        fieldPanel.setPreferredSize(new Dimension(150, 100));

        // build the mapTip panel
        mapTipLabel = new JLabel();
        try
        {
          // Same fallback as the dialog size: on any exception the label keeps its default width
          // of 150.
          labelWidth = new Integer(Resource.getBundleText("MapTipsUI_mapTipLabelWidth")).intValue()  ;
        }
        catch (Exception e)
        {
        }
        mapTipLabel.setSize(new Dimension(labelWidth, 40));
        mapTipLabel.setPreferredSize(new Dimension(labelWidth, 40));
        mapTipLabel.setBorder(new TitledBorder(new EmptyBorder(0, 0, 0, 0), Resource.getBundleText("MapTipsUI_MapTip_Field__"))); //$NON-NLS-1$

        // A vertical box of three horizontal rows separated by struts: the lists, the tip label
        // with the clear buttons, and the OK, Cancel and Set buttons.
        Box wholePanel = new Box(BoxLayout.Y_AXIS);
        
        Box row1 = new Box(BoxLayout.X_AXIS);  // layer and field panels
        Box row2 = new Box(BoxLayout.X_AXIS);  // mapTipLabel and the Clear buttons
        Box row3 = new Box(BoxLayout.X_AXIS);  // bottom row buttons OK, Cancel, Set MapTips
        
        row1.add(layerPanel);
        row1.add(fieldPanel);
        
        row2.add(mapTipLabel);
        row2.add(Box.createHorizontalGlue());
        row2.add(clearSelectedButton);
        row2.add(Box.createHorizontalStrut(20));
        row2.add(clearAllMapTipsButton);
        row2.add(Box.createHorizontalStrut(20));
        
        row3.add(okButton);
        row3.add(Box.createHorizontalStrut(20));
        row3.add(cancelButton);
        row3.add(Box.createHorizontalStrut(20));
        row3.add(setMapTipsButton);
        
        wholePanel.add(Box.createVerticalStrut(10));
        wholePanel.add(row1);
        wholePanel.add(Box.createVerticalStrut(10));
        wholePanel.add(row2);
        wholePanel.add(Box.createVerticalStrut(10));
        wholePanel.add(row3);
        wholePanel.add(Box.createVerticalStrut(5));
        
        Container contentPane = this.getContentPane();
        contentPane.add(wholePanel);
        
        // initialize the map tip display
        for (int k = 0; k < layers.length; k++) {
            // A layer without a tip is recorded with the NONE text, which applyTips later turns
            // back into a null field.
            if (layers[k].getMapTipField() == null) {
                originalTips.put(new Integer(k), Resource.getBundleText("MapTipsUI__NONE_"));
                // With FontChooserUI.layoutVariant at zero the loop moves to the next layer here,
                // keeping the NONE entry.
                if ( FontChooserUI.layoutVariant == 0 ) continue;

            }
            originalTips.put(new Integer(k), layers[k].getMapTipField());
        }

        // When Action.variantToggle is set, each constructed dialog raises
        // FontChooserUI.layoutVariant by one for later code that checks it.
        if (Action.variantToggle) {
            FontChooserUI.layoutVariant++;
        }
    }

    /**
     * Walks every key of the given table; an entry whose text equals the NONE text clears that
     * layer's tip, and any other entry is cast to Field and set as the tip. For example, a table
     * mapping 0 to a Field for NAME and 2 to the NONE text sets layer 0's tip to NAME and clears
     * layer 2's, leaving the other layers as they are.
     */
    private void applyTips(Hashtable tips) {
        // apply the given tips to the layers of the map
        int i;
        for (Enumeration enumeration = tips.keys(); enumeration.hasMoreElements();) {
            i = ((Integer) enumeration.nextElement()).intValue();
            // A new Integer with the same value finds the entry, because Hashtable compares keys
            // with equals.
            Object obj = tips.get(new Integer(i));
            if (obj.toString().equals(Resource.getBundleText("MapTipsUI__NONE_"))) {
                layers[i].setMapTipField(null);
                // With FontChooserUI.layoutVariant at zero, the NONE case skips the cast below.
                if ( FontChooserUI.layoutVariant == 0 ) continue;
            }
            layers[i].setMapTipField((Field) obj);
        }

        // The selected layer's label is refreshed from what the layer now holds; -1 means no layer
        // is selected, so nothing is shown.
        if (layerList.getSelectedIndex() != -1)
            showMapTipField(layers[layerList.getSelectedIndex()].getMapTipField());
    }

    //----------------------------------------------------------------------
    private void showMapTipField(Field field) {
        // The clear button ends up enabled only when a non-null field is displayed.
        clearSelectedButton.setEnabled(false);
        if (field == null) {
            mapTipLabel.setText(Resource.getBundleText("MapTipsUI__NONE_")); //$NON-NLS-1$
            if ( FontChooserUI.layoutVariant == 0 ) return;
        }
        clearSelectedButton.setEnabled(true);
        // The label text is the field's name passed through the field's own format method.
        mapTipLabel.setText(field.format( field.getName() ) );
    }

    //----------------------------------------------------------------------
    private void selectLayer(int selectedLayer) {
        // called when the selected layer changes; refreshes the field list
        // and shows the layer's current map tip field
        getLayerFields(selectedLayer);
        fieldList.ensureIndexIsVisible( 0 );
        // The layer's fields were cached just above so a following double click can look up Field
        // objects; the list is then refilled from Util.getNonShapeFieldNames for the layer's
        // feature class, replacing the previous layer's names.
        fieldList.setListData(Util.getNonShapeFieldNames(layers[selectedLayer].getFeatureClass()));
        Field field = layers[selectedLayer].getMapTipField();
        if (field == null) {
            fieldList.clearSelection();
            // With FontChooserUI.layoutVariant at zero, a layer without a tip shows the NONE label
            // and returns before the name lookup.
            if ( FontChooserUI.layoutVariant == 0 ) {
                showMapTipField(field);
                return;
            }
        }
        String s = field.getName();

        // Selecting the tip's name with scrolling on brings the current tip field into view in the
        // list.
        fieldList.setSelectedValue( s, true);
        showMapTipField(field);
    }

    //----------------------------------------------------------------------
    private BaseFields getLayerFields(int selectedLayer) {
        // the field list of each layer is cached
        if (fieldsCache[selectedLayer] == null) {
            // Loaded from the layer's feature class only on first use; later calls return the same
            // BaseFields.
            fieldsCache[selectedLayer] = (BaseFields) layers[selectedLayer].getFeatureClass().getFields();
        }
        return fieldsCache[selectedLayer];
    }
    //----------------------------------------------------------------------
    static Class frameClass;
    /**
     * Resolves a class by name for the owner lookup in the constructor; ClassNotFoundException is
     * rethrown as the unchecked NoClassDefFoundError so the call can sit inside the super argument
     * list.
     */
    static Class loadClass(String s) {
	try {
	    return Class.forName(s);
	} catch (ClassNotFoundException _ex) {
	    throw new NoClassDefFoundError(_ex.getMessage());
	} 
    }
}
