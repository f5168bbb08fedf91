/*
 * Implements the equidistant conic projection for spheres and ellipsoids. Parameters are read from
 * the shared parameter array by index. init derives the cone constant, apex term and origin radius
 * from them and picks a horizon. toGeographic and fromGeographic then use those derived values to
 * map between radians and projected coordinates. init must run after the parameters are set and
 * before any conversion: the field-setting constructor and clone call it, while the row and string
 * constructors only read parameters.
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
import com.esri.mo2.cs.geod.ValidationMessageException;
import com.esri.mo2.cs.geom.RelativeCompare;
import com.esri.mo2.util.Resource;

public class EquidistantConic
  extends GenericProjection
  implements Cloneable
{
  private double falseEasting;
  private double falseNorthing;
  private double firstParallel;
  private double secondParallel;
  private double originLatitude;
  private double centralMeridian;
  /**
   * Cone constant n, set by init; its sign decides how the inverse measures the polar angle and
   * the sign of the apex distance.
   */
  private double coneConstant;
  /**
   * Apex term G from init: times the radius (sphere) or semi-major axis (ellipsoid), less the
   * latitude term, it gives the radius of any parallel.
   */
  private double apexParameter;
  /**
   * Radius of the origin latitude's parallel; the apex sits at this height above the false origin,
   * so every y is measured from it.
   */
  private double originRadius;

  public EquidistantConic() {}

  public EquidistantConic(ProjectionSchema schema, GeodeticRow row, int offset)
    throws InvalidRowDataException
  {
    super(schema, row, offset);
    readParameters();
  }

  public EquidistantConic(Unit angleUnit, Unit linearUnit, String[] strings, int offset, ProjectionSchema schema)
    throws InvalidDataException
  {
    super(angleUnit, linearUnit, strings, offset, schema);
    readParameters();
  }

  /**
   * Compares only the six input parameters, with relative tolerance, plus the base projection; the
   * derived fields follow from them through init and are not checked.
   */
  public boolean isEquivalent(Object other)
  {
    if (other instanceof EquidistantConic) {
      EquidistantConic projection = (EquidistantConic)other;
      if ((equalProjections(projection)) && 
        (RelativeCompare.eq(projection.centralMeridian, this.centralMeridian)) && 
        (RelativeCompare.eq(projection.firstParallel, this.firstParallel)) && 
        (RelativeCompare.eq(projection.originLatitude, this.originLatitude)) && 
        (RelativeCompare.eq(projection.secondParallel, this.secondParallel)) && 
        (RelativeCompare.eq(projection.falseEasting, this.falseEasting)) && 
        (RelativeCompare.eq(projection.falseNorthing, this.falseNorthing))) {
        return true;
      }
    }

    return false;
  }

  /**
   * Slots 0 and 1 hold the units; slots 2 to 7 map to these fields and must stay in step with the
   * slots assignValues writes.
   */
  private void readParameters()
  {
    this.centralMeridian = getValue(2);
    this.firstParallel = getValue(4);
    this.secondParallel = getValue(5);
    this.originLatitude = getValue(3);
    this.falseEasting = getValue(6);
    this.falseNorthing = getValue(7);
  }

  /**
   * Writes the fields back into the same slots readParameters reads, after the base class fills
   * the unit slots.
   */
  protected void assignValues()
  {
    super.assignValues();
    setValue(2, this.centralMeridian);
    setValue(3, this.originLatitude);
    setValue(4, this.firstParallel);
    setValue(5, this.secondParallel);
    setValue(6, this.falseEasting);
    setValue(7, this.falseNorthing);
  }

  public GeodeticObject createObject(Unit angleUnit, Unit linearUnit, String[] strings, int offset)
    throws InvalidDataException
  {
    return new EquidistantConic(angleUnit, linearUnit, strings, offset, getSchema());
  }

  /**
   * Copies the parameters and reruns init so the derived fields and horizon are rebuilt for the
   * copy; if init rejects the parameters the exception is swallowed and null is returned.
   */
  public Object clone()
  {
    Object clone = null;
    EquidistantConic obj = (EquidistantConic)super.clone();
    obj.centralMeridian = this.centralMeridian;
    obj.originLatitude = this.originLatitude;
    obj.firstParallel = this.firstParallel;
    obj.secondParallel = this.secondParallel;
    obj.falseNorthing = this.falseNorthing;
    obj.falseEasting = this.falseEasting;
    try {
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
    return new EquidistantConic(getSchema(), row, offset);
  }

  /**
   * Parameters are stored as given, then init validates them and derives the cone terms, so a zero
   * standard parallel makes this constructor throw.
   */
  public EquidistantConic(Ellipsoid ellipsoid, double centralMeridian, double originLatitude, double firstParallel, double secondParallel, double falseEasting, double falseNorthing)
    throws ValidationException
  {
    this._ellipsoid = ellipsoid;
    this.falseEasting = falseEasting;
    this.falseNorthing = falseNorthing;
    this.centralMeridian = centralMeridian;
    this.originLatitude = originLatitude;
    this.firstParallel = firstParallel;
    this.secondParallel = secondParallel;
    init();
  }

  public void init()
    throws ValidationException
  {
    boolean fallback = BaseProjection.fallbackEnabled;
    // Without an ellipsoid nothing can be derived, so the derived fields keep their defaults and
    // no horizon is set.
    if (this._ellipsoid == null) {
      return;
    }
    // A zero value for either parallel is rejected with a bundle message before anything is
    // computed.
    if ((Utilities.angleIsZero(this.firstParallel)) || (Utilities.angleIsZero(this.secondParallel))) {
      throw new ValidationMessageException(Resource.getBundleText("ECNorthAndSouth"));
    }

    // With fallback off, one horizon is chosen. A zero central meridian gives a single envelope.
    // Otherwise two longitude bands leave a gap of width 0.02 centred on the central meridian's
    // antimeridian: cm − π when cm is positive, cm + π otherwise.
    setHorizon: {
      if (Math.abs(this.centralMeridian) < 1.E-014D) {
        this._horizon = new EnvelopeHorizon(-3.1315926535897933D, 3.1315926535897933D, -1.5697963267948967D, 1.5697963267948967D);

        if (!fallback) {
          break setHorizon;
        }
      }

      if (this.centralMeridian > 0.0D) {
        this._horizon = new DoubleEnvelopeHorizon(-3.141592643589793D, this.centralMeridian - 3.141592653589793D - 0.01D, this.centralMeridian - 3.141592653589793D + 0.01D, 3.141592643589793D, -1.5697963267948967D, 1.5697963267948967D);

        if (!fallback) {
          break setHorizon;
        }
      }

      this._horizon = new DoubleEnvelopeHorizon(-3.141592643589793D, this.centralMeridian + 3.141592653589793D - 0.01D, this.centralMeridian + 3.141592653589793D + 0.01D, 3.141592643589793D, -1.5697963267948967D, 1.5697963267948967D);
    }

    if (this._ellipsoid.isSphere()) {
      double cosFirstParallel = Math.cos(this.firstParallel);
      // Sphere: equal parallels give n = sin φ1 (45° gives 0.7071), since the general formula
      // would divide by a near-zero difference; otherwise n = (cos φ1 − cos φ2)/(φ2 − φ1), e.g.
      // 30° and 60° give (0.8660 − 0.5)/0.5236 = 0.6990.
      if (Utilities.angleIsZero(this.secondParallel - this.firstParallel)) {
        this.coneConstant = Math.sin(this.firstParallel);
        if (fallback) {
          double cosSecondParallel = Math.cos(this.secondParallel);
          this.coneConstant = ((cosFirstParallel - cosSecondParallel) / (this.secondParallel - this.firstParallel));
        }
      }
      else {
        double cosSecondParallel = Math.cos(this.secondParallel);
        this.coneConstant = ((cosFirstParallel - cosSecondParallel) / (this.secondParallel - this.firstParallel));
      }

      // G = cos φ1 / n + φ1; for the 30°/60° example 0.8660/0.6990 + 0.5236 = 1.7625, and the
      // origin radius is R(G − φ0).
      this.apexParameter = (cosFirstParallel / this.coneConstant + this.firstParallel);

      this.originRadius = (this._ellipsoid.getRadius() * (this.apexParameter - this.originLatitude));

      // With fallback off the sphere path ends here; otherwise the ellipsoid formulas below
      // overwrite the sphere results.
      if (!fallback)
      {
        return;
      }
    }
    // Ellipsoid: n = a(m1 − m2)/(M2 − M1) from the ellipsoid's m values and meridian distances at
    // both parallels, again sin φ1 for equal parallels; then G = m1/n + M1/a and the origin radius
    // is aG − M0.
    double firstParallelPCF = this._ellipsoid.m(this.firstParallel);

    double secondParallelPCF = this._ellipsoid.m(this.secondParallel);

    double originLatitudeMeridef = this._ellipsoid.meridianDistance(this.originLatitude);

    double firstParallelMeridef = this._ellipsoid.meridianDistance(this.firstParallel);

    double secondParallelMeridef = this._ellipsoid.meridianDistance(this.secondParallel);

    if (Utilities.angleIsZero(this.secondParallel - this.firstParallel)) {
      this.coneConstant = Math.sin(this.firstParallel);
      if (fallback) {
        this.coneConstant = (this._ellipsoid.semiMajor() * (firstParallelPCF - secondParallelPCF) / (secondParallelMeridef - firstParallelMeridef));
      }
    }
    else
    {
      this.coneConstant = (this._ellipsoid.semiMajor() * (firstParallelPCF - secondParallelPCF) / (secondParallelMeridef - firstParallelMeridef));
    }

    this.apexParameter = (firstParallelPCF / this.coneConstant + firstParallelMeridef / this._ellipsoid.semiMajor());

    this.originRadius = (this._ellipsoid.semiMajor() * this.apexParameter - originLatitudeMeridef);
  }

  public void toGeographic(Point3D p)
    throws CalculationException
  {
    boolean fallback = BaseProjection.fallbackEnabled;
    convertToMKS(p);
    p.y -= this.falseNorthing;
    p.x -= this.falseEasting;

    double rawLongitude;
    double yFromApex;
    // For a negative cone constant both atan2 arguments are negated, keeping θ consistent with the
    // negated ρ used below.
    if (this.coneConstant < 0.0D) {
      rawLongitude = Math.atan2(-p.x, -this.originRadius + p.y);
      if (fallback) {
        rawLongitude = Math.atan2(p.x, this.originRadius - p.y);
      }
    }
    else {
      rawLongitude = Math.atan2(p.x, this.originRadius - p.y);
    }
    // Offset of the point from the apex, which lies at (0, originRadius) once the false origin is
    // removed.
    yFromApex = this.originRadius - p.y;
    double azimuthRadius = Math.sqrt(p.x * p.x + yFromApex * yFromApex);

    if (this._ellipsoid.isSphere()) {
      // Sphere: φ = G − ρ/R, with ρ taking the sign of n.
      p.y = (this.apexParameter - (this.coneConstant < 0.0D ? -azimuthRadius : azimuthRadius) / this._ellipsoid.getRadius());
      if (!fallback) {
        // θ/n turns the map angle back into a longitude difference; longitude180 folds the sum
        // back into a half turn either side of zero.
        p.x = Utilities.longitude180(this.centralMeridian + rawLongitude / this.coneConstant);

        return;
      }
    }

    if (this.coneConstant < 0.0D) {
      azimuthRadius = -azimuthRadius;
    }
    // Ellipsoid: the meridian distance is M = aG − ρ, which is turned into a latitude through the
    // rectifying latitude.
    double meridianDistance = this._ellipsoid.semiMajor() * this.apexParameter - azimuthRadius;

    double rectifyingLatitude = this._ellipsoid.meridianDistanceToRectifying(meridianDistance);

    p.y = this._ellipsoid.rectifyingToLatitude(rectifyingLatitude);

    p.x = Utilities.longitude180(this.centralMeridian + rawLongitude / this.coneConstant);
  }

  public void fromGeographic(Point3D p)
    throws CalculationException
  {
    // Forward: ρ is R(G − φ) on the sphere and aG − M(φ) on the ellipsoid, so p.y must be a
    // latitude in radians here.
    double azimuthRadius;
    if (this._ellipsoid.isSphere()) {
      azimuthRadius = this._ellipsoid.getRadius() * (this.apexParameter - p.y);
      if (BaseProjection.fallbackEnabled) {
        double meridDist = this._ellipsoid.meridianDistance(p.y);
        azimuthRadius = this._ellipsoid.semiMajor() * this.apexParameter - meridDist;
      }
    }
    else
    {
      double meridDist = this._ellipsoid.meridianDistance(p.y);
      azimuthRadius = this._ellipsoid.semiMajor() * this.apexParameter - meridDist;
    }

    // θ = n·Δλ, with Δλ folded first so points past the central meridian's antimeridian take the
    // nearer difference; e.g. n = 0.699 and Δλ = 1 gives θ = 0.699.
    double azimuth = this.coneConstant * Utilities.longitude180(p.x - this.centralMeridian);

    p.x = (azimuthRadius * Math.sin(azimuth) + this.falseEasting);

    // y is measured down from the apex, so the origin latitude on the central meridian (ρ =
    // originRadius, θ = 0) lands exactly on the false easting and northing.
    p.y = (this.falseNorthing + this.originRadius - azimuthRadius * Math.cos(azimuth));

    // Converts out of MKS last, mirroring convertToMKS at the start of toGeographic.
    convertFromMKS(p);
  }
}
