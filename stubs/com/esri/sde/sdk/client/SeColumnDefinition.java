// Stand-in for the spatial database client API's column description
// (com.esri.sde.sdk.client.SeColumnDefinition).
package com.esri.sde.sdk.client;

/**
 * Types: 1 small integer, 2 integer, 3 float, 4 double, 5 string, 6 blob, 7 date, 8 shape.
 * Row id type 1 marks the registered row id column (the table's integer primary key).
 */
public class SeColumnDefinition {
  private final String name;
  private final int type;
  private final int size;
  private final int scale;
  private final int rowIdType;

  SeColumnDefinition(String name, int type, int size, int scale, int rowIdType) {
    this.name = name;
    this.type = type;
    this.size = size;
    this.scale = scale;
    this.rowIdType = rowIdType;
  }

  public String getName() { return name; }
  public int getType() { return type; }
  public int getSize() { return size; }
  public int getScale() { return scale; }
  public int getRowIdType() { return rowIdType; }

  /** Maps an H2 data type name to the column type codes above. */
  static int typeOf(String h2Type) {
    switch (h2Type) {
      case "TINYINT": case "SMALLINT": return 1;
      case "INTEGER": return 2;
      case "REAL": return 3;
      case "BIGINT": case "DOUBLE PRECISION": case "NUMERIC": case "DECIMAL": case "DECFLOAT": return 4;
      case "DATE": case "TIME": case "TIMESTAMP": case "TIMESTAMP WITH TIME ZONE": return 7;
      case "GEOMETRY": return 8;
      case "BINARY": case "BINARY VARYING": case "BINARY LARGE OBJECT": return 6;
      default: return 5;
    }
  }
}
