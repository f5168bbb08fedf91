package com.esri.mo2.cs.geom;

/** Thrown when values given for a geometry (such as an envelope) are not valid. */
public class InvalidValuesException extends RuntimeException {
  public InvalidValuesException() { super(); }

  public InvalidValuesException(String message) { super(message); }
}
