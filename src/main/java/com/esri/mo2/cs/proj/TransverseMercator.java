/*
 * Converts points between geographic coordinates in radians and a transverse mercator plane, on
 * either a sphere or an ellipsoid. Parameters are read from a schema row or string array by
 * loadParameters, written back by assignValues, or set directly by the ellipsoid constructor. In
 * every case init must then run to build the horizon and originMeridianDistance, which both
 * conversions use to measure northing from the origin latitude rather than the equator.
 * toGeographic and fromGeographic overwrite the Point3D passed in. Input is converted to metres
 * before the inverse, and output is converted back from metres after the forward.
 */
package com.esri.mo2.cs.proj;

import com.esri.mo2.cs.gdb.GeodeticRow;
import com.esri.mo2.cs.gdb.InvalidRowDataException;
import com.esri.mo2.cs.gdb.ProjectionSchema;
import com.esri.mo2.cs.geod.CalculationException;
import com.esri.mo2.cs.geod.Ellipsoid;
import com.esri.mo2.cs.geod.GeodeticObject;
import com.esri.mo2.cs.geod.Horizon;
import com.esri.mo2.cs.geod.InvalidDataException;
import com.esri.mo2.cs.geod.Point3D;
import com.esri.mo2.cs.geod.Unit;
import com.esri.mo2.cs.geod.Utilities;
import com.esri.mo2.cs.geod.ValidationException;
import com.esri.mo2.cs.geom.RelativeCompare;

/**
 * The TransverseMercator class is the transverse mercator implementation of
 * GenericProjection.
 */
public class TransverseMercator extends GenericProjection implements Cloneable {

	/**
	 * Distance from the Equator to the stated origin.
	 */
	private double originMeridianDistance;

	/**
	 * Scale factor on the central meridian.
	 */
	private double scaleFactor;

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
	 * The latitude of the central origin.
	 * 
	 */
	private double originLatitude;

	/**
	 * The central meridian of the projection.
	 * 
	 */
	private double centralMeridian;

	public TransverseMercator() {
	}

	/**
	 * Invoked during a load of an object from the gdb, using the schema and
	 * row.
	 */
	public TransverseMercator(ProjectionSchema schema, GeodeticRow cursor,
			int _projectionStartIndex) throws InvalidRowDataException {
		super(schema, cursor, _projectionStartIndex);
		loadParameters();
	}

	public TransverseMercator(Unit zunit, Unit lunit, String[] strings, int offset,
			ProjectionSchema schema) throws InvalidDataException {
		super(zunit, lunit, strings, offset, schema);
		loadParameters();
	}

	/**
	 * Only the stored parameters are compared, each with RelativeCompare's tolerance after the
	 * shared fields in equalProjections; originMeridianDistance is derived from them by init, so
	 * it is not compared.
	 */
	public boolean isEquivalent(Object o) {
		if (!(o instanceof TransverseMercator))
			return false;
		TransverseMercator oproj = (TransverseMercator) o;

		return (equalProjections(oproj)
				&& RelativeCompare.eq(oproj.centralMeridian, this.centralMeridian)
				&& RelativeCompare.eq(oproj.originLatitude, this.originLatitude)
				&& RelativeCompare.eq(oproj.scaleFactor, this.scaleFactor)
				&& RelativeCompare.eq(oproj.falseEasting, this.falseEasting) && RelativeCompare
				.eq(oproj.falseNorthing, this.falseNorthing));

	}

	/**
	 * Loads the in-memory objects with the projection parameters but does not
	 * load the dependent parameters.
	 * 
	 */
	private void loadParameters() {
		// Slots 2 to 6 must stay in the same order as the setValue calls in assignValues, so that
		// a save and a reload return the same parameters.
		centralMeridian = getValue(2);
		originLatitude = getValue(3);
		scaleFactor = getValue(4);
		falseEasting = getValue(5);
		falseNorthing = getValue(6);
	}

	protected void assignValues() {
		// The superclass writes its own fields first; the parameter slots written below are the
		// ones loadParameters reads back.
		super.assignValues();
		setValue(2, centralMeridian);
		setValue(3, originLatitude);
		setValue(4, scaleFactor);
		setValue(5, falseEasting);
		setValue(6, falseNorthing);
	}

	public GeodeticObject createObject(Unit zunit, Unit lunit, String[] strings,
			int offset) throws InvalidDataException {
		return new TransverseMercator(zunit, lunit, strings, offset,
				getSchema());
	}

	public Object clone() {
		// Derived values are not copied; init rebuilds originMeridianDistance and the horizon for
		// the copy. A validation failure returns null, so callers must check for it.
		Object clone = super.clone();
		TransverseMercator tm = (TransverseMercator) clone;
		tm.centralMeridian = centralMeridian;
		tm.originLatitude = originLatitude;
		tm.scaleFactor = scaleFactor;
		tm.falseNorthing = falseNorthing;
		tm.falseEasting = falseEasting;
		try {
			tm.init();
		} catch (ValidationException vexcep) {
			return null;
		}
		return tm;
	}

	public GeodeticObject createObject(GeodeticRow cursor,
			int _projectionStartIndex) throws InvalidRowDataException {
		return new TransverseMercator(getSchema(), cursor,
				_projectionStartIndex);
	}

	/**
	 * Constructs a TransverseMercator object.
	 * 
	 * @param ellipsoid
	 *            The ellipsoid of the map.
	 * @param centralMeridian
	 *            The central meridian of the projection.
	 * @param originLatitude
	 *            The latitude of the central origin.
	 * @param scaleFactor
	 *            Scale factor on the central meridian.
	 * @param falseEasting
	 *            A Cartesian coordinate added to the central meridian
	 *            coordinate. In metres.
	 * @param falseNorthing
	 *            A Cartesian coordinate added to the Latitude coordinate. In
	 *            metres.
	 * @exception ValidationException
	 *                The exception gets thrown as a result of validating the
	 *                object to determine if the object is in a valid state.
	 */
	public TransverseMercator(Ellipsoid ellipsoid, double centralMeridian,
			double originLatitude, double scaleFactor, double falseEasting,
			double falseNorthing) throws ValidationException {
		// All fields are assigned before init because init reads the ellipsoid, centralMeridian
		// and originLatitude.
		_ellipsoid = ellipsoid;
		this.falseEasting = falseEasting;
		this.falseNorthing = falseNorthing;
		this.centralMeridian = centralMeridian;
		this.originLatitude = originLatitude;
		this.scaleFactor = scaleFactor;

		init();
	}

	public void init() throws ValidationException {
		boolean alternate = BaseProjection.fallbackEnabled;

		// With no ellipsoid, init leaves the horizon unbuilt and originMeridianDistance at its
		// default of zero.
		if (_ellipsoid == null)
			return;
		// Latitude limits stop just short of the poles.
		if (!(_ellipsoid.isSphere())) {
			// The ellipsoidal horizon spans pi/6 on each side of the central meridian; for
			// centralMeridian 0 that is -0.5236 to 0.5236 rad.
			makeHorizon(centralMeridian - Math.PI / 6,
					centralMeridian + Math.PI / 6, -1.5706963267948966, 1.5706963267948966);
			// Added in toGeographic and subtracted in fromGeographic, so a point on the origin
			// latitude and central meridian maps to (falseEasting, falseNorthing).
			originMeridianDistance = _ellipsoid
					.meridianDistance(originLatitude);

			if (!alternate) {
				return;
			}
		}
		// On the sphere, divide is the meridian opposite the central one, kept within plus or
		// minus pi: centralMeridian -0.5 gives 2.6416, and 1.0 gives -2.1416.
		double divide = centralMeridian < 0 ? centralMeridian + Math.PI
				: centralMeridian - Math.PI;

		if (alternate && centralMeridian < 0)
			divide = centralMeridian - Math.PI;

		// makeHorizon replaces _horizon on each call, so each result is saved before the next
		// call. The band around the central meridian is combined with a northern and a southern
		// band around the opposite meridian; each of those bands leaves out 0.0001 rad at the
		// equator.
		makeHorizon(centralMeridian - 1.5707961522619713, centralMeridian
				+ 1.5707961522619713, -1.5706963267948966, 1.5706963267948966);

		Horizon horizon = _horizon;

		makeHorizon(divide - 1.5707961522619713, divide + 1.5707961522619713, 0.0001,
				1.5706963267948966);
		DoubleHorizon doublehrzn = new DoubleHorizon(horizon, _horizon);

		makeHorizon(divide - 1.5707961522619713, divide + 1.5707961522619713, -1.5706963267948966,
				-0.0001);

		_horizon = new DoubleHorizon(doublehrzn, _horizon);
	}

	public void toGeographic(Point3D p) throws CalculationException {
		convertToMKS(p);

		if (_ellipsoid.isSphere()) {
			p.y = p.y - falseNorthing;
			p.x = p.x - falseEasting;

			// Spherical inverse: d is the scaled northing offset by the origin latitude, and d0 is
			// the scaled easting. For example x equal to falseEasting gives d0 = 0, so sinh is 0,
			// longitude equals centralMeridian where cos d > 0, and latitude = asin(sin d) = d.
			double d = p.y / (scaleFactor * _ellipsoid.getRadius())
					+ originLatitude;
			double d0 = p.x / (scaleFactor * _ellipsoid.getRadius());
			p.x = centralMeridian
					+ Math.atan2(Utilities.sinh(d0), Math.cos(d));
			p.y = Math.asin(Math.sin(d) / Utilities.cosh(d0));

			if (!BaseProjection.fallbackEnabled) {
				p.x = Utilities.longitude180(p.x);
				return;
			}
		}
		// Ellipsoidal inverse: mf is the meridian distance of the footpoint. Scaling it by pi/2
		// over the distance to the pole gives a rectifying latitude, which becomes the footpoint
		// latitude d2; at y = falseNorthing with origin latitude 0, mf and d2 are 0.
		double mf = originMeridianDistance + (p.y - falseNorthing) / scaleFactor;
		double eqsupsq = _ellipsoid.eccentricitySquared() * _ellipsoid.eccentricitySquared();
		double d2 = _ellipsoid.rectifyingToLatitude(Math.PI / 2 * mf
				/ _ellipsoid.meridianDistanceToPole());
		double d3 = _ellipsoid.eccentricityPrimeSquared();
		double cosOne = Math.cos(d2);
		double sinOne = Math.sin(d2);
		double d6 = sinOne * sinOne;
		// At the poles cos d2 is near zero, so tan is forced to 0 instead of dividing by it.
		double tanone = cosOne > 1.000000E-014 ? sinOne / cosOne : 0.00000000;
		double etasq = d3 * cosOne * cosOne;
		double d8 = tanone * tanone;
		double d9 = 1.0D - _ellipsoid.eccentricitySquared() * d6;
		double d10 = Math.sqrt(d9);
		// v is the prime-vertical radius a / sqrt(1 - e² sin²), and d12 is the meridian radius a(1
		// - e²) / (1 - e² sin²)^1.5, both at the footpoint latitude.
		double v = _ellipsoid.semiMajor() / d10;
		double d12 = (_ellipsoid.semiMajor() * (1.0D - _ellipsoid.eccentricitySquared())) / (d9 * d10);
		// e is the easting scaled by v and the scale factor. The series below uses its even powers
		// up to the sixth for latitude and its odd powers up to the fifth for longitude.
		double e = ((p.x - falseEasting) / (v * scaleFactor));
		double ese = e * e;
		double d14 = etasq * etasq;
		double dh = e * ese;
		double d16 = ese * ese;
		double d17 = d16 * e;
		double dy = d16 * ese;
		double d19 = d8 * d8;

		p.y = d2 - ((v * tanone) / d12)
				* (ese / 2.0D
						- ((5D + 3D * d8 + 10D * etasq - 4D * d14 - 9D * d3) * d16 / 24D)
						+ ((61D + 90D * d8 + 298D * etasq + 45D * d19 - 252 * d3 - 3D * d14)
								* dy / 720D));

		p.x = centralMeridian
				+ (e - ((1.0D + 2D * d8 + etasq) * dh / 6D)
						+ ((5D - 2D * etasq + 28D * d8 - 3D * d14 + 8D * d3 + 24D * d19)
								* d17 / 120D)) / cosOne;

		p.x = Utilities.longitude180(p.x);
	}

	public void fromGeographic(Point3D p) throws CalculationException {
		boolean alternate = BaseProjection.fallbackEnabled;

		if (_ellipsoid.isSphere()) {
			// Spherical forward: d0 = cos(lat) sin(dlon), and x comes from its inverse hyperbolic
			// tangent. On the central meridian d0 = 0, so x = falseEasting; at 90 degrees off the
			// meridian on the equator d0 = 1 and the log diverges.
			double d = Utilities.longitude180(p.x - centralMeridian);
			double d0 = Math.cos(p.y) * Math.sin(d);

			p.x = 0.5D * _ellipsoid.getRadius() * scaleFactor
					* Math.log((1.0D + d0) / (1.0D - d0))
					+ falseEasting;

			p.y = _ellipsoid.getRadius()
					* scaleFactor
					* (Math.atan2(Math.tan(p.y), Math.cos(d)) - originLatitude)
					+ falseNorthing;
			if (!alternate) {
                convertFromMKS(p);
                return;
            }
		}
		// Ellipsoidal forward series: mf is the meridian distance and n the prime-vertical radius
		// at the point's latitude.
		double mf = _ellipsoid.meridianDistance(p.y);
		double n = _ellipsoid.radiusOfCurvatureN(p.y);
		double cosp = Math.cos(p.y);
		double sinp = Math.sin(p.y);
		double dl = p.x - centralMeridian;
		dl = Utilities.longitude180(dl);

		double temp = 0.0;
		// Near a pole the tangent is computed with 1e-10 in place of cos, signed like cos, so that
		// it stays finite.
		if (Math.abs(cosp) < 1.000000E-010D) {
			temp = sinp / (Utilities.signum(cosp) * 1.000000E-010D);

			if (alternate) {
				temp = sinp / cosp;
			}
		} else {
			temp = sinp / cosp;
		}
		double d7 = temp * temp;
		double d8 = d7 * d7;
		double d9 = _ellipsoid.eccentricityPrimeSquared()
				* cosp
				* cosp;
		// d10 is the longitude offset times cos(lat). Its powers up to the fifth give x, and up to
		// the sixth give y.
		double d10 = dl * cosp;
		double d11 = d10 * d10;
		double d12 = d11 * d10;
		double d13 = _ellipsoid.eccentricityPrimeSquared();

		p.x = falseEasting
				+ scaleFactor
				* n
				* (d10 + ((1.0D - d7 + d9) * d12) / 6D + ((5D - 18D * d7 + d8
						+ 72D * d9 - 58D * d13)
						* d12 * d11) / 120D);

		// Northing is taken relative to the origin latitude by subtracting originMeridianDistance,
		// then scaled and offset by falseNorthing.
		p.y = falseNorthing
				+ scaleFactor
				* (mf - originMeridianDistance + n
						* temp
						* (d11 / 2D + ((5D - d7 + 9D * d9 + 4D * d9 * d9) * d11 * d11) / 24D + ((61D - 58D
								* d7 + d8 + 600D * d9 - 330D * d13)
								* d12 * d12) / 720D));

		// Results so far are in metres; they are converted back to the projection's units.
		convertFromMKS(p);
	}

}
