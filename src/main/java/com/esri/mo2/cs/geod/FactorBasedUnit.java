package com.esri.mo2.cs.geod;

import com.esri.mo2.cs.gdb.GeodeticRow;
import com.esri.mo2.cs.gdb.InvalidRowDataException;
import com.esri.mo2.cs.geom.RelativeCompare;

/**
 * Base class for Angular and Linear units.  A factor is internally stored 
 * as the value needed to multiply a number of this linear unit by to convert to 
 * the number of meters
 *
 * 
 */
public abstract class FactorBasedUnit
											extends BaseUnit implements Unit
{

    /**
     * Multiplier from a count of this unit to the MKS base unit. For decimal degrees it is
     * 0.017453292519943295, so 90 degrees becomes about 1.5708.
     */
    protected double _toMKS;

    /**
     * The factor defaults to 1, so conversions are identity until a subclass or row sets it.
     */
    FactorBasedUnit()
    {
        _toMKS = 1;
    }
    public Object clone(){
        
        FactorBasedUnit unit = (FactorBasedUnit)super.clone();
        unit._toMKS = _toMKS;
        return unit;
    } 
    /**
     * Constructs a FactorBasedUnit.
     * 
     * @param aName The unit name.
     * @param anAbbrev The unit abbreviation (can be null or empty string).
     * @param aPrecision The number of decimal digits of precision.
     * @param factor the factor to convert a count of this unit to MKS.
     */
    public FactorBasedUnit(String aName, String anAbbrev, int aPrecision, double factor)
    {
        super( aName, anAbbrev, aPrecision );

        this._toMKS = factor;
    }

    public FactorBasedUnit(GeodeticRow aQueryResult, int filtered) throws InvalidRowDataException
    {
        super( aQueryResult, filtered);
    }

    /* @see com.esri.mo2.cs.geod.Unit#convertToMKS(double) */
    public double convertToMKS(double aCount) throws ValidationException
    {
        return aCount * _toMKS;
    }

    /* @see com.esri.mo2.cs.geod.Unit#convertFromMKS(double) */
    public double convertFromMKS(double aCount)
    {
        // This divides by the factor; a factor of zero gives infinity or NaN rather than an
        // exception.
        return aCount / _toMKS;
    }
    public double convertToMKS(String aCount) throws NumberFormatException, ValidationException
    {
        return convertToMKS( Double.parseDouble( aCount ) );
    }

    public String convertFromMKSToString(double numOfMetres)
    {
        return Double.toString( convertFromMKS( numOfMetres ) );
    }

    public String getPEString()
    {
        // Produces text such as UNIT["Radians",1.0], with the factor written by Double.toString.
        StringBuffer peString = new StringBuffer( "UNIT[\"" );
        peString.append( getName() ).append( "\"," );
        peString.append( Double.toString( _toMKS ) );
        peString.append( "]" );

        return peString.toString();
    }
	
    public boolean isEquivalent(Object anObject)
    {
        if (anObject instanceof FactorBasedUnit)
        {
            // Only the factors are compared, within RelativeCompare tolerance; names,
            // abbreviations and precision are ignored.
            return RelativeCompare.eq(((FactorBasedUnit)anObject)._toMKS, this._toMKS); /* "fuzz" */
        }
        return false;
    }
}
