package com.esri.mo2.cs.geom;

/** Thrown by an operation that a geometry type does not support. */
public class NotImplementedException extends RuntimeException {
  public NotImplementedException() { super(); }

  public NotImplementedException(String message) { super(message); }
}
