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
 * Oblique Mercator with a skewed centre line. Parameter fields are inputs; the remaining fields
 * are derived in init() and are stale until it runs again.
 */
public class HotineObliqueMercator extends GenericProjection implements Cloneable {

	/**
	 * Longitude of the projection center
	 */
	protected double _lonc;

	/**
	 * Latitude of origin
	 */
	protected double _lat0;

	/**
	 * False Easting
	 */
	protected double _x0;

	/**
	 * False northing
	 */
	protected double _y0;

	/**
	 * Scale factor of initial line
	 */
	protected double _k0;

	/**
	 * Azimuth of the initial line (center line) as measured at the projection
	 * center
	 */
	protected double _azc;

	/**
	 * Rectified grid angle
	 */
	protected double _rectskew;

	protected double _psi0;

	protected double _lon0;

	protected double _A;

	protected double _B;

	protected double _E;

	protected double _cospsi0;

	protected double _sinpsi0;

	protected double _cosazc;

	protected double _sinazc;

	protected double _uc;

	protected double _cosrectskew;

	protected double _sinrectskew;

	public HotineObliqueMercator() {
		super();
	}

	public HotineObliqueMercator(Ellipsoid ellipsoid, double lonc, double lat0, double azc, double rectskew, double k0,
			double x0, double y0) throws ValidationException {
		super();
		_ellipsoid = ellipsoid;
		_lat0 = lat0;
		_azc = azc;
		_rectskew = rectskew;
		_k0 = k0;
		_lonc = lonc;
		_y0 = y0;
		_x0 = x0;
		init();
	}

	/**
	 * Creates a HotineObliqueMercator from a row of the given schema.
	 */
	public HotineObliqueMercator(ProjectionSchema schema, GeodeticRow row, int row_index) throws InvalidRowDataException {
		// Parameter fields stay at zero here; createObject follows this with readValues().
		super(schema, row, row_index);
	}

	/**
	 * Creates a HotineObliqueMercator from an array of text tokens.
	 */
	public HotineObliqueMercator(Unit main_unit, Unit sec_unit, String[] tokens, int token_index, ProjectionSchema schema)
			throws InvalidDataException {
		// Parameter fields stay at zero here; createObject follows this with readValues().
		super(main_unit, sec_unit, tokens, token_index, schema);
	}

	/**
	 * Test to determine if another HotineObliqueMercator is equivalent to this
	 * one.
	 */
	public boolean isEquivalent(java.lang.Object b) {
		if (b instanceof HotineObliqueMercator) {
			HotineObliqueMercator proj = (HotineObliqueMercator) b;

			// Compares _lon0, a value derived in init(), so two objects built from equal
			// parameters but not yet initialised can still compare equal.
			if (equalProjections(proj) && RelativeCompare.eq(proj._lon0, _lon0) && RelativeCompare.eq(proj._lat0, _lat0)
					&& RelativeCompare.eq(proj._lonc, _lonc) && RelativeCompare.eq(proj._azc, _azc) && RelativeCompare.eq(proj._k0, _k0)
					&& RelativeCompare.eq(proj._rectskew, _rectskew) && RelativeCompare.eq(proj._x0, _x0) && RelativeCompare.eq(proj._y0, _y0)) {

				return true;
			}
		}
		return false;
	}

	/**
	 * Slot order 2..8 must match assignValues; reordering either one swaps parameters on a round
	 * trip.
	 */
	private void readValues() {
		_lonc = getValue(2);
		_lat0 = getValue(3);
		_azc = getValue(4);
		_rectskew = getValue(5);
		_k0 = getValue(6);
		_x0 = getValue(7);
		_y0 = getValue(8);
	}

	protected void assignValues() {
		super.assignValues();
		setValue(2, _lonc);
		setValue(3, _lat0);
		setValue(4, _azc);
		setValue(5, _rectskew);
		setValue(6, _k0);
		setValue(7, _x0);
		setValue(8, _y0);
	}

	/**
	 * Creates a HotineObliqueMercator from a String[] of parameters in a WKT
	 * file.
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
		HotineObliqueMercator new_obj = new HotineObliqueMercator(main_unit, sec_unit, tokens, token_index, getSchema());

		new_obj.readValues();
		return new_obj;
	}

	/**
	 * Gets a clone of this HotineObliqueMercator.
	 */
	public java.lang.Object clone() {
		HotineObliqueMercator c = null;

		/*
		 * Clone all data variables (data members).
		 */
		c = (HotineObliqueMercator) super.clone();

		// Only the parameters are copied; init() rebuilds the derived fields. On a
		// ValidationException the caller gets null, not a partial clone.
		c._lonc = _lonc;
		c._azc = _azc;
		c._k0 = _k0;
		c._lat0 = _lat0;
		c._x0 = _x0;
		c._y0 = _y0;
		c._rectskew = _rectskew;
		try {
			c.init();
			return c;
		} catch (ValidationException e) {
			return null;
		}
	}

	public GeodeticObject createObject(GeodeticRow row, int row_index) throws InvalidRowDataException {
		HotineObliqueMercator new_obj = new HotineObliqueMercator(getSchema(), row, row_index);
		new_obj.readValues();
		return new_obj;
	}

	/**
	 * Initialize this HotineObliqueMercator using the specified parameters.
	 */
	public void init() throws ValidationException {
		// Without an ellipsoid nothing is derived, and every derived field stays 0.
		if (_ellipsoid == null)
			return;

		// Horizon spans _lonc ± 0.349 rad in longitude and from -0.524 rad to the north pole in
		// latitude.
		makeHorizon(_lonc - 0.3490658503988659, _lonc + 0.3490658503988659, -0.5235987755982989,
				Utilities.PI_OVER_2);

		double cos_lat = Math.cos(_lat0);
		double cos_lat2 = cos_lat * cos_lat;
		double cos_lat4 = cos_lat2 * cos_lat2;
		double ecc_sq = _ellipsoid.eccentricitySquared();

		_B = Math.sqrt(1. + ecc_sq * cos_lat4 / (1. - ecc_sq));
		double esinlat = _ellipsoid.eccentricity() * Math.sin(_lat0);
		double esin2lat = esinlat * esinlat;

		_A = _ellipsoid.semiMajor() * _B * _k0 * Math.sqrt(1. - ecc_sq) / (1. - esin2lat);

		double auxt = calcT(_lat0);

		double D = _B * Math.sqrt(1. - ecc_sq) / (cos_lat * Math.sqrt(1. - esin2lat));
		// Rounding can push D just below 1; the clamp keeps D21 real. It also keeps |sin(_azc) /
		// D| <= 1 for the asin below.
		if (D * D < 1.)
			D = 1.;

		double D2 = D * D;
		double D21 = Math.sqrt(D2 - 1.);

		// signum picks the hemisphere branch. With _lat0 = 0, G = D.
		double G = D + Utilities.signum(_lat0) * D21;
		_E = G * Math.pow(auxt, _B);

		double F = (G - 1. / G) / 2.;

		_psi0 = Math.asin(Math.sin(_azc) / D);
		_lon0 = _lonc - Math.asin(F * Math.tan(_psi0)) / _B;

		_cospsi0 = Math.cos(_psi0);
		_sinpsi0 = Math.sin(_psi0);
		_cosazc = Math.cos(_azc);
		_sinazc = Math.sin(_azc);
		_cosrectskew = Math.cos(_rectskew);
		_sinrectskew = Math.sin(_rectskew);

		// At |_lat0| = 90° cos_lat is 0 and D is infinite. With fallback enabled, _uc is still
		// overwritten by the general formula below.
		if (Utilities.angleIsZero(Math.abs(_lat0) - Utilities.PI_OVER_2)) {
			/*
			 * fence against divide by zero when lat0 = 90 degrees
			 */
			_uc = _A * (_lonc - _lon0);
			if (!BaseProjection.fallbackEnabled)
				return;
		}

		_uc = _A / _B * Math.atan(Math.sqrt(D2 - 1) / _cosazc) * Utilities.signum(_lat0);

	}

	/**
	 * Offset added to the rotated v coordinate in toGeographic; subclasses may
	 * override it.
	 */
	protected double getUc() {
		// Returns 0 here, so toGeographic applies no v offset in this class.
		return 0.;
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

		double xr, yr, v2, u2, s;
		double ts, q, qlast, x1;
		int iters;

		convertToMKS(pnt);

		x1 = pnt.x - _x0;
		double y1 = pnt.y - _y0;

		xr = x1 * _cosrectskew - y1 * _sinrectskew;
		yr = y1 * _cosrectskew + x1 * _sinrectskew + getUc();

		// x1 is reused. u2 and v2 are sinh and cosh of -_B*xr/_A, e.g. x1 = e gives u2 ≈ 1.175 and
		// v2 ≈ 1.543.
		x1 = Math.exp(-_B * xr / _A);
		u2 = (x1 - 1. / x1) / 2.;
		v2 = (x1 + 1. / x1) / 2.;

		double sinv = Math.sin(_B * yr / _A);

		s = (sinv * _cospsi0 + u2 * _sinpsi0) / v2;
		// When |s| is 1 the point is a pole, and the series below would divide by zero in (1 + s)
		// / (1 - s).
		if (Math.abs(Math.abs(s) - 1.) < 1.e-13) {
			pnt.y = Utilities.signum(s) * Utilities.PI_OVER_2;
			pnt.x = _lon0;

			if (!BaseProjection.fallbackEnabled)
				return;
		}

		ts = Math.pow(_E / Math.sqrt((1. + s) / (1. - s)), 1. / _B);

		double f = _ellipsoid.eccentricity() / 2.;
		y1 = _ellipsoid.eccentricity() * Math.sin(pnt.y);
		q = Utilities.PI_OVER_2 - 2. * Math.atan(ts * Math.pow((1. - y1) / (1. + y1), f));

		double k = _B / _A;
		iters = 0;
		do {
			qlast = q;
			x1 = _ellipsoid.eccentricity() * Math.sin(q);
			double auxq = 1. - x1;
			// Rewrites (1 - x) / (2 - (1 - x)) as (1 - x) / (1 + x). For x = 0.1: 0.9 / 1.1 ≈
			// 0.818.
			auxq = auxq / (2. - auxq);
			q = Utilities.PI_OVER_2 - 2. * Math.atan(ts * Math.pow(auxq, f));
			iters++;
		} while (Math.abs(qlast - q) > 1.e-12 && iters < 50);

		double u = Math.atan((u2 * _cospsi0 - sinv * _sinpsi0) / Math.cos(k * yr));

		pnt.x = Utilities.longitude180(_lon0 - u / _B);

		pnt.y = q;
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

		double v, u;
		double xrect, yrect;
		boolean fallback = BaseProjection.fallbackEnabled;

		double deltalon = Utilities.angle180(pnt.x - _lon0);
		double ts = calcT(pnt.y);

		// Only +90° is tested; a latitude of -90° takes the general path.
		if (Math.abs(pnt.y - Utilities.PI_OVER_2) < 1.e-13) {
			v = _A / _B * Math.log(Math.tan(0.25 * Math.PI - Utilities.signum(pnt.y) * _psi0 / 2.));
			u = _A * pnt.y / _B;
			if (!fallback) {
				pnt.x = v * _cosrectskew + u * _sinrectskew + _x0;
				pnt.y = u * _cosrectskew - v * _sinrectskew + _y0;
				convertFromMKS(pnt);
				return;
			}
		}

		xrect = _E / Math.pow(ts, _B);

		double v1 = (xrect - 1. / xrect) / 2.;
		double v2 = (xrect + 1. / xrect) / 2.;

		double sinu = Math.sin(_B * deltalon);
		u = (-sinu * _cospsi0 + v1 * _sinpsi0) / v2;
		if (Math.abs(Math.abs(u) - 1.) < 1.e-13) {
			// When |u| is 1, log((1 - u) / (1 + u)) has no finite value, so without fallback v
			// becomes 1e30.
			v = 1e30;
			if (fallback) {
				v = _A * Math.log((1 - u) / (1 + u)) / (2. * _B);
			}
		} else {
			v = _A * Math.log((1 - u) / (1 + u)) / (2. * _B);
		}

		double cosv = Math.cos(_B * deltalon);
		// When cosv is near 0, atan(.../cosv) is replaced by a linear term unless fallback is
		// enabled.
		if (Math.abs(cosv) < 1.e-13) {
			u = _A * _B * deltalon;
			if (fallback) {
				u = (_A * Math.atan((v1 * _cospsi0 + sinu * _sinpsi0) / cosv) / _B);
			}
		} else {
			u = (_A * Math.atan((v1 * _cospsi0 + sinu * _sinpsi0) / cosv) / _B);
		}

		/*
		 * rotate and shift
		 */
		xrect = v * _cosrectskew + u * _sinrectskew;
		yrect = u * _cosrectskew - v * _sinrectskew;

		pnt.x = xrect + _x0;
		pnt.y = yrect + _y0;
		convertFromMKS(pnt);
	}

}
