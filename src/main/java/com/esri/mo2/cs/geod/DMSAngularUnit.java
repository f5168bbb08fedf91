package com.esri.mo2.cs.geod;

import com.esri.mo2.cs.gdb.GeodeticRow;
import com.esri.mo2.cs.gdb.InvalidRowDataException;

/** 
 * Degrees minutes seconds angular unit.
 */
public class DMSAngularUnit extends	BaseUnit	implements	Unit {
	
	DMSAngularUnit () {
	 }

	/**
	 * The row needs at least six columns. Suffix and precision come from columns 4 and 5, and any
	 * parse failure becomes InvalidRowDataException.
	 */
	public DMSAngularUnit(GeodeticRow reader, int offset) throws InvalidRowDataException {
		 super(reader, offset);
		 
		if(reader.getLength()<6) {
			throw new InvalidRowDataException(reader);
		}
		try{
			_suffix = reader.getColumn(4);			
			String precision = reader.getColumn(5);
			_precision = Integer.parseInt(precision);	
		}
		catch (Exception e) {
			throw new InvalidRowDataException(reader);
		}
	 }
		
	 public DMSAngularUnit(String name, String suffix, int precision) {
		super(name, suffix, precision);
	 }
	 
	 
	 
  /**
   * Converts a DMS number to Radians (MKS). Radians are used internally in all computations.
   * @param value the DMS value to be converted.
   * @return the value in Radians.
   * @exception ValidationException if any validation error occurs.
   */
  public double convertToMKS(double value) throws ValidationException {
 	 // Utilities.DMSToRadians defines how a degrees-minutes-seconds value is read from a double.
 	 return Utilities.DMSToRadians(value);
  }

  /**
   * Converts a number in Radians (MKS) to DMS. Radians are used internally in all computations.
   * @param value the value in Radians to be converted.
   * @return the value converted to DMS.
   */
  public double convertFromMKS(double value) {
 	 return Utilities.radiansToDMS(value);
  }
  
  /**
   * Converts a DMS number represented as a String to Radians (MKS).
   * Radians are used internally in all computations.
   * @param value the DMS value as a String to be converted.
   * @return the value in Radians.
   * @exception NumberFormatException if String is not a valid double.
   * @exception ValidationException if any validation error occurs.
   */
  public double convertToMKS(String value) throws NumberFormatException, ValidationException {
	// A bad string fails in parsing with NumberFormatException before any conversion.
	return convertToMKS(Double.parseDouble(value));
  }

  /**
   * Converts a number in Radians (MKS) to DMS and returns this value as a String.
   * Radians are used internally in all computations.
   * @param value the value in Radians to be converted to a String.
   * @return the value converted to a String.
   */
  public String convertFromMKSToString(double value) {
 	 return Double.toString(convertFromMKS(value));
  }

  /**
   * This unit has no PE representation, so callers get null.
   */
  public String getPEString() {
  	return null;
  }

	public GeodeticObject createObject(
		GeodeticRow reader,
		int offset)
		throws InvalidRowDataException {
		return new DMSAngularUnit(reader, offset);
	}


    /**
     * Any two DMS units are equivalent whatever their name, suffix or precision, because only the
     * class is checked.
     */
    public boolean isEquivalent(Object obj) {
		
		boolean eq = false;
		if(obj instanceof DMSAngularUnit) {
			eq = true;
		 }		
		return eq;
	}
}
