// Stand-in for the spatial database client API's shape filter (com.esri.sde.sdk.client.SeShapeFilter).
package com.esri.sde.sdk.client;

/**
 * Keeps the rows whose shape in the column meets the filter shape's envelope (method 0) or, with
 * any other method, the filter shape itself.
 */
public class SeShapeFilter extends SeFilter {
  final SeShape shape;

  public SeShapeFilter(String table, String column, SeShape shape, int method) {
    super(table, column, method);
    this.shape = shape;
  }

  /** Whether two shapes in (extended) well-known binary meet; the database calls it as SDE.SHAPES_MEET. */
  public static boolean meet(byte[] a, byte[] b) throws SeException {
    return a != null && b != null && new SeRow.Wkb(a).meets(new SeRow.Wkb(b));
  }
}
