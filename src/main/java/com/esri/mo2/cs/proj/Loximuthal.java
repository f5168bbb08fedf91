/*
 * Converts between geographic coordinates in radians and planar Loximuthal coordinates on a sphere
 * of the ellipsoid's radius. Its four parameters come from the constructor or from inherited value
 * slots 2 to 5 through readValues, and assignValues writes them back to the same slots. init
 * builds the horizon around the central meridian. Both transforms strip or add false easting and
 * northing and convert units around the formulas, and use a simpler formula on the origin parallel
 * unless BaseProjection.fallbackEnabled sends them on to the general one.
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
 * The implementation of Loximuthal projection.
 */
public class Loximuthal extends GenericProjection implements Cloneable {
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
     * The Latitude of Origin
     */
    private double latitudeOfOrigin;

    /**
     * Empty constructor
     */
    public Loximuthal() {}

    public Loximuthal(ProjectionSchema schema, GeodeticRow r, int oid) throws InvalidRowDataException {
        super(schema, r, oid);
        readValues();
    }

    public Loximuthal(Unit fromUnit, Unit toUnit, String[] code, int oid, ProjectionSchema schema)
            throws InvalidDataException {
        super(fromUnit, toUnit, code, oid, schema);
        readValues();
    }

    /**
     * Besides equalProjections, each of the four parameters is compared through RelativeCompare.eq
     * rather than with ==; anything that is not a Loximuthal gives false.
     */
    public boolean isEquivalent(Object other) {
        if (other instanceof Loximuthal) {
            Loximuthal projection = (Loximuthal) other;
            return this.equalProjections(projection)
                    && RelativeCompare.eq(projection.centralMeridian, this.centralMeridian)
                    && RelativeCompare.eq(projection.latitudeOfOrigin, this.latitudeOfOrigin)
                    && RelativeCompare.eq(projection.falseEasting, this.falseEasting)
                    && RelativeCompare.eq(projection.falseNorthing, this.falseNorthing);
        }

        return false;
    }

    /**
     * These slot numbers must match assignValues, or a read and write round trip would swap
     * parameters.
     */
    private void readValues() {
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

    public GeodeticObject createObject(Unit fromUnit, Unit toUnit, String[] code, int oid) throws InvalidDataException {
        return new Loximuthal(fromUnit, toUnit, code, oid, getSchema());
    }

    /**
     * The parameters are copied onto the clone and init rebuilds its horizon from them; if init
     * throws a ValidationException the method returns null instead of a copy, so callers must
     * check.
     */
    public Object clone() {
        Loximuthal l = (Loximuthal) super.clone();
        l.centralMeridian = this.centralMeridian;
        l.latitudeOfOrigin = this.latitudeOfOrigin;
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
        return new Loximuthal(this.getSchema(), r, oid);
    }

    /**
     * Constructor for a Loximuthal projection
     * 
     * @param ellipsoid
     *                  An instance of a Ellipsoid
     * @param cm
     *                  Central Meridian value
     * @param lao
     *                  Latitude of Origin
     * @param fe
     *                  False Easting
     * @param fn
     *                  False Northing.
     * @throws ValidationException
     */
    public Loximuthal(Ellipsoid ellipsoid, double cm, double lao, double fe, double fn) throws ValidationException {
        _ellipsoid = ellipsoid;
        falseEasting = fe;
        falseNorthing = fn;
        centralMeridian = cm;
        latitudeOfOrigin = lao;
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

        // calculate degenrate case
        if (Utilities.angleIsZero(p.y)) {
            // On the origin parallel the general formula would be 0/0, so latitude is set straight
            // to the origin and longitude is the east offset over the parallel's radius
            // R·cos(lat0). Only with fallback disabled does this branch return; otherwise the
            // general formulas below run on the updated p.y.
            p.y = latitudeOfOrigin;
            double lo = p.x / (_ellipsoid.getRadius() * Math.cos(latitudeOfOrigin));
            if (!BaseProjection.fallbackEnabled) {
                p.x = Utilities.longitude180(centralMeridian + lo);
                return;
            }
        }

        // calculate generic case
        p.y = latitudeOfOrigin + p.y / _ellipsoid.getRadius();
        // Latitude was found linearly, lat = lat0 + y/R (lat0 = 0 and y = 0.5R give 0.5 rad);
        // longitude is x over R·(lat − lat0), times the log of tan(π/4 + lat/2) over tan(π/4 +
        // lat0/2), then wrapped by longitude180.
        double lo = (p.x / (_ellipsoid.getRadius() * (p.y - latitudeOfOrigin)))
                * Math.log(Math.tan(Math.PI / 4 + p.y / 2D) / Math.tan(Math.PI / 4 + latitudeOfOrigin / 2D));
        p.x = Utilities.longitude180(centralMeridian + lo);
    }

    public void fromGeographic(Point3D p) throws CalculationException {
        // angle with with central meridian
        double lambda = Utilities.longitude180(p.x - centralMeridian);

        // calculate degenerate case
        if (Utilities.angleIsZero(latitudeOfOrigin - p.y)) {
            // At the origin latitude the log ratio is ln 1 = 0, so x uses the parallel's length
            // R·λ·cos(lat0) and y is zero before offsets; with fallback enabled the branch falls
            // through to the general formulas.
            p.x = _ellipsoid.getRadius() * lambda * Math.cos(latitudeOfOrigin);
            p.y = 0;
            if (!BaseProjection.fallbackEnabled) {
                p.x += falseEasting;
                p.y += falseNorthing;
                convertFromMKS(p);
                return;
            }
        }
        // calculate generic case
        if (Utilities.angleIsHalfPi(Math.abs(p.y)))
            p.y -= Utilities.signum(p.y) * 1e-12;

        // A pole latitude was first pulled 1e-12 toward the equator so tan(π/4 + lat/2) stays
        // finite and nonzero. Easting scales λ by R·(lat − lat0) over the log ratio, and northing
        // is R·(lat − lat0).
        p.x = falseEasting + (_ellipsoid.getRadius() * lambda * (p.y - latitudeOfOrigin))
                / Math.log(Math.tan(Math.PI / 4 + p.y / 2D) / Math.tan(Math.PI / 4 + latitudeOfOrigin / 2D));
        p.y = falseNorthing + _ellipsoid.getRadius() * (p.y - latitudeOfOrigin);
        convertFromMKS(p);
    }
}
