// Stand-in for the spatial database client API's coordinate pair (com.esri.sde.sdk.client.SDEPoint).
package com.esri.sde.sdk.client;

public class SDEPoint {
  final double x;
  final double y;

  public SDEPoint(double x, double y) {
    this.x = x;
    this.y = y;
  }
}
