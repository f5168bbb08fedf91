/*
 * Implements the Gall cylindrical projection on a sphere of the ellipsoid's radius, with the
 * standard parallel fixed at 45°. Longitude is scaled by R·cos 45° and latitude by R(1 + cos
 * 45°)·tan(φ/2). Only the central meridian and the false easting and northing are parameters, kept
 * in slots 2 to 4. init builds the horizon and must run before conversions.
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

public class GallCylindrical extends GenericProjection
  implements Cloneable
{
  private double centralMeridian;
  private double falseEasting;
  private double falseNorthing;
  /**
   * Shared by all instances: π/4 gives cos ≈ 0.7071, so the x scale is 0.7071R per radian and the
   * y scale 1.7071R.
   */
  private static double cosStandardParallel = Math.cos(0.7853981633974483D);

  public GallCylindrical() {  }

  public GallCylindrical(ProjectionSchema schema, GeodeticRow row, int offset) throws InvalidRowDataException
  {
    super(schema, row, offset);
    readParameters();
  }

  public GallCylindrical(Unit angleUnit, Unit linearUnit, String[] strings, int offset, ProjectionSchema schema) throws InvalidDataException
  {
    super(angleUnit, linearUnit, strings, offset, schema);
    readParameters();
  }

  /**
   * Compares the three input parameters with relative tolerance plus the base projection.
   */
  public boolean isEquivalent(Object other)
  {
    if ((other instanceof GallCylindrical)) {
      GallCylindrical projection = (GallCylindrical)other;
      if ((equalProjections(projection)) && 
        (RelativeCompare.eq(projection.centralMeridian, this.centralMeridian)) && 
        (RelativeCompare.eq(projection.falseEasting, this.falseEasting)) && 
        (RelativeCompare.eq(projection.falseNorthing, this.falseNorthing)))
      {
        return true;
      }
    }

    return false;
  }

  /**
   * Slot order must match assignValues: 2 central meridian, 3 false easting, 4 false northing.
   */
  private void readParameters()
  {
    this.centralMeridian = getValue(2);
    this.falseEasting = getValue(3);
    this.falseNorthing = getValue(4);
  }

  protected void assignValues() {
    super.assignValues();
    setValue(2, this.centralMeridian);
    setValue(3, this.falseEasting);
    setValue(4, this.falseNorthing);
  }

  public GeodeticObject createObject(Unit angleUnit, Unit linearUnit, String[] strings, int offset)
    throws InvalidDataException
  {
    return new GallCylindrical(angleUnit, linearUnit, strings, offset, getSchema());
  }

  /**
   * Copies the parameters and reruns init to rebuild the horizon; a ValidationException makes this
   * return null.
   */
  public Object clone() {
    Object clone = null;
    GallCylindrical obj = (GallCylindrical)super.clone();

    obj.centralMeridian = this.centralMeridian;
    obj.falseNorthing = this.falseNorthing;
    obj.falseEasting = this.falseEasting;
    try
    {
      obj.init();

      clone = obj;
    }
    catch (ValidationException e)
    {
    }
    return clone;
  }

  public GeodeticObject createObject(GeodeticRow row, int offset)
    throws InvalidRowDataException
  {
    return new GallCylindrical(getSchema(), row, offset);
  }

  public GallCylindrical(Ellipsoid ellipsoid, double centralMeridian, double falseEasting, double falseNorthing)
    throws ValidationException
  {
    this._ellipsoid = ellipsoid;
    this.falseEasting = falseEasting;
    this.falseNorthing = falseNorthing;
    this.centralMeridian = centralMeridian;
    init();
  }

  public void init() throws ValidationException {
    // The horizon covers latitudes ±π/2 and is split at the central meridian's antimeridian unless
    // the meridian is zero.
    makeHorizon(this.centralMeridian, -Utilities.PI_OVER_2, Utilities.PI_OVER_2);
  }

  public void toGeographic(Point3D p)
    throws CalculationException
  {
    convertToMKS(p);
    p.y -= this.falseNorthing;
    p.x -= this.falseEasting;
    // Inverse of y = R(1 + cos 45°)·tan(φ/2): φ = 2·atan(y/(1.7071R)); e.g. y = 1.7071R gives
    // 2·atan(1) = π/2.
    p.y = (2.0D * Math.atan(p.y / (this._ellipsoid.getRadius() * (1.0D + cosStandardParallel))));

    // Divides out the same R·cos 45° scale fromGeographic applies, then folds the longitude into a
    // half turn either side of zero.
    p.x = Utilities.longitude180(this.centralMeridian + p.x / (this._ellipsoid.getRadius() * cosStandardParallel));
  }

  public void fromGeographic(Point3D p)
    throws CalculationException
  {
    // Folding Δλ first keeps points just past the central meridian's antimeridian on the near
    // side.
    double longDelta = Utilities.longitude180(p.x - this.centralMeridian);
    p.x = (this._ellipsoid.getRadius() * longDelta * cosStandardParallel + this.falseEasting);

    // Latitude maps through tan(φ/2), so the poles reach a finite ±1.7071R.
    p.y = (this._ellipsoid.getRadius() * (1.0D + cosStandardParallel) * Math.tan(p.y / 2.0D) + this.falseNorthing);

    convertFromMKS(p);
  }
}
