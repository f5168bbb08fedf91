/*
 * Converts between geographic coordinates in radians and planar Mollweide coordinates on a sphere
 * of the ellipsoid's radius. Three parameters come from the constructor or inherited value slots 2
 * to 4, and init derives two axis scales from the radius that both transforms need. fromGeographic
 * solves for an auxiliary angle by Newton iteration before scaling, while toGeographic gets that
 * angle directly from northing with arcsine.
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
 * The implementation of Mollweide projection.
 */
public class Mollweide extends GenericProjection implements Cloneable {

    // parameters

    /**
     * The False Easting
     */
    private double falseEasting;

    /**
     * The False Northing
     */
    private double falseNorthing;

    /**
     * The Central Meridian
     */
    private double centralMeridian;

    /**
     * Y Scale
     */
    private double yScale;

    /**
     * X Scale
     */
    private double xScale;

    /**
     * Empty constructor
     */
    public Mollweide() {}

    /**
     * Returns a fixed key string for this projection type.
     */
    public String getSchemaKey() {
        return "MOLLWEIDE";
    }

    public Mollweide(ProjectionSchema schema, GeodeticRow r, int oid) throws InvalidRowDataException {
        super(schema, r, oid);
        readValues();
    }

    public Mollweide(Unit fromUnit, Unit toUnit, String[] code, int oid, ProjectionSchema schema)
            throws InvalidDataException {
        super(fromUnit, toUnit, code, oid, schema);
        readValues();
    }

    public boolean isEquivalent(Object other) {
        // The same instance is equivalent without comparing fields.
        if (this == other) return true;
        if (other instanceof Mollweide) {
            Mollweide projection = (Mollweide) other;
            return this.equalProjections(projection)
                    && RelativeCompare.eq(projection.centralMeridian, this.centralMeridian)
                    && RelativeCompare.eq(projection.falseEasting, this.falseEasting)
                    && RelativeCompare.eq(projection.falseNorthing, this.falseNorthing);
        }
        return false;
    }

    private void readValues() {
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

    public GeodeticObject createObject(Unit fromUnit, Unit toUnit, String[] code, int oid) throws InvalidDataException {
        return new Mollweide(fromUnit, toUnit, code, oid, getSchema());
    }

    public Object clone() {
        Mollweide l = (Mollweide) super.clone();
        l.centralMeridian = this.centralMeridian;
        l.falseNorthing = this.falseNorthing;
        l.falseEasting = this.falseEasting;
        try {
            l.init();
        } catch (ValidationException vexp) {
            l = null;
        }
        return l;
    }

    public GeodeticObject createObject(GeodeticRow r, int oid) throws InvalidRowDataException {
        return new Mollweide(this.getSchema(), r, oid);
    }

    /**
     * Constructor for a Mollweide projection
     * 
     * @param ellipsoid
     *                  An instance of a Ellipsoid
     * @param cm
     *                  Central Meridian value
     * @param fe
     *                  False Easting
     * @param fn
     *                  False Northing.
     * @throws ValidationException
     */
    public Mollweide(Ellipsoid ellipsoid, double cm, double fe, double fn) throws ValidationException {
        _ellipsoid = ellipsoid;
        falseEasting = fe;
        falseNorthing = fn;
        centralMeridian = cm;
        init();
    }

    /**
     * The horizon is built first, then yScale = R·√2 and xScale = R·√8, so the ellipsoid must be
     * set before init runs.
     */
    public void init() throws ValidationException {
        makeHorizon(centralMeridian, -Math.PI / 2, Math.PI / 2);
        yScale = _ellipsoid.getRadius() * Math.sqrt(2d);
        xScale = _ellipsoid.getRadius() * Math.sqrt(8d);
    }

    public void toGeographic(Point3D p) throws CalculationException {
        // convert units to meter
        convertToMKS(p);
        // remove false easting and northing
        p.x -= falseEasting;
        p.y -= falseNorthing;
        // b is the auxiliary angle θ from y = R√2·sin θ; |y| beyond yScale makes Math.asin return
        // NaN.
        double b = Math.asin(p.y / yScale);
        // sin φ = (2θ + sin 2θ)/π; y = 0 gives θ = 0 and φ = 0.
        p.y = Math.asin((2d * b + Math.sin(2d * b)) / Math.PI);
        // λ = cm + π·x/(R√8·cos θ), wrapped by longitude180.
        p.x = Utilities.longitude180(centralMeridian + (Math.PI * p.x) / (xScale * Math.cos(b)));
    }

    public void fromGeographic(Point3D p) throws CalculationException {
        double b = p.y;
        double k;
        int maxCount = 0;
        // Newton iteration for the auxiliary angle
        do {
            // Newton step for b + sin b = π·sin φ, where b stands for 2θ, starting from b = φ; it
            // stops once a step is at most 1e-13 or after 60 steps.
            k = -(b + Math.sin(b) - Math.PI * Math.sin(p.y)) / (1.0d + Math.cos(b));
            b = b + k;
            maxCount++;
        } while (Math.abs(k) > 1.0e-13 && maxCount < 60);

        // Halving b gives θ; at φ = 0 the first step is zero, so θ = 0, x = FE + (R√8/π)·λ and y =
        // FN.
        b = b / 2d;
        p.x = falseEasting + (xScale / Math.PI) * Utilities.longitude180(p.x - centralMeridian) * Math.cos(b);
        p.y = falseNorthing + yScale * Math.sin(b);
        convertFromMKS(p);

    }
}
