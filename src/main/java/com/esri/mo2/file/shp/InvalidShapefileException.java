/*
 * Checked IOException for an invalid shapefile; its message comes from a Resource key, with an
 * optional reason filled in.
 */
package com.esri.mo2.file.shp;

import com.esri.mo2.util.Resource;

import java.io.IOException;

public class InvalidShapefileException extends IOException 
{
  public InvalidShapefileException() 
  {
    super(Resource.formatMessage0("InvalidShapefileException1"));
  }

  public InvalidShapefileException(String reason) 
  {
    super(Resource.formatMessage1("InvalidShapefileException2",reason));
  }
}
