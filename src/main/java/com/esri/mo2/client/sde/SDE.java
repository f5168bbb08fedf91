/*
 * Represents a layer source backed by one SDE server connection and shares one instance per set of
 * connection settings. getLayerSource turns the settings into an SdeConnection, connects the
 * cached SdeSource for it, then finds or creates the SDE keyed on a ConnectionKey and registers
 * the connection with the catalog. A new instance fills its layer list through refresh from its
 * SdeWorkspace, and getLayer searches that list. getAttributes writes the settings under the
 * SDEServer type that SdeContentProvider's factory reads back.
 */
package com.esri.mo2.client.sde;

import com.esri.mo2.client.io.Crypto;
import com.esri.mo2.data.feat.Workspace;
import com.esri.mo2.map.dpy.BaseLayerSource;
import com.esri.mo2.map.dpy.BaseWorkspaceLayerSource;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.LayerInfo;
import com.esri.mo2.src.cat.CatalogModel;
import com.esri.mo2.src.sys.SourceCache;
import com.esri.sde.sdk.client.SeConnection;

import java.io.IOException;
import java.util.HashMap;

@SuppressWarnings("unchecked")
public class SDE extends BaseWorkspaceLayerSource
{
  public static final String FOLDER_TYPE = "SDEServer";
  /**
   * Keys written by getAttributes; they must match the names the factory in SdeContentProvider
   * reads.
   */
  private static final String[] ATTRIBUTE_KEYS = { "type", "server", "instance", "database", "username", "password", "encrypted" };
  private String host;
  private String instance;
  private String database;
  private String user;
  private String password;
  /**
   * Defaults to the JVM temporary directory until setGeoindexDir changes it.
   */
  private String geoindexDir = System.getProperty("java.io.tmpdir");
  private SeConnection connection;
  private SdeWorkspace workspace;
  /**
   * True by default, so getAttributes writes the password encrypted unless setEncrypted(false) is
   * called first.
   */
  private boolean encrypted = true;
  private String encryptedPassword;
  public static int enabled;

  /**
   * Private, so instances come only from getOrCreateLayerSource; the workspace is given a
   * reference to this source.
   */
  private SDE()
  {
    this.workspace = new SdeWorkspace(this);
  }

  /**
   * With encryption on, the password is encrypted with key -1, then URL-encoded, and encrypted is
   * set to true. With encryption off, the plain password is stored and no encrypted entry is
   * added.
   */
  public HashMap getAttributes()
  {
    HashMap localHashMap = super.getAttributes();
    localHashMap.put(ATTRIBUTE_KEYS[0], "SDEServer");
    if (this.host != null) localHashMap.put(ATTRIBUTE_KEYS[1], this.host);
    if (this.instance != null) localHashMap.put(ATTRIBUTE_KEYS[2], this.instance);
    if (this.database != null) localHashMap.put(ATTRIBUTE_KEYS[3], this.database);
    if (this.user != null) localHashMap.put(ATTRIBUTE_KEYS[4], this.user);
    if (this.password != null)
    {
      if (this.encrypted)
      {
        EncryptingCrypto localEncryptingCrypto = new EncryptingCrypto();
        localHashMap.put(ATTRIBUTE_KEYS[5], localEncryptingCrypto.urlEncode(localEncryptingCrypto.Encrypt(this.password, -1)));
        localHashMap.put(ATTRIBUTE_KEYS[6], "true");
      }
      else
      {
        localHashMap.put(ATTRIBUTE_KEYS[5], this.password);
      }
    }
    return localHashMap;
  }

  public static SDE getLayerSource(String server, String instance, String username, String password)
    throws IOException
  {
    return getLayerSource(server, instance, "", username, password);
  }

  /**
   * The instance is either a port number or port: followed by one, for example 5151 or port:5151.
   */
  public static SDE getLayerSource(String server, String instance, String database, String username, String password)
    throws IOException
  {
    if (instance == null)
      throw new IllegalArgumentException();
    SdeConnection localSdeConnection = createConnection(server, instance, database, username, password);
    // The cached source is connected if needed before its SeConnection is used to key the layer
    // source.
    SdeSource localSdeSource = (SdeSource)SourceCache.getSource(localSdeConnection);
    if (false == localSdeSource.isConnected()) localSdeSource.connect();
    SDE localSDE = getOrCreateLayerSource(localSdeSource.getSeConnection(), server, instance, database, username, password);
    CatalogModel.get().addConnection(localSdeConnection);
    return localSDE;
  }

  /**
   * Both 5151 and port:5151 give port 5151. A non-numeric rest throws NumberFormatException, and a
   * null server, database, username or password makes the SdeConnection constructor throw
   * IllegalArgumentException.
   */
  private static SdeConnection createConnection(String server, String instance, String database, String username, String password)
  {
    String port;
    if (instance.startsWith("port:"))
    {
      port = instance.substring(5);
    } else {
      port = instance;
    }
    return new SdeConnection(server, Integer.parseInt(port), database, username, password);
  }

  /**
   * Rebuilt from the stored fields, it equals the connection used to look up the SdeSource when
   * this source was opened.
   */
  private final SdeConnection buildConnection()
  {
    return createConnection(this.host, this.instance, this.database, this.user, this.password);
  }

  /**
   * Prefixes port: to the numeric instance, and createConnection strips it again.
   */
  static SDE fromConnection(SdeConnection sdeConnection)
    throws IOException
  {
    return getLayerSource(sdeConnection.getServer(), "port:" + String.valueOf(sdeConnection.getInstance()), sdeConnection.getDatabase(), sdeConnection.getUsername(), sdeConnection.getPassword());
  }

  /**
   * Clearing first drops entries for layers the workspace no longer lists.
   */
  public synchronized void refresh()
    throws IOException
  {
    SdeWorkspace localSdeWorkspace = (SdeWorkspace)getWorkspace();

    clearLayerInfo();
    if (localSdeWorkspace != null)
    {
      SdeLayerInfo[] arrayOfSdeLayerInfo = localSdeWorkspace.getSdeLayerInfos();
      for (int i = 0; i < arrayOfSdeLayerInfo.length; i++)
        addLayerInfo(arrayOfSdeLayerInfo[i]);
    }
  }

  /**
   * Uses the first entry whose compareTo with the name and type yields zero; when no entry
   * matches, makeLayer receives null.
   */
  public Layer getLayer(String name, int type)
  {
    SdeLayerInfo localSdeLayerInfo = null;
    LayerInfo[] arrayOfLayerInfo = getLayerInfo();
    for (int i = 0; i < arrayOfLayerInfo.length; i++)
    {
      if (0 == ((SdeLayerInfo)arrayOfLayerInfo[i]).compareTo(name, type))
      {
        localSdeLayerInfo = (SdeLayerInfo)arrayOfLayerInfo[i];
        break;
      }
    }
    return makeLayer(localSdeLayerInfo);
  }

  /**
   * A new source gets its connection fields, is registered with BaseLayerSource and then loads its
   * layer list. An existing source that still answers is returned as is, and the given
   * SeConnection goes unused.
   */
  static SDE getOrCreateLayerSource(SeConnection seConnection, String server, String instance, String database, String username, String password)
    throws IOException
  {
    ConnectionKey localConnectionKey = new ConnectionKey(seConnection, server, instance, database, username, password);
    SDE localSDE = (SDE)BaseLayerSource.findLayerSource(localConnectionKey);
    if (localSDE == null)
    {
      localSDE = new SDE();
      localSDE.setConnection(localConnectionKey);
      BaseLayerSource.insertLayerSource(localSDE);
      localSDE.refresh();
    }
    else if (false == localSDE.isConnected()) localSDE.setConnection(localConnectionKey); // reconnected source
    return localSDE;
  }

  /**
   * Passes the key to the superclass first, then copies its settings and SeConnection into this
   * source.
   */
  protected void setConnection(Object connectionKey)
  {
    super.setConnection(connectionKey);
    this.host = ((ConnectionKey)connectionKey).host;
    this.instance = ((ConnectionKey)connectionKey).instance;
    this.database = ((ConnectionKey)connectionKey).database;
    this.user = ((ConnectionKey)connectionKey).user;
    this.password = ((ConnectionKey)connectionKey).password;
    this.connection = ((ConnectionKey)connectionKey).connection;
  }

  /**
   * Reaches the same cached SdeSource through an equal rebuilt connection. Clearing the field
   * afterwards makes isConnected return false from then on.
   */
  public void disconnect()
    throws IOException
  {
    if (isConnected())
    {
      SdeSource localSdeSource = (SdeSource)SourceCache.getSource(buildConnection());
      localSdeSource.disconnect();
      this.connection = null;
    }
  }

  /**
   * Probes the SeConnection with getDBMSInfo; a null connection or any exception from the call
   * counts as not connected.
   */
  public boolean isConnected()
  {
    boolean bool = false;
    if (this.connection != null)
      try
      {
        this.connection.getDBMSInfo();
        bool = true;
      }
      catch (Exception localException)
      {
        bool = false;
      }
    return bool;
  }

  public Workspace getWorkspace()
  {
    return this.workspace;
  }

  public String getHost()
  {
    return this.host;
  }

  public String getInstance()
  {
    return this.instance;
  }

  public String getDatabase()
  {
    return this.database;
  }

  public String getUser()
  {
    return this.user;
  }

  public String getPassword()
  {
    return this.password;
  }

  public String getGeoindexDir()
  {
    return this.geoindexDir;
  }

  public void setGeoindexDir(String geoindexDir)
  {
    this.geoindexDir = geoindexDir;
  }

  SeConnection getSeConnection()
  {
    return this.connection;
  }

  public String toString()
  {
    return "[" + this.host + ":" + this.instance + ":" + this.database + ":" + this.user + "]";
  }

  public String getEncryptedPassword()
  {
    return this.encryptedPassword;
  }

  public void setEncryptedPassword(String encryptedPassword)
  {
    this.encryptedPassword = encryptedPassword;
  }

  public boolean getEncrypted()
  {
    return this.encrypted;
  }

  public void setEncrypted(boolean encrypted)
  {
    this.encrypted = encrypted;
  }

  /**
   * Lookup key for shared SDE instances. Its equals compares the five settings but not the
   * SeConnection, so a key holding a new SeConnection still finds a source made with an older one.
   */
  private static final class ConnectionKey
  {
    String host;
    String instance;
    String database;
    String user;
    String password;
    SeConnection connection;

    ConnectionKey(SeConnection seConnection, String host, String instance, String database, String user, String password)
    {
      this.connection = null;
      this.host = host;
      this.instance = instance;
      this.database = database;
      this.user = user;
      this.password = password;
      this.connection = seConnection;
    }

    public boolean equals(Object other)
    {
      boolean bool = false;
      if (other instanceof ConnectionKey)
      {
        ConnectionKey localConnectionKey = (ConnectionKey)other;
        bool = (localConnectionKey.host.equals(this.host)) && (localConnectionKey.instance.equals(this.instance)) && (localConnectionKey.database.equals(this.database)) && (localConnectionKey.user.equals(this.user)) && (localConnectionKey.password.equals(this.password));
      }

      return bool;
    }
  }

  /**
   * Forwards to Crypto unchanged. It must stay the reverse of DecryptingCrypto in
   * SdeContentProvider.
   */
  private static class EncryptingCrypto extends Crypto
  {
    public String Encrypt(String text, int key)
    {
      return super.Encrypt(text, key);
    }

    public String urlEncode(String text)
    {
      return super.urlEncode(text);
    }
  }
}
