/*
 * Converts between geographic coordinates in radians and planar Miller cylindrical coordinates on
 * a sphere of the ellipsoid's radius. Its three parameters travel through the constructor or
 * inherited value slots 2 to 4, and init only builds the horizon. fromGeographic keeps longitude
 * linear and damps latitude by 0.8 inside a logarithm, while toGeographic applies the matching
 * arctangent form.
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
 * The implementation of MillerCylindrical projection.
 */
public class MillerCylindrical extends GenericProjection implements Cloneable {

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
     * Offset Y
     */
    private static double yOffset = 1.9634954084936207;

    /**
     * Empty constructor
     */
    public MillerCylindrical() {}

    public MillerCylindrical(ProjectionSchema schema, GeodeticRow r, int oid) throws InvalidRowDataException {
        super(schema, r, oid);
        readValues();
    }

    public MillerCylindrical(Unit fu, Unit tu, String[] wkt, int oid, ProjectionSchema schema)
            throws InvalidDataException {
        super(fu, tu, wkt, oid, schema);
        readValues();
    }

    public boolean isEquivalent(Object other) {
        if (other instanceof MillerCylindrical) {
            MillerCylindrical projection = (MillerCylindrical) other;
            return this.equalProjections(projection)
                    && RelativeCompare.eq(projection.centralMeridian, this.centralMeridian)
                    && RelativeCompare.eq(projection.falseEasting, this.falseEasting)
                    && RelativeCompare.eq(projection.falseNorthing, this.falseNorthing);
        }
        return false;
    }

    /**
     * Slot numbers must match assignValues.
     */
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

    public GeodeticObject createObject(Unit f, Unit t, String[] wkt, int oid) throws InvalidDataException {
        return new MillerCylindrical(f, t, wkt, oid, getSchema());
    }

    /**
     * If init throws a ValidationException the clone is discarded and null is returned.
     */
    public Object clone() {
        MillerCylindrical l = (MillerCylindrical) super.clone();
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
        return new MillerCylindrical(this.getSchema(), r, oid);
    }

    /**
     * Constructor for a MillerCylindrical projection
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
    public MillerCylindrical(Ellipsoid ellipsoid, double cm, double fe, double fn) throws ValidationException {
        _ellipsoid = ellipsoid;
        falseEasting = fe;
        falseNorthing = fn;
        centralMeridian = cm;
        init();
    }

    public void init() throws ValidationException {
        makeHorizon(centralMeridian, -Math.PI / 2, Math.PI / 2);
    }

    public void toGeographic(Point3D p) throws CalculationException {
        // convert units to meter
        convertToMKS(p);
        // remove false easting and northing
        p.y -= falseNorthing;
        p.x -= falseEasting;
        // Longitude is linear in easting, λ = cm + x/R, wrapped by longitude180.
        p.x = Utilities.longitude180(centralMeridian + (p.x / _ellipsoid.getRadius()));
        // Latitude inverts the forward formula as 2.5·atan(exp(0.8·y/R)) minus the static yOffset,
        // which every instance shares.
        p.y = 2.5D * Math.atan(Math.exp((0.800000000000000D * p.y) / _ellipsoid.getRadius())) - yOffset;

    }

    public void fromGeographic(Point3D p) throws CalculationException {
        // Easting is R times the wrapped longitude difference plus false easting.
        p.x = falseEasting + _ellipsoid.getRadius() * Utilities.longitude180(p.x - centralMeridian);
        // With s = sin(0.8φ), |s| stays below 1 for every latitude up to ±π/2, so 1 − s is never
        // zero and the poles get finite northings.
        double s = Math.sin(0.800000000000000D * p.y);
        // y = FN + (R/1.6)·ln((1 + s)/(1 − s)); φ = 0 gives s = 0, ln 1 = 0 and y = FN.
        p.y = falseNorthing + (_ellipsoid.getRadius() / 1.600000000000000D) * Math.log((1D + s) / (1D - s));

        convertFromMKS(p);
    }
}
