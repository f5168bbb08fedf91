package com.esri.mo2.xml.aims.shr;

/**
 * This class represents a numerator for unique IDs
 */
public class Numerator {
  private int uniqueIdCounter = 0;
  /**
   * Post-increment: the first call returns 0, then 1, 2 and so on.
   */
  public int getNextUniqueId() {
    return uniqueIdCounter++;
  }
}
