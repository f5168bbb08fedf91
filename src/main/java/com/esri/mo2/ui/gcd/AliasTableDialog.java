/*
 * Lets the user pick a table file and map each address field of an alias table to one of that
 * table's field names. setAliasTable builds one row per FieldEntry, each a JPanel holding a label
 * and a combo. populateAliasCombos then loads the chosen table's field names through
 * loadTableFields and fills the alias-field combo and every row combo with them. updateOkButton
 * and updateEnabledState run again after each change. Ok copies the choices into selectedTable,
 * selectedAliasField and aliasMappings before hiding the dialog. Several methods find a row's
 * label at component index 0 and its combo at index 1, and noneText marks "no choice" in every
 * combo.
 */
package com.esri.mo2.ui.gcd;

import com.esri.mo2.data.feat.Table;
import com.esri.mo2.data.gcd.FieldEntry;
import com.esri.mo2.data.gcd.GeocoderException;
import com.esri.mo2.src.file.FileSystemConnection;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.SourceCache;
import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Always modal once built, because initComponents calls setModal(true) whatever flag the
 * constructor received.
 */
class AliasTableDialog
    extends javax.swing.JDialog
{
	//Initialize the null string variable
  String noneText; //GcdNone
  JPanel contentPanel = new JPanel();
  JPanel fieldsPanel = new JPanel();
  JPanel aliasPanel = new JPanel();
  JPanel aliasFieldRow = new JPanel();
  JLabel aliasFieldLabel = new JLabel();
  JComboBox aliasFieldCombo = new JComboBox();
  JComboBox tableCombo = new JComboBox();
  JButton browseButton = new JButton();
  JLabel tableLabel = new JLabel();
  JPanel tableRow = new JPanel();
  Border paddingBorder;
  Border smallBorder;
  Border aliasPanelBorder;
  JPanel spareFieldRow = new JPanel();
  JLabel spareFieldLabel = new JLabel();
  JComboBox spareFieldCombo = new JComboBox();
  JPanel spareTableRow = new JPanel();
  JComboBox spareTableCombo = new JComboBox();
  JLabel spareTableLabel = new JLabel();
  BorderLayout contentLayout = new BorderLayout();
  GridLayout aliasLayout = new GridLayout();
  JPanel buttonPanel = new JPanel();
  JButton cancelButton = new JButton();
  JButton okButton = new JButton();
  /**
   * Entry n must match the nth child panel of aliasPanel, because populateAliasCombos pairs them
   * by position.
   */
  java.util.ArrayList aliasTable = new java.util.ArrayList(); // ArrayList<FieldEntry>
  /**
   * Updated only by saveAliasMappings, so it keeps its old value until Ok is pressed.
   */
  String selectedTable; //GcdNone
  String selectedAliasField; //GcdNone
  /**
   * Null until Ok is first pressed; after that it holds one {label text, selected combo item} pair
   * per row.
   */
  java.util.ArrayList aliasMappings; // ArrayList<String[]>
  /**
   * Holds the table whose fields are loaded into the combos, stored with '/' separators, so
   * populateAliasCombos can skip a reload when the selection has not changed.
   */
  String currentTable; //GcdNone
  GridLayout fieldsLayout = new GridLayout();
  FlowLayout tableLayout = new FlowLayout();
  FlowLayout aliasFieldLayout = new FlowLayout();

  private static String bundleName = "com.esri.mo2.res.Gcd";
  /**
   * Shared by every dialog instance and created on first use by getContentChooser.
   */
  private static com.esri.mo2.ui.src.ContentChooser contentChooser;
  private String bundleText(String key){
    return Resource.getBundleText(bundleName, key);
  }

  public AliasTableDialog(Frame frame, String title, boolean modal){
    super(frame, title, modal);
    // All three start as the bundle's GcdNone text; later checks use equals, so only the text
    // matters.
    selectedTable = noneText= new String(bundleText("GcdNone"));
    selectedAliasField = noneText;
    currentTable = noneText;
    try{
      initComponents();
      pack();
      //Center the window
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension frameSize = this.getSize();
      // The clamps keep the computed origin from going negative. For a 1024x768 screen and a
      // 400x300 dialog, the location is (312, 234).
      if (frameSize.height > screenSize.height)
        frameSize.height = screenSize.height;
      if (frameSize.width > screenSize.width)
        frameSize.width = screenSize.width;
      this.setLocation((screenSize.width - frameSize.width) / 2,(screenSize.height - frameSize.height) / 2);
    } catch(Exception exc){
      // A failure in initComponents is only printed, so the dialog can still be built partly laid
      // out.
      exc.printStackTrace();
    }
  }

  public AliasTableDialog(){
    // initComponents later replaces the empty title and the false modal flag.
    this(null, "", false);
  }

  public void clear(){
    // Removes only the row panels; aliasTable and currentTable keep their values.
    aliasPanel.removeAll();
  }

  private void populateAliasCombos()
    throws GeocoderException{
    //Popuate the Combo in Alias panel
String tableName = ((String)tableCombo.getSelectedItem()).replace(File.separatorChar,'/');
    // Skipping an unchanged table stops repeated combo events from resetting the user's row
    // choices.
    if (!noneText.equals(tableName)&&!currentTable.equals(tableName)){
      java.util.ArrayList fields = loadTableFields();
      // items[0] is noneText and field names follow, so combo index s always equals items[s].
      // Fields [STREET, ZIP] give [none, STREET, ZIP].
      String[]items = new String[fields.size()+1];
      items[0] = noneText;
      for (int j = 0; j < fields.size(); j++)
        items[j+1] = (String)fields.get(j);
      DefaultComboBoxModel aliasComboModel = new DefaultComboBoxModel(items);
      aliasFieldCombo.setModel(aliasComboModel);
      aliasFieldCombo.setSelectedIndex(0);
      aliasFieldCombo.repaint();
      int numRow = 0;
      for (java.util.ListIterator iter = aliasTable.listIterator(0);iter.hasNext();numRow++){
        FieldEntry fieldEntry = (FieldEntry)iter.next();
        String fieldDescription = fieldEntry.getFieldDescription();
        java.util.ArrayList aliases = fieldEntry.getAliases();
        // Each row gets its own model, since combos sharing one model would also share one
        // selection.
        DefaultComboBoxModel aliasMappingModel = new DefaultComboBoxModel();
        // Popuate the Combo in AliasTableDialog
        for (int i = 0; i < aliasComboModel.getSize(); i++)
          aliasMappingModel.addElement(aliasComboModel.getElementAt(i));
        //Set the selected item in the AliasTableDialog
        try{
          // Row n is found by index. If there are fewer panels than entries, getComponent throws
          // ArrayIndexOutOfBoundsException, which the catch below turns into a GeocoderException.
          Component[]components = ( (JPanel)aliasPanel.getComponent(numRow)).getComponents();
          JComboBox combo = (JComboBox)components[1];
          combo.setModel(aliasMappingModel);
          combo.setSelectedIndex(0);
          // The first alias that matches a table field wins
          for (int k = 0; k < aliases.size(); k++)
            for (int s = 0; s < items.length; s++){
              if ( ( (String)aliases.get(k)).equals(items[s])){
                combo.setSelectedIndex(s);
                // Setting k to the size ends the outer loop after the break. With aliases [ADDR,
                // STREET] and items [none, STREET, ADDR], ADDR is tried first and index 2 is
                // selected.
                k = aliases.size();
                break;
              }
            }
        } catch (ArrayIndexOutOfBoundsException exc){
          throw new GeocoderException("locationengine.AliasTable::setAddressFields-- " +
                                      "Address Fields entries mismatch the style file settings", -1L);
        }
      }
      aliasPanel.repaint();
    } //endif != currentTable-- combo selection changed
  }

  //Sets up alias table
  public void setAliasTable(java.util.ArrayList newAliasTable){
    // ArrayList.equals compares elements. onTableChanged passes aliasTable itself, so the rows and
    // labels stay and only the combos are reloaded.
    if (!aliasTable.equals(newAliasTable)){
      aliasTable = newAliasTable;
      // The new rows hold only noneText, so the selected table must be loaded again.
      currentTable = noneText;
      clear();
      int numRow = 0;
      for (java.util.ListIterator iter = newAliasTable.listIterator(0);
           iter.hasNext();
           numRow++){
        FieldEntry fieldEntry = (FieldEntry)iter.next();
        String fieldDescription = fieldEntry.getFieldDescription();
        // Drops the first and last characters of a quoted description, so "Street" in quotes
        // becomes Street.
        if (fieldDescription.startsWith("\""))
          fieldDescription = fieldDescription.substring(1, fieldDescription.length() - 1);
        boolean requiredProperty = fieldEntry.getRequiredProperty();
        JPanel panel = new JPanel();
        JLabel aliasFieldLabel = new JLabel();
        // Bold marks a required field; updateOkButton reads isBold to decide whether a row may
        // stay at none.
        if (requiredProperty)
          aliasFieldLabel.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
        else
          aliasFieldLabel.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        aliasFieldLabel.setPreferredSize(new Dimension(150, 17));
        aliasFieldLabel.setHorizontalAlignment(SwingConstants.LEFT);
        aliasFieldLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        aliasFieldLabel.setText(fieldDescription);
        String[] elements = new String[] {
            noneText
        };
        final JComboBox mappingCombo = new JComboBox(elements);
        mappingCombo.setSelectedIndex(0);
        mappingCombo.setPreferredSize(new Dimension(150, 21));
        // Any row change checks the Ok button's state again.
        mappingCombo.addActionListener(new java.awt.event.ActionListener(){
          public void actionPerformed(ActionEvent e){
            onMappingChanged(e);
          }
        });
        // Adding the label before the combo fixes the 0/1 indexes that the other methods read.
        panel.add(aliasFieldLabel, null);
        panel.add(mappingCombo, null);
        aliasPanel.add(panel, null);
      }
      // One grid row per entry, so each FieldEntry gets its own line.
      aliasLayout.setRows(numRow);
      aliasPanel.repaint();
    }
    // This also runs when no table is chosen, and then it changes nothing. A row/entry mismatch
    // prints the message and its stack trace, and the dialog stays open.
    try{
      populateAliasCombos();
    } catch (GeocoderException exc){
      System.out.print(exc.getMessage());
      System.out.println();
      exc.printStackTrace();
    }
    aliasPanel.repaint();
    updateOkButton();
    updateEnabledState();
  }

  private void updateOkButton(){
    // Sets Ok button enabled or disabled
    boolean enable = true;
    String tableName = (String)tableCombo.getSelectedItem();
    // With no table chosen, Ok stays enabled, so the user can close with no table.
    if (noneText.equals(tableName)){
      okButton.setEnabled(enable);
      return;
    }
    // A table is chosen, so an alias field is required before Ok is allowed.
    if (noneText.equals( (String)aliasFieldCombo.getSelectedItem())){
      enable = false;
      okButton.setEnabled(enable);
      return;
    }
    Component[] components = aliasPanel.getComponents();
    for (int i = 0; i < components.length; i++){
      Component[] myComponents = ( (JPanel)components[i]).getComponents();
      JComboBox combo = (JComboBox)myComponents[1];
      Object selectedItem = combo.getSelectedItem();
      javax.swing.JLabel label = (javax.swing.JLabel)myComponents[0];
      // A required (bold) row left at none disables Ok; optional rows may stay at none.
      if (label.getFont().isBold() && noneText.equals(selectedItem)){
        enable = false;
        okButton.setEnabled(enable);
        return;
      }
    }
    okButton.setEnabled(enable);
    okButton.repaint();
  }

  private void updateEnabledState(){
    // Builds the address fields border; the result is not used
    javax.swing.border.Border compoundBorder =
        BorderFactory.createCompoundBorder(
        new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
        new Color(148, 145, 140)), "Address Fields")
        , BorderFactory.createEmptyBorder(0, 5, 0, 5));
    // Set enabled state of alias field label and combo
    String tableName = (String)tableCombo.getSelectedItem();
    if (tableName.equals(noneText)){
      aliasFieldLabel.setEnabled(false);
      aliasFieldCombo.setEnabled(false);
    }
    else{
      aliasFieldLabel.setEnabled(true);
      aliasFieldCombo.setEnabled(true);
    }
    // Set enabled state of field labels and combos
    Component[] components = aliasPanel.getComponents();
    for (int i = 0; i < components.length; i++){
      Component[] myComponents = ( (JPanel)components[i]).getComponents();
      // All rows follow the table choice: they are disabled while it is none.
      if (tableName.equals(noneText)){
        myComponents[0].setEnabled(false);
        myComponents[1].setEnabled(false);
      }
      else{
        myComponents[0].setEnabled(true);
        myComponents[1].setEnabled(true);
      }
    }
    repaint();
  }

  private java.util.ArrayList loadTableFields()
    throws GeocoderException{
    //Populate fields in Alias field Combo
    currentTable = (String)tableCombo.getSelectedItem();
    currentTable = currentTable.replace(File.separatorChar,'/');
    // populateAliasCombos checks for none first, so it never reaches this null return.
    if (noneText.equals(currentTable))
      return null;
    java.util.ArrayList fields = new java.util.ArrayList();
    Content content = null;
    Table table = null;
    try{
      // Resolves the path through the file-system source cache; the content must offer a Table, or
      // a GeocoderException names the path.
      content = SourceCache.getSource(new FileSystemConnection()).getContent(currentTable);
      if (content.isContentTypeAvailable(com.esri.mo2.data.feat.Table.class.
                                         getName()))
        table = (com.esri.mo2.data.feat.Table)content.getData(com.esri.mo2.data.feat.
            Table.class.getName());
      else
        throw new GeocoderException("not present: " + currentTable);
    } catch (java.io.IOException exc){
      // IOException is wrapped with the path, so callers see only GeocoderException.
      throw new GeocoderException(exc.toString() + ": " + currentTable);
    }
    // Field names keep the table's own order, which becomes the combo order after noneText.
    String[] names = table.getFields().getNames();
    for (int i = 0; i < names.length; i++){
      fields.add(names[i]);
    }
    return fields;
  }

  private void saveAliasMappings(){
    //Get the selected item from the Table combo
    String selectedItem = (String)tableCombo.getSelectedItem();
    // A null selection keeps the previous value rather than storing null.
    if (selectedItem != null)
      selectedTable = selectedItem;
    selectedItem = (String)aliasFieldCombo.getSelectedItem();
    if (selectedItem != null)
      selectedAliasField = selectedItem;
    // Rebuilt on each Ok, one pair per row in panel order.
    aliasMappings = new java.util.ArrayList();
    Component[] components = aliasPanel.getComponents();
    for (int i = 0; i < components.length; i++){
      Component[] pairComponents = ( (JPanel)components[i]).getComponents();
      JComboBox combo = (JComboBox)pairComponents[1];
      String comboText = (String)combo.getSelectedItem();
      String labelText = ( (JLabel)pairComponents[0]).getText();
      final String[] strings = new String[] {
          labelText, comboText
      };
      aliasMappings.add(strings);
    }
  }

  void initComponents() throws Exception{
    paddingBorder = BorderFactory.createEmptyBorder(10, 10, 10, 10);
    smallBorder = BorderFactory.createEmptyBorder(0, 5, 0, 5);
    aliasPanelBorder =
        BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
        new Color(148, 145, 140)), "Address Fields"), BorderFactory.createEmptyBorder(
        0, 5, 0, 5));
    contentPanel.setLayout(contentLayout);
    // A modal setVisible(true) blocks the caller until onOk or onCancel hides the dialog.
    setModal(true);
    setResizable(false);
    this.setTitle(bundleText("GcdPlaceNATable"));
    aliasFieldLabel.setMaximumSize(new Dimension(100, 17));
    aliasFieldLabel.setMinimumSize(new Dimension(100, 17));
    aliasFieldLabel.setPreferredSize(new Dimension(150, 21));
    aliasFieldLabel.setText(bundleText("GcdAliasField"));
    browseButton.setMaximumSize(new Dimension(0, 0));
    browseButton.setMinimumSize(new Dimension(0, 0));
    browseButton.setPreferredSize(new Dimension(27, 25));
    browseButton.setFocusPainted(false);
    browseButton.setIcon(new ImageIcon(Resource.getIcon("cmn/openFile.gif")));
    browseButton.addActionListener(new java.awt.event.ActionListener(){
      public void actionPerformed(ActionEvent e){
        onBrowse(e);
      }
    });
    tableLabel.setMaximumSize(new Dimension(100, 21));
    tableLabel.setMinimumSize(new Dimension(100, 21));
    tableLabel.setPreferredSize(new Dimension(150, 21));
    tableLabel.setText(bundleText("GcdAliasTable"));
    fieldsPanel.setLayout(fieldsLayout);
    tableCombo.setMaximumSize(new Dimension(0, 0));
    tableCombo.setMinimumSize(new Dimension(0, 0));
    tableCombo.setPreferredSize(new Dimension(175, 23));
    // Changing the table reloads the field combos through onTableChanged.
    tableCombo.addActionListener(new java.awt.event.ActionListener(){
      public void actionPerformed(ActionEvent e){
        onTableChanged(e);
      }
    });
    tableRow.setLayout(tableLayout);
    aliasFieldRow.setLayout(aliasFieldLayout);
    fieldsPanel.setBorder(paddingBorder);
    fieldsPanel.setMaximumSize(new Dimension(0, 0));
    fieldsPanel.setMinimumSize(new Dimension(0, 0));
    fieldsPanel.setPreferredSize(new Dimension(390, 85));
    aliasPanel.setBorder(aliasPanelBorder);
    aliasPanel.setMinimumSize(new Dimension(370, 150));
    aliasPanel.setPreferredSize(new Dimension(370, 150));
    aliasPanel.setLayout(aliasLayout);
    cancelButton.setPreferredSize(new Dimension(79, 23));
    cancelButton.setText(bundleText("GcdCancel"));
    cancelButton.addActionListener(new java.awt.event.ActionListener(){
      public void actionPerformed(ActionEvent e){
        onCancel(e);
      }
    });
    okButton.setPreferredSize(new Dimension(79, 23));
    okButton.setText(bundleText("GcdOK"));
    okButton.addActionListener(new java.awt.event.ActionListener(){
      public void actionPerformed(ActionEvent e){
        onOk(e);
      }
    });
    aliasFieldCombo.addActionListener(new java.awt.event.ActionListener(){
      public void actionPerformed(ActionEvent e){
        onAliasFieldChanged(e);
      }
    });
    tableRow.setMaximumSize(new Dimension(0, 0));
    tableRow.setMinimumSize(new Dimension(0, 0));
    tableRow.setPreferredSize(new Dimension(370, 25));
    fieldsLayout.setRows(2);
    fieldsLayout.setVgap(5);
    tableLayout.setAlignment(FlowLayout.LEFT);
    aliasFieldRow.setPreferredSize(new Dimension(225, 25));
    aliasFieldLayout.setAlignment(FlowLayout.LEFT);
    aliasFieldCombo.setMaximumSize(new Dimension(0, 0));
    aliasFieldCombo.setMinimumSize(new Dimension(0, 0));
    aliasFieldCombo.setPreferredSize(new Dimension(210, 23));
    contentPanel.add(aliasPanel, BorderLayout.CENTER);
    contentPanel.add(fieldsPanel, BorderLayout.NORTH);
    tableRow.add(tableLabel, null);
    tableRow.add(tableCombo, null);
    tableRow.add(browseButton, null);
    fieldsPanel.add(tableRow, null);
    fieldsPanel.add(aliasFieldRow, null);
    aliasFieldRow.add(aliasFieldLabel, null);
    aliasFieldRow.add(aliasFieldCombo, null);
    contentPanel.add(buttonPanel, BorderLayout.SOUTH);
    buttonPanel.add(okButton, null);
    buttonPanel.add(cancelButton, null);
    getContentPane().add(contentPanel, null);
    getContentPane().setVisible(true);
    // Seeding both combos with noneText makes "no table" the start state, so the first
    // updateOkButton enables Ok.
    aliasFieldCombo.addItem(noneText);
    tableCombo.addItem(noneText);
    updateOkButton();
    updateEnabledState();
  }

  public static com.esri.mo2.ui.src.ContentChooser getContentChooser(){
    // Lazily created once and reused, so earlier browse state stays in the shared chooser.
    if (contentChooser == null)
      contentChooser = new com.esri.mo2.ui.src.ContentChooser();
    return contentChooser;
  }

  void onCancel(ActionEvent e){
    // Hides without saving, so selectedTable, selectedAliasField and aliasMappings keep their last
    // Ok values.
    setVisible(false);
  }

  void onBrowse(ActionEvent e){
    getContentChooser().setVisible(true);
    // Read after setVisible returns; only contents that offer a Table are used.
    Content[] contents = getContentChooser().getContents();
    Content content;
    for (int j = 0; j < contents.length; j++){
      content = contents[j];
      if (content.isContentTypeAvailable(Table.class.getName())){
        try{
          String newTable = content.getPath();
          // Show the path with the platform's file separator
          newTable = newTable.replace('/', File.separatorChar);
          tableCombo.addItem(newTable);
          // Each matching content is selected in turn, so the last one stays selected.
          tableCombo.setSelectedItem(newTable);
          // Loads the fields when aliasTable is empty, since onTableChanged then does nothing; if
          // the table is already loaded, it returns early.
          populateAliasCombos();
          updateOkButton();
          updateEnabledState();
        } catch (Exception exc){
          // The catch sits inside the loop, so a failure on one content does not stop the rest.
          exc.printStackTrace();
        }
      }
    }
  }

  void onOk(ActionEvent e){
    // Saving before hiding means a caller reading the fields after the modal call returns sees the
    // new choices.
    saveAliasMappings();
    setVisible(false);
  }

  void onAliasFieldChanged(ActionEvent e){
    updateOkButton();
  }

  void onTableChanged(ActionEvent e){
    // sets the aliasTable to Panel
    if (aliasTable.size()!=0){
        setAliasTable(aliasTable);
    }
  }

  void onMappingChanged(ActionEvent e){
    updateOkButton();
  }
}
