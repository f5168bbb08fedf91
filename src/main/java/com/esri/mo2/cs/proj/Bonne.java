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

/**
 * <p>Bonne projection class.</p>
 * 
 * <p>Bonne is a pseudo-conical equal area projection.</p>
 *
 * <p>The cartesian X,Y origin is one intersection of the central meridian and the
 * standard parallel.</p>
 */
public class Bonne extends GenericProjection implements Cloneable {

  private double standardParallel;
  private double centralMeridian;
  private double falseEasting;
  private double falseNorthing;
  private double meridianDistanceAtParallel;
  private double parallelRadius;
  private double cotangentOfParallel;

  public Bonne() {
  }

  /**
   * Creates a Bonne projection with the specified parameters.
   * 
   * @param ellipsoid the ellipsoid on which projection is based.
   * @param centralMeridian the reference longitude.
   * @param standardParallel the standard parallel.
   * @param falseEasting the easting added to conform to planar coordinate system.
   * @param falseNorthing the northing added to conform to planar coordinate system.
   * @throws ValidationException when parameters are invalid.
   */
  public Bonne(Ellipsoid ellipsoid, double centralMeridian, double standardParallel, double falseEasting, double falseNorthing)
    throws ValidationException {
    _ellipsoid = ellipsoid;
    this.standardParallel = standardParallel;
    this.centralMeridian = centralMeridian;
    this.falseEasting = falseEasting;
    this.falseNorthing = falseNorthing;
    init();
  }

  /**
   * Creates a Bonne projection given the current projection schema, geodetic
   * row and the geodetic row index.
   * 
   * @param schema the current projection schema.
   * @param row the current geodetic row.
   * @param index the current row index.
   */
  public Bonne(ProjectionSchema schema, GeodeticRow row, int index) throws InvalidRowDataException {
    super(schema, row, index);
    readParameters();
  }

  /**
   * Reads needed parameters from parameter array.
   */
  private void readParameters() {
    centralMeridian = getValue(2);
    standardParallel = getValue(3);
    falseEasting = getValue(4);
    falseNorthing = getValue(5);
  }

  /**
   * Places parameters in parameter array.
   * 
   */
  protected void assignValues() {
    super.assignValues();
    // Slots 2 to 5 must match the ones readParameters reads, or a projection stored and read back
    // would swap its parameters.
    setValue(2, centralMeridian);
    setValue(3, standardParallel);
    setValue(4, falseEasting);
    setValue(5, falseNorthing);
  }

  /**
   * Checks projection's equivalence with the specified object.
   * 
   * @param object the object to be compared to.
   * @return <code>true</code> if equivalent, otherwise <code>false</code>.
   */
  public boolean isEquivalent(Object object) {
    if (object instanceof Bonne) {
      Bonne otherProj = (Bonne) object;
      // Parameters are compared with RelativeCompare.eq rather than ==, and only after
      // equalProjections has compared the shared state.
      if (equalProjections(otherProj) && RelativeCompare.eq(otherProj.centralMeridian, centralMeridian)
        && RelativeCompare.eq(otherProj.standardParallel, standardParallel)
        && RelativeCompare.eq(otherProj.falseEasting, falseEasting)
        && RelativeCompare.eq(otherProj.falseNorthing, falseNorthing))
        return true;
    }
    return false;
  }

  public Bonne(Unit lengthUnit, Unit angleUnit, String[] parameterNames, int schemaCode, ProjectionSchema schema)
    throws InvalidDataException {
    super(lengthUnit, angleUnit, parameterNames, schemaCode, schema);
    readParameters();
  }

  /* (non-Javadoc)
   * @see com.esri.mo2.cs.geod.GeodeticObject#createObject(com.esri.mo2.cs.geod.Unit, com.esri.mo2.cs.geod.Unit, java.lang.String[], int)
   */
  public GeodeticObject createObject(Unit lengthUnit, Unit angleUnit, String[] parameterNames, int schemaCode)
    throws InvalidDataException {
    return new Bonne(lengthUnit, angleUnit, parameterNames, schemaCode, getSchema());
  }

  /**
   * Returns a deep copy of this projection.
   * 
   * @return deep copy of this projection.
   */
  public Object clone() {
    Object retVal = null;

    Bonne clone = (Bonne) super.clone();

    clone.centralMeridian = centralMeridian;
    clone.standardParallel = standardParallel;
    clone.falseEasting = falseEasting;
    clone.falseNorthing = falseNorthing;
    try {
      // init rebuilds the cached values from the copied parameters. If it fails validation, clone
      // returns null instead of a copy.
      clone.init();
      retVal = clone;
    } catch (ValidationException e) {
      // will return null
    }
    return retVal;
  }

  /* (non-Javadoc)
   * @see com.esri.mo2.cs.geod.GeodeticObject#createObject(com.esri.mo2.cs.gdb.GeodeticRow, int)
   */
  public GeodeticObject createObject(GeodeticRow row, int schemaCode) throws InvalidRowDataException {
    return new Bonne(getSchema(), row, schemaCode);
  }

  /**
   * Initialize. Checks parameter validity, and sets up bounds for normalized results.
   * @throws ValidationException when parameters are invalid.
   */
  public void init() throws ValidationException {
    // Without an ellipsoid, nothing is validated or derived, and the cached values stay at 0 until
    // init runs again.
    if (_ellipsoid == null)
      return;

    // A standard parallel on the equator is rejected because cot(φ1) and the division by sin(φ1)
    // below would be infinite.
    if (Utilities.angleIsZero(standardParallel))
      throw new ValidationMessageException(Resource.formatMessage0("BStandardParallelOnEquator"));

    makeHorizon(centralMeridian, -Utilities.PI_OVER_2, Utilities.PI_OVER_2);

    // On a sphere only the cotangent is needed. With fallback enabled the ellipsoidal values are
    // derived too, because the transforms then also run the ellipsoidal branch.
    if (_ellipsoid.isSphere()) {
      cotangentOfParallel = Utilities.cotan(standardParallel);
      if (!BaseProjection.fallbackEnabled)
        return;
    }

    meridianDistanceAtParallel = _ellipsoid.meridianDistance(standardParallel);

    // This is N·cos(φ1)/sin(φ1) = N·cot(φ1), the ellipsoidal counterpart of R·cot(φ1) on the
    // sphere.
    parallelRadius = primeVerticalRadius(standardParallel) / Math.sin(standardParallel);

  }

  /**
   * Returns N·cos(lat), the radius of the parallel at lat, not N itself. With e² = 0 it reduces to
   * a·cos(lat).
   */
  private double primeVerticalRadius(double lat) {
    double sinLat = Math.sin(lat);
    return _ellipsoid.semiMajor() * Math.cos(lat) / Math.sqrt(1.0 - _ellipsoid.eccentricitySquared() * sinLat * sinLat);
  }

  /**
   * Returns a point in geographic coordinates from the x, y and z 
   * values of the specified point.  
   * 
   * @param point the Point3D instance containing planar X,Y values.
   * @throws CalculationException when geographic coordinates can not be
   * determined due to invalid computational results.
   * 
   * @see GenericProjection#toGeographic
   */
  public void toGeographic(Point3D point) throws CalculationException {
    // The static flag is read once, so both branches of this call see the same value.
    boolean fallbackEnabled = BaseProjection.fallbackEnabled;

    // Units are converted before the false offsets are removed, so falseEasting and falseNorthing
    // are held in the units convertToMKS yields.
    convertToMKS(point);

    //Then remove false eastings and northings
    point.x -= falseEasting;
    point.y -= falseNorthing;

    if (_ellipsoid.isSphere()) {
      double sy = (_ellipsoid.getRadius() * cotangentOfParallel) - point.y;
      // The sign of the standard parallel is carried into rho, so the same latitude formula serves
      // a negative standard parallel.
      double rhos = Utilities.signum(standardParallel) * Math.sqrt(point.x * point.x + sy * sy);
      // This inverts rho = R(cot φ1 + φ1 − φ) from fromGeographic.
      point.y = cotangentOfParallel + standardParallel - rhos / _ellipsoid.getRadius(); // latitude
      // Special case testing 
      if (Utilities.angleIsZero(Math.abs(point.y) - Math.PI / 2)) {
        point.x = centralMeridian;
        if (!fallbackEnabled)
          return;
      }
      point.x =
        Utilities.longitude180(centralMeridian + rhos * Math.atan2(Utilities.signum(standardParallel) * point.x, Utilities.signum(standardParallel) * sy)
          / (_ellipsoid.getRadius() * Math.cos(point.y)));
      if (!fallbackEnabled)
        return;
    }

    double sy = parallelRadius - point.y;
    double rhos = Utilities.signum(standardParallel) * Math.sqrt(point.x * point.x + sy * sy);

    // N·cot(φ1) + M(φ1) − rho is the meridian distance of the point, which the next two calls turn
    // into a latitude.
    double val = parallelRadius + meridianDistanceAtParallel - rhos;
    double mr = _ellipsoid.meridianDistanceToRectifying(val);
    double lat = _ellipsoid.rectifyingToLatitude(mr);
    point.x =
      Utilities.longitude180(centralMeridian
        + rhos * Math.atan2(Utilities.signum(standardParallel) * point.x, Utilities.signum(standardParallel) * sy)
          / primeVerticalRadius(lat));

    point.y = lat;
  }

  /**
   * Returns a point in planar x, y and z coordinate system from the x and y 
   * values of the specified point instance already expressed in geographic coordinates.
   * 
   * @param point the Point3D instance containing geographic x and y values.
   * @throws CalculationException when planar coordinates can not be determined
   * due to invalid computational results.
   * 
   * @see GenericProjection#fromGeographic
   */
  public void fromGeographic(Point3D point) throws CalculationException {
    boolean fallbackEnabled = BaseProjection.fallbackEnabled;

    // The longitude difference is wrapped to ±180° first, so points across the antimeridian keep a
    // small angle.
    double a2 = Utilities.longitude180(point.x - centralMeridian);

    if (_ellipsoid.isSphere()) {
      // Worked example: φ1 = 45° gives cot = 1. A point on the standard parallel has rs = R, and
      // on the central meridian alpha = 0, so x = falseEasting and y = falseNorthing + R − R =
      // falseNorthing.
      double rs = _ellipsoid.getRadius() * (cotangentOfParallel + standardParallel - point.y);
      // An rs near zero would make alpha divide by zero, so the false origin is returned instead.
      if (Math.abs(rs) < 1e-12) {
        point.x = falseEasting;
        point.y = falseNorthing;

        if (!fallbackEnabled) {
          convertFromMKS(point);
          return;
        }
      }
      //A is the angle in radians
      double alpha = _ellipsoid.getRadius() * a2 * Math.cos(point.y) / rs;

      point.x = falseEasting + rs * Math.sin(alpha);
      point.y =
        falseNorthing + (_ellipsoid.getRadius() * cotangentOfParallel) - rs * Math.cos(alpha);
      if (!fallbackEnabled) {
        convertFromMKS(point);
        return;
      }

    }

    // Ellipsoidal rho is N·cot(φ1) + M(φ1) − M(φ).
    double rs = parallelRadius + meridianDistanceAtParallel - _ellipsoid.meridianDistance(point.y);

    double alpha;
    if (Math.abs(rs) < 1e-12) {
      point.x = falseEasting;
      point.y = falseNorthing;
      if (fallbackEnabled) {
        alpha = primeVerticalRadius(point.y) * a2 / rs;

        point.x = falseEasting + rs * Math.sin(alpha);
        point.y = falseNorthing + parallelRadius - rs * Math.cos(alpha);
      }
    } else {
      alpha = primeVerticalRadius(point.y) * a2 / rs;

      point.x = falseEasting + rs * Math.sin(alpha);
      point.y = falseNorthing + parallelRadius - rs * Math.cos(alpha);
    }

    convertFromMKS(point);
  }

}
