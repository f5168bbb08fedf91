// Stand-in for the spatial database client API's layer handle (com.esri.sde.sdk.client.SeLayer):
// a table of the embedded database with a GEOMETRY column. The column's geometry type tells the
// shape kinds it allows; its SRID is looked up in table SPATIAL_REF_SYS(SRID, SRTEXT) if there is one.
package com.esri.sde.sdk.client;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class SeLayer {
  private final SeConnection conn;
  private final String owner;
  private final String table;
  private final String column;
  private final String geometryType;
  private final int srid;

  SeLayer(SeConnection conn, String owner, String table, String column, String geometryType, int srid) {
    this.conn = conn;
    this.owner = owner;
    this.table = table;
    this.column = column;
    this.geometryType = geometryType == null ? "GEOMETRY" : geometryType.replaceFirst(" Z?M?$", "");
    this.srid = srid;
  }

  public String getName() { return table; }
  public String getTableName() { return table; }
  public String getQualifiedName() throws SeException { return owner + "." + table; }
  public String getSpatialColumn() { return column; }

  public boolean isPoint() { return geometryType.matches("GEOMETRY|(MULTI)?POINT"); }
  public boolean isLine() { return geometryType.matches("GEOMETRY|(MULTI)?LINESTRING"); }
  public boolean isPoly() { return geometryType.matches("GEOMETRY|(MULTI)?POLYGON"); }

  /** Layers made with plain SQL carry no creation keyword but the default one. */
  public String getCreationKeyword() { return "DEFAULTS"; }

  /** The table's comment. */
  public String getDescription() {
    return queryString("SELECT REMARKS FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?",
        owner, table);
  }

  public boolean hasSpatialIndex() {
    return null != queryString("SELECT MIN(I.INDEX_NAME) FROM INFORMATION_SCHEMA.INDEXES I"
        + " JOIN INFORMATION_SCHEMA.INDEX_COLUMNS C ON C.INDEX_SCHEMA = I.INDEX_SCHEMA AND C.INDEX_NAME = I.INDEX_NAME"
        + " WHERE I.INDEX_TYPE_NAME = 'SPATIAL INDEX' AND C.TABLE_SCHEMA = ? AND C.TABLE_NAME = ? AND C.COLUMN_NAME = ?",
        owner, table, column);
  }

  public SeCoordinateReference getCoordRef() {
    String wkt = null;
    if (null != queryString("SELECT MIN(TABLE_NAME) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = 'SPATIAL_REF_SYS'"))
      wkt = queryString("SELECT SRTEXT FROM SPATIAL_REF_SYS WHERE SRID = ?", Integer.valueOf(srid));
    return new SeCoordinateReference(wkt == null ? "UNKNOWN" : wkt);
  }

  /** Envelope of all shapes in the layer, empty when it has none. */
  public SeExtent getExtent() {
    double[] env = { Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE };
    try (PreparedStatement ps = conn.jdbc.prepareStatement("SELECT " + SeConnection.quote(column) + " FROM "
        + SeConnection.quote(owner + "." + table))) {
      ResultSet rs = ps.executeQuery();
      while (rs.next()) {
        byte[] wkb = rs.getBytes(1);
        if (wkb != null)
          new SeRow.Wkb(wkb).envelope(env);
      }
    } catch (SQLException | SeException e) {
      throw new IllegalStateException(e);
    }
    return new SeExtent(env[0], env[1], env[2], env[3]);
  }

  private String queryString(String sql, Object... args) {
    try (PreparedStatement ps = conn.jdbc.prepareStatement(sql)) {
      for (int i = 0; i < args.length; i++)
        ps.setObject(i + 1, args[i]);
      ResultSet rs = ps.executeQuery();
      return rs.next() ? rs.getString(1) : null;
    } catch (SQLException e) {
      throw new IllegalStateException(e);
    }
  }
}
