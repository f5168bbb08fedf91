// Stand-in for the spatial database client API's geometry callback interface
// (com.esri.sde.sdk.geom.GeometryFactory); SeRow.getGeometry feeds a shape into it.
package com.esri.sde.sdk.geom;

/**
 * Receives one shape: init, then per part newPart, per ring or path newSubPart(number of its
 * points) and its points, then getGeometry.
 */
public interface GeometryFactory {
  void init(int shapeType, int numPoints, int numParts);
  void newPart(int shapeType);
  void newSubPart(int numPoints);
  void newPoint(double x, double y);
  void newPoint(double x, double y, double m);
  void newPoint(double x, double y, double m, double z);
  void envelope(double minX, double minY, double maxX, double maxY);
  void partOffsets(int[] offsets);
  Object getGeometry();
}
