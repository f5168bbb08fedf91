// Stand-in for the spatial database client API's checked exception
// (com.esri.sde.sdk.client.SeException).
package com.esri.sde.sdk.client;

import java.sql.SQLException;

public class SeException extends Exception {
  private final SeError error;

  public SeException(SeError error) {
    super(error.getErrDesc());
    this.error = error;
  }

  SeException(int code, String desc) {
    this(new SeError(code, desc, ""));
  }

  /** A failure of the embedded database keeps its message, vendor code and SQL state. */
  SeException(SQLException e) {
    this(new SeError(-e.getErrorCode(), e.getMessage(), e.getSQLState()));
    initCause(e);
  }

  public SeError getSeError() { return error; }
}
