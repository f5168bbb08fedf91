package com.esri.mo2.ui.src;

import com.esri.mo2.src.cat.CatalogModel;
import com.esri.mo2.src.cat.ContentAction;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.ContentUtility;
import com.esri.mo2.src.sys.Folder;
import com.esri.mo2.src.sys.ResourceBundle;
import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A GUI element that enables users to browse the contents of a Catalog and select one or more Contents. 
 * <P>
 *
 * <h5>Overview</h5>
 * ContentChooser allows users to browse the contents of a Catalog and select one or more Contents.  
 * In addition to showing lists of contents, ContentChooser also has a filter option which controls
 * what contents are visible to the user.  The application can pass several filters to ContentChooser
 * and also specify the default filter.  
 * The user of ContentChooser can also choose to disable the accept-all filter.
 *
 * <h5>Summary of Features</h5>
 * ContentChooser can be embedded into any GUI.  It includes a DirectoryComboBox, ContentListPanel and 
 * a filter combo box.  This class provides methods for controlling these elements as well as
 * controlling Actions, listeners, and other GUI behavior.
 *
 * <h4>Dialog creation helper method</h4>
 * This class includes a convenience method, <tt>showDialog()</tt>, that allows you to query the user for a Content
 * (or Contents if multi-selection is enabled) in the same way as you can with a Swing <tt>JFileChooser</tt>.
 * <PRE>
 * ContentChooser chooser = new ContentChooser();
 * int result = chooser.showDialog(m_parentComp);
 * if(result == ContentChooser.APPROVE_OPTION){
 *     Content [] selectedContents = chooser.getContents();
 *     ...
 * } 
 * </PRE>
 */

public class ContentChooser  extends JComponent {

  private DirectoryComboBox  directoryBox;        // The solid looking top-path

  private ContentListPanel   contentList;         // Files & directories in Listdisp
  private JComboBox          filterBox;   // Choosable content filters

  private UpOneLevelAction   upAction = new UpOneLevelAction(this);
  private HomeAction         homeAction = new HomeAction(this);

  private String             dialogTitle = ResourceBundle.getResourceText("ContentChooserTitle");
  private boolean            approved = false;
  private Icon               upIcon = new ImageIcon(Resource.getIcon("cat/uponelevel.gif"));
  private Icon               homeIcon = new ImageIcon(Resource.getIcon("cmn/home.gif"));
  private Insets             buttonMargin = new Insets(1, 1, 1, 1);

  private JDialog            dialog = null;
  int                        returnValue = ERROR_OPTION;

  private boolean            acceptAllUsed = true;
  private AcceptAllContentFilter acceptAllFilter = new AcceptAllContentFilter();
  private ContentFilter      contentFilter = null;
  
  private JButton            okButton;
  private JButton            cancelButton;

  private SelectionEventDispatcher selectionDispatcher = new SelectionEventDispatcher();
  private ListSelectionListener selectionListener;
  private Content[]          selectedContents;

  private SelectionField     nameField;

  /** Return value if cancel chosen */
  public static final int    CANCEL_OPTION  =  1;
  /** Return value if approve (yes, ok) chosen */
  public static final int    APPROVE_OPTION =  0;
  /** Return value if an error occured */
  public static final int    ERROR_OPTION   = -1;


  /**
   * The empty path is handed unchanged to DirectoryComboBox, which decides the starting folder.
   */
  public ContentChooser(){
    this("");

  }

  /**
   * Constructs a ContentChooser using the given path.
   */
  public ContentChooser(String curDir){

    directoryBox = new DirectoryComboBox(curDir);
    filterBox = new JComboBox();

    // The list starts on whatever folder the directory box resolved, so the box must be built
    // first.
    contentList = new ContentListPanel(directoryBox.getCurrentDirectory(), this);

    //for buttons at the top of the dialog.
    LookInPanel lookInPanel = new LookInPanel(this);

    okButton = new JButton(new ApproveAction(this, ResourceBundle.getResourceText("ContentChooserOk")));
    cancelButton = new JButton(new CancelAction(this, ResourceBundle.getResourceText("ContentChooserCancel")));

    //for field to type filenames
    nameField = new SelectionField(this);

    okButton.setMargin(new Insets(2, 8, 2, 8));
    cancelButton.setMargin(new Insets(2, 8, 2, 8));

    // Filter and folder changes both reach contentList directly, which refreshes itself from them.
    filterBox.addActionListener(contentList);
    nameField.addActionListener(new FileNameAction(this));
    directoryBox.addItemListener(contentList);

    //setup the layout
    GridBagLayout layout = new GridBagLayout();
    GridBagConstraints gc = new GridBagConstraints();
    setLayout(layout);
    gc.insets = new Insets(2, 3, 2, 3);
    gc.fill = GridBagConstraints.BOTH;
    gc.weightx = 1;
    gc.weighty = 0;

    // Add listpicker
    gc.gridx = 0;
    gc.gridy = 0;

    add(lookInPanel, gc);

    gc.weighty = 1.0;
    gc.gridy = 1;
    add(contentList, gc);
    contentList.setComboBox(directoryBox);
    // The name field mirrors the list selection, showing the names of the selected non-folder
    // Contents.
    contentList.addListSelectionListener(nameField);

    // Add name panel.
    gc.weighty = 0;
    NameFilterPanel namePanel = new NameFilterPanel(this, nameField, filterBox, okButton, cancelButton);
    gc.gridy = 2;
    add(namePanel, gc);

    // Add contentTypeChoice.
    if (acceptAllUsed) {
      filterBox.insertItemAt(acceptAllFilter, 0);
      filterBox.setSelectedIndex(0);
    }

    // keeps selectedContents in step with the list and notifies the selection listeners
    selectionListener = new ListSelectionListener(){
      public void valueChanged(ListSelectionEvent e) {
        // Skipping adjusting events means listeners fire once per settled selection, not for every
        // drag step.
        if (e.getValueIsAdjusting()) {
          return;
        }
        selectedContents = contentList.getSelectedContents();
        processSelectionEvent(new SelectionEvent(ContentChooser.this));  
      }
    };
    contentList.addListSelectionListener(selectionListener);   
  }

  /**
   * Returns the Contents last selected in the list or approved by the user.
   */
  public Content[] getContents() {

    // This is null until the first list selection or approval. The array itself is returned, not a
    // copy.
    return selectedContents;
  }
  
  /**
   * Sets the current ContentFilter. The default filter is set to this
   * object, but it is not added to the list of choosable filters.
   */
  public void setContentFilter(ContentFilter filter) {
    // This only stores the filter; it is never placed in filterBox, so it is not one of the user's
    // choices.
    this.contentFilter = filter;
  }

  /**
   * Returns the currently set ContentFilter. A null value means
   * no filter has been set.
   */
  public ContentFilter getContentFilter() {
    return contentFilter;
  }

  /**
   * Adds a filter to the choosable list of filters.
   */
  public void addChoosableContentFilter(ContentFilter filter) {
    // Appending keeps the box in the order of the calls, after the accept-all filter when it is
    // used.
    int i = filterBox.getItemCount();
    filterBox.insertItemAt(filter, i);
  }

  /**
   * Returns an array of the choosable filters in the proper order.
   */
  public ContentFilter [] getChoosableContentFilters(){
    int i = filterBox.getItemCount();
    ContentFilter[] filterList = new ContentFilter[i];
    for(int x=0; x<i; x++){
      // Every item is cast to ContentFilter, including the accept-all filter at index 0 when it is
      // in use.
      filterList[x] = (ContentFilter)filterBox.getItemAt(x);
    }

    return filterList;
  }

  /**
   * Returns the currently selected choosable filter. If no filter
   * was selected, returns null.
   */
  public ContentFilter getSelectedChoosableContentFilter() {
    return (ContentFilter)filterBox.getSelectedItem();
  }

  /**
   * Removes a filter from the choosable list of filters.
   * Always returns true.
   */
  public boolean removeChoosableContentFilter(ContentFilter filter){
    // A filter not in the box leaves it unchanged; the result is true either way.
    filterBox.removeItem(filter);
    return true;
  }
  
  /**
   * Determines whether the AcceptAll filter is used as an
   * actual choice of the choosable filters.
   */
  public void setAcceptAllContentFilterUsed(boolean value){
    acceptAllUsed = value;
    if (!value){
      // Only index 0 is checked, because the accept-all filter is only ever inserted there.
      if (acceptAllFilter.equals(filterBox.getItemAt(0))){
        filterBox.removeItem(acceptAllFilter);
      }
    }else if(!(acceptAllFilter.equals(filterBox.getItemAt(0)))){
          filterBox.insertItemAt(acceptAllFilter, 0);
    }
  }
  
  /**
   * Determines whether multiple choices are allowed in the list
   */
  public void setMultiSelectionEnabled(boolean value){
    contentList.setMultiSelectEnabled(value);
  }

  /**
   * Gets whether multiple choices are allowed in the list
   */
  public boolean isMultiSelectionEnabled(){
    return contentList.isMultiSelectEnabled();
  }

  /**
   * Gets the current Folder.  Note that the Content version of
   * the Folder must be obtained.
   */
  public Folder getCurrentFolder() {
    // This assumes directoryBox uses a ContentComboModel.
    return (Folder)((ContentComboModel)directoryBox.getModel()).getSelectedItem();
  }

  /**
   * Sets the current Folder.  Note that the Content version of
   * the Folder must be set.
   */
  public void setCurrentFolder(Folder dir) {
    ((ContentComboModel)directoryBox.getModel()).setSelectedItem(dir);
  }

  /**
   * Sers the Title which will appear as the dialog title.
   */
  public void setDialogTitle(String title){

    this.dialogTitle = title;
  }

  /**
   * Gets the title that will appear as the dialog title.
   */
  public String getDialogTitle(){

    return this.dialogTitle;
  }

  /**
   * Shows a modal dialog and returns APPROVE_OPTION, CANCEL_OPTION
   * or ERROR_OPTION.
   */
  public int showDialog(Component parent){

    // Create dialog object
    dialog = createDialog(parent);
    // Add a close handler.
    dialog.addWindowListener(new DialogCloseListener(this));

    // The result is reset on every call so an earlier one cannot carry over. Only the approve,
    // cancel and name-field actions overwrite it while the dialog is up.
    returnValue = ERROR_OPTION;

    // The dialog is modal, so this blocks until an action hides it.
    dialog.show();

    // After the Modal dialog box is closed, release the resources.
    dialog.dispose();
    // The approve and cancel actions hide this dialog field only while showDialog is active.
    dialog = null;

    return returnValue;
  }

  /**
  * Sets the OK (Approve action) for the ContentChooser. 
  * When this is done okButton no longer *does* the approove functionality of the chooser, so the
  * <tt>getContents()</tt> method will not be able to supply the currently selected Content
  * unless it is called from within the newly assigned Action.
  * @param action the new action that is to be assigned
  */
  public void setOkAction(Action action) {
    okButton.setAction(action);
  }  

  /**
  * Sets the Cancel action for the ContentChooser. 
  * When this is done cancelButton no longer *does* the cancel functionality of the chooser, which
  * means that other methods such as <tt>showDialog()</tt> will not see the normal return value.
  * @param action the new action that is to be assigned
  */ 
  public void setCancelAction(Action action) {
    cancelButton.setAction(action);
  }

  /**
  * Controls the visibility of the okButton (approve action button).
  * This method by pass the setting of any Action related properties just as the <tt>JButton.setVisible()</tt>
  * method does
  * @param visible true if the button is to be visisble, false otherwise
  * @see #setOkAction
  */
  public void setOKVisible(boolean visible) {
    okButton.setVisible(visible);
  }

  /**
  * Controls the visibility of the cancelButton (cancel action button).
  * @param visible true if the button is to be visisble, false otherwise
  * @see #setCancelAction
  */ 
  public void setCancelVisible(boolean visible) {
    cancelButton.setVisible(visible);
  } 

  /**
   * Adds a SelectionListener that will be notified when the selection
   * in the content list changes.
   */
  public void addSelectionListener(SelectionListener listener) {
    selectionDispatcher.add(listener);
  }
  
  /**
   * Dispatches a selection event to the registered listeners.
   */
  protected void processSelectionEvent(SelectionEvent e) {
    selectionDispatcher.fireEvent(e);
  }
  
  /**
   * Creates a dialog that can be a child of the given component.
   * The dialog will take care of handling layout of this file chooser
   * inside itself.  Also the dialog will be modal
   */
  protected JDialog createDialog(Component parent) {
    Frame frame = null;
    if (parent instanceof Frame) {
      frame = (Frame) parent;
    } else {
      // frameClass is Frame, loaded once and cached. Without a Frame ancestor, frame stays null
      // and JDialog gets no owner frame.
      frame = (Frame) SwingUtilities.getAncestorOfClass((frameClass == null ?
              (frameClass = loadClass("java.awt.Frame")) : frameClass), parent);
    }

    JDialog dialog = new JDialog(frame, this.dialogTitle, true);
    Container contentPane = dialog.getContentPane();
    contentPane.setLayout(new BorderLayout());
    // Adding the chooser to the content pane moves it out of any container it was in before.
    contentPane.add(this, BorderLayout.CENTER);
    dialog.pack();
    // Centres on the parent, or on the screen when parent is null.
    dialog.setLocationRelativeTo(parent);

    return dialog;
  }


  // Recognises Windows drive paths and paths starting with '/' or '\'.
  boolean isAbsolutePath(String pathString) {
    // charAt(0) requires a non-empty string.
    char firstChar = pathString.charAt(0);
    if (pathString.length() >= 2
       && pathString.charAt(1) == ':'
       && Character.isLetter(firstChar)) {
        // A drive letter shifts the test to the third character. "C:\data" checks '\' and is
        // absolute, "C:" counts as absolute, "C:data" checks 'd' and is relative.
        firstChar = pathString.length() > 2 ? pathString.charAt(2) : '/';
    }

    return (firstChar == '/') || (firstChar == '\\');
    
  }
  static class SelectionField extends JTextField implements ListSelectionListener {

    private final ContentChooser owner;

    SelectionField(ContentChooser owner) {
      this.owner = owner;
    }

    public void valueChanged(ListSelectionEvent e) {
      if (e.getValueIsAdjusting()) {
        return;
      }
      // The event source is the content list's JList.
      Object[] values = ((JList) e.getSource()).getSelectedValues();
      if (values.length == 0) {
        setText("");
        return;
      }
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < values.length; i++) {
        // Folders are left out, and the file names are joined with ';'. Selecting a.shp, a folder
        // and b.dbf gives "a.shp;b.dbf"; selecting only folders gives an empty field.
        if (!(((Content) values[i]) instanceof Folder)) {
          if (sb.length() > 0) {
            sb.append(";");
          }
          sb.append(((Content) values[i]).getName());
        }
      }
      setText(new String(sb));
    }
  }

  static class UpOneLevelAction extends Action {

    private final ContentChooser owner;

    UpOneLevelAction(ContentChooser owner) {
      this.owner = owner;
    }

    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
      // At the top of the tree there is no parent, and the action does nothing.
      Folder par = owner.directoryBox.getCurrentDirectory().getParent();
      if (par != null) {
        owner.directoryBox.setCurrentDirectory(par);
      }
    }
  }

  static class HomeAction extends Action {

    private final ContentChooser owner;

    HomeAction(ContentChooser owner) {
      this.owner = owner;
    }

    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
      owner.directoryBox.setHomeDirectory();
    }
  }

  static class UpOneLevelButton extends JButton implements ItemListener {

    private final ContentChooser owner;

    public UpOneLevelButton(ContentChooser owner, Action action) {
      super(action);
      this.owner = owner;
    }

    /* (non-Javadoc)
     * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
     */
    public void itemStateChanged(ItemEvent e) {
      // Each change also sends a DESELECTED event for the old item; only the newly selected
      // directory decides the state.
      if (e.getStateChange() == ItemEvent.DESELECTED) {
        return;
      }

      Content cdir = ((DirectoryComboBox)e.getSource()).getCurrentDirectory();
      // The button is disabled where there is no parent to go up to. Its state is only updated
      // after the first directory change.
      if (cdir != null && cdir.getParent() != null) {
        setEnabled(true);
      } else {
        setEnabled(false);
      }
    }
  }

  static class LookInPanel extends JPanel {

    private final ContentChooser owner;

    /**
     * Constructor
     */
    public LookInPanel(ContentChooser owner) {
      super();
      this.owner = owner;

      GridBagLayout layout = new GridBagLayout();
      GridBagConstraints gc = new GridBagConstraints();
      this.setLayout(layout);

      gc.insets = new Insets(2, 2, 2, 2);
      gc.fill = GridBagConstraints.HORIZONTAL;

      gc.gridy = 0;
      gc.gridx = 0;
      gc.ipadx = 10;
      JLabel lookinLabel = new JLabel(ResourceBundle.getResourceText("ContentChooserLookin"));
      this.add(lookinLabel, gc);

      gc.gridx = 1;
      gc.weightx = 1;
      // Only the label gets extra width; the combo box takes the spare width through weightx.
      gc.ipadx = 0; //back to zero...
      this.add(owner.directoryBox, gc);

      gc.fill = GridBagConstraints.NONE;
      gc.gridx = 2;
      gc.weightx = 0;
      UpOneLevelButton upbutt = new UpOneLevelButton(owner, owner.upAction);
      upbutt.setIcon(owner.upIcon);
      upbutt.setMargin(owner.buttonMargin);
      upbutt.setToolTipText(ResourceBundle.getResourceText("ContentChooserUpOneLevel"));
      this.add(upbutt, gc);
      // The button listens to the directory box so its enabled state follows the current folder.
      owner.directoryBox.addItemListener(upbutt);

      gc.gridx = 3;
      JButton homebutt = new JButton(owner.homeAction);
      homebutt.setIcon(owner.homeIcon);
      homebutt.setMargin(owner.buttonMargin);
      homebutt.setToolTipText(ResourceBundle.getResourceText("ContentChooserHome"));
      this.add(homebutt, gc);
    }

  }

  static class CancelAction extends Action {

    private final ContentChooser owner;

    /**
     * Constructor
     */
    public CancelAction(ContentChooser owner, String text) {
      super(text);
      this.owner = owner;
    }

    /**
    * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
    */
    public void actionPerformed(ActionEvent e) {
      // Hiding the dialog ends the blocking show() in showDialog, which then returns
      // CANCEL_OPTION.
      owner.approved = false;
      owner.returnValue = CANCEL_OPTION;
      if (owner.dialog != null) {
        owner.dialog.setVisible(false);
      }
    }
  }

  static class ApproveAction extends Action {

    private final ContentChooser owner;

    /**
     * Constructor
     */
    public ApproveAction(ContentChooser owner, String text) {
      super(text);
      this.owner = owner;
    }

    /**
     * Handles a selection in the list or, when the list has no
     * selection, the name typed in the name field.  A selected
     * Folder is opened in the directory box; a Content without
     * content types is launched; otherwise the Contents are
     * approved and the dialog is hidden.
     */
    public void actionPerformed(ActionEvent e) {
    
      Content[] curVals = owner.contentList.getSelectedContents();
      
      // A typed name is used only when the list has no selection.
      if (curVals.length == 0 && owner.nameField.getText().length() > 0){
      
        String fileName = owner.nameField.getText();
        Content file = null;
        
        try{
          // Absolute paths are resolved by the catalog; anything else is resolved against the
          // current folder.
          if (owner.isAbsolutePath(fileName)){
            
            file = CatalogModel.get().getContent(fileName);
          }else{
            
            file =  ContentUtility.getContentForPath(owner.getCurrentFolder(), fileName);
          }
        }catch(Exception excp){excp.printStackTrace();}
      
        // An unresolved name, or a lookup that throws, leaves the text in place and the dialog
        // open, as Enter in the name field does.
        if (file != null){
          curVals = new Content[1];
          curVals[0] = file;
          owner.nameField.setText("");
        }else{
          return;
        }
      }

      /*
       * Determine whehter it is a browsable Folder
       */
      boolean perFormed = false;
      // The first selected Folder wins: the chooser opens it and approves nothing, even if files
      // are also selected.
      for(int i=0; i<curVals.length; i++){
        if (curVals[i] instanceof Folder){
          owner.directoryBox.getModel().setSelectedItem(curVals[i]);
          perFormed = true;
          break;
        }
      }

      if (!perFormed){        
        for(int i=0; i< curVals.length; i++){
          Content file = curVals[i];
          String[] cts  = file.getAvailableContentTypes();
          if (cts.length == 0){          
            // Contents without a content type are launched instead of selected
            MouseEvent me = new MouseEvent((Component)e.getSource(), e.getID(), e.getWhen(), 0, 0, 0, 1, false);
            ContentAction ca = new ContentAction(me, file, 0);
            CatalogModel.get().performAction(ca);
            perFormed = true;
            break;
          }
        }
      }
 
      if(!perFormed){
        // Approval happens only when no Folder was selected and every Content has at least one
        // content type.
        owner.selectedContents = curVals;
        owner.approved = true;
        owner.returnValue = APPROVE_OPTION;
        if (owner.dialog != null) {
          owner.dialog.setVisible(false);
        }
        // reset the nameField for next round
        owner.nameField.setText("");
      }
    }

  }

  static class FileNameAction extends Action {

    private final ContentChooser owner;

    FileNameAction(ContentChooser owner) {
      this.owner = owner;
    }

    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {

      // This runs on Enter in the name field, which is the source of the event.
      String fileName = ((JTextField)e.getSource()).getText();
      ContentComboModel comboModel = (ContentComboModel)owner.directoryBox.getModel();

      Content file = null;
      try {
        if(owner.isAbsolutePath(fileName)){          
          file = CatalogModel.get().getContent(fileName);
        }else{
          file =  ContentUtility.getContentForPath(owner.getCurrentFolder(), fileName);
        }

        // An unresolved name, or a lookup that throws, leaves the text in place and the dialog
        // open.
        if (file != null) {
          if (file instanceof Folder) {
            comboModel.setSelectedItem(file);
            ((JTextField)e.getSource()).setText("");
            return;
          } else {
            // The folder view moves to the file's parent before the file is approved.
            comboModel.setSelectedItem(file.getParent());
          }
          owner.selectedContents = new Content[]{file};
          owner.approved = true;
          owner.returnValue = APPROVE_OPTION;
          owner.dialog.setVisible(false);
          // reset the nameField for next round
          ((JTextField)e.getSource()).setText("");
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  static class NameFilterPanel extends JPanel {

    private final ContentChooser owner;
    /**
     * Constructor
     */
    public NameFilterPanel(ContentChooser owner, JTextField nameField, JComboBox contentTypeChoice, JButton okButton, JButton cancelButton) {
      this.owner = owner;

      GridBagLayout layout = new GridBagLayout();
      GridBagConstraints gc = new GridBagConstraints();
      this.setLayout(layout);

      gc.insets = new Insets(2, 2, 2, 2);
      gc.fill = GridBagConstraints.HORIZONTAL;

      JLabel nameLabel = new JLabel(ResourceBundle.getResourceText("ContentChooserName"));
      gc.gridx = 0;
      gc.gridy = 0;
      this.add(nameLabel, gc);

      gc.gridx = 1;
      gc.weightx = 1;
      this.add(nameField, gc);

      gc.gridx = 2;
      gc.weightx = 0;
      this.add(okButton, gc);

      JLabel typeLabel = new JLabel(ResourceBundle.getResourceText("ContentChooserFilter"));
      gc.gridx = 0;
      gc.gridy = 1;
      this.add(typeLabel, gc);

      gc.gridx = 1;
      gc.weightx = 1;
      this.add(contentTypeChoice, gc);

      gc.gridx = 2;
      gc.weightx = 0;
      this.add(cancelButton, gc);
    }

  }
  
  /**
   * A missing class is rethrown as NoClassDefFoundError, so the caller needs no checked handling.
   */
  static Class loadClass(String name){
    try{ return Class.forName( name ); 
    } catch ( ClassNotFoundException e ){ 
      throw new NoClassDefFoundError( e.getMessage() );
    }
  } 
  static Class frameClass;
  
}
