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

/**
 * <p>Cassini projection class.</p>
 * 
 * <h3>Cassini Soldner</h3>
 * 
 * <ul type=disc>
 * <li>A particular Cassini projection is created by passing in the desired projection parameters.
 * <li>Planar to geographic transformations are performed via the <a
 * href="GenericProjection.html#toGeographic">toGeographic</a> method.
 * <li>Geographic to planar transformations are performed via the <a
 * href="GenericProjection.html#fromGeographic">fromGeographic</a> method.
 * </ul>
 */
public class Cassini extends GenericProjection implements Cloneable {

  private double originLatitude;
  /**
   * These are the parameters in slots 2 to 5. originMeridianDistance is derived from
   * originLatitude by init and must be recomputed when it changes.
   */
  private double centralMeridian;
  private double falseEasting;
  private double falseNorthing;
  private double originMeridianDistance;

  /**
   * Creates an instance of Cassini projection. After creating a Cassini, the appropriate
   * parameters need to be initialized.
   * 
   * @see #init
   */
  public Cassini() {
  }

  /**
   * Creates a Cassini given the ellipsoid and parameter values. Initialization is done
   * automatically.
   * 
   * @param ellipsoid the ellipsoid of the new geographic object.
   * @param centralMeridian the longitude to use as reference.
   * @param originLatitude the latitude of origin.
   * @param falseEasting the easting added to conform to planar coordinate system.
   * @param falseNorthing the northing added to conform to planar coordinate system.
   * @throws ValidationException when parameters are invalid.
   */
  public Cassini(Ellipsoid ellipsoid, double centralMeridian, double originLatitude,
    double falseEasting, double falseNorthing) throws ValidationException {
    _ellipsoid = ellipsoid;
    this.originLatitude = originLatitude;
    this.centralMeridian = centralMeridian;
    this.falseEasting = falseEasting;
    this.falseNorthing = falseNorthing;
    init();
  }

  /**
   * Creates a Cassini given the current projection schema, geodetic row and the geodetic row
   * index.
   * 
   * @param schema the current projection schema.
   * @param row the current geodetic row.
   * @param index the current row index.
   */
  public Cassini(ProjectionSchema schema, GeodeticRow row, int index)
    throws InvalidRowDataException {
    super(schema, row, index);
    readParameters();
  }

  public Cassini(Unit lengthUnit, Unit angleUnit, String[] parameterNames, int schemaCode,
    ProjectionSchema schema) throws InvalidDataException {
    super(lengthUnit, angleUnit, parameterNames, schemaCode, schema);
    readParameters();
  }

  /**
   * Returns true if the specified object is equivalent to this Cassini projection.
   * 
   * @param object the object to be compared to.
   * @return true if equivalent, otherwise false.
   */
  public boolean isEquivalent(Object object) {
    if (object instanceof Cassini) {
      Cassini cObj = (Cassini) object;
      return (equalProjections(cObj)
        && RelativeCompare.eq(cObj.centralMeridian, centralMeridian)
        && RelativeCompare.eq(cObj.originLatitude, originLatitude)
        && RelativeCompare.eq(cObj.falseEasting, falseEasting) && RelativeCompare.eq(
        cObj.falseNorthing, falseNorthing));
    }
    return false;
  }

  /**
   * Reads needed parameters from parameter array.
   */
  private void readParameters() {
    // The slot order 2 to 5 must match assignValues.
    centralMeridian = getValue(2);
    originLatitude = getValue(3);
    falseEasting = getValue(4);
    falseNorthing = getValue(5);
  }

  /**
   * Places parameters in parameter array.
   */
  protected void assignValues() {
    super.assignValues();
    setValue(2, centralMeridian);
    setValue(3, originLatitude);
    setValue(4, falseEasting);
    setValue(5, falseNorthing);
  }

  /* (non-Javadoc)
   * @see com.esri.mo2.cs.geod.GeodeticObject#createObject(com.esri.mo2.cs.geod.Unit, com.esri.mo2.cs.geod.Unit, java.lang.String[], int)
   */
  public GeodeticObject createObject(Unit lengthUnit, Unit angleUnit, String[] parameterNames,
    int schemaCode) throws InvalidDataException {
    return new Cassini(lengthUnit, angleUnit, parameterNames, schemaCode, getSchema());
  }

  /**
   * Returns a deep copy of this Cassini projection object.
   * 
   * @return deep copy of this Cassini projection object.
   */
  public Object clone() {
    Object retVal = null;

    Cassini clone = (Cassini) super.clone();

    clone.centralMeridian = centralMeridian;
    clone.originLatitude = originLatitude;
    clone.falseEasting = falseEasting;
    clone.falseNorthing = falseNorthing;

    try {
      // init recomputes originMeridianDistance for the copy. A validation failure makes clone
      // return null.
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
    return new Cassini(getSchema(), row, schemaCode);
  }

  /**
   * Initializes this Cassini projection based on parameter settings. Throws exception when
   * settings are invalid. This method calculates the values needed by <code>toGeographic</code>
   * and <code>fromGeographic</code> methods.
   * 
   * @throws ValidationException when parameters are invalid.
   * 
   * @see #toGeographic
   * @see #fromGeographic
   * @see #clone()
   */
  public void init() throws ValidationException {
    // Without an ellipsoid, originMeridianDistance stays 0 and nothing is checked.
    if (_ellipsoid == null)
      return;

    // Longitudes are bounded to π/2 either side of the central meridian, and latitudes run pole to
    // pole.
    makeHorizon(centralMeridian - Utilities.PI_OVER_2, centralMeridian + Utilities.PI_OVER_2,
      -Utilities.PI_OVER_2, Utilities.PI_OVER_2);
    // M0 is the meridian distance from the equator to the origin latitude. Northings are measured
    // from it, so at originLatitude on the central meridian y equals falseNorthing.
    originMeridianDistance = _ellipsoid.meridianDistance(originLatitude);
  }

  /**
   * Returns the corresponding geographic values from the specified planar coordinates.
   * 
   * @param point the Point3D instance containing planar X,Y values.
   * @throws CalculationException when geographic coordinates can not be determined due to
   *             invalid computational results.
   */
  public void toGeographic(Point3D point) throws CalculationException {
    // Units are converted before the false offsets are removed, so those offsets are in the units
    // convertToMKS yields.
    convertToMKS(point);

    //Then remove false eastings and northings
    point.x -= falseEasting;
    point.y -= falseNorthing;

    // The closed-form sphere inverse runs first. With fallback enabled the series below also runs,
    // and its result is what remains in point.
    if (_ellipsoid.isSphere()) {

      double planarX = point.x, planarY = point.y;
      // q = x/R is the angular distance from the central meridian.
      double q = point.x / _ellipsoid.getRadius();
      // D = y/R + φ0 is the latitude reached along the central meridian.
      double h1 = point.y / _ellipsoid.getRadius() + originLatitude;
      // Worked example: on the central meridian x = 0, so q = 0, latitude = asin(sin D) = D and
      // longitude = centralMeridian.
      point.y = Math.asin(Math.sin(h1) * Math.cos(q));
      point.x =
        Utilities.longitude180(centralMeridian + Math.atan2(Math.tan(q), Math.cos(h1)));
      //already in radians
      if (!BaseProjection.fallbackEnabled)
        return;
      point.x = planarX;
      point.y = planarY;
    }

    //M1
    double mr = originMeridianDistance + point.y;

    //phi1
    double phi1 = _ellipsoid.rectifyingToLatitude(_ellipsoid.meridianDistanceToRectifying(mr));

    //R1, n1
    double r1 = _ellipsoid.radiusOfCurvatureR(phi1);
    double n1 = _ellipsoid.radiusOfCurvatureN(phi1);
    //T1
    double tp = Math.tan(phi1);
    double tp2 = tp * tp;
    // D = x/N1. The series keeps terms only up to D⁴ in latitude and D⁵ in longitude, so its error
    // grows with distance from the central meridian.
    double x = point.x / n1;
    double x2 = x * x;
    double x3 = x2 * x;
    double x4 = x2 * x2;
    // D⁵ appears only in the longitude term.
    double x5 = x2 * x3;

    //phi
    point.y = phi1 - (n1 * tp / r1) * ((x2 / 2) - ((1 + 3 * tp2) * x4 / 24));

    //lambda
    point.x =
      Utilities.longitude180(centralMeridian
        + ((x - (tp2 * x3 / 3) + ((1 + 3 * tp2) * tp2 * x5 / 15)) / Math.cos(phi1)));
  }

  /**
   * Returns the corresponding planar coordinates from the specified geographic values.
   * 
   * @param point the Point3D instance containing geographic x and y values.
   * @throws CalculationException when planar coordinates can not be determined due to
   *             invalid computational results.
   */
  public void fromGeographic(Point3D point) throws CalculationException {
    double q, h2;

    if (_ellipsoid.isSphere()) {

      double lon = point.x, lat = point.y;
      // The longitude difference is wrapped with angle180 before the trig calls.
      double l = Utilities.angle180(point.x - centralMeridian);
      // q is the sine of the angular distance from the central meridian, and R·asin(q) is the
      // easting.
      q = Math.cos(point.y) * Math.sin(l);
      point.x = falseEasting + _ellipsoid.getRadius() * Math.asin(q);
      // atan(h2) is the latitude where the point's great circle perpendicular to the central
      // meridian crosses it. The northing is the arc from originLatitude to there.
      h2 = Math.tan(point.y) / Math.cos(l);
      // Worked example: on the central meridian l = 0, so x = falseEasting and y = falseNorthing +
      // R(φ − φ0), which equals falseNorthing at originLatitude.
      point.y =
        falseNorthing + _ellipsoid.getRadius() * (Math.atan(h2) - originLatitude);
      if (!BaseProjection.fallbackEnabled) {
        convertFromMKS(point);
        return;
      }
      point.x = lon;
      point.y = lat;
    }

    //N2
    double n2 = _ellipsoid.radiusOfCurvatureN(point.y);
    //T2
    double tp2 = Math.tan(point.y);
    //T2*T2
    double tp2sq = tp2 * tp2;
    //cos(p2)
    double cp = Math.cos(point.y);
    //A
    double aval = Utilities.angle180(point.x - centralMeridian) * cp;
    //C
    double n2sq = _ellipsoid.eccentricitySquared() * (cp * cp) /
    (1 - _ellipsoid.eccentricitySquared());
    //M2
    double mp = _ellipsoid.meridianDistance(point.y);
    //A^2
    double asq = aval * aval;
    //A^3
    double a3 = asq * aval;
    //A^4
    double a4 = asq * asq;

    //Easting
    point.x =
      falseEasting
        + n2
          * (aval - (tp2sq * (a3) / 6) - ((8 - tp2sq + (8 * n2sq)) * tp2sq * (a3 * asq)
            / 120));

    //Northing
    point.y =
      (mp - originMeridianDistance) + (n2 * tp2)
        * ((asq / 2) + ((5 - tp2sq + (6 * n2sq)) * a4 / 24))
        + (falseNorthing);

    //Convert results from semi meters to appropriate units
    convertFromMKS(point);
  }
}
