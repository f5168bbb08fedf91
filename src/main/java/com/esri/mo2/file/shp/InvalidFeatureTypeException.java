/*
 * Checked IOException whose message Resource builds from a single key.
 */
package com.esri.mo2.file.shp;

import com.esri.mo2.util.Resource;

import java.io.IOException;

public final class InvalidFeatureTypeException extends IOException 
{
  public InvalidFeatureTypeException() 
  {
    super(Resource.formatMessage0("InvalidFeatureTypeException"));
  }

  /**
   * Uses the same key as the no-argument form, with the type name as its argument.
   */
  public InvalidFeatureTypeException(String aTypeName) 
  {
    super(Resource.formatMessage1("InvalidFeatureTypeException",aTypeName));
  }
}
