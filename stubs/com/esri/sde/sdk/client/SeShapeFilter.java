// Stand-in for the spatial database client API's shape filter (com.esri.sde.sdk.client.SeShapeFilter).
package com.esri.sde.sdk.client;

/** Keeps the rows whose shape in the column meets the filter shape's envelope. */
public class SeShapeFilter extends SeFilter {
  final SeShape shape;

  public SeShapeFilter(String table, String column, SeShape shape, int method) {
    super(table, column, method);
    this.shape = shape;
  }
}
