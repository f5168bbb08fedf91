/*
 * Builds a context menu of layout editing commands (add data, clipboard, convert, grouping,
 * graphic operations, display order, nudge, align and distribute, rotate or flip, properties) from
 * the map popup action set of a connected PageLayout. Connecting a layout through setPageLayout
 * stores that action set, registers the menu as a listener for the layout's actions, and then
 * rebuilds the items. Without a layout the menu stays empty. Many entries start disabled, and
 * accelerators and enabled flags are applied after an item is added, by looking it up by name.
 */
package com.esri.mo2.ui.lyt;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.KeyStroke;

/**
 * A popup menu for map graphics and data frames
 */
 public class MapPopupMenu extends ElementPopupMenu {


  /**
   * Creates a MapPopupMenu object
   */
  public MapPopupMenu() {
    // With a null layout, setPageLayout skips all setup, so no actions are stored and no items
    // exist until a real layout is set.
    this(null);
  }

  /**
   * Creates a MapPopupMenu object for the given PageLayout bean
   * 
   * @param pageLayout page layout the MapPopupMenu is to be connected to
   */
  public MapPopupMenu(PageLayout pageLayout) {
    setPageLayout(pageLayout);
  }


  /**
   * Sets the PageLayout bean the MapPopupMenu is to be connected to
   * 
   * @param pageLayout page layout the MapPopupMenu is to be connected to
   */
  public void setPageLayout(PageLayout pageLayout) {
    layout = pageLayout;
    if (layout != null) {
      // The action set is stored before addDefaultItems runs, so the items built there come from
      // this layout's map popup actions.
      actions = layout.getLayoutActions().getMapPopupMenuActions();
      // Registering lets the menu receive this layout's action events.
      layout.getLayoutActions().addLayoutActionListener(this);
      addDefaultItems();
    }
  }


  /**
   * Adds default menu items to the popup menu
   */
  public void addDefaultItems() {
    // Clearing first lets the items be rebuilt on each setPageLayout call without stacking
    // duplicate entries.
    removeDefaultItems();
    addStandardItems();
    // These four start disabled. ConvertToGraphics is already disabled inside addStandardItems,
    // and Group, Ungroup and GraphicOperations are disabled only here.
    setMenuItemEnabled("Group", false);
    setMenuItemEnabled("Ungroup", false);
    setMenuItemEnabled("GraphicOperations", false);
    setMenuItemEnabled("ConvertToGraphics", false);
  }


  /**
   * Adds the standard menu items and submenus of this popup
   */
  private void addStandardItems() {
    
    /* --- Add Data --- */
    addMenuItem("AddData");
    addSeparator();
    
    /* --- Cut, Copy & Delete --- */
    addMenuItem("Cut");
    addMenuItem("Copy");
    addMenuItem("Delete");
    // Cut is present but disabled. Copy is bound to Ctrl+C, and Delete to the plain Delete key
    // (modifier mask 0).
    getMenuItem("Cut").setEnabled(false);
    getMenuItem("Copy").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));
    getMenuItem("Delete").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
    
    addSeparator();
    
    /* --- Convert --- */
    addMenuItem("ConvertToGraphics");
    getMenuItem("ConvertToGraphics").setEnabled(false);
    
    addSeparator();
    
    /* --- Group & Ungroup --- */
    addMenuItem("Group");
    addMenuItem("Ungroup");
    
    addSeparator();
    
    /* --- Graphic Operations --- */
    JMenu graphicOperationsMenu = addMenu("GraphicOperations");
    addMenuItem(graphicOperationsMenu, "Union");
    addMenuItem(graphicOperationsMenu, "Intersect");
    addMenuItem(graphicOperationsMenu, "RemoveOverlap");
    addMenuItem(graphicOperationsMenu, "Subtract");
    // All four graphic operations start disabled.
    getMenuItem("Union").setEnabled(false);
    getMenuItem("Intersect").setEnabled(false);
    getMenuItem("RemoveOverlap").setEnabled(false);
    getMenuItem("Subtract").setEnabled(false);
    
    addSeparator();
    
    /* --- Display Order ------ */
    JMenu orderMenu = addMenu("Order");
    addMenuItem(orderMenu, "BringToFront");
    addMenuItem(orderMenu, "SendToBack");
    addMenuItem(orderMenu, "BringForward");
    addMenuItem(orderMenu, "SendBackward");
    
    addSeparator();
    
    /* ---- Nudge --------- */
    JMenu nudgeMenu = addMenu("Nudge");
    addMenuItem(nudgeMenu, "NudgeLeft");
    addMenuItem(nudgeMenu, "NudgeRight");
    addMenuItem(nudgeMenu, "NudgeUp");
    addMenuItem(nudgeMenu, "NudgeDown");
    // Keypad 4, 6, 8 and 2 act as left, right, up and down arrows for nudging.
    getMenuItem("NudgeLeft").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD4, 0));
    getMenuItem("NudgeRight").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD6, 0));
    getMenuItem("NudgeUp").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD8, 0));
    getMenuItem("NudgeDown").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD2, 0));
    
    /* ---- Align and Distribute ------ */
    JMenu alignMenu = addMenu("Align");
    addMenuItem(alignMenu, "AlignToMargins");
    // Separates margin alignment from the six edge and center alignments.
    alignMenu.addSeparator();
    addMenuItem(alignMenu, "AlignLeft");
    addMenuItem(alignMenu, "AlignCenter");
    addMenuItem(alignMenu, "AlignRight");
    addMenuItem(alignMenu, "AlignTop");
    addMenuItem(alignMenu, "AlignVerticalCenter");
    addMenuItem(alignMenu, "AlignBottom");
    getMenuItem("AlignLeft").setEnabled(false);
    getMenuItem("AlignCenter").setEnabled(false);
    getMenuItem("AlignRight").setEnabled(false);
    getMenuItem("AlignTop").setEnabled(false);
    getMenuItem("AlignVerticalCenter").setEnabled(false);
    getMenuItem("AlignBottom").setEnabled(false);
    JMenu distributeMenu = addMenu("Distribute");
    addMenuItem(distributeMenu, "DistributeHorizontally");
    addMenuItem(distributeMenu, "DistributeVertically");
    distributeMenu.addSeparator();
    addMenuItem(distributeMenu, "MakeSameSize");
    addMenuItem(distributeMenu, "MakeSameWidth");
    addMenuItem(distributeMenu, "MakeSameHeight");
    getMenuItem("DistributeHorizontally").setEnabled(false);
    getMenuItem("DistributeVertically").setEnabled(false);
    getMenuItem("MakeSameSize").setEnabled(false);
    getMenuItem("MakeSameWidth").setEnabled(false);
    getMenuItem("MakeSameHeight").setEnabled(false);
    
    /* --- Rotate and flip --- */
    JMenu rotateMenu = addMenu("RotateOrFlip");
    // The whole RotateOrFlip submenu is disabled, and each of its four entries is disabled
    // individually as well.
    getMenu("RotateOrFlip").setEnabled(false);
    addMenuItem(rotateMenu, "RotateRight");
    addMenuItem(rotateMenu, "RotateLeft");
    rotateMenu.addSeparator();
    addMenuItem(rotateMenu, "FlipHorizontally");
    addMenuItem(rotateMenu, "FlipVertically");
    getMenuItem("RotateRight").setEnabled(false);
    getMenuItem("RotateLeft").setEnabled(false);
    getMenuItem("FlipHorizontally").setEnabled(false);
    getMenuItem("FlipVertically").setEnabled(false);
    
    // Properties is always the last entry.
    addSeparator();
    
    /* --- Graphic Properties --- */
    addMenuItem("Properties");
  }
  

}
