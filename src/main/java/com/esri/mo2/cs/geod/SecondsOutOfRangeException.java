/*
 * A validation exception whose constructor message and getMessageString both format the same
 * resource key, so the two always match.
 */
package com.esri.mo2.cs.geod;

public class SecondsOutOfRangeException extends ValidationException {
  
  public String getMessageString()
  {
    return com.esri.mo2.util.Resource.formatMessage0("SecondsOutOfRangeException");
  }
  
  public SecondsOutOfRangeException()
  {
    super(com.esri.mo2.util.Resource.formatMessage0("SecondsOutOfRangeException"));
  }
  
}
