// Stand-in for the spatial database client API's server connection
// (com.esri.sde.sdk.client.SeConnection). The "server" is an embedded H2 database named
// <sde.h2.base><server>_<instance> (system property sde.h2.base, default "mem:sde_"), which must
// already exist; user and password are its H2 account. Layers are its tables with a GEOMETRY
// column, tables all its base tables; a non-empty database name is the schema listed.
package com.esri.sde.sdk.client;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class SeConnection {
  final Connection jdbc;
  private final String server;
  private final int instance;
  private final String database;
  private final String user;

  public SeConnection(String server, int instance, String database, String user, String password)
      throws SeException {
    this.server = server;
    this.instance = instance;
    this.database = database == null ? "" : database;
    this.user = user;
    try {
      jdbc = DriverManager.getConnection("jdbc:h2:" + System.getProperty("sde.h2.base", "mem:sde_")
          + server + "_" + instance + ";IFEXISTS=TRUE", user, password);
      if (this.database.length() > 0)
        jdbc.setSchema(this.database);
    } catch (SQLException e) {
      throw new SeException(e);
    }
  }

  /** The embedded database keeps no separate concurrency policy; the call is accepted. */
  public void setConcurrency(int policy) {
  }

  public void close() throws SeException {
    try {
      jdbc.close();
    } catch (SQLException e) {
      throw new SeException(e);
    }
  }

  /** Name and version of the database behind the connection; fails once it is closed. */
  public String getDBMSInfo() throws SeException {
    try {
      DatabaseMetaData md = jdbc.getMetaData();
      return md.getDatabaseProductName() + " " + md.getDatabaseProductVersion();
    } catch (SQLException e) {
      throw new SeException(e);
    }
  }

  /** Release 9 API: registrations and log files are served. */
  public SeRelease getRelease() {
    String desc;
    try {
      desc = getDBMSInfo();
    } catch (SeException e) {
      desc = e.getMessage();
    }
    return new SeRelease(9, desc);
  }

  public void commitTransaction() throws SeException {
    try {
      if (!jdbc.getAutoCommit())
        jdbc.commit();
    } catch (SQLException e) {
      throw new SeException(e);
    }
  }

  public String getServer() throws SeException { return server; }
  public int getInstance() throws SeException { return instance; }
  public String getDatabaseName() throws SeException { return database; }
  public String getUser() throws SeException { return user; }

  /** A Vector of SeLayer (for SeLayer.class) or SeTable (for SeTable.class). */
  public Vector getList(Class type) throws SeException {
    Vector<Object> list = new Vector<>();
    boolean layers = type == SeLayer.class;
    String sql = layers
        ? "SELECT TABLE_SCHEMA, TABLE_NAME, COLUMN_NAME, GEOMETRY_TYPE, GEOMETRY_SRID"
          + " FROM INFORMATION_SCHEMA.COLUMNS WHERE DATA_TYPE = 'GEOMETRY'"
        : "SELECT TABLE_SCHEMA, TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_TYPE = 'BASE TABLE'";
    sql += " AND TABLE_SCHEMA NOT IN ('INFORMATION_SCHEMA', 'SDE') AND (? = '' OR TABLE_SCHEMA = ?)"
        + " ORDER BY TABLE_SCHEMA, TABLE_NAME";
    try (PreparedStatement ps = jdbc.prepareStatement(sql)) {
      ps.setString(1, database);
      ps.setString(2, database);
      ResultSet rs = ps.executeQuery();
      while (rs.next())
        list.add(layers
            ? new SeLayer(this, rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getInt(5))
            : new SeTable(this, rs.getString(1), rs.getString(2)));
    } catch (SQLException e) {
      throw new SeException(e);
    }
    return list;
  }

  /** Log files and the shape test live in schema SDE of the same database; made on first use. */
  void ensureLogTables() throws SQLException {
    jdbc.createStatement().execute("CREATE SCHEMA IF NOT EXISTS SDE;"
        + "CREATE TABLE IF NOT EXISTS SDE.LOGFILE_DATA(LOGFILE_NAME VARCHAR(64), SDE_ID BIGINT,"
        + " PRIMARY KEY(LOGFILE_NAME, SDE_ID));"
        + "CREATE SEQUENCE IF NOT EXISTS SDE.LOGFILE_ID;"
        + "CREATE ALIAS IF NOT EXISTS SDE.SHAPES_MEET FOR 'com.esri.sde.sdk.client.SeShapeFilter.meet'");
  }

  /** Quotes each part of a possibly owner-qualified name. */
  static String quote(String name) {
    StringBuilder sb = new StringBuilder();
    for (String part : name.split("\\.")) {
      if (sb.length() > 0)
        sb.append('.');
      sb.append('"').append(part.replace("\"", "\"\"")).append('"');
    }
    return sb.toString();
  }
}
