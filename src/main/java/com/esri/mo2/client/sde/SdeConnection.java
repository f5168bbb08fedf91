package com.esri.mo2.client.sde;

import com.esri.mo2.src.sys.Connection;
import com.esri.mo2.src.sys.Source;

import java.util.StringTokenizer;

@SuppressWarnings("unchecked")

/**
 * Stores connection information for ArcSDE data server.
 */
public class SdeConnection implements Connection
{
  private String server;
  private int instance;
  private String database;
  private String username;
  private String password;
  private static String SEPARATOR = ":";

  /**
   * Default constructor.
   */
  public SdeConnection()
  {
  }

  /**
   * Creates a new instance and sets the connection properties.
   * @param server server name
   * @param instance instance #
   * @param database database name, may be an empty String
   * @param username user name
   * @param password password
   */
  public SdeConnection(String server, int instance, String database, String username, String password)
  {
    if ((server == null) || (database == null) || (username == null) || (password == null))
      throw new IllegalArgumentException();
    this.server = server.trim();
    this.instance = instance;
    this.database = database.trim();
    this.username = username.trim();
    this.password = password.trim();
  }

  /**
   * Returns the server name.
   * @return server name
   */
  public String getServer() {
    return this.server;
  }

  /**
   * Returns the instance #.
   * @return instance #
   */
  public int getInstance() {
    return this.instance;
  }

  /**
   * Returns the database name.
   * @return database name
   */
  public String getDatabase() {
    return this.database;
  }

  /**
   * Returns the user name.
   * @return user name
   */
  public String getUsername() {
    return this.username;
  }

  /**
   * Returns a concatenation of the connection properties in the form
   * server:instance:database:username:password.
   * @return properties String
   */
  public String toString()
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(toStringWithoutPassword());
    localStringBuffer.append(SEPARATOR);
    localStringBuffer.append(getPassword());
    return localStringBuffer.toString();
  }

  /**
   * Returns a concatenation of the connection properties in the form
   * server:instance:database:username; an empty database is written as a single space.
   * @return properties String
   */
  public String toStringWithoutPassword()
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(getServer());
    localStringBuffer.append(SEPARATOR);
    localStringBuffer.append(getInstance());
    localStringBuffer.append(SEPARATOR);
    String str = getDatabase(); if (0 == str.length()) str = " ";
    localStringBuffer.append(str);
    localStringBuffer.append(SEPARATOR);
    localStringBuffer.append(getUsername());
    return localStringBuffer.toString();
  }

  /**
   * Returns the password.
   * @return password
   */
  public String getPassword() {
    return this.password;
  }

  /** 
   * Constructs a new Source object using connection properties.
   * @return new Source
   */
  public Source constructSource()
  {
    Source localSource = null;

    localSource = new SdeSource(this.server, this.instance, this.database, this.username, this.password);
    ((SdeSource)localSource).setVersion(toString());

    return localSource;
  }

  /**
   * Indicates whether this object "equals" another object.
   * @return true if the objects are equal, false if not
   */
  public boolean equals(Object other)
  {
    if (other instanceof SdeConnection)
    {
      SdeConnection otherConnection = (SdeConnection)other;
      SdeConnection thisConnection = this;

      String otherDatabase = otherConnection.getDatabase();
      String thisDatabase = thisConnection.getDatabase();

      if (((otherDatabase == null) && (thisDatabase == null)) || ((otherDatabase != null) && (thisDatabase != null) && (otherDatabase.equals(thisDatabase))))
      {
        if ((otherConnection.getServer().equals(thisConnection.getServer())) && (otherConnection.getInstance() == thisConnection.getInstance()) && (otherConnection.getUsername().equals(thisConnection.getUsername())) && (otherConnection.getPassword().equals(thisConnection.getPassword())))
        {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Returns a hash code.
   */
  public int hashCode()
  {
    return toString().hashCode();
  }

  /**
   * Utility method initializes this object using a String of the form
   * server:instance:database:username:password.
   */
  public void setConnection(String connection) throws Exception
  {
    StringTokenizer localStringTokenizer = new StringTokenizer(connection, SEPARATOR);
    this.server = localStringTokenizer.nextToken().trim();
    this.instance = Integer.parseInt(localStringTokenizer.nextToken());
    this.database = localStringTokenizer.nextToken().trim();
    this.username = localStringTokenizer.nextToken().trim();
    this.password = localStringTokenizer.nextToken().trim();
  }
}
