/*
 * Supplies shared behavior for catalog content providers: setting the icons of the provider's root
 * folder, building content for connections of its own type, and answering catalog actions. Action
 * id 0 opens a connection dialog that subclasses override, and id 1 shows a context menu at the
 * mouse position. Folders get a one-item refresh menu; other content gets the items of the first
 * menu, from a shared menu manager, whose title matches one of its content types, with every menu
 * action bound to that content.
 */
package com.esri.mo2.src.cat;

import com.esri.mo2.src.sys.Connection;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.Folder;
import com.esri.mo2.src.sys.SourceCache;
import com.esri.mo2.ui.menu.MenuManager;
import com.esri.mo2.util.MessageCentre;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public abstract class BaseContentProvider implements ContentProvider
{
  /**
   * Shared by all providers and created on first use; if creation fails it stays null and later
   * calls try again.
   */
  private static MenuManager menuManager;

  private static MenuManager getMenuManager()
  {
    MenuManager manager = menuManager;
    if(manager == null)
      try
      {
        menuManager = new MenuManager((contextMenuProviderClass == null?(contextMenuProviderClass = loadClass("com.esri.mo2.src.cat.ContextMenuProvider")):contextMenuProviderClass).getName());
        manager = menuManager;
      }
      catch (Exception e)
      {
        // The failure is logged and null returned, which openContextMenu checks for.
        MessageCentre.get().log((baseContentProviderClass == null?(baseContentProviderClass = loadClass("com.esri.mo2.src.cat.BaseContentProvider")):  baseContentProviderClass).getName(), e);
      }


    return manager;
  }

  protected String getRootOpenIconResource()
  {
    return "cmn/folderopened.gif";
  }

  protected String getRootClosedIconResource()
  {
    return "cmn/folderclosed.gif";
  }

  public void initialize()
    throws Exception
  {
    String connectionType = this.getConnectionType();
    CatalogModel.get();
    // Assumes this provider is already registered: otherwise getProviderRoot returns null and the
    // next line throws NullPointerException.
    CatalogFolder providerRoot = (CatalogFolder)CatalogModel.getProviderRoot(connectionType);
    providerRoot.setOpenedIconPath(this.getRootOpenIconResource());
    providerRoot.setIconPath(this.getRootClosedIconResource());
  }

  /**
   * A null root path puts this provider's content directly under the catalog root, since blank
   * paths resolve to the root.
   */
  public String getRootPath()
  {
    return null;
  }

  public Content[] constructContent(Connection connection)
    throws IOException
  {
    Content[] contents = null;
    if(connection != null)
    {
      String className = connection.getClass().getName();
      // Only a connection whose class name equals this provider's type gets content; any other, or
      // null, yields null, which the model treats as nothing to attach.
      if(className.equals(this.getConnectionType()))
        contents = SourceCache.getSource(connection).getRoots();
    }

    return contents;
  }

  public void performAction(ContentAction action)
  {
    ContentProvider provider = CatalogModel.getProvider(action.getContent());
    // Acts only on content the model assigns to this provider.
    if(provider != null && provider == this)
    {
      // Id 0 opens the connection dialog, id 1 the context menu, and other ids are ignored.
      switch(action.getId())
      {
        case 0:
          this.openConnectionDialog(action.getSource(), action.getContent());
          if(CatalogModel.guardFlag != 0)
            break;
          return;
        case 1:
          break;
        default:
          return;
      }
      this.openContextMenu(action.getSource(), action.getContent());
    }
  }

  protected void openConnectionDialog(Object source, Content content)
  {
  }

  protected void openContextMenu(Object source, Content content)
  {
    // Only a mouse event gives the component and position where the popup is shown.
    if(source != null && source instanceof MouseEvent)
    {
      MouseEvent event = (MouseEvent)source;
      JPopupMenu popup = null;
      if(content instanceof Folder)
      {
        popup = this.constructFolderMenu((Folder)content);
      }
      else
      {
        MenuManager manager = getMenuManager();
        if(manager != null)
        {
          JMenu[] menus = manager.constructMenus();
          String[] contentTypes = content.getAvailableContentTypes();
          JMenu menu = this.findMenu(menus, contentTypes);
          if(menu != null)
          {
            this.attachContent(menu, content);
            popup = this.toPopupMenu(menu);
          }
        }
      }
      if(popup != null)
        popup.show((Component)event.getSource(), event.getX(), event.getY());
    }
  }

  /**
   * Binds the content to each ContextMenuAction in the menu and its submenus, so a chosen action
   * knows what to act on.
   */
  private void attachContent(JMenu menu, Content content)
  {
    int itemCount = menu.getItemCount();
    int index = 0;
    int checkPending;
    if(CatalogModel.guardFlag != 0)
      checkPending = 0;
    else
      checkPending = 1;
    while(true)
    {
      if(checkPending != 0)
      {
        if(index >= itemCount)
          return;
        checkPending = 0;
        continue;
      }
      JMenuItem item = menu.getItem(index);
      Action itemAction = item.getAction();
      if(itemAction != null && itemAction instanceof ContextMenuAction)
        ((ContextMenuAction)itemAction).setContent(content);
      if(item instanceof JMenu)
        this.attachContent((JMenu)item, content);
      index++;
      checkPending = 1;
    }
  }

  protected JPopupMenu constructFolderMenu(Folder folder)
  {
    JPopupMenu popup = new JPopupMenu();
    ContextMenuAction action = new RefreshAction();
    action.setContent(folder);
    popup.add(action);
    return popup;
  }

  private JPopupMenu toPopupMenu(JMenu menu)
  {
    JPopupMenu popup = new JPopupMenu();
    int itemCount = menu.getItemCount();
    int index = 0;
    int checkPending;
    if(CatalogModel.guardFlag != 0)
      checkPending = 0;
    else
      checkPending = 1;
    while(true)
    {
      if(checkPending != 0)
      {
        if(index >= itemCount)
          return popup;
        checkPending = 0;
        continue;
      }
      // Adding a component to a new Swing container takes it out of its old one, so index 0 always
      // holds the next item still in the menu; itemCount is read beforehand because the menu
      // shrinks as items move.
      popup.add(menu.getItem(0));
      index++;
      checkPending = 1;
    }
  }

  /**
   * Types are tried in order and, for each type, the menus in order, and the first exact title
   * match wins. With types a then b and menus titled b then a, the menu titled a is returned,
   * because type a is checked first.
   */
  private JMenu findMenu(JMenu[] menus, String[] contentTypes)
  {
    JMenu found = null;
    int typeIndex = 0;
    while(found == null && typeIndex < contentTypes.length)
    {
      String contentType = contentTypes[typeIndex];
      int menuIndex = 0;
      int checkPending;
      if(CatalogModel.guardFlag != 0)
        checkPending = 0;
      else
        checkPending = 1;
      while(true)
      {
        if(checkPending != 0)
        {
          if(found == null && menuIndex < menus.length)
          {
            checkPending = 0;
            continue;
          }
          typeIndex++;
          break;
        }
        JMenu menu = menus[menuIndex];
        if(menu.getText().equals(contentType))
          found = menu;
        menuIndex++;
        checkPending = 1;
      }
    }

    return found;
  }
  static Class contextMenuProviderClass;
  static Class baseContentProviderClass;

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
