package com.esri.mo2.src.sys;

import com.esri.mo2.util.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This class is a collection of name-value pairs that describe a Content.
 * unlike a Hashtable, you can enumerate the keys in order. 
 */
public class Properties
{
  /** Keys in this property collection */
  private ArrayList keys = new java.util.ArrayList();
  /**
   * Holds the values; keys keeps first-insertion order for keyIterator and getKey.
   */
  private HashMap values = new java.util.HashMap();

  public Properties()
  {
  }

  /**
   * Puts the specified value into this property collection under the
   * specified key.
   */
  public Object put( Object key, Object value )
  {
    // The key is appended only when it was not already present, so replacing a value keeps
    // its original position.
    boolean hadKey = values.containsKey( key );
    Object retVal = values.put( key, value );
    if ( !hadKey )
      keys.add( key );
    return retVal;
  }

  /**
   * Removes the keys and values from this property collection.
   */
  public void clear()
  {
    values.clear();
    keys.clear();
  }

  /**
   * Gets the number of keys in this property collection.
   */
  public int size()
  {
    return keys.size();
  }

  /**
   * Gets the value associated with the specified key. 
   * When the key isn't found, returns a null object.
   */
  public Object get( Object key )
  {
    return values.get( key );
  }

  /**
   * Removes the specified key-value pair from this property collection. 
   *
   * @return the value to which the specified key was mapped or null if the key is not in this collection.
   */
  public Object remove( Object key )
  {
    // containsKey is checked first because remove returns null both for a missing key and for a
    // key mapped to null.
    boolean hadKey = values.containsKey( key );
    Object retVal = values.remove( key );
    if ( hadKey )
      keys.remove( key );
    return retVal;
  }

  /**
   * Gets a read-only iterator over this properties object's keys.
   *
   *@return an iterator over this property collection's keys.
   */
  public Iterator keyIterator()
  {
    return new ReadOnlyIterator( keys.iterator() );
  }

  /** Gets the specified key from the property collection */
  public Object getKey( int i )
  {
    // i must be in 0..size()-1, in insertion order. Otherwise ArrayList throws
    // IndexOutOfBoundsException.
    return keys.get( i );
  }
}
