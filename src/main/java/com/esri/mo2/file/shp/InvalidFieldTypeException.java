/*
 * Checked IOException for an invalid field type, with messages formatted by Resource.
 */
package com.esri.mo2.file.shp;

import com.esri.mo2.util.Resource;

import java.io.IOException;

public final class InvalidFieldTypeException extends IOException 
{
  public InvalidFieldTypeException() 
  {
    super(Resource.formatMessage0("InvalidFieldTypeException1"));
  }

  public InvalidFieldTypeException(String field, String type) 
  {
    // The type is passed before the field name to the formatter.
    super(Resource.formatMessage2("InvalidFieldTypeException2",type,field));
  }
}
