package com.esri.mo2.cs.geod;

import com.esri.mo2.cs.gdb.GeodeticRow;
import com.esri.mo2.cs.gdb.InvalidRowDataException;

/**
 * Base class for units, measures.
 */

abstract public class BaseUnit extends BaseNamedGeodeticObject implements Unit {

	/**
	 * Storage for the unit suffix.
	 */
	protected String _suffix;
	
	/**
	 * Storage for the unit default precision.
	 */
	protected int  _precision;
	

	/**
	 * Create a copy.
	 */
	public Object clone() {
		BaseUnit t = null;
		// The superclass clone catches CloneNotSupportedException, so nothing is caught here.
		t = (BaseUnit)super.clone();
		// A null suffix becomes an empty string in the clone.
		if (_suffix == null) {
			t._suffix = new String("");
		} else {
			t._suffix = _suffix.toString();
		}
		t._precision = _precision;
		return t;
	}	

	/**
	 * Baseclass Constructor, nothing.
	 */
	BaseUnit() {
	}
    
    	/**
     	 * Create a BaseUnit from a row in a geodetic table.  The index
     	 * specified is the first column holding information.
     	 * @param row com.esri.mo2.cs.gdb.GeodeticRow
	 * @param start int
     	 * @throws InvalidRowDataException Thrown to indicate a row doesn't enough information,
     	 * or more precisely enough information in the proper format to instantiate an object of
     	 * the specified type.
     	 */
    	public BaseUnit(GeodeticRow row,int start) throws InvalidRowDataException {
		super(row,start);
	}

	/**
	 * Create a BaseUnit
	 * @param name String
	 * @param suffix String
	 * @param precision int
	 */
	public BaseUnit(String name,String suffix,int precision) {
		// A null name or suffix throws NullPointerException. The description copies the name, and
		// the long description stays null.
		_name             = new String(name);
		_suffix           = new String(suffix);
		_precision        = precision;
		_description      = new String(name);
	}
	
	/**
	 * Return the string to print for this unit
	 * @return 	String
	 */
	public String getSuffix() {return _suffix;}
	/**
	 * Return the default precision when printing numbers with this unit
	 * @return 	int
	 */
	public int getDefaultPrecision() {return _precision;}
}
