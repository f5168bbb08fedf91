// Stand-in for the spatial database client API's shape (com.esri.sde.sdk.client.SeShape), kept as
// the well-known text handed to the embedded database.
package com.esri.sde.sdk.client;

public class SeShape {
  private SeCoordinateReference coordRef;
  /** Well-known text, or null for the nil shape. */
  String wkt;

  public SeShape() {
  }

  public SeShape(SeCoordinateReference coordRef) throws SeException {
    this.coordRef = coordRef;
  }

  public void setCoordRef(SeCoordinateReference coordRef) {
    this.coordRef = coordRef;
  }

  public void makeNil() {
    wkt = null;
  }

  public void generatePoint(int numPoints, SDEPoint[] points) throws SeException {
    StringBuilder sb = new StringBuilder("MULTIPOINT (");
    for (int i = 0; i < numPoints; i++)
      sb.append(i > 0 ? ", (" : "(").append(points[i].x).append(' ').append(points[i].y).append(')');
    wkt = sb.append(')').toString();
  }

  /** Each part offset starts a path. */
  public void generateLine(int numPoints, int numParts, int[] partOffsets, SDEPoint[] points) throws SeException {
    StringBuilder sb = new StringBuilder("MULTILINESTRING (");
    for (int p = 0; p < numParts; p++) {
      int end = p + 1 < numParts ? partOffsets[p + 1] : numPoints;
      sb.append(p > 0 ? ", " : "");
      coords(sb, points, partOffsets[p], end);
    }
    wkt = sb.append(')').toString();
  }

  /** Each part offset starts a polygon, whose rings follow one another, each ending on its first point. */
  public void generatePolygon(int numPoints, int numParts, int[] partOffsets, SDEPoint[] points) throws SeException {
    StringBuilder sb = new StringBuilder("MULTIPOLYGON (");
    for (int p = 0; p < numParts; p++) {
      int end = p + 1 < numParts ? partOffsets[p + 1] : numPoints;
      sb.append(p > 0 ? ", (" : "(");
      int start = partOffsets[p];
      for (int i = start + 3; i < end; i++)
        if (points[i].x == points[start].x && points[i].y == points[start].y) {
          sb.append(start > partOffsets[p] ? ", " : "");
          coords(sb, points, start, i + 1);
          start = i + 1;
          i = start + 2;
        }
      if (end - start >= 3) { // an unclosed rest is closed on its first point
        sb.append(start > partOffsets[p] ? ", " : "");
        coords(sb, points, start, end);
        sb.insert(sb.length() - 1, ", " + points[start].x + " " + points[start].y);
      }
      sb.append(')');
    }
    wkt = sb.append(')').toString();
  }

  public void generateRectangle(SeExtent e) throws SeException {
    wkt = "POLYGON ((" + e.getMinX() + " " + e.getMinY() + ", " + e.getMaxX() + " " + e.getMinY() + ", "
        + e.getMaxX() + " " + e.getMaxY() + ", " + e.getMinX() + " " + e.getMaxY() + ", "
        + e.getMinX() + " " + e.getMinY() + "))";
  }

  private static void coords(StringBuilder sb, SDEPoint[] points, int from, int to) {
    sb.append('(');
    for (int i = from; i < to; i++)
      sb.append(i > from ? ", " : "").append(points[i].x).append(' ').append(points[i].y);
    sb.append(')');
  }
}
