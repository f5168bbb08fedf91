/*
 * Converts points between geographic coordinates and the Van der Grinten projection, using a
 * sphere of the ellipsoid's radius centred on a central meridian and shifted by false easting and
 * northing. Parameters come from slots 2 to 4 or from the ellipsoid constructor. init only builds
 * the horizon from the central meridian, so no derived values need refreshing. Exceptions raised
 * inside either conversion are rethrown as CalculationException. Both conversions overwrite the
 * Point3D passed in.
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

/**
 * The VanDerGrinten1 class is the Van Der Grinten 1 implementation of
 * GenericProjection.
 */
public class VanDerGrinten1 extends GenericProjection implements Cloneable {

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
	 * The central meridian of the projection.
	 * 
	 */
	private double centralMeridian;

	
	public VanDerGrinten1() {
	}

	/**
	 * Invoked during a load of an object from the gdb, using the schema and
	 * row.
	 */
	public VanDerGrinten1(ProjectionSchema schema, GeodeticRow cursor,
			int _projectionStartIndex) throws InvalidRowDataException {
		super(schema, cursor, _projectionStartIndex);
		loadParameters();
	}

	public VanDerGrinten1(Unit zunit, Unit lunit, String[] strings, int offset,
			ProjectionSchema schema) throws InvalidDataException {
		super(zunit, lunit, strings, offset, schema);
		loadParameters();
	}

	public boolean isEquivalent(Object o) {
		if (!(o instanceof VanDerGrinten1))
			return false;
		VanDerGrinten1 oproj = (VanDerGrinten1) o;

		// Compares the shared fields, then the three parameters with RelativeCompare's tolerance.
		return (equalProjections(oproj)
				&& RelativeCompare.eq(oproj.centralMeridian, this.centralMeridian)
				&& RelativeCompare.eq(oproj.falseEasting, this.falseEasting) && RelativeCompare
					.eq(oproj.falseNorthing, this.falseNorthing));

	}

	/**
	 * Loads the in-memory objects with the projection parameters but does not
	 * load the dependent parameters.
	 * 
	 */
	private void loadParameters() {
		centralMeridian = getValue(2);
		falseEasting = getValue(3);
		falseNorthing = getValue(4);
	}

	protected void assignValues() {
		super.assignValues();
		setValue(2, centralMeridian);
		setValue(3, falseEasting);
		setValue(4, falseNorthing);
	}

	public GeodeticObject createObject(Unit zunit, Unit lunit, String[] strings,
			int offset) throws InvalidDataException {
		return new VanDerGrinten1(zunit, lunit, strings, offset, getSchema());
	}

	public Object clone() {
		// Parameters are copied and init rebuilds the horizon; a validation failure returns null.
		Object clone = super.clone();
		VanDerGrinten1 copy = (VanDerGrinten1) clone;
		copy.centralMeridian = centralMeridian;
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
		return new VanDerGrinten1(getSchema(), cursor,
				_projectionStartIndex);
	}

	public VanDerGrinten1(Ellipsoid ellipsoid, double centralMeridian,
			double falseEasting, double falseNorthing)
			throws ValidationException {
		_ellipsoid = ellipsoid;
		this.falseEasting = falseEasting;
		this.falseNorthing = falseNorthing;
		this.centralMeridian = centralMeridian;

		init();
	}

	public void init() throws ValidationException {
		makeHorizon(centralMeridian, -Math.PI / 2, Math.PI / 2);
	}

	public void toGeographic(Point3D p) throws CalculationException {
		convertToMKS(p);

		try {
			p.y = p.y - falseNorthing;
			p.x = p.x - falseEasting;

			// Dividing by pi times the radius scales the projection's bounding circle to radius 1.
			double xf = p.x / (Math.PI * _ellipsoid.getRadius());
			double yf = p.y / (Math.PI * _ellipsoid.getRadius());

			double xfSquare = xf * xf;
			double yfSquare = yf * yf;
			double radSquared = xfSquare + yfSquare;
			// c3, c2 and c1 are coefficients of a cubic in the latitude term. dp, dq, dr and ds
			// solve that cubic in trigonometric form, which needs dq to be negative.
			double c3 = -Math.abs(yf) * (1.0 + radSquared);
			double c2 = c3 - 2.0 * yfSquare + xfSquare;
			double c1 = -2.0 * c3 + 1.0 + 2.0 * yfSquare + radSquared * radSquared;
			double c0 = c2 * c2 * c2;
			double c1Square = c1 * c1;

			double dp = yfSquare / c1 + (2.0 * c0 / (c1Square * c1) - 9.0
					* c3 * c2 / c1Square) / 27.0;

			double dq = (c3 - c2 * c2 / (3.0 * c1)) / c1;

			double dr = 2.0 * Math.sqrt(-dq / 3.0);

			double ds = 0.3333333333333333 * Math.acos(3.0 * dp / (dq * dr));

			// On the x axis yf is 0, and latitude is 0 directly; otherwise the cubic root is
			// scaled by pi and given the sign of y.
			p.y = (yf == 0.0) ? 0.0 : Utilities.signum(p.y) * Math.PI * (-dr * Math.cos(ds + Math.PI / 3F) - c2 / (3.0 * c1));

			// On the central meridian the longitude formula below would divide by 2·xf near zero,
			// so the longitude is set to centralMeridian instead.
			if (Math.abs(xf) < 1e-10) {
				p.x = centralMeridian;

				if (!BaseProjection.fallbackEnabled) {
                    return;
                }
			}

			// For xf = 1 and yf = 0, radSquared is 1 and the root is sqrt(4) = 2, so the longitude
			// is centralMeridian + pi·(1 - 1 + 2)/2 = centralMeridian + pi before normalisation.
			p.x = Utilities.angle180(centralMeridian + Math.PI
					* (radSquared - 1.0 + Math.sqrt(1.0 + 2.0
							* (xfSquare - yfSquare) + radSquared * radSquared))
					/ (2.0 * xf));

		} catch (Exception exception) {
			throw new CalculationException();
		}
	}

	public void fromGeographic(Point3D p) throws CalculationException {
		boolean alternate = BaseProjection.fallbackEnabled;

		try {
			double dl = p.x - centralMeridian;

			dl = Utilities.longitude180(dl);

			// theta = asin(|2·lat/pi|); the ratio is clamped to 1 so a latitude just past a pole
			// from rounding cannot make asin return NaN.
			double temp = Math.abs(2.0 * p.y / Math.PI);

			if (temp > 1.0) {
                temp = 1.0;
            }
			double theta = Math.asin(temp);

			double sth = Math.sin(theta);
			double cth = Math.cos(theta);

			done: {
				// On the equator the projection is linear in longitude: x = R·dlon and y = 0.
				if (Utilities.angleIsZero(p.y)) {
					p.y = 0.0;
					p.x = _ellipsoid.getRadius() * dl;

					if (!alternate) {
						break done;
					}
				}
				// On the central meridian or at a pole, x is 0 and y = pi·R·tan(theta/2), signed
				// like the latitude; at a pole theta is pi/2, so y = pi·R.
				if (Utilities.angleIsZero(dl)
						|| Utilities.angleIsZero(Math.abs(p.y) - Math.PI / 2)) {
					p.x = 0.0;
					p.y = Utilities.signum(p.y) * Math.abs(Math.PI
							* _ellipsoid.getRadius() * Math.tan(theta / 2.0));

					if (!alternate)
                        break done;
				}

				// General case: aa, x2, temp5 and temp0 are the intermediate terms of the forward
				// formulas. x takes the sign of the longitude offset, and y takes the sign of the
				// latitude.
				double aa = 0.5 * Math.abs(Math.PI / dl - dl / Math.PI);

				double x2 = cth / (sth + cth - 1.0);

				double temp0 = aa * aa + x2;

				double temp5 = x2 * (2.0 / sth - 1.0);
				double temp1 = temp5 * temp5;
				double temp4 = aa * aa;
				double temp7 = temp1 + temp4;
				double temp2 = x2 - temp1;
				double temp3 = temp0 * temp0;

				p.x = Utilities.signum(dl)
						* Math.PI
						* _ellipsoid.getRadius()
						* (aa
								* temp2 + Math
								.sqrt(temp4 * temp2 * temp2 - temp7
										* (x2 * x2 - temp1)))
						/ temp7;

				p.y = Utilities.signum(p.y) * Math.PI
						* _ellipsoid.getRadius()
						* (temp5 * temp0 - aa
								* Math
										.sqrt((temp4 + 1.0) * temp7 - temp3))
						/ temp7;
			}

			// False offsets are added in metres before conversion to the projection's units.
			p.x = p.x + falseEasting;
			p.y = p.y + falseNorthing;
		} catch (Exception exception) {
			throw new CalculationException();
		}
		convertFromMKS(p);
	}
}
