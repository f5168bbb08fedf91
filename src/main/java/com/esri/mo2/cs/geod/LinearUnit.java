/*
 * Linear unit whose conversion to meters is a single multiply by its factor. It is built either
 * from explicit values or from a database row.
 */
package com.esri.mo2.cs.geod;

import com.esri.mo2.cs.gdb.GeodeticRow;
import com.esri.mo2.cs.gdb.InvalidRowDataException;

public class LinearUnit extends FactorBasedUnit implements Unit
{
	/**
	 * Factor 1.0, so converting meters to and from MKS returns the same number.
	 */
	public final static LinearUnit METERS = new LinearUnit("METERS", "m", 3, 1.0);

	LinearUnit()
	{
	}

   public LinearUnit(GeodeticRow aQueryResult, int filtered) throws InvalidRowDataException
   {
		super(aQueryResult, filtered);
		// Requires at least six columns, and reads columns 3 to 5 at fixed positions without
		// adding filtered.
		if (aQueryResult.getLength() <= 5)
			throw new InvalidRowDataException(aQueryResult);
		try
		{
		_suffix = aQueryResult.getColumn(3);
        // For example, a factor of 0.3048 makes convertToMKS(2) return 0.6096.
        _toMKS = Double.parseDouble(aQueryResult.getColumn(4));
			_precision = Integer.parseInt(aQueryResult.getColumn(5));
		}
		catch (Exception e)
	  {
			throw new InvalidRowDataException(aQueryResult);
		}
	}

	/**
	 * Constructor
	 *
	 * @param aName String
	 * @param anAbbrev String
	 * @param aPrecision int
	 * @param factor double
	 */
	public LinearUnit(String aName, String anAbbrev, int aPrecision, double factor)
	{
		super(aName, anAbbrev, aPrecision, factor);
		}

   public GeodeticObject createObject(GeodeticRow aQueryResult, int filtered) throws InvalidRowDataException
   {
      return new LinearUnit(aQueryResult, filtered);
   }
}
