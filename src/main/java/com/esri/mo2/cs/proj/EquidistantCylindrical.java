/*
 * Implements the equidistant cylindrical projection on a sphere of the ellipsoid's radius. The
 * longitude difference is scaled by R·cos of the standard parallel and latitude by R, plus false
 * easting and northing. Parameters live in slots 2 to 5 of the shared parameter array. init caches
 * the cosine and builds a horizon over all longitudes and latitudes ±π/2, and must run before any
 * conversion.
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

public class EquidistantCylindrical extends GenericProjection
  implements Cloneable
{
  private double falseEasting;
  private double falseNorthing;
  private double standardParallel;
  private double centralMeridian;
  /**
   * Cosine of the standard parallel, cached by init for both directions; e.g. 60° gives 0.5, so a
   * longitude difference of 1 radian spans 0.5R.
   */
  private double cosStandardParallel;

  public EquidistantCylindrical()
  {
  }

  public EquidistantCylindrical(ProjectionSchema schema, GeodeticRow row, int offset) throws InvalidRowDataException
  {
    super(schema, row, offset);
    readParameters();
  }

  public EquidistantCylindrical(Unit angleUnit, Unit linearUnit, String[] strings, int offset, ProjectionSchema schema) throws InvalidDataException
  {
    super(angleUnit, linearUnit, strings, offset, schema);
    readParameters();
  }

  /**
   * Tolerant comparison of the four input parameters; the cached cosine follows from the standard
   * parallel.
   */
  public boolean isEquivalent(Object other)
  {
    if ((other instanceof EquidistantCylindrical)) {
      EquidistantCylindrical projection = (EquidistantCylindrical)other;
      if ((equalProjections(projection)) && 
        (RelativeCompare.eq(projection.centralMeridian, this.centralMeridian)) && 
        (RelativeCompare.eq(projection.standardParallel, this.standardParallel)) && 
        (RelativeCompare.eq(projection.falseEasting, this.falseEasting)) && 
        (RelativeCompare.eq(projection.falseNorthing, this.falseNorthing)))
      {
        return true;
      }
    }

    return false;
  }

  /**
   * Slot order must match assignValues: 2 central meridian, 3 standard parallel, 4 false easting,
   * 5 false northing.
   */
  private void readParameters()
  {
    this.centralMeridian = getValue(2);
    this.standardParallel = getValue(3);
    this.falseEasting = getValue(4);
    this.falseNorthing = getValue(5);
  }

  protected void assignValues() {
    super.assignValues();
    setValue(2, this.centralMeridian);
    setValue(3, this.standardParallel);
    setValue(4, this.falseEasting);
    setValue(5, this.falseNorthing);
  }

  public GeodeticObject createObject(Unit angleUnit, Unit linearUnit, String[] strings, int offset)
    throws InvalidDataException
  {
    return new EquidistantCylindrical(angleUnit, linearUnit, strings, offset, getSchema());
  }

  /**
   * Rerunning init rebuilds the horizon and the cosine for the copy; a ValidationException makes
   * this return null.
   */
  public Object clone() {
    Object clone = null;
    EquidistantCylindrical obj = (EquidistantCylindrical)super.clone();

    obj.standardParallel = this.standardParallel;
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
    return new EquidistantCylindrical(getSchema(), row, offset);
  }

  public EquidistantCylindrical(Ellipsoid ellipsoid, double centralMeridian, double standardParallel, double falseEasting, double falseNorthing)
    throws ValidationException
  {
    this._ellipsoid = ellipsoid;
    this.falseEasting = falseEasting;
    this.falseNorthing = falseNorthing;
    this.centralMeridian = centralMeridian;
    this.standardParallel = standardParallel;
    init();
  }

  public void init() throws ValidationException {
    // The horizon is split at the central meridian's antimeridian unless the meridian is zero.
    makeHorizon(this.centralMeridian, -Utilities.PI_OVER_2, Utilities.PI_OVER_2);

    this.cosStandardParallel = Math.cos(this.standardParallel);
  }

  public void toGeographic(Point3D p)
    throws CalculationException
  {
    convertToMKS(p);
    p.x -= this.falseEasting;
    p.y -= this.falseNorthing;
    // Latitude is the northing divided by the radius; only getRadius is used, not the ellipsoid's
    // flattening.
    p.y /= this._ellipsoid.getRadius();
    p.x = Utilities.longitude180(this.centralMeridian + p.x / (this._ellipsoid.getRadius() * this.cosStandardParallel));
  }

  public void fromGeographic(Point3D p)
    throws CalculationException
  {
    // Forward: x = R·Δλ·cos φs + FE and y = R·φ + FN, with Δλ folded so it stays within a half
    // turn of the central meridian.
    p.x = (this._ellipsoid.getRadius() * Utilities.longitude180(p.x - this.centralMeridian) * this.cosStandardParallel + this.falseEasting);

    p.y = (this._ellipsoid.getRadius() * p.y + this.falseNorthing);

    convertFromMKS(p);
  }
}
