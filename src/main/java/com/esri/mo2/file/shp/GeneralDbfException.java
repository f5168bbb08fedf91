/*
 * Checked IOException for general dbf errors; its message comes from a Resource key, optionally
 * formatted with one name.
 */
package com.esri.mo2.file.shp;

import com.esri.mo2.util.Resource;

import java.io.IOException;

public class GeneralDbfException extends IOException 
{
  public GeneralDbfException() 
  {
    super(Resource.formatMessage0("GeneralDbfException1"));
  }

  public GeneralDbfException(String name) 
  {
    super(Resource.formatMessage1("GeneralDbfException2",name));
  }
}
