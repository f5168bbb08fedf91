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
 *        <name>Winkel II</name>
 *		<language>Java</language>
 *		<parameters>6</parameters>
 *		<parm>central_meridian</parm>
 *		<parm>standard_parallel_1</parm>
 *		<parm>false_easting</parm>
 *		<parm>false_northing</parm>
 * @exclude
 */

public class Winkel2 extends GenericProjection implements Cloneable {
    /**
     * Each parameter mirrors one value slot, 2 to 5, so loadParameters and assignValues must keep
     * the same slot numbers.
     */
    private double centralMeridian;
    
    private double standardParallel;

    private double falseEasting;
    
    private double falseNorthing;
    
    public Winkel2() {
    }   
    
    public Winkel2(ProjectionSchema schema, GeodeticRow row, int projIndex) throws InvalidRowDataException {
        super(schema, row, projIndex);
        loadParameters();
    }

    public Winkel2(Unit aUnit, Unit aVUnit, String[] aStringParms, int aWkid, ProjectionSchema schema) throws InvalidDataException {
        super(aUnit, aVUnit, aStringParms, aWkid, schema);
        loadParameters();
    }
    
    public boolean isEquivalent(Object testObj) {
        if (testObj instanceof Winkel2) {
            Winkel2 testProj = (Winkel2) testObj;
            if (equalProjections(testProj)) {
                // The base projection must match first; then the four parameters are compared
                // within RelativeCompare tolerance.
                if (RelativeCompare.eq(testProj.centralMeridian, centralMeridian) && RelativeCompare.eq(testProj.standardParallel, standardParallel) && RelativeCompare.eq(testProj.falseEasting, falseEasting) && RelativeCompare.eq(testProj.falseNorthing, falseNorthing)) {
                    return true;
                }
            }
        }
        return false;
    }    
    
    private void loadParameters() {
        centralMeridian = getValue(2);
        standardParallel = getValue(3);
        falseEasting = getValue(4);
        falseNorthing = getValue(5);
    }

    protected void assignValues() {
        super.assignValues();
        setValue(2, centralMeridian);
        setValue(3, standardParallel);
        setValue(4, falseEasting);
        setValue(5, falseNorthing);
    }
    public GeodeticObject createObject(Unit aUnit, Unit aVUnit, String[] stringParms, int aWKID) throws InvalidDataException {
        return new Winkel2(aUnit, aVUnit, stringParms, aWKID, getSchema());
    }
    
    public Object clone() {
        Winkel2 result = null;
        result = (Winkel2) super.clone();
        result.centralMeridian = centralMeridian;
        result.standardParallel = standardParallel;
        result.falseNorthing = falseNorthing;
        result.falseEasting = falseEasting;
        try {
            // The copied fields feed init, so they are set first. If init throws, clone returns
            // null.
            result.init();
        } catch (ValidationException e) {
            return null;
        }
        return result;
    }
    
    
    public GeodeticObject createObject(GeodeticRow row, int projIndex) throws InvalidRowDataException {
        return new Winkel2(getSchema(), row, projIndex);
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
	public Winkel2(Ellipsoid e, double centralMeridian, double standardParallel, double false_easting,
			double false_northing) throws ValidationException {
		super();
		// The ellipsoid and parameters must be set before init reads the central meridian.
		_ellipsoid = e;
		this.falseEasting = false_easting;
		this.falseNorthing = false_northing;
		this.centralMeridian = centralMeridian;
        this.standardParallel = standardParallel;
		init();
	} // Constructor(5)

	/**
	 * Called after projection is set up.
	 * 
	 */
	public void init() throws ValidationException {
		makeHorizon(centralMeridian, -Math.PI / 2.0, Math.PI / 2.0);
	} // init

	/**
	 * Convert from projection coordinates to geographic coordinates.
	 * 
	 * @param p
	 *            The point to convert from.
	 * @return The point in the p.x and p.y elements.
	 */
	public void toGeographic(Point3D p) throws CalculationException {
		convertToMKS(p);
		
		p.y -= falseNorthing;
		p.x -= falseEasting;
		// Latitude is recovered first because both s and the longitude step read it.
		p.y /= _ellipsoid.getRadius();
		// Latitude is scaled so that the poles map to ±1 and sqrt(1 - s²) falls from 1 at the
		// equator to 0 at a pole. For example, φ = π/4 gives s = 0.5 and a root of about 0.866.
		double s = (2 * p.y) / Math.PI;
		// clamp to [-1, 1] for the square root below
		double sClamped;
		// A latitude just past ±π/2 makes 1 - s² negative and the root NaN. Clamping turns that
		// root into 0.
		if (Math.abs(s) <= 1) {
			sClamped = s;
		} else {
			sClamped = s > 0 ? 1 : -1;
		}
		// With φ = 0 and a standard parallel of 0 the denominator is R · 2, so x = R maps back to
		// 1 radian from the central meridian.
		p.x = Utilities.longitude180(centralMeridian + (2.0 * p.x) / (_ellipsoid
				.getRadius() * (Math.sqrt(1 - sClamped * sClamped) + Math.cos(standardParallel))));
	} // toGeographic

	/**
	 * Convert from geographic coordinates to projection coordinates.
	 * 
	 * @param p
	 *            The longitude and latitude to convert from.
	 * @return The point as an x and y in the p.x and p.y elements.
	 */
	public void fromGeographic(Point3D p) throws CalculationException {
		double dlam = Utilities.longitude180(p.x - centralMeridian); // difference in longitudes
		// This uses the same scaling and clamp as toGeographic, so both directions apply identical
		// factors.
		double s = (2 * p.y) / Math.PI;
		// clamp to [-1, 1] for the square root below
		double sClamped;
		if (Math.abs(s) <= 1) {
			sClamped = s;
		} else {
			sClamped = s > 0 ? 1 : -1;
		}
		// p.x reads p.y as latitude, so it must be computed before p.y is overwritten. For
		// example, R = 6371000, dlam = 1, φ = π/4 and a standard parallel of 0 give x ≈ 6371000 ·
		// 1.866 / 2 ≈ 5944224 plus the false easting.
		p.x = falseEasting + (_ellipsoid.getRadius() * dlam * (Math.sqrt(1 - sClamped * sClamped) + Math
				.cos(standardParallel))) / 2.0;
		// Northing is linear in latitude, as in toGeographic's division by R.
		p.y = falseNorthing + _ellipsoid.getRadius() * p.y;
		convertFromMKS(p);
	} // fromGeographic
} // class
