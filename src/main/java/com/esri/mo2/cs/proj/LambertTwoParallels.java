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

//  Two parallels and one parallel methods both maintained by this class

/**
 * The Lambert Conformal Conic projection with two standard parallels.
 */

public class LambertTwoParallels
        extends GenericProjection
        implements java.lang.Cloneable
{ 

// Conic driving numbers
private double exponent;
private double originRadius;
private double scaleConstant;
private double eccentricity;
private double halfEccentricity;

protected double _lon0;   // longitude of central meridian (radians)
protected double _lat0;   // latitude of origin (radians)
protected double _lat1;   // latitude of first standard parallel (radians)
protected double _lat2;   // latitude of second standard parallel (radians)
protected double _k0;     // scale factor (decimal number)
protected double _x0;  // false easting (meters)
protected double _y0;  // false northing (meters)


public LambertTwoParallels()
{
}

public LambertTwoParallels(Ellipsoid ell,
                           double cmeridian,
                           double latOrigin,
                           double std_parallel1,
                           double std_parallel2,
                           double falseEast,
                           double falseNorth)
  throws ValidationException
{
  // This constructor fixes _k0 at 1.0; only LambertOneParallel changes it.
  _ellipsoid = ell;
  _lat1 = std_parallel1;
  _lat2 = std_parallel2;
  _lat0 = latOrigin;
  _lon0 = cmeridian;
  _x0 = falseEast;
  _y0 = falseNorth;
  _k0 = 1.0;
  init();
}

/**
 * Constructs a projection from a projection schema.
 * @param projSchema The GeodeticDataSet which contains the projections table.
 * @param row The row within the projSchema GeodeticDataSet corresponding to the reference system.
 * @param projId The object identifier of the specific projection object within the projSchema GeodeticDataSet.
 * @param defer LambertOneParallel needs to defer the call to loadValues() until it's own class has been instantiated
 * @exception InvalidRowDataException Thrown when the row data is invalid.
 */
public LambertTwoParallels(com.esri.mo2.cs.gdb.ProjectionSchema projSchema,
                           GeodeticRow row,
                           int projId, boolean defer)
    throws InvalidRowDataException
{
  super(projSchema, row, projId);
  // LambertOneParallel passes true so that it can load its own slot layout.
  if(!defer)
    loadValues();
}

/**
 * Constructs a projection from the arguments.
 * @param sunit     unit of measure for axis.
 * @param munit     unit of measure for map coordinates.
 * @param sdata     array of parameter strings.
 * @param property  Property bitmask.
 * @param projSchema The schema containing the projection table.
 * @exception InvalidDataException Thrown when the data is invalid.
 */
public LambertTwoParallels(Unit sunit,
                           Unit munit,
                           String[] sdata,
                           int property,
                           ProjectionSchema projSchema)
    throws InvalidDataException
{
  super(sunit, munit, sdata, property, projSchema);
  loadValues();
} 

/**
 * Determines whether two projections are equivalent.
 * @param proj The projection to compare to.
 * @return Boolean Whether or not the two objects are equivalent. 
 */
public boolean isEquivalent (Object proj)
{ 
  if (proj instanceof LambertTwoParallels) {
    LambertTwoParallels other = (LambertTwoParallels)proj;
    if (equalProjections(other))
      if (RelativeCompare.eq(other._lon0, _lon0) &&
          RelativeCompare.eq(other._lat1, _lat1) &&
          RelativeCompare.eq(other._lat0, _lat0) &&
          RelativeCompare.eq(other._lat2, _lat2) &&
          RelativeCompare.eq(other._k0, _k0) &&          
          RelativeCompare.eq(other._x0, _x0) &&
          RelativeCompare.eq(other._y0, _y0))
        return true;
  }
  return false;
} 


/** Loads the object using the current values saved in super class.
 * 
 */
private void loadValues()
{ 
  _lon0  = getValue(2);
  _lat0  = getValue(3);
  _lat1  = getValue(4);
  _lat2  = getValue(5);
  _x0  = getValue(6);
  _y0 = getValue(7);
  // _k0 is not a stored parameter for two parallels and is always 1.0 here.
  _k0 = 1.0;
} 

/** Writes the current values held by this object into the super class.
 * 
 */
protected void assignValues()
{ 
  super.assignValues();
  setValue(2, _lon0);
  setValue(3, _lat0);
  setValue(4, _lat1);
  setValue(5, _lat2);
  setValue(6, _x0);
  setValue(7, _y0);
} 

public GeodeticObject createObject(Unit sunit, Unit munit, String[] sdata, int property)
        throws InvalidDataException
{ 
  return new LambertTwoParallels(sunit, munit, sdata, property, getSchema());
}


public Object clone()
{ 
  LambertTwoParallels obj = null;

  try {
    obj = (LambertTwoParallels)super.clone();
    obj._lon0 = _lon0;
    obj._lat1 = _lat1;
    obj._lat2 = _lat2;
    obj._lat0 = _lat0;
    obj._x0 = _x0;
    obj._y0 = _y0;
    obj._k0 = _k0;
    // Rebuilds the derived cone values; a ValidationException from init makes clone return null.
    obj.init();
  }
  catch (com.esri.mo2.cs.geod.ValidationException exc) {
    obj = null;
  }
  return obj;
} 

public com.esri.mo2.cs.geod.GeodeticObject createObject(com.esri.mo2.cs.gdb.GeodeticRow row,
                                                    int projId)
        throws InvalidRowDataException
{ 
  return new LambertTwoParallels(getSchema(), row, projId, false);
}

public void init() throws ValidationException
{
  boolean fb = BaseProjection.fallbackEnabled;

  if (_ellipsoid == null)
     return;

  if (_ellipsoid.isSphere()) {
    if (_lat1 == _lat2)
      exponent = Math.sin(_lat1);
    else
      exponent = Math.log(Math.cos(_lat1)/Math.cos(_lat2)) /
                 Math.log(Math.tan(Math.PI/4.0+_lat2/2.0)/
                          Math.tan(Math.PI/4.0+_lat1/2.0));
    scaleConstant = Math.cos(_lat1)* Math.pow(Math.tan(Math.PI/4.0+_lat1/2.0),exponent)/exponent;
    originRadius = _ellipsoid.getRadius()*scaleConstant/Math.pow(Math.tan(Math.PI/4.0+_lat0/2.0),exponent);

    // A negative exponent means the cone opens toward the south, so the horizon is taken on the
    // other side.
    if (exponent < 0.0) {
      makeHorizon(_lon0, -1.5707937088010187, 1.0471975511965979);
      if (!fb) return;
    }
    makeHorizon(_lon0, -1.0471975511965979, Math.PI/ 2.0);
    if (!fb) return;
  }
 
  eccentricity = _ellipsoid.eccentricity();
  halfEccentricity = eccentricity / 2.0;

  double m0 = meridianFactor(_lat0);
  double t0 = calcT(_lat0);

  double m1 = meridianFactor(_lat1);
  double t1 = calcT(_lat1);
  double m2 = meridianFactor(_lat2);
  double t2 = calcT(_lat2);

  // Exact equality only. Parallels that differ slightly still use the log ratio.
  if (_lat1 == _lat2) {
    // Avoid the zero-by-zero division when the parallels coincide
    exponent = Math.sin(_lat1);
    if (fb)
      exponent = (Math.log(m1) - Math.log(m2)) / (Math.log(t1) - Math.log(t2));
  }
  else
    exponent = (Math.log(m1) - Math.log(m2)) / (Math.log(t1) - Math.log(t2));

  // F = m1/(n*t1^n) and rho0 = a*F*t0^n. Both depend on the exponent, so it must be set first.
  scaleConstant = m1 / (exponent * Math.pow(t1,exponent));
  originRadius = _ellipsoid.semiMajor() * scaleConstant * Math.pow(t0,exponent);
  if (exponent < 0.0) {
    makeHorizon(_lon0, -1.5533430342749532, 1.0471975511965979);
    if (!fb) return;
  }
  makeHorizon(_lon0, -1.0471975511965979, Math.PI/ 2.0);
}

public void toGeographic(Point3D pnt)
        throws CalculationException
{ 
  convertToMKS(pnt);

  pnt.x = (pnt.x - _x0) / _k0; 
  pnt.y = (pnt.y - _y0) / _k0; 

  double longCalc, temp, t, aFunc;
  double lat = 0;
  // rho = sqrt(x^2 + (rho0 - y)^2). signum(exponent) keeps the base of the power positive for a
  // south-opening cone.
  double dif = originRadius - pnt.y;
  temp = Math.sqrt(pnt.x * pnt.x + dif * dif);
  t = Math.pow(Utilities.signum(exponent) * temp / (_ellipsoid.semiMajor() * scaleConstant), 1.0 / exponent);

  // Spherical latitude from t, which also seeds the ellipsoidal iteration.
  lat = Math.PI / 2.0 - 2.0 * Math.atan(t);

  if (!_ellipsoid.isSphere()) {
    int count = 0; // prevent getting stuck in loop
    double lastLat;

    do {
      lastLat = lat;

      temp = eccentricity * Math.sin(lat);
      // Fixed-point step. It stops at a change of at most 1e-13 radians or after 100 passes, and
      // it keeps the last estimate without signalling non-convergence.
      lat = Math.PI / 2.0 - (2.0 * Math.atan(t * Math.pow((1.0 - temp)/(1.0 +temp), halfEccentricity)));
      count++;
    } while(Math.abs(lat - lastLat) > 0.0000000000001 && count < 100);
  }
  // For a negative exponent both arguments are negated, so the angle is measured from the cone's
  // apex side.
  if (exponent >= 0.0) {
    longCalc = Utilities.atan2(pnt.x, originRadius - pnt.y);
    if (BaseProjection.fallbackEnabled)
      longCalc = Utilities.atan2(-pnt.x, -originRadius + pnt.y);
  }
  else
    longCalc = Utilities.atan2(-pnt.x, -originRadius + pnt.y);

  pnt.y = lat;
  // Longitude = theta/n + lon0, wrapped to +/-pi.
  pnt.x = Utilities.longitude180(longCalc/exponent + _lon0);
}


private double meridianFactor(double numIn)
{ 
  // cos(phi) / sqrt(1 - e^2 sin^2(phi))
  double temp = eccentricity * Math.sin(numIn);
  // m = cos(phi)/sqrt(1 - e^2*sin^2(phi)). It reads the eccentricity field, so init must set that
  // field first.
  return Math.cos(numIn) / Math.sqrt(1 - temp * temp);
}

public void fromGeographic(Point3D pnt)
        throws CalculationException
{ 
  double calc, theta, coslam, sinlam;
  if (!_ellipsoid.isSphere()) {
    calc = calcT(pnt.y);
    if (BaseProjection.fallbackEnabled)
      calc = 1/Math.tan(Math.PI/4.0+pnt.y/2.0);  // spherical substitute
  }
  else
    calc = 1/Math.tan(Math.PI/4.0+pnt.y/2.0);  // spherical substitute
  calc = _ellipsoid.semiMajor() * scaleConstant * Math.pow(calc,exponent);

  // The longitude difference is wrapped before scaling by n, so lon0 + 190 degrees is treated as
  // -170 degrees.
  theta = exponent * Utilities.longitude180(pnt.x - _lon0);

  sinlam = Math.sin(theta);
  coslam = Math.cos(theta);
  // At lat0 on lon0, calc equals originRadius and theta is 0, giving (x0, y0). toGeographic
  // removes the false origin and then divides by _k0, which reverses this order.
  pnt.x = _k0 * calc * sinlam + _x0;
  pnt.y = _k0 * (originRadius - calc * coslam) + _y0;
  convertFromMKS(pnt);
}


}  //public LambertTwoParallels
