// Stand-in for the spatial database client API's table-and-where pair
// (com.esri.sde.sdk.client.SeSqlConstruct).
package com.esri.sde.sdk.client;

public class SeSqlConstruct {
  final String table;
  final String where;

  public SeSqlConstruct(String table, String where) {
    this.table = table;
    this.where = where;
  }
}
