// Stand-in for the spatial database client API's table registration
// (com.esri.sde.sdk.client.SeRegistration).
package com.esri.sde.sdk.client;

import java.sql.SQLException;

/** A table counts as registered when it has a one-column integer primary key: its row id. */
public class SeRegistration {
  private final String rowIdColumn;

  public SeRegistration(SeConnection conn, String table) throws SeException {
    try {
      String c = new SeTable(conn, table).rowIdColumn();
      rowIdColumn = c == null ? "" : c;
    } catch (SQLException e) {
      throw new SeException(e);
    }
  }

  public String getRowIdColumnName() { return rowIdColumn; }
}
