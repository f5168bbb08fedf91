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
import com.esri.mo2.cs.geom.RelativeCompare;

/**
 * Azimuthal Equidistant North polar aspect.
 * <p>Uses Parameter 2 for the longitude of the central meridian (_lon0);
 * <br>Uses Parameter 3 for the easting (_x0);
 * <br>Uses Parameter 4 for the northing (_y0).
 */
public class AzimuthalEquidistantNorthPolarAspect extends GenericProjection {
	/**
	 * Parameters 2, 3 and 4 of the row, in the angular and linear units given by the schema.
	 */
	protected double _lon0;
	protected double _x0;
	protected double _y0;

public boolean isEquivalent(Object rhs) {
	// The same instance is equivalent without comparing its ellipsoid.
	if (this == rhs) {
		return true;
	} else if (rhs instanceof AzimuthalEquidistantNorthPolarAspect) {
		AzimuthalEquidistantNorthPolarAspect that = (AzimuthalEquidistantNorthPolarAspect)rhs;
		// Only the ellipsoid and the three parameters are compared, each within RelativeCompare
		// tolerance. Linear units are not compared.
		if (this.getEllipsoid().isEquivalent(that.getEllipsoid())
			&& RelativeCompare.eq(that._lon0, this._lon0)
			&& RelativeCompare.eq(that._x0, this._x0)
			&& RelativeCompare.eq(that._y0, this._y0)) {
			return true;
		}
	}
	return false;
}

/** Construct the Projection.  Call init() before use.
 */
public AzimuthalEquidistantNorthPolarAspect() {
	super();
}

/** 
 * Creates a new instance of an AzimuthalEquidistant Projection from a row of the
 * projection table.  The entry wheres specifies where in the row the information
 * about this projection starts. The parameters are
 * then assigned to Projection instance variables as indicated above.
 * @param gdbRow the row containing the projection information
 * @param wheres the position of the projection information within the row
 * @param schema the projection schema
 * @exception InvalidRowDataException thrown if the row data is invalid.
 */
public AzimuthalEquidistantNorthPolarAspect(ProjectionSchema schema, GeodeticRow gdbRow, int wheres) throws InvalidRowDataException {
	super(schema, gdbRow, wheres);
	// Runs after the superclass constructor, so the parsed parameter values are available.
	loadParameters();
}
private void loadParameters() {
	_lon0 = getValue(2);
	_x0 = getValue(3);
	_y0 = getValue(4);
}

/**
 * Stores the projection instance variables back into the parameter values.
 */
protected void assignValues() {
	// The indices must match loadParameters so that values round-trip.
	super.assignValues();
	setValue(2, _lon0);
	setValue(3, _x0);
	setValue(4, _y0);
}
/**
 * Creates a new instance of the Projection with a particular linear unit,
 * angular unit and string describing any parameters specific to this projection.
 *  
 * @param linearUnit the unit of measure for linear measurements
 * @param angularUnit the unit of measure for angular measurements
 * @param args the parameter strings names for each parameter.  The first number
 *         preceeding the assign string in the string is assigned to the parameter 0.
 *         The second number is assigned to the parameter 1, and so on.
 * @param wheres an integer as needed to further qualify the object
 * @param factory a ProjectionSchema object that defines the format of the
 * comma-delimited string
 * @exception InvalidDataException thrown if invalid data is passed as a parameter
 */
public AzimuthalEquidistantNorthPolarAspect(Unit linearUnit, Unit angularUnit,
						    String[] args, int wheres, ProjectionSchema factory) throws InvalidDataException {
	super(linearUnit, angularUnit, args, wheres, factory);
	loadParameters();
}

/**
 * Creates a new instance of the Projection with a particular linear unit,
 * angular unit and string describing any parameters specific to this projection.
 *  
 * @param linearUnit the unit of measure for linear measurements
 * @param angularUnit the unit of measure for angular measurements
 * @param args the parameter strings names for each parameter.  The first number
 *         preceeding the assign string in the string is assigned to the parameter 0.
 *         The second number is assigned to the parameter 1, and so on.
 * @param wheres an integer as needed to further qualify the object
 * @exception InvalidDataException thrown if invalid data is passed as a parameter
 */
public GeodeticObject createObject(Unit linearUnit, Unit angularUnit, String[] args, int wheres) throws com.esri.mo2.cs.geod.InvalidDataException {
	return new AzimuthalEquidistantNorthPolarAspect(linearUnit, angularUnit, args, wheres, getSchema());
}
/**
 * Clone this instance
 * @return an instance clone, or null if the clone cannot be initialized
 */
public Object clone() {
	AzimuthalEquidistantNorthPolarAspect that = null;
	that = (AzimuthalEquidistantNorthPolarAspect)super.clone();
	that._lon0 = _lon0;
	that._y0 = _y0;
	that._x0 = _x0;
	try {
		// init() rebuilds the horizon for the copied parameters. If validation fails, null is
		// returned instead of the copy.
		that.init();
	} catch (ValidationException ex) {
		that = null;
	}
	return that;
}
/**
 * Returns an instance of this class using the row of values.
 *  
 * @param row the row of field values
 * @param wheres an integer as needed to further qualify the object
 * @exception InvalidRowDataException thrown if invalid data is passed as a parameter
 */
public GeodeticObject createObject(GeodeticRow row, int wheres) throws com.esri.mo2.cs.gdb.InvalidRowDataException {
	return new AzimuthalEquidistantNorthPolarAspect(getSchema(), row, wheres);
}
/** Construct the Projection. Verify values and intialize (some values can be derived
 *	from others.)
 *  @param ellipsoid the Ellipsoid
 * @param lon0 the longitude of the central meridian
 * @param x0 the easting correction
 * @param y0 the northing correction
 *  @exception ValidationException thrown if the parameters are invalid
 */
public AzimuthalEquidistantNorthPolarAspect(
	Ellipsoid ellipsoid, double lon0, double x0, double y0) throws ValidationException {
	// The fields are set before init() because makeHorizon reads _lon0.
	super();
	_ellipsoid = ellipsoid;
	_x0 = x0;
	_y0 = y0;
	_lon0 = lon0;
	init();

}

/** 
 * Is called during construction to validate the parameters.  Sets the horizon
 * to the northern hemisphere.
 * 
 * @exception ValidationException  thrown if the parameters are invalid
 */
public void init() throws ValidationException {
	// The horizon covers latitudes 0 to π/2, the northern hemisphere only.
	makeHorizon (_lon0, 0.0, Math.PI / 2.0);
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

	// The meridian _lon0 runs down the negative y axis from the pole. For example, x = 0 and y =
	// -1000 give atan2(0, 1000) = 0, so the longitude is _lon0.
	coords.x = Utilities.longitude180(_lon0 + Math.atan2(coords.x, -coords.y));
	if (_ellipsoid.isSphere()) {
		// asin(cos(rho/R)) = π/2 - rho/R. For example, rho = R·π/2 gives latitude 0.
		coords.y = Math.asin(Math.cos(rho / _ellipsoid.getRadius()));
		if (!fallbackEnabled) {
			return;
		}
	}
	// Meridian arc from the equator, equal to the full quarter meridian minus the distance from
	// the pole.
	double s = _ellipsoid.meridianDistanceToPole() - rho;
	double rectifying = _ellipsoid.meridianDistanceToRectifying(s);
	coords.y = _ellipsoid.rectifyingToLatitude(rectifying);
}

/**
 * Convert from a geographic coordinate to a projection coordinate.
 * @param coords A Point3D representing the Y/X geographic coordinate.  This method changes this
 *		point to the easting and norting distances based on the specified ellipsoid and in meters or feet
 *		(depending on the LinearUnit specified in the Point3D.)
 */
public void fromGeographic(Point3D coords) throws CalculationException {
	double rho;
	if (_ellipsoid.isSphere()) {
		// Spherical arc from the pole: R(π/2 - lat). At lat = π/2 this gives rho = 0.
		rho = _ellipsoid.getRadius() * (Math.PI / 2.0 - coords.y);
		if (fallbackEnabled) {
			rho = _ellipsoid.meridianDistanceToPole() - _ellipsoid.meridianDistance(coords.y);
		}
	} else {
		// Ellipsoidal arc from the point to the north pole along its meridian.
		rho = _ellipsoid.meridianDistanceToPole() - _ellipsoid.meridianDistance(coords.y);
	}

	double lambda = coords.x - _lon0;
	coords.x = _x0 + rho * Math.sin(lambda);
	// Negative cosine term, so the meridian _lon0 points toward -y, matching toGeographic.
	coords.y = _y0 + -rho * Math.cos(lambda);
	convertFromMKS(coords);
}
}
