package com.esri.mo2.cs.geod;

/**
 *  A value was out of range.
 *
 */
public class RangeValidationException extends ValidationException {

  /**
   *  Constructor
   */
  public RangeValidationException() {
    // The message text comes from the resource key "RangeValidationException". getMessageString
    // returns the same text.
    super(com.esri.mo2.util.Resource.formatMessage0("RangeValidationException"));
  }

  /**
   *  Returns the reason.
   *
   * @return    String
   */
  public String getMessageString() {
    return
      com.esri.mo2.util.Resource.formatMessage0("RangeValidationException");
  }
}
