/*
 * Checked IOException that reports a shape by index and message; the index is boxed to Integer for
 * Resource formatting.
 */
package com.esri.mo2.file.shp;

import com.esri.mo2.util.Resource;

import java.io.IOException;

public final class InvalidShapeException extends IOException 
{
  public InvalidShapeException(int anIndex, String aMessage) 
  {
    super(Resource.formatMessage2("InvalidShapeException",new Integer(anIndex),aMessage));
  }
}
