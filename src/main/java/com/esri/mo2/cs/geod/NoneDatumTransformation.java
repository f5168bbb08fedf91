/*
 * Identity datum transformation: forward and inverse leave the point unchanged, the row
 * constructor reads nothing from its row, and the PE string is empty.
 */
package com.esri.mo2.cs.geod;

import com.esri.mo2.cs.gdb.GeodeticRow;
import com.esri.mo2.cs.gdb.InvalidRowDataException;

public class NoneDatumTransformation
	extends BaseDatumTransformation
{
	NoneDatumTransformation()
	{
	}
	/**
	 * Takes no values from the row, so no column count is required.
	 */
	public NoneDatumTransformation( GeodeticRow aQueryResult, int filtered )
	  throws InvalidRowDataException
	{
		// nothing
	}

    public void forward( Point3D point) throws CalculationException
    {
		
	}

	public void inverse  ( Point3D point ) throws CalculationException
    {

    }
	public GeodeticObject createObject(GeodeticRow aQueryResult, int filtered)
			throws InvalidRowDataException
	{
		return new NoneDatumTransformation(aQueryResult, filtered);
	}

	public String getPEString()
	{
		
		return "";
	}

}
