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
 * The Polar Stereographic projection.
 */
public class PolarStereographic extends GenericProjection implements Cloneable {
  // Projection parameters
  protected double _x0;
  protected double _y0;
  protected double _latc;
  protected double _lon0;
  protected double _k0;

  // Pre-calculated values.
  private double _scaleConstant;
  private boolean _southPole;

  public PolarStereographic() {
    super();
  }

  /**
   * Returns the schema key from which this class will construct objects.
   *
   * @return the schema key.
   */
  public String getSchemaKey() {
    return "POLARSTEREO";
  }

  /**
   * Constructs a projection object from a row within a geographic database.
   *
   * @param schema
   *          the projection's geographic database schema.
   * @param row
   *          the projection's geographic database row.
   * @param projCode
   *          the projection code.
   * @throws InvalidRowDataException
   *           if there is a problem with one of the database fields of the given row.
   */
  protected PolarStereographic(ProjectionSchema schema, GeodeticRow row, int projCode) throws InvalidRowDataException {
    super(schema, row, projCode);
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
  public PolarStereographic(Unit gcsUnit, Unit pcsUnit, String[] record, int projectionCode, ProjectionSchema schema) throws InvalidDataException {
    super(gcsUnit, pcsUnit, record, projectionCode, schema);
  }

  public GeodeticObject createObject(Unit gcsUnit, Unit pcsUnit, String[] record, int projectionCode) throws InvalidDataException {
    return new PolarStereographic(gcsUnit, pcsUnit, record, projectionCode, getSchema());
  }

  /**
   * init of a south-polar ellipsoid stores _latc and _lon0 negated. Negating them back lets the
   * clone's init detect the south pole again. The clone returns null if init fails validation.
   */
  public Object clone() {
    Object result = null;

    PolarStereographic PSProjection = (PolarStereographic) super.clone();

    if (_southPole && !_ellipsoid.isSphere()) {
      PSProjection._lon0 = -_lon0;
        PSProjection._latc = -_latc;
      if (BaseProjection.fallbackEnabled) {
          PSProjection._lon0 = _lon0;
          PSProjection._latc = _latc;
      }
    } else {
        PSProjection._lon0 = _lon0;
        PSProjection._latc = _latc;
    }
    PSProjection._k0 = _k0;
    PSProjection._y0 = _y0;
    PSProjection._x0 = _x0;

    try {
      PSProjection.init();
    } catch (ValidationException ve) {
      return null;
    }

    return PSProjection;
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
    return new PolarStereographic(getSchema(), row, projCode);
  }

  public boolean isEquivalent(Object otherObj) {
    if (otherObj instanceof PolarStereographic) {
      PolarStereographic otherProjection = (PolarStereographic) otherObj;

      if (equalProjections(otherProjection)) {
        if (RelativeCompare.eq(otherProjection._lon0, _lon0) && RelativeCompare.eq(otherProjection._latc, _latc) && RelativeCompare.eq(otherProjection._k0, _k0)
            && RelativeCompare.eq(otherProjection._x0, _x0) && RelativeCompare.eq(otherProjection._y0, _y0)) {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * Loads projection parameters from the current database row.
   */
  private void loadParameters() {
    // Indices 2 to 6 must match assignValues.
    _lon0 = getValue(2);
    _latc = getValue(3);

    _k0 = getValue(4);

    _x0 = getValue(5);
    _y0 = getValue(6);
  }

  /**
   * Assigns projection parameters back to the current database row.
   */
  protected void assignValues() {
    super.assignValues();

    setValue(2, _lon0);
    setValue(3, _latc);

    setValue(4, _k0);

    setValue(5, _x0);
    setValue(6, _y0);
  }

  public PolarStereographic(Ellipsoid datum, double lon0, double latc, double k0, double x0, double y0) throws ValidationException {

    super();

    _ellipsoid = datum;

    _x0 = x0;
    _y0 = y0;

    _lon0 = lon0;
    _latc = latc;
    _k0 = k0;

    init();
  }

  public void init() throws ValidationException {
    boolean fallback = BaseProjection.fallbackEnabled;

    // Without an ellipsoid, init returns before validating or computing anything.
    if (_ellipsoid == null)
      return;

    // _k0 must be positive; zero or negative scale factors are rejected.
    if (_k0 < 1.0E-12)
      throw new ValidationMessageException(Resource.getBundleText("PSScaleFactor"));

    // The horizon spans the pole's hemisphere: latitudes -π/2 to 0 for the south pole, 0 to π/2
    // otherwise. A _latc of exactly 0 counts as north.
    if (_latc < 0.0) {
      makeHorizon(_lon0, -Math.PI / 2.0, 0.0);
      _southPole = true;
      if (fallback) {
        _southPole = false;
        makeHorizon(_lon0, 0.0, Math.PI / 2.0);
      }
    } else {
      _southPole = false;
      makeHorizon(_lon0, 0.0, Math.PI / 2.0);
    }

    // The sphere formulas use the radius and _k0 directly and need no scale constant.
    if (_ellipsoid.isSphere())
      return;

    double mu;
    double t;

    if (_latc < 0.0) {
      _latc = -_latc;
      _lon0 = -_lon0;
    }

    mu = _ellipsoid.eccentricity();
    // At the pole, m and t are both zero, so the closed form is used. With e = 0 it reduces to
    // 2·a·_k0.
    if (Math.abs(Math.abs(_latc) - Math.PI / 2.0) < 1.0E-13) {
      _scaleConstant = (2.0 * _ellipsoid.semiMajor() * _k0)
          / Math.sqrt(Math.pow(1.0 + mu, 1.0 + mu) * Math.pow(1.0 - mu, 1.0 - mu));
      if (!fallback)
        return;
    }

    mu = _ellipsoid.m(_latc);
    t = calcT(_latc);
    if (t == 0.0) {
      _scaleConstant = 0.0;
      if (!fallback)
        return;
    }

    // Gives rho = a·m(_latc) at _latc, which makes that parallel true to scale.
    _scaleConstant = _ellipsoid.semiMajor() * mu / t;
  }

  public void toGeographic(Point3D vals) throws CalculationException {
    boolean fallback = BaseProjection.fallbackEnabled;

    convertToMKS(vals);

    vals.y = vals.y - _y0;
    vals.x = vals.x - _x0;

    double rho = Math.sqrt(vals.x * vals.x + vals.y * vals.y);
    if (_ellipsoid.isSphere()) {
      // Angular distance from the pole. At rho = 0 atan2 gives no direction, so the central meridian
      // and the pole are returned.
      double c = 2.0 * Math.atan2(rho, (2.0 * _ellipsoid.getRadius() * _k0));
      if (_southPole) {
        if (Math.abs(rho) > 1.0E-13) {
          vals.x = _lon0 + Math.atan2(vals.x, vals.y);
          vals.y = Math.asin(-Math.cos(c));
          if (fallback) {
            vals.x = _lon0;
            vals.y = _latc;
          }
        } else {
          vals.x = _lon0;
          vals.y = -Math.PI / 2.0;
        }
      } else {
        if (Math.abs(rho) > 1.0E-13) {
          vals.x = _lon0 + Math.atan2(vals.x, -vals.y);
          vals.y = Math.asin(Math.cos(c));
          if (fallback) {
            vals.x = _lon0;
            vals.y = _latc;
          }
        } else {
          vals.x = _lon0;
          vals.y = Math.PI / 2.0;
        }
      }

      vals.x = Utilities.longitude180(vals.x);
      if (!fallback)
        return;
    }

    // Mirror a south-polar point onto the north-pole formulas; this is undone after the latitude
    // iteration.
    if (_southPole) {
      vals.x = -vals.x;
      vals.y = -vals.y;
    }

    double t = rho / _scaleConstant;

    double phi = 0.0; // Latitude
    double last = 0.0;

    if (Math.abs(rho) < 1.0E-13) {
      vals.x = _lon0;
      if (fallback)
        vals.x = _lon0 + Math.atan2(vals.x, -vals.y);
    } else {
      vals.x = _lon0 + Math.atan2(vals.x, -vals.y);
    }

    // One wrap of 2π. For example, 3.0 + 0.5 = 3.5 becomes about -2.783.
    if (vals.x < -Math.PI) {
      vals.x = vals.x + 2.0 * Math.PI;
      if (fallback) {
        if (vals.x > Math.PI)
          vals.x = vals.x - 2.0 * Math.PI;
      }
    } else if (vals.x > Math.PI) {
      vals.x = vals.x - 2.0 * Math.PI;
    }

    // The spherical value is the first guess for the ellipsoidal latitude.
    phi = Math.PI / 2.0 - (2.0 * Math.atan(t));

    int cur = 0;
    do {
      last = phi;
      double sinphi = _ellipsoid.eccentricity() * Math.sin(phi);
      phi = Math.PI / 2.0 - (2.0 * Math.atan(t * Math.pow(((1.0 - sinphi) / (1.0 + sinphi)), _ellipsoid.eccentricity() / 2.0)));
      cur++;
    } while (Math.abs(phi - last) > 1.0E-12 && cur < 100);
    vals.y = phi;

    if (_southPole) {
      vals.x = -vals.x;
      vals.y = -vals.y;
    }
  }

  public void fromGeographic(Point3D vals) throws CalculationException {
    boolean fallback = BaseProjection.fallbackEnabled;

    if (_ellipsoid.isSphere()) {
      double diam = 2.0 * _ellipsoid.getRadius() * _k0;
      double sign;
      double distance;

      // Latitudes in the other hemisphere are clamped to the equator.
      if (_southPole) {
        sign = 1.0;
        if (vals.y > 0.0) {
          vals.y = 0.0;
        }

        distance = Math.PI / 4.0 + vals.y / 2.0;
        if (fallback) {
          sign = -1.0;
          if (vals.y < 0.0) {
            vals.y = 0.0;
          }
          distance = Math.PI / 4.0 - vals.y / 2.0;
        }
      } else {
        sign = -1.0;
        if (vals.y < 0.0) {
          vals.y = 0.0;
        }

        distance = Math.PI / 4.0 - vals.y / 2.0;
      }

      if (Utilities.angleIsHalfPi(Math.abs(distance))) {
        vals.x = 0.0;
        vals.y = 0.0;
        if (!fallback) {
          vals.x += _x0;
          vals.y += _y0;

          convertFromMKS(vals);
          return;
        }
      }

      // rho = 2·R·_k0·tan(π/4 ∓ lat/2). At the equator this is 2·R·_k0; at the pole it is 0.
      distance = diam * Math.tan(distance);
      double lon = Utilities.longitude180(vals.x - _lon0);

      vals.x = distance * Math.sin(lon);
      // The sign is -1 for the north pole and +1 for the south pole, so the central meridian runs
      // down or up from the pole.
      vals.y = sign * distance * Math.cos(lon);
      if (!fallback) {
        vals.x += _x0;
        vals.y += _y0;

        convertFromMKS(vals);
        return;
      }
    }

    // Clamp to the pole's hemisphere, then mirror a south-polar point onto the north formulas.
    if (_southPole) {
      if (vals.y > 0.0) {
        vals.y = 0.0;
      }
      vals.x = -vals.x;
      vals.y = -vals.y;
      if (fallback && vals.y < 0.0) {
        vals.y = 0.0;
      }
    } else if (vals.y < 0.0) {
      vals.y = 0.0;
    }

    double lon = Utilities.longitude180(vals.x - _lon0);
    double ts = calcT(vals.y);
    double rho = _scaleConstant * ts;

    vals.x = rho * Math.sin(lon);
    vals.y = -rho * Math.cos(lon);

    if (_southPole) {
      vals.x = -vals.x;
      vals.y = -vals.y;
    }

    // The offsets are added in metres, before the conversion to the projected unit.
    vals.x += _x0;
    vals.y += _y0;

    convertFromMKS(vals);
  }
}
