/*
 * Converts points between geographic longitude/latitude and planar x, y for a pseudocylindrical
 * projection on a sphere of the ellipsoid's radius. fromGeographic and toGeographic both update
 * the Point3D in place. The inverse calls convertToMKS before removing the false origin, and the
 * forward calls convertFromMKS only after adding it back. Central meridian, false easting and
 * false northing live in fields and are mirrored into value slots 2 to 4 by loadParameters and
 * assignValues. init passes the central meridian and the latitude range ±PI/2 to makeHorizon.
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

public class Eckert2 extends GenericProjection implements Cloneable {
    private double falseEasting, falseNorthing, centralMeridian;

    // sqrt(6 * PI)
    private static double xConstant = Math.sqrt(18.84955592153876);
    // sqrt(2 * PI / 3)
    private static double yConstant = Math.sqrt(2.0943951023931953);

    public Eckert2() {}

    public Eckert2(
        ProjectionSchema schema,
        GeodeticRow row,
        int sridColNum)
        throws InvalidRowDataException {
        super(schema, row, sridColNum);
        loadParameters();
    }

    public Eckert2(
        Unit unitFrom,
        Unit unitTo,
        String[] coordinateNames,
        int sridCol,
        ProjectionSchema schema)
        throws InvalidDataException {
        super(unitFrom, unitTo, coordinateNames, sridCol, schema);
        loadParameters();
    }

    /**
     * Gives true only for another Eckert2 whose base comparison and all three parameters agree
     * under RelativeCompare.eq; any other object gives false.
     */
    public boolean isEquivalent(Object obj) {
        if (obj instanceof Eckert2) {
            Eckert2 p = (Eckert2)obj;
            return equalProjections(p) && RelativeCompare.eq(p.centralMeridian, centralMeridian) && RelativeCompare.eq(p.falseEasting, falseEasting) && RelativeCompare.eq(p.falseNorthing, falseNorthing);
        } else
            return false;
    }

    // parameter slots: 2 central meridian, 3 false easting, 4 false northing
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

    public GeodeticObject createObject(
        Unit unitFrom,
        Unit unitTo,
        String[] coordinateNames,
        int sridCol)
        throws InvalidDataException {
        Eckert2 go =
            new Eckert2(unitFrom, unitTo, coordinateNames, sridCol, getSchema());
        return go;
    }

    /**
     * Copies the three parameters onto the superclass copy and reruns init on it; if init throws
     * ValidationException the exception is swallowed and null is returned.
     */
    public Object clone() {
        Object obj = null;
        Eckert2 p = (Eckert2)super.clone();
        p.centralMeridian = centralMeridian;
        p.falseNorthing = falseNorthing;
        p.falseEasting = falseEasting;
        try {
            p.init();
            obj = p;
        } catch (ValidationException ex) {}
        return obj;
    }

    public GeodeticObject createObject(GeodeticRow row, int sridColNum)
        throws InvalidRowDataException {
        return new Eckert2(getSchema(), row, sridColNum);
    }

    /**
     * The ellipsoid and parameters are stored before init because init reads centralMeridian.
     */
    public Eckert2(
        Ellipsoid ellipsoid,
        double centralMeridian,
        double falseEasting,
        double falseNorthing)
        throws ValidationException {
        _ellipsoid = ellipsoid;
        this.falseEasting = falseEasting;
        this.falseNorthing = falseNorthing;
        this.centralMeridian = centralMeridian;
        
        init();
    }

    public void init() throws ValidationException {
        makeHorizon(centralMeridian, -Utilities.PI_OVER_2, Utilities.PI_OVER_2);
    }

    public void toGeographic(Point3D p) throws CalculationException {
        convertToMKS(p);

        p.y -= falseNorthing;
        p.x -= falseEasting;

        // Here a plays the role of v in fromGeographic, recovered as 2 - |y| / (R * sqrt(2PI/3)).
        // For example, y = 0 gives a = 2 (equator), and the pole height of about 1.447R gives a =
        // 1.
        double a = 2.0 - Math.abs(p.y) / (_ellipsoid.getRadius() * yConstant);
        double sinValue = (4.0 - a * a) / 3.0;
        // Rounding, or a y beyond the pole height, can push (4 - a*a)/3 past ±1, where asin would
        // return NaN, so the value is clamped to its sign.
        if (Math.abs(sinValue) > 1.0) {
            sinValue = Utilities.signum(sinValue);
        }

        // Only |latitude| comes out of a, so the hemisphere is taken from the sign of y.
        p.y = Utilities.signum(p.y) * Math.asin(sinValue);
        // Undoes x = 2 * R * v * lambda / xConstant with a standing in for v, then adds the
        // central meridian back and wraps to ±180 degrees' worth of radians.
        p.x =
            Utilities.longitude180(
                p.x * xConstant / (2.0 * a * _ellipsoid.getRadius()) + centralMeridian);
    }

    public void fromGeographic(Point3D p) throws CalculationException {
        double lambda = Utilities.longitude180(p.x - centralMeridian);
        // v falls from 2 at the equator to 1 at either pole because only |lat| is used; it narrows
        // x and, through 2 - v, sets the distance from the equator. Example: at the equator with
        // lambda = PI, x = 4*PI*R/sqrt(6*PI), about 2.894R; at the pole, y is about 1.447R.
        double v = Math.sqrt(4.0 - 3.0 * Math.sin(Math.abs(p.y)));
        p.x =
            falseEasting + _ellipsoid.getRadius() * 2.0 * v * lambda / xConstant;
        p.y =
            falseNorthing
                + _ellipsoid.getRadius() * yConstant * Utilities.signum(p.y) * (2.0 - v);
        convertFromMKS(p);
    }
}
