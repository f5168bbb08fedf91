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
 * Each parallel is drawn as a circle arc. Its centre and radius come from the two standard
 * parallels lat1 and lat2, interpolated linearly in meridian distance.
 */
public class IMWPolyconic extends GenericProjection implements Cloneable {

	private double lat1;
	private double lat2;
	private double centralMeridian;
	private double lon1;
	private double falseEasting;
	private double falseNorthing;

	// intermediate values;
	private double rho1;
	private double rho2;
	private double yOrigin;
	private double yIntercept;
	private double xIntercept;
	private double ySlope;
	private double xSlope;
	private double sinLat1;
	private double sinLat2;
	private boolean lat2IsZero;
	private boolean lat1IsZero;

	public IMWPolyconic() {
		super();
	}

	/**
	 * Create a new IMWPolyconic from the specified parameters
	 */
	public IMWPolyconic(Ellipsoid ellipsoid, double centralMeridian, double lon1, double lat1, double lat2,
			double falseEasting, double falseNorthing) throws ValidationException {

		_ellipsoid = ellipsoid;
		this.lat1 = lat1;
		this.lat2 = lat2;
		this.centralMeridian = centralMeridian;
		this.lon1 = lon1;
		this.falseEasting = falseEasting;
		this.falseNorthing = falseNorthing;

		init();
	}

	/**
	 * Creates an IMWPolyconic from a row of the given schema and reads its
	 * parameters.
	 */
	public IMWPolyconic(ProjectionSchema schema, GeodeticRow row, int row_index) throws InvalidRowDataException {
		super(schema, row, row_index);
		// Unlike the no-argument and parameter forms, these constructors read parameters
		// immediately but do not run init().
		readValues();
	}

	/**
	 * Creates an IMWPolyconic from an array of text tokens and reads its
	 * parameters.
	 */
	public IMWPolyconic(Unit main_unit, Unit sec_unit, String[] tokens, int token_index,
			ProjectionSchema schema) throws InvalidDataException {
		super(main_unit, sec_unit, tokens, token_index, schema);
		readValues();
	}

	/**
	 * Test to determine if another IMWPolyconic is equivalent to this one.
	 */
	public boolean isEquivalent(java.lang.Object b) {
		if (b instanceof IMWPolyconic) {
			IMWPolyconic proj = (IMWPolyconic) b;

			if (equalProjections(proj)
					&& RelativeCompare.eq(proj.centralMeridian, centralMeridian)
					&& RelativeCompare.eq(proj.lat1, lat1)
					&& RelativeCompare.eq(proj.lon1, lon1)
					&& RelativeCompare.eq(proj.lat2, lat2)
					&& RelativeCompare.eq(proj.falseEasting, falseEasting)
					&& RelativeCompare.eq(proj.falseNorthing, falseNorthing)) {

				return true;
			}
		}

		return false;
	}

	/**
	 * Slot order 2..7 must match assignValues.
	 */
	private void readValues() {

		centralMeridian = getValue(2);
		lon1 = getValue(3);
		lat1 = getValue(4);
		lat2 = getValue(5);
		falseEasting = getValue(6);
		falseNorthing = getValue(7);

	}

	protected void assignValues() {
		super.assignValues();
		setValue(2, centralMeridian);
		setValue(3, lon1);
		setValue(4, lat1);
		setValue(5, lat2);
		setValue(6, falseEasting);
		setValue(7, falseNorthing);
	}

	/**
	 * Creates a IMWPolyconic from a String[] of parameters in a WKT file.
	 * 
	 * @param main_unit
	 *            The base unit type for the projection.
	 * @param sec_unit
	 *            The angular unit type.
	 * @param tokens
	 *            A list of parameter values specific to this projection type.
	 * @param token_index
	 *            The index of the first parameter value in tokens[].
	 */
	public GeodeticObject createObject(Unit main_unit, Unit sec_unit, String[] tokens, int token_index)
			throws InvalidDataException {
		return new IMWPolyconic(main_unit, sec_unit, tokens, token_index, getSchema());
	}

	/**
	 * Gets a clone of this IMWPolyconic.
	 */
	public java.lang.Object clone() {
		IMWPolyconic c = null;

		/*
		 * Clone all data variables (data members).
		 */
		c = (IMWPolyconic) super.clone();

		// Parameters only; init() recomputes rho, slopes and intercepts. On a ValidationException
		// the result is null.
		c.centralMeridian = this.centralMeridian;
		c.lon1 = lon1;
		c.lat1 = lat1;
		c.lat2 = lat2;
		c.falseEasting = falseEasting;
		c.falseNorthing = falseNorthing;
		try {
			c.init();
			return c;
		} catch (ValidationException e) {
			return null;
		}
	}

	/**
	 * Construct a new IMWPolyconic object from attribute values in a GeodeticRow
	 * 
	 * @param row
	 *            a GeodeticRow containing the field values which represent the
	 *            projection
	 * 
	 * @post All data parameters initialized!
	 */
	public GeodeticObject createObject(GeodeticRow row, int row_index) throws InvalidRowDataException {
		return new IMWPolyconic(getSchema(), row, row_index);
	}

	/**
	 * Initialize this IMWPolyconic using the specified parameters.
	 * 
	 * @pre All ancestor class data members are initialized!
	 * @post All local data members are initialized.
	 */
	public void init() throws ValidationException {

		double xint1, xint2;
		double yint1, yint2;
		double mu1, mu2;
		double ai, oi;
		double adec, odec;
		double adec2, odec2;

		boolean fallback = BaseProjection.fallbackEnabled;

		if (_ellipsoid == null)
			return;
		/*
		 * Set horizon
		 */
		makeHorizon(centralMeridian, -Utilities.PI_OVER_2, Utilities.PI_OVER_2);

		double deltaLon1 = lon1 - centralMeridian;
		// These are the arc angles on each standard parallel, deltaLon1·sin(lat). The points are
		// then x = rho·sin(angle) and y = rho·(1 - cos(angle)).
		double sin1 = deltaLon1 * Math.sin(lat1);
		double sin2 = deltaLon1 * Math.sin(lat2);

		// rho = N/tan(lat) is infinite at the equator, so the limit (a·deltaLon1, 0) is used. With
		// fallback enabled the infinite-rho formula runs anyway.
		if (Utilities.angleIsZero(lat2)) {
			/*
			 * When lat2 = 0.
			 */
			lat2IsZero = true;
			xint2 = _ellipsoid.semiMajor() * deltaLon1;
			yint2 = 0.;
			if (fallback) {
				lat2IsZero = false;
				rho2 = _ellipsoid.radiusOfCurvatureN(lat2) / Math.tan(lat2);
				xint2 = rho2 * Math.sin(sin2);
				yint2 = rho2 * (1. - Math.cos(sin2));
			}
		} else {
			lat2IsZero = false;
			rho2 = _ellipsoid.radiusOfCurvatureN(lat2) / Math.tan(lat2);
			xint2 = rho2 * Math.sin(sin2);
			yint2 = rho2 * (1. - Math.cos(sin2));
		}

		if (Utilities.angleIsZero(lat1)) {
			/*
			 * When lat1 = 0.
			 */
			lat1IsZero = true;
			xint1 = _ellipsoid.semiMajor() * deltaLon1;
			yint1 = 0.;
			if (fallback) {
				lat1IsZero = false;
				rho1 = _ellipsoid.radiusOfCurvatureN(lat1) / Math.tan(lat1);
				xint1 = rho1 * Math.sin(sin1);
				yint1 = rho1 * (1. - Math.cos(sin1));
			}
		} else {
			lat1IsZero = false;
			rho1 = _ellipsoid.radiusOfCurvatureN(lat1) / Math.tan(lat1);
			xint1 = rho1 * Math.sin(sin1);
			yint1 = rho1 * (1. - Math.cos(sin1));
		}

		mu1 = _ellipsoid.meridianDistance(lat1);
		mu2 = _ellipsoid.meridianDistance(lat2);

		adec = xint2 - xint1;
		adec2 = adec * adec;
		odec = mu2 - mu1;
		odec2 = odec * odec;

		/*
		 * Solve the equation ymid^2 = ydec2 - xdec2 for ymid
		 */
		ai = Math.sqrt(odec2 - adec2) + yint1;
		oi = ai - yint2;

		/*
		 * Now simply interpolate for x and y.
		 */
		xSlope = (xint2 - xint1) / (mu2 - mu1);
		xIntercept = (mu2 * xint1 - mu1 * xint2) / (mu2 - mu1);
		ySlope = (ai - yint1) / (mu2 - mu1);
		yIntercept = (mu2 * yint1 - mu1 * ai) / (mu2 - mu1);
		yOrigin = oi;
		sinLat2 = Math.sin(lat2);
		sinLat1 = Math.sin(lat1);

	}

	/**
	 * Convert a Point3D from this projection coordinate system into a latitude
	 * and longitude.
	 * 
	 * @param pnt
	 *            a Point3D which represents a location in this coordinate
	 *            system. (the result is written back into this parameter.)
	 */
	public void toGeographic(Point3D pnt) throws CalculationException {
		int iters;
		double last_x, last_y, lat, lon;
		double x2, y2;

		boolean fallback = BaseProjection.fallbackEnabled;
		iters = 0;

		convertToMKS(pnt);
		pnt.x -= falseEasting;
		pnt.y -= falseNorthing;

		// fromGeographic overwrites pnt, so the target coordinates are kept here for every pass.
		final double x_orig = pnt.x;
		final double y_orig = pnt.y;

		lat = lat2;
		// The first guess places the point on lat2 and scales x by that parallel's radius
		// a·cos(lat2).
		lon = pnt.x / (_ellipsoid.semiMajor() * Math.cos(lat2)) + centralMeridian;

		pnt.x = lon;
		pnt.y = lat;

		double deltaLon1 = pnt.x - centralMeridian;
		forwardInMetres(pnt);

		do {
			last_x = pnt.x;
			last_y = pnt.y;

			if (lat1IsZero) {
				/*
				 * When lat1 = 0.
				 */
				x2 = _ellipsoid.semiMajor() * deltaLon1;
				y2 = 0.;
				if (fallback) {
					x2 = rho1 * Math.sin(sinLat1 * deltaLon1);
					y2 = rho1 * (1. - Math.cos(sinLat1 * deltaLon1));
				}
			} else {
				x2 = rho1 * Math.sin(sinLat1 * deltaLon1);
				y2 = rho1 * (1. - Math.cos(sinLat1 * deltaLon1));
			}

			// Interpolates latitude linearly between lat1 (at y2) and the current guess (at pnt.y)
			// to hit y_orig. Equal y values would divide by zero, so lat1 is used instead.
			if (RelativeCompare.eq(pnt.y, y2)) {
				lat = lat1;
				if (fallback)
					lat = (lat - lat1) * (y_orig - y2) / (pnt.y - y2) + lat1;
			} else {
				lat = (lat - lat1) * (y_orig - y2) / (pnt.y - y2) + lat1;
			}

			// Longitude offset is rescaled by x_orig / pnt.x. A zero x would divide by zero, so
			// the central meridian is used.
			if (RelativeCompare.eq(pnt.x, 0.0)) {
				lon = centralMeridian;
				if (fallback)
					lon = (lon - centralMeridian) * x_orig / pnt.x + centralMeridian;
			} else {
				lon = (lon - centralMeridian) * x_orig / pnt.x + centralMeridian;
			}

			pnt.x = lon;
			pnt.y = lat;

			deltaLon1 = pnt.x - centralMeridian;

			forwardInMetres(pnt);

			iters++;
		} while ((RelativeCompare.ne(last_x, pnt.x, 1.e-14) || RelativeCompare.ne(last_y, pnt.y, 1.e-14))
				&& iters < 50);

		pnt.x = Utilities.longitude180(lon);
		pnt.y = lat;

	}

	/**
	 * Convert a Point3D from a latitude and longitude in this projection to a
	 * coordinate on this coordinate system.
	 * 
	 * @param pnt
	 *            a Point3D which represents a location in this coordinate
	 *            system. (the result is written back into this parameter.)
	 */
	public void fromGeographic(Point3D pnt) throws CalculationException {
		double lambda, mulat, a0, b0, r0, c2, c3, c4, m1, s, t;
		double xi, x2, yi, y2;
		boolean fallback = BaseProjection.fallbackEnabled;

		lambda = pnt.x - centralMeridian;
		mulat = _ellipsoid.meridianDistance(pnt.y);
		a0 = xIntercept + xSlope * mulat;
		b0 = yIntercept + ySlope * mulat;
		// r0 is the radius of this parallel's circle and is infinite at the equator. That case is
		// replaced further down.
		r0 = _ellipsoid.radiusOfCurvatureN(pnt.y) / Math.tan(pnt.y);
		c2 = b0 - r0;
		c3 = r0 * r0;
		c4 = a0 * a0;
		m1 = Math.sqrt(c3 - c4);
		// c2 is the circle centre's y. sqrt(r0² - a0²) needs |a0| <= |r0|, and its sign follows
		// the hemisphere.
		c2 = c2 + Utilities.signum(pnt.y) * m1;
		if (lat2IsZero) {
			/*
			 * When lat2 = 0.
			 */
			xi = _ellipsoid.semiMajor() * lambda;
			yi = yOrigin;
			if (fallback) {
				xi = rho2 * Math.sin(sinLat2 * lambda);
				yi = yOrigin + rho2 * (1. - Math.cos(sinLat2 * lambda));
			}
		} else {
			xi = rho2 * Math.sin(sinLat2 * lambda);
			yi = yOrigin + rho2 * (1. - Math.cos(sinLat2 * lambda));
		}

		if (lat1IsZero) {
			/*
			 * When lat1 = 0.
			 */
			x2 = _ellipsoid.semiMajor() * lambda;
			y2 = 0.;
			if (fallback) {
				x2 = rho1 * Math.sin(sinLat1 * lambda);
				y2 = rho1 * (1. - Math.cos(sinLat1 * lambda));
			}
		} else {
			x2 = rho1 * Math.sin(sinLat1 * lambda);
			y2 = rho1 * (1. - Math.cos(sinLat1 * lambda));
		}

		// m1 is reused as the slope of the meridian segment between the points on lat1 and lat2 at
		// this longitude.
		m1 = xi - x2;
		m1 = m1 / (yi - y2);
		s = x2 + m1 * (c2 + r0 - y2);
		// At the equator the circle degenerates, so x = a·lambda and y = b0 are used instead.
		if (Utilities.angleIsZero(pnt.y)) {
			pnt.x = _ellipsoid.semiMajor() * lambda;
			pnt.y = b0;
			if (!fallback) {
				pnt.x += falseEasting;
				pnt.y += falseNorthing;
				convertFromMKS(pnt);
				return;
			}
		}

		/*
		 * Solve the polynomial for x and y
		 */
		t = m1 * m1;
		// Intersects the meridian line with the parallel's circle; signum(lat) selects the root on
		// the near side of the centre.
		pnt.x = (s - Utilities.signum(pnt.y) * m1 * Math.sqrt(c3 * (1. + t) - s * s)) / (1. + t);
		pnt.y = c2 + r0 - Utilities.signum(pnt.y) * Math.sqrt(c3 - pnt.x * pnt.x);
		pnt.x += falseEasting;
		pnt.y += falseNorthing;
		convertFromMKS(pnt);
	}

	/**
	 * Runs fromGeographic and returns the result in metres without the false
	 * offsets.
	 */
	private void forwardInMetres(Point3D pnt) throws CalculationException {
		fromGeographic(pnt);
		convertToMKS(pnt);
		pnt.x -= falseEasting;
		pnt.y -= falseNorthing;
	}

}
