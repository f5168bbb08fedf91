/*
 * Yields the objects the table builds from each row instead of the rows themselves.
 */
package com.esri.mo2.cs.gdb;

import java.util.NoSuchElementException;

/**
 * Row iterator that returns the object created from each row.
 */

public class GeodeticRowObjectIterator extends
  GeodeticRowIterator
{
  public
    GeodeticRowObjectIterator(GeodeticTable table, GeodeticPropertyFile file, long start)
    {
      super (table, file, start);
    }

  public Object
    next () throws
      NoSuchElementException
  {
    GeodeticRow row = (GeodeticRow)super.next ();
    try
      {
	return _table.createObject (row);
      }
    catch (InvalidRowDataException irde)
      {
	irde.printStackTrace();
      }
    
    // A row that fails to convert prints its trace and then throws NoSuchElementException, even
    // when hasNext returned true.
    throw new NoSuchElementException();
  }

};
