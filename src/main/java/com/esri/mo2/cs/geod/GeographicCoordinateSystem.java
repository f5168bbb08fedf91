package com.esri.mo2.cs.geod;

import com.esri.mo2.cs.gdb.GeodeticDatabase;
import com.esri.mo2.cs.gdb.GeodeticRow;
import com.esri.mo2.cs.gdb.InvalidRowDataException;
import com.esri.mo2.cs.proj.EnvelopeHorizon;

/**
 * A Geographic Coordinate System class represents the information needed to
 * turn an earth coordinate into a point in world space.
 * Three item are needed in order to complete transform a Geographic Coordinate System:
 *
 * 1.  Angular Unit - a unit of measure.
 * 2.  Datum - a model of the shape and size of the earth.
 * 3.  Prime meridian - the initial point for longitudes
 */
public class GeographicCoordinateSystem
	extends BaseNamedGeodeticObject
	implements CoordinateSystem, Cloneable
{
	/**
	 * The degree factor is π/180, so 180 in this unit converts to π radians.
	 */
	public static GeographicCoordinateSystem
		WGS84 = new GeographicCoordinateSystem(
											   new AngularUnit("Decimal Degrees"," deg.",3,0.017453292519943295),
											   Datum.WGS84, PrimeMeridian.GREENWICH);

	/**
	 * A factor of 1 makes the MKS conversions identity.
	 */
	public static GeographicCoordinateSystem
		WGS84_IN_RADIANS = new GeographicCoordinateSystem(
											   new AngularUnit("Radians"," rads.",5, 1),
											   Datum.WGS84, PrimeMeridian.GREENWICH);

	private Unit unit;
	private Datum datum;
	private PrimeMeridian primeMeridian;
	private double primeMeridianLongitude;
	private boolean hasPrimeMeridianOffset;
    private int coordSysID =0;
    /**
     * Bounds are ±π by ±π/2, so the horizon is in radians whatever the unit.
     */
    private Horizon horizon =  new EnvelopeHorizon(-Math.PI,Math.PI,-Math.PI/2,Math.PI/2);
    
	//Don't allow users to create this
	GeographicCoordinateSystem()
	{
	}

	/**
    * Creates a new GeographicCoordinateSystem with the familar name fields initialized
    * based on the name of the datum.
    *
    * @param unit - the angular unit being use, example: Degrees.
    * @param datum - the datum the specifies the shape and size of the earth, example: WGS84.
    * @param primeMeridian - the prime meridian measured from the axis of global rotation
    *  of the earth; Greenwich if null.
    */
   public GeographicCoordinateSystem(Unit unit, Datum datum, PrimeMeridian primeMeridian)
   {
		// Names are copied from the datum, so the datum must not be null.
		_name        =new String(datum.getName());
		_description =new String(datum.getDescription());
		_longDescription=new String(datum.getLongDescription());
		this.unit    = unit;
		this.datum=datum;
		if(primeMeridian==null)
			primeMeridian=PrimeMeridian.GREENWICH;
		this.primeMeridian = primeMeridian;
		// The offset flag is set only when the meridian longitude is nonzero according to
		// Utilities.angleIsZero.
		primeMeridianLongitude = this.primeMeridian.getPrimeMeridian();
		if (Utilities.angleIsZero(primeMeridianLongitude))
			hasPrimeMeridianOffset = false;
		else
			hasPrimeMeridianOffset = true;
   }
   
//---------------------------------
//Construct the object from a queried row
   public GeographicCoordinateSystem(GeodeticRow aQueryResult, int filtered) throws InvalidRowDataException
   {
      super(aQueryResult, filtered);
      try
      {
         // Columns are relative to filtered: 3 is the ID, 4 the ellipsoid key, 5 the angular unit
         // key and 6 an optional datum name.
         coordSysID =Integer.parseInt(aQueryResult.getColumn(3+filtered)); 
         // Get the object through the GeodeticDatabase      
         GeodeticDatabase gdb = GeodeticDatabase.getDatabase();
         Ellipsoid ell = (Ellipsoid)gdb.getEllipsoidTable().getObject(aQueryResult.getColumn(4+filtered));
         String saDatumName = _name;
         // Rows with no column at 6+filtered fall back to this system's own name for the datum.
         if (aQueryResult.getLength() > 6+filtered) 
            saDatumName = aQueryResult.getColumn(6+filtered);
         datum = new Datum(saDatumName, ell);      
         
         unit = (Unit)gdb.getAngularUnitTable().getObject(aQueryResult.getColumn(5+filtered));         
         int iLoc;
         // A name of the form base@meridian selects that prime meridian by the text after '@'.
         // Without '@', Greenwich is used with no offset.
         if ((iLoc = _name.indexOf('@')) == -1)
         {
            primeMeridian = (PrimeMeridian)gdb.getPrimeMeridianTable().getObject("GREENWICH");
            primeMeridianLongitude =0;
            hasPrimeMeridianOffset =false;
            // Outside strict mode, construction ends here.
            if (!strictMode)
               return;
         }
         if (iLoc != -1)
         {
         // The offset flag is set from the name alone, without checking the meridian's longitude.
         primeMeridian = (PrimeMeridian) gdb.getPrimeMeridianTable().getObject(_name.substring(iLoc+1));
         primeMeridianLongitude = primeMeridian.getPrimeMeridian();
         hasPrimeMeridianOffset = true;               
         }
      }
      catch(Exception e)
      {
		 // Any parse or lookup failure is reported for the whole row as InvalidRowDataException,
		 // after the stack trace is printed.
		 e.printStackTrace();
         throw new InvalidRowDataException(aQueryResult);
      } 
              
   }
   
   /**
    * This stays 0 for systems built from a unit, datum and meridian; only the row constructor sets
    * it.
    */
   public int getCoordSysID()
   {
       return coordSysID;
   }

    public GeodeticObject createObject(GeodeticRow aQueryResult, int filtered)
			throws InvalidRowDataException
	{
		return new GeographicCoordinateSystem(aQueryResult,filtered);
	}
	public Unit getUnit()
	{
		return unit;
	}

	public Datum getDatum()
	{
		return datum;
	}

	public Ellipsoid getEllipsoid()
	{
		return datum.getEllipsoid();
	}

	public PrimeMeridian getPrimeMeridian()
	{
		return primeMeridian;
	}

	/**
     * Converts a source point from geographic (longitude, latitude)
     * in this unit to MKS.
     *
     * @param point the point to convert, expressed in the
     *        GeographicCoordinateSystem.
     */
    public void toGeographic(Point3D point) throws CalculationException
   {
		// Only the unit scaling is applied here, with no datum shift; toWGS84Geographic does the
		// same.
		convertToMKS(point);
   }

	/**
	 * Converts a target point to geographic (longitude, latitude)
	 * from MKS.
	 *
	 * @param point the point to convert.
	 */
	public void fromGeographic(Point3D point) throws CalculationException
	{
		convertFromMKS(point);
	}

	/**
	 * Converts a source point from geographic (longitude, latitude)
	 *   of the source GCS to MKS.
	 *
	 * @param point the point to convert, expressed in the
	 *	  GeographicCoordinateSystem.
	 */
	public void toWGS84Geographic(Point3D point) throws CalculationException
	{
		convertToMKS(point);
	}

	/**
	 * Converts a target point from MKS to the target GCS.
	 *
	 * @param point the point to convert.
	 */
	public void fromWGS84Geographic(Point3D point) throws CalculationException
	{
		convertFromMKS(point);
	}

	public String getPEDatumString()
	{
		StringBuffer peString = new StringBuffer();
		
		return peString.toString();
	}

	public String getPECoordSysString()
	{
		StringBuffer peString = new StringBuffer();
		peString.append("GEOGCS[\"");
		peString.append("GCS_");
		peString.append(getName()).append("\",");

		peString.append("DATUM[\"");
		peString.append("D_").append(datum.getName()).append("\",");
		// The datum clause nests the ellipsoid's PE text, giving
		// GEOGCS["GCS_name",DATUM["D_datum",ellipsoid],primem].
		peString.append(datum.getEllipsoid().getPEString()).append("]");

		// Do the PRIMEM string
		peString.append(",");
		peString.append(primeMeridian.getPEString());

		peString.append("]");
		return peString.toString();
	}

	// Geographic Coordinate Systems don't know about transformations
	public boolean hasDatumTransformation()
	{
		return false;
	}
    public Horizon getHorizon()
    {
        // Returns the held instance, not a copy; clone does not replace this field itself.
        return horizon;
    }

	public boolean isEquivalent(Object anObject)
	{
		if (this == anObject)
			return true;

		if (anObject instanceof GeographicCoordinateSystem)
		{
			GeographicCoordinateSystem gcs = (GeographicCoordinateSystem) anObject;
			// Only datum, prime meridian and unit decide equivalence; the name, ID and horizon are
			// ignored.
			if (gcs.datum.isEquivalent(datum))
			{
				if (gcs.primeMeridian.isEquivalent(primeMeridian))
				{
					if (gcs.unit.isEquivalent(unit))
						return true;
				}
			}
		}
		return false;
	}

	public Object clone()
	{
		// Datum, unit and meridian are cloned so the copy can change without affecting this
		// instance; nulls stay null.
		GeographicCoordinateSystem gcs=(GeographicCoordinateSystem)super.clone();
		if(datum==null)
			gcs.datum=null;
		else
			gcs.datum=(Datum)datum.clone();
		if(unit==null)
			gcs.unit=null;
		else
			gcs.unit=(Unit)unit.clone();
		if(primeMeridian==null)
			gcs.primeMeridian=null;
		else
			gcs.primeMeridian=(PrimeMeridian)primeMeridian.clone();
		gcs.primeMeridianLongitude=primeMeridianLongitude;
		gcs.hasPrimeMeridianOffset=hasPrimeMeridianOffset;
        gcs.coordSysID = coordSysID;
		return gcs;
	}

	/**
	 * A new unit changes how later conversions scale x and y.
	 */
	public void setUnit(Unit unit)
	{
		this.unit = unit;
	}

	/**
	 * Converts the point from this unit to MKS.
	 *
	 * @param point the point to convert, expressed in the
	 *		GeographicCoordinateSystem.
	 */
	public void convertToMKS(Point3D point) throws CalculationException
	{
		try
		{
			// Only x and y are scaled and z is left as is. In degrees, x = 90 becomes about
			// 1.5708.
			point.x=unit.convertToMKS(point.x);
			point.y=unit.convertToMKS(point.y);
		}
		catch (ValidationException e)
	  {
	  	// The original validation cause is not carried into the CalculationException.
	  	throw new CalculationException();
	  }
	}

	/**
	 * Converts the point from MKS to this unit.
	 *
	 * @param point the point to convert, expressed in MKS.
	 */
	public void convertFromMKS(Point3D point) throws CalculationException
	{
		// This is the inverse of convertToMKS; z is untouched.
		point.x=unit.convertFromMKS(point.x);
		point.y=unit.convertFromMKS(point.y);
	}


}
