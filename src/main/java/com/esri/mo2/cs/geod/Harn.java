package com.esri.mo2.cs.geod;

import com.esri.mo2.cs.gdb.GeodeticRow;
import com.esri.mo2.cs.gdb.InvalidRowDataException;

/**
 * This is a specialization of the Nadcon class.  See Nadcon for more 
 * information.
 */
public class Harn extends Nadcon
{
    
	/**
	 * Passes "Harn" to Nadcon as the grid path, for this instance's own grid.
	 */
	Harn()
	{
		super("Harn");
	}
	public Harn( GeodeticRow row, int filtered )
	  throws InvalidRowDataException
	{
		// Row contents are ignored, so every row gives the same grid setup.
		this();
	}
	public GeodeticObject createObject(GeodeticRow aQueryResult, int filtered)
			throws InvalidRowDataException
	{
		return new Harn(aQueryResult, filtered);
	}
    public String getPEString()
    {
        return "METHOD[\"Harn\"]";
    }
	
	public boolean isEquivalent(Object anObject)
	{
		// Any two Harn instances are equivalent because none carries its own parameters.
		if (anObject instanceof Harn)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
}
