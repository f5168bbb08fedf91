/*
 * Checked IOException for an invalid field precision, with messages formatted by Resource.
 */
package com.esri.mo2.file.shp;

import com.esri.mo2.util.Resource;

import java.io.IOException;

public class InvalidFieldPrecisionException extends IOException 
{
  public InvalidFieldPrecisionException() 
  {
    super(Resource.formatMessage0("InvalidFieldPrecisionException1"));
  }

  public InvalidFieldPrecisionException(String field, String reason) 
  {
    // The reason is passed first and the field name second.
    super(Resource.formatMessage2("InvalidFieldPrecisionException2",reason,field));
  }
}
