package com.esri.mo2.src.cat;

import com.esri.mo2.src.sys.BaseContent;
import com.esri.mo2.src.sys.Connection;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.Folder;
import com.esri.mo2.src.sys.ResourceBundle;
import com.esri.mo2.src.sys.Source;
import com.esri.mo2.src.sys.SourceCache;
import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.util.Resource;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.JPopupMenu;

/**
 * The ConnectionContentProvider base class provides a common implementation of the
 * ContentProvider interface. The connectionType is specified to match the Catalog Content
 * provider model.
 * 
 */
public abstract class ConnectionContentProvider extends BaseContentProvider {

  /**
   * Catalog node for one connection. Its children are the roots of the connection's source,
   * fetched each time they are asked for.
   */
  private final class ConnectionContent extends ProviderFolder {

    Connection connection;

    ConnectionContent(Connection connection) {
      setName(getConnectionName(connection));
      this.connection = connection;
      setProvider(ConnectionContentProvider.this);
    }
 
    public Content[] getContents() throws IOException {

      // The source is looked up in SourceCache on every call and connected on first use, so
      // expanding this node is what opens the connection.
      Source source = SourceCache.getSource(connection);
      if (false == source.isConnected()) {
        source.connect();
      }
      
      Content[] contents = source.getRoots();

      // Each root is reparented to this node so the tree path leads back to the connection.
      for (int i = 0; i < contents.length; i++ ) {

        contents[i].setParent(this);

      }

      return contents;
    }

    public Image getOpenedIcon() {
      return Resource.getIcon(getConnectionOpenIconResource());
    }

    public Image getIcon() {
      return Resource.getIcon(getConnectionClosedIconResource());
    }

  }

  /**
   * Entry under the provider root with no data and no content types. Its only use is to open the
   * add-connection dialog through openConnectionDialog.
   */
  private final class AddConnectionContent extends BaseContent implements ProviderContent {

    private ContentProvider provider;

    public void setProvider(ContentProvider provider) {
      this.provider = provider;
    }

    public ContentProvider getProvider() {
      return provider;
    }

    public String getName() {
      return getAddConnectionName();
    }

    public String getDescription() {
      return getName();
    }

    public Image getIcon() {
      return Resource.getIcon(getAddConnectionIconResource());
    }

    public Object getData(String datatypeID) throws IOException {
      return null;
    }

    public String[] getAvailableContentTypes() {
      return new String[0];
    }

  }

  private static class DisconnectAction extends ContextMenuAction {

    /**
     * The provider argument is not used.
     */
    DisconnectAction(ConnectionContentProvider provider) {
      super(ResourceBundle.getResourceText("ContextDisconnect"));
    }

    public void actionPerformed(ActionEvent event) {

      try {

        // The cast throws for any content that is not a ConnectionContent. The catch below reports
        // that through showError rather than passing it on.
        Connection conn = ((ConnectionContent) getContent()).connection;
        Source source = SourceCache.getSource(conn);
        // Only a connected source is disconnected and removed from the model. Otherwise the action
        // does nothing.
        if (null != source && source.isConnected()) {
          source.disconnect();
          CatalogModel.get().removeConnection(conn);
        }

      } catch (Exception e) {

        reportError(event.getSource(), e, ResourceBundle.getResourceText("ContextDisconnect"));

      }
    }

  }

  /**
   * @return the label describing the Add Connection Content.
   */
  protected abstract String getAddConnectionName();

  /**
   * @param connection - this parameter should not be null.
   * @return the label used to describe the Connection specified.
   */
  protected abstract String getConnectionName(Connection connection);

  /**
   * @return base icon resource name for the Add Connection Content.
   */
  protected String getAddConnectionIconResource() {
    return "cat/dbadd.gif";
  }

  /**
   * @return base icon resource name for the Connection Content when opened.
   */
  protected String getConnectionOpenIconResource() {
    return "cmn/folderopened.gif";
  }

  /**
   * @return base icon resource name for the Connection Content when closed.
   */
  protected String getConnectionClosedIconResource() {
    return "cmn/folderclosed.gif";
  }

  /*
   * (non-Javadoc)
   * @see BaseContentProvider#initialize()
   */
  public void initialize() throws Exception {

    int count = CatalogModel.guardFlag;
    super.initialize();

    // Each run of initialize adds one add-connection entry to the root registered for this
    // connection type. getProviderRoot must return a CatalogFolder for that type.
    AddConnectionContent content = new AddConnectionContent();

    String connectionType = getConnectionType();
    CatalogFolder root = (CatalogFolder) CatalogModel.get().getProviderRoot(
        connectionType);

    content.setProvider(this);
    root.addContent(content);

    if (Action.controlFlag) {
      count++;
      CatalogModel.guardFlag = count;
    }
  }

  /*
   * (non-Javadoc)
   * @see BaseContentProvider#constructContent(com.esri.mo2.src.sys.Connection)
   */
  public Content[] constructContent(Connection connection) throws IOException {

    Content[] contents = null;

    // Only connections whose runtime class name equals getConnectionType() exactly are handled.
    // Null, a subclass or another type yields null rather than an empty array.
    if (null != connection && connection.getClass().getName().equals(getConnectionType())) {

      contents = new Content[] {new ConnectionContent(connection)};

    }

    return contents;

  }

  /*
   * (non-Javadoc)
   * @see BaseContentProvider#openConnectionDialog(java.lang.Object,
   * com.esri.mo2.src.sys.Content)
   */
  protected void openConnectionDialog(Object container, Content content) {

    if (content instanceof AddConnectionContent) {

      openAddConnectionDialog(container);

      return;
    }

    super.openConnectionDialog(container, content);

  }

  /**
   * Opens the dialog box for adding or creating connections.
   * @param container
   */
  protected abstract void openAddConnectionDialog(Object container);

  /**
   * Adds a Disconnect menu item that disconnects the underlying source.
   * @see BaseContentProvider#constructFolderMenu(com.esri.mo2.src.sys.Folder)
   */
  protected JPopupMenu constructFolderMenu(Folder folder) {

    // Disconnect is appended after a separator at the end of the base folder menu.
    JPopupMenu menu = super.constructFolderMenu(folder);
    menu.addSeparator();
    ContextMenuAction action = new DisconnectAction(this);
    action.setContent(folder);
    menu.add(action);
    return menu;

  }

}
