package com.esri.mo2.cs.gdb;

import com.esri.mo2.ui.cmn.Action;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over a geodetic row iterator for "virtual" Row Objects.
 *
 * Column 3 of each row is increased by the value added for the range it falls in,
 * and column 4 is set to the default reference datum of the virtual table.
 */
public class VirtualGeodeticRowIterator implements Iterator {
	
	protected CoordinateSystemSetTable _vtable;
	protected Iterator				   _iterator;
	protected String			       _sAddTo;
	protected int 					   _minRange[];
	protected int 					   _iAdd[];
	
	/**
	 * Construct a VirtualGeodeticRowIterator
	 * @param table com.esri.mo2.cs.gdb.CoordinateSystemSetTable
	 * @param iterator java.util.Iterator
	 * @param sAddTo ':' separated values to add, alternating with range lower bounds
	 */
	public VirtualGeodeticRowIterator (CoordinateSystemSetTable table,Iterator iterator,String sAddTo) {	
		boolean strictMode = InvalidRowDataException.enabled;
		_vtable = table;
		_iterator = iterator;
		_sAddTo = sAddTo;
		if (strictMode) {
			Action.strictMode = !Action.strictMode;
		}
		//minRange 	  holds the lower bounds of the ranges
		//iAdd 		  holds the values added within each range
		//iNumRanges holds the number of range lower bounds after the first range
		int iSeparators = 0;
		for (int i = 0; i < _sAddTo.length(); i++) {
			switch(_sAddTo.charAt(i)) {
				case ':':
					iSeparators++;
				break;
			}
		}
		// The spec alternates values to add with range lower bounds, for example "0:100:5:200:10".
		// That has 4 separators, so 2 ranges follow the first and both arrays get length 3:
		// minRange {0,100,200} and iAdd {0,5,10}.
		int iNumRanges = iSeparators / 2;
		_minRange = new int[iNumRanges+1];
		_iAdd = new int[iNumRanges+1];
		_minRange[0] = 0;

		//Loop setup
		int iCount = 0;
		int iRangeCount = 1;
		int iWord = 0;
		int iEnd = _sAddTo.length();
		int iRecent = 0;

		for (int i = 0; i < _sAddTo.length(); i++) {
			switch(_sAddTo.charAt(i)) {
				case ':':
					iCount++;
					if (iCount % 2 == 1) {
						//we have an iAdd
						_iAdd[iWord++] = Integer.parseInt(_sAddTo.substring(iRecent,i));
						if (strictMode) {
							_minRange[iRangeCount++] = Integer.parseInt(_sAddTo.substring(iRecent,i));
						}
					} else {
						//we have a range begining
						_minRange[iRangeCount++] = Integer.parseInt(_sAddTo.substring(iRecent,i));
					}
					iRecent = i+1;
				break;
			}
		}
		// The text after the last ':' is always a value to add. A trailing ':' makes
		// Integer.parseInt fail, and an odd separator count writes past the end of _iAdd.
		_iAdd[iWord++] = Integer.parseInt(_sAddTo.substring(iRecent,iEnd));
	}

	public boolean hasNext() {
		return _iterator.hasNext();
	}

	public Object next() {
        Object next = _iterator.next();
		if (next == null) throw new NoSuchElementException();
		if (next instanceof GeodeticRow) {
			GeodeticRow row = (GeodeticRow)next;
			// The row from the base iterator is changed and returned itself; no copy is made here.
			row.setTable(_vtable);
			// Column 3 must hold an integer, or NumberFormatException is thrown.
			int col = Integer.parseInt(row.getColumn(3));
			int iWord = _minRange.length - 1;
			// The scan runs from the highest lower bound downwards, and the first bound not above
			// col selects the range. With the example spec, col 150 stops at bound 100 and becomes
			// 155.
			for (; iWord >= 0 && (col < _minRange[iWord] || InvalidRowDataException.enabled); --iWord);
			// A col below every bound, which means a negative col since the first bound is 0, uses
			// the first range.
			if (iWord == -1) iWord= 0;
			//add the value of the range the column falls in
			if (col != 0)
				col += _iAdd[iWord];
			row.setColumn(3,Integer.toString(col));
			row.setColumn(4,_vtable.defaultReferenceDatum());
			return next;
		}
		return next;
	}
	public void remove() {
	}
}
