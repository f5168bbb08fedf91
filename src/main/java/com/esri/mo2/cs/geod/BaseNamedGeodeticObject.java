package com.esri.mo2.cs.geod;

import com.esri.mo2.cs.gdb.GeodeticRow;
import com.esri.mo2.cs.gdb.GeodeticTable;
import com.esri.mo2.cs.gdb.InvalidRowDataException;

/**
 * Base class for named geodetic objects.
 */
abstract public class BaseNamedGeodeticObject implements NamedObject,GeodeticObject,Cloneable {
    
    protected String       _name;
    protected String       _description;
    protected String       _longDescription;
    protected GeodeticTable _table;
	/**
	 * This global static flag is read by several classes, so changing it affects all of them at
	 * once.
	 */
	public static boolean strictMode = false;
	
    /**
     * Create copy of objects
     */
    public Object clone() {
        BaseNamedGeodeticObject t  = null;

	try {
    	    // The superclass clone is shallow. Null strings become empty strings, so a clone never
    	    // has a null name or description, while the table is shared, not copied.
    	    t = (BaseNamedGeodeticObject)super.clone();
			if (_name != null) {
				t._name = _name.toString();
			} else {
				t._name = new String("");
			}
			if (_description != null) {
				t._description = _description.toString();
			} else {
				t._description = new String("");
			}
			if (_longDescription != null) {
				t._longDescription = _longDescription.toString();
			} else {
				t._longDescription =  new String("");
			}
			t._table = _table; 
	} catch (CloneNotSupportedException e) {
	}
	return t;
    }
    
    /**
     * Return the name of the object.
     */
    public String getName() {
	return _name;
    }
    
    /**
     * Return the description of the object
     */
    public String toString() {
	// This may return null for an object built with the no-argument constructor.
	return _description;
    }
    
    /**
     * Return the description of the object
     */
    public String getDescription() {
	return _description;
    }
    
    /**
     * Return the longer description of the object
     */
    public String getLongDescription() {
	return _longDescription;
    }	
    
    /**
     * Create a BaseNamedGeodeticObject from a row in a geodetic table.  The index
     * specified is the first column holding information.
     * @param row GeodeticRow
     * @param start index of the first column holding information
     * @throws InvalidRowDataException Thrown to indicate a row doesn't enough information,
     * or more precisely enough information in the proper format to instantiate an object of
     * the specified type.
     */
     public BaseNamedGeodeticObject(GeodeticRow row,int start) throws InvalidRowDataException {
	// The table is taken before validation, so it is recorded even for rows that are then
	// rejected.
	_table = row.getTable();
	// The row needs at least 3 columns and a non-empty name. The descriptions must be non-null but
	// may be empty.
	if (row.getLength() < 3) throw new InvalidRowDataException(row);
	_name = row.getColumn(start);
	if (_name == null || _name.length() < 1) throw new InvalidRowDataException(row);
	_description = row.getColumn(1+start);
	if (_description == null) throw new InvalidRowDataException(row);
	_longDescription = row.getColumn(2+start);
	if (_longDescription == null) throw new InvalidRowDataException(row);
    }
    
    public BaseNamedGeodeticObject() {
	_table = null;
    }
    
    /**
     * Return the gedetic table
     */
    public GeodeticTable getTable() {
	return _table;
    }
    
}
