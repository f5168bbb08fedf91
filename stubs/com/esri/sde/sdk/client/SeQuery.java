// Stand-in for the spatial database client API's query (com.esri.sde.sdk.client.SeQuery), run as
// SQL on the embedded database: the given where clause, optionally limited to the row ids of a log
// file and to shapes whose envelope meets a filter shape's envelope (H2's && operator) and, but for
// the envelope method, that shape itself; with an output log the row ids of the result go into the
// log instead of being fetched.
package com.esri.sde.sdk.client;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SeQuery {
  private final SeConnection conn;
  private String[] columns;
  private SeSqlConstruct sql;
  private String inLog;
  private SeFilter[] filters = new SeFilter[0];
  private SeLog outLog;
  private PreparedStatement stmt;
  private ResultSet rs;
  private SeColumnDefinition[] defs = new SeColumnDefinition[0];

  public SeQuery(SeConnection conn) throws SeException {
    this.conn = conn;
  }

  public SeQuery(SeConnection conn, String[] columns, SeSqlConstruct sql) throws SeException {
    this.conn = conn;
    this.columns = columns;
    this.sql = sql;
  }

  /**
   * The body is empty in this stub; the SQL is built and run only in execute, whereas the real
   * client prepares the query on the server here.
   */
  public void prepareQuery() throws SeException {
  }

  /** Limits the query to the row ids held by the named log. */
  public void prepareQueryLogfile(String logName) throws SeException {
    inLog = logName;
  }

  /**
   * This stub keeps only the filters; searchOrder and calcMasks are ignored.
   */
  public void setSpatialConstraints(short searchOrder, boolean calcMasks, SeFilter[] filters) throws SeException {
    this.filters = filters;
  }

  /** Sends the row ids of the result to the log. */
  public void setLogfile(SeLog log, boolean recreate) throws SeException {
    if (recreate)
      log.create();
    outLog = log;
  }

  public void execute() throws SeException {
    SeTable table = new SeTable(conn, sql.table);
    List<Object> args = new ArrayList<>();
    StringBuilder where = new StringBuilder(" WHERE ");
    where.append(sql.where == null || sql.where.trim().length() == 0 ? "TRUE" : "(" + sql.where + ")");
    try {
      String rowId = table.rowIdColumn();
      if ((inLog != null || outLog != null) && rowId == null)
        throw new SeException(-220, "Table not registered: " + sql.table);
      if (inLog != null) {
        conn.ensureLogTables();
        where.append(" AND ").append(SeConnection.quote(rowId))
            .append(" IN (SELECT SDE_ID FROM SDE.LOGFILE_DATA WHERE LOGFILE_NAME = ?)");
        args.add(inLog);
      }
      for (SeFilter f : filters) {
        // This stub handles only SeShapeFilter; any other filter kind fails here with a
        // ClassCastException.
        String wkt = ((SeShapeFilter) f).shape.wkt;
        if (wkt == null) {
          where.append(" AND FALSE");
          continue;
        }
        where.append(" AND ").append(SeConnection.quote(f.column)).append(" && CAST(? AS GEOMETRY)");
        args.add(wkt);
        if (f.method != 0) {
          conn.ensureLogTables();
          where.append(" AND SDE.SHAPES_MEET(").append(SeConnection.quote(f.column)).append(", CAST(? AS GEOMETRY))");
          args.add(wkt);
        }
      }
      String from = " FROM " + SeConnection.quote(table.getQualifiedName());
      if (outLog != null) {
        conn.ensureLogTables();
        args.add(0, outLog.getName());
        run("MERGE INTO SDE.LOGFILE_DATA KEY(LOGFILE_NAME, SDE_ID) SELECT ?, " + SeConnection.quote(rowId) + from
            + where, args, false);
      } else
        run("SELECT " + columnList(table) + from + where, args, true);
    } catch (SQLException e) {
      throw new SeException(e);
    }
  }

  public SeRow fetch() throws SeException {
    try {
      if (rs == null || !rs.next())
        return null;
      Object[] values = new Object[defs.length];
      for (int i = 0; i < defs.length; i++) {
        int type = defs[i].getType();
        values[i] = type == 6 || type == 8 ? rs.getBytes(i + 1) : type == 7 ? rs.getTimestamp(i + 1) : rs.getObject(i + 1);
      }
      return new SeRow(values);
    } catch (SQLException e) {
      throw new SeException(e);
    }
  }

  /** The row of the table with the given row id. */
  public SeRow fetchRow(String tableName, SeObjectId id, String[] columns) throws SeException {
    SeTable table = new SeTable(conn, tableName);
    this.columns = columns;
    try {
      String rowId = table.rowIdColumn();
      if (rowId == null)
        throw new SeException(-220, "Table not registered: " + tableName);
      List<Object> args = new ArrayList<>();
      args.add(Long.valueOf(id.longValue()));
      run("SELECT " + columnList(table) + " FROM " + SeConnection.quote(table.getQualifiedName()) + " WHERE "
          + SeConnection.quote(rowId) + " = ?", args, true);
    } catch (SQLException e) {
      throw new SeException(e);
    }
    SeRow row = fetch();
    if (row == null)
      throw new SeException(-38, "No row " + id.longValue() + " in " + tableName);
    return row;
  }

  public int getNumColumns() throws SeException {
    return defs.length;
  }

  public SeColumnDefinition describeColumn(int i) throws SeException {
    return defs[i];
  }

  public void close() throws SeException {
    try {
      closeStatement();
    } catch (SQLException e) {
      throw new SeException(e);
    }
  }

  private void closeStatement() throws SQLException {
    PreparedStatement s = stmt;
    stmt = null;
    rs = null;
    if (s != null)
      s.close();
  }

  /** The quoted requested columns, whose definitions are taken from the table. */
  private String columnList(SeTable table) throws SeException {
    SeColumnDefinition[] all = table.describe();
    defs = new SeColumnDefinition[columns.length];
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < columns.length; i++) {
      for (SeColumnDefinition d : all)
        if (d.getName().equalsIgnoreCase(columns[i]))
          defs[i] = d;
      if (defs[i] == null)
        throw new SeException(-39, "No column " + columns[i] + " in " + table.getQualifiedName());
      sb.append(i > 0 ? ", " : "").append(SeConnection.quote(defs[i].getName()));
    }
    return sb.toString();
  }

  private void run(String text, List<Object> args, boolean query) throws SQLException {
    closeStatement();
    stmt = conn.jdbc.prepareStatement(text);
    for (int i = 0; i < args.size(); i++)
      stmt.setObject(i + 1, args.get(i));
    if (query)
      rs = stmt.executeQuery();
    else
      stmt.executeUpdate();
  }
}
