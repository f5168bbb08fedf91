/*
 * Projects longitude/latitude to planar coordinates and back for a pseudocylindrical projection on
 * a sphere of the ellipsoid's radius, updating each Point3D in place. The forward direction has no
 * closed form: fromGeographic solves for an auxiliary angle by Newton iteration and builds x and y
 * from it. toGeographic recovers that angle directly from y with asin and rebuilds latitude from
 * it. Central meridian, false easting and false northing are held in fields and mirrored into
 * value slots 2 to 4 by loadParameters and assignValues, and init hands the central meridian and
 * ±PI/2 to makeHorizon.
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

public class Eckert4 extends GenericProjection implements Cloneable {
    private double falseEasting, falseNorthing, centralMeridian;

    // 2 / sqrt(PI * (4 + PI))
    private static double xConstant = 2.0 / Math.sqrt(22.43597501544853);
    // 2 * sqrt(PI / (4 + PI))
    private static double yConstant = 2.0 * Math.sqrt(0.43990084648844263);

    public Eckert4() {}

    public Eckert4(
        ProjectionSchema schema,
        GeodeticRow row,
        int sridColNum)
        throws InvalidRowDataException {
        super(schema, row, sridColNum);
        loadParameters();
    }

    public Eckert4(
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
     * Matches only another Eckert4 whose base comparison and all three parameters agree under
     * RelativeCompare.eq.
     */
    public boolean isEquivalent(Object obj) {
        if (obj instanceof Eckert4) {
            Eckert4 p = (Eckert4)obj;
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
        Eckert4 go =
            new Eckert4(unitFrom, unitTo, coordinateNames, sridCol, getSchema());
        return go;
    }

    /**
     * Reruns init on the copy after copying the parameters. A ValidationException from init makes
     * the method return null.
     */
    public Object clone() {
        Object obj = null;
        Eckert4 p = (Eckert4)super.clone();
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
        return new Eckert4(getSchema(), row, sridColNum);
    }

    /**
     * Fields are set before init because init reads centralMeridian.
     */
    public Eckert4(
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

        // Inverts y = yConstant * R * sin(theta). For example, the pole height of about 1.3265R
        // gives theta = PI/2; a |y| beyond that makes asin return NaN.
        double theta = Math.asin(p.y / (yConstant * _ellipsoid.getRadius()));
        double sinTheta = Math.sin(theta);
        double cosTheta = Math.cos(theta);

        // 3.5707963267948966 = 2 + PI / 2
        p.y = Math.asin((theta + sinTheta * cosTheta + 2.0 * sinTheta) / 3.5707963267948966);
        // The horizontal scale 1 + cos(theta) runs from 2 at the equator to 1 at the pole, so
        // dividing by it restores longitude before the central meridian is added and the result
        // wrapped.
        p.x =
            Utilities.longitude180(
                p.x / (_ellipsoid.getRadius() * xConstant * (1.0 + cosTheta)) + centralMeridian);
    }

    public void fromGeographic(Point3D p) throws CalculationException {
        double lambda = Utilities.longitude180(p.x - centralMeridian);
        // Newton starts at half the latitude. It solves theta + sin(theta)cos(theta) + 2
        // sin(theta) = (2 + PI/2) sin(lat), whose derivative 2 cos(theta)(1 + cos(theta)) is the
        // step's denominator.
        double delta = p.y / 2.0;
        double tmpDelta;

        // The loop ends once a step is no larger than 1e-12 radians or after 50 passes, and the
        // last delta is used either way.
        int i = 0;
        double sinDelta = Math.sin(p.y);
        // Newton iteration for the auxiliary angle
        do {
            double tmpSin = Math.sin(delta);
            double tmpCos = Math.cos(delta);
            tmpDelta =
                -(delta + tmpSin * tmpCos + 2.0 * tmpSin - 3.5707963267948966 * sinDelta)
                    / (2.0 * tmpCos * (1.0 + tmpCos));
            delta += tmpDelta;
            i++;
        } while (Math.abs(tmpDelta) > 1e-12 && i < 50);

        // Example: lat = 0 makes sinDelta and delta 0, so the first step is 0 and the loop ends
        // after one pass. That gives x = 2 * 0.4222R * lambda and y = 0, before the false offsets.
        p.x = xConstant * _ellipsoid.getRadius() * lambda * (1.0 + Math.cos(delta)) + falseEasting;
        p.y = yConstant * _ellipsoid.getRadius() * Math.sin(delta) + falseNorthing;
        convertFromMKS(p);
    }

}
