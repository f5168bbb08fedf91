package com.esri.mo2.map.dpy;

/**
 * Generic exception thrown whenever a problem occurs in the map.
 * 
 * @see Layerset
 */

public class MapException extends RuntimeException {
  /**
   * Constructs a <code>MapException</code> with no detail message.
   */
    
  public MapException(){
  }

  /**
   * Constructs a <code>MapException</code> with a detail message.
   * 
   * @param detail <code>String</code> message describing the exception
   */
  public MapException(String detail){
    // Unchecked because it extends RuntimeException; subclasses pass their resource messages here.
    super(detail);
    }
}
