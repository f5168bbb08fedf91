/*
 * Unchecked base class for DBF errors. It carries an optional file name and field name, which
 * callers can set at construction or later through the setters. Both getters return an empty
 * string rather than null when the value is unset.
 */
package com.esri.mo2.file.shp;

public class DbfException extends RuntimeException
{
  public DbfException()
  {
    mFileName = null;
    mFieldName = null;
  }

  public DbfException(String setFieldName)
  {
    mFieldName = setFieldName;
  }

  public DbfException(String setFileName, String setFieldName)
  {
    mFileName = setFileName;
    mFieldName = setFieldName;
  }

  public String getFileName()
  {
    return ((mFileName==null)?new String(""):mFileName);
  }

  public String getFieldName()
  {
    return ((mFieldName==null)?new String(""):mFieldName);
  }

  public void setFieldName( String setFieldName )
  {
    mFieldName = setFieldName;
  }

  public void setFileName( String setFileName )
  {
    mFileName = setFileName;
  }

  protected String mFileName;
  protected String mFieldName;
}
