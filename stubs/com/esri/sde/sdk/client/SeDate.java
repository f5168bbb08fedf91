// Stand-in for the spatial database client API's date value (com.esri.sde.sdk.client.SeDate).
package com.esri.sde.sdk.client;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SeDate {
  private final Date date;

  public SeDate(Date date) {
    this.date = date;
  }

  /** The date as a timestamp literal of the connection's SQL, in the default time zone. */
  public String toWhereStr(SeConnection conn) throws SeException {
    return "TIMESTAMP '" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date) + "'";
  }
}
