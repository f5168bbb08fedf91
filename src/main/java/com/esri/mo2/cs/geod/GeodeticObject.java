package com.esri.mo2.cs.geod;

import com.esri.mo2.cs.gdb.GeodeticRow;
import com.esri.mo2.cs.gdb.GeodeticTable;
import com.esri.mo2.cs.gdb.InvalidRowDataException;

/**
 * Rows become objects through createObject on an existing instance, so each implementation acts as
 * its own factory.
 */
public interface GeodeticObject extends Cloneable
{
   /**
    * Construct the object from a queried row
    * @param row  the queried row representing the geodetic object
    * @param filtered the starting filter index to correctly locate the geodetic object
    * 
    */
   public GeodeticObject createObject(GeodeticRow row, int filtered) throws InvalidRowDataException;
	
	/**
	 * Get the table that this object is stored in.
	 *
	 * @return the table that this object is storred in or null
	 * 	if the object is not stored in any table.
	 */
	public GeodeticTable getTable();
    /**
     * Declared public so callers can clone through the interface.
     */
    public Object clone();
}
