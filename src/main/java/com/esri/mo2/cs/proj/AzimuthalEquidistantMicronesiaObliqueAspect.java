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
 * Azimuthal Equidistant Micronesia oblique aspect.
 * <p>The parameters are read and stored by AzimuthalEquidistantGuamObliqueAspect;
 * this class replaces the ellipsoidal conversions with series expansions.
 */

public class AzimuthalEquidistantMicronesiaObliqueAspect extends AzimuthalEquidistantGuamObliqueAspect implements Cloneable {
	/**
	 * Cached by init() from _lat1 and the ellipsoid. The ellipsoidal conversions read them, so
	 * init() must run before converting.
	 */
	private double radiusOfCurvature;
	private double cosLatitude1;
	private double sinLatitude1;
	private double eccentricityTerm;
	private double secondEccentricityRatio;
	private double oneMinusESquared;

	/** Construct the Projection.  Call init() before use.
	 */
	public AzimuthalEquidistantMicronesiaObliqueAspect() {
		super();
	}

/**
 * Create an instance from a row of the projection table.  The entry wheres
 * specifies where in the row the information about this projection starts.
 * @param schema the projection schema
 * @param gdbrow the row containing the projection information
 * @param wheres the position of the projection information within the row
 */
public AzimuthalEquidistantMicronesiaObliqueAspect(ProjectionSchema schema, GeodeticRow gdbrow, int wheres) throws InvalidRowDataException {
	super(schema, gdbrow, wheres);
}

/**
 * Create an instance with particular parameters.
 * @param linearUnit the unit of measure for linear measurements
 * @param angularUnit the unit of measure for angular measurements
 * @param args the parameter strings names for each parameter.  The first number
 *         preceeding the assign string in the string is assigned to the parameter 0.
 *         The second number is assigned to the parameter 1, and so on.
 * @param wheres an integer as needed to further qualify the object
 * @param schema a ProjectionSchema object that defines the format of the
 * comma-delimited string
 */
public AzimuthalEquidistantMicronesiaObliqueAspect(Unit linearUnit, Unit angularUnit, String[] args,
							int wheres, ProjectionSchema schema) throws InvalidDataException {
	super(linearUnit, angularUnit, args, wheres, schema);
}

/**
 * Compares this projection with another Micronesia oblique aspect.
 */
public boolean isEquivalent(Object rhs) {
	if (rhs instanceof AzimuthalEquidistantMicronesiaObliqueAspect) {
		// A Micronesia projection only ever matches another Micronesia instance. The parameter
		// comparison itself is inherited.
		return super.isEquivalent(rhs);
	}
	return false;
}

/**
 * Creates a new instance of the AzimuthalEquidistantMicronesiaObliqueAspect projection with a particular linear unit,
 * angular unit and string describing any parameters specific to this projection.
 *
 * @param linearUnit  the unit of measure for linear measurements
 * @param angularUnit the unit of measure for angular measurements
 * @param args        the parameter strings names for each parameter.  The first number
 *                    preceeding the assign string in the string is assigned to the parameter 0.
 *                    The second number is assigned to the parameter 1, and so on.
 * @param wheres      an integer as needed to further qualify the object
 * @return a new GeodeticObject instance.
 * @throws InvalidDataException
 */
public GeodeticObject createObject(Unit linearUnit, Unit angularUnit, String[] args, int wheres) throws InvalidDataException {
	return new AzimuthalEquidistantMicronesiaObliqueAspect(linearUnit, angularUnit, args, wheres, getSchema());
}

/**
 * Creates a new instance of the AzimuthalEquidistantMicronesiaObliqueAspect projection with a particular row of values.
 *
 * @param gdbRow the row containing the projection information
 * @param wheres the position of the projection information within the row
 * @return a new GeodeticObject instance.
 * @throws InvalidRowDataException
 */
public GeodeticObject createObject(GeodeticRow gdbRow, int wheres) throws InvalidRowDataException {
	return new AzimuthalEquidistantMicronesiaObliqueAspect(getSchema(), gdbRow, wheres);
}

/**
 * Construct the Projection. Verify values and intialize (some values can be derived
 * from others.)
 * @param ellipsoid the ellipsoid to use
 * @param longitude0 the azimuthal central meridian
 * @param _parm2 the second projection parameter
 * @param x0 the easting correction
 * @param y0 the northing correction
 */
public AzimuthalEquidistantMicronesiaObliqueAspect(
	Ellipsoid ellipsoid, double longitude0, double _parm2, double x0, double y0) throws ValidationException {
	super(ellipsoid, longitude0, _parm2, x0, y0);
}

/**
 * Initialize the projection and precompute the ellipsoid terms used by the
 * conversions.  Nothing more is done if no ellipsoid is set.
 */
public void init() throws ValidationException {
	// The superclass runs first. The terms below read _lat1 and _lon0 as they stand after it.
	super.init();
	// With no ellipsoid, the horizon and cached terms are left unchanged (zero on a new instance).
	if (_ellipsoid == null) {
		return;
	}
	// The horizon spans the whole latitude range, from -π/2 to π/2, around _lon0.
	makeHorizon (_lon0, -Math.PI / 2.0, Math.PI / 2.0);

	// precomputed terms for the conversions:
	radiusOfCurvature = _ellipsoid.radiusOfCurvatureN(_lat1);
	cosLatitude1 = Math.cos(_lat1);
	sinLatitude1 = Math.sin(_lat1);
	// e² · N1 · sin(lat1), the constant part of the auxiliary-latitude formula in fromGeographic.
	eccentricityTerm = _ellipsoid.eccentricitySquared() * radiusOfCurvature * sinLatitude1;

	// Second eccentricity e' = e / sqrt(1 - e²). For example, e² = 0.00669438 gives 0.0818192 /
	// 0.9966472 ≈ 0.0820944.
	secondEccentricityRatio = _ellipsoid.eccentricity() / Math.sqrt(1.0 - _ellipsoid.eccentricitySquared());
	oneMinusESquared = 1.0 - _ellipsoid.eccentricitySquared();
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
	// The spherical formulas get meters with the false easting and northing still applied.
	if (_ellipsoid.isSphere()) {
		sphereToGeographic(coords);
		return;
	}
	// adjust to false east & north
	coords.y -= _y0;
	coords.x -= _x0;
	double rho = Math.sqrt(coords.x * coords.x + coords.y * coords.y);
	// Azimuth from north toward east, since x is the first atan2 argument.
	double c = Math.atan2(coords.x, coords.y);
	double cosC = Math.cos(c);
	double sinC = Math.sin(c);
	// g and h are the coefficients of the inverse series in ml, both scaled by 1/(1 - e²).
	double g = -_ellipsoid.eccentricitySquared() * cosLatitude1 * cosLatitude1 * cosC * cosC / oneMinusESquared;
	double h = 3.0 * _ellipsoid.eccentricitySquared() * (1.0 - g) * sinLatitude1 * cosLatitude1 * cosC / oneMinusESquared;
	// Angular distance from the centre. For example, rho = 100 km and N1 ≈ 6.38e6 m give ml ≈
	// 0.0157 rad.
	double ml = rho / radiusOfCurvature;
	double mlSquared = ml * ml;
	// The series is cut after the fourth power of ml, so accuracy drops with distance from the
	// centre.
	double latTemp = ml - g * (1.0 + g) * (mlSquared * ml) / 6.0 - h * (1.0 + 3.0 * g) * (mlSquared * mlSquared) / 24.0;
	double sinLatTemp = Math.sin(latTemp);
	double cosLatTemp = Math.cos(latTemp);
	double k = 1.0 - g * latTemp * latTemp / 2.0 - h * (latTemp * latTemp * latTemp) / 6.0;
	double lat = Math.asin(sinLatitude1 * cosLatTemp + cosLatitude1 * sinLatTemp * cosC);

	// asin limits the longitude offset from _lon0 to ±π/2.
	double lon = _lon0 + Math.asin(sinC * sinLatTemp / Math.cos(lat));

	// normalize
	coords.x = Utilities.longitude180(lon);
	// Turns the spherical latitude back into a geodetic latitude. The result stays in angular
	// units and is not passed through convertFromMKS.
	double eg = _ellipsoid.eccentricitySquared() * k * sinLatitude1 / Math.sin(lat);	
	coords.y = Math.atan((1.0 - eg) * Math.tan(lat) / oneMinusESquared);
}

/**
 * Convert from a geographic coordinate to a projection coordinate.
 * @param coords A Point3D representing the Y/X geographic coordinate.  This method changes this
 *		point to the easting and norting distances based on the specified ellipsoid and in meters or feet
 *		(depending on the LinearUnit specified in the Point3D.)
 */
public void fromGeographic(Point3D coords) throws CalculationException {
	if (_ellipsoid.isSphere()) {
		sphereFromGeographic(coords);
		convertFromMKS(coords);
		return;
	}
	double n = _ellipsoid.radiusOfCurvatureN(coords.y);
	double tanLat1 = Math.tan(coords.y);
	// Auxiliary latitude: atan((1 - e²) tan(lat) + e² N1 sin(lat1) / (N cos(lat))).
	double c = Math.atan(oneMinusESquared * tanLat1 + eccentricityTerm / (n * Math.cos(coords.y)));
	double A = coords.x - _lon0;
	// atan2 gives the azimuth from the centre in (-π, π].
	double z = Math.atan2(Math.sin(A), cosLatitude1 * Math.tan(c) - sinLatitude1 * Math.cos(A));
	double sinZ = Math.sin(z);
	double cosZ = Math.cos(z);
	double Zk;
	// When sinZ is near zero, the point lies on the meridian through the centre. The distance then
	// comes from the asin form, signed by cosZ, instead of dividing by sinZ.
	if (Math.abs(sinZ) < 1e-14) {
		Zk = Utilities.signum(cosZ) * Math.asin(cosLatitude1 * Math.sin(c) - sinLatitude1 * Math.cos(c));
	} else {
		Zk = Math.asin(Math.sin(A) * Math.cos(c) / sinZ);
	}
	// h and g are the e' terms of the forward series.
	double h = sinLatitude1 * secondEccentricityRatio;
	double g = cosLatitude1 * secondEccentricityRatio * cosZ;
	double gSquared = g * g;
	double ZkSquared = Zk * Zk;
	double ZkCubed = ZkSquared * Zk;
	// The distance series runs to the fifth power of Zk and is scaled by N1.
	double rho = radiusOfCurvature * Zk * (1.0 - ZkSquared * gSquared * (1.0 - gSquared) / 6.0 + ZkCubed / 8.0 * h * g * (1.0 - 2.0 * gSquared)
		+ ZkSquared * ZkSquared / 120.0 * (gSquared * (4.0 - 7.0 * gSquared) - 3.0 * h * h * (1.0 - 7.0 * gSquared)) - ZkCubed * ZkSquared / 48.0 * h * g);
	// Azimuth is measured from the y axis. The false origin is added before converting from meters
	// to the linear unit.
	coords.x = rho * sinZ + _x0;
	coords.y = rho * cosZ + _y0;

	convertFromMKS(coords);
}
}
