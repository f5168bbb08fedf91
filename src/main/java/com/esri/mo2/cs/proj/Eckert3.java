/*
 * Converts longitude/latitude to planar coordinates and back for a pseudocylindrical projection on
 * a sphere of the ellipsoid's radius, changing each Point3D in place. Latitude maps linearly to y,
 * and x is longitude times a factor that drops from 2 at the equator toward 1 near the poles. init
 * derives xScale and yScale from the radius, so both transforms depend on it having run; the
 * ellipsoid constructor and clone call it. Central meridian, false easting and false northing are
 * mirrored between fields and value slots 2 to 4 by loadParameters and assignValues.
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

public class Eckert3 extends GenericProjection implements Cloneable {
    private double falseEasting, falseNorthing, centralMeridian;

    // sqrt(PI * (4 + PI))
    private static double scaleConstant = Math.sqrt(22.43597501544853);
    /**
     * Set in init. xScale = 2R / sqrt(PI(4+PI)), about 0.4222R, and yScale is twice that, about
     * 0.8444R.
     */
    private double xScale, yScale;

    public Eckert3() {}

    public Eckert3(
        ProjectionSchema schema,
        GeodeticRow row,
        int sridColNum)
        throws InvalidRowDataException {
        super(schema, row, sridColNum);
        loadParameters();
    }

    public Eckert3(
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
     * Matches only another Eckert3 whose base comparison and all three parameters agree under
     * RelativeCompare.eq.
     */
    public boolean isEquivalent(Object obj) {
        if (obj instanceof Eckert3) {
            Eckert3 p = (Eckert3)obj;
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
        Eckert3 go =
            new Eckert3(unitFrom, unitTo, coordinateNames, sridCol, getSchema());
        return go;
    }

    /**
     * Rerunning init recomputes xScale and yScale on the copy. If init throws ValidationException,
     * null is returned.
     */
    public Object clone() {
        Object obj = null;
        Eckert3 p = (Eckert3)super.clone();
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
        return new Eckert3(getSchema(), row, sridColNum);
    }

    public Eckert3(
        Ellipsoid ellipsoid,
        double centralMeridian,
        double falseEasting,
        double falseNorthing)
        throws ValidationException {
        // The ellipsoid must be assigned before init, which divides its radius by scaleConstant.
        _ellipsoid = ellipsoid;
        this.falseEasting = falseEasting;
        this.falseNorthing = falseNorthing;
        this.centralMeridian = centralMeridian;
        
        init();
    }

    public void init() throws ValidationException {
        // The radius must already be set. For example, R = 1 gives xScale of about 0.4222 and
        // yScale of about 0.8444.
        xScale = 2.0 * _ellipsoid.getRadius() / scaleConstant;
        yScale = 4.0 * _ellipsoid.getRadius() / scaleConstant;
        makeHorizon(centralMeridian, -Utilities.PI_OVER_2, Utilities.PI_OVER_2);
    }

    public void toGeographic(Point3D p) throws CalculationException {
        convertToMKS(p);

        p.y -= falseNorthing;
        p.x -= falseEasting;

        // Undoes the forward y = lat * yScale, leaving latitude in radians. For example, a y of
        // about 1.3264R maps back to PI/2.
        p.y /= yScale;
        double thirdTerm = 2.0 * p.y / (Math.PI);
        thirdTerm *= thirdTerm;
        // Once the squared ratio reaches 1, sqrt(1 - value) would be invalid or zero. thirdTerm is
        // then set to 0, or to sqrt(1 - 0) = 1 when BaseProjection.fallbackEnabled is set.
        if (thirdTerm >= 1.0) {
            thirdTerm = 0.0;
            if (BaseProjection.fallbackEnabled)
                thirdTerm = Math.sqrt(1.0 - thirdTerm);
        } else
            thirdTerm = Math.sqrt(1.0 - thirdTerm);

        // Divides out xScale and the latitude factor (1 + thirdTerm). Example: at the equator
        // thirdTerm is 1, so x = 2.653R returns a longitude of PI from the central meridian.
        p.x =
            Utilities.longitude180(p.x / xScale / (1.0 + thirdTerm) + centralMeridian);
    }

    public void fromGeographic(Point3D p) throws CalculationException {
        double lambda = Utilities.longitude180(p.x - centralMeridian);

        // The squared ratio lat/(PI/2) is 0 at the equator and 1 at the poles. The branch below
        // matches toGeographic's, so both directions treat the pole alike.
        double thirdTerm = p.y / Utilities.PI_OVER_2;
        thirdTerm *= thirdTerm;
        if (thirdTerm >= 1.0) {
            thirdTerm = 0.0;
            if (BaseProjection.fallbackEnabled)
                thirdTerm = Math.sqrt(1.0 - thirdTerm);
        } else
            thirdTerm = Math.sqrt(1.0 - thirdTerm);

        // Example: at the equator with lambda = PI, thirdTerm = 1, so x = PI * 0.4222R * 2, about
        // 2.653R, before the false easting.
        p.x = lambda * xScale * (1.0 + thirdTerm) + falseEasting;
        p.y = falseNorthing + p.y * yScale;
        convertFromMKS(p);
    }
}
