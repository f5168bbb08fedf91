// Stand-in for the spatial database client API's coordinate reference
// (com.esri.sde.sdk.client.SeCoordinateReference).
package com.esri.sde.sdk.client;

/** Holds the well-known text of a layer's SRID, read from the SPATIAL_REF_SYS table. */
public class SeCoordinateReference {
  private final String wkt;

  SeCoordinateReference(String wkt) {
    this.wkt = wkt;
  }

  /** The coordinate system of this reference (the reference itself carries it). */
  public SeCoordinateReference getCoordRef() { return this; }

  /** Well-known text of the coordinate system, or "UNKNOWN". */
  public String getProjectionStr() { return wkt; }
}
