package com.esri.mo2.ui.lyt;

import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.ui.cmn.Actions;

import java.util.HashMap;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Popup counterpart of `BaseMenu`, with the same name-keyed registries. Entries are created only
 * for names that `actions` resolves.
 */
public abstract class BasePopupMenu extends JPopupMenu implements ElementListener, LayoutActionListener
{
  protected HashMap menuitems;
  protected HashMap menus;
  protected Actions actions;
  protected PageLayout layout;

  /**
   * Default constructor. Construct <code>BasePopupMenu</code>
   */
  public BasePopupMenu()
  {
    // Set here, after `super()`, so these maps are null while the `JPopupMenu` constructor runs.
    menuitems = new HashMap(5);
    menus = new HashMap(5);
  }

  /**
   * Sets the associated layout
   * @param bpl
   */
  public void setPageLayout(PageLayout bpl)
  {
    layout = bpl;
  }

  /**
   * Gets the associated layout
   * @return associated layout
   */
  public PageLayout getPageLayout()
  {
    return layout;
  }

  /**
   * Adds default menu items
   */
  public abstract void addDefaultItems();

  /**
   * Removes the default menu items and the respective actions of
   * <code>BasePopupMenu</code>  menu items
   */
  public void removeDefaultItems()
  {
    // Fresh maps plus `removeAll()` let `addDefaultItems` start from nothing without duplicating
    // entries.
    this.menuitems = new HashMap(5);
    this.menus = new HashMap(5);
    removeAll();
  }

  /**
   * Returns a menu item with the given label defined upon
   * construction
   * @param name menu item name
   * @return <code>JMenuItem</code> with the given name
   */
  public JMenuItem getMenuItem(String name)
  {
    return (JMenuItem)menuitems.get(name);
  }

  /**
   * Returns the submenu with the given name
   * @param name menu name
   * @return <code>JMenu</code> with the given name
   */
  public JMenu getMenu(String name)
  {
    return (JMenu)menus.get(name);
  }

  /**
   * Removes the menu item with its submenu items
   * @param name menu name
   */
  public void removeMenu(String name)
  {
    // Descendants are found by their action command and removed recursively from `menuitems` and
    // `menus` before the menu is detached.
    JMenu menu = (JMenu)menus.get(name);
    if (menu != null)
    {
      for (int i = 0; i < menu.getItemCount(); i++ )
      {
        // Separators come back from `getItem` as null and fail the `instanceof` test, so they are
        // skipped.
        if ( !(menu.getItem(i) instanceof JMenuItem))
          continue;
        JMenuItem jmi = menu.getItem(i);
        String menuactioncommand = jmi.getActionCommand();
        if (jmi instanceof JMenu)
          removeMenu(menuactioncommand);
        else menuitems.remove(menuactioncommand);
      }
      menus.remove(name);
      menu.removeAll();
      remove(menu);
    }
  }

  /**
   * Removes specified menu and its submenu items
   * @param name menu item name
   */
  public void removeMenuItem(String name)
  {
    JMenuItem jmi = (JMenuItem)menuitems.get(name);
    if (jmi != null)
    {
      // Deregistered first, so recursion through children cannot revisit this entry.
      menuitems.remove(name);
      if (jmi instanceof JMenu)
      {
        JMenu menu = (JMenu)jmi;
        for (int i = 0; i < menu.getItemCount(); i++ )
        {
          if ( !(menu.getItem(i) instanceof JMenuItem))
            continue;

          JMenuItem menuitem = menu.getItem(i);
          String menuactioncommand = menuitem.getActionCommand();
          if (menuitem instanceof JMenu)
            removeMenuItem(menuactioncommand );
          else menuitems.remove(menuactioncommand);
        }
        // Cleared after the loop so `getItem(i)` indices stay stable during it.
        jmi.removeAll();
      }
      remove(jmi);
    }
  }

  /**
   * Implementation of the <code>ElementListener</code> method
   * @param ee
   */
  public void elementAdded(ElementEvent ee)
  {
  }

  /**
   * Sets enabled or disabled state of a specified menu item
   * @param name menu item name
   * @param enabled toggle variable
   */
  public void setMenuItemEnabled(String name, boolean enabled)
  {
    JMenuItem jmi = (JMenuItem)menuitems.get(name);
    if (jmi != null)
      jmi.setEnabled(enabled);
  }

  /**
   * Allows a menu item with the given name to be associated with
   * the PopupMenu
   * @param name menu item name
   */
  public void addMenuItem(String name)
  {
    // `actions` must be set by the subclass first. A name without an action is silently ignored.
    Action action = actions.getAction(name);
    if (action != null)
    {
      JMenuItem item = new JMenuItem(action);
      this.add(item);
      menuitems.put(name, item);
    }
  }

  /**
   * Allows a popup menu with the given name to be associated
   * with the <code>BasePopupMenu</code>
   * @param name popup name
   * @return a JMenu with the given name
   */
  public JMenu addMenu(String name)
  {
    // Returns null when the name has no action. `addMenuItem(null, ...)` then places items at the
    // top level.
    JMenu item = null;
    Action action = actions.getAction(name);
    if (action != null)
    {
      item = new JMenu(action);
      menus.put(name, item);
      add(item);
    }
    return item;
  }

  /**
   * Adds a menu item to a specified JMenu
   * @param submenu JMenu
   * @param name menu item name
   */
  public void addMenuItem(JMenu submenu, String name)
  {
    Action action = actions.getAction(name);
    if (action != null)
    {
      JMenuItem item;
      // A null submenu means the item goes directly on this popup.
      if (submenu == null)
      {
        item = new JMenuItem(action);
        this.add(item);
        menuitems.put(name, item);
        return;
      }
      item = new JMenuItem(action);
      submenu.add(item);
      menuitems.put(name, item);
    }
  }

  /**
   * Updates the icons of the actions of this popup menu
   * upon installation of a new look and feel
   */
  public void updateUI()
  {
    // The `JPopupMenu` constructor calls `updateUI` before subclass fields are set, so `actions`
    // can still be null here.
    if (actions != null)
      actions.updateIcons();
    super.updateUI();
  }
}
