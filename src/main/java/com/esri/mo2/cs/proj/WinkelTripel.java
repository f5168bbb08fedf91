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
 * <name>Winkel Tripel</name>
 * <language>Java</language>
 * <parameters>6</parameters>
 * <parm>central_meridian</parm>
 * <parm>standard_parallel_1</parm>
 * <parm>false_easting</parm>
 * <parm>false_northing</parm>
 * 
 * @exclude
 */
public class WinkelTripel extends GenericProjection implements Cloneable {

	private double centralMeridian;

	private double standardParallel;

	private double falseEasting;

	private double falseNorthing;

	/**
	 * This value is cached by init, so anything that changes standardParallel must call init
	 * again, as clone does.
	 */
	private double cosStandardParallel;

	public WinkelTripel() {
	}

	public WinkelTripel(ProjectionSchema schema, GeodeticRow row, int projIndex) throws InvalidRowDataException {
		super(schema, row, projIndex);
		loadParameters();
	}

	public WinkelTripel(Unit aUnit, Unit aVUnit, String[] aStringParms, int aWkid, ProjectionSchema schema)
			throws InvalidDataException {
		super(aUnit, aVUnit, aStringParms, aWkid, schema);
		loadParameters();
	}

	public boolean isEquivalent(Object testObj) {
		if (testObj instanceof WinkelTripel) {
			WinkelTripel testProj = (WinkelTripel) testObj;
			if (equalProjections(testProj)) {
				if (RelativeCompare.eq(testProj.centralMeridian, centralMeridian)
						&& RelativeCompare.eq(testProj.standardParallel, standardParallel)
						&& RelativeCompare.eq(testProj.falseEasting, falseEasting)
						&& RelativeCompare.eq(testProj.falseNorthing, falseNorthing)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Each slot must hold a Double, or the cast throws ClassCastException.
	 */
	private void loadParameters() {
		centralMeridian = ((Double) getValues()[2]).doubleValue();
		standardParallel = ((Double) getValues()[3]).doubleValue();
		falseEasting = ((Double) getValues()[4]).doubleValue();
		falseNorthing = ((Double) getValues()[5]).doubleValue();
	}

	public GeodeticObject createObject(Unit aUnit, Unit aVUnit, String[] stringParms, int aWKID)
			throws InvalidDataException {
		return new WinkelTripel(aUnit, aVUnit, stringParms, aWKID, getSchema());
	}

	public Object clone() {
		WinkelTripel result = null;
		result = (WinkelTripel) super.clone();
		result.centralMeridian = centralMeridian;
		result.standardParallel = standardParallel;
		result.falseNorthing = falseNorthing;
		result.falseEasting = falseEasting;
		try {
			// The copied standard parallel only reaches cosStandardParallel through init. If init
			// throws, clone returns null.
			result.init();
		} catch (ValidationException e) {
			return null;
		}
		return result;
	}

	public GeodeticObject createObject(GeodeticRow row, int projIndex) throws InvalidRowDataException {
		return new WinkelTripel(getSchema(), row, projIndex);
	}    

	/**
	 * Constructor which can be used for constructing a projection with the
	 * specified parameters.
	 * 
	 * @exception ValidationException
	 *                if the projection cannot be initialized.
	 * @parm e the ellipsoid to be used.
	 * @parm centralMeridian The longitude of the central meridian.
	 * @parm standardParallel The standard parallel.
	 * @parm false_easting The false easting.
	 * @parm false_northing The false northing.
	 */
	public WinkelTripel(Ellipsoid e, double centralMeridian, double standardParallel, double false_easting,
			double false_northing)
			throws ValidationException {
		super();
		falseEasting = false_easting;
		falseNorthing = false_northing;
		this.centralMeridian = centralMeridian;
		this.standardParallel = standardParallel;
		// The ellipsoid and parameters must be set before init computes the horizon and the cached
		// cosine.
		_ellipsoid = e;
		init();
	} // Constructor(5)

	/**
	 * Called after projection is set up.
	 * 
	 */
	public void init() throws ValidationException {
		makeHorizon(centralMeridian, -Math.PI / 2., Math.PI / 2.);
		cosStandardParallel = Math.cos(standardParallel);
	} // init

	/**
	 * Convert from projection coordinates to geographic coordinates.
	 * 
	 * @param p
	 *            The point to convert from.
	 * @return The point in the p.x and p.y elements.
	 */
	public void toGeographic(Point3D p) throws CalculationException {
		// convert to mks
		convertToMKS(p);

		try {
			double x0 = p.x;
			double y0 = p.y;

			// The starting guess divides x by R · cos(standard parallel) and y by R, and each
			// correction below is scaled by the same factors.
			double xAdj = p.x / (cosStandardParallel * _ellipsoid.getRadius());
			double yAdj = p.y / _ellipsoid.getRadius();
			double dLam, dPhi;
			int count = 0;
			// iterate the forward projection until it reproduces the input point
			do {
				// p serves as scratch space for each forward pass; the answer is taken from xAdj
				// and yAdj.
				p.x = xAdj;
				p.y = yAdj;
				fromGeographic(p);
				convertToMKS(p);
				// x0 and y0 still include the false offsets, matching the output of
				// fromGeographic.
				dLam = x0 - p.x;
				dPhi = y0 - p.y;
				xAdj += dLam / (cosStandardParallel * _ellipsoid.getRadius());
				yAdj += dPhi / _ellipsoid.getRadius();
				count++;
			} while ((Math.abs(dLam) > 1e-12 || Math.abs(dPhi) > 1e-12)
					&& count < 50);
			// The loop ends when both residuals are at most 1e-12 or after 50 passes. At the limit
			// the last estimate is returned with no error.
			p.x = Utilities.longitude180(xAdj);
			p.y = yAdj;
		} catch (Exception completeIgnoranceException) {
			// Any failure, including a CalculationException from the forward pass, is rethrown as
			// a new CalculationException without its cause.
			throw new CalculationException();
		}

	}

	/**
	 * Convert from geographic coordinates to projection coordinates.
	 * 
	 * @param p
	 *            The longitude and latitude to convert from.
	 * @return The point as an x and y in the p.x and p.y elements.
	 */
	public void fromGeographic(Point3D p) throws CalculationException {
		// The flag is read once per call. When it is true, the special cases below do not end the
		// calculation: the general formula still runs and overwrites their results.
		boolean fallbacks = BaseProjection.fallbackEnabled;

		try {
			// Compute the difference in longitude
			double dlam = p.x - centralMeridian;
			// Only one 2π step is applied each way, so a difference more than a full turn out of
			// range stays out of range.
			if (dlam > 3.141592653589893) {
				dlam -= 2.0 * Math.PI;
			}
			if (dlam < -3.141592653589893) {
				dlam += 2.0 * Math.PI;
			}
			double dlam2 = 0.5 * dlam;

			double sinc = Math.sin(dlam2);

			project: {
				// Deal with the poles as a special case
				if (Utilities.angleIsZero(Math.abs(p.y) - Math.PI / 2)) {
					// At a pole tanPhi is unbounded, so x and y come from this direct form
					// instead.
					p.x = 0.5 * _ellipsoid.getRadius() * cosStandardParallel
							* dlam;
					p.y = _ellipsoid.getRadius() * p.y;
					if (!fallbacks) {
						break project;
					}
				}
				double tanPhi = Math.tan(p.y);
				double angle1 = Math.sqrt(sinc * sinc + tanPhi * tanPhi);

				// angle1 is near zero only when sinc and tanPhi both are, that is, on the central
				// meridian at the equator, where the division below would be 0/0.
				if (Math.abs(angle1) < 1e-12) {
					p.x = 0;
					p.y = 0;
					if (!fallbacks) {
						break project;
					}
				}
				double angle2 = Math.acos(Math.cos(p.y) * Math.cos(dlam2));
				// On the equator, angle1 = |sin(dlam/2)| and angle2 = |dlam/2|, so x =
				// 0.5R(cos(sp) · dlam + dlam). Thus dlam = 1 with a standard parallel of 0 gives
				// R. p.x must be set before p.y, since both formulas read p.y as latitude.
				p.x = 0.5 * _ellipsoid.getRadius()
						* (cosStandardParallel * dlam + 2.0 * angle2 * sinc
								/ angle1);
				p.y = 0.5 * _ellipsoid.getRadius() * (p.y + angle2 * tanPhi
						/ angle1);
			}

			// The offsets are added after the block so that every branch, including the early
			// exits, receives them.
			p.x += falseEasting;
			p.y += falseNorthing;
		} catch (Exception completeIgnoranceException) {
			throw new CalculationException();
		}

		// convert to map units
		convertFromMKS(p);
	} // fromGeographic
} // class
