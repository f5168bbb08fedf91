/*
 * Converts points between geographic coordinates and a two point equidistant plane, using a sphere
 * of the ellipsoid's radius. A point's plane position follows from its great-circle distances to
 * two fixed points. Parameters come from slots 2 to 7 or from the ellipsoid constructor. init then
 * precomputes the sines and cosines of both latitudes, the angular distance between the points,
 * and an azimuth; the conversions read these, so init must run after any parameter change. Both
 * conversions overwrite the Point3D passed in.
 */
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
import com.esri.mo2.ui.cmn.Action;

/**
 * The TwoPointEquidistant class is the "Two Point Equidistant" implementation
 * of GenericProjection.
 */
public class TwoPointEquidistant extends GenericProjection implements Cloneable {

	/**
	 * A Cartesian coordinate added to the central meridian coordinate. In
	 * metres.
	 */
	private double falseEasting;

	/**
	 * A Cartesian coordinate added to the Latitude coordinate. In metres.
	 */
	private double falseNorthing;

	/**
	 * The latitude of the first point.
	 * 
	 */
	private double latitude1;

	/**
	 * The longitude of the first point.
	 * 
	 */
	private double longitude1;

	/**
	 * The latitude of the second point.
	 * 
	 */
	private double latitude2;

	/**
	 * The longitude of the second point.
	 * 
	 */
	private double longitude2;

	/**
	 * Sine of the first latitude.
	 */
	private double sinLatitude1;

	/**
	 * Cosine of the first latitude.
	 */
	private double cosLatitude1;

	/**
	 * Sine of the second latitude.
	 */
	private double sinLatitude2;

	/**
	 * Cosine of the second latitude.
	 */
	private double cosLatitude2;

	/**
	 * Distance between the two points.
	 */
	private double pointDistance;

	/**
	 * Azimuth through the two points.
	 */
	private double azimuth;

	public TwoPointEquidistant() {
	}

	/**
	 * Invoked during a load of an object from the gdb, using the schema and
	 * row.
	 */
	public TwoPointEquidistant(ProjectionSchema schema, GeodeticRow cursor,
			int _projectionStartIndex) throws InvalidRowDataException {
		super(schema, cursor, _projectionStartIndex);
		loadParameters();
	}

	public TwoPointEquidistant(Unit zunit, Unit lunit, String[] strings, int offset,
			ProjectionSchema schema) throws InvalidDataException {
		super(zunit, lunit, strings, offset, schema);
		loadParameters();
	}

	/**
	 * Loads the in-memory objects with the projection parameters but does not
	 * load the dependent parameters.
	 * 
	 */
	private void loadParameters() {
		latitude1 = getValue(2);
		longitude1 = getValue(3);
		latitude2 = getValue(4);
		longitude2 = getValue(5);
		falseEasting = getValue(6);
		falseNorthing = getValue(7);
	}

	protected void assignValues() {
		super.assignValues();
		setValue(2, latitude1);
		setValue(3, longitude1);
		setValue(4, latitude2);
		setValue(5, longitude2);
		setValue(6, falseEasting);
		setValue(7, falseNorthing);
	}

	public boolean isEquivalent(Object o) {
		if (!(o instanceof TwoPointEquidistant))
			return false;
		TwoPointEquidistant oproj = (TwoPointEquidistant) o;

		// Compares the shared fields, then each stored parameter with a tolerance; the values
		// derived by init are not compared.
		return (equalProjections(oproj)
				&& RelativeCompare
						.eq(oproj.longitude1, this.longitude1)
				&& RelativeCompare.eq(oproj.latitude1, this.latitude1)
				&& RelativeCompare
						.eq(oproj.longitude2, this.longitude2)
				&& RelativeCompare.eq(oproj.latitude2, this.latitude2)
				&& RelativeCompare.eq(oproj.falseEasting, this.falseEasting) && RelativeCompare
					.eq(oproj.falseNorthing, this.falseNorthing));

	}

	public GeodeticObject createObject(Unit zunit, Unit lunit, String[] strings,
			int offset) throws InvalidDataException {
		return new TwoPointEquidistant(zunit, lunit, strings, offset,
				getSchema());
	}

	public Object clone() {
		// Only the stored parameters are copied; init recomputes the trigonometric values, the
		// distance and the azimuth. A validation failure returns null.
		Object clone = super.clone();
		TwoPointEquidistant copy = (TwoPointEquidistant) clone;
		copy.longitude1 = longitude1;
		copy.latitude1 = latitude1;
		copy.longitude2 = longitude2;
		copy.latitude2 = latitude2;
		copy.falseNorthing = falseNorthing;
		copy.falseEasting = falseEasting;
		try {
			copy.init();
		} catch (ValidationException vexcep) {
			return null;
		}
		return copy;
	}

	public GeodeticObject createObject(GeodeticRow cursor,
			int _projectionStartIndex) throws InvalidRowDataException {
		return new TwoPointEquidistant(getSchema(), cursor,
				_projectionStartIndex);
	}

	/**
	 * Arguments take longitude before latitude for each point, while the stored slots put latitude
	 * first (slot 2 holds latitude1).
	 */
	public TwoPointEquidistant(Ellipsoid ellipsoid, double longitude1,
			double latitude1, double longitude2, double latitude2,
			double falseEasting, double falseNorthing)
			throws ValidationException {
		_ellipsoid = ellipsoid;
		this.falseEasting = falseEasting;
		this.falseNorthing = falseNorthing;
		this.longitude1 = longitude1;
		this.longitude2 = longitude2;
		this.latitude1 = latitude1;
		this.latitude2 = latitude2;

		init();
	}

	public void init() throws ValidationException {
		sinLatitude1 = Math.sin(latitude1);
		cosLatitude1 = Math.cos(latitude1);
		sinLatitude2 = Math.sin(latitude2);
		cosLatitude2 = Math.cos(latitude2);
		// Spherical law of cosines for the angle between the two points; for (lat 0, lon 0) and
		// (lat 0, lon pi/2) it gives 0, so pointDistance = pi/2.
		pointDistance = sinLatitude1 * sinLatitude2 + cosLatitude1
				* cosLatitude2
				* Math.cos(Utilities.longitude180(longitude2 - longitude1));
		// Rounding can push the cosine just past plus or minus 1, where acos would return NaN, so
		// it is clamped first.
		pointDistance = pointDistance > 1.0 ? 1.0
				: pointDistance < -1 ? -1 : pointDistance;
		pointDistance = Math.acos(pointDistance);
		// Besides being passed to makeHorizon, this azimuth is added to the longitude that
		// toGeographic recovers.
		azimuth = Math.atan2(
				cosLatitude1 * sinLatitude2 * Math.cos(longitude1)
						- sinLatitude1 * cosLatitude2 * Math.cos(longitude2),
				sinLatitude1 * cosLatitude2 * Math.sin(longitude2)
						- cosLatitude1 * sinLatitude2 * Math.sin(longitude1));
		makeHorizon(azimuth, -Math.PI / 2, Math.PI / 2);
	}

	public void toGeographic(Point3D p) throws CalculationException {
		boolean alt = BaseProjection.fallbackEnabled;

		convertToMKS(p);

		double easting = p.y - falseNorthing;
		double northing = p.x - falseEasting;

		double d5 = Utilities.longitude180(longitude2 - longitude1);
		double longitudeSin = Math.sin(d5);
		double longitudeCos = Math.cos(d5);

		// d10 and d11 are the x and y offsets divided by the radius, so they are angles on the
		// unit sphere.
		double d8 = Math.tan(pointDistance / 2.0);
		double earthRadius = _ellipsoid.getRadius();
		double d10 = northing / earthRadius;
		double d11 = easting / earthRadius;

		// Plane distances from the point to the images of the two fixed points, placed at x = -c/2
		// and x = +c/2 on the x axis, where c is pointDistance.
		double eastingDistDist = Math.sqrt(d11 * d11 + (d10 + pointDistance / 2)
				* (d10 + pointDistance / 2));
		double northingDistDist = Math.sqrt(d11 * d11 + (d10 - pointDistance / 2)
				* (d10 - pointDistance / 2));

		double eDC = Math.cos(eastingDistDist);
		double nDC = Math.cos(northingDistDist);

		double d16 = eDC + nDC;
		double d17 = eDC - nDC;
		double d19 = -Math.atan2(d17, d16 * d8);

		double d18 = 0;

		double d13 = Math.sqrt(d17 * d17 + d8 * d16 * (d8 * d16));
		// The ratio is clamped before acos; the sign of the y offset then picks which side of the
		// line between the points the result falls on.
		double stubby = d13 / (2 * Math.sin(pointDistance / 2.0));

		if (stubby > 1)
			stubby = 1;
		else if (stubby < -1)
			stubby = -1;

		if (d11 >= 0.00000)
			d18 = Math.acos(stubby);
		else {
			d18 = -Math.acos(stubby);
		}
		double d12 = 0;
		// d12 is the azimuth from the first point to the second, and d7 recomputes their angular
		// distance in the same way init does.
		d12 = Math.atan2(cosLatitude2 * longitudeSin, cosLatitude1
				* sinLatitude2 - sinLatitude1 * cosLatitude2
				* longitudeCos);
		double d22 = cosLatitude1 * Math.sin(d12);
		if (d22 > 1)
			d22 = 1.0;
		else if (d22 < -1)
			d22 = -1.0;

		double d20 = Math.asin(d22);
		double d15 = sinLatitude1 * sinLatitude2 + cosLatitude1 * cosLatitude2
				* longitudeCos;
		if (d15 > 1)
			d15 = 1.0;
		if (d15 < -1)
			d15 = -1.0;
		double d7 = Math.acos(d15);

		double d23 = Math.atan2(cosLatitude1 * Math.cos(d12), sinLatitude1)
				- d7 / 2.0;
		d23 = Utilities.longitude180(d23);

		double sinA = Math.sin(d18);
		double cosA = Math.cos(d18);

		// Spherical rotation back to latitude and longitude; latpre is clamped for the same
		// rounding reason as above.
		double latpre = sinA * Math.sin(d20) + cosA * Math.cos(d20)
				* Math.cos(d19 - d23);

		if (latpre > 1)
			latpre = 1;
		else if (latpre < -1)
			latpre = -1;

		double lat = Math.asin(latpre);
		double lonpre = cosA * Math.sin(d19 - d23);
		double lonpost = Math.sin(d20) * cosA * Math.cos(d19 - d23)
				- Math.cos(d20) * sinA;
		double lon = Math.atan2(lonpre, lonpost);

		p.y = lat;
		// The rotation is undone by adding the azimuth, and the longitude is normalised.
		p.x = Utilities.longitude180(lon + azimuth);

		if (alt) {
			Action.trace = !Action.trace;
		}
	}

	public void fromGeographic(Point3D p) throws CalculationException {
		boolean alt = BaseProjection.fallbackEnabled;

		double longitude = p.x;
		double latitude = p.y;
		double sinLat = Math.sin(latitude);
		double cosLat = Math.cos(latitude);
		// d4 and d6 are the angular distances from the point to the first and second fixed points,
		// each cosine clamped before acos.
		double d3 = sinLatitude1 * sinLat + cosLatitude1 * cosLat
				* Math.cos(Utilities.longitude180(longitude - longitude1));

		d3 = d3 > 1.0 ? 1.0 : d3 < -1.0 ? -1.0 : d3;

		double d4 = Math.acos(d3);

		double cosLongitude = sinLatitude2 * sinLat
				+ cosLatitude2
				* cosLat
				* Math
						.cos(Utilities.longitude180(longitude
								- longitude2));

		cosLongitude = cosLongitude > 1.0 ? 1.0
				: cosLongitude < -1.0 ? -1.0 : cosLongitude;

		double d6 = Math.acos(cosLongitude);

		// Keeps the divisions below away from a zero distance.
		double distance = pointDistance;
		if (Utilities.angleIsZero(pointDistance)) {
			if (distance >= 0) {
				distance = 1e-13;
			} else {
				distance = -1e-13;
			}
		}

		// Only the sign of d10 is used; it decides which side of the line through the two points,
		// and so the sign of y.
		double d10 = cosLatitude1
				* cosLatitude2
				* sinLat
				* Math
						.sin(Utilities.longitude180(longitude2
								- longitude1))
				- cosLatitude1
				* sinLatitude2
				* cosLat
				* Math
						.sin(Utilities.longitude180(longitude
								- longitude1))
				+ sinLatitude1
				* cosLatitude2
				* cosLat
				* Math
						.sin(Utilities.longitude180(longitude
								- longitude2));

		double earthRadius = _ellipsoid.getRadius();

		// x = R(d4² - d6²)/(2c), so any point equally far from both fixed points has x =
		// falseEasting. At the first point itself d4 = 0 and d6 = c, which gives x = falseEasting
		// - Rc/2.
		p.x = falseEasting + earthRadius
				* (d4 - d6) * (d4 + d6) / (2.0 * distance);
		// The four-factor product is a Heron-type area term; abs keeps rounding from taking the
		// root of a small negative. At the first point the factor (-c - 0 + c) is 0, so y =
		// falseNorthing.
		p.y = falseNorthing
				+ Utilities.signum(d10)
				* earthRadius
				* Math
						.sqrt(Math
								.abs((-distance + d4 - d6)
										* (-distance - d4 + d6)
										* (-distance + d4 + d6) * (distance
										+ d4 + d6)))
				/ (2.0 * distance);

		// Plane coordinates so far are in metres and are converted to the projection's units.
		convertFromMKS(p);

		if (Action.trace) {
			BaseProjection.fallbackEnabled = !alt;
		}
	}
}
