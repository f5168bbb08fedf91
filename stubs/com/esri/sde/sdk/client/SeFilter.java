// Stand-in for the spatial database client API's search filter base (com.esri.sde.sdk.client.SeFilter).
package com.esri.sde.sdk.client;

public abstract class SeFilter {
  final String table;
  final String column;
  final int method;

  SeFilter(String table, String column, int method) {
    this.table = table;
    this.column = column;
    this.method = method;
  }
}
