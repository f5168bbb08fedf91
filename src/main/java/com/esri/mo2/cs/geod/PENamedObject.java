package com.esri.mo2.cs.geod;

/**
 ************************************************************************************
 * Any object that implements an Identifier.
 ************************************************************************************
 */
public interface PENamedObject extends PEObject {
  /**
   * Return the name of the object.
   */
  String getPEName();

  /**
   * returns the number associated with the object
   */
  int getPENumber();
}
