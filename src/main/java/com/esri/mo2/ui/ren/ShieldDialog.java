/*
 * Lets the user choose the shields for a feature layer's labels, either one shield style for every
 * feature or a style for each distinct value of a chosen attribute field. Picking a field finds
 * the Field, scans the layer's features for distinct values, wraps each one in a UniqueValues with
 * style 0 and fills a two-column table whose Symbol cells are edited through a combo of style
 * names. A caller can preload state through the setters, setUniqueValues with refresh, or
 * importFromRenderer. After the dialog closes, it checks isShieldActionCancelled and reads the
 * results, taking each row's style and label from the table model at that moment.
 */
package com.esri.mo2.ui.ren;

import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.draw.BaseValueMapLabelRenderer;
import com.esri.mo2.map.draw.LegendClass;
import com.esri.mo2.map.draw.SimpleShieldSymbol;
import com.esri.mo2.map.draw.Symbol;
import com.esri.mo2.ui.bean.ScrollComboBox;
import com.esri.mo2.ui.dlg.MessageBox;
import com.esri.mo2.ui.sun.TableSorter;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class ShieldDialog extends JDialog
{
  JPanel singleShieldPanel=new JPanel(new GridBagLayout());
  JPanel fieldPanel=new JPanel(new GridBagLayout());
  JRadioButton singleShieldRadio=new JRadioButton(Resource.getBundleText("Use_the_same_shield_for_all_features"),true);
  JRadioButton multipleShieldRadio=new JRadioButton(Resource.getBundleText("Use_different_shields"));
  JComboBox shieldStyleCombo;
  JComboBox cellStyleCombo;
  JComboBox fieldCombo;
  JLabel fieldLabel=new JLabel(Resource.getBundleText("Field_for_shield_type"));
  JTable valueTable;
  JScrollPane tableScrollPane;
  JButton okButton=new JButton(Resource.getBundleText("__OK__"));
  JButton cancelButton=new JButton(Resource.getBundleText("Cancel"));
  RendererTableModel tableModel;
  /**
   * View index of the selected table row, or -1 when the selection is empty; only the selection
   * listener sets it.
   */
  int selectedRow;
  int spareIndex;
  FeatureLayer layer;

  private String styleName="";  // for the combo box
  private String fieldName="";  // for the combo box
  private Field field;
  /**
   * Starts true to match singleShieldRadio, which is built already selected.
   */
  private boolean singleShield=true;
  private final static Object[][] EMPTY_DATA=new Object[0][];
  private final static String[] COLUMN_NAMES={
    Resource.getBundleText("Symbol"),Resource.getBundleText("Value")};
  private String[] styleNames=Util.getShieldStyleNames();
  private String[] fieldNames;
  private boolean cancelled=true;
  /**
   * When true, a field change finds the Field but does not rescan features or rebuild the table.
   */
  private boolean suppressUpdates=false;
  /**
   * Entry i pairs with model row i of tableModel. It starts empty, so validation and the getters
   * see zero rows until a field is chosen or values are imported.
   */
  UniqueValues uniqueValues[]=new UniqueValues[0];
  private boolean isPointLayer;
  private boolean isLineLayer;
  private boolean isPolygonLayer;

  private static final String MULTIPLE_COMMAND = Resource.getBundleText("multiple");
  private static final String SINGLE_COMMAND = Resource.getBundleText("single");
  private static final boolean DEFAULT_FALSE=false;
  private static final boolean DEFAULT_TRUE=true;
  private static final boolean DEFAULT_OFF=false;


  public ShieldDialog(JDialog parent,FeatureLayer layer)
  {
    super(parent);
    this.layer=layer;

    // Any failure while building the components is logged rather than thrown, so the constructor
    // still returns a dialog, possibly only partly built.
    try
    {
      setTitle(Resource.getBundleText("Shield_Properties"));
      initComponents();
      setResizable(DEFAULT_FALSE);
      if (parent!=null) {
        // center relative to parent
        setLocationRelativeTo(parent);
      }
      pack();
    } catch(Exception ex)
    {
      MessageCentre.get().log(this,ex);
    }
  }

  void initComponents() throws Exception
  {
    // Set up the layer type boolean flags (0 = point, 1 = line, 2 = polygon)
    int type=layer.getFeatureClass().getFeatureType();
    this.isPointLayer=type==0;
    this.isLineLayer=type==1;
    this.isPolygonLayer=type==2;

    // add the listeners
    okButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent ae){
        onOkClicked(ae);
      }
    });
    cancelButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent ae){
        onCancelClicked(ae);
      }
    });

    // Choices are the feature class's non-shape fields with "<None>" put at index 0 and selected,
    // so fieldName starts as "<None>" and field stays null until a real field is picked.
    fieldNames=com.esri.mo2.ui.cmn.Util.getNonShapeFieldNames(layer.getFeatureClass());
    fieldCombo=new ScrollComboBox(fieldNames);
    fieldCombo.insertItemAt("<None>",0);
    fieldCombo.setSelectedIndex(0);
    fieldName=fieldCombo.getSelectedItem().toString();
    // Swing fires one item event for the deselected item and one for the new selection;
    // onFieldChanged returns on the deselect, so each change scans the features only once.
    fieldCombo.addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent ie)
      {
        onFieldChanged(ie);
        Util.setToolTipForCmbFields(fieldCombo);
      }
    });

    // Unlike the table's cell editor, this single-mode combo has no "<None>" entry.
    shieldStyleCombo=new JComboBox(styleNames);
    shieldStyleCombo.addItemListener(new ItemListener(){
      public void itemStateChanged(ItemEvent ie)
      {
        onShieldStyleChanged(ie);
      }
    });

    // the radio buttons switch between a single shield and different shields
    ButtonGroup bg=new ButtonGroup();
    // Both radio buttons share one listener, which branches on the action command strings set
    // here.
    RadioActionListener bl = new RadioActionListener();
    singleShieldRadio.setActionCommand(SINGLE_COMMAND);
    singleShieldRadio.addActionListener(bl);
    multipleShieldRadio.setActionCommand(MULTIPLE_COMMAND);
    multipleShieldRadio.addActionListener(bl);
    bg.add(singleShieldRadio);
    bg.add(multipleShieldRadio);

    GridBagConstraints gbc=new GridBagConstraints();
    gbc.insets=new Insets(1,30,1,30);
    gbc.fill=GridBagConstraints.HORIZONTAL;
    gbc.weightx=1.00;
    singleShieldPanel.add(shieldStyleCombo,gbc);

    // Set up the table
    valueTable=new JTable();
    // The model is wrapped in TableSorter so that clicking a header sorts the view. The other
    // methods read and write tableModel directly, by model row, which keeps the same order as
    // uniqueValues.
    tableModel=new RendererTableModel(EMPTY_DATA,COLUMN_NAMES);
    TableSorter sorter=new TableSorter(tableModel);
    valueTable.setModel(sorter);
    sorter.addMouseListenerToHeaderInTable(valueTable);
    valueTable.setMinimumSize(new Dimension(100,80));
    valueTable.setShowGrid(true);
    valueTable.setCellSelectionEnabled(true);
    valueTable.setColumnSelectionAllowed(DEFAULT_FALSE);
    valueTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    valueTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

    tableScrollPane=new JScrollPane(valueTable);
    tableScrollPane.setPreferredSize(new Dimension(290,120));
    tableScrollPane.getViewport().add(valueTable,null);
    valueTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent lse)
      {
        // Only the lowest selected index matters, because the selection mode allows just one row.
        ListSelectionModel lsm = (ListSelectionModel)lse.getSource();
        if(lsm.isSelectionEmpty())
        {
          valueTable.clearSelection();
          ShieldDialog.this.selectedRow=-1;
          return;
        }
        ShieldDialog.this.selectedRow=lsm.getMinSelectionIndex();

      }
    });
    // Only column 0 (Symbol) gets the style-name editor and the tooltip renderer.
    configureColumn(valueTable.getColumnModel().getColumn(0));

    GridBagConstraints gbc2=new GridBagConstraints();
    gbc2.insets=new Insets(1,30,1,5);
    gbc2.anchor=GridBagConstraints.WEST;
    fieldPanel.add(fieldLabel,gbc2);
    gbc2.fill=GridBagConstraints.HORIZONTAL;
    gbc2.insets=new Insets(1,5,1,30);
    gbc2.gridx=1;
    fieldPanel.add(fieldCombo,gbc2);
    gbc2.insets=new Insets(3,0,0,0);
    gbc2.gridx=0;
    gbc2.gridy=1;
    gbc2.gridwidth=2;
    fieldPanel.add(tableScrollPane,gbc2);
    getContentPane().setLayout(new BorderLayout());

    getContentPane().setLayout(new BorderLayout());
    JPanel mainPanel=new JPanel(new GridBagLayout());
    GridBagConstraints mpgbc=new GridBagConstraints();
    mpgbc.gridx=0;
    mpgbc.gridy=0;
    mpgbc.weightx=0.00;
    mpgbc.anchor=GridBagConstraints.WEST;
    mpgbc.fill=GridBagConstraints.NONE;
    mpgbc.insets=new Insets(1,12,1,12);
    mainPanel.add(singleShieldRadio,mpgbc);
    mpgbc.gridy=1;
    mpgbc.fill=GridBagConstraints.HORIZONTAL;
    mpgbc.weightx=1.00;
    mpgbc.insets=new Insets(1,8,1,8);
    mainPanel.add(singleShieldPanel,mpgbc);
    mpgbc.gridy=2;
    mpgbc.fill=GridBagConstraints.NONE;
    mpgbc.weightx=0.00;
    mpgbc.insets=new Insets(1,12,1,12);
    mainPanel.add(multipleShieldRadio,mpgbc);
    mpgbc.gridy=3;
    mpgbc.weightx=1.00;
    mpgbc.fill=GridBagConstraints.HORIZONTAL;
    mpgbc.insets=new Insets(1,8,1,8);
    mainPanel.add(fieldPanel,mpgbc);
    getContentPane().add(mainPanel,BorderLayout.CENTER);
    JPanel buttonPanel=new JPanel(new FlowLayout(FlowLayout.CENTER));
    buttonPanel.add(okButton);
    buttonPanel.add(cancelButton);
    getContentPane().add(buttonPanel,BorderLayout.SOUTH);
  }


  // SET UP THE CELL EDITOR FOR THE DESIRED COLUMNS
  private void configureColumn(TableColumn column)
  {
    // The editor combo holds style names with "<None>" first, so an edited cell stores a name
    // string. getUniqueValues and the validation turn that string back into a style number with
    // Util.shieldNametoStyle.
    cellStyleCombo=new JComboBox(styleNames);
    cellStyleCombo.insertItemAt("<None>",0);
    cellStyleCombo.setSelectedIndex(0);
    column.setCellEditor(new DefaultCellEditor(cellStyleCombo));

    DefaultTableCellRenderer cellRenderer=new DefaultTableCellRenderer();
    cellRenderer.setToolTipText(Resource.getBundleText("Click_for_shield_styles"));
    column.setCellRenderer(cellRenderer);
    TableCellRenderer headerRenderer=column.getHeaderRenderer();
    // A null header renderer fails this instanceof test, so the header tip is set only when a
    // DefaultTableCellRenderer is installed on the column.
    if (headerRenderer instanceof DefaultTableCellRenderer)
    {
      ((DefaultTableCellRenderer)headerRenderer).setToolTipText(
        Resource.getBundleText("Click_the_field_to_see_a_list_of_choices"));
    }
  }

  void onShieldStyleChanged(ItemEvent ie)
  {
    styleName=shieldStyleCombo.getSelectedItem().toString();
  }

  void onFieldChanged(ItemEvent ie)
  {
    if (ie.getStateChange()==ItemEvent.DESELECTED)
      return;

    fieldName=fieldCombo.getSelectedItem().toString();
    // A real field is looked up by name among the feature class fields. "<None>" clears field, the
    // table rows and uniqueValues instead, so the multiple-mode check in onOkClicked then finds no
    // rows.
    if (!fieldName.equals("<None>"))
    {
         FeatureClass fc=layer.getFeatureClass();
         int k = fc.getFields().findField(fieldName);
         field=layer.getFeatureClass().getFields().getField(k);

         if (suppressUpdates) {
            return;
         }  else {
             loadUniqueValues();
         }
    }
    else
    {
      field=null;
      tableModel.clearRows();
      uniqueValues=new UniqueValues[0];
    }

  }

  void onOkClicked(ActionEvent ae)
  {
    // The cancelled flag starts true and is only cleared when OK succeeds, so closing the window any
    // other way leaves it true.
    // Read straight from the combo, so the value is current even if no item event fired.
    styleName=shieldStyleCombo.getSelectedItem().toString();
    // Only multiple mode needs a field; in single mode the field and the table are ignored, so
    // "<None>" is accepted there.
    if (fieldName.equals("<None>")&& multipleShieldRadio.isSelected())
    {
      MessageBox.showMessageDialog(ShieldDialog.this,
        Resource.getBundleText("Select_a_field_for_shield_type"),
        Resource.getBundleText("Shield_Properties"),JOptionPane.ERROR_MESSAGE);
      return;
    }


    // The check reads the Symbol cells from the table model, so styles the user changed in the
    // table count here.
    if (multipleShieldRadio.isSelected() && isUniqueValuesAllEmpty())
    {
      MessageBox.showMessageDialog(ShieldDialog.this,
        Resource.getBundleText("Set_at_least_one_Symbol_to_a_value_other_than_"),
        Resource.getBundleText("Shield_Properties"),JOptionPane.ERROR_MESSAGE);
      return;
    }

    cancelled=DEFAULT_FALSE;
    dispose();
  }

  // this method captures the click event on the cancel button
  void onCancelClicked(ActionEvent ae)
  {
    cancelled=DEFAULT_TRUE;
    dispose();
  }

  // updates common shields and field controls
  void updateControlStates(boolean shieldState)
  {

    // Single mode enables only the style combo; multiple mode enables only the field label, field
    // combo and table. The panels are then revalidated and repainted to show the new states.
    singleShield=shieldState;

    if(this.singleShield){
      shieldStyleCombo.setEnabled(DEFAULT_TRUE);
      tableScrollPane.setEnabled(DEFAULT_FALSE);
      valueTable.setEnabled(DEFAULT_FALSE);
      fieldLabel.setEnabled(DEFAULT_FALSE);
      fieldCombo.setEnabled(DEFAULT_FALSE);
    }else{
      shieldStyleCombo.setEnabled(DEFAULT_FALSE);
      tableScrollPane.setEnabled(DEFAULT_TRUE);
      valueTable.setEnabled(DEFAULT_TRUE);
      fieldLabel.setEnabled(DEFAULT_TRUE);
      fieldCombo.setEnabled(DEFAULT_TRUE);
    }

    singleShieldPanel.invalidate();
    fieldPanel.invalidate();
    invalidate();
    validate();
    singleShieldPanel.repaint();
    fieldPanel.repaint();
  }

  /**
   * Searches the layer's whole extent, fetching only the shape and the chosen field, and keeps one
   * value for each distinct string form. Because the Hashtable is keyed by value.toString(),
   * Integer 5 and String "5" collapse into whichever comes first, and null values are skipped.
   * Rows come out in Hashtable order, each with style 0.
   */
  private void loadUniqueValues()
  {
    if (field==null || layer==null){
       return;
    }
    FeatureClass fc=layer.getFeatureClass();
    Hashtable htUniques=new Hashtable();
    BaseFields baseFields=new BaseFields();
    baseFields.addField(fc.getShapeField());
    baseFields.addField(field);
    Cursor cursor=layer.search(layer.getExtent(),baseFields);
    if (cursor!=null)
    {
      // Get all _distinct_ field values
      if (cursor.hasMore())
      {
        Feature feature=(Feature)cursor.next();
        // The field index is found on the first feature and reused for every later feature.
        int iField=feature.getFields().findField(fieldName);
        Object value=feature.getValue(iField);
        if (value!=null && !htUniques.contains(value.toString()))
        {
          htUniques.put(value.toString(),value);
        }
        while(cursor.hasMore())
        {
          feature=(Feature)cursor.next();
          value=feature.getValue(iField);
          if (value!=null && !htUniques.containsKey(value.toString()))
          {
            htUniques.put(value.toString(),value);
          }
        }
      }
      // The cursor is disposed only after every feature has been read.
      cursor.dispose();
    }
    Object[] aValues=htUniques.values().toArray();

    // populate an array of simple beans with the unique values and equivalent display names
    uniqueValues=new UniqueValues[aValues.length];
    for (int i=0;i<aValues.length;i++)
    {
      // The field's format of the value becomes the entry's label.
      String s=this.field.format(aValues[i]);
      uniqueValues[i]=new UniqueValues(0,aValues[i],s);
    }
    refreshTableData(); // sets the contents of the RendererTableModel
  }

  /**
   * Rebuilds every row from uniqueValues: column 0 is the style name from Util.shieldStyletoName
   * and column 1 is the value formatted by the field, with a null result shown as an empty string.
   * Stored labels are not shown, because column 1 is always worked out again from the value.
   * Nothing happens while field is null.
   */
  private void refreshTableData()
  {
    if( this.field==null || this.uniqueValues==null){
       return;
    }

    Object[][] tableData=new Object[uniqueValues.length][2];
    for (int i=0;i<uniqueValues.length;i++)
    {
      String str=this.field.format(uniqueValues[i].getValue());
      if (str==null)
      {
        str="";
      }
      tableData[i]=new Object[]{Util.shieldStyletoName(uniqueValues[i].getStyle()),str};
    }
    tableModel.setTableData(tableData);
    tableModel.fireTableDataChanged();
  }

  public boolean isSingleShield()
  {
    return singleShield;
  }

  public String getFieldName()
  {
    return fieldName;
  }

  public Field getField()
  {
    return field;
  }

  public void setSingleShield(boolean b)
  {
    // setSelected on a radio button fires no action event, so the control states are updated
    // directly here instead of through RadioActionListener.
    this.singleShield=b;
    if(this.singleShield){
       singleShieldRadio.setSelected(true);
    }else{
       multipleShieldRadio.setSelected(true);
    }
    updateControlStates(b);
  }


  public String getShieldStyleName()
  {
    return styleName;
  }

  public void setShieldStyleName(String sNewStyle)
  {
    // The name is stored first; if selecting it changes the combo, the item listener sets
    // styleName again from the combo.
    this.styleName=sNewStyle;
    Util.setSelectedComboItem(shieldStyleCombo,styleName);
  }

  /**
   * Copies the current table back into the existing UniqueValues objects, changing them in place:
   * column 1 becomes the label and the name in column 0 becomes the style. Model row i is matched
   * to entry i, so this relies on the table having been rebuilt from this same array.
   */
  public UniqueValues[] getUniqueValues()
  {

   for (int i=0;i<uniqueValues.length;i++){
     String label=tableModel.getValueAt(i,1).toString();
     uniqueValues[i].setLabel(label);
     String sName=tableModel.getValueAt(i,0).toString();
     int iStyle=Util.shieldNametoStyle(sName);
     uniqueValues[i].setStyle(iStyle);
   }

   return uniqueValues;

  }

  
  /**
   * Counts down from the number of rows for each row whose Symbol name maps to style 902. With 3
   * rows that all map to 902 the count reaches 0 and the method returns true; with no rows the
   * count starts at 0, so it also returns true.
   */
  public boolean isUniqueValuesAllEmpty(){
   int uniqueValuesCount=uniqueValues.length;
   int iStyle;
   for (int i=0;i<uniqueValues.length;i++){
     String sName=tableModel.getValueAt(i,0).toString();
     iStyle=Util.shieldNametoStyle(sName);
      if(iStyle==902){
         uniqueValuesCount--;
      }
   }
   if(uniqueValuesCount==0){
      return true;
   }
   return false;

  }


  /**
   * The first pass sizes the result and the second fills it, skipping rows whose style is 902.
   * Each kept row becomes a new UniqueValues holding the table's style and label plus the original
   * value. Styles [902, 3, 902, 5] give an array of two in model order, and the objects in
   * uniqueValues are left unchanged.
   */
  public UniqueValues[] getNonEmptyUniqueValues(){

   int uniqueValuesCount=uniqueValues.length;
   int iStyle;

   for (int i=0;i<uniqueValues.length;i++){
      String sName=tableModel.getValueAt(i,0).toString();
      iStyle=Util.shieldNametoStyle(sName);
      if(iStyle==902){
         uniqueValuesCount--;
      }
   }

   UniqueValues[] nonEmptyUniqueValuesArray;
   nonEmptyUniqueValuesArray=new UniqueValues[uniqueValuesCount];
   int theIndex=0;
   for (int i=0;i<uniqueValues.length;i++){
     String sName=tableModel.getValueAt(i,0).toString();
     iStyle=Util.shieldNametoStyle(sName);
      if(iStyle!=902){
         String label=tableModel.getValueAt(i,1).toString();
         nonEmptyUniqueValuesArray[theIndex]=new UniqueValues(iStyle,uniqueValues[i].getValue(),label);
         theIndex++;
      }
   }
   return nonEmptyUniqueValuesArray;
  }


  public void setUniqueValues(UniqueValues[] uv)
  {
    // Only the array is replaced; the table stays as it was until refresh is called, and the
    // getters read rows by index in the meantime.
    this.uniqueValues=uv;
  }

  public void refresh()
  {
    refreshTableData();

  }

  public boolean isShieldActionCancelled(){
    return this.cancelled;
  }

  public void setDisplayField(String sField)
  {
    this.fieldName=sField;
    // After selecting the named field, the combo's selection is read back so that fieldName and
    // field match what the combo actually shows.
    Util.setSelectedComboItem(fieldCombo,this.fieldName);
    refreshFieldSelection();
  }

  /**
   * Finds the Field for the current combo selection without loading values or touching the table.
   */
  private void refreshFieldSelection()
  {
    this.fieldName=(String)fieldCombo.getSelectedItem();
    if (!fieldName.equals("<None>"))
    {
       int k = layer.getFeatureClass().getFields().findField(fieldName);
       field=layer.getFeatureClass().getFields().getField(k);

    }
    else
    {
      field=null;
    }
  }


  void importFromRenderer(BaseValueMapLabelRenderer renderer)
  {
    // Rebuilds uniqueValues from the renderer's legend classes, in their order. shieldSym is kept
    // across iterations, so a class whose symbol is not a SimpleShieldSymbol takes the type of the
    // last shield seen, or 0 before any: symbols [shield of type 4, other, shield of type 7] give
    // styles 4, 4, 7. The table is refreshed only if field is already set.
    int size=renderer.getLegendClassCount();
    uniqueValues=new UniqueValues[size];
    SimpleShieldSymbol shieldSym=null;
    int style=0;
    for (int i=0;i<size;i++)
    {
      LegendClass legendClass=renderer.getLegendClass(i);
      Symbol symbol=legendClass.getSymbol();
      if(symbol instanceof SimpleShieldSymbol){
         shieldSym=(SimpleShieldSymbol)symbol;
      }
      if(shieldSym!=null){
         style=shieldSym.getType();
      }
      uniqueValues[i]=new UniqueValues(style,legendClass.getValue(),
                              legendClass.getLabel());
    }
    refreshTableData();
  }  //end importFromRenderer method

  /**
   * Commands are compared ignoring case, and any command other than the two set in initComponents
   * does nothing.
   */
  class RadioActionListener implements ActionListener
  {
    public void actionPerformed(ActionEvent event) {

      String theCommand=event.getActionCommand();

      if (theCommand.equalsIgnoreCase(SINGLE_COMMAND)){
        updateControlStates(DEFAULT_TRUE);
        return;
      }

      if (theCommand.equalsIgnoreCase(MULTIPLE_COMMAND)){
         updateControlStates(DEFAULT_FALSE);
      }
    }
  }

}  //end ShieldDialog Class
