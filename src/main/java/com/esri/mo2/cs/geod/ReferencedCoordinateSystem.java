package com.esri.mo2.cs.geod;

/**
 *  This interface is the primary one for dealing with high-level translations
 *  between a projected coordinate system and a geographic coordinate system,
 *  including the possibility of changing projections and/or datums.
 */
public interface ReferencedCoordinateSystem extends NamedObject, GeodeticObject, CoordinateSystem {


	/**
	 * The projection maps between geographic coordinates and the projected x,y of this system.
	 */
	public Projection getProjection();
	
	public int getCoordSysID();

	/**
	 *  Returns the Datum element of the coordinate system
	 */
	public ReferencedDatum getReferencedDatum();

	/**
		Converts from this coordinate system to a target coordinate system.
	 * @param	targetReferencedCoordinateSystem		this is the target coordinate system to convert to.
	 * @param	point		the point
	 */
	public void convertTo(ReferencedCoordinateSystem targetReferencedCoordinateSystem, Point3D point) throws CalculationException;
	
	/**
		Converts from this coordinate system to a target coordinate system. The
		datum shift is supplied pre-calculated.
	 * @param	targetReferencedCoordinateSystem		this is the target coordinate system to convert to.
	 * @param	point		the point
	   @param	shift	Point3D containing the total shift in X,Y,Z components.
	 */
	public void convertToUseDatumShift(ReferencedCoordinateSystem targetReferencedCoordinateSystem, Point3D point, Point3D shift) throws CalculationException;
	
	/**
	 * This changes the unit of the projection's output. The angular unit expected for geographic
	 * input is not changed.
	 */
	public void setUnit(Unit unit);
	
	/**
	 * Implementations also pass the new datum's ellipsoid to the projection so that the two stay
	 * consistent.
	 */
	public void setReferencedDatum(ReferencedDatum referencedDatum);
	
	public boolean needsDatumTransformation(ReferencedCoordinateSystem targetReferencedCoordinateSystem);

}
