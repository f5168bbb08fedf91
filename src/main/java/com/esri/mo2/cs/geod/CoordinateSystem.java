package com.esri.mo2.cs.geod;

/**
 * Contract for a coordinate system that has a unit, datum, ellipsoid and prime meridian, and
 * converts points to and from geographic.
 */
public interface CoordinateSystem extends Equivalency, Cloneable {
	
	Object clone();
	
	void setUnit(Unit unit);
	
	Unit getUnit();

	Datum getDatum();

	/* returns the commonly used Ellipsoid instance associated with this
	 * coordinate system, instead of using getDatum().getEllipsoid() to get it
	 */
	Ellipsoid getEllipsoid();
	
	PrimeMeridian getPrimeMeridian();

	/**
	 * Returns nothing, so the converted coordinates are left in p.
	 */
	void toGeographic(Point3D p) throws CalculationException;	
		
	void fromGeographic(Point3D p) throws CalculationException;
		
	void toWGS84Geographic(Point3D p) throws CalculationException;	
			
	void fromWGS84Geographic(Point3D p) throws CalculationException;
	
	String getPEDatumString();
	
	String getPECoordSysString();

	boolean hasDatumTransformation(); 
	
	/* returns the commonly used instance of Horizon associated with this
	 * coordinate system instead of having to instantiate a new one each time
	 */
	Horizon getHorizon(); 


}
