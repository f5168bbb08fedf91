/*
 * Checked IOException for an invalid field width, with messages formatted by Resource.
 */
package com.esri.mo2.file.shp;

import com.esri.mo2.util.Resource;

import java.io.IOException;

public class InvalidFieldWidthException extends IOException 
{
  public InvalidFieldWidthException() 
  {
    super(Resource.formatMessage0("InvalidFieldWidthException1"));
  }

  public InvalidFieldWidthException(String field, String reason) 
  {
    // The reason is passed before the field name to the formatter.
    super(Resource.formatMessage2("InvalidFieldWidthException2",reason,field));
  }
}
