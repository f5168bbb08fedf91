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
import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.BaseRing;
import com.esri.mo2.cs.geom.RelativeCompare;

/**
 * Orthographic projection about an origin longitude and latitude, with false easting and northing.
 * init must run before either transform, because it fills the origin sine and cosine and the
 * horizon polygon.
 */
public class Orthographic extends GenericProjection implements Cloneable {
  // Parameter values.
  private double _falseEasting;
  private double _falseNorthing;
  private double _latOrigin;
  private double _lonOrigin;

  // Pre-calculated values.
  private double _cosLatOrigin;
  private double _sinLatOrigin;

  /**
   * Constructs an empty object.
   */
  public Orthographic() {
  }

  /**
   * Constructs a projection object from a row within a geographic database.
   *
   * @param schema
   *          the projection's geographic database schema.
   * @param row
   *          the projection's geographic database row.
   * @param projectionCode
   *          the projection code.
   * @throws InvalidRowDataException
   *           if there is a problem with one of the database fields of the given row.
   */
  public Orthographic(ProjectionSchema schema, GeodeticRow row, int projectionCode) throws InvalidRowDataException {
    super(schema, row, projectionCode);
    loadParameters();
  }

  /**
   * Constructs a projection object from a record within a geographic database.
   *
   * @param gcsUnit
   *          the unit of the geographic coordinate system of the coordinates which will be projected, determines the appropriate conversion factor
   * @param pcsUnit
   *          the unit of the projected coordinate system of the coordinates which will come from this projection, determines the appropriate conversion factor
   * @param record
   *          a record from a table about geographic coordinate systems, projections and datum transformations.
   * @param projectionCode
   *          the projection code.
   * @param schema
   *          a geographic database schema structure of the geographic database the record is from.
   * @throws InvalidDataException
   *           if there is a problem with one of the fields of the given record.
   */
  public Orthographic(Unit gcsUnit, Unit pcsUnit, String[] record, int projectionCode, ProjectionSchema schema) throws InvalidDataException {
    super(gcsUnit, pcsUnit, record, projectionCode, schema);

    loadParameters();
  }

  /**
   * Equal only for another Orthographic whose base fields match and whose four parameters agree
   * under RelativeCompare's tolerance. The sine and cosine are derived from them, so they are not
   * compared.
   */
  public boolean isEquivalent(Object otherObj) {
    boolean result = false;

    if (otherObj instanceof Orthographic) {
      Orthographic otherProjection = (Orthographic) otherObj;

      if (this.equalProjections(otherProjection)) {
        if (RelativeCompare.eq(otherProjection._lonOrigin, _lonOrigin) && RelativeCompare.eq(otherProjection._latOrigin, _latOrigin)
            && RelativeCompare.eq(otherProjection._falseEasting, _falseEasting)
            && RelativeCompare.eq(otherProjection._falseNorthing, _falseNorthing)) {
          result = true;
        }
      }
    }

    return result;
  }

  /**
   * Loads projection parameters from the current database row.
   */
  private void loadParameters() {
    // Value indices 2 to 5 must stay in step with assignValues, or a save and reload would swap
    // parameters.
    _lonOrigin = getValue(2);
    _latOrigin = getValue(3);

    _falseEasting = getValue(4);
    _falseNorthing = getValue(5);
  }

  /**
   * Assigns projection parameters back to the current database row.
   */
  protected void assignValues() {
    super.assignValues();

    // Same indices as loadParameters.
    setValue(2, _lonOrigin);
    setValue(3, _latOrigin);

    setValue(4, _falseEasting);
    setValue(5, _falseNorthing);
  }

  public GeodeticObject createObject(Unit gcsUnit, Unit pcsUnit, String[] record, int projectionCode) throws InvalidDataException {
    return new Orthographic(gcsUnit, pcsUnit, record, projectionCode, getSchema());
  }

  /**
   * The copy runs init again so it rebuilds its own sine, cosine and horizon. It returns null if
   * that validation fails.
   */
  public Object clone() {
    Object result = null;

    Orthographic otherProjection = (Orthographic) super.clone();

    otherProjection._lonOrigin = _lonOrigin;
    otherProjection._latOrigin = _latOrigin;
    otherProjection._falseNorthing = _falseNorthing;
    otherProjection._falseEasting = _falseEasting;

    try {
      otherProjection.init();
    } catch (ValidationException ve) {
      return null;
    }

    return otherProjection;
  }

  /**
   * Constructs a projection object from a row within a geographic database.
   *
   * @param row
   *          the projection's geographic database row.
   * @param projCode
   *          the projection code.
   * @throws InvalidRowDataException
   *           if there is a problem with one of the database fields of the given row.
   */
  public GeodeticObject createObject(GeodeticRow row, int projCode) throws InvalidRowDataException {
    return new Orthographic(getSchema(), row, projCode);
  }

  /**
   * Angles are in radians, since init and the transforms pass them straight to Math.sin and
   * Math.cos.
   */
  public Orthographic(Ellipsoid datum, double lonOrigin, double latOrigin, double falseEasting, double falseNorthing) throws ValidationException {

    super();

    _ellipsoid = datum;
    _falseEasting = falseEasting;
    _falseNorthing = falseNorthing;

    _lonOrigin = lonOrigin;
    _latOrigin = latOrigin;

    init();
  }

  public void init() throws ValidationException {
    final boolean fallback = BaseProjection.fallbackEnabled;

    // Cached for both transforms.
    _cosLatOrigin = Math.cos(_latOrigin);
    _sinLatOrigin = Math.sin(_latOrigin);

    // Room for the 90 azimuth samples, the four-point bridges inserted where the trace crosses the
    // antimeridian, and the closing point.
    double[] x = new double[370];
    double[] y = new double[370];

    Point3D geo = new Point3D();

    int index = 0;
    // The first sample lies at azimuth 182 degrees (180 + 0 + 2), or at 2 degrees for a negative
    // origin latitude. Later samples follow every 4 degrees.
    int ostart = 180;
    int step = 4;
    int azOffset = 2;

    double theta;
    double phi;

    double sign = Utilities.signum(_latOrigin);
    double halfPi = Math.PI / 2.0;

    double defaultLat = halfPi * sign - _latOrigin;
    double dLat = 0.0;

    // When the origin latitude is negative, the azimuths
    // start at 0 degrees.
    if (_latOrigin < 0.0)
      ostart = 0;

    // Trace the horizon circle around the origin by azimuth.
    for (int i = 0; i <= 359; i += step) {
      theta = Utilities.angle180(Utilities.decimalDegreesToRadians(i + azOffset + ostart));
      phi = 1.5707963167948966;

      // Point 90 degrees of arc from the origin along azimuth theta, which lies on the visible
      // horizon. The common cos(latOrigin) factor is divided out of both atan2 arguments on the
      // next line, leaving the angle unchanged while it is positive.
      geo.y = Math.asin(Math.cos(_latOrigin) * Math.cos(theta));

      geo.x = Utilities.angle180(_lonOrigin + Utilities.atan2(Math.sin(theta), -(Math.sin(_latOrigin) * Math.cos(theta))));

      if (index > 0) {
        // A step from the far side (sign-adjusted below zero) to the near side crosses the
        // antimeridian. d1 and d2 are each point's distance to it. dLat interpolates the crossing
        // latitude, weighting the nearer point more. For example, with d1 = 0.1 and d2 = 0.3, dLat
        // = 0.75·yPrev + 0.25·yCur.
        if (x[index - 1] * sign < -1.0E-8 && geo.x * sign > 1.0E-8) {
          double d1 = Math.PI - Math.abs(x[index - 1]);
          double d2 = Math.PI - Math.abs(geo.x);
          // Both points lie on the antimeridian, so the sum is near zero and cannot be divided by.
          if (Math.abs(d1 + d2) < 1.0E-10) {
            dLat = 0.0;
            if (fallback)
              dLat = (d2 / (d1 + d2)) * y[index - 1] + (d1 / (d1 + d2)) * geo.y;
          } else
            dLat = (d2 / (d1 + d2)) * y[index - 1] + (d1 / (d1 + d2)) * geo.y;

          if (_latOrigin < -1.0E-14) {
            x[index] = 3.141592643589793;
            y[index] = dLat;
            index++;
            x[index] = 3.141592643589793;
            y[index] = -1.5707963167948966;
            index++;
            x[index] = -3.141592643589793;
            y[index] = -1.5707963167948966;
            index++;
            x[index] = -3.141592643589793;
            y[index] = dLat;
            index++;
          }

          // Detour along the antimeridian to the pole on the origin's side and back, so the ring
          // encloses that pole instead of cutting across the map.
          if (!(_latOrigin < -1.0E-14)) {
            x[index] = -Math.PI;
            y[index] = dLat;
            index++;
            x[index] = -Math.PI;
            y[index] = halfPi * sign;
            index++;
            x[index] = Math.PI;
            y[index] = halfPi * sign;
            index++;
            x[index] = Math.PI;
            y[index] = dLat;
            index++;
          }
        }
      }

      x[index] = geo.x;
      y[index] = geo.y;

      index++;
    }

    // Bridge the antimeridian between the last and the first point.
    if (index > 0 && x[index - 1] * sign < -1.0E-8 && x[0] * sign > 1.0E-8) {
      double d1 = Math.PI - Math.abs(x[index - 1]);
      double d2 = Math.PI - Math.abs(x[0]);
      if (Math.abs(d1 + d2) < 1.0E-10) {
        dLat = 0.0;
        if (fallback)
          dLat = (d2 / (d1 + d2)) * y[index - 1] + (d1 / (d1 + d2)) * y[0];
      } else
        dLat = (d2 / (d1 + d2)) * y[index - 1] + (d1 / (d1 + d2)) * y[0];

      x[index] = -Math.PI;
      y[index] = dLat;
      index++;
      x[index] = -Math.PI;
      y[index] = halfPi * sign;
      index++;
      x[index] = Math.PI;
      y[index] = halfPi * sign;
      index++;
      x[index] = Math.PI;
      y[index] = dLat;
      index++;
    }

    // Make sure the ring is complete.
    x[index] = x[0];
    y[index] = y[0];

    index++;

    if (index > 2) {
      // For a negative origin latitude the points are passed in reverse order, which flips the
      // ring's winding.
      if (_latOrigin < 0.0) {
        double[] tmpX = new double[index];
        double[] tmpY = new double[index];

        for (int i = 0, k = index - 1; i < index; i++) {
          tmpX[i] = x[k];
          tmpY[i] = y[k];
          k--;

        }

        x = tmpX;
        y = tmpY;
      }

      // Only the first index entries are used; the arrays are longer.
      BaseRing tmpBaseRings = new BaseRing(new BasePointsArray(x, y, 0, index));

      BasePolygon tmpBasePolygon = new BasePolygon(tmpBaseRings);

      final double signedPI = Utilities.signum(_latOrigin) * Math.PI;
      final double signedHalfPI = Utilities.signum(_latOrigin) * halfPi;

      double[] rX = {
          -signedPI, -signedPI, signedPI, signedPI, -signedPI
      };
      double[] rY = {
          defaultLat, signedHalfPI, signedHalfPI, defaultLat, defaultLat
      };

      _horizon = new PolygonHorizon(tmpBasePolygon, _latOrigin, _lonOrigin, halfPi);
    }
  }

  public void toGeographic(Point3D p) throws CalculationException {
    final boolean fallback = BaseProjection.fallbackEnabled;

    // Convert to metres first, so the false easting and northing are in metres.
    this.convertToMKS(p);

    double r1;
    double r2;
    double sinD;
    double cosD;

    p.y = p.y - _falseNorthing;
    p.x = p.x - _falseEasting;

    double rho = Math.sqrt(p.x * p.x + p.y * p.y);

    // At the origin rho is zero, so the division by rho below and the atan2 direction would be
    // undefined.
    if (Math.abs(rho) < 1.0E-13) {
      p.x = _lonOrigin;
      p.y = _latOrigin;
      if (!fallback)
        return;
    }

    // A point farther than the radius from the centre gives an argument above 1, and Math.asin
    // returns NaN.
    r1 = Math.asin(rho / _ellipsoid.getRadius());
    sinD = Math.sin(r1);
    cosD = Math.cos(r1);

    // r1 held the angular distance c; from here it holds the longitude.
    r1 = _lonOrigin + Math.atan2(p.x * sinD, (rho * _cosLatOrigin * cosD) - (p.y * _sinLatOrigin * sinD));
    r1 = Utilities.longitude180(r1);

    r2 = Math.asin(cosD * _sinLatOrigin + p.y * sinD * _cosLatOrigin / rho);

    p.x = r1;
    p.y = r2;
  }

  public void fromGeographic(Point3D p) throws CalculationException {
    double sinD;
    double cosD;
    double cosC;
    double dLon;

    dLon = p.x - _lonOrigin;

    sinD = Math.sin(p.y);
    cosD = Math.cos(p.y);

    cosC = Math.cos(dLon);

    cosC = _sinLatOrigin * sinD + _cosLatOrigin * cosD * cosC;

    // The false offsets are added in metres, before the conversion to the projected unit.
    p.x = (_ellipsoid.getRadius() * cosD * Math.sin(dLon)) + _falseEasting;
    p.y = (_cosLatOrigin * sinD - _sinLatOrigin * cosD * Math.cos(dLon)) * _ellipsoid.getRadius() + _falseNorthing;

    convertFromMKS(p);
  }
}
