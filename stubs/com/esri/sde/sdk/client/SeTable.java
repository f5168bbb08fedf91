// Stand-in for the spatial database client API's table handle (com.esri.sde.sdk.client.SeTable),
// reading the embedded database's INFORMATION_SCHEMA.
package com.esri.sde.sdk.client;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class SeTable {
  private final SeConnection conn;
  private final String owner;
  private final String name;

  SeTable(SeConnection conn, String owner, String name) {
    this.conn = conn;
    this.owner = owner;
    this.name = name;
  }

  /** Takes "OWNER.TABLE" or "TABLE" (then in the connection's current schema). */
  public SeTable(SeConnection conn, String qualifiedName) throws SeException {
    this.conn = conn;
    int dot = qualifiedName.lastIndexOf('.');
    try {
      this.owner = dot < 0 ? conn.jdbc.getSchema() : qualifiedName.substring(0, dot);
    } catch (SQLException e) {
      throw new SeException(e);
    }
    this.name = qualifiedName.substring(dot + 1);
  }

  public String getName() { return name; }
  public String getOwner() { return owner; }
  public String getQualifiedName() { return owner + "." + name; }

  public String getDatabase() {
    try {
      return conn.jdbc.getCatalog();
    } catch (SQLException e) {
      return "";
    }
  }

  /** Bit mask: 2 select, 4 update, 8 insert, 16 delete. */
  public int getPermissions() throws SeException {
    int mask = 0;
    try (PreparedStatement ps = conn.jdbc.prepareStatement(
        "SELECT PRIVILEGE_TYPE FROM INFORMATION_SCHEMA.TABLE_PRIVILEGES WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?"
        + " AND GRANTEE = CURRENT_USER"
        + " UNION SELECT 'ALL' FROM INFORMATION_SCHEMA.USERS WHERE USER_NAME = CURRENT_USER AND IS_ADMIN")) {
      ps.setString(1, owner);
      ps.setString(2, name);
      ResultSet rs = ps.executeQuery();
      while (rs.next()) {
        String p = rs.getString(1);
        mask |= p.equals("ALL") ? 30 : p.equals("SELECT") ? 2 : p.equals("UPDATE") ? 4 : p.equals("INSERT") ? 8
            : p.equals("DELETE") ? 16 : 0;
      }
    } catch (SQLException e) {
      throw new SeException(e);
    }
    return mask;
  }

  public SeColumnDefinition[] describe() throws SeException {
    ArrayList<SeColumnDefinition> cols = new ArrayList<>();
    try (PreparedStatement ps = conn.jdbc.prepareStatement(
        "SELECT COLUMN_NAME, DATA_TYPE, COALESCE(CHARACTER_MAXIMUM_LENGTH, NUMERIC_PRECISION, 0),"
        + " COALESCE(NUMERIC_SCALE, CASE DATA_TYPE WHEN 'DOUBLE PRECISION' THEN 15 WHEN 'REAL' THEN 6 ELSE 0 END)"
        + " FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?"
        + " ORDER BY ORDINAL_POSITION")) {
      ps.setString(1, owner);
      ps.setString(2, name);
      ResultSet rs = ps.executeQuery();
      String rowId = rowIdColumn();
      while (rs.next())
        cols.add(new SeColumnDefinition(rs.getString(1), SeColumnDefinition.typeOf(rs.getString(2)),
            (int) Math.min(rs.getLong(3), Integer.MAX_VALUE), rs.getInt(4), rs.getString(1).equals(rowId) ? 1 : 0));
    } catch (SQLException e) {
      throw new SeException(e);
    }
    if (cols.isEmpty())
      throw new SeException(-37, "Table not found: " + getQualifiedName());
    return cols.toArray(new SeColumnDefinition[0]);
  }

  /** The registered row id column: a one-column integer primary key, else null. */
  String rowIdColumn() throws SQLException {
    try (PreparedStatement ps = conn.jdbc.prepareStatement(
        "SELECT MIN(K.COLUMN_NAME), COUNT(*) FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS T"
        + " JOIN INFORMATION_SCHEMA.KEY_COLUMN_USAGE K ON K.CONSTRAINT_SCHEMA = T.CONSTRAINT_SCHEMA"
        + " AND K.CONSTRAINT_NAME = T.CONSTRAINT_NAME JOIN INFORMATION_SCHEMA.COLUMNS C"
        + " ON C.TABLE_SCHEMA = K.TABLE_SCHEMA AND C.TABLE_NAME = K.TABLE_NAME AND C.COLUMN_NAME = K.COLUMN_NAME"
        + " WHERE T.CONSTRAINT_TYPE = 'PRIMARY KEY' AND T.TABLE_SCHEMA = ? AND T.TABLE_NAME = ?"
        + " AND C.DATA_TYPE IN ('INTEGER', 'BIGINT', 'SMALLINT')")) {
      ps.setString(1, owner);
      ps.setString(2, name);
      ResultSet rs = ps.executeQuery();
      rs.next();
      return rs.getInt(2) == 1 ? rs.getString(1) : null;
    }
  }
}
