package com.esri.mo2.src.sys;

/**
 * This interface represents a connection to a data 
 * source.
 */
public interface Connection
{

  /**
   * Gets a string representation of the connection object.
   */
  public String toString();

  /**
   * Sets this connection object to an initial value based on the specified String.
   *
   * @param connection - a String representing the desired settings for this connection object.
   *
   * @exception Exception
   */
  public void setConnection( String connection ) throws java.lang.Exception;

  /**
   * Constructs a new source using this connection. 
   */
  public Source constructSource();

  /**
   * Returns a hashcode for this connection. 
   * All implementations of this method should be 
   * consistent with equals(). This is required by
   * hashtables. 
   */
  public int hashCode();

  /**
   * Determines whether this connection is
   * equal to the specified object. The equals method should implement an
   * equivalence relation: reflexive, symmetric, transitive and consistent.
   * For any non-null reference value x, x.equals(null) 
   * should return false.
   */
  public boolean equals( Object o );
}
