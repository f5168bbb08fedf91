package com.esri.mo2.cs.proj;

import com.esri.mo2.cs.gdb.GeodeticRow;
import com.esri.mo2.cs.gdb.InvalidRowDataException;
import com.esri.mo2.cs.gdb.ProjectionSchema;
import com.esri.mo2.cs.geod.CalculationException;
import com.esri.mo2.cs.geod.Ellipsoid;
import com.esri.mo2.cs.geod.GeodeticObject;
import com.esri.mo2.cs.geod.InvalidDataException;
import com.esri.mo2.cs.geod.Point3D;
import com.esri.mo2.cs.geod.Unit;
import com.esri.mo2.cs.geod.Utilities;
import com.esri.mo2.cs.geod.ValidationException;

/**
 * Azimuthal Equidistant South polar aspect.  The parameters are the same as for the
 * AzimuthalEquidistantNorthPolarAspect. See
 * the AzimuthalEquidistantNorthPolarAspect documentation for more information.
 * @see AzimuthalEquidistantNorthPolarAspect
 */

public class AzimuthalEquidistantSouthPolarAspect extends AzimuthalEquidistantNorthPolarAspect implements Cloneable {

/** Construct the Projection.  Call init() before use.
 */
public AzimuthalEquidistantSouthPolarAspect() {
	super();
}


/**
 * Constructs the AzimuthalEquidistantSouthPolarAspect Projection from a row of the projection table.
 * 
 * @param schema schema type
 * @param row the Geodetic row that holds the information about this object
 * @param wheres the row ID (or other integer value) to use to further identify the object
 *		(especially when multiple instances of the object may be referred to in the same row.)
 * @exception InvalidRowDataException thrown if the specified row is unexpected
 */
public AzimuthalEquidistantSouthPolarAspect(ProjectionSchema schema, GeodeticRow row, int wheres) throws InvalidRowDataException {
	super(schema, row, wheres);
}

/**
 * Creates a new instance of the AzimuthalEquidistantSouthPolarAspect Projection with a particular linear unit,
 * angular unit and string describing any parameters specific to this projection.
 *  
 * @param linearUnit the unit of measure for linear measurements
 * @param angularUnit the unit of measure for angular measurements
 * @param args the parameter strings names for each parameter.  The first number
 *         preceeding the assign string in the string is assigned to the parameter 0.
 *         The second number is assigned to the parameter 1, and so on.
 * @param icode the parameter string icode value for the first parameter to match.
 * @param factory a ProjectionSchema object that defines the format of the
 * comma-delimited string
 * @exception InvalidDataException thrown if the parameters cannot be parsed
 */
public AzimuthalEquidistantSouthPolarAspect(Unit linearUnit, Unit angularUnit, String[] args, int icode, ProjectionSchema factory)
									throws InvalidDataException {
	super(linearUnit, angularUnit, args, icode, factory);
}

/**
 * Compares this projection with another South polar aspect.
 */
public boolean isEquivalent(Object rhs) {
	if (rhs instanceof AzimuthalEquidistantSouthPolarAspect) {
		// Only another South polar instance can match; the parameters are compared by the parent.
		return super.isEquivalent(rhs);
	}
	return false;
}
/**
 * Creates a new instance of the AzimuthalEquidistantSouthPolarAspect Projection with a particular linear unit,
 * angular unit and string describing any parameters specific to this projection.
 *  
 * @param linearUnit the unit of measure for linear measurements
 * @param angularUnit the unit of measure for angular measurements
 * @param args the parameter strings names for each parameter.  The first number
 *         preceeding the assign string in the string is assigned to the parameter 0.
 *         The second number is assigned to the parameter 1, and so on.
 * @param icode the parameter string icode value for the first parameter to match.
 * @return new Geodetic object
 * @exception InvalidDataException thrown if the parameters cannot be parsed
 */
public GeodeticObject createObject(Unit linearUnit, 	Unit angularUnit, String[] args, int icode) throws com.esri.mo2.cs.geod.InvalidDataException {
	return new AzimuthalEquidistantSouthPolarAspect(linearUnit, angularUnit, args, icode, getSchema());
}

/** 
 * Initialize the projection.  Sets the horizon to the southern hemisphere.
 */
public void init() throws ValidationException {
	// Replaces the northern horizon with latitudes -π/2 to 0. The parent's init() is not called.
	makeHorizon(_lon0, -Math.PI / 2.0, 0.0);
}

/**
 * Returns an instance of this class using the row of values.
 *  
 * @param row the row of field values
 * @param wheres an integer as needed to further qualify the object
 * @exception InvalidRowDataException thrown if invalid data is passed as a parameter
 */
public GeodeticObject createObject(GeodeticRow row, int wheres) throws com.esri.mo2.cs.gdb.InvalidRowDataException {
	return new AzimuthalEquidistantSouthPolarAspect(getSchema(), row, wheres);
}

/** 
 * Construct the Projection with particular parameters and initialize it.
 *  @param ellipsoid the ellipsoid instance
 * @param lon0 the longitude of the central meridian
 * @param x0 the easting correction
 * @param y0 the northing correction
 *  @exception ValidationException thrown if the parameters are invalid
 */
public AzimuthalEquidistantSouthPolarAspect(Ellipsoid ellipsoid, double lon0, double x0, double y0) throws ValidationException  {
	super(ellipsoid, lon0, x0, y0);
}

/**
 * Convert a projection coordinate to geographic coordinate.
 * @param coords A Point3D representing the Y/X projected coordinate.  The method changes the
 *		point to the longitude and latitude based on the specified ellipsoid and in units
 *		specific to these coordinates (typically radians or decimal degrees.)
 */
public void toGeographic(Point3D coords) throws CalculationException {
	// convert to meters

	convertToMKS(coords);
	// adjust to false east & north
	coords.y -= _y0;
	coords.x -= _x0;
	double rho = Math.sqrt(coords.x * coords.x + coords.y * coords.y);

	// Unlike the north aspect, _lon0 lies along the positive y axis, so y is not negated.
	coords.x = Utilities.longitude180(_lon0 + Math.atan2(coords.x, coords.y));
	if (_ellipsoid.isSphere()) {
		// asin(-cos(rho/R)) = rho/R - π/2. For example, rho = 0 gives -π/2, the south pole.
		coords.y = Math.asin(-Math.cos(rho / _ellipsoid.getRadius()));
		if (!fallbackEnabled) {
			return;
		}
	}
	// Signed meridian distance, negative south of the equator. It is the inverse of the rho
	// formula in fromGeographic.
	double s = rho - _ellipsoid.meridianDistanceToPole();
	double m = _ellipsoid.meridianDistanceToRectifying(s);
	coords.y = _ellipsoid.rectifyingToLatitude(m);
}

/**
 * Convert from a geographic coordinate to a projection coordinate.
 * @param coords A Point3D representing the Y/X geographic coordinate.  This method changes this
 *		point to the easting and norting distances based on the specified ellipsoid and in meters or feet
 *		(depending on the LinearUnit specified in the Point3D.)
 */
public void fromGeographic(Point3D coords) throws CalculationException {
	double rho;
	double lambda = coords.x - _lon0;
	if (_ellipsoid.isSphere()) {
		// Spherical arc from the south pole: R(π/2 + lat). At lat = -π/2 this gives rho = 0.
		rho = _ellipsoid.getRadius() * (Math.PI / 2.0 + coords.y);
		if (fallbackEnabled) {
			rho = _ellipsoid.meridianDistanceToPole() + _ellipsoid.meridianDistance(coords.y);
		}
	} else {
		rho = _ellipsoid.meridianDistanceToPole() + _ellipsoid.meridianDistance(coords.y);
	}
	coords.x = _x0 + rho * Math.sin(lambda);
	// Positive cosine term, so the meridian _lon0 points toward +y.
	coords.y = _y0 + rho * Math.cos(lambda);
	convertFromMKS(coords);
}
}
