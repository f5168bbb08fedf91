/*
 * Builds the layout menu's items, shortcut keys and submenus, then keeps their enabled states in
 * step with the page layout's selection and clipboard. setPageLayout takes the layout's menu
 * action set and registers this menu as a layout-action and element listener before building the
 * items. The callbacks elementSelected, elementRemoved and layoutActionPerformed can then switch
 * items on and off by name. enableGroupFunctions is the main state pass. It reads the selection
 * count and walks the selected elements through a Cursor to decide the edit, group, align,
 * distribute and graphic-operation items, while updatePasteEnabled reads the clipboard's contents.
 */
package com.esri.mo2.ui.lyt;

import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.map.core.Element;
import com.esri.mo2.map.core.GroupElement;
import com.esri.mo2.map.elt.GraphicElement;
import com.esri.mo2.map.elt.MarkerElement;
import com.esri.mo2.map.elt.PolygonElement;

import java.awt.Event;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * Lays out the page and interactively move, resize, and edit layout element. The Menu
 * makes available common layout functions for laying out the page.
 */
public class LayoutMenu extends BaseMenu {
	
  /**
   * Resolved once, when the class loads, from the layout's resource text; only the no-argument
   * constructor uses it.
   */
  private static final String title = PageLayout.getResourceText("LayoutMenu_Title");      

  public LayoutMenu() {
    this(title);
  }    
  public LayoutMenu(String text) {
    this(text,null);
  }
  public LayoutMenu(String text, PageLayout pageLayout)
  {
    // With a null layout, setPageLayout builds no items, so the menu stays empty until a layout is
    // set.
    super(text);
    setPageLayout(pageLayout);
  }    

  public void setPageLayout(PageLayout pageLayout) {
    // Assigned before addDefaultActions runs, because its paste and order checks dereference
    // layout.
    this.layout = pageLayout;
    if (pageLayout != null) {
      // Old items are removed before the action set is replaced and the items are rebuilt from the
      // new layout's actions.
      removeDefaultActions();
      this.actions = pageLayout.getLayoutActions().getLayoutMenuActions();
      pageLayout.getLayoutActions().addLayoutActionListener(this);
      pageLayout.addElementListener(this);
      addDefaultActions();
    }
  }
     
  /**
   * Starts from a state with nothing selected, so Undo, grouping and graphic operations begin
   * disabled. Paste and Order are then derived from the layout, which therefore must be non-null
   * here.
   */
  public void addDefaultActions() {        
    createMenuItems();
    this.setMenuItemEnabled("Undo",false);
    this.setMenuItemEnabled("Group",false);
    this.setMenuItemEnabled("Ungroup",false);
    this.setMenuItemEnabled("GraphicOperations",false);
    this.setMenuItemEnabled("ConvertToGraphics",false);
    updatePasteEnabled(); 
    updateOrderEnabled();  
  }

  private void addMenuSeparator(JMenu parent)
  {
    if(parent == null){
      // Fails fast with IllegalArgumentException rather than adding a separator to nothing.
      throw new IllegalArgumentException("Parameter menu is NULL!");
    }
    parent.addSeparator();
  }
  
  /**
   * Each item is later found again by its name string through getMenuItem or getMenu, so the names
   * here must match the ones used in the enabling methods. Shortcut keys are attached after the
   * items exist, because they are looked up by name.
   */
  private void createMenuItems() {

    /*
    * Undo
    */
    addMenuItem("Undo");
    // Ctrl+Z triggers Undo.
    getMenuItem("Undo").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z,Event.CTRL_MASK));

    /*
    * Copy, Paste, Delete
    */
    addSeparator();
    addMenuItem("Copy");
    addMenuItem("Paste");
    addMenuItem("Delete");
    getMenuItem("Copy").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C,Event.CTRL_MASK));   
    // Delete uses the plain Delete key with no modifier.
    getMenuItem("Delete").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));    
    getMenuItem("Paste").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V,Event.CTRL_MASK));  


    /*
     * Convert to graphics
     */
    addSeparator();
    addMenuItem("ConvertToGraphics");
    getMenuItem("ConvertToGraphics").setEnabled(false);

    /*
     * Grouping
     */
    addSeparator();
    addMenuItem("Group");
    addMenuItem("Ungroup");

    /*
     * Graphic Operations
     */
    addSeparator();
    // Items are added to this submenu through addMenuItem(menu, name), yet the enabling code still
    // reaches them by name alone through getMenuItem.
    JMenu menuGraphicOps = addMenu("GraphicOperations");
    addMenuItem(menuGraphicOps,"Union");
    addMenuItem(menuGraphicOps,"Intersect");
    addMenuItem(menuGraphicOps,"RemoveOverlap");
    addMenuItem(menuGraphicOps,"Subtract");
	getMenuItem("Union").setEnabled(false);
	getMenuItem("Intersect").setEnabled(false);
	getMenuItem("RemoveOverlap").setEnabled(false);
	getMenuItem("Subtract").setEnabled(false);
    
    /*
     * Order
     */
    addSeparator();
    JMenu menuOrder = addMenu("Order");
    addMenuItem(menuOrder,"BringToFront");
    addMenuItem(menuOrder,"SendToBack");
    addMenuItem(menuOrder,"BringForward");
    addMenuItem(menuOrder,"SendBackward");
    

    /*
     *  Nudge
     */
    addSeparator();
    JMenu menuNudge = addMenu("Nudge");
    addMenuItem(menuNudge, "NudgeLeft");
    addMenuItem(menuNudge, "NudgeRight");
    addMenuItem(menuNudge, "NudgeUp");
    addMenuItem(menuNudge, "NudgeDown");
    // Nudging is bound to numeric keypad 4, 6, 8 and 2 with no modifier, for left, right, up and
    // down.
    getMenuItem("NudgeLeft").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD4, 0));
    getMenuItem("NudgeRight").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD6, 0));
    getMenuItem("NudgeUp").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD8, 0));
    getMenuItem("NudgeDown").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD2, 0));

    /*
     * Align
     */
   
    JMenu menuAlign = addMenu("Align");        
    // Stays enabled. Its selected state is checked in enableGroupFunctions to allow aligning a
    // single selected element.
    addMenuItem(menuAlign,"AlignToMargins");
    addMenuSeparator(menuAlign);
    addMenuItem(menuAlign,"AlignLeft");           
    addMenuItem(menuAlign,"AlignCenter");           
    addMenuItem(menuAlign,"AlignRight");           
    addMenuItem(menuAlign,"AlignTop");           
    addMenuItem(menuAlign,"AlignVerticalCenter");           
    addMenuItem(menuAlign,"AlignBottom");
    getMenuItem("AlignLeft").setEnabled(false);           
    getMenuItem("AlignCenter").setEnabled(false);           
    getMenuItem("AlignRight").setEnabled(false);           
    getMenuItem("AlignTop").setEnabled(false);           
    getMenuItem("AlignVerticalCenter").setEnabled(false);           
    getMenuItem("AlignBottom").setEnabled(false);           

    
    /*
     * Distribute
     */   
    JMenu menuDist = addMenu("Distribute");    
    addMenuItem(menuDist,"DistributeHorizontally");
    addMenuItem(menuDist,"DistributeVertically");
    addMenuSeparator(menuDist);
    addMenuItem(menuDist,"MakeSameSize");           
    addMenuItem(menuDist,"MakeSameWidth");           
    addMenuItem(menuDist,"MakeSameHeight");
    getMenuItem("DistributeHorizontally").setEnabled(false);
    getMenuItem("DistributeVertically").setEnabled(false);
    getMenuItem("MakeSameSize").setEnabled(false);           
    getMenuItem("MakeSameWidth").setEnabled(false);           
    getMenuItem("MakeSameHeight").setEnabled(false);           
    

    /*
     * Rotate or Flip
     */
    JMenu menuRot = addMenu("RotateOrFlip");
    // The whole submenu starts disabled; updateGraphicMenus enables it when exactly one suitable
    // graphic element is selected.
    getMenu("RotateOrFlip").setEnabled(false);
    addMenuItem(menuRot,"RotateRight");
    addMenuItem(menuRot,"RotateLeft");
    addMenuSeparator(menuRot);
    addMenuItem(menuRot,"FlipHorizontally");
    addMenuItem(menuRot,"FlipVertically");
    getMenuItem("RotateRight").setEnabled(false);
    getMenuItem("RotateLeft").setEnabled(false);
    getMenuItem("FlipHorizontally").setEnabled(false);
    getMenuItem("FlipVertically").setEnabled(false);
    

    /*
     * Properties
     */
    addSeparator();
    addMenuItem("Properties");

  }

  public void elementSelected(ElementEvent e) {
    // Selection events that arrive before a layout is set are ignored.
    if (layout == null)
      return;
    enableGroupFunctions();
  }

  public void elementRemoved(ElementEvent e) {
    if (layout == null)
      return;
    enableGroupFunctions();
    // After a removal, Undo is enabled only while the selection still holds at least one element.
    getMenuItem("Undo").setEnabled(layout.getSelectedElementCount() > 0);
  }

  /**
   * Traced by count: 0 disables the edit functions. 1 disables Group and Ungroup, enables
   * alignment only if AlignToMargins is selected, and updates the graphic menus for that element.
   * 2 enables alignment and same-size but not distribute. 3 or more also enables distribute.
   * Polygon operations need two or more elements, all of them polygons.
   */
  protected void enableGroupFunctions() {
    boolean doGroup = true;
    boolean doUngroup = false;
    boolean doAlign = false;
    int count = layout.getSelectedElementCount();
    if(count == 0){
      this.setEditFunctionsEnabled(false);
      if(PageLayout.branchCounter != 0)
        this.setEditFunctionsEnabled(true);
    }
    else{
      this.setEditFunctionsEnabled(true);
    }

    // update the paste menu item
    this.updatePasteEnabled();
    this.updateOrderEnabled();
    
    if( count > 1){
      doAlign = true;
      Cursor cursor = layout.getSelectedElements();
      boolean done = false;     
      // Walks the selection until the cursor is exhausted. Any GroupElement sets doUngroup, and
      // with PageLayout.branchCounter at zero the walk stops at the first group found.
      while(!done){
        if(!cursor.hasMore()){
          done = true;
        }
        else{
          Element element = (Element)cursor.next();
          if (element instanceof GroupElement) {
            doUngroup = true;
            if (PageLayout.branchCounter == 0)
              done = true;
          }
        }
      }
      
      // doGroup is never cleared in this block, so Group is enabled for any selection of two or
      // more elements.
      this.getMenuItem("Group").setEnabled(doGroup);
      this.getMenuItem("Ungroup").setEnabled(doUngroup);

      this.getMenuItem("AlignLeft").setEnabled(doAlign);           
      this.getMenuItem("AlignRight").setEnabled(doAlign);           
      this.getMenuItem("AlignTop").setEnabled(doAlign);           
      this.getMenuItem("AlignBottom").setEnabled(doAlign);           
      this.getMenuItem("AlignCenter").setEnabled(doAlign);           
      this.getMenuItem("AlignVerticalCenter").setEnabled(doAlign);           

      this.getMenuItem("MakeSameHeight").setEnabled(doAlign);           
      this.getMenuItem("MakeSameSize").setEnabled(doAlign);           
      this.getMenuItem("MakeSameWidth").setEnabled(doAlign);           

      // Distributing needs at least three elements: a count of 2 gives false, a count of 3 gives
      // true.
      this.getMenuItem("DistributeHorizontally")
          .setEnabled(count > 2);
      this.getMenuItem("DistributeVertically")
          .setEnabled(count > 2);
      
    }//if count >1
    // Resets group, align and size items for an empty or single selection.
    if(count <=1 || (count > 2 && PageLayout.branchCounter != 0)){
      this.getMenuItem("Group").setEnabled(false);
      this.getMenuItem("Ungroup").setEnabled(false);
      doAlign = false;
      if(count > 0)
      {
        // For one selected element, aligning is allowed only when the AlignToMargins item is in
        // its selected (checked) state, so the element aligns to the page margins.
        if (this.getMenuItem("AlignToMargins").isSelected())
        {
          doAlign = true;
        }          
      }
      this.getMenuItem("AlignLeft").setEnabled(doAlign);           
      this.getMenuItem("AlignRight").setEnabled(doAlign);           
      this.getMenuItem("AlignTop").setEnabled(doAlign);           
      this.getMenuItem("AlignBottom").setEnabled(doAlign);           
      this.getMenuItem("AlignCenter").setEnabled(doAlign);           
      this.getMenuItem("AlignVerticalCenter").setEnabled(doAlign);           
      this.getMenuItem("MakeSameHeight").setEnabled(false);           
      this.getMenuItem("MakeSameSize").setEnabled(false);           
      this.getMenuItem("MakeSameWidth").setEnabled(false);           
      this.getMenuItem("DistributeHorizontally").setEnabled(false);
      this.getMenuItem("DistributeVertically").setEnabled(false);           

      if(count == 1){
        // A fresh cursor supplies the single selected element, and the layout's wrapper for it
        // decides the rotate, flip and graphic-operation menus.
        Element element = (Element)layout.getSelectedElements().next();
        this.updateGraphicMenus(layout.getLayoutElement(element));
      }
    
    }//if count <=1
    // True only when at least two elements are selected and every one is a PolygonElement. For
    // example, two polygons plus one marker leave it false.
    boolean allPolys = false;
    if(count >= 2){
      Element element = null;    
      allPolys = true;
      Cursor cursor = layout.getSelectedElements();
      while(cursor.hasMore()){
        Object o = cursor.next();
        if(!(o instanceof PolygonElement))        
          allPolys = false;
      }
    }//if count >= 2

    if(allPolys){
      this.getMenuItem("Union").setEnabled(true);
      this.getMenuItem("Intersect").setEnabled(true);
      this.getMenuItem("RemoveOverlap").setEnabled(true);
      this.getMenuItem("Subtract").setEnabled(true);
      // With branchCounter at zero, returns here so the four operations stay enabled.
      if(PageLayout.branchCounter==0)
        return;
    }
    this.getMenuItem("Union").setEnabled(false);
    this.getMenuItem("Intersect").setEnabled(false);
    this.getMenuItem("RemoveOverlap").setEnabled(false);
    this.getMenuItem("Subtract").setEnabled(false);

  }//enableGroupFunctions()

  /**
   * The wrapper is dereferenced without a null check, so the layout must return a wrapper for the
   * selected element.
   */
  private void updateGraphicMenus(LayoutElement wrapper){
      if (wrapper instanceof GroupElement) {
        this.getMenuItem("Group").setEnabled(false);
        this.getMenuItem("Ungroup").setEnabled(true);
      }
      
      // Rotate, flip and the graphic-operations submenu apply to graphic elements other than
      // markers.
      if (wrapper.getElement() instanceof GraphicElement
           && !(wrapper.getElement() instanceof MarkerElement)) {
            
        getMenu("RotateOrFlip").setEnabled(true);
        this.getMenuItem("FlipVertically").setEnabled(true);
        this.getMenuItem("FlipHorizontally").setEnabled(true);
        this.getMenuItem("RotateLeft").setEnabled(true);
        this.getMenuItem("RotateRight").setEnabled(true);
        getMenu("GraphicOperations").setEnabled(true);
        if (PageLayout.branchCounter == 0)
          return;
      }
      getMenu("RotateOrFlip").setEnabled(false);
      this.getMenuItem("FlipVertically").setEnabled(false);
      this.getMenuItem("FlipHorizontally").setEnabled(false);
      this.getMenuItem("RotateLeft").setEnabled(false);
      this.getMenuItem("RotateRight").setEnabled(false);
      getMenu("GraphicOperations").setEnabled(false);
  }

  /**
   * Switches top-level items and whole submenus only; the enabled states of the items inside the
   * submenus are left as they are.
   */
  private void setEditFunctionsEnabled(boolean enable){
    this.getMenuItem("Copy").setEnabled(enable);
    this.getMenuItem("Delete").setEnabled(enable);
    this.getMenuItem("Paste").setEnabled(enable);
    this.getMenu("Align").setEnabled(enable);
    this.getMenuItem("Properties").setEnabled(enable);
    this.getMenu("Order").setEnabled(enable);
    this.getMenu("RotateOrFlip").setEnabled(enable);
    this.getMenu("GraphicOperations").setEnabled(enable);
    this.getMenu("Distribute").setEnabled(enable);
    this.getMenu("Nudge").setEnabled(enable);
  }

  private void updateOrderEnabled(){
    boolean enabled = false;
    // Reordering needs at least two elements on the page and at least one selected. For example, a
    // one-element page with that element selected leaves Order disabled.
    if(layout.getElementCount() > 1 && layout.getSelectedElementCount()>0)
      enabled = true;
    this.getMenu("Order").setEnabled(enabled);
  }

  private void updatePasteEnabled(){
    boolean update = false;
    // The layout's actions object is passed as the requestor for reading the clipboard contents.
    Transferable t = layout.getClipboard().getContents(layout.getLayoutActions());
    if ( t != null && t.isDataFlavorSupported(ElementSelection.ElementsFlavor)) {
      try{
        // Paste is enabled only when the clipboard holds ElementsFlavor data with at least one
        // element. Any exception from reading or casting the data leaves it disabled.
        Elements elements = (Elements)t.getTransferData(ElementSelection.ElementsFlavor);
        if(elements.getElements().size()>0)
          update = true;
      }
      catch(Exception ex){  }
    }
    getMenuItem("Paste").setEnabled(update);
  }

  public void layoutActionPerformed(LayoutActionEvent e) {
    String actionName = e.getLayoutActionName();
    // The check runs on AlignToMargins events, which may come from another component such as a
    // toolbar button.
    if(actionName.equalsIgnoreCase("AlignToMargins"))
    {
      JMenuItem menuItem = getMenuItem("AlignToMargins");
      // An event raised by this menu's own item needs no syncing, since the item already shows its
      // new state.
      if (menuItem == e.getActionEvent().getSource())
      {
        return;
      }
      // Copies the source button's selected state onto this menu's item so that both controls
      // agree.
      LayoutActions.setBorder(menuItem, ((AbstractButton)e.
          getActionEvent().getSource()).isSelected());
      if (PageLayout.branchCounter == 0) {
        return;
      }
    }
    if(actionName.equalsIgnoreCase("Copy")){
      // A copy changes the clipboard, so Paste availability is recomputed.
      if (layout != null)
        this.updatePasteEnabled();
      if(PageLayout.branchCounter==0)
        return;
    }
    if(actionName.equalsIgnoreCase("Undo")){
      // Undo disables itself once used, and a Delete re-enables it, so it covers the last
      // deletion.
      getMenuItem("Undo").setEnabled(false);
      if(PageLayout.branchCounter==0)
        return;
    }
    if(actionName.equalsIgnoreCase("Delete")){
      getMenuItem("Undo").setEnabled(true);
    }
  }

}
