package com.esri.mo2.cs.geod;

/**
 * Anything that has a WKT which can be used to create a P.E. object. To obtain the
 * object use returned string in a corresponding call in PEFactory.
 */
public interface PEObject {
  /*
   * Obtain the WKT of the object.
   */
  String getPEString();
}
