/*
 * Checked IOException for a bad field name, with messages formatted by Resource.
 */
package com.esri.mo2.file.shp;

import com.esri.mo2.util.Resource;

import java.io.IOException;

public class InvalidFieldNameException extends IOException 
{
  public InvalidFieldNameException() 
  {
    super(Resource.formatMessage0("InvalidFieldNameException1"));
  }

  public InvalidFieldNameException(String field, String reason) 
  {
    // The reason is passed before the field name.
    super(Resource.formatMessage2("InvalidFieldNameException2",reason,field));
  }
}
