/*
 * Checked IOException for duplicate fields, whose message Resource builds from a message key.
 */
package com.esri.mo2.file.shp;

import com.esri.mo2.util.Resource;

import java.io.IOException;

public final class DuplicateFieldsException extends IOException 
{
  public DuplicateFieldsException() 
  {
    super(Resource.formatMessage0("DuplicateFieldsException1"));
  }

  public DuplicateFieldsException(String aFieldName1, String aFieldName2) 
  {
    // The names are passed in swapped order, second name first, then the first.
    super(Resource.formatMessage2("DuplicateFieldsException2",aFieldName2,aFieldName1));
  }
}
