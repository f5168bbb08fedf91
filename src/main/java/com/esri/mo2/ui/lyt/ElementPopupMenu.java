/*
 * Builds the right-click menu for page-layout elements and keeps its items enabled to match the
 * current selection. When a layout is attached, the menu takes that layout's element popup
 * actions, registers itself as a layout action listener, and builds a fixed set of items looked up
 * by action name. Selection and removal events both call enableGroupFunctions, which reads the
 * selection count and element types from the layout to switch grouping, alignment, distribution,
 * rotation and graphic operations on or off. Every item name used here must have a matching
 * action, because addMenuItem skips unknown names and the later getMenuItem calls would then
 * return null.
 */
package com.esri.mo2.ui.lyt;

import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.map.core.Element;
import com.esri.mo2.map.core.GroupElement;
import com.esri.mo2.map.elt.GraphicElement;
import com.esri.mo2.map.elt.MarkerElement;
import com.esri.mo2.map.elt.PolygonElement;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class ElementPopupMenu extends BasePopupMenu
{
  /**
   * With no layout the menu stays empty until setPageLayout is called with a non-null layout.
   */
  public ElementPopupMenu()
  {
    this(null);
  }

  public ElementPopupMenu(PageLayout bpl)
  {
    super();
    // Because setPageLayout is overridden, this call is what builds the items when a layout is
    // passed in.
    setPageLayout(bpl);
  }

  public void setPageLayout(PageLayout bpl)
  {
    super.setPageLayout(bpl);
    if (bpl != null)
    {
      // The menu is built only once: a later setPageLayout with a different layout updates the
      // layout field but keeps the first layout's actions and listener registration.
      if (getComponentCount() == 0)
      {
        actions = bpl.getLayoutActions().getElementPopupMenuActions();
        bpl.getLayoutActions().addLayoutActionListener(this);
        addDefaultItems();
      }
    }
  }

  public void addDefaultItems()
  {
    // Clearing the maps and components first keeps a repeated call from adding duplicate items.
    removeDefaultItems();
    buildMenuStructure();
    // These stay disabled until a selection event runs enableGroupFunctions.
    setMenuItemEnabled("Group", false);
    setMenuItemEnabled("Ungroup", false);
    setMenuItemEnabled("GraphicOperations", false);
    setMenuItemEnabled("ConvertToGraphics", false);
  }

  public void elementSelected(ElementEvent ee)
  {
    enableGroupFunctions();
  }

  public void elementRemoved(ElementEvent ee)
  {
    enableGroupFunctions();
  }

  public void layoutActionPerformed(LayoutActionEvent le)
  {
    // Only the AlignToMargins action is handled, matched by name ignoring case.
    if (le.getLayoutActionName().equalsIgnoreCase("AlignToMargins"))
    {
      JMenuItem jmi = getMenuItem("AlignToMargins");
      // When the toggle came from another control, its selected state is copied onto this menu's
      // item so both stay in step; an event from this item itself needs no copy.
      if (jmi != le.getActionEvent().getSource())
      {
        LayoutActions.setBorder(jmi, ( (AbstractButton)le.getActionEvent().getSource()).isSelected());
      }
    }
  }

  private void buildMenuStructure()
  {
    // The call order fixes the on-screen order, and each item must exist before getMenuItem is
    // used on it.
    addMenuItem("Cut");
    getMenuItem("Cut").setEnabled(false);
    addMenuItem("Copy");
    addMenuItem("Delete");
    // Copy gets Ctrl+C and Delete gets the Delete key with no modifier.
    getMenuItem("Copy").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));
    getMenuItem("Delete").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
    addSeparator();
    addMenuItem("ConvertToGraphics");
    getMenuItem("ConvertToGraphics").setEnabled(false);
    addSeparator();
    addMenuItem("Group");
    addMenuItem("Ungroup");
    addSeparator();
    // If no action exists for the submenu name, addMenu returns null and addMenuItem then puts the
    // child items at the top level.
    JMenu jmenu = addMenu("GraphicOperations");
    addMenuItem(jmenu, "Union");
    addMenuItem(jmenu, "Intersect");
    addMenuItem(jmenu, "RemoveOverlap");
    addMenuItem(jmenu, "Subtract");
    getMenuItem("Union").setEnabled(false);
    getMenuItem("Intersect").setEnabled(false);
    getMenuItem("RemoveOverlap").setEnabled(false);
    getMenuItem("Subtract").setEnabled(false);
    addSeparator();
    jmenu = addMenu("Order");
    addMenuItem(jmenu, "BringToFront");
    addMenuItem(jmenu, "SendToBack");
    addMenuItem(jmenu, "BringForward");
    addMenuItem(jmenu, "SendBackward");
    addSeparator();
    jmenu = addMenu("Nudge");
    addMenuItem(jmenu, "NudgeLeft");
    addMenuItem(jmenu, "NudgeRight");
    addMenuItem(jmenu, "NudgeUp");
    addMenuItem(jmenu, "NudgeDown");
    // The number-pad arrow keys nudge without a modifier.
    getMenuItem("NudgeLeft").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD4, 0));
    getMenuItem("NudgeRight").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD6, 0));
    getMenuItem("NudgeUp").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD8, 0));
    getMenuItem("NudgeDown").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD2, 0));
    jmenu = addMenu("Align");
    addMenuItem(jmenu, "AlignToMargins");
    // The separator keeps the AlignToMargins toggle apart from the six alignment commands.
    jmenu.addSeparator();
    addMenuItem(jmenu, "AlignLeft");
    addMenuItem(jmenu, "AlignCenter");
    addMenuItem(jmenu, "AlignRight");
    addMenuItem(jmenu, "AlignTop");
    addMenuItem(jmenu, "AlignVerticalCenter");
    addMenuItem(jmenu, "AlignBottom");
    getMenuItem("AlignLeft").setEnabled(false);
    getMenuItem("AlignCenter").setEnabled(false);
    getMenuItem("AlignRight").setEnabled(false);
    getMenuItem("AlignTop").setEnabled(false);
    getMenuItem("AlignVerticalCenter").setEnabled(false);
    getMenuItem("AlignBottom").setEnabled(false);
    jmenu = addMenu("Distribute");
    addMenuItem(jmenu, "DistributeHorizontally");
    addMenuItem(jmenu, "DistributeVertically");
    jmenu.addSeparator();
    addMenuItem(jmenu, "MakeSameSize");
    addMenuItem(jmenu, "MakeSameWidth");
    addMenuItem(jmenu, "MakeSameHeight");
    getMenuItem("DistributeHorizontally").setEnabled(false);
    getMenuItem("DistributeVertically").setEnabled(false);
    getMenuItem("MakeSameSize").setEnabled(false);
    getMenuItem("MakeSameWidth").setEnabled(false);
    getMenuItem("MakeSameHeight").setEnabled(false);
    jmenu = addMenu("RotateOrFlip");
    // The whole submenu starts disabled, so its items stay unreachable until enableForElement
    // enables it for one suitable element.
    getMenu("RotateOrFlip").setEnabled(false);
    addMenuItem(jmenu, "RotateRight");
    addMenuItem(jmenu, "RotateLeft");
    jmenu.addSeparator();
    addMenuItem(jmenu, "FlipHorizontally");
    addMenuItem(jmenu, "FlipVertically");
    getMenuItem("RotateRight").setEnabled(false);
    getMenuItem("RotateLeft").setEnabled(false);
    getMenuItem("FlipHorizontally").setEnabled(false);
    getMenuItem("FlipVertically").setEnabled(false);
    addSeparator();
    addMenuItem("Properties");
  }

  protected void enableGroupFunctions()
  {
    // Requires a layout to be set; it is reached only from element events after setPageLayout.
    int selectedCount = layout.getSelectedElementCount();
    // With several elements selected, grouping and the alignment and sizing commands are always
    // offered, and ungrouping is offered as well when any of them is a group.
    if (selectedCount > 1)
    {
      boolean groupenabled = true;
      boolean ungroupenabled = false;
      Cursor selectedElements = layout.getSelectedElements();
      // Ungrouping is offered as soon as one selected element is a group
      while (selectedElements.hasMore())
      {
        Element element = (Element)selectedElements.next();
        if (element instanceof GroupElement)
        {
          ungroupenabled = true;
          break;
        }
      }
      getMenuItem("Group").setEnabled(groupenabled);
      getMenuItem("Ungroup").setEnabled(ungroupenabled);
      getMenuItem("AlignLeft").setEnabled(groupenabled);
      getMenuItem("AlignRight").setEnabled(groupenabled);
      getMenuItem("AlignTop").setEnabled(groupenabled);
      getMenuItem("AlignBottom").setEnabled(groupenabled);
      getMenuItem("AlignCenter").setEnabled(groupenabled);
      getMenuItem("AlignVerticalCenter").setEnabled(groupenabled);
      getMenuItem("MakeSameHeight").setEnabled(groupenabled);
      getMenuItem("MakeSameSize").setEnabled(groupenabled);
      getMenuItem("MakeSameWidth").setEnabled(groupenabled);
      // Distribution needs at least three elements: with 2 selected both commands are off, with 3
      // they are on.
      if (selectedCount > 2)
      {
        getMenuItem("DistributeHorizontally").setEnabled(true);
        getMenuItem("DistributeVertically").setEnabled(true);
      }
      else
      {
        getMenuItem("DistributeHorizontally").setEnabled(false);
        getMenuItem("DistributeVertically").setEnabled(false);
      }
    }
    // Zero or one selected element: grouping and all multi-element commands are switched off.
    if (selectedCount <= 1)
    {
      getMenuItem("Group").setEnabled(false);
      getMenuItem("Ungroup").setEnabled(false);
      // A single element can be aligned only while AlignToMargins is checked; with 0 selected this
      // is false whatever the toggle says.
      boolean alignEnabled = selectedCount > 0 && getMenuItem("AlignToMargins").isSelected();
      getMenuItem("AlignLeft").setEnabled(alignEnabled);
      getMenuItem("AlignRight").setEnabled(alignEnabled);
      getMenuItem("AlignTop").setEnabled(alignEnabled);
      getMenuItem("AlignBottom").setEnabled(alignEnabled);
      getMenuItem("AlignCenter").setEnabled(alignEnabled);
      getMenuItem("AlignVerticalCenter").setEnabled(alignEnabled);
      getMenuItem("MakeSameHeight").setEnabled(false);
      getMenuItem("MakeSameSize").setEnabled(false);
      getMenuItem("MakeSameWidth").setEnabled(false);
      getMenuItem("DistributeHorizontally").setEnabled(false);
      getMenuItem("DistributeVertically").setEnabled(false);
      if (selectedCount == 1)
      {
        // A new cursor is read here, and with a count of 1 its first element is the only one.
        Element element = (Element)layout.getSelectedElements().next();
        LayoutElement layoutElement = layout.getLayoutElement(element);
        enableForElement(layoutElement);
      }
    }

    // Graphic operations need at least two selected polygons
    boolean enabledGISOperations = true;
    // Every selected element must wrap a PolygonElement; one non-polygon anywhere in the selection
    // turns all four operations off.
    if (selectedCount < 2)
      enabledGISOperations = false;
    else
    {
      Cursor selectedelts = layout.getSelectedElements();
      Element el = null;
      LayoutElement layoutElement = null;
      while (selectedelts.hasMore())
      {
        Element element = (Element)selectedelts.next();
        layoutElement = layout.getLayoutElement(element);
        Element el1 = layoutElement.getElement();
        if ( !(el1 instanceof PolygonElement))
          enabledGISOperations = false;
      }
    }
    if (enabledGISOperations)
    {
      // Only this branch re-enables the submenu; the disabled branch turns off the four items but
      // leaves the submenu in whatever state enableForElement set.
      getMenu("GraphicOperations").setEnabled(true);
      getMenuItem("Union").setEnabled(true);
      getMenuItem("Intersect").setEnabled(true);
      getMenuItem("RemoveOverlap").setEnabled(true);
      getMenuItem("Subtract").setEnabled(true);
      return;
    }
    getMenuItem("Union").setEnabled(false);
    getMenuItem("Intersect").setEnabled(false);
    getMenuItem("RemoveOverlap").setEnabled(false);
    getMenuItem("Subtract").setEnabled(false);
  }

  private void enableForElement(LayoutElement layoutElement)
  {
    // A single group element overrides the earlier disabling of Ungroup.
    if (layoutElement instanceof GroupLayoutElement)
    {
      getMenuItem("Group").setEnabled(false);
      getMenuItem("Ungroup").setEnabled(true);
    }
    // Rotation, flipping and the graphic operations submenu are switched off first and then
    // re-enabled only for graphic elements that are not markers.
    getMenu("RotateOrFlip").setEnabled(false);
    getMenuItem("FlipVertically").setEnabled(false);
    getMenuItem("FlipHorizontally").setEnabled(false);
    getMenuItem("RotateLeft").setEnabled(false);
    getMenuItem("RotateRight").setEnabled(false);
    getMenu("GraphicOperations").setEnabled(false);
    Element el = layoutElement.getElement();
    if (el instanceof GraphicElement && !(el instanceof MarkerElement))
    {
      getMenu("RotateOrFlip").setEnabled(true);
      getMenuItem("FlipVertically").setEnabled(true);
      getMenuItem("FlipHorizontally").setEnabled(true);
      getMenuItem("RotateLeft").setEnabled(true);
      getMenuItem("RotateRight").setEnabled(true);
      getMenu("GraphicOperations").setEnabled(true);
    }
  }
}
