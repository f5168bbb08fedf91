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
 *        <name>Winkel I</name>
 *		<language>Java</language>
 *		<parameters>6</parameters>
 *		<parm>central_meridian</parm>
 *		<parm>standard_parallel_1</parm>
 *		<parm>false_easting</parm>
 *		<parm>false_northing</parm>
 * @exclude
 */
public class Winkel1 extends GenericProjection implements Cloneable {
    
    
    /**
     * Each parameter mirrors one value slot, 2 to 5, in the order of the class header, so
     * loadParameters and assignValues must keep the same slot numbers.
     */
    private double centralMeridian;
    
    private double standardParallel;

    private double falseEasting;
    
    private double falseNorthing;
    
    public Winkel1() {
    }
    
    public Winkel1(ProjectionSchema schema, GeodeticRow row, int projIndex) throws InvalidRowDataException {
        super(schema, row, projIndex);
        loadParameters();
    }

    public Winkel1(Unit aUnit, Unit aVUnit, String[] aStringParms, int aWkid, ProjectionSchema schema) throws InvalidDataException {
        super(aUnit, aVUnit, aStringParms, aWkid, schema);
        loadParameters();
    }
    
    public boolean isEquivalent(Object testObj) {
        if (testObj instanceof Winkel1) {
            Winkel1 testProj = (Winkel1) testObj;
            if (equalProjections(testProj)) {
                // The base projection must match first; then all four parameters are compared
                // within RelativeCompare tolerance rather than exactly.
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
        return new Winkel1(aUnit, aVUnit, stringParms, aWKID, getSchema());
    }
    
    public Object clone() {
        Winkel1 result = null;
        result = (Winkel1) super.clone();
        result.centralMeridian = centralMeridian;
        result.standardParallel = standardParallel;
        result.falseNorthing = falseNorthing;
        result.falseEasting = falseEasting;
        // The copied fields feed init, so they are set before it runs. If init throws, clone
        // returns null rather than a copy without a horizon.
        try {
            result.init();
        } catch (ValidationException e) {
            return null;
        }
        return result;
    }
    
    
    public GeodeticObject createObject(GeodeticRow row, int projIndex) throws InvalidRowDataException {
        return new Winkel1(getSchema(), row, projIndex);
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
	public Winkel1(Ellipsoid e, double centralMeridian, double standardParallel, double false_easting,
			double false_northing) throws ValidationException {
		super();
		// The ellipsoid and all parameters must be in place before init, which reads the central
		// meridian.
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
		// The horizon is centred on the central meridian and spans the whole latitude range, -π/2
		// to π/2.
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
		// Latitude is recovered before longitude because the longitude step reads the new p.y in
		// its cosine.
		p.y /= _ellipsoid.getRadius();
		// With φ = 0 and a standard parallel of 0 the denominator is R · 2, so x = R maps back to
		// 1 radian from the central meridian.
		p.x = Utilities.longitude180(centralMeridian + (2.0 * p.x) / (_ellipsoid
				.getRadius() * (Math.cos(standardParallel) + Math.cos(p.y))));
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
		// p.x reads p.y as latitude, so it must be computed before p.y is overwritten. For
		// example, R = 6371000, dlam = 1, φ = 0 and a standard parallel of 0 give x = 6371000 plus
		// the false easting.
		p.x = falseEasting + (_ellipsoid.getRadius() * dlam * (Math
				.cos(standardParallel) + Math.cos(p.y))) / 2.0;
		// Northing is linear in latitude: φ = 0.5 rad with R = 6371000 gives 3185500 before the
		// false northing.
		p.y = falseNorthing + _ellipsoid.getRadius() * p.y;
		convertFromMKS(p);
	} // fromGeographic
} // class
