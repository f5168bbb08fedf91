/*
 * Builds a Swing panel that lets the user set up a unique-value renderer for a feature layer,
 * giving each distinct value of a chosen attribute field its own marker, line or fill symbol.
 * Picking a field scans the layer's features through a cursor and collects the distinct values
 * into uniqueValues. refreshTable then copies those values into the table model as colour, value
 * and label rows that the user can edit. When an existing unique-value renderer is passed in, the
 * select*Symbols methods copy its first class's style, size and colour into the controls, and
 * loadClasses fills the table from its classes; the updating flag stops the field listener from
 * rescanning the layer while this happens. getRenderer builds a new renderer from the table rows
 * and the style controls, and wraps it in a scale-dependent renderer when a scale range is set.
 */
package com.esri.mo2.ui.ren;

import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.draw.AoFillStyle;
import com.esri.mo2.map.draw.AoLineStroke;
import com.esri.mo2.map.draw.AoLineStyle;
import com.esri.mo2.map.draw.AoPatternPaint;
import com.esri.mo2.map.draw.BaseRange;
import com.esri.mo2.map.draw.BaseScaleDependentRenderer;
import com.esri.mo2.map.draw.BaseUniqueValueRenderer;
import com.esri.mo2.map.draw.HashLineSymbol;
import com.esri.mo2.map.draw.LegendClass;
import com.esri.mo2.map.draw.Renderer;
import com.esri.mo2.map.draw.SampleColorSchemes;
import com.esri.mo2.map.draw.SimpleLineSymbol;
import com.esri.mo2.map.draw.SimpleMarkerSymbol;
import com.esri.mo2.map.draw.SimplePolygonSymbol;
import com.esri.mo2.map.draw.Symbol;
import com.esri.mo2.map.draw.TrueTypeMarkerSymbol;
import com.esri.mo2.ui.bean.ColorDialogAlpha;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.bean.ScrollComboBox;
import com.esri.mo2.ui.bean.Spinner;
import com.esri.mo2.ui.sun.TableSorter;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
* A user interface used to create a unique values renderer. The UI includes controls for selecting a 
* field and color scheme, and a table display of values to be rendered.
*/
public class UniqueValuesRendererUI extends javax.swing.JPanel implements IRenderer {
    
    /**
     * The title and column headers come from the resource bundle, so they follow the active
     * locale.
     */
    private static final String title = Resource.getBundleText("Unique_Symbols");
    /**
     * Zero-row data used to create the table model before any field has been chosen.
     */
    private static final Object[][] emptyTableData= new Object[0][];
    /**
     * Column 0 holds a Color, column 1 the raw attribute value and column 2 the label text. The
     * create*Renderer methods read colours and labels back by these column positions.
     */
    private static final String[] columnNames = {Resource.getBundleText("Symbol"), 
    Resource.getBundleText("Value"), Resource.getBundleText("Label")};
    
    // Symbol selection in the table: when a row is selected by the user, its index is stored here, 
    // -1 otherwise.
    int selectedRow = -1;
    
    int lastRow = -1;
    
    /**
     * The layer whose feature class supplies the field names and whose features are scanned for
     * distinct values.
     */
    FeatureLayer layer;
    
    /**
     * The unique-value renderer being edited. When the constructor receives a scale-dependent
     * renderer, this holds the renderer that it wraps.
     */
    Renderer renderer;
    
    /**
     * Scale bounds copied from an incoming scale-dependent renderer, used to seed scaleRange.
     */
    private double minimumScale;
    
    private double maximumScale;
    
    /**
    * Set to true if the selected Renderer is a Scale Dependent Renderer. 
    */
    private boolean scaleDependent = false;
    
    /**
     * The scale bounds for the scale-dependent wrapper. doScaleRenderer sets scaleDependent from
     * whether this is non-null, and while it is null getLower and getUpper return -1.
     */
    private BaseRange scaleRange;
    
    private BaseScaleDependentRenderer scaleDependentRenderer;
    
    private Map map;
    
    /**
     * Set by validateInput when it rejects the input, and returned by errorMessage.
     */
    private String errorMessage;
    
    /**
    * Set to true if the user creates a Renderer using a MarkerSymbol.
    */
    private boolean markerMode = false;
    
    /**
    * Set to true if the user creates a Renderer using a LineSymbol.
    */
    private boolean lineMode = false;
    
    /**
    * Set to true if the user creates a Renderer using a FillSymbol.
    */
    private boolean fillMode = false;
    
    /**
    * The AbstractTableModel used to supply information to the JTable that displays the unique values
    * for the Renderer.
    */
    RendererTableModel tableModel;
    
    /**
     * When true, refreshTable would show every colour cell as white. With false, each cell shows
     * the value's own colour and only rows with no colour turn white.
     */
    private static final boolean DISPLAY_LABELS = false;
    
    private static final boolean SHOW_CLASS_LABELS = true;
    
    private static final boolean SHOW_CLASS_NUMBERS = false;
    
    /**
     * The name selected in fieldCombo, or "<None>" when no field is chosen. It stays null until a
     * field event, readField or a loaded renderer sets it.
     */
    private String fieldName;
    
    /**
     * The Field object matching fieldName, looked up in the layer's feature class. It is null
     * while "<None>" is selected.
     */
    private Field field;
    
    /**
     * The style code for the current mode: a marker type, a line style (900 for hash lines) or a
     * fill style. Among fill styles, 0 is a plain colour and 1 is no fill.
     */
    private int styleIndex;
    
    private int symbolCount;
    
    /**
     * The scheme name tracked alongside the combo. It starts as the random scheme, and each
     * select*Symbols method resets it to random before matching the renderer's colours.
     */
    private String colorSchemeName = SampleColorSchemes.getColorSchemeName(SampleColorSchemes.RANDOM);
    
    /**
     * The scheme that supplies colours by row index. While it is null, randomOrSchemeColor
     * produces random colours instead.
     */
    private SampleColorSchemes colorScheme = null;
    
    /**
     * One entry per distinct value, in the same order as the rows of tableModel rather than the
     * sorted view. This shared order lets the create*Renderer methods pair table row i with
     * uniqueValues[i].
     */
    private UniqueValues[] uniqueValues;
    
    /**
     * True while the select*Symbols methods push an existing renderer's settings into the combos.
     * During that time onFieldChanged records the field but does not rescan the layer and
     * overwrite the loaded classes.
     */
    private boolean updating = false;
    
    /**
     * Filled from SampleColorSchemes in buildLayout to populate colorSchemeCombo.
     */
    private String colorSchemeNames[] = new String[0];
    
    /**
    * Control panel that contains a field selector, color scheme selector and style selection for 
    * markers, lines and fills.
    */
    JPanel controlPanel = new JPanel(new FlowLayout(FlowLayout.LEFT), false);
    
    /**
    * Panel containing the table of values.
    */
    JPanel listPanel = new JPanel();
    
    JPanel schemePanel = new JPanel();
    
    JLabel fieldLabel = new JLabel(Resource.getBundleText("Field_for_values"));
    
    JLabel colorSchemeLabel = new JLabel(Resource.getBundleText("Color_Scheme"));
    
    JLabel styleLabel = new JLabel(Resource.getBundleText("Style"));
    
    JLabel sizeLabel = new JLabel(Resource.getBundleText("Size"));
    
    /**
     * Its item list depends on the mode and holds fill, line or marker style names.
     */
    JComboBox styleCombo;
    
    JComboBox fieldCombo;
    
    JComboBox colorSchemeCombo;
    
    /**
     * Symbol size or line width. Lines and fills use a range of 1 to 15 starting at 1; markers use
     * 1 to 72 starting at 8. Any negative reading is flipped positive before use.
     */
    Spinner sizeSpinner;
    
    /**
    * A checkbox item used to toggle the removal of outlines from Renderer symbols.
    */
    JCheckBox removeOutlineCheck = new JCheckBox();
    
    /**
    * The table control used to display symbols and attribute value labels for the unique values and 
    * allow the user to modify the corresponding symbols and labels.
    */
    JTable table; // the displayed table
    
    FlowLayout defaultLayout = new FlowLayout();
    
    /**
     * Left-aligned with a 1-pixel horizontal gap; buildLayout applies it to schemePanel.
     */
    FlowLayout schemeLayout = new FlowLayout();
    
    /**
    * Convenience variable to store a Class object for the java.awt.Color class.
    */
    static Class colorClass;
    
    // construction
    
    public UniqueValuesRendererUI() {
    }
    
    /**
    * Creates a new instance of UniqueValuesRendererUI that renders unique values using the type of 
    * symbols specified by the integer constant containd in the <CODE>mode</CODE> argument. The possible
    * values of the integer constant are: 0 for markers, 1 for lines, 2 for fills. The layer is used as 
    * the input Layer for generating the rendering and map is the map in which the rendered Layer will be
    * displayed.
    * @param map The object that encapsulates the Map in which the rendered Layer will be displayed.
    * @param mode Either 0 (marker), 1 (line) or 2 (fill), depending on the user selection of the 
    * symbol type
    * @param layer The Layer from which the data used to render values will be read.
    * @param renderer The default Renderer to use.
    */
    public UniqueValuesRendererUI(Map map, int mode, FeatureLayer layer, Renderer renderer) {
        this.layer = layer;
        this.map = map;
        
        // A scale-dependent renderer is unwrapped so the controls edit the renderer inside it. Its
        // bounds are kept in scaleRange so getRenderer can wrap the new renderer with the same
        // range.
        if ( renderer instanceof com.esri.mo2.map.draw.ScaleDependentRenderer ) {
            scaleDependent = true;
            scaleDependentRenderer = (BaseScaleDependentRenderer) renderer;
            this.renderer = scaleDependentRenderer.getRenderer();
            minimumScale = scaleDependentRenderer.getMinimumScale();
            maximumScale = scaleDependentRenderer.getMaximumScale();
            scaleRange = new BaseRange(new Double(minimumScale), new Double(maximumScale));
        } else
            this.renderer = renderer;
        
        // Exactly one mode flag becomes true for 0, 1 or 2. Any other value leaves all three
        // false: buildLayout then shows marker styles, initSelection loads nothing and
        // constructValueMapRenderer returns null.
        markerMode = (mode == 0);
        lineMode = (mode == 1);
        fillMode = (mode == 2);
        try {
            buildLayout();
            // Only an existing unique-value renderer is copied into the controls. Any other
            // renderer leaves the defaults in place and the table empty.
            if ( this.renderer instanceof BaseUniqueValueRenderer ) 
                initSelection();
        } catch(Exception e) {
            // Layout or loading failures are logged instead of thrown, so the panel can end up
            // only partly built.
            MessageCentre.get().log(this,e);
        }
    }
    
    private void buildLayout() throws Exception {
        
        setLayout( new BorderLayout(0,5));
        controlPanel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        
        // Shape fields are left out of the list, and "<None>" is put first and selected. The
        // action listener is attached only after that selection, so this initial choice does not
        // call onFieldChanged or scan the layer.
        fieldCombo = new ScrollComboBox(com.esri.mo2.ui.cmn.Util.getNonShapeFieldNames(layer.getFeatureClass()));
        fieldCombo.insertItemAt("<None>", 0);
        fieldCombo.setSelectedIndex(0);
        fieldCombo.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent evt ) {
                onFieldChanged(evt);
                Util.setToolTipForCmbFields(fieldCombo);
            }
        });
        
        listPanel.setLayout(new BoxLayout(listPanel,BoxLayout.Y_AXIS));
        
        table = new JTable();
        
        // The model holds the rows in unsorted order, and the table displays them through the
        // sorter. After a header click, view row numbers can therefore differ from model row
        // numbers.
        tableModel = new RendererTableModel( emptyTableData, columnNames);
        
        // Create a TableSorter, which is an AbstractTableModel decorator, to sort the values in the table 
        // when its column headers are clicked.
        TableSorter sorter = new TableSorter(tableModel);
        table.setModel(sorter);
        
        // Install the mouse handler on the table header component.
        sorter.addMouseListenerToHeaderInTable(table);
        
        table.setShowGrid(true);
        // Enabling cell selection and then disallowing column selection leaves only row selection,
        // and the next line limits it to one row.
        table.setCellSelectionEnabled(true);
        table.setColumnSelectionAllowed(false);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        
        JScrollPane scr = new JScrollPane(table);
        
        // Get selected row from table
        table.getSelectionModel().addListSelectionListener( new ListSelectionListener() {
            // selectedRow records the lowest selected index in the table's view, or -1 once the
            // selection is cleared.
            public void valueChanged(ListSelectionEvent e) {
                ListSelectionModel lsm = (ListSelectionModel)e.getSource();
                if ( lsm.isSelectionEmpty() ) {
                    table.clearSelection();
                    selectedRow = -1;
                    return;
                }
                selectedRow=lsm.getMinSelectionIndex();
            }
        });
        
        // Colour cells get a swatch renderer and a button editor that opens a colour dialog. Both
        // are registered against the Color class.
        setColorRenderer(table);
        setColorEditor(table);
        
        // Set up the combos.
        
        colorSchemeNames = SampleColorSchemes.getColorSchemeNames();
        colorSchemeCombo = new JComboBox(colorSchemeNames);
        colorSchemeCombo.addItemListener( new ItemListener() {
            public void itemStateChanged(ItemEvent evt ) {
                onColorSchemeChanged(evt);
            }
        });
        Util.setSelectedComboItem(colorSchemeCombo, colorSchemeName );
        
        schemePanel.setLayout(schemeLayout);
        schemeLayout.setAlignment(FlowLayout.LEFT);
        schemeLayout.setHgap(1);
        // The style names and size range depend on the mode: markers get 1 to 72 with a default of
        // 8, while lines and fills get 1 to 15 with a default of 1.
        if ( fillMode ) {
            styleCombo = new JComboBox(Util.getFillStyleNames());
            sizeSpinner = new Spinner(1,15,1);
        } else if ( lineMode ) {
            styleCombo = new JComboBox(Util.getLineStyleNames());
            sizeSpinner = new Spinner(1,15,1);
        } else {
            styleCombo = new JComboBox(Util.getMarkerStyleNames() );
            sizeSpinner = new Spinner(1,72,8);
        }
        
        styleCombo.addItemListener( new ItemListener() {
            public void itemStateChanged(ItemEvent evt ) {
                onStyleChanged(evt);
            }
        });
        
        removeOutlineCheck.setText(Resource.getBundleText("Remove_Outline"));
        
        // Grid column 0 holds the labels, and column 1 holds the controls, which span three cells
        // and take the extra width. Row 3 holds the size spinner, or for fills the remove-outline
        // check instead.
        gbc.insets = new Insets(1,3,1,3);
        gbc.gridy=0;
        gbc.gridwidth=1;
        gbc.fill=GridBagConstraints.NONE;
        gbc.anchor=GridBagConstraints.WEST;
        controlPanel.add(fieldLabel, gbc);
        gbc.gridy=1;
        controlPanel.add(colorSchemeLabel, gbc);
        gbc.gridy=2;
        controlPanel.add(styleLabel, gbc);
        
        gbc.gridx=1;
        gbc.gridy=0;
        gbc.gridwidth=3;
        gbc.weightx=1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        controlPanel.add(fieldCombo, gbc);
        gbc.gridy=1;
        controlPanel.add(colorSchemeCombo,gbc);
        gbc.gridy=2;
        controlPanel.add(styleCombo,gbc);
        gbc.weightx=0;
        
        if ( ! fillMode ) {
            gbc.gridx=0;
            gbc.gridy=3;
            gbc.fill=GridBagConstraints.NONE;
            gbc.anchor=GridBagConstraints.WEST;
            controlPanel.add(sizeLabel,gbc);
            gbc.gridx=1;
            controlPanel.add(sizeSpinner,gbc);
        } else {
            gbc.gridx=1;
            gbc.gridy=3;
            controlPanel.add(removeOutlineCheck,gbc);
        }
        listPanel.add(scr);
        
        add(controlPanel, BorderLayout.NORTH);
        add(listPanel, BorderLayout.CENTER); // This is the Scroll Pane
        
    }
    
    /**
     * Calls the loader for the current mode. Each loader reads legend class 0, so the renderer
     * must have at least one class.
     */
    private void initSelection() {
        if ( fillMode ) {
            selectFillSymbols();
            return;
        }
        if ( lineMode ) {
            selectLineSymbols();
            return;
        }
        if ( markerMode ) {
            selectMarkerSymbols();
        }
    }
    
    private void selectFillSymbols() {
        
        // updating is raised so the field-combo change below records the field without rescanning
        // the layer. It is cleared only after loadClasses has run.
        updating = true;
        boolean sameAsOutline = false;
        BaseUniqueValueRenderer cr = (BaseUniqueValueRenderer)renderer;
        // Only the first legend class is inspected, and its symbol stands for the style, colour
        // and outline choice of the whole renderer.
        LegendClass range = cr.getLegendClass(0);
        Color color = Color.blue;
        
        SimplePolygonSymbol sym;
        
        // A null paint means fill style 1 with no colour, a plain Color means style 0, and a
        // pattern paint supplies both its colour and its style code. The outline check is ticked
        // when the outline colour equals the fill colour.
        if ( range.getSymbol() instanceof SimplePolygonSymbol ) {
            sym = (SimplePolygonSymbol) range.getSymbol();
            if ( sym.getPaint() == null ) {
                color = null;
                styleIndex = 1;
                sameAsOutline = false;
            }
            if ( sym.getPaint() instanceof Color ) {
                color = (Color) sym.getPaint();
                styleIndex = 0;
                sameAsOutline = color.equals(sym.getLineColor());
            }
            if ( sym.getPaint() instanceof AoPatternPaint ) {
                color = ((AoPatternPaint) sym.getPaint()).getColor();
                styleIndex = ((AoPatternPaint) sym.getPaint()).getStyle();
                sameAsOutline = color.equals(sym.getLineColor());
            }
        }
        removeOutlineCheck.setSelected(sameAsOutline);
        
        fieldName = cr.getField().getName();
        Util.setSelectedComboItem(fieldCombo, fieldName );
        colorSchemeName = SampleColorSchemes.getColorSchemeName(SampleColorSchemes.RANDOM);
        
        // A scheme is recognised only by comparing this colour with the first colour of three
        // sample schemes. Any other colour leaves the scheme combo unchanged.
        if ( color != null ) {
            SampleColorSchemes sc0 = new SampleColorSchemes(SampleColorSchemes.BOUNTIFUL_HARVEST);
            SampleColorSchemes sc1 = new SampleColorSchemes(SampleColorSchemes.PASTELS);
            SampleColorSchemes sc2 = new SampleColorSchemes(SampleColorSchemes.MINERALS);
            if ( color.equals( sc0.getColorAt(0))) {
                Util.setSelectedComboItem(colorSchemeCombo,SampleColorSchemes.getColorSchemeName(SampleColorSchemes.BOUNTIFUL_HARVEST));
            } else if ( color.equals( sc1.getColorAt(0)) ) {
                Util.setSelectedComboItem(colorSchemeCombo,SampleColorSchemes.getColorSchemeName(SampleColorSchemes.PASTELS));
            } else if ( color.equals( sc2.getColorAt(0)) ) {
                Util.setSelectedComboItem(colorSchemeCombo,SampleColorSchemes.getColorSchemeName(SampleColorSchemes.MINERALS));
            }
        }
        // loadClasses runs after the combos are set, so the table ends up with the renderer's own
        // class colours. These replace any colours assigned while the combos were being updated.
        Util.setSelectedComboItem(styleCombo, Util.fillStyleToName(styleIndex) );
        
        // load the legend classes.
        loadClasses(cr);
        
        updating = false;
        
    }
    
    private void selectLineSymbols() {
        
        updating = true;
        BaseUniqueValueRenderer cr = (BaseUniqueValueRenderer)renderer;
        HashLineSymbol hashLineSymbol = null;
        SimpleLineSymbol simpleLineSymbol = null;
        boolean isHashLine = false;
        LegendClass range = cr.getLegendClass(0);
        Color color = Color.blue;
        
        fieldName = cr.getField().getName();
        Util.setSelectedComboItem(fieldCombo, fieldName );
        
        // A hash line takes its colour from the symbol colour. Any other class-0 symbol must be a
        // SimpleLineSymbol, which supplies the line colour.
        if ( range.getSymbol() instanceof HashLineSymbol ) {
            hashLineSymbol = (HashLineSymbol) range.getSymbol();
            isHashLine = true;
            color = hashLineSymbol.getSymbolColor();
            
        } else {
            simpleLineSymbol = (SimpleLineSymbol) range.getSymbol();
            color = simpleLineSymbol.getLineColor();
        }
        colorSchemeName = SampleColorSchemes.getColorSchemeName(SampleColorSchemes.RANDOM);
        if ( color != null ) {
            SampleColorSchemes sc0 = new SampleColorSchemes(SampleColorSchemes.BOUNTIFUL_HARVEST);
            SampleColorSchemes sc1 = new SampleColorSchemes(SampleColorSchemes.PASTELS);
            SampleColorSchemes sc2 = new SampleColorSchemes(SampleColorSchemes.MINERALS);
            if ( color.equals( sc0.getColorAt(0))) {
                Util.setSelectedComboItem(colorSchemeCombo,SampleColorSchemes.getColorSchemeName(SampleColorSchemes.BOUNTIFUL_HARVEST));
            } else if ( color.equals( sc1.getColorAt(0)) ) {
                Util.setSelectedComboItem(colorSchemeCombo,SampleColorSchemes.getColorSchemeName(SampleColorSchemes.PASTELS));
            } else if ( color.equals( sc2.getColorAt(0)) ) {
                Util.setSelectedComboItem(colorSchemeCombo,SampleColorSchemes.getColorSchemeName(SampleColorSchemes.MINERALS));
            }
        }
        // When no scheme has been set yet, it is looked up by the current colorSchemeName, and
        // later colour assignments use it.
        if ( colorScheme == null ) colorScheme = SampleColorSchemes.getColorScheme(colorSchemeName);
        // Hash lines use the fixed style code 900 and take their size from the line thickness. The
        // method returns early because a hash line has no stroke to read.
        if ( isHashLine ) {
            sizeSpinner.setValue(hashLineSymbol.getLineThickness());
            // 900 is the hash line style
            styleIndex = 900;
            Util.setSelectedComboItem(styleCombo, Util.lineStyleToName(styleIndex) );
            loadClasses(cr);
            updating = false;
            return;
        }
        // For a simple line, the style and width come from an AoLineStroke. Any other stroke type
        // leaves the style and size controls unchanged.
        if ( simpleLineSymbol.getStroke() instanceof AoLineStroke) {
            AoLineStroke stroke = (AoLineStroke) simpleLineSymbol.getStroke();
            sizeSpinner.setValue((int)stroke.getLineWidth());
            styleIndex = stroke.getLineStyle();
            Util.setSelectedComboItem(styleCombo, Util.lineStyleToName(styleIndex) );
        }
        loadClasses(cr);
        updating = false;
        
    }
    
    private void selectMarkerSymbols() {
        
        updating = true;
        BaseUniqueValueRenderer cr = (BaseUniqueValueRenderer)renderer;
        Symbol aoSymbol = cr.getLegendClass(0).getSymbol();
        Color color = null;
        // A simple marker supplies its colour, type and width. A TrueType marker supplies only its
        // colour, leaving styleIndex and the size spinner at their current values.
        if ( aoSymbol instanceof SimpleMarkerSymbol ) {
            SimpleMarkerSymbol symbol = (SimpleMarkerSymbol) aoSymbol;
            color = symbol.getSymbolColor();
            styleIndex = symbol.getType();
            Util.setSelectedComboItem(styleCombo, Util.markerStyleToName(styleIndex) );
            sizeSpinner.setValue((int) symbol.getWidth());
        } else if ( aoSymbol instanceof TrueTypeMarkerSymbol ) {
            color = ((TrueTypeMarkerSymbol) aoSymbol).getColor();
        }
        Util.setSelectedComboItem(styleCombo, Util.markerStyleToName(styleIndex) );
        colorSchemeName = SampleColorSchemes.getColorSchemeName(SampleColorSchemes.RANDOM);
        if ( color != null ) {
            SampleColorSchemes sc0 = new SampleColorSchemes(SampleColorSchemes.BOUNTIFUL_HARVEST);
            SampleColorSchemes sc1 = new SampleColorSchemes(SampleColorSchemes.PASTELS);
            SampleColorSchemes sc2 = new SampleColorSchemes(SampleColorSchemes.MINERALS);
            if ( color.equals( sc0.getColorAt(0))) {
                Util.setSelectedComboItem(colorSchemeCombo,SampleColorSchemes.getColorSchemeName(SampleColorSchemes.BOUNTIFUL_HARVEST));
            } else if ( color.equals( sc1.getColorAt(0)) ) {
                Util.setSelectedComboItem(colorSchemeCombo,SampleColorSchemes.getColorSchemeName(SampleColorSchemes.PASTELS));
            } else if ( color.equals( sc2.getColorAt(0)) ) {
                Util.setSelectedComboItem(colorSchemeCombo,SampleColorSchemes.getColorSchemeName(SampleColorSchemes.MINERALS));
            }
        }
        if ( colorScheme == null ) colorScheme = SampleColorSchemes.getColorScheme(colorSchemeName);
        
        // The field combo is set while updating is still true, so the layer is not scanned here.
        fieldName = cr.getField().getName();
        Util.setSelectedComboItem(fieldCombo, fieldName );
        
        loadClasses(cr);
        updating = false;
        
    }
    
    /**
     * Rebuilds uniqueValues from the renderer's legend classes, one entry per class in class
     * order, keeping each class's value and label, then refreshes the table.
     */
    private void loadClasses(BaseUniqueValueRenderer vmr) {
        int classCount = vmr.getLegendClassCount();
        uniqueValues = new UniqueValues[classCount];
        for(int i = 0; i < classCount;i++ ) {
            LegendClass range = vmr.getLegendClass(i);
            
            Color color = null;
            // The code passed to Util.getSymbolColor is 0 for fill, 1 for line and 2 for marker.
            // When no mode flag is set, a scheme or random colour is used instead.
            if ( fillMode ) {
                color = Util.getSymbolColor(0,range.getSymbol());
            } else if ( lineMode ) {
                color = Util.getSymbolColor(1,range.getSymbol());
            } else if ( markerMode ) {
                color = Util.getSymbolColor(2,range.getSymbol());
            } else
                color = randomOrSchemeColor(i);
            
            uniqueValues[i] = new UniqueValues(color,range.getValue(),range.getLabel());
            
        }
        
        refreshTable();
    }
    
    /**
    * Returns the title of this Renderer user interface.
    * @return The title of this Renderer user interface.
    */
    public String getTitle() {
        return title;
    }
    
    /**
    * Get the Renderer object currently configured by the Renderer user interface.
    * @return The Renderer object constructed from parameters set in the UI.
    */
    public Renderer getRenderer() {
        
        // Create a new Renderer constructed with the parameters set in the UI.
        BaseUniqueValueRenderer vmr = constructValueMapRenderer();
        
        // If we are creating a Scale Dependent Renderer, wrap this Renderer in a BaseScaleDependentRenderer.
        if ( scaleDependent ) {
            // vmr is null when "<None>" is selected, and it is wrapped unchanged. The bounds come
            // from getLower and getUpper, which return -1 when no scale range is set.
            com.esri.mo2.map.draw.ScaleDependentRenderer sdr = new BaseScaleDependentRenderer();
            sdr.setRenderer(vmr);
            sdr.setRange(getLower(),getUpper());
            return sdr;
        } else
            return vmr; // return the newly created Renderer
    }
    
    /**
    * Creates the ScaleDependentRenderer UI interface to allow the user to set scale ranges for Scale 
    * Dependent Rendering.
    */
    public void doScaleRenderer(){
        // Creates the scale range dialog seeded with the current range. Afterwards scaleDependent
        // follows whether the dialog holds a range, so a null range makes getRenderer return an
        // unwrapped renderer.
        ScaleDependentRenderer sr = new ScaleDependentRenderer(map,scaleRange);
        sr.setModal(true);
        sr.setLocationRelativeTo(this);
        scaleRange = sr.getRange();
        scaleDependent = ( scaleRange != null );
    }
    
    /**
    * Ensures that the required input parameters are present for constructing a valid Renderer from user 
    * input.
    * @return True if sufficient input is provided upon which to base the constuction of the Renderer, 
    * false otherwise.
    */
    public boolean validateInput() {
        // A null fieldName and "<None>" (matched in any case) both fail with the same
        // field-required message.
        boolean valid = true;
        String msg = Resource.getBundleText("FieldRequired");
        if ( fieldName == null ) {
            valid = false;
            errorMessage = msg;
            return valid;
        }
        if ( fieldName.equalsIgnoreCase("<None>")) {
            valid = false;
            errorMessage = msg;
        }
        return valid;
    }
    
    /**
    * Returns the error message resulting from failure of validateInput to ensure sufficient input is 
    * available for Renderer construction.
    * @return The error message
    */
    public String errorMessage() {
        return errorMessage;
    }
    
    /**
    * Gets the lower scale for the range set by the user for defining the Scale Dependent Renderer.
    * @return The lower scale value of the range
    */
    double getLower() {
        // -1 signals that no range is set. Otherwise the bound is read as a Double, matching the
        // Double values the constructor puts into scaleRange.
        if ( scaleRange == null )
            return -1;
        minimumScale = ((Double) scaleRange.getLower()).doubleValue();
        return minimumScale;
    }
    
    /**
    * Gets the upper scale for the range set by the user for defining the Scale Dependent Renderer.
    */
    double getUpper() {
        // Mirrors getLower for the upper bound, returning -1 when no range is set.
        if ( scaleRange == null )
            return -1;
        minimumScale = ((Double) scaleRange.getUpper()).doubleValue();
        return minimumScale;
    }
    
    void onFieldChanged(ActionEvent evt) {
        fieldName = fieldCombo.getSelectedItem().toString();
        if ( ! fieldName.equals("<None>") ) {
            // The field is looked up by name in the layer's feature class. While updating is true,
            // the field is still recorded but the layer is not scanned.
            int ix = layer.getFeatureClass().getFields().findField(fieldName);
            field = layer.getFeatureClass().getFields().getField(ix);
            if ( ! updating ) {
                // A null field skips the scan. A scan that returns false, such as when the user
                // stops at the value limit, resets the combo to "<None>", which calls this
                // listener again and clears field.
                if ( field == null || loadUniqueValues() ) {
                    // OK
                } else {
                    field = null;
                    fieldName = "<None>";
                    fieldCombo.setSelectedIndex(0);
                }
            }
        } else
            field = null;
    }
    
    void onStyleChanged(ItemEvent evt) {
        // Changing the combo selection fires a deselect event and then a select event, and only
        // the select event carries the new style name.
        if ( evt.getStateChange() == ItemEvent.DESELECTED ) 
            return; // we are only interested in selections
        
        String selected = (String) evt.getItem();
        
        // Marker and line styles are only recorded here; the table colours are not touched.
        if ( markerMode ) {
            styleIndex = Util.markerNameToStyle(selected);
        } else if ( lineMode ) {
            styleIndex = Util.lineNameToStyle(selected);
        } else {
            // For fills, switching to style 1 clears every row colour, so the rows show white, and
            // switching away from style 1 assigns fresh scheme or random colours. For example,
            // going from 0 to 1 clears the colours, then going from 1 to a pattern regenerates
            // them, while a switch between two filled styles keeps the existing colours.
            if ( styleIndex != Util.fillNameToStyle(selected) ) {
                if ( Util.fillNameToStyle(selected) == 1 ) {
                    // no fill: clear the colors
                    if ( uniqueValues != null ) {
                        for(int i = 0; i < uniqueValues.length; i++ )
                            uniqueValues[i].setColor(null);
                    }
                    refreshTable();
                } else if ( styleIndex == 1 ) {
                    // generate some colors..
                    assignColors();
                    refreshTable();
                }
                styleIndex = Util.fillNameToStyle(selected);
            }
        }
    }
    
    private void setColorRenderer(JTable table) {
        // The Color class object is looked up once, cached in colorClass and shared with
        // setColorEditor.
        table.setDefaultRenderer(
        (colorClass == null) ? (colorClass = classForName("java.awt.Color")) : colorClass,new ColorRenderer(true));
    }
    
    private void setColorEditor(JTable table) {
        // The editor shows a flat white button. Clicking it opens a modal ColorDialogAlpha seeded
        // with the editor's current colour.
        final JButton button = new JButton("");
        button.setBackground(Color.white);
        button.setBorderPainted(false);
        button.setMargin(new Insets(0, 0, 0, 0));
        final ColorEditor editor = new ColorEditor(button);
        table.setDefaultEditor( (colorClass == null) ? 
            (colorClass = classForName("java.awt.Color")) : colorClass, editor );
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ColorDialogAlpha cdlg = new ColorDialogAlpha();
                button.setBackground( editor.currentColor );
                cdlg.setColor(editor.currentColor);
                cdlg.setLocationRelativeTo(button);
                cdlg.setModal(true);
                cdlg.show();
                // A null result from the dialog leaves editor.currentColor unchanged.
                if ( cdlg.getColor() != null )
                    editor.currentColor = cdlg.getColor();
            }
        });
    }
    
    /**
    * Constructs a BaseUniqueValueRenderer with the current parameters set by the user.
    * @return The BaseUniqueValueRenderer object constructed from the currently set parameters.
    */
    public BaseUniqueValueRenderer constructValueMapRenderer() {
        // readField rereads the combo, so the renderer uses the field currently shown. "<None>"
        // yields null, as does a constructor mode outside 0 to 2.
        readField();
        if ( fieldName.equalsIgnoreCase("<None>") ) return null;
        if ( markerMode ) return createMarkerRenderer();
        if ( lineMode ) return createLineRenderer();
        if ( fillMode ) return createFillRenderer();
        return null;
    }
    
    void onColorSchemeChanged(ItemEvent evt) {
        if ( evt.getStateChange() == ItemEvent.DESELECTED ) return; // we are only interested
        // in selections
        
        colorSchemeName = (String) evt.getItem();
        // The scheme is stored even when no field is chosen. Colours are reassigned only when a
        // field is set and styleIndex is not 1, which in fill mode means no fill.
        colorScheme = SampleColorSchemes.getColorScheme(colorSchemeName);
        
        if ( field == null || styleIndex == 1 ) return;
        
        assignColors();
        
        refreshTable();
    }
    
    /**
     * Scans every feature in the layer's extent and rebuilds uniqueValues from the distinct
     * non-null values. It returns false if there is no field or layer, or if the user stops at the
     * value limit.
     */
    private boolean loadUniqueValues() {
        
        if ( field == null ) return false;
        if ( layer == null ) return false;
        
        // Distinct values are keyed by their formatted text, so two raw values that format the
        // same way count once. The stored value is the first raw value seen for that text.
        Hashtable uniqueValuesTable = new Hashtable();
        BaseFields fields = new BaseFields();
        // Only the shape field and the chosen field are requested from the search.
        fields.addField(layer.getFeatureClass().getShapeField());
        fields.addField(field);
        
        Cursor aoCur = layer.search(layer.getExtent(),fields);
        int count = 0;
        
        Feature f;
        // The limit comes from the resource bundle and falls back to 3000 when that text does not
        // parse as a number.
        String uvsLimitStr = Resource.getBundleText("Unique_Values_Limit");
        int uvsLimit = 3000;
        try {
            uvsLimit = Integer.parseInt(uvsLimitStr);
        } catch (Exception e) {
        }
        boolean limitOn = true;
        
        if ( aoCur != null ) {
            if ( aoCur.hasMore() ) {
                f = (Feature) aoCur.next();
                // The field index is found once from the first feature and reused for every later
                // feature.
                int ix = f.getFields().findField(fieldName);
                Object val = f.getValue(ix);
                String value = "";
                count += 1;
                if ( val != null ) {
                    // The table is still empty at this point, so a non-null first value is always
                    // added.
                    if ( ! uniqueValuesTable.contains(field.format(val)))
                        uniqueValuesTable.put(field.format(val),val);
                } 
                while( aoCur.hasMore() ) {
                    Feature g = (Feature) aoCur.next();
                    val = g.getValue(ix);
                    // Null values are skipped and get no table row.
                    if ( val != null ) {
                        value = field.format(val);
                        if ( ! uniqueValuesTable.containsKey(value))
                            uniqueValuesTable.put(value,val);
                    }
                    count += 1;
                    // count includes every feature read, null or not, and the question is asked
                    // only once, when count first exceeds the limit. With the default of 3000 it
                    // appears after the 3001st feature; answering yes clears limitOn and the scan
                    // runs to the end.
                    if ( count > uvsLimit && limitOn ) {
                        int reply = JOptionPane.showConfirmDialog( this,
                        Resource.formatMessage1("There_are_more_than_x_records",Resource.getBundleText("Unique_Values_Limit")),
                        Resource.getBundleText("Unique_Values"),
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.WARNING_MESSAGE);
                        // Declining or closing the dialog disposes the cursor and returns false,
                        // leaving uniqueValues and the table as they were.
                        if ( reply == JOptionPane.NO_OPTION || reply == JOptionPane.CLOSED_OPTION ) {
                            // Quit
                            aoCur.dispose();
                            return false;
                        } else {
                            limitOn = false; // no more tests..
                        }
                    }
                }
            }
            aoCur.dispose();
        }
        // Row order follows the Hashtable's iteration order, not the order in which features were
        // read, and colours are assigned by that row index.
        Object[] vals = uniqueValuesTable.values().toArray();
        uniqueValues = new UniqueValues[vals.length];
        
        for(int i = 0; i < vals.length; i++ ) {
            // Each label starts as the formatted value text, which the user can then edit in the
            // table.
            String label = field.format(vals[i]);
            uniqueValues[i] = new UniqueValues(randomOrSchemeColor(i),vals[i],label);
        }
        refreshTable();
        return true;
    }
    
    /**
    * Updates the ListUI table with the current table data. This should be called whenever the values 
    * stored in the tableModel change.
    */
    private void refreshTable() {
        // Nothing happens while uniqueValues is null. Otherwise all table data is replaced from
        // uniqueValues, so label or colour edits made in the table since the last refresh are
        // overwritten.
        if ( uniqueValues != null ) {
            String label;
            Color color;
            Object[][] objs = new Object[uniqueValues.length][2];
            for( int i = 0; i < uniqueValues.length; i++ ) {
                
                label = uniqueValues[i].getLabel();
                // A null label is shown as an empty string, and a null colour (no fill) is shown
                // as white.
                if ( label == null ) label = "";
                if ( uniqueValues[i].getColor() != null ) {
                    color = uniqueValues[i].getColor();
                    if ( DISPLAY_LABELS )
                        color = Color.white;
                } else
                    color = Color.white;
                
                objs[i] = new Object[] { color,  uniqueValues[i].getValue(), label };
            }
            tableModel.setTableData(objs);
            tableModel.fireTableDataChanged();
        }
    }
    
    private void assignColors() {
        // Row i gets colour i of the current scheme, or a random colour when no scheme is set. The
        // new colours reach the table only after refreshTable is called.
        if ( uniqueValues == null ) return;
        for(int i = 0; i < uniqueValues.length; i++ ) {
            uniqueValues[i].setColor( randomOrSchemeColor(i));
        }
    }
    
    private Color randomOrSchemeColor( int i ) {
        // Math.random()*256 lies in [0,256), so each channel casts to a value from 0 to 255 and
        // the modulo leaves it unchanged; for example, 0.5 gives 128.
        if ( colorScheme == null )
            return new Color(
            (int) (Math.random()*256)%256,
            (int) (Math.random()*256)%256,
            (int) (Math.random()*256)%256);
        return colorScheme.getColorAt(i);
    }
    
    void readField() {
        // Performs the same lookup as onFieldChanged but never scans the layer, so the existing
        // table rows are kept.
        fieldName = (String) fieldCombo.getSelectedItem();
        
        if ( ! fieldName.equals("<None>") ) {
            int ix = layer.getFeatureClass().getFields().findField(fieldName);
            field = layer.getFeatureClass().getFields().getField(ix);
        } else
            field = null;
        
    }
    
    private BaseUniqueValueRenderer createMarkerRenderer() {
        
        BaseUniqueValueRenderer vmr = new BaseUniqueValueRenderer();
        vmr.setField(field);
        
        SimpleMarkerSymbol simpleMarkerSymbol;
        // A negative size is flipped positive (for example -5 becomes 5), and every class shares
        // that size and styleIndex; only the colour and label vary per row.
        int size = sizeSpinner.getIntValue();
        if ( size < 0 ) size *= -1;
        
        for( int i = 0; i < uniqueValues.length; i++ ) {
            // Colours and labels are read from tableModel rather than the sorter, so row i lines
            // up with uniqueValues[i] whatever the on-screen sort order.
            Color color = (Color) tableModel.getValueAt(i,0);
            String label = tableModel.getValueAt(i,2).toString();
            simpleMarkerSymbol = new SimpleMarkerSymbol();
            simpleMarkerSymbol.setSymbolColor(color);
            simpleMarkerSymbol.setType(styleIndex);
            simpleMarkerSymbol.setWidth(size);
            vmr.addValue(simpleMarkerSymbol,uniqueValues[i].getValue()).setLabel(label);
        }
        return vmr;
    }
    
    private BaseUniqueValueRenderer createLineRenderer() {
        
        BaseUniqueValueRenderer vmr = new BaseUniqueValueRenderer();
        vmr.setField(field);
        HashLineSymbol hashLineSymbol = new HashLineSymbol();
        SimpleLineSymbol simpleLineSymbol = new SimpleLineSymbol();
        
        int size;
        Color color;
        // 900 is the hash line style
        boolean hashMode = styleIndex == 900;
        
        if ( hashMode ) {
            hashLineSymbol.setSymbolColor(Color.black);
            size = sizeSpinner.getIntValue();
            if ( size < 0 ) size = -size;
            hashLineSymbol.setLineThickness(size);
            hashLineSymbol.setTickThickness(size);
        } else {
            simpleLineSymbol.setLineColor(Color.black);
            size = sizeSpinner.getIntValue();
            if ( size < 0 ) size = -size;
            simpleLineSymbol.setStroke( AoLineStyle.getStroke(styleIndex,size));
        }
        // The black symbol draws features whose value is in no class, such as null.
        vmr.setDefaultSymbol(hashMode ? (Symbol) hashLineSymbol : simpleLineSymbol);
        // Each class gets its own new symbol in the row's table colour, with the shared width and
        // style.
        for( int i = 0; i < uniqueValues.length; i++ ) {
            color = (Color) tableModel.getValueAt(i,0);
            String label = tableModel.getValueAt(i,2).toString();
            if ( hashMode ) {
                hashLineSymbol = new HashLineSymbol();
                hashLineSymbol.setSymbolColor(color);
                size = sizeSpinner.getIntValue();
                if ( size < 0 ) size = -size;
                hashLineSymbol.setLineThickness(size);
                hashLineSymbol.setTickThickness(size);
            } else {
                simpleLineSymbol = new SimpleLineSymbol();
                simpleLineSymbol.setLineColor(color);
                size = sizeSpinner.getIntValue();
                if ( size < 0 ) size = -size;
                simpleLineSymbol.setStroke( AoLineStyle.getStroke(styleIndex,size));
            }
            LegendClass newRange;
            if ( hashMode ) {
                newRange = vmr.addValue( hashLineSymbol, uniqueValues[i].getValue());
            } else {
                newRange = vmr.addValue( simpleLineSymbol,uniqueValues[i].getValue());
            }
            newRange.setLabel(label);
        }
        return vmr;
    }
    
    private BaseUniqueValueRenderer createFillRenderer() {
        
        BaseUniqueValueRenderer vmr = new BaseUniqueValueRenderer();
        vmr.setField(field);
        
        SimplePolygonSymbol smbl;
        smbl = new SimplePolygonSymbol();
        // The default symbol uses the current fill style with grey paint and a black outline.
        smbl.setPaint(AoFillStyle.getPaint(styleIndex,Color.gray));
        smbl.setLineColor(Color.black);
        // Features whose value is in no class, such as null, are drawn with this grey symbol.
        vmr.setDefaultSymbol(smbl);
        
        boolean sameAsOutline;
        
        for( int i = 0; i < uniqueValues.length; i++ ) {
            Color color = (Color) tableModel.getValueAt(i,0);
            String label = tableModel.getValueAt(i,2).toString();
            SimplePolygonSymbol simplePolygonSymbol = new SimplePolygonSymbol();
            simplePolygonSymbol.setPaint(AoFillStyle.getPaint(styleIndex,color));
            // With the outline check clear, the border is black; with it ticked, the border takes
            // the fill colour, so no separate outline shows.
            if ( ! removeOutlineCheck.isSelected() ) {
                simplePolygonSymbol.setLineColor(Color.black);
                sameAsOutline = false;
                if ( sameAsOutline )
                    simplePolygonSymbol.setLineColor(color);
            } else {
                simplePolygonSymbol.setLineColor(color);
            }
            vmr.addValue(simplePolygonSymbol,uniqueValues[i].getValue()).setLabel(label);
        }
        return vmr;
    }
    
    
    
    /**
     * Turns a missing class into NoClassDefFoundError, an unchecked error, so callers need no try
     * block.
     */
    static Class classForName(String name) {
        Class c = null;
        try {
            c = Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
        return c;
    }
    
}
