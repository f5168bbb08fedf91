package com.esri.mo2.cs.proj;

import com.esri.mo2.cs.gdb.GeodeticRow;
import com.esri.mo2.cs.gdb.InvalidRowDataException;
import com.esri.mo2.cs.gdb.ProjectionSchema;
import com.esri.mo2.cs.geod.CalculationException;
import com.esri.mo2.cs.geod.Ellipsoid;
import com.esri.mo2.cs.geod.GeodesyMath;
import com.esri.mo2.cs.geod.GeodeticObject;
import com.esri.mo2.cs.geod.InvalidDataException;
import com.esri.mo2.cs.geod.Point3D;
import com.esri.mo2.cs.geod.Unit;
import com.esri.mo2.cs.geod.Utilities;
import com.esri.mo2.cs.geod.ValidationException;
import com.esri.mo2.cs.geom.RelativeCompare;

/**
 * <p>Cylindrical Equal Area with Normal Aspect projection (Lambert Cylindrical) class.</p>
 * 
 * <h3>Cylindrical Equal Area with Normal Aspect</h3>
 * 
 * <p>The projection is equal-area. On the sphere the scale factor along the standard
 * parallel is the cosine of the standard parallel.</p>
 */
public class CylindricalEqualAreaNormalAspect extends GenericProjection implements Cloneable {
  private double standardParallel;
  private double centralMeridian;
  private double falseEasting;
  private double falseNorthing;

  /**
   * These are coefficients of the sine series from authalic to geodetic latitude. They are set
   * only on the ellipsoidal path of init.
   */
  private double seriesCoefficient1;
  private double seriesCoefficient2;
  private double seriesCoefficient3;
  /**
   * The scale factor at the standard parallel. Easting is multiplied by it and northing divided by
   * it.
   */
  private double scaleFactor;

  /**
   * Creates an instance of CylindricalEqualAreaNormalAspect projection. After creating a
   * CylindricalEqualAreaNormalAspect, the appropriate parameters need to be initialized.
   * 
   * @see #init
   */
  public CylindricalEqualAreaNormalAspect() {
  }

  /**
   * Creates a CylindricalEqualAreaNormalAspect given the ellipsoid and parameter values.
   * Initialization is done automatically.
   * 
   * @param ellipsoid the ellipsoid of the new geographic object.
   * @param centralMeridian the longitude to use as reference.
   * @param standardParallel the latitude to use as standard parallel (normal).
   * @param falseEasting the easting added to conform to planar coordinate system.
   * @param falseNorthing the northing added to conform to planar coordinate system.
   * @throws ValidationException when parameters are not valid.
   */
  public CylindricalEqualAreaNormalAspect(Ellipsoid ellipsoid, double centralMeridian,
    double standardParallel, double falseEasting, double falseNorthing)
    throws ValidationException {
    _ellipsoid = ellipsoid;
    this.standardParallel = standardParallel;
    this.centralMeridian = centralMeridian;
    this.falseEasting = falseEasting;
    this.falseNorthing = falseNorthing;
    init();
  }

  /**
   * Creates a CylindricalEqualAreaNormalAspect given the current projection schema, geodetic
   * row and the geodetic row index.
   * 
   * @param schema the current projection schema.
   * @param row the current geodetic row.
   * @param index the current row index.
   */
  public CylindricalEqualAreaNormalAspect(ProjectionSchema schema, GeodeticRow row, int index)
    throws InvalidRowDataException {

    super(schema, row, index);
    readParameters();
  }

  public CylindricalEqualAreaNormalAspect(Unit lengthUnit, Unit angleUnit,
    String[] parameterNames, int schemaCode, ProjectionSchema schema)
    throws InvalidDataException {
    super(lengthUnit, angleUnit, parameterNames, schemaCode, schema);
    readParameters();
  }

  /**
   * Returns true if the specified object is equivalent to this CylindricalEqualArea projection.
   * 
   * @param object the object to be compared to.
   * @return true if equivalent, otherwise false.
   */
  public boolean isEquivalent(Object object) {
    if (object instanceof CylindricalEqualAreaNormalAspect) {
      CylindricalEqualAreaNormalAspect other = (CylindricalEqualAreaNormalAspect) object;
      if (equalProjections(other)
        && RelativeCompare.eq(other.centralMeridian, centralMeridian)
        && RelativeCompare.eq(other.standardParallel, standardParallel)
        && RelativeCompare.eq(other.falseEasting, falseEasting)
        && RelativeCompare.eq(other.falseNorthing, falseNorthing)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Reads needed parameters from parameter array.
   */
  private void readParameters() {
    // Each slot must hold a Double; any other type fails the cast.
    centralMeridian = ((Double) getValues()[2]).doubleValue();
    standardParallel = ((Double) getValues()[3]).doubleValue();
    falseEasting = ((Double) getValues()[4]).doubleValue();
    falseNorthing = ((Double) getValues()[5]).doubleValue();
  }

  /* (non-Javadoc)
   * @see com.esri.mo2.cs.geod.GeodeticObject#createObject(com.esri.mo2.cs.geod.Unit, com.esri.mo2.cs.geod.Unit, java.lang.String[], int)
   */
  public GeodeticObject createObject(Unit lengthUnit, Unit angleUnit, String[] parameterNames,
    int schemaCode) throws InvalidDataException {
    return new CylindricalEqualAreaNormalAspect(lengthUnit, angleUnit, parameterNames,
      schemaCode, getSchema());
  }

  /**
   * Returns a deep copy of this CylindricalEqualAreaNormalAspect projection object.
   * 
   * @return deep copy of this CylindricalEqualAreaNormalAspect projection object.
   */
  public Object clone() {
    Object retVal = null;
    CylindricalEqualAreaNormalAspect clone =
      (CylindricalEqualAreaNormalAspect) super.clone();

    clone.centralMeridian = centralMeridian;
    clone.standardParallel = standardParallel;
    clone.falseEasting = falseEasting;
    clone.falseNorthing = falseNorthing;
    try {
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
  public GeodeticObject createObject(GeodeticRow row, int schemaCode)
    throws InvalidRowDataException {
    return new CylindricalEqualAreaNormalAspect(getSchema(), row, schemaCode);
  }

  /**
   * Initializes this CylindricalEqualAreaNormalAspect projection based on parameter settings.
   * Throws exception when parameter settings are invalid.
   * 
   * @throws ValidationException when parameters are not valid.
   * 
   * @see #clone
   */
  public void init() throws ValidationException {

    // Without an ellipsoid, the scale factor and coefficients stay at 0.
    if (_ellipsoid == null)
      return;

    makeHorizon(centralMeridian, -Utilities.PI_OVER_2, Utilities.PI_OVER_2);

    if (_ellipsoid.isSphere()) {
      // Worked example: a standard parallel of 30° gives scaleFactor = cos 30° ≈ 0.866, so a point
      // at 30° latitude has y = R·0.5/0.866 ≈ 0.577R.
      scaleFactor = Math.cos(standardParallel);
      // With fallback enabled the ellipsoidal scale factor below replaces the sphere one, and the
      // series coefficients are also set.
      if (!BaseProjection.fallbackEnabled)
        return;
    }

    double e = _ellipsoid.eccentricity();
    double es = _ellipsoid.eccentricitySquared();
    double es2 = es * es;
    double es3 = es2 * es;

    // The scale factor is cos φs / sqrt(1 − e² sin² φs), which reduces to cos φs when e is 0.
    double sinFactor = (e * (Math.sin(standardParallel)));
    //k0
    scaleFactor =
      (Math.cos(standardParallel)) / (Math.sqrt(1 - (sinFactor * sinFactor)));

    // coefficients of the series from authalic to geodetic latitude
    seriesCoefficient1 = (es / 3) + ((31 * es2) / 180) + ((517 * es3) / 5040);
    // Each coefficient stops at its e⁶ term.
    seriesCoefficient2 = ((23 * es2) / 360) + ((251 * es3) / 3780);
    seriesCoefficient3 = (761 * es3) / 45360;

  }

  /**
   * Returns the corresponding geographic values from the specified planar coordinates.
   * 
   * @param point the Point3D instance containing planar X,Y values.
   * @throws CalculationException when geographic coordinates can not be determined due
   *             to invalid computational results.
   */
  public void toGeographic(Point3D point) throws CalculationException {

    // Units are converted before the false offsets are removed, so those offsets are in the units
    // convertToMKS yields.
    convertToMKS(point);

    //Then remove false eastings and northings
    point.x -= falseEasting;
    point.y -= falseNorthing;

    if (_ellipsoid.isSphere() && !BaseProjection.fallbackEnabled) {

      // This inverts y = R·sin φ / scaleFactor. A |y| above R/scaleFactor pushes the asin argument
      // past 1 and yields NaN.
      point.y =
        Math.asin((point.y / _ellipsoid.getRadius() * scaleFactor));
      point.x =
        Utilities.longitude180(centralMeridian
          + (point.x / (scaleFactor * _ellipsoid.getRadius())));
      return;
    }

    // This is q at the pole, the largest q. The next line takes asin(q/q_pole) with q =
    // 2·y·scaleFactor/a, which is NaN for y beyond the pole.
    double q0 = authalicQ(Utilities.PI_OVER_2);

    //Angle
    double h = Math.asin((2.0 * point.y * scaleFactor) / (q0 * _ellipsoid.semiMajor()));
    // h is the authalic latitude, and adding the even sine series gives the geodetic latitude.
    point.y = h + GeodesyMath.evenSineSeries(h,
                                             seriesCoefficient1,
                                             seriesCoefficient2,
                                             seriesCoefficient3);

    // This inverts x = a·scaleFactor·Δλ, with the result wrapped to ±180°.
    point.x =
      Utilities.longitude180(centralMeridian
        + (point.x / (_ellipsoid.semiMajor() * scaleFactor)));
  }

  /* Authalic q function
   * 
   * @param lat the point to which this function is evaluated.
   * 
   */
  private double authalicQ(double lat) {
    // q = (1 − e²)[sin φ/(1 − e² sin² φ) − ln((1 − e sin φ)/(1 + e sin φ))/(2e)]. At φ = 0 both
    // terms are 0, so q = 0.
    if (_ellipsoid.eccentricity() == 0.0)
      return 2.0 * Math.sin(lat);
    double nc = 1.0 - _ellipsoid.eccentricitySquared();
    double h1 = Math.sin(lat);
    double h2 = _ellipsoid.eccentricity() * h1;

    return ((nc * ((h1 / (1.0 - h2 * h2)) -
                   ((1.0 / (2.0 * _ellipsoid.eccentricity())) *
                    (Math.log((1.0 - h2) / (1.0 + h2)))))));
  }

  /**
   * Returns the corresponding planar coordinates from the specified geographic values.
   * 
   * @param point the Point3D instance containing geographic x and y values.
   * @throws CalculationException when planar coordinates can not be determined due to
   *             invalid computational results.
   */
  public void fromGeographic(Point3D point) throws CalculationException {

    double q;
    double lambda = point.x;
    double phi = point.y;
    if (_ellipsoid.isSphere()) {
      // The longitude difference is wrapped before scaling, so x stays within π·R·scaleFactor of
      // falseEasting.
      point.x =
        (_ellipsoid.getRadius() * (Utilities.longitude180(point.x - centralMeridian))
          * scaleFactor) + falseEasting;
      point.y =
        (_ellipsoid.getRadius() * Math.sin(point.y) / scaleFactor) + falseNorthing;
      // With fallback enabled the ellipsoidal formulas run after the sphere ones, and their result
      // replaces it.
      if (BaseProjection.fallbackEnabled) {
        q = authalicQ(phi);

        point.x =
          (_ellipsoid.semiMajor() * scaleFactor * Utilities.longitude180(lambda
            - centralMeridian))
            + falseEasting;

        point.y =
          (_ellipsoid.semiMajor() * q / (2 * scaleFactor)) + falseNorthing;

      }

    } else { // Ellipsoid case

      // The easting is stretched by scaleFactor and the northing a·q/2 is shrunk by it.
      q = _ellipsoid.calcQ(point.y);

      point.x =
        (_ellipsoid.semiMajor() * scaleFactor * Utilities.longitude180(point.x
          - centralMeridian))
          + falseEasting;

      point.y =
        (_ellipsoid.semiMajor() * q / (2 * scaleFactor)) + falseNorthing;
    }

    //Convert results from semi meters to appropriate units
    convertFromMKS(point);
  }
}
