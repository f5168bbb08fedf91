package com.esri.mo2.cs.geod;

import com.esri.mo2.cs.gdb.GeodeticRow;
import com.esri.mo2.cs.gdb.InvalidRowDataException;

/**
 * This class is a wrapper for using grid shift files of the NADCON type 
 * to transform the datum of a lattitude logitude point
 *
 */
public class Nadcon
	extends BaseDatumTransformation
{
    /**
     * Each instance holds its own grid, so a later Nadcon or Harn construction does not replace
     * the one used by instances built earlier.
     */
    private GridIndex shifter;
	Nadcon()
	{
        shifter = new GridIndex("Nadcon");
	}
   Nadcon(String sPath)
   {
	shifter = new GridIndex(sPath);
   }
	public Nadcon( GeodeticRow row, int filtered )
	  throws InvalidRowDataException
	{
          // Row values are ignored and the default "Nadcon" grid is loaded.
          this();
    }
	public void forward( Point3D point) throws CalculationException
	{
        shifter.forward(point);
    }
	public void inverse  ( Point3D point ) throws CalculationException
	{
		shifter.inverse(point);
	}
	public GeodeticObject createObject(GeodeticRow aQueryResult, int filtered)
			throws InvalidRowDataException
	{
		return new Nadcon(aQueryResult, filtered);
	}
   	
	public String getPEString()
	{
		
		return "METHOD[\"Nadcon\"]";
	}
	
	public boolean isEquivalent(Object anObject)
	{
		// Any Nadcon, including a Harn, is equivalent to any other; the grids are not compared.
		if( anObject instanceof Nadcon )
		{
			return true;
		} 
		else
		{
			return false;
		}
	}
}
