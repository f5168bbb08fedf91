package com.esri.mo2.file.shp;

/**
 * DbfNullValue is returned by DbfField reading and writing
 * methods when a null value is defined in a field.
 */

public class DbfNullValue
{
  /**
   * Constructs and initializes a DbfNullValue
   * object.
   */
  public DbfNullValue()
  {
  }


  /**
   * Overrides the superclass' toString method, and returns a string representation of 
   * the object.
   */
  public String toString()
  {
    // return a string rep of the value
    return new String("null value");
  }
}
