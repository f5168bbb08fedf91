/*
 * Maps between geographic coordinates in radians and planar Mercator coordinates on a sphere or an
 * ellipsoid, with the scale set by a standard parallel. Parameters reach the fields from the
 * constructor or from inherited value slots 2 to 5. init must run after they are set, because it
 * derives scaleFactor and the horizon from them. fromGeographic builds northing from the isometric
 * latitude, and toGeographic inverts it, iterating for an ellipsoid.
 * BaseProjection.fallbackEnabled changes both the scale factor and whether fromGeographic stops at
 * its early returns.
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
 * The implementation of Mercator projection. All variants of the projection are defined by the Standard Parallel - the
 * latitude of the true scale of the projection and the central meridian - a line with no scale distortion. The scale
 * factor of the projection is calculated from the standard parallel.
 */
public class Mercator extends GenericProjection implements Cloneable {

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
     * The Standard Parallel
     */
    private double standardParallel;

    /**
     * The Central Meridian
     */
    private double centralMeridian;

    /**
     * Calculated scale factor.
     */
    private double scaleFactor;

    /*
     * empty constructor
     */
    public Mercator() {}

    public Mercator(ProjectionSchema schema, GeodeticRow r, int oid) throws InvalidRowDataException {
        super(schema, r, oid);
        readValues();
    }

    public Mercator(Unit fromUnit, Unit toUnit, String[] code, int oid, ProjectionSchema schema)
            throws InvalidDataException {
        super(fromUnit, toUnit, code, oid, schema);
        readValues();
    }

    /**
     * This also requires equivalent ellipsoids, then compares the four parameters through
     * RelativeCompare.eq.
     */
    public boolean isEquivalent(Object other) {
        if (other instanceof Mercator) {
            Mercator projection = (Mercator) other;
            return this.equalProjections(projection)
                    && this.getEllipsoid().isEquivalent(projection.getEllipsoid())
                    && RelativeCompare.eq(projection.centralMeridian, this.centralMeridian)
                    && RelativeCompare.eq(projection.standardParallel, this.standardParallel)
                    && RelativeCompare.eq(projection.falseEasting, this.falseEasting)
                    && RelativeCompare.eq(projection.falseNorthing, this.falseNorthing);
        }
        return false;
    }

    /**
     * Slot numbers must stay in step with assignValues.
     */
    private void readValues() {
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

    public GeodeticObject createObject(Unit fromUnit, Unit toUnit, String[] code, int oid) throws InvalidDataException {
        return new Mercator(fromUnit, toUnit, code, oid, getSchema());
    }

    /**
     * scaleFactor is not copied here; init recomputes it from the copied standard parallel. A
     * ValidationException from init makes the result null.
     */
    public Object clone() {
        Mercator l = (Mercator) super.clone();
        l.centralMeridian = this.centralMeridian;
        l.standardParallel = this.standardParallel;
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
        return new Mercator(this.getSchema(), r, oid);
    }

    /**
     * Constructor for a Mercator projection
     * 
     * @param ellipsoid
     *                  An instance of a Ellipsoid
     * @param cm
     *                  Central Meridian
     * @param spar
     *                  Standard Parallel
     * @param fe
     *                  False Easting
     * @param fn
     *                  False Northing.
     * @throws ValidationException
     */
    public Mercator(Ellipsoid ellipsoid, double cm, double spar, double fe, double fn) throws ValidationException {
        _ellipsoid = ellipsoid;
        falseEasting = fe;
        falseNorthing = fn;
        centralMeridian = cm;
        standardParallel = spar;
        init();
    }

    public void init() throws ValidationException {
        // Without an ellipsoid nothing is derived, so scaleFactor keeps its prior value and no
        // horizon is built.
        if (_ellipsoid == null) return;
        if (_ellipsoid.isSphere()) {
            // Sphere: k = cos(φ1); a standard parallel of 60° gives 0.5, the equator gives 1.
            scaleFactor = Math.cos(standardParallel);
        } else {
            double d = Math.sin(standardParallel) * _ellipsoid.eccentricity();
            // Ellipsoid: k = cos φ1 / sqrt(1 − e²·sin²φ1) with d = e·sin φ1; at φ1 = 0, d = 0 and
            // k = 1.
            scaleFactor = Math.cos(standardParallel) / Math.sqrt(1D - d * d);
            // the implementation that doesn't recognize the ellipsoid.
            if (BaseProjection.fallbackEnabled) scaleFactor = Math.cos(standardParallel);
        }
        // latitude range kept just inside the poles
        makeHorizon(centralMeridian, -1.5707963167948966, 1.5707963167948966);
    }

    public void toGeographic(Point3D p) throws CalculationException {
        // convert units to meter
        convertToMKS(p);
        // remove false easting and northing
        p.y -= falseNorthing;
        p.x -= falseEasting;
        // remove scale factor.
        p.y /= scaleFactor;
        // Dividing out scaleFactor first lets the rest use the plain semi-major axis.
        p.x /= scaleFactor;
        // z = exp(−y/a) and psi = π/2 − 2·atan(z) give the spherical latitude; y = 0 yields z = 1
        // and psi = 0.
        double z = Math.exp(-p.y / _ellipsoid.semiMajor());
        double psi = Math.PI / 2 - 2D * Math.atan(z);
        if (!_ellipsoid.isSphere()) {
            double eCent = _ellipsoid.eccentricity() / 2D;
            int maxCount = 0;
            double diff;
            // For an ellipsoid psi is refined by fixed-point steps with the factor ((1 − e·sin
            // psi)/(1 + e·sin psi))^(e/2) until two values differ by at most 1e-12 or 50 passes
            // have run; no error is raised if it has not settled.
            do {
                maxCount = maxCount + 1;
                double psiPrev = psi;
                double temp = _ellipsoid.eccentricity() * Math.sin(psi);
                psi = Math.PI / 2 - 2D * Math.atan(z * Math.pow((1D - temp) / (1D + temp), eCent));
                diff = Math.abs(psiPrev - psi);
            } while ((diff > 1.0E-12D) && (maxCount < 50));
        }
        p.y = psi;
        p.x = (p.x / _ellipsoid.semiMajor()) + centralMeridian;
        p.x = Utilities.longitude180(p.x);
    }

    public void fromGeographic(Point3D p) throws CalculationException {
        boolean dep = BaseProjection.fallbackEnabled;
        double diff;
        double temp;
        if (_ellipsoid.isSphere()) {

            // The sphere case uses getRadius, while the ellipsoid case below uses semiMajor.
            p.x = _ellipsoid.getRadius() * Utilities.longitude180(p.x - centralMeridian) * scaleFactor + falseEasting;
            diff = Math.abs(p.y) + 1e-13D;
            // pole check
            if (diff >= Math.PI / 2) {
                // At or within 1e-13 of a pole the log would diverge, so y becomes ±1e30 and, with
                // fallback off, that value is returned without false northing.
                p.y = Utilities.signum(p.y) * 1e30;

                if (!dep) {
                    convertFromMKS(p);
                    return;
                }
            }
            p.y = falseNorthing + scaleFactor * _ellipsoid.getRadius() * Math.log(Math.tan(Math.PI / 4 + p.y / 2D));
            // With fallback enabled the sphere branch does not return, so execution continues into
            // the ellipsoidal formulas below with p already holding projected values.
            if (!dep) {
                convertFromMKS(p);
                return;
            }
        }

        // e·sin φ is taken here, before p.y is overwritten by the pole check or the projection.
        temp = _ellipsoid.eccentricity() * Math.sin(p.y);

        p.x = _ellipsoid.semiMajor() * Utilities.longitude180(p.x - centralMeridian) * scaleFactor + falseEasting;
        diff = Math.abs(p.y) + 1e-13D;
        // pole check
        if (diff >= Math.PI / 2) {
            p.y = Utilities.signum(p.y) * 1e30D;
            if (!dep) {
                convertFromMKS(p);
                return;
            }
        }
        // Northing is k·a·ln(tan(π/4 + φ/2)·((1 − e sin φ)/(1 + e sin φ))^(e/2)) plus false
        // northing; φ = 0 gives exactly the false northing.
        p.y = falseNorthing + scaleFactor * _ellipsoid.semiMajor()
                * Math.log(Math.tan(Math.PI / 4 + p.y / 2D)
                        * Math.pow((1D - temp) / (1D + temp), _ellipsoid.eccentricity() / 2D));
        convertFromMKS(p);

    }
}
