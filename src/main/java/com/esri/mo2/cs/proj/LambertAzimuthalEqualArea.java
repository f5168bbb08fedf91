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

/*
 Lambert Azimuthal Equal Area Projection

 If the latitude of origin is exactly +/-90 degrees, the polar aspect
 formulas are used; otherwise the general (oblique) formulas apply.
*/

/**
 * The Lambert Azimuthal Equal-Area projection.
 */

public class LambertAzimuthalEqualArea
        extends GenericProjection
        implements java.lang.Cloneable
{

// Central meridian.
private double centralMeridian;
// Latitude of origin.
private double latOrigin;
private double falseEasting;
private double falseNorthing;
private boolean polar;
// q at the pole.
private double qPolar;
// Authalic radius.
private double authalicRadius;
// cos(beta0), sin(beta0).  Used for non-polar aspects.
private double cosBeta0;
private double sinBeta0;
// Scale factor.  This is used for non-polar aspects only.
private double scaleFactor;


public LambertAzimuthalEqualArea()
{
  /* empty */
}

/**
 * Constructs a projection from a projection schema.
 * @param projSchema The GeodeticDataSet which contains the projections table.
 * @param row The row within the projSchema GeodeticDataSet corresponding to the reference system.
 * @param projId The object identifier of the specific projection object within the projSchema GeodeticDataSet.
 * @exception InvalidRowDataException Thrown when the row data is invalid.
 */
public LambertAzimuthalEqualArea(
        com.esri.mo2.cs.gdb.ProjectionSchema projSchema, GeodeticRow row, int projId)
        throws InvalidRowDataException
{
  super(projSchema, row, projId);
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
public LambertAzimuthalEqualArea(Unit sunit, Unit munit, String[] sdata, int property,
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
   // Only the four stored parameters and the shared base data are compared; every derived field is
   // recomputed from these and the ellipsoid by init.
   if (proj instanceof LambertAzimuthalEqualArea) {
     LambertAzimuthalEqualArea other = (LambertAzimuthalEqualArea)proj;
     if (equalProjections(other))
       if (RelativeCompare.eq(other.centralMeridian, centralMeridian) &&
           RelativeCompare.eq(other.latOrigin, latOrigin) &&
           RelativeCompare.eq(other.falseEasting, falseEasting) &&
           RelativeCompare.eq(other.falseNorthing, falseNorthing))
         return true;
   }
   return false;
}

/**
 * Loads the object using the current values saved in super class.
 */
private void loadValues()
{
  // Parameter slots 2-5 must stay in the same order as the setValue calls in assignValues.
  centralMeridian  = getValue(2);
  latOrigin        = getValue(3);
  falseEasting     = getValue(4);
  falseNorthing    = getValue(5);
}

/**
 * Writes the current values held by this object into the super class.
 */
protected void assignValues()
{
  super.assignValues();
  setValue(2, centralMeridian);
  setValue(3, latOrigin);
  setValue(4, falseEasting);
  setValue(5, falseNorthing);
}

public GeodeticObject createObject(Unit sunit, Unit munit, String[] sdata, int property)
        throws InvalidDataException
{
  return new LambertAzimuthalEqualArea(sunit, munit, sdata, property, getSchema());
}


public Object clone()
{
  LambertAzimuthalEqualArea obj = null;

  try {
    // Only the parameters are copied; init then rebuilds the derived fields. A ValidationException
    // from init makes clone return null.
    obj = (LambertAzimuthalEqualArea)super.clone();
    obj.centralMeridian = centralMeridian;
    obj.latOrigin = latOrigin;
    obj.falseNorthing = falseNorthing;
    obj.falseEasting = falseEasting;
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
  return new LambertAzimuthalEqualArea(getSchema(), row, projId);
}


public LambertAzimuthalEqualArea(Ellipsoid ell, double centralMer, double latOrig, double falseEast, double falseNorth)
    throws ValidationException
{
  _ellipsoid = ell;

  falseEasting = falseEast;
  falseNorthing = falseNorth;
  centralMeridian = centralMer;
  latOrigin = latOrig;
  // The ellipsoid and all parameters must be set before init, which reads them all.
  init();
}

public void init() throws ValidationException
{
  boolean fb = BaseProjection.fallbackEnabled;

  // Without an ellipsoid no derived value is computed, so the forward and inverse mappings cannot
  // be used.
  if (_ellipsoid == null)
    return;

  double a = _ellipsoid.semiMajor();
  qPolar = _ellipsoid.calcQ( 0.5 * Math.PI );
  // The authalic radius a*sqrt(qPolar/2) gives a sphere with the same surface area as the
  // ellipsoid.
  authalicRadius = a * Math.sqrt( 0.5 * qPolar );

  // Authalic latitude of the origin, asin(q(lat0)/qPolar); at lat0 = +/-90 degrees the ratio is
  // +/-1, so beta0 = +/-pi/2.
  double betaZero = Math.asin( _ellipsoid.calcQ(latOrigin) / qPolar );
  cosBeta0 = Math.cos( betaZero );
  sinBeta0 = Math.sin( betaZero );

  // Polar setup returns before scaleFactor is computed, so the polar branches of fromGeographic
  // and toGeographic must not depend on it. With fallback enabled execution falls through to the
  // general setup and polar ends up false.
  if (Utilities.angleIsHalfPi(Math.abs(latOrigin)))
    {
      polar = true;
      if (latOrigin > 0.0)
    {
      makeHorizon(centralMeridian, 0.0, Math.PI/2.0);
      if (!fb) return;
    }
      makeHorizon(centralMeridian, -Math.PI/2.0, 0.0);
      if (!fb) return;
    }

  // D in the oblique formulas: fromGeographic multiplies x by it and divides y by it, so the scale
  // at the origin matches the ellipsoid.
  scaleFactor = a * _ellipsoid.m( latOrigin )
          / (authalicRadius * cosBeta0);
  polar = false;
  makeHorizon(centralMeridian, -Math.PI/2.0, Math.PI/2.0);

}


public void fromGeographic(Point3D pnt)
        throws CalculationException
{
  boolean fb = BaseProjection.fallbackEnabled;

  double x, y, lam, beta, sinBeta, cosBeta;
  double dx, dy, r;
  if (polar) {
    if (latOrigin > 0) {
      lam = pnt.x - centralMeridian;
      // North polar case: rho = a*sqrt(qPolar - q), which is 0 at the pole itself. y =
      // -rho*cos(lam) puts the central meridian below the pole.
      r = _ellipsoid.semiMajor() * Math.sqrt(qPolar - _ellipsoid.calcQ(pnt.y));
      dx = r * Math.sin(lam);
      dy = -r * Math.cos(lam);
      pnt.x = dx + falseEasting;
      pnt.y = dy + falseNorthing;
      if (!fb) {
        convertFromMKS(pnt);
        return;
      }
    }
    lam = pnt.x - centralMeridian;
    // South polar case uses qPolar + q, and y takes the opposite sign. Both polar branches add
    // the false easting and northing.
    r = _ellipsoid.semiMajor() * Math.sqrt(qPolar + _ellipsoid.calcQ(pnt.y));
    pnt.x = r * Math.sin(lam) + falseEasting;
    pnt.y = r * Math.cos(lam) + falseNorthing;

    if (!fb) {
      convertFromMKS(pnt);
      return;
    }
  }

  beta = Math.asin(_ellipsoid.calcQ(pnt.y) / qPolar);
  cosBeta = Math.cos(beta);
  sinBeta = Math.sin(beta);

  lam = pnt.x - centralMeridian;
  double coslam = Math.cos(lam);
  double sinlam = Math.sin(lam);
  // Forward calc
  r = authalicRadius * Math.sqrt( 2.0 / (1 + sinBeta0*sinBeta + cosBeta0*cosBeta*coslam) );
  dx = r * scaleFactor * cosBeta * sinlam;
  // Worked check: at the origin lam = 0 and beta = beta0, so the root term is sqrt(2/2) = 1 and r
  // = authalicRadius, and dy = 0. The origin maps to (falseEasting, falseNorthing).
  dy = (r / scaleFactor) * (cosBeta0 * sinBeta - sinBeta0 * cosBeta * coslam);
  x = dx + falseEasting;
  y = dy + falseNorthing;

  pnt.x = x;
  pnt.y = y;
  convertFromMKS(pnt);
}

public void toGeographic(Point3D pnt)
        throws CalculationException
{
  boolean fb = BaseProjection.fallbackEnabled;

  double x, y, r, lam, phi, beta;
  convertToMKS(pnt);
  y = pnt.y - falseNorthing;
  x = pnt.x - falseEasting;

  if (polar) {
    r = Math.sqrt(x * x + y * y);
    double e = _ellipsoid.eccentricity();
    double oneMinusEsq = 1 - _ellipsoid.eccentricitySquared();

    double qpole = 1.0 - ((oneMinusEsq / (2 * e)) *
            Math.log( (1 - e) / (1 + e) ) );

    // sinArg is 1 at rho = 0, that is, at the pole.
    double sinArg = 1 - r * r / 
            (_ellipsoid.semiMajor() * _ellipsoid.semiMajor() * qpole);

    // The sign of the latitude of origin chooses the north or the south pole.
    phi = Utilities.signum(latOrigin) * Math.asin( sinArg );

    if (latOrigin > 0.0) {
      // atan2(x, -y) inverts x = r*sin(lam), y = -r*cos(lam) from the north polar forward case.
      lam = centralMeridian + Math.atan2(x, -y);
      if (fb)
        lam = centralMeridian + Math.atan2(lam, y);
    }
    else
      lam = centralMeridian + Math.atan2(x, y);

    // phi is an authalic latitude at this point; this converts it to a geodetic latitude.
    pnt.y = _ellipsoid.authalicToLatitude(phi);

    if (!fb) {
      pnt.x =   Utilities.longitude180 (lam) ;
      return;
    }
    // In fallback mode the general formulas continue from the polar result.
    x = lam;
    y = pnt.y;
  }

  // General (non-polar) aspect.
  double xtmp, ytmp;
  // Undoes the x*D and y/D stretch applied in fromGeographic.
  xtmp = x / scaleFactor;
  ytmp = y * scaleFactor;
  r = Math.sqrt(xtmp * xtmp + ytmp * ytmp);
  if (r == 0.0) {
    pnt.y = latOrigin;
    pnt.x = Utilities.longitude180 (centralMeridian) ;
    return;
  }
  // Here beta holds the angular distance from the centre, 2*asin(rho/(2*authalicRadius)).
  beta = 2.0 * Math.asin( r / (2.0 * authalicRadius) );
  double cosBeta = Math.cos(beta);
  double sinBeta = Math.sin(beta);
  double qsubt = qPolar * ( cosBeta * sinBeta0 + ytmp * sinBeta * cosBeta0 / r );
  double e = _ellipsoid.eccentricity();
  double oneMinusEsq = 1.0 - _ellipsoid.eccentricitySquared();
  double qpole = 1.0 - ((oneMinusEsq / (2.0 * e))*
          Math.log( (1.0 - e) / (1.0 + e) ));

  // |q| equal to q at the pole means the point is a pole. The iteration below divides by cos(phi),
  // so the latitude is set directly to +/-pi/2.
  boolean hitpole = RelativeCompare.eq( Utilities.signum(qsubt) * Math.abs(qpole), qsubt);
  if (hitpole) {
    pnt.y = Utilities.signum(qsubt) * Math.PI / 2.0;
    if (!fb) {
      lam = centralMeridian + Math.atan2( x*sinBeta,
              (scaleFactor * r * cosBeta0 * cosBeta - (ytmp * scaleFactor * sinBeta0 * sinBeta)) );
      pnt.x  =   Utilities.longitude180 (lam) ;
      return;
    }
  }

    // asin(q/2) is the starting guess for the latitude.
    double phi0 = Math.asin (qsubt / 2.0);
    int count = 0;
    double phi1;
    do {
      phi1 = phi0;
      double cosPhi = Math.cos(phi0);
      double sinPhi = Math.sin(phi0);
      double expon = _ellipsoid.eccentricity() * sinPhi;
      double thirdterm = 1.0 - expon*expon;
      // Iterates the latitude until q(phi) matches qsubt. It stops once the change is at most
      // 1e-12 radians or after 60 passes, and it returns the last estimate without signalling
      // non-convergence.
      phi0 += (( thirdterm*thirdterm / (2.0 * cosPhi) ) *
              ((qsubt / (1 - _ellipsoid.eccentricitySquared()))
                      - (sinPhi / thirdterm)
                     + ( (1 / (2.0 * _ellipsoid.eccentricity())) *
                      Math.log((1 - expon) / (1 + expon)) )));
      count++;
    } while (Math.abs(phi0 - phi1) > 1e-12 && count < 60);
    phi = phi0;
    // atan2 keeps the quadrant, so the longitude offset lies within (-pi, pi].
    lam = centralMeridian + Math.atan2( x*sinBeta,
            (scaleFactor * r * cosBeta0 * cosBeta - (ytmp * scaleFactor * sinBeta0 * sinBeta)) );
  pnt.y = phi;
  pnt.x  =   Utilities.longitude180 (lam) ;
}
}
