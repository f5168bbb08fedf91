package com.esri.mo2.cs.geod;

import com.esri.mo2.cs.gdb.GeodeticRow;
import com.esri.mo2.cs.gdb.InvalidRowDataException;

/**
 * Angular unit.
 */

public class AngularUnit extends FactorBasedUnit implements Unit {

    /**
     * Decimal degree angular unit, suffix is "deg."
     */
     public static final AngularUnit DECIMAL_DEGREES = new AngularUnit("Decimal Degrees","deg.",3,0.017453292519943295);

    /**
     * Create an AngularUnit
     */
    AngularUnit() {
    }
    
    /**
     * Create an Angular Unit based upon the parameters of a unit record in a geodetic table
     * @param row com.esri.mo2.cs.gdb.GeodeticRow
     * @param start index of the first column to look up
     */
    public AngularUnit(GeodeticRow row, int start) throws InvalidRowDataException {
	super(row,start);
	// Column 6 holds the precision, so fewer than 7 columns cannot form a unit.
	if (row.getLength() < 7) throw new InvalidRowDataException(row);
	// Parse failures in columns 5 and 6 are reported as InvalidRowDataException for this row.
	try {
	    _suffix = row.getColumn(4);
	    _toMKS = Double.parseDouble(row.getColumn(5));
	    _precision = Integer.parseInt(row.getColumn(6));
	} catch (Exception e) {
	    throw new InvalidRowDataException(row);
	}
    }
    
    /**
     * Return true if the object is an AngularUnit equivalent to this one, otherwise false
     */
    public boolean isEquivalent(Object unit) {
	// Only another AngularUnit can be equivalent; a non-angular unit with the same factor is not.
	if (unit instanceof AngularUnit) {
	    return super.isEquivalent(unit);
	} 
	return false;
    }
    /**
     * Create an Angular Unit
     */
    public AngularUnit(String name,String suffix,int precision,double toMKS) {
	super(name,suffix,precision,toMKS);
    }

    /**
     * Create an AngularUnit from a row in a geodetic table.  The index
     * specified is the first column holding information.
     * @param row com.esri.mo2.cs.gdb.GeodeticRow
     * @param start The index from which to begin retrieving info
     * @throws InvalidRowDataException Thrown to indicate a row doesn't enough information,
     * or more precisely enough information in the proper format to instantiate an object of
     * the specified type.
     */
    public GeodeticObject createObject(GeodeticRow row,int start) throws InvalidRowDataException {
	    return new AngularUnit(row,start);
    }
}
