package com.esri.mo2.ui.lyt;

import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.map.core.Element;
import com.esri.mo2.map.core.GroupElement;
import com.esri.mo2.map.elt.GraphicElement;
import com.esri.mo2.map.elt.MarkerElement;
import com.esri.mo2.map.elt.PolygonElement;

import java.awt.datatransfer.Transferable;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * <code>LayoutMenu</code> for use with the
 * <code>PageLayout</code> application. The <code>LayoutMenu</code> can
 * be used within a <code>JMenuBar</code> or as a <code>JPopupMenu</code>.
 *
 */
public class LayoutMenu
    extends BaseMenu {

  // the default label displayed in the menu
  private static final String title = PageLayout.getResourceText("LayoutMenu_Title");

  /**
   * Creates a LayoutMenu instance with default title.
   */
  public LayoutMenu() {
    this(LayoutMenu.title);
  }

  /**
   * Creates a LayoutMenu instance with the specified title.
   * @param s the text of the menu
   */
  public LayoutMenu(final String s) {
    this(s, null);
  }

  /**
   * Creates a LayoutMenu instance with the specified title
   * and PageLayout object
   * @param s the text of the menu
   */
  public LayoutMenu(final String s, final PageLayout pagelayout) {
    super(s);
    setPageLayout(pagelayout);
  }

  /**
   * Method to set the <code>PageLayout</code> to be used to perform layout
   * operations.
   * @param pagelayout the PageLayout
   */
  @Override
public void setPageLayout(final PageLayout pagelayout) {
    // With null, the layout reference is cleared and the existing items, actions and listeners are
    // left as they are.
    layout = pagelayout;
    if (pagelayout != null) {
      // clear the menu items
      removeDefaultActions();

      // get the layout actions for the menu items, and register the listener
      actions = pagelayout.getLayoutActions().getLayoutMenuActions();
      // This menu registers itself for both action and element events, so the handlers below see
      // every layout action and selection change.
      pagelayout.getLayoutActions().addLayoutActionListener(this);
      pagelayout.addElementListener(this);

      // add the new items to the menu.
      addDefaultActions();
    }
  }

  /**
   * Method to add the default menu items to the <code>PageLayout</code>.
   * This builds the menu items and sets the default initial enabled state.
   */
  public void addDefaultActions() {
    // Requires a non-null layout, because updatePasteState and updateOrderMenu dereference it.
    buildMenuItems();

    // Set up enabling

    setMenuItemEnabled("Undo", false);
    setMenuItemEnabled("Group", false);
    setMenuItemEnabled("Ungroup", false);
    setMenuItemEnabled("GraphicOperations", false);
    setMenuItemEnabled("ConvertToGraphics", false);
    // Paste and Order depend on the clipboard and the element count, so they are computed instead
    // of being disabled outright.
    updatePasteState();

    updateOrderMenu();
  }

  /**
   * Method to add an menu item separator to the menu.
   * @param m the menu
   */
  private void appendSeparator(final JMenu m) {
    if (m == null) {
      // A null menu throws IllegalArgumentException instead of a NullPointerException from
      // addSeparator.
      throw new IllegalArgumentException("Parameter menu is NULL!");
    }

    m.addSeparator();
  }

  /**
   * Method to build the menu.
   */
  private void buildMenuItems() {
    // Edit menu
    this.addMenuItem("Undo");
    // The names passed to addMenuItem and addMenu are the keys that getMenuItem and getMenu look
    // up later, so a rename must change every lookup.
    getMenuItem("Undo").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK));

    addSeparator();
    addMenuItem("Copy");
    addMenuItem("Paste");
    addMenuItem("Delete");
    getMenuItem("Copy").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));
    getMenuItem("Delete").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
    getMenuItem("Paste").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK));

    addSeparator();
    addMenuItem("ConvertToGraphics");
    getMenuItem("ConvertToGraphics").setEnabled(false);

    addSeparator();
    addMenuItem("Group");
    addMenuItem("Ungroup");

    addSeparator();
    final JMenu m = addMenu("GraphicOperations");
    addMenuItem(m, "Union");
    addMenuItem(m, "Intersect");
    addMenuItem(m, "RemoveOverlap");
    addMenuItem(m, "Subtract");

    getMenuItem("Union").setEnabled(false);
    getMenuItem("Intersect").setEnabled(false);
    getMenuItem("RemoveOverlap").setEnabled(false);
    getMenuItem("Subtract").setEnabled(false);

    addSeparator();
    final JMenu orderMenu = addMenu("Order");
    addMenuItem(orderMenu, "BringToFront");
    addMenuItem(orderMenu, "SendToBack");
    addMenuItem(orderMenu, "BringForward");
    addMenuItem(orderMenu, "SendBackward");

    addSeparator();
    final JMenu nudgeMenu = addMenu("Nudge");
    addMenuItem(nudgeMenu, "NudgeLeft");
    addMenuItem(nudgeMenu, "NudgeRight");
    addMenuItem(nudgeMenu, "NudgeUp");
    addMenuItem(nudgeMenu, "NudgeDown");
    // The nudge shortcuts use the numeric keypad arrows with no modifier, so the main arrow keys
    // do not trigger them.
    getMenuItem("NudgeLeft").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD4, 0));
    getMenuItem("NudgeRight").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD6, 0));
    getMenuItem("NudgeUp").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD8, 0));
    getMenuItem("NudgeDown").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD2, 0));

    final JMenu m4 = addMenu("Align");
    // AlignToMargins is read later through isSelected as a check state, which decides whether
    // align items work with a single selection.
    addMenuItem(m4, "AlignToMargins");
    appendSeparator(m4);
    addMenuItem(m4, "AlignLeft");
    addMenuItem(m4, "AlignCenter");
    addMenuItem(m4, "AlignRight");
    addMenuItem(m4, "AlignTop");
    addMenuItem(m4, "AlignVerticalCenter");
    addMenuItem(m4, "AlignBottom");
    getMenuItem("AlignLeft").setEnabled(false);
    getMenuItem("AlignCenter").setEnabled(false);
    getMenuItem("AlignRight").setEnabled(false);
    getMenuItem("AlignTop").setEnabled(false);
    getMenuItem("AlignVerticalCenter").setEnabled(false);
    getMenuItem("AlignBottom").setEnabled(false);

    final JMenu m5 = addMenu("Distribute");
    addMenuItem(m5, "DistributeHorizontally");
    addMenuItem(m5, "DistributeVertically");
    appendSeparator(m5);
    addMenuItem(m5, "MakeSameSize");
    addMenuItem(m5, "MakeSameWidth");
    addMenuItem(m5, "MakeSameHeight");
    getMenuItem("DistributeHorizontally").setEnabled(false);
    getMenuItem("DistributeVertically").setEnabled(false);
    getMenuItem("MakeSameSize").setEnabled(false);
    getMenuItem("MakeSameWidth").setEnabled(false);
    getMenuItem("MakeSameHeight").setEnabled(false);

    final JMenu m6 = addMenu("RotateOrFlip");
    // The whole RotateOrFlip submenu starts disabled, not only its items; updateGraphicFunctions
    // enables it for a single graphic element.
    getMenu("RotateOrFlip").setEnabled(false);
    addMenuItem(m6, "RotateRight");
    addMenuItem(m6, "RotateLeft");
    appendSeparator(m6);
    addMenuItem(m6, "FlipHorizontally");
    addMenuItem(m6, "FlipVertically");
    getMenuItem("RotateRight").setEnabled(false);
    getMenuItem("RotateLeft").setEnabled(false);
    getMenuItem("FlipHorizontally").setEnabled(false);
    getMenuItem("FlipVertically").setEnabled(false);

    addSeparator();
    addMenuItem("Properties");
  }

  /**
   * Called when an element is selected. Updates the state of the
   * menu items based on the element selected.
   */
  @Override
public void elementSelected(final ElementEvent e) {
    enableGroupFunctions();
  }

  /**
   * Called when an element is removed. Updates the state of the
   * menu items based on the element selected.
   */
  @Override
public void elementRemoved(final ElementEvent e) {
    enableGroupFunctions();
    // Undo stays enabled only while at least one element is still selected after the removal.
    getMenuItem("Undo").setEnabled((this.layout.getSelectedElementCount() > 0));
  }

  /**
   * Enable and disable menu items based on the selection state of the elements
   * in the layout.
   */
  protected void enableGroupFunctions() {
    int flag = PageLayout.controlFlag;
    final int selected = this.layout.getSelectedElementCount();

    // With nothing selected, edit functions are disabled unless PageLayout.controlFlag is
    // non-zero, in which case they are enabled again.
    if (selected == 0) {
      setEditFunctionsEnabled(false);
      if (flag != 0) {
        setEditFunctionsEnabled(true);
      }
    }
    else {
      setEditFunctionsEnabled(true);
    }

    updatePasteState();
    updateOrderMenu();

    // whether the single-selection state of the items is applied below
    boolean resetSelectionItems = selected <= 1;
    if (selected > 1) {
      boolean isGroupSelected = false;
      // enableGroup is never cleared, so Group and the align and size items are always enabled
      // when two or more elements are selected.
      boolean enableGroup = true;

      final Cursor selectedElements = this.layout.getSelectedElements();

      // check whether any of the selected elements is a group
      boolean skipCheck = flag != 0;
      // With a non-zero flag, the first element is read without checking hasMore, and the loop
      // keeps going after finding a group.
      while (skipCheck || selectedElements.hasMore()) {
        skipCheck = false;
        if (selectedElements.next() instanceof GroupElement) {
          isGroupSelected = true;
          if (flag == 0) {
            break;
          }
        }
      }

      // enable or disable the group menu
      getMenuItem("Group").setEnabled(enableGroup);
      getMenuItem("Ungroup").setEnabled(isGroupSelected);

      getMenuItem("AlignLeft").setEnabled(enableGroup);
      getMenuItem("AlignRight").setEnabled(enableGroup);
      getMenuItem("AlignTop").setEnabled(enableGroup);
      getMenuItem("AlignBottom").setEnabled(enableGroup);
      getMenuItem("AlignCenter").setEnabled(enableGroup);
      getMenuItem("AlignVerticalCenter").setEnabled(enableGroup);
      getMenuItem("MakeSameHeight").setEnabled(enableGroup);
      getMenuItem("MakeSameSize").setEnabled(enableGroup);
      getMenuItem("MakeSameWidth").setEnabled(enableGroup);
      // Distribute needs at least three elements. With a non-zero flag, the reset block below
      // still runs and disables these items again.
      if (selected > 2) {
        getMenuItem("DistributeHorizontally").setEnabled(true);
        getMenuItem("DistributeVertically").setEnabled(true);
        resetSelectionItems = flag != 0;
      }
    }

    if (resetSelectionItems) {
      getMenuItem("Group").setEnabled(false);
      getMenuItem("Ungroup").setEnabled(false);

      // if >= 1 elements are selected and 'AlignToMargins' is checked enable the items
      final boolean enableAlignItems = (selected > 0) && getMenuItem("AlignToMargins").isSelected();
      getMenuItem("AlignLeft").setEnabled(enableAlignItems);
      getMenuItem("AlignRight").setEnabled(enableAlignItems);
      getMenuItem("AlignTop").setEnabled(enableAlignItems);
      getMenuItem("AlignBottom").setEnabled(enableAlignItems);
      getMenuItem("AlignCenter").setEnabled(enableAlignItems);
      getMenuItem("AlignVerticalCenter").setEnabled(enableAlignItems);

      getMenuItem("MakeSameHeight").setEnabled(false);
      getMenuItem("MakeSameSize").setEnabled(false);
      getMenuItem("MakeSameWidth").setEnabled(false);

      getMenuItem("DistributeHorizontally").setEnabled(false);
      getMenuItem("DistributeVertically").setEnabled(false);

      if (selected == 1) {
        // Exactly one element is selected here, so a single next() call reaches it.
        final Element e = (Element) this.layout.getSelectedElements().next();
        final ElementWrapper ole = this.layout.getElementWrapper(e);
        updateGraphicFunctions(ole);
      }

    }

    // Graphic operations need two or more selected elements, all of them PolygonElement. The loop
    // checks every element and does not stop at the first non-polygon.
    boolean enableGraphicOperations = true;
    if (selected >= 2) {
      final Cursor selectedElements = this.layout.getSelectedElements();
      Object nextObject;
      while (selectedElements.hasMore()) {
        nextObject = selectedElements.next();
        if (!(nextObject instanceof PolygonElement)) {
          enableGraphicOperations = false;
        }
      }
    }
    else {
      enableGraphicOperations = false;
    }

    if (enableGraphicOperations) {
      getMenuItem("Union").setEnabled(true);
      getMenuItem("Intersect").setEnabled(true);
      getMenuItem("RemoveOverlap").setEnabled(true);
      getMenuItem("Subtract").setEnabled(true);
      // With a zero flag, the operations stay enabled; with a non-zero flag, execution falls
      // through and disables them.
      if (flag == 0) {
          return;
      }
    }

    // disable graphic operations unless all selected elements are polygons
    getMenuItem("Union").setEnabled(false);
    getMenuItem("Intersect").setEnabled(false);
    getMenuItem("RemoveOverlap").setEnabled(false);
    getMenuItem("Subtract").setEnabled(false);
  }

  /**
   * Update menu items based on the selected element wrapper.
   * @param ole the wrapped GraphicElement or GroupElement
   */
  private void updateGraphicFunctions(final ElementWrapper ole) {
    if (ole instanceof GroupElement) {
      getMenuItem("Group").setEnabled(false);
      getMenuItem("Ungroup").setEnabled(true);
    }

    // Rotate, flip and graphic operations apply to graphic elements except markers.
    if ((ole.getElement() instanceof GraphicElement) && !(ole.getElement() instanceof MarkerElement)) {
      getMenu("RotateOrFlip").setEnabled(true);
      getMenuItem("FlipVertically").setEnabled(true);
      getMenuItem("FlipHorizontally").setEnabled(true);
      getMenuItem("RotateLeft").setEnabled(true);
      getMenuItem("RotateRight").setEnabled(true);
      getMenu("GraphicOperations").setEnabled(true);
      // With a non-zero flag, execution falls through and the items just enabled are disabled
      // again.
      if (PageLayout.controlFlag == 0) {
        return;
      }
    }

    getMenu("RotateOrFlip").setEnabled(false);
    getMenuItem("FlipVertically").setEnabled(false);
    getMenuItem("FlipHorizontally").setEnabled(false);
    getMenuItem("RotateLeft").setEnabled(false);
    getMenuItem("RotateRight").setEnabled(false);
    getMenu("GraphicOperations").setEnabled(false);
  }

  /**
   * Enable or disable selected menu items.
   * @param enable
   *          true if the actions should be enabled.
   */
  private void setEditFunctionsEnabled(final boolean enable) {
    getMenuItem("Copy").setEnabled(enable);
    getMenuItem("Delete").setEnabled(enable);
    getMenuItem("Paste").setEnabled(enable);
    getMenu("Align").setEnabled(enable);
    getMenuItem("Properties").setEnabled(enable);
    getMenu("Order").setEnabled(enable);
    getMenu("RotateOrFlip").setEnabled(enable);
    getMenu("GraphicOperations").setEnabled(enable);
    getMenu("Distribute").setEnabled(enable);
    getMenu("Nudge").setEnabled(enable);
  }

  /**
   * Enable or disable the order menu based on the element count and selection state.
   */
  private void updateOrderMenu() {
    // Order needs at least two elements in the layout and one selected. For example, a lone
    // selected element leaves Order disabled.
    final boolean enableMenu = (this.layout.getElementCount() > 1) && (this.layout.getSelectedElementCount() > 0);
    getMenu("Order").setEnabled(enableMenu);
  }

  /**
   * Determine if the paste operation is available.
   */
  private void updatePasteState() {
    boolean enablePaste = false;
    // The clipboard is queried with the layout actions object as the requestor.
    final Transferable t = this.layout.getClipboard().getContents(this.layout.getLayoutActions());
    if ((t != null) && t.isDataFlavorSupported(ElementSelection.ElementsFlavor)) {
      try {
        // see if there are any elements available to paste
        final Elements elts = (Elements) t.getTransferData(ElementSelection.ElementsFlavor);
        enablePaste = (elts.getElements().size() > 0);
      }
      catch (final Exception e) { // empty catch
      }
    }

    getMenuItem("Paste").setEnabled(enablePaste);
  }

  /**
   * Perform menu updates based on the name of the menu item and/or the
   * event source that generated the event.
   */
  @Override
public void layoutActionPerformed(final LayoutActionEvent e) {
    int flag = PageLayout.controlFlag;
    final String action = e.getLayoutActionName();

    if (action.equalsIgnoreCase("AlignToMargins")) {
      final JMenuItem menuItem = getMenuItem("AlignToMargins");
      // When the event came from this menu's own item, its state is already set, so it is not
      // applied a second time.
      if (menuItem == e.getActionEvent().getSource()) { // Don't do it twice!
        return;
      }
      // The source must be an AbstractButton, or this cast throws ClassCastException. Its check
      // state is copied onto this menu's item.
      final AbstractButton src = (AbstractButton) e.getActionEvent().getSource();
      LayoutActions.setBorder(menuItem, src.isSelected());
      // With a non-zero flag, the remaining name checks run too; the action names differ, so none
      // of them match.
      if (flag == 0) {
          return;
      }
    }

    if (action.equalsIgnoreCase("Copy")) {
      updatePasteState();
      if (flag == 0) {
          return;
      }
    }

    if (action.equalsIgnoreCase("Undo")) {
      getMenuItem("Undo").setEnabled(false);
      if (flag == 0) {
          return;
      }
    }

    if (action.equalsIgnoreCase("Delete")) {
      // Delete makes an undo possible, so Undo is re-enabled.
      getMenuItem("Undo").setEnabled(true);
    }
  }
}
