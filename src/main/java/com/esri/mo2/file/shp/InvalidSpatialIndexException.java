package com.esri.mo2.file.shp;

/**
 * This exception indicates that the spatial index file for a shapefile
 * is invalid.
 */
public class InvalidSpatialIndexException extends RuntimeException
{
  /**
   * Constructor
   */
  public InvalidSpatialIndexException()
  {
    // Unchecked, so it can be thrown without a throws clause.
    super();
  }

  
  /**
   * Constructor
   */
  public InvalidSpatialIndexException(String message)
  {
    super(message);
  }
}
