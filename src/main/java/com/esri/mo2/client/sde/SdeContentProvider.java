/*
 * Plugs SDE connections into the catalog tree: it supplies the root label and icons, names each
 * connection without its password, and opens a modal dialog to add one. Its static block
 * registers, under the SDEServer type, a factory that turns a saved attribute map back into an SDE
 * layer source, undoing the password encoding that SDE.getAttributes applies.
 */
package com.esri.mo2.client.sde;

import com.esri.mo2.client.io.Crypto;
import com.esri.mo2.map.dpy.LayerSource;
import com.esri.mo2.map.prj.LayerSourceFactory;
import com.esri.mo2.map.prj.LayerSourceRegistry;
import com.esri.mo2.src.cat.CatalogModel;
import com.esri.mo2.src.cat.ConnectionContentProvider;
import com.esri.mo2.src.sys.Connection;
import com.esri.mo2.src.sys.ResourceBundle;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.HashMap;
import javax.swing.JOptionPane;

public class SdeContentProvider extends ConnectionContentProvider
{
  static Class sdeConnectionClass = null;
  private SdeConnectionDialog connectionDialog;

  public String getRootPath()
  {
    return ResourceBundle.getResourceText("TypeDatabaseRoot");
  }

  protected String getRootOpenIconResource() {
    return "cat/dbroot.gif";
  }

  protected String getRootClosedIconResource() {
    return getRootOpenIconResource();
  }

  /**
   * Loads SdeConnection by name on the first call, caches the Class in the static field and
   * returns its fully qualified name.
   */
  public String getConnectionType() {
    return ((SdeContentProvider.sdeConnectionClass == null ? (SdeContentProvider.sdeConnectionClass = loadClass("com.esri.mo2.client.sde.SdeConnection")) : SdeContentProvider.sdeConnectionClass)).getName();
  }

  /**
   * Uses the form without the password, so the password never appears in the catalog tree.
   */
  protected String getConnectionName(Connection connection)
  {
    return ((SdeConnection)connection).toStringWithoutPassword();
  }

  /**
   * The event must be a MouseEvent whose source is a Component, which anchors the dialog. Because
   * the dialog is modal, setVisible blocks until it closes. Only a confirmed dialog whose
   * openSource returns a source adds its connection to the catalog, and any exception is printed
   * and shown in an error box.
   */
  protected void openAddConnectionDialog(Object event)
  {
    MouseEvent localMouseEvent = (MouseEvent)event;
    SdeConnectionDialog localSdeConnectionDialog = getConnectionDialog();
    localSdeConnectionDialog.setLocationRelativeTo((Component)localMouseEvent.getSource());
    localSdeConnectionDialog.setVisible(true);
    if (localSdeConnectionDialog.isConfirmed())
      try {
        if (localSdeConnectionDialog.openSource() != null)
        {
          SdeConnection localSdeConnection = localSdeConnectionDialog.getConnection();
          CatalogModel.get().addConnection(localSdeConnection);
        }
      } catch (Exception localException) {
        localException.printStackTrace();
        JOptionPane.showMessageDialog((Component)localMouseEvent.getSource(), localException.toString(), ResourceBundle.getResourceText("SDE_Dialog_Title"), JOptionPane.ERROR_MESSAGE);
      }
  }

  protected String getAddConnectionName()
  {
    return ResourceBundle.getResourceText("TypeSdeAddConnection");
  }

  /**
   * Builds the modal dialog once and reuses it on later calls.
   */
  private SdeConnectionDialog getConnectionDialog()
  {
    SdeConnectionDialog localSdeConnectionDialog = this.connectionDialog;
    if (localSdeConnectionDialog == null)
    {
      localSdeConnectionDialog = new SdeConnectionDialog();
      localSdeConnectionDialog.setModal(true);
      localSdeConnectionDialog.setTitle(ResourceBundle.getResourceText("SDE_Dialog_Title"));
      this.connectionDialog = localSdeConnectionDialog;
    }
    return localSdeConnectionDialog;
  }

  /**
   * Turns ClassNotFoundException into the unchecked NoClassDefFoundError.
   */
  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException localClassNotFoundException)
    {
      throw new NoClassDefFoundError(localClassNotFoundException.getMessage());
    }
  }

  /**
   * Runs when the class is initialized and registers under the same SDEServer type that
   * SDE.getAttributes writes.
   */
  static
  {
    LayerSourceRegistry.addFactory("SDEServer", new SdeLayerSourceFactory());
  }

  private static final class SdeLayerSourceFactory
          implements LayerSourceFactory
  {
    public LayerSource constructLayerSource(HashMap attributes)
            throws IOException
    {
      String server = (String)attributes.get("server");
      String instance = (String)attributes.get("instance");
      String database = (String)attributes.get("database");
      String username = (String)attributes.get("username");
      String password = (String)attributes.get("password");

      boolean encrypted = ((String)attributes.get("encrypted")).compareToIgnoreCase("true") == 0;
      if (encrypted)
      {
        DecryptingCrypto localDecryptingCrypto = new DecryptingCrypto();
        // Undoes SDE.getAttributes in reverse order: URL-decode first, then decrypt with the same
        // key -1.
        password = localDecryptingCrypto.Decrypt(localDecryptingCrypto.urlDecode(password), -1);
      }

      SDE localSDE = SDE.getLayerSource(server, instance, database, username, password);
      // Keeps the flag so a later getAttributes writes the password in the form it was read.
      localSDE.setEncrypted(encrypted);

      localSDE.setWsName((String)attributes.get("name"));

      return localSDE;
    }
  }

  private static class DecryptingCrypto extends Crypto
  {
    public String Decrypt(String text, int key)
    {
      return super.Decrypt(text, key);
    }

    public String urlDecode(String text)
    {
      return super.urlDecode(text);
    }
  }
}
