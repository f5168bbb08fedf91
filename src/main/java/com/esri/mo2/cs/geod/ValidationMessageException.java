/*
 * Its message is the caller's text formatted under the ValidationMessageException key, then
 * formatted again by the ValidationException(String) constructor under that class's key.
 */
package com.esri.mo2.cs.geod;

import com.esri.mo2.util.Resource;

public class ValidationMessageException extends ValidationException
{

  public ValidationMessageException(String message)
  {

    super(Resource.formatMessage1("ValidationMessageException", message));
  }
  
  public String getMessageString() {
    
    return Resource.formatMessage0("ValidationMessageException");
  }

}
