/*
 * Extends the Hotine oblique Mercator with its own parameter slot layout and its own forward
 * transform. The factory methods build an instance and then call readObliqueValues, which loads
 * seven inherited fields from value slots 2 to 8. fromGeographic computes skewed coordinates u and
 * vs from the inherited derived constants, shifts u by _uc, rotates by the rectified skew terms
 * and adds _x0 and _y0.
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

/**
 * The Oblique Mercator projection class based on the Hotine Oblique Mercator class.
 */
public class ObliqueMercator extends HotineObliqueMercator {

    /**
     * empty constructor
     */
    public ObliqueMercator() {}

    public ObliqueMercator(Ellipsoid ellipsoid, double cm, double lao, double azimuth, double rectifiedSkewAngle,
            double scaleOfCenterLine, double falseEasting, double falseNorthing) throws ValidationException {
        super(ellipsoid, cm, lao, azimuth, rectifiedSkewAngle, scaleOfCenterLine, falseEasting, falseNorthing);
    }

    public ObliqueMercator(ProjectionSchema schema, GeodeticRow r, int oid) throws InvalidRowDataException {
        super(schema, r, oid);
    }

    public ObliqueMercator(Unit fu, Unit tu, String[] wkt, int oid, ProjectionSchema schema)
            throws InvalidDataException {
        super(fu, tu, wkt, oid, schema);
    }

    /**
     * Only ObliqueMercator instances qualify; the comparison itself is left to the superclass.
     */
    public boolean isEquivalent(Object other) {
        if (other instanceof ObliqueMercator) {
            ObliqueMercator projection = (ObliqueMercator) other;
            return super.isEquivalent(projection);
        }
        return false;
    }

    /**
     * Runs only from the createObject factories below, so order in those factories is construct
     * first, then read.
     */
    private void readObliqueValues() {
        _lonc = getValue(2);
        _lat0 = getValue(3);
        _azc = getValue(4);
        _rectskew = getValue(5);
        _k0 = getValue(6);
        _x0 = getValue(7);
        _y0 = getValue(8);
    }

    public GeodeticObject createObject(Unit fu, Unit tu, String[] wkt, int oid) throws InvalidDataException {
        ObliqueMercator atObj = new ObliqueMercator(fu, tu, wkt, oid, this.getSchema());
        atObj.readObliqueValues();
        return atObj;
    }

    public GeodeticObject createObject(GeodeticRow r, int oid) throws InvalidRowDataException {
        ObliqueMercator atObj = new ObliqueMercator(this.getSchema(), r, oid);
        atObj.readObliqueValues();
        return atObj;
    }

    protected double getUc() {
        return _uc;
    }

    public void fromGeographic(Point3D p) throws CalculationException {
        boolean depreciate = BaseProjection.fallbackEnabled;
        double l;
        double el;
        double sl;
        double cl;
        double t;
        double ts;
        double vs;
        double u;
        l = Utilities.angle180(p.x - _lon0);
        t = calcT(p.y);
        // Only the north pole is caught, since the test uses p.y − π/2; latitude −π/2 takes the
        // general path. With fallback off the result finishes here, otherwise the general formulas
        // overwrite vs and u.
        if (Math.abs(p.y - Math.PI / 2) < 1e-13) {
            // north pole check
            vs = (_A / _B) * Math.log(Math.tan(Math.PI / 4 - Utilities.signum(p.y) * _psi0 / 2d));
            u = _A * p.y / _B;
            if (!depreciate) {
                u += _uc * Utilities.signum(l);
                p.x = (vs * _cosrectskew) + (u * _sinrectskew) + _x0;
                p.y = (u * _cosrectskew) - (vs * _sinrectskew) + _y0;

                convertFromMKS(p);
                return;
            }
        }
        el = _E / Math.pow(t, _B);
        // sl and cl are the hyperbolic sine and cosine of ln(el), with el = _E / t^_B.
        sl = (el - 1d / el) / 2d;
        cl = (el + 1d / el) / 2d;
        ts = Math.sin(_B * l);
        double vp = (-ts * _cospsi0 + sl * _sinpsi0) / cl;
        // When |vp| is within 1e-13 of 1 the log argument reaches 0 or infinity, so vs is set to
        // 1e30 unless fallback is on, which evaluates the log anyway.
        if (Math.abs(Math.abs(vp) - 1.0) < 1e-13) {
            vs = 1e30;
            if (depreciate) {
                vs = _A * Math.log((1d - vp) / (1d + vp)) / (2d * _B);
            }
        } else {
            vs = _A * Math.log((1d - vp) / (1d + vp)) / (2d * _B);
        }
        double uc_opcm = Math.cos(_B * l);
        // If cos(_B·l) is near zero the atan quotient would divide by almost nothing, so u becomes
        // _A·_B·l; fallback keeps the atan form.
        if (Math.abs(uc_opcm) < 1e-13) {
            u = _A * _B * l;
            if (depreciate) {
                u = _A * Math.atan((sl * _cospsi0 + ts * _sinpsi0) / uc_opcm) / _B;
            }
        } else {
            u = _A * Math.atan((sl * _cospsi0 + ts * _sinpsi0) / uc_opcm) / _B;
        }
        // signum(l) picks the side of the central meridian that _uc shifts u toward.
        u += _uc * Utilities.signum(l);

        // Rotation by the rectified skew terms; with _cosrectskew = 1 and _sinrectskew = 0, x = vs
        // + _x0 and y = u + _y0.
        p.x = (vs * _cosrectskew) + (u * _sinrectskew) + _x0;
        p.y = (u * _cosrectskew) - (vs * _sinrectskew) + _y0;

        convertFromMKS(p);
    }
}
