package com.esri.mo2.ui.lyt;

import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.ui.cmn.Actions;

import java.util.HashMap;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Base for layout menus whose entries are built from named actions. Each entry is registered by
 * that name so it can later be found, enabled or removed. A name with no action in `actions` adds
 * nothing.
 */
public abstract class BaseMenu extends JMenu implements ElementListener, LayoutActionListener
{
  /**
   * Item registry keyed by the action name passed to `addMenuItem`. Submenus made by `addMenu` are
   * stored in `menus` instead.
   */
  protected HashMap menuitems = new HashMap(5);
  protected HashMap menus = new HashMap(5);
  protected PageLayout layout;
  /**
   * Not assigned in this class. Subclasses must set it before any `add` call, or
   * `actions.getAction` throws `NullPointerException`.
   */
  protected Actions actions;

  /**
   * Default constructor. Instantiates an empty <code>BaseMenu</code>
   */
  public BaseMenu()
  {
    super();
  }

  /**
   * Constructor with argument
   * @param name title of <code>BaseMenu</code>
   */
  public BaseMenu(String name)
  {
    super(name);
  }

  /**
   * Sets the associated layout
   * @param pageLayout
   */
  public void setPageLayout(PageLayout pageLayout)
  {
    layout = pageLayout;
  }

  /**
   * Gets associated page layout
   * @return associated layout
   */
  public PageLayout getPageLayout()
  {
    return layout;
  }

  /**
   * Sets enabled/disabled state of a specfied menu item
   * @param name menu item name
   * @param enabled a flag to set the enabled/disabled state
   */
  public void setMenuItemEnabled(String name, boolean enabled)
  {
    JMenuItem jmi = (JMenuItem)menuitems.get(name);
    if (jmi != null)
      jmi.setEnabled(enabled);
  }

  /**
   * Returns a menu item with the specified name
   * @param name menu item name
   * @return JMenuItem with the given name
   */
  public JMenuItem getMenuItem(String name)
  {
    return (JMenuItem)menuitems.get(name);
  }

  /**
   * Returns a menu that has the specified name as the title
   * @param name menu title
   * @return JMenu with the given name
   */
  public JMenu getMenu(String name)
  {
    return (JMenu)menus.get(name);
  }

  /**
   * Adds a submenu to this menu
   * @param name submenu name
   * @return a JMenu with the given name
   */
  public JMenu addMenu(String name)
  {
    // An unknown name adds nothing and returns null. Callers that go on using the result must
    // handle null.
    Action action = actions.getAction(name);
    JMenu item = null;
    if (action != null)
    {
      item = new JMenu(action);
      menus.put(name, item);
      add(item);
    }
    return item;
  }

  /**
   * Adds default menu items with corresponding actions defined
   * in derived classes
   */
  public abstract void addDefaultActions();

  /**
   * Removes a specified menu item
   * @param name menu item name
   */
  public void removeMenuItem(String name)
  {
    JMenuItem jmi = (JMenuItem)menuitems.get(name);
    if (jmi != null)
    {
      // The entry is dropped before its children, so a recursive call on the same name finds
      // nothing and stops.
      menuitems.remove(name);
      if (jmi instanceof JMenu)
      {
        JMenu item = (JMenu)jmi;
        for (int i = 0; i < item.getItemCount(); i++ )
        {
          // `JMenu.getItem` returns null for separators and other non-item components, and
          // `instanceof` fails on null, so those slots are skipped.
          if ( !(item.getItem(i) instanceof JMenuItem))
            continue;
          JMenuItem menuitem = item.getItem(i);
          // Children are looked up in the registries by their action command, not by a stored key.
          // They only match when the command equals the registration name.
          String menuactioncommand = menuitem.getActionCommand();
          if (menuitem instanceof JMenu)
            removeMenuItem(menuactioncommand);
          else menuitems.remove(menuactioncommand);
        }
        // Children are cleared only after the loop, so indices stay valid while iterating.
        jmi.removeAll();
      }
      remove(jmi);
    }
  }

  public void removeMenu(String name)
  {
    // Recursively removes every nested item and submenu from both registries, then detaches the
    // menu itself.
    JMenu menu = (JMenu)menus.get(name);
    if (menu != null)
    {
      for (int i = 0; i < menu.getItemCount(); i++ )
      {
        if ( !(menu.getItem(i) instanceof JMenuItem))
          continue;
        JMenuItem jmi = menu.getItem(i);
        String menuactioncommand = jmi.getActionCommand();
        if (jmi instanceof JMenu)
          removeMenu(menuactioncommand);
        else menuitems.remove(menuactioncommand);
      }
      // Registry entries go before the components are detached, so lookups by name fail once
      // removal starts.
      menus.remove(name);
      menu.removeAll();
      remove(menu);
    }
  }

  /**
   * Adds a menu item to the given submenu
   * @param submenu submenu to add menu item
   * @param name menu item name
   */
  public void addMenuItem(JMenu submenu, String name)
  {
    // A null `submenu` puts the item at the top level of this menu. Reusing a name replaces the
    // map entry, but the earlier component stays in the menu.
    Action action = actions.getAction(name);
    if (action != null)
    {
      JMenuItem item;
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
   * Adds menu item with specified name
   * @param name menu item name
   */
  public void addMenuItem(String name)
  {
    Action action = actions.getAction(name);
    if (action != null)
    {
      JMenuItem item = new JMenuItem(action);
      this.add(item);
      menuitems.put(name, item);
    }
  }

  /**
   * Removes default actions
   */
  public void removeDefaultActions()
  {
    // Both registries and all components are reset, so `addDefaultActions` can rebuild from an
    // empty menu.
    menuitems = new HashMap(5);
    menus = new HashMap(5);
    removeAll();
  }

  /**
   * Implementation of the <code>LayoutActionListener</code> method
   * @param lae
   */
  public void layoutActionPerformed(LayoutActionEvent lae)
  {
  }

  /**
   * Implementation of the <code>ElementListener</code> method.
   * @param ee
   */
  public void elementSelected(ElementEvent ee)
  {
  }

  /**
   * Implementation of the <code>ElementListener</code> method.
   * Not used by the default implementation.
   * @param ee
   */
  public void elementRemoved(ElementEvent ee)
  {
  }

  /**
   * Implementation of the <code>ElementListener</code> method.
   * Not used by the default implementation.
   * @param ee
   */
  public void elementAdded(ElementEvent ee)
  {
  }
}
