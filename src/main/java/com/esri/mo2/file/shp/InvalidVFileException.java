/*
 * An unchecked RuntimeException with an optional message and no other state.
 */
package com.esri.mo2.file.shp;

public final class InvalidVFileException extends RuntimeException 
{
  public InvalidVFileException()
  {
    super();
  }

  public InvalidVFileException(String aMessage)
  {
    super(aMessage);
  }
}
