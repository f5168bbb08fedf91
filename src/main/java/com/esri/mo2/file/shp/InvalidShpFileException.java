package com.esri.mo2.file.shp;

/**
 * This exception indicates that an invalid shapefile has been encountered.
 */
public class InvalidShpFileException extends RuntimeException
{
  /**
   * Constructor
   */
  public InvalidShpFileException()
  {
    // Unchecked, unlike the IOException-based exceptions here, so callers need not declare it.
    super();
  }

  
  /**
   * Constructor
   */
  public InvalidShpFileException(String message)
  {
    super(message);
  }
}
