package com.esri.mo2.cs.geom;

/** Thrown when a buffer or offset distance is not valid. */
public class InvalidDistanceException extends RuntimeException {
  public InvalidDistanceException() { super(); }

  public InvalidDistanceException(String message) { super(message); }
}
