package com.esri.mo2.file.shp;

/**
 * Thrown by ShapefileWriter when a shapefile type or a feature's geometry does not fit the
 * shapefile being written.
 */
public class ShpException extends Exception {
  public ShpException() {
    super();
  }
}
