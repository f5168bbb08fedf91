/*
 * Exposes one SDE table as catalog content that yields an SdeTable over the live connection. Its
 * name is the table's qualified name, read once at construction, while the stored connection
 * string lets constructConnection rebuild a connection. getProperties adds the database, the
 * owner, a permissions label and the qualified name to the base properties.
 */
package com.esri.mo2.client.sde;

import com.esri.mo2.src.sys.BaseContent;
import com.esri.mo2.src.sys.Connection;
import com.esri.mo2.src.sys.Properties;
import com.esri.mo2.src.sys.ResourceBundle;
import com.esri.mo2.util.Resource;
import com.esri.sde.sdk.client.SeConnection;
import com.esri.sde.sdk.client.SeException;
import com.esri.sde.sdk.client.SeTable;

import java.awt.Image;
import java.io.IOException;

class TableContent extends BaseContent
{
	
  private SeTable table = null;
  private SeConnection connection = null;
  private String folderPath = null;
  private String qualifiedName = null;
  private String connectionString = null;
	
  TableContent(SeTable table, SeConnection connection, String folderPath, String connectionString)
  {
    this.table = table;
    this.connection = connection;
    this.folderPath = folderPath;
    // The name is cached here, whereas getProperties reads the qualified name from the table
    // again.
    this.qualifiedName = table.getQualifiedName();

    // Set the string we'll use to rebuild the Connection:
    this.connectionString = connectionString;
  }

  /**
   * Any failure yields null instead of an exception.
   */
  protected Connection constructConnection()
   {
    SdeConnection sdeConn = null;

    try
    {
      sdeConn = new SdeConnection();
      sdeConn.setConnection(connectionString);
    }
    catch(Exception e)
    {
      sdeConn = null;
    }
    return sdeConn;
  }

  private static String[] contentTypes = new String[] { com.esri.mo2.data.feat.Table.class.getName(), };
	
  public String[] getAvailableContentTypes()
  {
    return contentTypes;
  }

  public String getPath()
  {
    return "/" + super.getPath();
  }

  /**
   * A new SdeTable is built on each call; any other content type raises an IOException.
   */
  public Object getData(String contentType) throws IOException
  {
    if (findContentType(contentType) == 0)
    {
      return new SdeTable(table, connection);
    }
    throw new IOException("Wrong context type");
  }

  public String getDescription()
  {
    return ResourceBundle.getResourceText("TypeSdeTable");
  }

  public Image getIcon()
  {
    return Resource.getIcon("cat/table.gif");
  }

  public String getName()
  {
    return qualifiedName;
  }

  public Properties getProperties()
  {
    Properties props = super.getProperties();

    props.put("Database name", table.getDatabase());
    props.put("Owner's name", table.getOwner());

    try
    {
      // Only the exact values 2, 4, 8 and 16 get a label, and any other value adds no Permissions
      // entry. An SeException is printed, and the remaining entries are still added.
      switch (table.getPermissions())
      {
        case 2:
        {
          props.put("Permissions", "Select privilege");
          break;
        }
        case 4:
        {
          props.put("Permissions", "Update privilege");
          break;
        }
        case 8:
        {
          props.put("Permissions", "Insert privilege");
          break;
        }
        case 16:
        {
          props.put("Permissions", "Delete privilege");
          break;
        }
      }
    }
	    catch (SeException e)
	    {
	      e.printStackTrace();
	    }
    props.put("Qualified name", table.getQualifiedName());

    return props;
  }
}
