/*
 * Converts between longitude/latitude and planar coordinates for a pseudocylindrical projection on
 * a sphere of the ellipsoid's radius, updating each Point3D in place. Both directions are closed
 * form: y is latitude times 2R/sqrt(2+PI), and x is longitude times R(1 + cos(lat))/sqrt(2+PI).
 * The inverse therefore recovers latitude first and uses it to undo x. Central meridian, false
 * easting and false northing are held in fields and mirrored into value slots 2 to 4 by
 * loadParameters and assignValues, and init passes the central meridian to makeHorizon.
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

public class Eckert5 extends GenericProjection implements Cloneable {
    private double falseEasting, falseNorthing, centralMeridian;

    // sqrt(2 + PI)
    private static double scaleConstant = Math.sqrt(5.141592653589793);

    public Eckert5() {}

    public Eckert5(
        ProjectionSchema schema,
        GeodeticRow row,
        int sridColNum)
        throws InvalidRowDataException {
        super(schema, row, sridColNum);
        loadParameters();
    }

    public Eckert5(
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
     * Matches only another Eckert5 whose base comparison and all three parameters agree under
     * RelativeCompare.eq.
     */
    public boolean isEquivalent(Object obj) {
        if (obj instanceof Eckert5) {
            Eckert5 p = (Eckert5)obj;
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
        Eckert5 go =
            new Eckert5(unitFrom, unitTo, coordinateNames, sridCol, getSchema());
        return go;
    }

    /**
     * The copy gets the parameters and a fresh init. A ValidationException from init is swallowed,
     * and null is returned.
     */
    public Object clone() {
        Object obj = null;
        Eckert5 p = (Eckert5)super.clone();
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
        return new Eckert5(getSchema(), row, sridColNum);
    }

    /**
     * Parameters are stored before init, which uses centralMeridian.
     */
    public Eckert5(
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

        // Latitude must be recovered first because the x scale depends on cos(lat). For example, a
        // y of about 1.3855R gives PI/2.
        p.y = scaleConstant * p.y / (2.0 * _ellipsoid.getRadius());
        // At the equator the divisor is 2R, so x = 2.771R gives 2.2675 * 2.771 / 2, about PI. At
        // the pole the divisor halves to R.
        double tmpValue = scaleConstant * p.x / (_ellipsoid.getRadius() * (1.0 + Math.cos(p.y)));
        p.x = Utilities.longitude180(tmpValue + centralMeridian);
    }

    public void fromGeographic(Point3D p) throws CalculationException {
        double deltaLambda = Utilities.longitude180(p.x - centralMeridian);
        // Example with lambda = PI: the equator gives x = 2*PI*R / 2.2675, about 2.771R. At the
        // pole cos(lat) = 0 halves that to about 1.385R.
        p.x =
            falseEasting
                + _ellipsoid.getRadius() * (1.0 + Math.cos(p.y)) * deltaLambda / scaleConstant;
        // Example: latitude PI/2 gives y = PI*R / 2.2675, about 1.3855R, before the false
        // northing.
        p.y = falseNorthing + 2.0 * _ellipsoid.getRadius() * p.y / scaleConstant;
        convertFromMKS(p);
    }
}
