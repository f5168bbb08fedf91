/*
 * A one-method contract for testing whether another object counts as equivalent.
 */
package com.esri.mo2.cs.geod;

public interface Equivalency {
  /**
   * Ellipsoid's version compares the semi-major axis and flattening using a relative comparison,
   * ignoring names.
   */
  boolean isEquivalent(Object other);
}
