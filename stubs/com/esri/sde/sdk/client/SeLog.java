// Stand-in for the spatial database client API's log file (com.esri.sde.sdk.client.SeLog): a named
// set of row ids, kept in table SDE.LOGFILE_DATA of the embedded database.
package com.esri.sde.sdk.client;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SeLog {
  private final SeConnection conn;
  private String name;

  public SeLog(SeConnection conn) {
    this.conn = conn;
  }

  public SeLog(SeConnection conn, String name) throws SeException {
    this.conn = conn;
    this.name = name;
  }

  public String getName() { return name; }

  /** Draws a name no other log of the database has. */
  public void makeName() throws SeException {
    name = "LOG" + ids("SELECT NEXT VALUE FOR SDE.LOGFILE_ID")[0].longValue();
  }

  /** The ids a log holds are those of the query it is bound to; the layer is not kept. */
  public void setTargetAsLayer(String table, String spatialColumn) throws SeException {
  }

  /** Makes the log, empty. */
  public void create() throws SeException {
    update("DELETE FROM SDE.LOGFILE_DATA WHERE LOGFILE_NAME = ?", name);
  }

  /** Mode 3 makes the log anew; other modes open it as it is. */
  public void openLog(int mode) throws SeException {
    if (mode == 3)
      create();
  }

  public void close() throws SeException {
  }

  public void delete() throws SeException {
    create();
  }

  public int count() throws SeException {
    return (int) ids("SELECT COUNT(*) FROM SDE.LOGFILE_DATA WHERE LOGFILE_NAME = ?", name)[0].longValue();
  }

  public void addId(SeObjectId id) throws SeException {
    addIds(new SeObjectId[] { id });
  }

  public void addIds(SeObjectId[] ids) throws SeException {
    for (SeObjectId id : ids)
      update("MERGE INTO SDE.LOGFILE_DATA KEY(LOGFILE_NAME, SDE_ID) VALUES(?, ?)", name, Long.valueOf(id.longValue()));
  }

  public void deleteIds(SeObjectId[] ids) throws SeException {
    for (SeObjectId id : ids)
      update("DELETE FROM SDE.LOGFILE_DATA WHERE LOGFILE_NAME = ? AND SDE_ID = ?", name, Long.valueOf(id.longValue()));
  }

  /** Up to max ids of the log, in ascending order. */
  public SeObjectId[] getRowIds(int max) throws SeException {
    return ids("SELECT SDE_ID FROM SDE.LOGFILE_DATA WHERE LOGFILE_NAME = ? ORDER BY SDE_ID LIMIT ?", name,
        Integer.valueOf(max));
  }

  /**
   * Writes this log combined with log other into log result (which may be this one) and returns it.
   * Operation 1 intersection, 2 union, 3 this log less the other.
   */
  public SeLog combine(String other, String result, int operation) throws SeException {
    String op = operation == 1 ? "INTERSECT" : operation == 2 ? "UNION" : "EXCEPT";
    return write(result, ids("SELECT SDE_ID FROM SDE.LOGFILE_DATA WHERE LOGFILE_NAME = ? " + op
        + " SELECT SDE_ID FROM SDE.LOGFILE_DATA WHERE LOGFILE_NAME = ?", name, other));
  }

  public SeLog copy(String result) throws SeException {
    return write(result, ids("SELECT SDE_ID FROM SDE.LOGFILE_DATA WHERE LOGFILE_NAME = ?", name));
  }

  private SeLog write(String result, SeObjectId[] ids) throws SeException {
    SeLog log = new SeLog(conn, result);
    log.create();
    log.addIds(ids);
    return log;
  }

  private SeObjectId[] ids(String sql, Object... args) throws SeException {
    List<SeObjectId> list = new ArrayList<>();
    try {
      conn.ensureLogTables();
      try (PreparedStatement ps = conn.jdbc.prepareStatement(sql)) {
        for (int i = 0; i < args.length; i++)
          ps.setObject(i + 1, args[i]);
        ResultSet rs = ps.executeQuery();
        while (rs.next())
          list.add(new SeObjectId(rs.getLong(1)));
      }
    } catch (SQLException e) {
      throw new SeException(e);
    }
    return list.toArray(new SeObjectId[0]);
  }

  private void update(String sql, Object... args) throws SeException {
    try {
      conn.ensureLogTables();
      try (PreparedStatement ps = conn.jdbc.prepareStatement(sql)) {
        for (int i = 0; i < args.length; i++)
          ps.setObject(i + 1, args[i]);
        ps.executeUpdate();
      }
    } catch (SQLException e) {
      throw new SeException(e);
    }
  }
}
