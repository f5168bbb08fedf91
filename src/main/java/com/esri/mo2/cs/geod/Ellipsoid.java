package com.esri.mo2.cs.geod;

import com.esri.mo2.cs.gdb.GeodeticRow;
import com.esri.mo2.cs.gdb.GeodeticTable;
import com.esri.mo2.cs.gdb.InvalidRowDataException;
import com.esri.mo2.cs.geom.RelativeCompare;

/** A reference ellipsoid, defined by its semi-major axis and inverse flattening. */

public class Ellipsoid extends BaseNamedGeodeticObject implements PENamedObject, Cloneable, Equivalency {

  private double semiMajorAxis; // The equatorial radius (a)
  private double eccentricitySquaredValue; // The eccentricity squared value
  private double eccentricityPrimeSquaredValue;
  private double semiMinorAxis; // The polar radius
  private double flatteningRatio; // The flattening factor
  private double inverseFlatteningValue; // The inverse flattening factor
  
  private double eccentricityValue; // The eccentricity value
  private double eccentricityPrimeValue; // Second eccentricity ratio
  private double meridianCoeff0;
  private double meridianCoeff1;
  private double meridianCoeff2;
  private double meridianCoeff3;
  private double meridianDistanceToPoleValue;
  private double rectifyingToLatCoeff0;
  private double rectifyingToLatCoeff1;
  private double rectifyingToLatCoeff2;
  private double rectifyingToLatCoeff3;
  private double authalicCoeff0;
  private double authalicCoeff1;
  private double authalicCoeff2;
  private double conformalCoeff0;
  private double conformalCoeff1;
  private double conformalCoeff2;
  private double conformalCoeff3;
  private double conformalInverseCoeff0;
  private double conformalInverseCoeff1;
  private double conformalInverseCoeff2;
  private double conformalInverseCoeff3;
  private int peNumber;
  private boolean sphere;

/** The WGS84 ellipsoid; can be accessed directly from the "Ellipsoid" class. */
  public static final Ellipsoid WGS84  = new Ellipsoid("WGS84" ,  6378137.0                 ,  298.257223563);

////////////////////////////////////////////////////////////////////////////////
////
////                         Public Methods
////
////////////////////////////////////////////////////////////////////////////////

  public Object clone(){
    // The derived values in the copy are rebuilt from its own a and 1/f, so they always follow
    // those two.
    Ellipsoid result = (Ellipsoid)super.clone();
    result.initParameters(semiMajorAxis, inverseFlatteningValue);
    return result;
  }
  
  
  /**
   * Two ellipsoids match when a and the flattening ratio agree under RelativeCompare.eq. Name and
   * PE number are not compared, and a non-Ellipsoid argument, including null, gives false.
   */
  public boolean isEquivalent(Object other){
    if (this == other) return true;
    if (other instanceof Ellipsoid){
      Ellipsoid that = (Ellipsoid)other;
      if (RelativeCompare.eq(that.semiMajorAxis, this.semiMajorAxis) 
      && RelativeCompare.eq(that.flatteningRatio, this.flatteningRatio)){
        return true;
      }
    }
    return false;
  }
  
  /**
   * Leaves every numeric field at zero.
   */
  Ellipsoid(){
  }

  public Ellipsoid(GeodeticRow row, int startingAt) 
  throws InvalidRowDataException{
    super(row, startingAt);
    try {
      // Reads a from column startingAt+3 and 1/f from startingAt+4. Any exception while reading or
      // parsing either one becomes an InvalidRowDataException for the row.
      this.semiMajorAxis = Double.parseDouble(row.getColumn(3 + startingAt));
      this.inverseFlatteningValue = Double.parseDouble(row.getColumn(4 + startingAt));
    }catch (Exception e){
      throw new InvalidRowDataException(row);
    }
    // Derived values are computed only after both columns parse.
    initParameters(this.semiMajorAxis, this.inverseFlatteningValue);
  }
  
  public String getPEName(){
    return getName();
  }

	public int getPENumber(){
  	return peNumber;
  }
  
  public boolean isSphere(){
    return this.sphere;
  }
  
  public double getRadius(){
    return semiMajorAxis;
  }
  
  public GeodeticObject createObject(GeodeticRow row, int startingAt) throws InvalidRowDataException {
     return new Ellipsoid(row, startingAt);
  }
  
/** Instantiates a new Ellipsoid value, using semimajorAxis(a) and inverseFlatteningValue */
    public Ellipsoid(double semimajorAxis, double inverseFlatteningValue){
      initParameters(semimajorAxis, inverseFlatteningValue);
    }
    
/** Instantiates a new Ellipsoid value, using semimajorAxis(a) and the eccentricity squared value.
The boolean argument is not used. */
    public Ellipsoid(double semimajorAxis, double eccentricitySquared, boolean useEcc){
      // Converts e² to inverse flattening through f = 1 - sqrt(1 - e²). For e² = 0.00669438,
      // sqrt(1 - e²) = 0.99664719, so f = 0.00335281 and 1/f is about 298.257. The boolean is
      // ignored.
      double inverseFlattening = 1/(1- Math.sqrt(1-eccentricitySquared));
      initParameters(semimajorAxis, inverseFlattening);        
    }
    
        
/** Instantiates a new custom Ellipsoid based on given parameters: (semimajorAxis,inverseFlatteningValue). */
      public Ellipsoid(String name, double semimajorAxis, double inverseFlatteningValue){
        _name = name;
        initParameters(semimajorAxis, inverseFlatteningValue);        
      }
        

      /**
       * _e is the inverse flattening, not an eccentricity. A value of zero marks a sphere. In that
       * case only b, e, e² and the flag are set, and the flattening, the second eccentricity and
       * the series coefficients are not computed.
       */
      private void initParameters(double _a, double _e){
        this.semiMajorAxis = _a;
        this.inverseFlatteningValue = _e;
        if (this.inverseFlatteningValue == 0.0) {
          this.semiMinorAxis = this.semiMajorAxis;
          sphere = true;
          eccentricitySquaredValue = 0.0;
          eccentricityValue = 0.0;
          
        } else {
          sphere = false;
          // For WGS84, 1/f = 298.257223563 gives f ≈ 0.00335281, e² ≈ 0.00669438, b ≈ 6356752.314
          // and e'² ≈ 0.00673950.
          flatteningRatio = 1.0/this.inverseFlatteningValue; // f = 1/ef
          eccentricitySquaredValue = 2*flatteningRatio - (flatteningRatio*flatteningRatio); // e2 = 2f-f2
          eccentricityValue = Math.sqrt(eccentricitySquaredValue);
          semiMinorAxis = _a*(1-flatteningRatio); // b = a(1-f)
          eccentricityPrimeSquaredValue = eccentricitySquaredValue / (1.0 - eccentricitySquaredValue);
          eccentricityPrimeValue = Math.sqrt(eccentricityPrimeSquaredValue);
          double eSq = eccentricitySquaredValue;
          double eSq2 = eSq * eSq;
          double eSq3 = eSq2 * eSq;
          double eSq4 = eSq2 * eSq2;
          // Meridian arc series in e² up to e⁶: M = a(C0·φ - C1·sin2φ + C2·sin4φ - C3·sin6φ). The
          // sine terms vanish at φ = π/2, so the distance to the pole is a·C0·π/2.
          meridianCoeff0 = 1 - eSq/4 - 3 * eSq2/64 - 5 * eSq3/256;
          meridianCoeff1 = 3 * eSq/8 + 3 * eSq2/32 + 45 * eSq3/1024;
          meridianCoeff2 = 15 * eSq2/256 + 45 * eSq3/1024;
          meridianCoeff3 = 35 * eSq3/3072;
          meridianDistanceToPoleValue = semiMajorAxis * meridianCoeff0 * p2;
          
          // n is the third flattening (a - b)/(a + b), written with sqrt(1 - e²) = b/a. The
          // coefficients below turn a rectifying latitude back into a latitude.
          double n = (1 - Math.sqrt(1 - eSq)) / (1 + Math.sqrt(1 - eSq));
          double n2 = n * n;
          double n3 = n2 * n;
          double n4 = n2 * n2;
          rectifyingToLatCoeff0 = 3 * n/2 - 27 * n3/32;
          rectifyingToLatCoeff1 = 21 * n2/16 - 55 * n4/32;
          rectifyingToLatCoeff2 = 151 * n3/96;
          rectifyingToLatCoeff3 = 1097 * n4/512;
          // Coefficients for the series that takes an authalic latitude back to a latitude.
          authalicCoeff0 = eSq/3 + 31 * eSq2/180 + 517 * eSq3/5040; 
          authalicCoeff1 = 23 * eSq2/360 + 251 * eSq3/3780;
          authalicCoeff2 = 761 * eSq3/45360;
          // Forward conformal series. The next block holds the inverse series; both run in e² up
          // to e⁸.
          conformalCoeff0 = -(eSq/2 + 5 * eSq2/24 + 3 * eSq3/32 + 281 * eSq4/5760);
          conformalCoeff1 = 5 * eSq2/48 + 7 * eSq3/80 + 697 * eSq4/11520;
          conformalCoeff2 = -(13 * eSq3/480 + 461 * eSq4/13440);
          conformalCoeff3 = 1237 * eSq4/161280;
          conformalInverseCoeff0 = eSq/2 + 5 * eSq2/24 + eSq3/12 + 13 * eSq4/360;
          conformalInverseCoeff1 = 7 * eSq2/48 + 29 * eSq3/240 + 811 * eSq4/11520;
          conformalInverseCoeff2 = 7 * eSq3/120 + 81 * eSq4/1120;
          conformalInverseCoeff3 = 4279 * eSq4/161280;

        }
        
      }
      

/**Returns the semimajor axis a (the equatorial radius) of the ellipsoid.*/
        public double semiMajor(){
          return this.semiMajorAxis;
        }
        
/**Returns the eccentricity value of the ellipsoid. */
        public double eccentricity(){
          return this.eccentricityValue;
        }
        
/** Returns the square of the eccentricity. */
        public double eccentricitySquared(){
          return this.eccentricitySquaredValue;
        }

/**Returns the second eccentricity value of the ellipsoid.*/
        public double eccentricityPrime(){
          return this.eccentricityPrimeValue;
        }

/** Returns the square of the second eccentricity value. */
        public double eccentricityPrimeSquared(){
          return this.eccentricityPrimeSquaredValue;
        }

/** Returns the semiminor axis b (the polar radius) of the ellipsoid.*/
        public double semiMinor(){
          return this.semiMinorAxis;
        }

/** Returns the flattening ratio f of the ellipsoid, f = 1/inverse flattening. */
        public double flattening(){
          return this.flatteningRatio;
        }
        
/**Returns the inverse of the flattening ratio f of the ellipsoid, 1/f. */
        public double inverseFlattening(){
          return this.inverseFlatteningValue;
        }
        
/** Returns the radius of curvature in the prime vertical. */
        public double radiusOfCurvatureN(double latitude){
          // lat holds sin(latitude), not an angle. N = a/sqrt(1 - e²sin²φ), which is a at the
          // equator and a/sqrt(1 - e²) at the poles.
          double lat = Math.sin(latitude);
          return semiMajorAxis/Math.sqrt(1.0-eccentricitySquaredValue*(lat*lat));
        }
        
/** Returns the radius of curvature in the meridian. */        
        public double radiusOfCurvatureR(double latitude){
          // M = a(1 - e²)/(1 - e²sin²φ)^(3/2). It is smallest at the equator and largest at the
          // poles.
          double lat = Math.sin(latitude);
          double denom= 1.0-eccentricitySquaredValue*(lat*lat);
          return semiMajorAxis*(1.0-eccentricitySquaredValue)/(denom*Math.sqrt(denom));
        }


/** Returns the isometric latitude value of lat on the ellipsoid. */        
        public double isometricLatitude(double lat){
          // Zero at the equator, and unbounded as lat approaches ±π/2, where the tangent blows up.
          double esinlat = eccentricityValue*Math.sin(lat);
          return Math.log(Math.tan(pi_4+lat/2.0) * Math.pow((1-esinlat)/(1+esinlat), eccentricityValue/2.0));
        }
        
        
/** Returns the PE string representation of the ellipsoid. */
        public String getPEString(){
          // Produces SPHEROID["name",a,1/f] with Java's double formatting, for example
          // SPHEROID["WGS84",6378137.0,298.257223563].
          return new StringBuffer()
              .append("SPHEROID[\"")
              .append(getPEName())
              .append("\",")
              .append(semiMajor())
              .append(",")
              .append(inverseFlattening())
              .append("]")
              .toString();
        }

/** Returns the meridian distance: the arc length from the equator along the meridian
    for a given latitude, computed as a series in the latitude.
    @param phi Latitude in radians
    @return meridian distance, in the units of the semi-major axis */        
        public double meridianDistance(double phi) {
          // The odd coefficients are negated so that the sine terms alternate in sign. The result
          // is in the units of a.
          return semiMajorAxis*(meridianCoeff0*phi+GeodesyMath.evenSineSeries(phi, -meridianCoeff1, meridianCoeff2, -meridianCoeff3));
          
        }
        
        /** Returns the derivative of the meridian distance, as a cosine series in the latitude.
         *  
    	@param phi Latitude in radians
    	@return derivative of the meridian distance.
         */
        public double meridianDistancePrime(double phi) {
        	// Each coefficient is the matching series coefficient times 2k, with the same sign
        	// pattern, which gives the derivative of the bracket in meridianDistance. Unlike
        	// meridianDistance, the result is not multiplied by a.
        	return GeodesyMath.evenCosineSeries(phi, meridianCoeff0, -2*meridianCoeff1, 4*meridianCoeff2, -6*meridianCoeff3);
        }

     /** Returns the rectifying latitude: the meridian distance scaled so that the pole
    	maps to pi/2.
    	@param phi Latitude in radians
    	@return rectifying latitude corresponding to phi, in radians.
    	@see #meridianDistance(double)
    	@see #meridianDistanceToPole()
    	@see #meridianDistanceToRectifying(double)
     *  */
        public double rectifyingLatitude(double phi) {
        	// Scaled so that φ = π/2 gives exactly π/2 and the equator gives 0.
        	return meridianDistance(phi)*p2/meridianDistanceToPoleValue;
        }
        
        public double meridianDistanceToPole() {
        	return meridianDistanceToPoleValue;
        }
        
        public double meridianDistanceToRectifying(double beta) {
        	// Applies the same scaling as rectifyingLatitude to a meridian distance passed in as
        	// beta.
        	return p2*beta/meridianDistanceToPoleValue;
        }
        
     /** Returns the latitude with given rectifying latitude.
     	@param beta Rectifying latitude in radians.
     	@return latitude corresponding to beta, in radians.
     	@see #meridianDistance(double)
     	@see #meridianDistanceToPole()
     	@see #meridianDistanceToRectifying(double)
     	@see #rectifyingLatitude(double)
     */
        public double rectifyingToLatitude(double beta) {
        	return beta+GeodesyMath.evenSineSeries(beta, rectifyingToLatCoeff0, rectifyingToLatCoeff1,
        		rectifyingToLatCoeff2, rectifyingToLatCoeff3);
        }
        
    /** Returns q for the given latitude, as used in authalic computations. */
     	public double calcQ(double lat){
      	// Divides by e, so this gives no finite value for a sphere. q is 0 at the equator.
      	double sv=Math.sin(lat);
    	  double esv = eccentricityValue*sv;
      	return ((1.0-eccentricitySquaredValue)*(sv/(1.0-esv*esv)-(1.0/(2.0*eccentricityValue))*Math.log((1.0-esv)/(1.0+esv))));
      }
    
    
    /** Returns the radius of a sphere whose total area is the same as the ellipsoid's. */
      public double authalicR(){
        // Rq = a·sqrt(qp/2), with qp taken at the pole. The sphere check keeps calcQ from dividing
        // by e = 0. For WGS84 the result is about 6371007.2.
        if(isSphere())
          return getRadius();
        return (semiMajorAxis* Math.sqrt(calcQ(p2)/2.0));
      }
    
    
    /** Converts authalic latitude to latitude. */
      public double authalicToLatitude(double phi) {
        return phi + GeodesyMath.evenSineSeries(phi, authalicCoeff0, authalicCoeff1, authalicCoeff2);
      }
      
      
    /** Returns cos(phi) / sqrt(1 - e^2 sin^2(phi)).
     */
      public double m(double phi){
        // Equals 1 at the equator and 0 at the poles.
        double esv = eccentricityValue*Math.sin(phi);
        return Math.cos(phi)/Math.sqrt(1.0-esv*esv);
      }


    /** Converts latitude to conformal latitude. */
      public double conformalLatitude(double phi){
        return phi + GeodesyMath.evenSineSeries(phi, conformalCoeff0, conformalCoeff1, conformalCoeff2, conformalCoeff3);
      }


    /** Converts conformal latitude to latitude. */
      public double conformalLatitudeToLatitude(double confomalAngle){
        return confomalAngle + GeodesyMath.evenSineSeries(confomalAngle, conformalInverseCoeff0, conformalInverseCoeff1, conformalInverseCoeff2, conformalInverseCoeff3);
      }


    /** Calculates the parametric latitude for the given latitude */
      public double parametricLatitude(double lat){
        // Poles are returned unchanged because the tangent is unbounded there.
        if(Utilities.angleIsHalfPi(Math.abs(lat)))
          return lat;
        // e/e' equals sqrt(1 - e²) = b/a, so tanβ = (b/a)·tanφ.
        return Math.atan((eccentricityValue/eccentricityPrimeValue)*Math.tan(lat));
      }

    /** parameteric to latitude */
      public double parametricLatitudeToLatitude(double parametricLat){
        if(Utilities.angleIsHalfPi(Math.abs(parametricLat)))
          return parametricLat;
      // Inverse of parametricLatitude: tanφ = (a/b)·tanβ.
      return Math.atan(Math.tan(parametricLat)*eccentricityPrimeValue/eccentricityValue);
      }

	  public GeodeticTable getTable(){
	    return this._table;
	  }		
    
    /**
     * π/2 and π/4, used by the series and the distance to the pole.
     */
    static final double p2 = 0.5*Math.PI;
    static final double pi_4 = Math.PI*0.25;


    /**
     * Computes the geodesic on the ellipsoid between two points.
     *
     * @param fromGeographic the geographic from coordinates.
     * @param toGeographic the geographic to coordinates.
     * @param azimuths receives the from and to azimuths
     * @return double distance between the two points
     */
    
  public double geodeticInverse(Point3D fromGeographic, Point3D toGeographic, double[] azimuths) {
  	// Angles are in radians, with x as longitude and y as latitude, and azimuths needs at least
  	// two slots. Outside strict mode each special case below returns at once. In strict mode the
  	// code falls through, and the general ellipsoid results overwrite the early ones.
  	boolean strict = BaseNamedGeodeticObject.strictMode;
    
    double distance = 0.0;
    double from = 0.0;
    double to = 0.0;
    double longitude1 = fromGeographic.x;
    double latitude1 = fromGeographic.y;
    double longitude2 = toGeographic.x;
    double latitude2 = toGeographic.y;
    
    double cosSquaredAlpha = 0.0;
    double cosSigmaM = 0.0;
    double cosSquaredSigmaM = 0.0;

    double offsetLongitude = Utilities.angle180(longitude2-longitude1);
        
    // Coincident points
    if ((Utilities.angleIsZero(offsetLongitude) && Utilities.angleIsZero(latitude1 - latitude2)) ||
        (Utilities.angleIsHalfPi(Math.abs(latitude1)) && Utilities.angleIsZero(latitude1 - latitude2))){
      distance = from = to = 0.0;
      if (!strict) {
        azimuths[0] = from;
        azimuths[1] = to;
        return distance;
      }
    }

    // Spherical formulae
    if (isSphere()){
  
      // Forces exact zeros where the double results would not be zero: Math.cos(π/2) is about
      // 6.1e-17 and Math.sin(π) is about 1.2e-16.
      double cLatitude1 = Utilities.angleIsHalfPi(Math.abs(latitude1)) ? 0.0 : Math.cos(latitude1);
      double sLatitude1 = Math.sin(latitude1);
      double cLatitude2 = Utilities.angleIsHalfPi(Math.abs(latitude2)) ? 0.0 : Math.cos(latitude2);
      double sLatitude2 = Math.sin(latitude2);
      double cLambda = Utilities.angleIsHalfPi(Math.abs(offsetLongitude)) ? 0.0 : Math.cos(offsetLongitude);
      double sLambda = Utilities.angleIsZero( Math.abs(offsetLongitude) - Math.PI) ? 0.0  : Math.sin(offsetLongitude);
      
      distance = Math.acos(sLatitude1 * sLatitude2 + cLatitude1 * cLatitude2 * cLambda) * semiMajorAxis;
      
      // From a pole the azimuth comes from the other point's longitude: longitude2 from the south
      // pole, and π - longitude2 from the north pole.
      if (Utilities.angleIsHalfPi(Math.abs(latitude1)))
        from = (latitude1 < 0.0) ? longitude2 : Utilities.angle180( Math.PI - longitude2);
      if (strict || !Utilities.angleIsHalfPi(Math.abs(latitude1)))
          from = Math.atan2(cLatitude2*sLambda, cLatitude1*sLatitude2 - sLatitude1*cLatitude2*cLambda);
        
      if (Utilities.angleIsHalfPi(Math.abs(latitude2)))
        to = (latitude2 < 0.0) ? longitude1 : Utilities.angle180( Math.PI - longitude1);      
      if (strict || !Utilities.angleIsHalfPi(Math.abs(latitude2)))
        to = Utilities.angle180( Math.atan2(cLatitude1*sLambda, sLatitude2*cLatitude1*cLambda - cLatitude2*sLatitude1) + Math.PI);
      if (!strict) {
        azimuths[0] = from;
        azimuths[1] = to;
        return distance;
      }
    }
    
    //
    // Convert to parametric latitude
    //
    double beta1 = parametricLatitude(latitude1);
    double beta2 = parametricLatitude(latitude2);
    
    double cBeta1 = Math.cos(beta1);
    double sBeta1 = Math.sin(beta1);
    double cBeta2 = Math.cos(beta2);
    double sBeta2 = Math.sin(beta2);
    
    double lambda = offsetLongitude;  //changes with iteration
    double cLambda = Math.cos(lambda);
    double sLambda = Math.sin(lambda);

    boolean converge = true;
    int iterationCount = 0;
    double sSigma, cSigma, sigma;
    
    // Iterate on lambda until it settles, for at most 30 iterations
    do {
      // The longitude on the auxiliary sphere is iterated until it stops changing or 30 iterations
      // pass.
      double lambdaPrevious = lambda;
      sSigma = Math.sqrt(Math.pow(cBeta2*sLambda,2) + Math.pow(cBeta1*sBeta2-sBeta1*cBeta2*cLambda,2));    
      cSigma = sBeta1*sBeta2 + cBeta1*cBeta2*cLambda;
      sigma = Math.acos(cSigma);

      // sSigma is zero for coincident or antipodal points, where the divisions below fail. Outside
      // strict mode the loop stops here and the antipodal branch takes over.
      if (sSigma == 0.0){
        converge = false;
        if (!strict) {
      	  break;
        }
      }
      
      // Compute alpha, defined at equator.
      double sAlpha = cBeta1*cBeta2*sLambda/sSigma;
      // Because it is taken through asin, cAlpha is never negative.
      double cAlpha = Math.cos(Math.asin(sAlpha));
      cosSquaredAlpha = cAlpha*cAlpha;
      
      cosSigmaM = cSigma - 2*sBeta1*sBeta2/cosSquaredAlpha;
      cosSquaredSigmaM = cosSigmaM*cosSigmaM;

      double f2 = flatteningRatio/16.0*cosSquaredAlpha*(4.0+flatteningRatio*(4.0-3.0*cosSquaredAlpha));
      lambda = offsetLongitude + (1-f2)*flatteningRatio*sAlpha*(sigma+f2*sSigma*(cosSigmaM+f2*cSigma*(-1+2*cosSquaredSigmaM)));
      cLambda = Math.cos(lambda);
      sLambda = Math.sin(lambda);
          
      iterationCount++;
      
      if (Math.abs(lambda) > Math.PI){
        // Clamped to just under π, about 1e-14 below Math.PI, keeping its sign.
        lambda = 3.141592653589783*Utilities.signum(lambda);
        if (iterationCount > 30) {
      	  converge = false;
    	  if (!strict) {
    	    break;
		  }
        }
      }
      if (!Utilities.angleIsZero(lambdaPrevious-lambda) && iterationCount <= 30) continue;
      break;
    } while (true);

    if (iterationCount > 30) converge = false;
    
    if (converge){
      // u² = e'²cos²α drives the A and B series, and distance = b·A·(σ - Δσ).
      double usq = eccentricityPrimeSquaredValue*cosSquaredAlpha;
	  double A = 1.0 + usq*(4096.0+usq*(-768.0+usq*(320.0-usq*175.0)))/16384.0;
	  double B = usq*(256.0+usq*(-128.0+usq*(74.0-usq*47.0)))/1024.0;
	  double deltaSigma = B*sSigma*(cosSigmaM+B/4.0*(cSigma*(-1.0+2.0*cosSquaredSigmaM)-B/6.0*cosSigmaM*(-3.0+4.0*(sSigma*sSigma))*(-3.0+4.0*cosSquaredSigmaM)));
	  distance = semiMinorAxis*A*(sigma - deltaSigma);
	  
	  if (Utilities.angleIsHalfPi(Math.abs(latitude1)))
	    from = (latitude1 < 0.0) ? longitude2 : Utilities.angle180( Math.PI - longitude2);
	  if (strict || !Utilities.angleIsHalfPi(Math.abs(latitude1)))	  
	    from = Math.atan2(cBeta2*sLambda, cBeta1*sBeta2-sBeta1*cBeta2*cLambda);
	  
	  if (Utilities.angleIsHalfPi(Math.abs(latitude2)))
	    to = (latitude2 < 0.0) ? longitude1 : Utilities.angle180( Math.PI - longitude1 );
	  if (strict || !Utilities.angleIsHalfPi(Math.abs(latitude2)))
	    to = Utilities.angle180( Math.atan2(cBeta1*sLambda, cBeta1*sBeta2*cLambda-sBeta1*cBeta2) + Math.PI);
	
	  if (!strict) {
	    azimuths[0] = from;
	    azimuths[1] = to;
	    return distance;
	  }
    }
      
    // No convergence: nearly antipodal points, iterate on sin(alpha) instead
    double step = 0.0;
    double stepPrev = 0.0;
    int stepIterationCount = 0;
    double lambda2 = Utilities.signum(offsetLongitude)*Math.PI;
    double cSigma2 = sBeta1*sBeta2 - cBeta1*cBeta2;
    double sigma2 = Math.acos(cSigma2);
    double sSigma2 = Math.sin(sigma2);
    double costheta = Utilities.signum(offsetLongitude);
    double delta0;
    double sLambda2;
    double cLambda2;

  do {
    double stepPrevPrev = stepPrev;
    stepPrev = step;
    double costheta2 = costheta*costheta;
    double costheta4 = costheta2*costheta2;
    double costheta6 = costheta4*costheta2;
    double c1 = flatteningRatio*costheta2*(1.0+flatteningRatio+flatteningRatio*flatteningRatio);
    double c2 = flatteningRatio*flatteningRatio*costheta4*(1.0+2.25*flatteningRatio);
    double c3 = flatteningRatio*flatteningRatio*flatteningRatio*costheta6;
    double alpha0 = 1.0 - 0.25*c1 + 0.1875*c2 - 0.1953125*c3;
    double beta0 = 0.25*c1 - 0.25*c2 + 0.29296875*c3;
    double gamma0 = 0.03125*c2 - 0.05859375*c3;
    delta0 = 0.006510416666666667*c3;

    double cos2SigmaM = cSigma2 - 2.0*sBeta1*sBeta2/costheta2;
    double twoSigmaM = Math.acos(cos2SigmaM);
    double cos4SigmaM = Math.cos(2.0*twoSigmaM);
    double cos6SigmaM = Math.cos(3.0*twoSigmaM);
	
    // For points mirrored across the equator, outside strict mode, step has a closed form and
    // needs no damping.
    if (Utilities.angleIsZero(latitude1+latitude2) && !strict){
      step = Utilities.angle180(Math.PI- offsetLongitude) / (Math.PI * flatteningRatio * alpha0);
  	} else {
      step = Utilities.angle180(lambda2 - offsetLongitude) / (flatteningRatio * (alpha0*sigma2 + beta0*sSigma2*cos2SigmaM +
        gamma0*Math.sin(2.0*sigma2)*cos4SigmaM +
        delta0*Math.sin(3.0*sigma2)*cos6SigmaM));    
      // When step drops after a rise, averaging it with the previous value damps the oscillation.
      if (step < stepPrev && stepPrevPrev < stepPrev) {
        step = (step + stepPrev)/2.0;
      }
    }

    sLambda2 = step*sSigma2/(cBeta1*cBeta2);      
    // Near the antipode λ and σ lie in the second quadrant, so their cosines are forced negative.
    cLambda2 = -Math.cos(Math.asin(sLambda2));
    lambda2 = Math.atan2(sLambda2, cLambda2);
    sSigma2 = Math.sqrt(Math.pow(cBeta2*sLambda2, 2.0) + Math.pow(cBeta1*sBeta2 - sBeta1*cBeta2*cLambda2, 2.0));
    cSigma2 = -Math.cos(Math.asin(sSigma2));
    sigma2 = Math.atan2(sSigma2, cSigma2);
    costheta = Math.cos(Math.asin(step));
    stepIterationCount++;
  
  } while (!RelativeCompare.eq(stepPrev, step) && stepIterationCount<30);

    double t2 = costheta * costheta;
    double usq = eccentricityPrimeSquaredValue*t2;
    double a0 = 1.0 + usq*(4096.0+usq*(-768.0+usq*(320.0-usq*175.0)))/16384.0;
    // In the mirrored case the distance is π·b·A0.
    if (Utilities.angleIsZero(latitude1+latitude2) && !strict)
      distance = Math.PI*semiMinorAxis*a0;
    else {
      double cos2SigmaM = cSigma2 - 2.0*sBeta1*sBeta2/t2;
      double twoSigmaM = Math.acos(cos2SigmaM);
      double cos4SigmaM = Math.cos(2.0*twoSigmaM);
      double cos6SigmaM = Math.cos(3.0*twoSigmaM);
      double cos8SigmaM = Math.cos(4.0*twoSigmaM);
  	  double c2 = usq*(-512.0+usq*(128.0+usq*(-60.0+35.0*usq)))/4.0;
	  double c4 = usq*(usq*(-64.0+usq*(48.0-35.0*usq)))/8192.0;
	  distance = semiMinorAxis * (a0*sigma2 + c2*sSigma2*cos2SigmaM
	      + usq*usq*(usq*(-4.0+5.0*usq)/6144.0)*Math.sin(2.0*sigma2)*cos4SigmaM
	      + delta0*Math.sin(3.0*sigma2)*cos6SigmaM
	      + -7.62939453125e-05*usq*usq*usq*usq*Math.sin(4.0*sigma2)*cos8SigmaM);
    }
    
    // On the equator step is sin α, and the sign of the longitude difference picks the direction.
    if (Utilities.angleIsZero(latitude1) && Utilities.angleIsZero(latitude2)
        && (!(offsetLongitude < 0.0) || !strict)) {
       from = Math.acos(Math.sqrt(1.0-step*step));
       if (offsetLongitude < 0.0) {
         from *= -1.0;
       }
    } else if (Utilities.angleIsHalfPi(Math.abs(latitude1)) && !strict) {
        from =  (latitude1 < 0.0) ? longitude2 : Utilities.angle180( Math.PI - longitude2);
    } else {
        double value = step / cBeta1;
        double value2 = Math.sqrt(1.0 - value * value);
        // Chooses the sign of cos α1 from the direction of the second point.
        if (cBeta1 * sBeta2 - sBeta1 * cBeta2 * Math.cos(lambda2) < 0.0)  {
          value2 *= -1.0;
        }
        from = Math.atan2(value, value2);
    }
    if (Utilities.angleIsZero(latitude1) && Utilities.angleIsZero(latitude2)
        && (!(offsetLongitude >= 0.0) || !strict)) {
       to = Math.acos(Math.sqrt(1.0-step*step));
       if (offsetLongitude >= 0.0) {
       	to *= -1.0;
       }
    } else if (Utilities.angleIsHalfPi(Math.abs(latitude2)) && !strict) {
        to = (latitude2 < 0.0) ? longitude1 : Utilities.angle180( Math.PI - longitude1);
    } else {
        to = Utilities.angle180( Math.atan2(cBeta1*sLambda2, cBeta1*sBeta2*cLambda2 - sBeta1*cBeta2) + Math.PI);
    }
    // This path always fills azimuths and returns, in strict mode or not.
    azimuths[0] = from;
    azimuths[1] = to;
    return distance;
  }


  /**
     * Computes the end point of a geodesic from a start point, a distance and an azimuth.
     *
     * @param fromGeographic the geographic from coordinates.
     * @param distance the distance along the geodesic
     * @param azimuth the azimuth in radians
     * @param toGeographic <i>out</i> the geographic to coordinates.
     */
  	public void geodeticDirect(Point3D fromGeographic, double distance, double azimuth, Point3D toGeographic) {
		boolean strict = BaseNamedGeodeticObject.strictMode;
  	  double latitude1 = fromGeographic.y;
  	  double longitude1 = fromGeographic.x;
  	  double longitude2, latitude2;
  	  double azimuthInit = Utilities.angle180(azimuth);
  	  // sAzimuth holds the cosine of the azimuth and cAzimuth holds the sine. The cosine is forced
  	  // to 0 at ±π/2.
  	  double sAzimuth = Utilities.angleIsHalfPi(Math.abs(azimuthInit)) ? 0.0 : Math.cos(azimuthInit);
  	  double cAzimuth = Math.sin(azimuthInit);

      if (isSphere()) {
  	  	double cosTheta = Math.cos(latitude1);
  	  	double sinTheta = Math.sin(latitude1);
  	  	// u is the angular distance on the sphere.
  	  	double u = distance/semiMajorAxis;
  	  	double cosu = Math.cos(u);
  	  	double sinu = Math.sin(u);
  		// When starting at a pole and travelling half a circle, the longitude comes from the
  		// azimuth, as in geodeticInverse.
  		if (Utilities.angleIsHalfPi(Math.abs(latitude1))
  				&& Utilities.angleIsZero(u - Math.PI)){
  	  		longitude2 = latitude1 < 0 ? azimuthInit : Utilities.angle180( Math.PI - azimuthInit);
            if (strict) {
              longitude2 = Utilities.angle180(longitude1 + Utilities.atan2(
                  sinu*cAzimuth,
                  cosTheta*cosu - sinTheta*sinu*sAzimuth));
            }
  		} else{
  			longitude2 = Utilities.angle180(longitude1 + Utilities.atan2(
            sinu*cAzimuth,
  					cosTheta*cosu - sinTheta*sinu*sAzimuth));
  		}
  		latitude2 = Math.asin(sinTheta*cosu + cosTheta*sinu*sAzimuth);
        if (!strict) {
    	  toGeographic.x = longitude2;
    	  toGeographic.y = latitude2;
      	return;
        }
      }
      

  		// Use formulas for ellipsoid
  		// First get parametric (or reduced) latitude,
  		double reducedLatitude1 = parametricLatitude(latitude1);
  		double cosReducedLatitude1 = Math.cos(reducedLatitude1);
  		double sinReducedLatitude1 = Math.sin(reducedLatitude1);
      // σ1, the arc from the equator to the start on the auxiliary sphere: tan σ1 = tan β1 / cos α1
      // keeps the quadrant the azimuth gives (heading south or north).
      double sigma1FromAzimuth = Utilities.atan2(
          Math.tan(reducedLatitude1),
          Math.cos(azimuthInit));
      // sin α is the azimuth of the geodesic at the equator, which stays fixed along the whole
      // line.
      double sinAlpha = cosReducedLatitude1*cAzimuth;
      double sinAlphaSq = sinAlpha*sinAlpha;
      
      double cosAlphaSq = 1 - sinAlphaSq; 
      double cosAlpha0 = Math.sqrt(cosAlphaSq);
      double sigma1 = 0.0;
      // A cos α near zero means an equatorial line. Outside strict mode σ1 stays 0 rather than
      // dividing by that value.
      if (Math.abs(cosAlpha0) < 1e-30){
        if (strict) {
          sigma1 = Math.asin(sinReducedLatitude1/cosAlpha0);
        }
      } else {
        sigma1 = sigma1FromAzimuth;
      }
      
      double u2 = eccentricityPrimeSquaredValue*cosAlphaSq;
  		double A = 1.0+u2*(4096.0+u2*(-768.0+u2*(320.0-u2*175.0)))/16384.0;
  		double B = u2*(256.0+u2*(-128.0+u2*(74.0-47.0*u2)))/1024.0;
  		
  		// Starting value of sigma
  		double sigma = distance/(semiMinorAxis*A); 
  		// The starting σ is the distance divided by b·A, without the correction term.
  		do{
  			double sigmaPrevious = sigma;  
  			double c_sigma = Math.cos(sigma);
  			double s_sigma = Math.sin(sigma);
  			double s_sigmaSq = s_sigma*s_sigma;
  			double cTwoSigmaM = Math.cos(2*sigma1+sigma);
        double cTwoSigmaMSq = cTwoSigmaM*cTwoSigmaM;  			

  			sigma = B*s_sigma*(cTwoSigmaM + 0.25*B*
  					(c_sigma*(-1+2*cTwoSigmaMSq)-
  					B*cTwoSigmaM/6.0*(-3+4*s_sigmaSq)*
  					(-3+4*cTwoSigmaMSq)))
  					+ distance/(semiMinorAxis*A);
  			// There is no iteration cap; the loop ends only when successive σ values agree under
  			// angleIsZero.
  			if (Utilities.angleIsZero(sigmaPrevious-sigma)) break;

  		} while (true);

  		double cosSigma = Math.cos(sigma);
  		double sinSigma = Math.sin(sigma);
  		double L = Math.atan2(
          sinSigma*cAzimuth,
  				cosReducedLatitude1*cosSigma - sinReducedLatitude1*sinSigma*sAzimuth);
  		double c = flatteningRatio/16.0*cosAlphaSq*(4.0+flatteningRatio*(4.0-3.0*cosAlphaSq));
  		// 2σ1 + σ is 2σm, twice the arc to the midpoint.
  		double cTwoSigmaM = Math.cos(2*sigma1+sigma);
  		double lam = L - (1-c)*flatteningRatio*sinAlpha*
  		  (sigma + c*sinSigma*(cTwoSigmaM+c*cosSigma*(-1+2*(cTwoSigmaM*cTwoSigmaM))));
  		longitude2 = Utilities.angle180(longitude1 + lam);
  		double d = sinReducedLatitude1*sinSigma - cosReducedLatitude1*cosSigma*sAzimuth;
  		// The latitude comes back from the auxiliary sphere through the (1 - f) factor.
  		latitude2 = Math.atan2(sinReducedLatitude1*cosSigma + cosReducedLatitude1*sinSigma*sAzimuth,
  					(1- flatteningRatio)*Math.sqrt(sinAlphaSq + d*d));
    	toGeographic.x = longitude2;
    	toGeographic.y = latitude2;
  	}
  	

}
