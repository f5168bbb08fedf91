/*
 * Converts longitude/latitude to planar coordinates and back for a pseudocylindrical projection on
 * a sphere of the ellipsoid's radius, changing each Point3D in place. fromGeographic finds an
 * auxiliary angle by Newton iteration, then uses it linearly for y and through 1 + cos for x.
 * toGeographic gets that angle from y in closed form and turns it back into latitude with asin.
 * Central meridian, false easting and false northing are mirrored between fields and value slots 2
 * to 4 by loadParameters and assignValues, and init passes the central meridian to makeHorizon.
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

public class Eckert6 extends GenericProjection implements Cloneable {
    private double falseEasting, falseNorthing, centralMeridian;

    // sqrt(2 + PI)
    private static double scaleConstant = Math.sqrt(5.141592653589793);

    public Eckert6() {}

    public Eckert6(
        ProjectionSchema schema,
        GeodeticRow row,
        int sridColNum)
        throws InvalidRowDataException {
        super(schema, row, sridColNum);
        loadParameters();
    }

    public Eckert6(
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
     * Matches only another Eckert6 whose base comparison and all three parameters agree under
     * RelativeCompare.eq.
     */
    public boolean isEquivalent(Object obj) {
        if (obj instanceof Eckert6) {
            Eckert6 p = (Eckert6)obj;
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
        Eckert6 go =
            new Eckert6(unitFrom, unitTo, coordinateNames, sridCol, getSchema());
        return go;
    }

    /**
     * Copies the parameters and reruns init on the copy. If init throws ValidationException, null
     * is returned instead.
     */
    public Object clone() {
        Object obj = null;
        Eckert6 p = (Eckert6)super.clone();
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
        return new Eckert6(getSchema(), row, sridColNum);
    }

    /**
     * Fields come first because init reads centralMeridian.
     */
    public Eckert6(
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

        // Undoes y = 2R*theta / sqrt(2+PI), then latitude = asin((theta + sin theta) / (1 +
        // PI/2)). Example: theta = PI/2 gives (PI/2 + 1) / 2.5708 = 1, so latitude is PI/2.
        double theta = scaleConstant * p.y / (2.0 * _ellipsoid.getRadius());
        // 2.5707963267948966 = 1 + PI / 2
        p.y = Math.asin((theta + Math.sin(theta)) / 2.5707963267948966);
        // The horizontal scale 1 + cos(theta) is 2 at the equator and 1 at the pole; dividing by
        // it restores longitude before wrapping.
        p.x =
            Utilities.longitude180(
                scaleConstant * p.x / (_ellipsoid.getRadius() * (1.0 + Math.cos(theta)))
                    + centralMeridian);
    }

    public void fromGeographic(Point3D p) throws CalculationException {
        double deltaLambda = Utilities.longitude180(p.x - centralMeridian);
        // Newton starts from the latitude itself to solve theta + sin(theta) = (1 + PI/2)
        // sin(lat); the derivative 1 + cos(theta) is each step's denominator.
        double theta = p.y;
        double sinTheta = Math.sin(p.y);
        double tmpDelta;

        // Iteration stops when a step is no larger than 1e-12 radians or after 50 passes, and the
        // last theta is used in either case.
        int i = 0;
        // Newton iteration for the auxiliary angle
        do {
            tmpDelta =
                -(theta + Math.sin(theta) - 2.5707963267948966 * sinTheta)
                    / (1.0 + Math.cos(theta));
            theta += tmpDelta;
            i++;
        } while (Math.abs(tmpDelta) > 1e-12 && i < 50);

        // Example: lat = 0 gives a first step of 0, so theta stays 0 and x = 2R*lambda / 2.2675,
        // about 0.882R*lambda, before the false easting.
        p.x =
            deltaLambda * _ellipsoid.getRadius() * (1.0 + Math.cos(theta)) / scaleConstant
                + falseEasting;
        // Example: at the pole theta is PI/2, so y = PI*R / 2.2675, about 1.3855R.
        p.y = 2.0 * _ellipsoid.getRadius() * theta / scaleConstant + falseNorthing;
        convertFromMKS(p);
    }
}
