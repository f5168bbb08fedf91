/*
 * Converts points between geographic radians and quartic authalic map coordinates on the
 * ellipsoid's radius, changing the Point3D in place. The parameters come from direct arguments or
 * from schema slots 2 to 4. init only sets up the horizon, so both directions work from the
 * parameters alone.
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

public class QuarticAuthalic extends GenericProjection implements Cloneable {
  private double falseEasting;
  private double falseNorthing;
  private double centralMeridian;

  public QuarticAuthalic() {
  }

  public QuarticAuthalic(ProjectionSchema schema, GeodeticRow row,int startColumn) throws InvalidRowDataException {
    super(schema, row,startColumn);
    loadParameters();
  }

  public QuarticAuthalic(Unit lengthUnit, Unit angleUnit, String[] data, int index, ProjectionSchema schema) throws InvalidDataException {
    super(lengthUnit, angleUnit, data, index, schema);
    loadParameters();
  }

  /**
   * Equal only when equalProjections holds and the central meridian and both false offsets agree
   * under RelativeCompare.eq.
   */
  public boolean isEquivalent(Object o) {
    if(o instanceof QuarticAuthalic) {
      QuarticAuthalic r = (QuarticAuthalic)o;
      if( equalProjections(r) &&
          RelativeCompare.eq(r.centralMeridian, centralMeridian ) &&
          RelativeCompare.eq(r.falseEasting, falseEasting ) &&
          RelativeCompare.eq(r.falseNorthing, falseNorthing ))
        return true;
    }
    return false;
  }

  /**
   * Slot order must mirror assignValues: 2 is the central meridian, 3 the false easting and 4 the
   * false northing.
   */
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

  public GeodeticObject createObject(Unit lengthUnit, Unit angleUnit, String[] data, int index) throws InvalidDataException {
    return new QuarticAuthalic(lengthUnit, angleUnit, data, index, getSchema());
  }

  /**
   * Copies the parameters and reruns init to rebuild the horizon; a ValidationException from init
   * yields null.
   */
  public Object clone() {
    QuarticAuthalic that = (QuarticAuthalic)super.clone();
    that.centralMeridian = this.centralMeridian;
    that.falseNorthing = falseNorthing;
    that.falseEasting = falseEasting;
    try {
      that.init();
    }
    catch (ValidationException e) {
      that = null;
    }
    return that;
  }

  public GeodeticObject createObject(GeodeticRow row, int startColumn) throws InvalidRowDataException {
    return new QuarticAuthalic(getSchema(), row,startColumn);
  }

  public QuarticAuthalic(Ellipsoid ellipsoid, double centralMeridian, double falseEasting,double falseNorthing) throws ValidationException {
    super();
    this._ellipsoid = ellipsoid;
    this.falseEasting = falseEasting;
    this.falseNorthing = falseNorthing;
    this.centralMeridian = centralMeridian;
    init();
  }

  public void init() throws ValidationException{
    // The horizon is centred on the central meridian and spans latitudes −π/2 to π/2.
    makeHorizon(centralMeridian, -Math.PI/2.0, Math.PI/2.0);
  }

  public void toGeographic(Point3D coordinate) throws CalculationException{
    Point3D resultPoint = coordinate;
    convertToMKS(resultPoint);
    resultPoint.y -= falseNorthing;
    resultPoint.x -= falseEasting;
    // Inverts y = 2R·sin(φ/2). Ratios beyond ±1 are clamped so that asin gets a legal argument.
    // For y = √2·R, val ≈ 0.7071 and φ = 2·asin(0.7071) = π/2.
    double val = resultPoint.y/(2.0*_ellipsoid.getRadius());

    if( Math.abs(val) <= 1.0 )
      resultPoint.y = 2.0*Math.asin(val);
    else
      resultPoint.y = 2.0*Math.asin((val>0.0)?1:-1);

    // At ±π/2, cos φ is 0, so the offset stays 0 and the result is the central meridian. Elsewhere
    // x/R is scaled by cos(φ/2)/cos φ to undo the forward scaling.
    double longitude = 0.0;
    if (!Utilities.angleIsHalfPi(Math.abs(resultPoint.y)))
      longitude = (resultPoint.x/_ellipsoid.getRadius())*(Math.cos(0.5*resultPoint.y)/Math.cos(resultPoint.y));
    resultPoint.x = Utilities.longitude180(centralMeridian+longitude);
  }

  public void fromGeographic(Point3D coordinate) throws CalculationException{
    double dlam;
    // x is R·Δλ·cos φ / cos(φ/2) plus the false easting. For example, at φ = 0 with Δλ = 1 rad, x
    // is R plus the false easting and y is just the false northing.
    dlam = Utilities.longitude180(coordinate.x - centralMeridian);
    coordinate.x = falseEasting + _ellipsoid.getRadius()*dlam*Math.cos(coordinate.y)/Math.cos(0.5*coordinate.y);
    coordinate.y = falseNorthing + 2.0*_ellipsoid.getRadius()*Math.sin(0.5*coordinate.y);
    convertFromMKS(coordinate);
  }
}
