package com.esri.mo2.cs.gdb;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over a geodetic row iterator returning "virtual" Objects
 * created from the altered rows.
 */
public class VirtualGeodeticRowObjectIterator extends VirtualGeodeticRowIterator {
	
	/**
	 * Construct a VirtualGeodeticRowObjectIterator
	 * @param table com.esri.mo2.cs.gdb.CoordinateSystemSetTable
	 * @param iterator java.util.Iterator
	 */
	public VirtualGeodeticRowObjectIterator (CoordinateSystemSetTable table,Iterator iterator,String sAddTo) {
		super(table,iterator,sAddTo);
	}
	/**
	 * Returns the next Object in the iteration.
	 * @exception java.util.NoSuchElementException iteration has no more elements.
	 */
	public Object next() throws NoSuchElementException {
		// The base iterator must yield GeodeticRow elements, or this cast throws
		// ClassCastException.
		GeodeticRow row = (GeodeticRow)super.next();
		try {
			return _vtable.createObject(row);
		} catch (InvalidRowDataException e) {
			e.printStackTrace();
			// A row that cannot build an object ends the iteration here, even though hasNext may
			// still return true.
			throw new NoSuchElementException();
		}
	}
}
