/*
 * Converts points between geographic coordinates in radians and polyconic map coordinates on the
 * class's ellipsoid, changing the Point3D in place. The parameters are the central meridian,
 * latitude of origin and false offsets. They come either straight from constructor arguments or
 * from schema slots 2 to 5. init derives the meridian distance to the latitude of origin, which
 * both directions subtract. fromGeographic is closed form, while toGeographic finds latitude by
 * Newton iteration and then solves longitude from it; both treat the equator as a special case.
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

public class Polyconic extends GenericProjection implements Cloneable {
	/** Control flag: when set, a sphere is worked with the ellipsoidal formulas too. */
	static boolean LICENSED_FOR_DEVELOPMENT_ONLY = false;

	private double latitudeOfOrigin;

	private double centralMeridian;

	private double falseEasting, falseNorthing;

	/**
	 * Distance along the meridian from the equator to latitudeOfOrigin. It is computed only in
	 * init and stays 0 until init runs with a non-null ellipsoid.
	 */
	private double meridianDistanceAtOrigin;

	public Polyconic() {
	}

	public Polyconic(Ellipsoid ellipsoid, double centralMeridian,
			double latitudeOfOrigin, double falseEasting, double falseNorthing)
			throws ValidationException {
		super();

		_ellipsoid = ellipsoid;
		this.latitudeOfOrigin = latitudeOfOrigin;
		this.centralMeridian = centralMeridian;
		this.falseEasting = falseEasting;
		this.falseNorthing = falseNorthing;
		init();
	}

	public Polyconic(ProjectionSchema schema, GeodeticRow row, int coord_sys_name)
			throws InvalidRowDataException {
		super(schema, row, coord_sys_name);
		loadParameters();
	}

	public String getSchemaKey() {
		return "POLYCONIC";
	}

	public Polyconic(Unit linearUnit, Unit angularUnit, String[] data,
			int index, ProjectionSchema schema) throws InvalidDataException {
		super(linearUnit, angularUnit, data, index, schema);
		loadParameters();
	}

	/**
	 * Two instances match only when equalProjections holds and all four parameters agree under
	 * RelativeCompare.eq; any other type gives false.
	 */
	public boolean isEquivalent(Object o) {
		if (o instanceof Polyconic) {
			Polyconic r = (Polyconic) o;
			if (equalProjections(r)
					&& RelativeCompare.eq(r.centralMeridian, centralMeridian)
					&& RelativeCompare.eq(r.latitudeOfOrigin, latitudeOfOrigin)
					&& RelativeCompare.eq(r.falseEasting, falseEasting)
					&& RelativeCompare.eq(r.falseNorthing, falseNorthing))
				return true;
		}
		return false;
	}

	/**
	 * Slot order must mirror assignValues: 2 is the central meridian, 3 the latitude of origin, 4
	 * the false easting and 5 the false northing. Changing one side alone would swap parameters on
	 * a round trip.
	 */
	private void loadParameters() {
		centralMeridian = getValue(2);
		latitudeOfOrigin = getValue(3);
		falseEasting = getValue(4);
		falseNorthing = getValue(5);
	}

	protected void assignValues() {
		super.assignValues();
		setValue(2, centralMeridian);
		setValue(3, latitudeOfOrigin);
		setValue(4, falseEasting);
		setValue(5, falseNorthing);
	}

	public GeodeticObject createObject(Unit linearUnit, Unit angularUnit,
			String[] data, int index) throws InvalidDataException {
		return new Polyconic(linearUnit, angularUnit, data, index, getSchema());
	}

	/**
	 * Copies the parameters and then reruns init, so the clone's meridianDistanceAtOrigin and
	 * horizon are rebuilt from them. A ValidationException from init makes clone return null
	 * instead of throwing.
	 */
	public Object clone() {
		Polyconic that = (Polyconic) super.clone();
		that.centralMeridian = centralMeridian;
		that.latitudeOfOrigin = latitudeOfOrigin;
		that.falseEasting = this.falseEasting;
		that.falseNorthing = falseNorthing;
		try {
			that.init();
		} catch (ValidationException e) {
			return null;
		}
		return that;
	}

	public GeodeticObject createObject(GeodeticRow row,
			int coord_sys_name) throws InvalidRowDataException {
		return new Polyconic(getSchema(), row, coord_sys_name);
	}

	/**
	 * With no ellipsoid nothing is computed. On a sphere the meridian distance is radius times
	 * latitude, unless the flag switches to the ellipsoid formula; for example, 0.5 rad on a
	 * 6,370,000 m sphere gives 3,185,000 m. The horizon spans π/2 either side of the central
	 * meridian and all latitudes.
	 */
	public void init() throws ValidationException {
		if (!(_ellipsoid == null)) {
			if (_ellipsoid.isSphere()) {
				meridianDistanceAtOrigin = _ellipsoid.getRadius()
						* latitudeOfOrigin;
				if (LICENSED_FOR_DEVELOPMENT_ONLY)
					meridianDistanceAtOrigin = _ellipsoid
							.meridianDistance(
									latitudeOfOrigin);
			} else
				meridianDistanceAtOrigin = _ellipsoid.meridianDistance(
						latitudeOfOrigin);
			makeHorizon(centralMeridian - Math.PI / 2.0, centralMeridian + Math.PI / 2.0,
					-Math.PI / 2.0, Math.PI / 2.0);
		}
	}

	public void toGeographic(Point3D coord) throws CalculationException {
		double M, f, T, s;
		Point3D p = coord;
		// All later arithmetic is in metres, measured from the false origin.
		convertToMKS(p);
		p.x -= falseEasting;
		p.y -= falseNorthing;
		int nmax;

		// A northing equal to -meridianDistanceAtOrigin lies on the equator. There latitude is 0
		// and longitude is the easting divided by the semi-major axis, so no iteration is needed.
		if (RelativeCompare.eq(p.y, -meridianDistanceAtOrigin)) {
			p.y = 0.0;
			p.x /= _ellipsoid.semiMajor();
			p.x += this.centralMeridian;
			return;
		}
		// M is the northing from the equator over the semi-major axis, and f adds the squared
		// normalised easting to M squared. The iteration starts from T = M.
		M = (meridianDistanceAtOrigin + p.y) / _ellipsoid.semiMajor();
		f = (M * M) + ((p.x * p.x) / (_ellipsoid.semiMajor() * _ellipsoid
				.semiMajor()));
		T = M;
		nmax = 30;
		// iterate for the latitude until it converges or the iteration limit is hit
		if (_ellipsoid.isSphere()) {
			s = 1;
			int n = 0;
			double T0;
			do {
				T0 = T;
				s = Math.tan(T);
				// Newton step on the spherical polyconic relation in latitude T. tan T is reused
				// both in the step and for longitude.
				T -= (M * (1.0 + (T * s)) - T - (.5 * ((T * T) + f) * s))
						/ (((T - M) / s) - 1.0);
				n++;
				// After more than nmax steps, x is set to 1e30 and the loop ends. That value in x
				// is what makes the longitude step below skip.
				if (n > nmax) {
					p.x = 1e30;
					p.y = 1e30;
					break;
				}
			} while ((Math.abs(T - T0) > 1e-13) && (n < nmax * 2));
			p.y = T;
			// Longitude is the central meridian plus asin(x·tan φ / R) / sin φ, wrapped by
			// longitude180.
			if (p.x != 1e30) {
				p.x = Utilities
						.longitude180(this.centralMeridian
								+ Math
										.asin((p.x * Math.tan(T))
												/ _ellipsoid.getRadius())
								/ Math.sin(T));
			}
		} else {
			// Each ellipsoidal step evaluates the meridian distance and its derivative at T. D is
			// tan T scaled by sqrt(1 − e² sin² T), and df is the residual's derivative used as the
			// Newton denominator.
			double e2 = _ellipsoid.eccentricitySquared();
			double T0, D, Ma, tn, Mat, df;
			int n = 0;
			do {
				T0 = T;
				s = Math.sin(T);
				double s2 = Math.sin(2.0 * T);
				Ma = _ellipsoid.meridianDistance(T);
				Mat = _ellipsoid.meridianDistancePrime(T);
				tn = Ma / _ellipsoid.semiMajor();
				df = (1.0 - e2 * s * s);
				D = Math.tan(T) * Math.sqrt(df);
				df = ((D * Mat) - (2.0 / s2));
				df = ((s2 * e2 * ((tn * tn) + f - (2.0 * M * tn))) / (4.0 * D))
						+ ((M - tn) * df) - Mat;
				T -= ((M * (1.0 + (D * tn)) - tn - (.5 * ((tn * tn) + f) * D)) / df);
				n++;
				if (n > nmax) {
					p.x = 1e30;
					p.y = 1e30;
					break;
				}
			} while ((Math.abs(T - T0) > 1e-13) && (n < nmax * 2));
			D = Math.sqrt(1.0 - e2 * s * s) * Math.tan(T);
			p.y = T;
			if (p.x != 1e30) {
				p.x = Utilities.longitude180(this.centralMeridian
						+ Math.asin((p.x * D) / _ellipsoid.semiMajor())
						/ Math.sin(T));
			}
		}
		return;
	}

	public void fromGeographic(Point3D coord) throws CalculationException {
		double lambda, E, T, s;
		// The longitude difference is normalised with angle180 before any trigonometry.
		lambda = Utilities.angle180(coord.x - this.centralMeridian);
		// Within 1e-13 rad of the equator, cot φ would blow up. So x is a·Δλ and y is
		// -meridianDistanceAtOrigin, both plus the false offsets.
		if (Math.abs(coord.y) < 1e-13) {
			coord.x = _ellipsoid.semiMajor() * lambda + falseEasting;
			coord.y = -meridianDistanceAtOrigin + falseNorthing;
			convertFromMKS(coord);
			return;
		}
		// T is Δλ·sin φ and E is cot φ. At φ = π/2, E is 0, so x is just the false easting and on
		// the sphere y is R(π/2 − φ0) plus the false northing.
		s = Math.sin(coord.y);
		T = lambda * s;
		E = 1.0 / Math.tan(coord.y);
		if (_ellipsoid.isSphere()) {
			coord.x = _ellipsoid.getRadius() * E * Math.sin(T);
			coord.y = _ellipsoid.getRadius()
					* ((coord.y - this.latitudeOfOrigin) + (E * (1.0 - Math
							.cos(T))));
			if (LICENSED_FOR_DEVELOPMENT_ONLY) {
				double nPhi = _ellipsoid.radiusOfCurvatureN(coord.y);
				coord.x = nPhi * E * Math.sin(T);
				coord.y = _ellipsoid.meridianDistance(coord.y);
				coord.y = coord.y - meridianDistanceAtOrigin
						+ (nPhi * E * (1.0 - Math.cos(T)));
			}
		} else {
			// On the ellipsoid, the radius of curvature N at φ replaces R, and the meridian
			// distance to φ replaces R·φ.
			double nPhi = _ellipsoid.radiusOfCurvatureN(coord.y);
			coord.x = nPhi * E * Math.sin(T);
			coord.y = _ellipsoid.meridianDistance(coord.y);
			coord.y = coord.y - meridianDistanceAtOrigin
					+ (nPhi * E * (1.0 - Math.cos(T)));
		}
		coord.x += falseEasting;
		coord.y += falseNorthing;
		convertFromMKS(coord);
	}
}
