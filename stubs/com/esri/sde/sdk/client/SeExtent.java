// Stand-in for the spatial database client API's envelope (com.esri.sde.sdk.client.SeExtent).
package com.esri.sde.sdk.client;

public class SeExtent {
  private final double minX, minY, maxX, maxY;

  public SeExtent(double minX, double minY, double maxX, double maxY) {
    this.minX = minX;
    this.minY = minY;
    this.maxX = maxX;
    this.maxY = maxY;
  }

  public double getMinX() { return minX; }
  public double getMinY() { return minY; }
  public double getMaxX() { return maxX; }
  public double getMaxY() { return maxY; }

  /** True when no coordinate has been taken in (minimum above maximum). */
  public boolean isEmpty() { return minX > maxX || minY > maxY; }
}
