/*
 * Edits a graduated-symbol (class breaks) renderer for a feature layer whose features are drawn as
 * markers, lines or fills, as chosen by the constructor's type argument. On construction it
 * unwraps a scale-dependent renderer if it is given one. It then builds the controls and copies
 * the field, colors, sizes, style and existing breaks from the renderer into them, with the
 * updating flag set so the listeners stay quiet. Later changes to the field, class count, colors
 * or outline option recompute equal-width breaks from the field's minimum and maximum over the
 * layer's extent and refill the table. getRenderer turns the breaks and the table contents back
 * into a new renderer, wrapped in a scale-dependent renderer when a scale range is in effect.
 */
package com.esri.mo2.ui.ren;

import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.draw.AoLineStroke;
import com.esri.mo2.map.draw.AoLineStyle;
import com.esri.mo2.map.draw.AoPatternPaint;
import com.esri.mo2.map.draw.BaseClassBreaksRenderer;
import com.esri.mo2.map.draw.BaseRange;
import com.esri.mo2.map.draw.BaseScaleDependentRenderer;
import com.esri.mo2.map.draw.HashLineSymbol;
import com.esri.mo2.map.draw.LegendClass;
import com.esri.mo2.map.draw.Range;
import com.esri.mo2.map.draw.Renderer;
import com.esri.mo2.map.draw.SimpleLineSymbol;
import com.esri.mo2.map.draw.SimpleMarkerSymbol;
import com.esri.mo2.map.draw.SimplePolygonSymbol;
import com.esri.mo2.ui.bean.ColorComboBox;
import com.esri.mo2.ui.bean.ColorDialogAlpha;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.bean.ScrollComboBox;
import com.esri.mo2.ui.bean.Spinner;
import com.esri.mo2.ui.bean.SpinnerEvent;
import com.esri.mo2.ui.bean.SpinnerListener;
import com.esri.mo2.ui.sun.TableSorter;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The public methods getTitle, validateInput, errorMessage, getRenderer and doScaleRenderer are
 * what a host uses; every other member wires the controls to the shared state fields below.
 */
public class ClassBreaksRendererUI extends JPanel implements IRenderer
{

    /**
     * Read once from the resource bundle and returned unchanged by every getTitle call.
     */
    private static final String titleText = Resource
            .getBundleText("GraduatedSymbols");

    /**
     * A zero-row array, so the table starts empty until refreshTable supplies rows.
     */
    private static final Object[][] emptyData = new Object[0][];
    /**
     * Three column headers. Column 0 holds Color objects, and createRenderer reads symbol colors
     * from column 0 and labels from column 2 of the model.
     */
    private static final String[] columnNames = {
            Resource.getBundleText("Symbol"),
            Resource.getBundleText("Range"),
            Resource.getBundleText("Label")};
    /**
     * One entry per class holding color, value range and label. It stays null until
     * loadClassBreaks or rebuildClasses replaces the whole array.
     */
    private ClassBreaks[] classBreaks; //none by default
    /**
     * -1 means no style has been picked, and createRenderer then uses style 0 for lines and
     * markers; 900 is the value that selects HashLineSymbol in both loading and creating.
     */
    private int styleType = -1;
    private String errorText;

    JPanel basePanel = new JPanel();
    JPanel colorPanel = new JPanel();
    JPanel sizePanel = new JPanel();
    JPanel boxPanel = new JPanel();

    JLabel fieldLabel = new JLabel(Resource.getBundleText("Field"));
    JLabel sizeStartLabel = new JLabel(Resource.getBundleText("SpaceStart"));
    JLabel sizeEndLabel = new JLabel(Resource.getBundleText("End"));
    JLabel colorStartLabel = new JLabel(Resource.getBundleText("Start"));
    JLabel colorEndLabel = new JLabel(Resource.getBundleText("End"));
    JLabel classesLabel = new JLabel(Resource.getBundleText("Classes"));
    /**
     * Sizes are limited to 1..72 and default to 3 and 7, matching the startThickness and
     * endThickness defaults.
     */
    Spinner sizeStartSpinner = new Spinner(1, 72, 3);
    Spinner sizeEndSpinner = new Spinner(1, 72, 7);

    ColorComboBox startColorBox = new ColorComboBox(Color.white);
    ColorComboBox endColorBox = new ColorComboBox(Color.red);
    /**
     * Number of classes, limited to 1..20 with a default of 5.
     */
    Spinner classCountSpinner = new Spinner(1, 20, 5);
    JComboBox fieldBox, styleBox;
    JTable table;
    JCheckBox removeOutlineBox = new JCheckBox();

    /**
     * Set by the table's selection listener; -1 means no row is selected.
     */
    int selectedRow = -1;
    int selectedIndex = -1;
    FeatureLayer featureLayer;
    Renderer renderer;

    private boolean markerStyle = false;
    private boolean lineStyle = false;
    private boolean fillStyle = false;
    /**
     * True while loadFromRenderer pushes values into the controls. The item and spinner handlers
     * check it and return early, so the breaks read from the renderer are not overwritten by a
     * rebuild.
     */
    private boolean updating = false;
    RendererTableModel tableModel;

    private static final boolean debugFlag = false;

    private static final boolean enabledFlag = true;

    private static final boolean disabledFlag = false;

    private int startThickness = 3;
    private int endThickness = 7;
    private Color startColor = Color.white;
    private Color endColor = Color.red;
    private int classCount;
    private String fieldName;
    /**
     * computeRange overwrites both with the chosen field's real extremes. If no feature has a
     * value, both keep whatever they held before.
     */
    private double minValue = Double.MIN_VALUE;
    private double maxValue = Double.MAX_VALUE;
    private Range[] ranges = new Range[0];
    private FeatureLayer scaleLayer;
    private Field field;
    private boolean outlineEnabled = false;
    /**
     * Turned on when the constructor receives a scale-dependent renderer or when doScaleRenderer
     * gets back a range; getRenderer then wraps its result.
     */
    private boolean scaleDependent = false;
    private double minScale;
    private double maxScale;
    /**
     * Its bounds are Double objects, because getMinValue and getMaxValue cast them to Double
     * before unboxing.
     */
    private BaseRange scaleRange;
    private BaseScaleDependentRenderer scaleRenderer;

    private Map map;

    /**
     * Cached Class object for java.awt.Color. The first of setColorRenderer or setColorEditor
     * fills it, and the other reuses it.
     */
    static Class colorClass;

    public ClassBreaksRendererUI(Map map, int type, FeatureLayer obj,
            Renderer ren)
    {
        this.featureLayer = obj;
        this.map = map;

        // For a scale-dependent renderer, the inner renderer is what gets edited, and its scale
        // limits are kept in scaleRange so getRenderer can wrap the result again. If any call
        // fails, the fields already read are kept.
        try
        {
            //check if the renderer is scale dependent
            if (ren instanceof com.esri.mo2.map.draw.ScaleDependentRenderer)
            {
                scaleDependent = true;
                scaleRenderer = (BaseScaleDependentRenderer) ren;
                this.renderer = scaleRenderer.getRenderer();

                minScale = scaleRenderer.getMinimumScale();
                maxScale = scaleRenderer.getMaximumScale();
                scaleRange = new BaseRange(new Double(minScale), new Double(
                        maxScale));
            }
            else
                this.renderer = ren;
        }
        catch (Exception e)
        {
            // keep whatever was read before the failure
        }

        // Type 0 means marker, 1 line and 2 fill. Any other value leaves all three flags false, so
        // no symbol-specific branch runs anywhere. The flags must be set before buildUI, which
        // reads them.
        markerStyle = (type == 0);
        lineStyle = (type == 1);
        fillStyle = (type == 2);

        // buildUI must come first, because loadFromRenderer writes into fieldBox, styleBox and the
        // spinners that buildUI creates. A failure in either is only logged.
        try
        {
            buildUI();
            loadFromRenderer();
        }
        catch (Exception e)
        {
            MessageCentre.get().log(this, e);
        }
    }

    /**
     * Creates the controls, attaches their listeners and lays them out. Fill style shows the
     * remove-outline checkbox in place of the style box and omits the size panel. The style list
     * depends on which style flag is set.
     */
    private void buildUI() throws Exception
    {
        //1. set layout manager
        setLayout(new BorderLayout());
        boxPanel.setLayout(new BoxLayout(boxPanel, BoxLayout.Y_AXIS));
        //2. add components
        String[] styles = null;
        if (markerStyle)
            styles = Util.getMarkerStyleNames();
        else if (lineStyle)
            styles = Util.getLineStyleNames();
        else if (fillStyle)
            styles = Util.getFillStyleNames();

        //init components
        styleBox = new JComboBox(styles);

        // A style change only records styleType. Style affects the symbols built in
        // createRenderer, not the ranges, so no rebuild is needed.
        styleBox.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                onStyleChanged(e);
            }
        });

        startColorBox.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                onColorChanged(e);
            }
        });

        // Although its handler is named for the outline, the end color box does the same as the
        // start color box: it rebuilds the classes with the new color ramp.
        endColorBox.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                onOutlineColorChanged(e);
            }
        });

        // The class count spinner reports through both an item listener and a spinner listener.
        // Either path ends in rebuildClasses, which returns at once while updating is true.
        classCountSpinner.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                onSizeChanged(e);
            }
        });
        classesLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));

        classCountSpinner.addSpinnerListener(new SpinnerListener()
        {
            public void SpinnerEvent(SpinnerEvent e)
            {
                rebuildClasses();
            }

            public void dataChanged(SpinnerEvent e)
            {
            }
        });
        removeOutlineBox.setText(Resource.getBundleText("RemoveOutline"));

        removeOutlineBox.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                onRemoveOutlineChanged(e);
            }
        });

        //add combo box to the panel
        BaseFields fields = (BaseFields) featureLayer.getFeatureClass()
                .getFields();

        fieldBox = new ScrollComboBox(fields.getNumericFieldNames());

        fieldBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                onFieldAction(e);
            }
        });
        // "<None>" is inserted at index 0 after the list is built, so index 0 always means no
        // field. loadFromRenderer and its error fallback select it by that index.
        fieldBox.insertItemAt("<None>", 0);
        fieldBox.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                selectField(e);
                Util.setToolTipForCmbFields(fieldBox);
            }
        });

        table = new JTable();
        tableModel = new RendererTableModel(emptyData, columnNames);
        // The table shows the model through a TableSorter so header clicks can sort the view.
        // createRenderer reads tableModel directly, so its row indexes follow the classBreaks
        // order whatever the view's sort.
        TableSorter sorter = new TableSorter(tableModel);
        table.setModel(sorter);
        sorter.addMouseListenerToHeaderInTable(table);

        table.setShowGrid(true);
        table.setCellSelectionEnabled(true);
        table.setColumnSelectionAllowed(false);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

        JScrollPane pane = new JScrollPane(table);
        pane.getViewport().add(table, null);

        // With single selection, the minimum selected index is the one selected row. An empty
        // selection resets selectedRow to -1.
        table.getSelectionModel().addListSelectionListener(
                new ListSelectionListener()
                {

                    public void valueChanged(ListSelectionEvent e)
                    {
                        ListSelectionModel rowSM = (ListSelectionModel) e
                                .getSource();
                        if (rowSM.isSelectionEmpty())
                        {
                            table.clearSelection();
                            selectedRow = -1;
                        }
                        else
                        {
                            selectedRow = rowSM.getMinSelectionIndex();
                        }
                    }
                });
        // The renderer and editor are registered for the Color class and apply to cells whose
        // column class the model reports as Color.
        setColorRenderer(table);
        setColorEditor(table);

        //add components to the panel

        JPanel panelToHoldFields = new JPanel(new GridBagLayout());;
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(1, 3, 1, 3);
        //Place Field Label and Combobox
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        panelToHoldFields.add(fieldLabel, gbc);
        gbc.gridx = 1;
        gbc.gridwidth = 5;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panelToHoldFields.add(fieldBox, gbc);

        //Place Classes Label and Spinner
        gbc.gridy = 1;
        gbc.gridx = 0;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        panelToHoldFields.add(classesLabel, gbc);
        gbc.gridx = 1;
        panelToHoldFields.add(classCountSpinner, gbc);

        //add style combo box in any case if it is not fill style

        if (!fillStyle)
        {
            gbc.gridx = 2;
            panelToHoldFields.add(new JLabel(Resource.getBundleText("Style")),
                    gbc); //Style
            gbc.gridx = 3;
            gbc.gridwidth = 3;
            gbc.weightx = 1.0;
            gbc.fill = GridBagConstraints.HORIZONTAL;

            panelToHoldFields.add(styleBox, gbc);
        }
        else
        { //Put remove outline checkbox for only fill style
            gbc.gridx = 2;
            gbc.gridwidth = 3;
            gbc.anchor = GridBagConstraints.WEST;
            panelToHoldFields.add(removeOutlineBox, gbc);
        }
        //Place Symbol(Color) Start-End panel

        colorPanel.setLayout(new GridBagLayout());
        colorPanel.setBorder(new TitledBorder(Resource.getBundleText("Color")));
        GridBagConstraints gbc2 = new GridBagConstraints();
        gbc2.insets = gbc.insets;
        gbc2.gridx = 0;
        gbc2.gridy = 0;
        gbc2.gridwidth = 1;
        gbc2.anchor = GridBagConstraints.WEST;
        colorPanel.add(colorStartLabel, gbc2);
        gbc2.gridy = 1;
        colorPanel.add(colorEndLabel, gbc2);
        gbc2.gridx = 1;
        gbc2.gridy = 0;
        gbc2.gridwidth = 2;
        gbc2.fill = GridBagConstraints.HORIZONTAL;
        colorPanel.add(startColorBox, gbc2);
        gbc2.gridy = 1;
        colorPanel.add(endColorBox, gbc2);

        //Place Size Start-End panel
        sizePanel.setLayout(new GridBagLayout());
        sizePanel.setBorder(new TitledBorder(Resource.getBundleText("Size")));
        GridBagConstraints gbc3 = new GridBagConstraints();
        gbc3.insets = gbc.insets;
        gbc3.gridx = 0;
        gbc3.gridy = 0;
        gbc3.gridwidth = 1;
        gbc3.anchor = GridBagConstraints.WEST;
        sizePanel.add(sizeStartLabel, gbc3);
        gbc3.gridy = 1;
        sizePanel.add(sizeEndLabel, gbc3);
        gbc3.gridx = 1;
        gbc3.gridy = 0;
        gbc3.fill = GridBagConstraints.HORIZONTAL;
        sizePanel.add(sizeStartSpinner, gbc3);
        gbc3.gridy = 1;
        sizePanel.add(sizeEndSpinner, gbc3);

        //Add Color panel for all styles
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.gridwidth = 4;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panelToHoldFields.add(colorPanel, gbc);

        //Add size panel for all styles except fill style
        if (!fillStyle)
        {
            gbc.gridx = 4; //placed next to color panel
            gbc.gridwidth = 2;
            panelToHoldFields.add(sizePanel, gbc);
        }

        add(panelToHoldFields, BorderLayout.NORTH);
        add(pane, BorderLayout.CENTER);
    }

    /**
     * Ignores deselect events and any change made while loading. fieldName is stored before the
     * "<None>" check, so validateInput later sees the choice. "<None>" clears field without
     * rebuilding; any other name is looked up in the layer's fields and the classes are rebuilt.
     */
    void selectField(ItemEvent e)
    {
        if (e.getStateChange() == ItemEvent.DESELECTED)
            return;
        if (updating)
            return;
        fieldName = (String) e.getItem();

        if (fieldName.equals("<None>"))
        {
            field = null;
            return;
        }
        else
        {
            int fieldIndex = featureLayer.getFeatureClass().getFields()
                    .findField(fieldName);
            field = featureLayer.getFeatureClass().getFields().getField(
                    fieldIndex);
        }

        rebuildClasses();
    }

    /**
     *   Sets up a special cell renderer for displaying Color objects in the
     *   given table.
     */
    private void setColorRenderer(JTable t)
    {
        // The Color class is loaded lazily on first use and cached in colorClass.
        t.setDefaultRenderer(colorClass == null ? (colorClass = loadClass("java.awt.Color"))
                : colorClass, new ColorRenderer(true));
    }

    /**
     *   Sets up a special cell editor for editing Color objects in the given
     *   table. This colour editor will bring up a ColorDialogAlpha whenever this
     *   cell is activated by the user.
     */
    private void setColorEditor(JTable t)
    {
        final JButton button = new JButton("")
        {
            public void setText(String s)
            {
            } // ignore text so the button only shows its color
        };
        button.setBackground(Color.white);
        button.setBorderPainted(false);
        button.setMargin(new Insets(0, 0, 0, 0));
        // Clicking the cell's button opens a modal ColorDialogAlpha seeded with the editor's
        // current color. A chosen color replaces currentColor; a null result, as from cancelling,
        // keeps the old one.
        final ColorEditor editor = new ColorEditor(button);
        // Set up the editor for the color cells.
        t.setDefaultEditor(colorClass == null ? (colorClass = loadClass("java.awt.Color"))
                : colorClass, editor);
        // Set up the component that is actually displayed as the cell.
        button.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                button.setBackground(editor.currentColor);
                ColorDialogAlpha dialog = new ColorDialogAlpha();
                dialog.setColor(editor.currentColor);
                dialog.setLocationRelativeTo(button);
                dialog.setModal(true);
                dialog.show();
                if (dialog.getColor() != null)
                    editor.currentColor = dialog.getColor();
            }
        });
    }

    /**
     * Copies the existing renderer's settings into the panel while updating mutes the handlers. It
     * reads the start settings from the first legend class and the end settings from the last
     * legend class. Any exception, such as a renderer that is not a BaseClassBreaksRenderer, or a
     * null renderer failing at getField, lands in the catch block, which applies default settings
     * instead.
     */
    private void loadFromRenderer()
    {
        Color endColor = Color.white;
        updating = true;
        // Keeps the renderer's class count so the spinner can be set to it after the field and
        // style controls have been changed.
        int tempCount = classCount;
        try
        {
            BaseClassBreaksRenderer tempRenderer = (BaseClassBreaksRenderer) renderer;
            field = tempRenderer.getField();
            classCount = tempRenderer.getLegendClassCount();
            tempCount = classCount;
            if (field != null)
                fieldName = field.format(field.getName());
            //Set the field
            if (fieldName != null)
            {
                // Selecting the item fires selectField, which returns early because updating is
                // true, so the loaded breaks survive.
                Util.setSelectedComboItem(fieldBox, fieldName);
            }
            else
            {
                fieldBox.setSelectedIndex(0);
            }

            if (fillStyle)
            {
                // The start and end colors come from the first and last polygon classes, or blue
                // when those are not polygon symbols.
                startColor = getClassColor(tempRenderer, 0);
                endColor = startColor;
                this.endColor = getClassColor(tempRenderer, classCount - 1);
            }
            else if (lineStyle)
            {
                // A HashLineSymbol in the first class means the last class is cast as one too, and
                // styleType is set to 900 so createRenderer builds hash lines again.
                if (tempRenderer.getLegendClass(0).getSymbol() instanceof HashLineSymbol)
                {
                    HashLineSymbol tempSymbol = (HashLineSymbol) (tempRenderer
                            .getLegendClass(0).getSymbol());
                    startColor = tempSymbol.getSymbolColor();
                    endColor = startColor;
                    startThickness = tempSymbol.getLineThickness();
                    tempSymbol = (HashLineSymbol) (tempRenderer.getLegendClass(
                            classCount - 1).getSymbol());
                    this.endColor = tempSymbol.getSymbolColor();
                    endThickness = tempSymbol.getLineThickness();
                    styleType = 900;
                    Util.setSelectedComboItem(styleBox, Util
                            .lineStyleToName(styleType));
                }
                else
                {
                    SimpleLineSymbol tempSymbol = (SimpleLineSymbol) (tempRenderer
                            .getLegendClass(0).getSymbol());
                    startColor = tempSymbol.getLineColor();
                    endColor = startColor;
                    // The width is read only from an AoLineStroke; otherwise the previous
                    // thickness stays. The line style comes from the last class's stroke.
                    if ((tempSymbol.getStroke()) instanceof AoLineStroke)
                        startThickness = (int) ((AoLineStroke) tempSymbol
                                .getStroke()).getLineWidth();
                    tempSymbol = (SimpleLineSymbol) tempRenderer.getLegendClass(
                            classCount - 1).getSymbol();
                    this.endColor = tempSymbol.getLineColor();
                    if ((tempSymbol.getStroke()) instanceof AoLineStroke)
                    {
                        AoLineStroke stroke = ((AoLineStroke) tempSymbol
                                .getStroke());
                        endThickness = (int) stroke.getLineWidth();
                        this.styleType = stroke.getLineStyle();
                        Util.setSelectedComboItem(styleBox, Util
                                .lineStyleToName(this.styleType));
                    }
                    sizeStartSpinner.setValue(startThickness);
                    sizeEndSpinner.setValue(endThickness);
                    invalidate();
                }
            }
            else if (markerStyle)
            {
                // The marker type and width come from the first class; the end width comes from
                // the last class.
                SimpleMarkerSymbol tempSymbol = (SimpleMarkerSymbol) tempRenderer
                        .getLegendClass(0).getSymbol();
                startColor = tempSymbol.getSymbolColor();
                endColor = startColor;
                this.endColor = ((SimpleMarkerSymbol) tempRenderer
                        .getLegendClass(classCount - 1).getSymbol())
                        .getSymbolColor();

                startThickness = (int) tempSymbol.getWidth();
                endThickness = (int) ((SimpleMarkerSymbol) tempRenderer
                        .getLegendClass(classCount - 1).getSymbol()).getWidth();
                styleType = tempSymbol.getType();
                Util.setSelectedComboItem(styleBox, Util
                        .markerStyleToName(this.styleType));
                sizeStartSpinner.setValue(startThickness);
                sizeEndSpinner.setValue(endThickness);
                invalidate();
                tempSymbol = null;
            }

            // Only the first class is checked, so the outline option reflects that class alone.
            outlineEnabled = hasOutline(tempRenderer, 0);
            classCountSpinner.setValue(tempCount);
            // Pushes the fields just read into the color boxes, spinners and checkbox.
            updateControls();

            // load up the table for class breaks
            loadClassBreaks(tempRenderer);

            startColorBox.setColor(endColor);
            updating = false;
            validate();
            repaint();
        }
        catch (Exception e)
        {
            // Defaults after a failed load: no field, yellow to red, sizes 3 to 7, five classes
            // and no outline.
            updating = false;
            fieldBox.setSelectedIndex(0);
            startColor = Color.yellow;
            this.endColor = Color.red;
            startThickness = 3;
            endThickness = 7;
            classCount = 5;
            outlineEnabled = false;
            updateControls();
            updating = false;
        }
    } //end loadFromRenderer()

    /**
     * Builds one ClassBreaks per legend class from the stored color, range and label, then
     * refreshes the table. The value of each legend class is cast to BaseRange.
     */
    private void loadClassBreaks(BaseClassBreaksRenderer obj)
    {

        int classes = obj.getLegendClassCount();
        classBreaks = new ClassBreaks[classes];

        for (int i = 0; i < classes; i++)
        {

            LegendClass tempLegendClass = obj.getLegendClass(i);
            Color color;

            if (fillStyle)
            {
                // Util.getSymbolColor is passed 0 for fill, 1 for line and 2 for marker.
                // getClassColor is used only when no style flag is set.
                color = Util.getSymbolColor(0, tempLegendClass
                        .getSymbol());
            }
            else if (lineStyle)
            {
                color = Util.getSymbolColor(1, tempLegendClass
                        .getSymbol());
            }
            else if (markerStyle)
            {
                color = Util.getSymbolColor(2, tempLegendClass
                        .getSymbol());
            }
            else
            {
                color = getClassColor(obj, i);
            }

            ClassBreaks breaks = new ClassBreaks(color, (BaseRange) tempLegendClass
                    .getValue(), tempLegendClass.getLabel());
            classBreaks[i] = breaks;
        }//end for

        refreshTable();
    }

    /**
     * Copies state fields into the controls. The style box is left to the callers that set it.
     */
    private void updateControls()
    {
        removeOutlineBox.setSelected(outlineEnabled);
        endColorBox.setColor(endColor);
        startColorBox.setColor(startColor);
        sizeStartSpinner.setValue(startThickness);
        sizeEndSpinner.setValue(endThickness);
        classCountSpinner.setValue(classCount);
    }

    /**
     * Returns the fill color of a polygon class: the Color itself, or the color of an
     * AoPatternPaint. It returns blue for any other symbol or paint, for example a marker symbol.
     */
    private Color getClassColor(BaseClassBreaksRenderer renderer, int i)
    {
        Color retColor = Color.blue;
        LegendClass tempLegendClass = renderer.getLegendClass(i);
        if (tempLegendClass.getSymbol() instanceof SimplePolygonSymbol)
        {
            SimplePolygonSymbol symbol = (SimplePolygonSymbol) tempLegendClass
                    .getSymbol();

            if (symbol.getPaint() instanceof Color)
            {
                retColor = (Color) symbol.getPaint();
            }
            else if (symbol.getPaint() instanceof AoPatternPaint)
            {
                retColor = ((AoPatternPaint) (symbol.getPaint())).getColor();
            }
        }
        return retColor;
    }

    /**
     * True when a polygon class's line color equals its fill color; an AoPatternPaint is compared
     * by its color. Any other symbol gives false. A paint cannot be both types, so at most one
     * comparison applies.
     */
    private boolean hasOutline(BaseClassBreaksRenderer renderer, int i)
    {
        boolean retVal = false;
        LegendClass tempLegendClass = renderer.getLegendClass(i);
        if (tempLegendClass.getSymbol() instanceof SimplePolygonSymbol)
        {
            SimplePolygonSymbol symbol = (SimplePolygonSymbol) tempLegendClass
                    .getSymbol();
            if (symbol.getPaint() instanceof Color)
            {
                retVal = (((Color) symbol.getPaint()).equals(symbol
                        .getLineColor()));
            }
            if (symbol.getPaint() instanceof AoPatternPaint)
            {
                retVal = (((AoPatternPaint) (symbol.getPaint())).getColor().equals(symbol
                        .getLineColor()));
            }
        }
        return retVal;
    }

    public String getTitle()
    {
        return titleText;
    }

    /**
     * Builds a new renderer on every call from the current controls and table. When scaleDependent
     * is set, it is wrapped using getMinValue and getMaxValue, which give -1 when there is no
     * scale range.
     */
    public Renderer getRenderer()
    {
        BaseClassBreaksRenderer ren = createRenderer();
        if (scaleDependent)
        {
            com.esri.mo2.map.draw.ScaleDependentRenderer r = new BaseScaleDependentRenderer();
            r.setRenderer(ren);
            r.setRange(getMinValue(), getMaxValue());
            return r;
        }
        return ren;
    }

    /**
     * Opens the scale range dialog seeded with the current range and reads its range back. A null
     * result turns scale dependence off.
     */
    public void doScaleRenderer()
    {
        ScaleDependentRenderer rendererUI = new ScaleDependentRenderer(map,
                this.scaleRange);
        rendererUI.setModal(true);
        rendererUI.setLocationRelativeTo(this);
        scaleRange = rendererUI.getRange();
        scaleDependent = (scaleRange != null);
    }

    /**
     * Checks the input to the JPanel and ensures that the settings for the user
     * interface are valid and will not return a renderer that has any problems.
     * If the input is valid this method will return <CODE>true</CODE> and the
     * user can get a Renderer object from the <CODE>getRenderer()</CODE>
     * method.  If the input is invalid this method will return
     * <CODE>false</CODE> and the Dialog will remain open to allow the users
     * to correct the problem.
     *
     * @return a value type of boolean
     */
    public boolean validateInput()
    {
        // Fails only when no field name has been chosen or it is "<None>", ignoring case. The
        // class count and ranges are not checked.
        String noFieldStr = Resource.getBundleText("FieldRequired");
        boolean isOK = true;
        if (fieldName == null)
        {
            isOK = false;
            errorText = noFieldStr;
        }
        else
            if (fieldName.equalsIgnoreCase("<None>"))
            {
                isOK = false;
                errorText = noFieldStr;
            }

        return isOK;
    }

    /**
     * After a call to <CODE>validateInput()</CODE>, this method will return a
     * String that describes the problem with the information in the user
     * interface if validateInput() returned <CODE>false</CODE>. This can be
     * presented to the end user in a dialog.
     *
     * @return a value of type 'String' that describes any error message to the
     *         user.
     */
    public String errorMessage()
    {
        return errorText;
    }

    /**
     * Unboxes the lower scale bound into minScale, or gives -1 when no scale range is set.
     */
    double getMinValue()
    {
        if (this.scaleRange == null)
            return -1d;
        this.minScale = ((Double) this.scaleRange.getLower()).doubleValue();
        return this.minScale;
    }

    /**
     * Gives the upper scale bound as a double, or -1 when no scale range is set.
     */
    double getMaxValue()
    {
        if (this.scaleRange == null)
            return -1d;
        this.minScale = ((Double) this.scaleRange.getUpper()).doubleValue();
        return this.minScale;
    }

    /**
     * Field changes are handled by the item listener in selectField; this action handler does
     * nothing.
     */
    void onFieldAction(ActionEvent e)
    {
    }

    /**
     * Sets minValue and maxValue to the smallest and largest non-null values of the chosen field
     * across all features in the layer's extent. It needs fieldName and field to be non-null,
     * which rebuildClasses ensures before calling it.
     */
    private void computeRange()
    {
        if (fieldName.equalsIgnoreCase("<None>"))
        {
            return;
        }

        Field f = field;
        if (!f.isNumeric())
            return;
        FeatureClass featureClass = featureLayer.getFeatureClass();
        // Only the shape field and the chosen field are requested, to keep each fetched feature
        // small.
        BaseFields fields = new BaseFields();
        fields.addField(featureClass.getShapeField());
        fields.addField(f);

        Cursor rsrc = featureLayer.search(featureLayer.getExtent(), fields);

        if (rsrc != null)
        {
            if (rsrc.hasMore())
            {
                Feature feat = (Feature) rsrc.next();
                // The index is looked up in the feature's own field list, which may differ from
                // the layer's order.
                int index = feat.getFields().findField(fieldName);
                // The range starts at the first feature that has a value.
                while (feat.getValue(index) == null && rsrc.hasMore())
                    feat = (Feature) rsrc.next();
                // When every value is null, minValue and maxValue keep their previous contents.
                if (feat.getValue(index) != null)
                {
                    minValue = ((Number) feat.getValue(index)).doubleValue();
                    maxValue = ((Number) feat.getValue(index)).doubleValue();
                }
                while (rsrc.hasMore())
                {
                    feat = (Feature) rsrc.next();
                    if (feat.getValue(index) != null)
                    {
                        // Non-null values are cast to Number, which holds for the numeric fields
                        // offered in fieldBox.
                        minValue = Math.min(minValue, ((Number) feat
                                .getValue(index)).doubleValue());
                        maxValue = Math.max(maxValue, ((Number) feat
                                .getValue(index)).doubleValue());
                    }
                }
            }
            // The cursor is disposed whether or not it returned any features.
            rsrc.dispose();
        }
    }

    /**
     * Recomputes equal-width classes for the chosen field and refills the table. For example, an
     * integer field with values 0..10 and 5 classes gives incr 2. After the gap pass below, the
     * ranges are 0-2, 2-4, 4-6, 6-8 and 8-11. Colors are interpolated between the start and end
     * color boxes.
     */
    private void rebuildClasses()
    {
        if (updating)
            return;

        if (fieldName == null)
            return;
        if (fieldName.equalsIgnoreCase("<None>"))
        {
            // "<None>" empties classBreaks but does not call refreshTable.
            classBreaks = new ClassBreaks[0];
            return;
        }

        double lower;
        double lowerR, upperR;

        //2. get all inputs
        startColor = startColorBox.getColor();
        endColor = endColorBox.getColor();

        int tStartThickness = sizeStartSpinner.getIntValue();
        int tEndThickness = sizeEndSpinner.getIntValue();
        // Negative spinner values are turned positive before being stored.
        if (tStartThickness < 0)
            tStartThickness *= -1;
        if (tEndThickness < 0)
            tEndThickness *= -1;

        startThickness = tStartThickness;
        endThickness = tEndThickness;

        int classes = classCountSpinner.getIntValue();
        if (classes < 0)
            classes *= -1;
        classCount = classes;
        //3. compute its extent
        Field f = field;
        if (!f.isNumeric())
            return;
        // Must run before incr is computed, because incr uses the fresh minValue and maxValue.
        computeRange();

        //4. set up the ranges
        classCount = classes;
        double incr = (maxValue - minValue) / classCount;
        classBreaks = new ClassBreaks[classCount];
        String minV, maxV;

        long lowerL, upperL;
        boolean isDecimal = f.isDouble() || f.isFloat() || f.isBigDecimal();
        //put in incremented values
        lower = minValue;
        for (int i = 0; i < classBreaks.length; i++)
        {
            lowerR = lower;
            // Each upper bound is computed from minValue rather than by adding incr repeatedly, so
            // rounding cannot pile up. Only the last class's upper bound gets the extra 0.01, so
            // the maximum lies inside it.
            upperR = lower = minValue + (i + 1) * incr;
            if (i == classBreaks.length - 1) //make sure it isn't too close
                upperR += 0.01;

            // For integer fields, each class after the first starts one above the truncated lower
            // value, and the upper bound is rounded up. For example, with min 0, max 10 and 5
            // classes, i=1 gives 3..4 and i=4 gives 9..ceil(10.01)=11.
            if (!isDecimal)
            {
                //parse as long instead
                if (i > 0)
                    lowerL = ((long) lowerR) + 1;//increments lower range by 1  for each class range (class > 1)
                else
                    lowerL = ((long) lowerR);
                upperL = ((long) Math.ceil(upperR));
                if (i == classBreaks.length - 1)
                {
                    // Extra step for a non-integer maximum. For example, with max 9.5, the last
                    // upper bound 9.51 rounds up to 10, which equals ceil(9.5), so it becomes 11.
                    if (upperL == ((long) Math.ceil(maxValue)))
                        upperL += 1;
                }

                minV = String.valueOf(lowerL);
                maxV = String.valueOf(upperL);
            }
            else
            {
                // roundValue rounds down to four decimals, so 12.34567 becomes 12.3456 and
                // -1.23456 becomes -1.2346, and the first lower bound never lies above the minimum.
                minV = String.valueOf(roundValue(lowerR));
                maxV = String.valueOf(roundValue(upperR));
            }

            // The bounds are parsed back through the field, so they take its value type and
            // compare correctly in the renderer.
            Comparable lowBound = (Comparable) f.parse(minV),
                    hiBound = (Comparable) f.parse(maxV);
            BaseRange r = new BaseRange(lowBound, hiBound);
            // The class color comes from Util.getBreakColorAt, given the start and end colors, the
            // class index and the class count.
            classBreaks[i] = new ClassBreaks(
                    Util.getBreakColorAt(
                            startColor, endColor, i, classCount), r);
            String maxS = f.format(r.getUpper());
            String label = "";
            // The first class is labelled with its upper bound only; the other classes show min to
            // max.
            if (i == 0)
            {
                label = Resource.formatMessage1("LessThan", maxS);
            }
            else
            {
                String minS = f.format(r.getLower());
                label = Resource.formatMessage2("MinToMax", minS, maxS);
            }
            classBreaks[i].setLabel(label);
        }

        if (!isDecimal)
        {
            // Walks from the last class to the second and sets each lower bound to the previous
            // upper bound where they differ. For example, 9..11 after 6..8 becomes 8..11, leaving
            // no gap between integer classes.
            for (int i = classBreaks.length - 1; i > 0; i--)
            {
                if (!classBreaks[i].getRange().getLower().equals(
                        classBreaks[i - 1].getRange().getUpper()))
                {
                    //line up ranges next to one another to make sure there are no gaps
                    classBreaks[i].getRange().setLower(
                            classBreaks[i - 1].getRange().getUpper());
                    // These labels use toString on the bounds rather than f.format.
                    String label = Resource
                            .formatMessage2("MinToMax",
                            (classBreaks[i]).getRange()
                            .getLower().toString(),
                            (classBreaks[i]).getRange()
                            .getUpper().toString());
                    classBreaks[i].setLabel(label);
                }
            }
        }

        refreshTable();
    } //rebuildClasses()

    /**
     * Fills the model with one row per class: the color, then the class label in both text
     * columns. A null classBreaks leaves the table unchanged.
     */
    private void refreshTable()
    {
        if (classBreaks != null)
        {
            Object[][] data = new Object[classBreaks.length][2];
            String label, rangeLabel;
            for (int i = 0; i < classBreaks.length; i++)
            {
                label = classBreaks[i].getLabel();
                rangeLabel = classBreaks[i].getLabel();
                data[i] = new Object[] {classBreaks[i].getColor(), label,
                                       rangeLabel};
            } //for i
            tableModel.setTableData(data);
            tableModel.fireTableDataChanged();
        }
    }

    /**
     * Builds a BaseClassBreaksRenderer for the current style. It refreshes colors and thicknesses
     * from the controls, and rebuilds the classes first when there are none. Each break takes its
     * range from classBreaks, its color from column 0 of the model and its label from column 2.
     */
    private BaseClassBreaksRenderer createRenderer()
    {
        BaseClassBreaksRenderer retRenderer = new BaseClassBreaksRenderer();

        //2. get all inputs
        startColor = startColorBox.getColor();
        endColor = endColorBox.getColor();

        int tStartThickness = sizeStartSpinner.getIntValue();
        int tEndThickness = sizeEndSpinner.getIntValue();
        if (tStartThickness < 0)
            tStartThickness *= -1;
        if (tEndThickness < 0)
            tEndThickness *= -1;

        startThickness = tStartThickness;
        endThickness = tEndThickness;

        // field is null when "<None>" is chosen, so the renderer then has no field.
        retRenderer.setField(this.field);

        // Fill symbols get a gray default. With the outline option on, each polygon's line takes
        // its fill color; otherwise the line is black.
        if (fillStyle)
        {
            if (classBreaks == null || classBreaks.length == 0)
            {
                rebuildClasses();

            }
            //set up default symbol for fill symbology
            SimplePolygonSymbol symbol = new SimplePolygonSymbol();
            symbol.setPaint(Color.gray);
            if (outlineEnabled)
            {
                symbol.setLineColor(Color.gray);
            }
            else
                symbol.setLineColor(Color.black);

            retRenderer.setDefaultSymbol(symbol);

            //add ranges input
            for (int i = 0; i < classBreaks.length; i++)
            {
                symbol = new SimplePolygonSymbol();
                // Rows are read from the model's rows in classBreaks order, not from the sorted
                // view.
                Color symCol = ((Color) tableModel.getValueAt(i, 0));
                symbol.setPaint(symCol);

                if (outlineEnabled)
                {
                    symbol.setLineColor(symCol);
                }
                else
                    symbol.setLineColor(Color.black);

                LegendClass l = retRenderer.addBreak(symbol,
                        classBreaks[i].getRange());
                l.setLabel(tableModel.getValueAt(i, 2).toString());
            }
        }
        else if (lineStyle)
        {
            if (classBreaks == null || classBreaks.length == 0)
            {
                rebuildClasses();
            }
            // styleType 900, set by loadFromRenderer for hash-line input, selects HashLineSymbol
            // breaks in place of simple lines.
            if (styleType == 900)
            {
                //set up default symbol for hash line symbology
                HashLineSymbol symbol = new HashLineSymbol();
                symbol.setSymbolColor(Color.black);

                retRenderer.setDefaultSymbol(symbol);

                //add ranges input
                for (int i = 0; i < classBreaks.length; i++)
                {
                    symbol = new HashLineSymbol();
                    symbol.setSymbolColor(((Color) tableModel.getValueAt(i, 0)));

                    LegendClass l = retRenderer.addBreak(symbol,
                            classBreaks[i].getRange());
                    l.setLabel(tableModel.getValueAt(i, 2).toString());

                    {
                        // Uses integer arithmetic. For example, with start 3, end 7 and 5 classes,
                        // class 2 gets thickness 3+2*4/4=5 and interval 8.0+2.0=10.0. A shrinking
                        // size range or a single class leaves the symbol's defaults.
                        if ((endThickness - startThickness >= 0)
                                && (classCount - 1 > 0))
                        {
                            symbol.setLineThickness(startThickness + i
                                    * (endThickness - startThickness)
                                    / (classCount - 1));
                            symbol.setInterval(8.0 + (double) i * (endThickness - startThickness)
                                            / (classCount - 1));
                        }
                    }
                }
            }
            else
            {
                //set up default symbol for line symbology
                SimpleLineSymbol symbol = new SimpleLineSymbol();
                symbol.setLineColor(Color.black);

                retRenderer.setDefaultSymbol(symbol);

                //add ranges input
                for (int i = 0; i < classBreaks.length; i++)
                {
                    symbol = new SimpleLineSymbol();
                    symbol.setLineColor(((Color) tableModel.getValueAt(i, 0)));
                    // The width is interpolated as a float. Math.max(classCount-1, 1) avoids
                    // division by zero for one class. For example, with start 3, end 7 and 3
                    // classes, class 1 gets width 5.0.
                    if (styleType >= 0)
                    {
                        symbol.setStroke(AoLineStyle
                                .getStroke(styleType, startThickness + (float) i
                                        * (endThickness - startThickness)
                                        / Math.max(classCount - 1, 1)));
                    }
                    else
                    {
                        symbol.setStroke(AoLineStyle.getStroke(
                                0, startThickness + (float) i
                                * (endThickness - startThickness)
                                / Math.max(classCount - 1, 1)));
                    }
                    LegendClass l = retRenderer.addBreak(symbol,
                            classBreaks[i].getRange());
                    l.setLabel(tableModel.getValueAt(i, 2).toString());
                }
            }

        }
        else if (markerStyle)
        {
            if (classBreaks == null || classBreaks.length == 0)
            {
                rebuildClasses();
            }
            //set up default symbol for marker symbology
            SimpleMarkerSymbol symbol = new SimpleMarkerSymbol();
            symbol.setSymbolColor(Color.black);
            if (styleType >= 0)
            {
                symbol.setType(styleType);
            }
            else
            {
                symbol.setType(0);
            }
            // The default marker for values outside every break is black and 8 wide.
            symbol.setWidth(8);

            retRenderer.setDefaultSymbol(symbol);

            //add ranges input
            for (int i = 0; i < classBreaks.length; i++)
            {
                symbol = new SimpleMarkerSymbol();
                symbol.setSymbolColor(((Color) tableModel.getValueAt(i, 0)));
                if (styleType >= 0)
                {
                    symbol.setType(styleType);
                }
                else
                {
                    symbol.setType(0);
                }
                // Same interpolation as lines. For example, with start 3, end 7 and 5 classes,
                // class 4 gets width 7.0 and class 1 gets 4.0.
                symbol.setWidth(startThickness + (float) i
                        * (endThickness - startThickness) / Math.max(classCount - 1, 1));

                LegendClass l = retRenderer.addBreak(symbol,
                        classBreaks[i].getRange());
                l.setLabel(tableModel.getValueAt(i, 2).toString());
            }
        }
        return retRenderer;
    }

    /**
     * Any mouse click on the caller's side recomputes the classes from the current controls.
     */
    void onMouseClick(MouseEvent e)
    {
        rebuildClasses();
    }

    /**
     * Only the selecting half of a color change triggers a rebuild, so one pick causes one
     * rebuild.
     */
    void onColorChanged(ItemEvent e)
    {
        if (e.getStateChange() == ItemEvent.DESELECTED)
            return;

        rebuildClasses();
    }

    /**
     * Maps the selected name to a style code for marker or line styles. Fill style has no style
     * box, so nothing changes.
     */
    void onStyleChanged(ItemEvent e)
    {
        String name = styleBox.getSelectedItem().toString();

        if (markerStyle)
        {
            styleType = Util.markerNameToStyle(name);
        }

        if (lineStyle)
        {
            styleType = Util.lineNameToStyle(name);

        }
    }

    void onOutlineColorChanged(ItemEvent e)
    {
        if (e.getStateChange() == ItemEvent.DESELECTED)
            return;

        rebuildClasses();
    }

    /**
     * outlineEnabled is updated even while loading, so it stays in step with the checkbox; the
     * rebuild happens only outside loading.
     */
    void onRemoveOutlineChanged(ItemEvent e)
    {
        outlineEnabled = (e.getStateChange() != ItemEvent.DESELECTED);

        if (updating)
            return;

        rebuildClasses();
    }

    /**
     * Called from the class count spinner's item events. Deselections and changes made while
     * loading are ignored.
     */
    void onSizeChanged(ItemEvent e)
    {
        if (e.getStateChange() == ItemEvent.DESELECTED)
            return;
        if (updating)
            return;
        rebuildClasses();
    }

    /**
     * Used only for decimal fields in rebuildClasses to cut bounds to four places by flooring.
     */
    double roundValue(double aValue)
    {
        return Math.floor(aValue * 10000) / 10000;
    }

    /**
     * Converts the checked ClassNotFoundException into NoClassDefFoundError, so callers can use it
     * inside an expression without a try block.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
