/*
 * Albers equal-area conic projection between geographic and projected coordinates, for both
 * spheres and ellipsoids. Six parameters are read from or written to the base class's value slots,
 * or are set by the full constructor. init derives coneConstant, constantC, originRadius, polarQ
 * and the valid horizon from those parameters. toGeographic and fromGeographic depend on these
 * derived fields, so init has to run after any parameter change; the full constructor and clone
 * call it. BaseProjection.fallbackEnabled switches several branches so they also run the
 * ellipsoidal formulas or skip early returns.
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

public class AlbersEqualArea extends GenericProjection implements Cloneable {

private double falseEasting ;
private double falseNorthing;

private double standardParallel1;
private double standardParallel2;
private double latitudeOfOrigin;
private double centralMeridian;

/**
 * Set only by init: the cone constant, the constant C, the radius from the cone apex to the
 * latitude of origin, and q at the pole.
 */
private double coneConstant;
private double constantC;
private double originRadius;
private double polarQ;

public AlbersEqualArea() {
}

public AlbersEqualArea(ProjectionSchema projectionSchema, GeodeticRow row, int startColumn)
	throws InvalidRowDataException {
	super(projectionSchema,row,startColumn);
	loadParameters();
}

public AlbersEqualArea(Unit x, Unit y, String[] pparam, int ell, ProjectionSchema projschema)
	throws InvalidDataException {
	super(x,y,pparam,ell,projschema);
	loadParameters();
}

/**
 * Value slots are 2 central meridian, 3 latitude of origin, 4 second standard parallel, 5 first
 * standard parallel, 6 false easting and 7 false northing. assignValues writes to the same slots,
 * so the two methods must change together.
 */
private void loadParameters() {
	centralMeridian    = getValue(2);
	standardParallel1 = getValue(5);
	standardParallel2 = getValue(4);
	latitudeOfOrigin  = getValue(3);
	falseEasting      = getValue(6);
	falseNorthing     = getValue(7);
}

protected void assignValues() {
	super.assignValues();
	setValue(2, centralMeridian);
	setValue(3, latitudeOfOrigin);
	setValue(4, standardParallel2);
	setValue(5, standardParallel1);
	setValue(6, falseEasting);
	setValue(7, falseNorthing);
}

public GeodeticObject createObject(Unit x, Unit y, String[] pparam, int ell)
	throws InvalidDataException {
	return new AlbersEqualArea(x,y,pparam,ell,getSchema());
}

public Object clone(){
	AlbersEqualArea ret = (AlbersEqualArea)super.clone();
	ret.centralMeridian    = centralMeridian;
	ret.latitudeOfOrigin  = latitudeOfOrigin;
	ret.standardParallel1 = standardParallel1;
        ret.standardParallel2 = standardParallel2;

	ret.falseNorthing     = falseNorthing;
	ret.falseEasting      = falseEasting;

	try{
		// init recomputes the derived constants from the copied parameters. A ValidationException
		// makes clone return null instead of throwing.
		ret.init();
	} catch(ValidationException e){
		return null;
	}

	return ret;
}

public GeodeticObject createObject(GeodeticRow row, int startColumn)
	throws InvalidRowDataException {
	return new AlbersEqualArea(getSchema(), row, startColumn);
}

public AlbersEqualArea (Ellipsoid ellipsoid, double centralMeridian, double latitudeOfOrigin,
	double standardParallel1, double standardParallel2, double falseEasting, double falseNorthing)
	throws ValidationException {
	_ellipsoid = ellipsoid;

	this.falseEasting      = falseEasting;
	this.falseNorthing     = falseNorthing;

	this.centralMeridian    = centralMeridian;
	this.latitudeOfOrigin  = latitudeOfOrigin;
	this.standardParallel1 = standardParallel1;
	this.standardParallel2 = standardParallel2;

	init();
}

public void init() throws ValidationException{
	boolean fallback = BaseProjection.fallbackEnabled;

	// Without an ellipsoid nothing is derived; the conversions need one.
	if(_ellipsoid == null)
		return;
	// With both parallels on the equator, coneConstant works out to zero, and both originRadius
	// and every conversion divide by it.
	if(Utilities.angleIsZero(standardParallel1) && Utilities.angleIsZero(standardParallel2))
		throw new ValidationMessageException(Resource.formatMessage0("AEANorthAndSouthParallelsOnEquator"));

	double sp1SurfH;
	double sp2SurfH;
	double orgLat;
	constants: {
		// Spherical example with both parallels at 30 degrees and origin latitude 0: coneConstant
		// = (0.5 + 0.5)/2 = 0.5, constantC = 0.75 + 2*0.5*0.5 = 1.25 and orgLat = 0. That gives
		// originRadius = a*sqrt(1.25)/0.5, about 2.236a.
		if(_ellipsoid.isSphere()) {
			sp1SurfH = Math.cos(standardParallel1);
			coneConstant = (Math.sin(standardParallel1) + Math.sin(standardParallel2)) / 2;
			constantC  = sp1SurfH*sp1SurfH + 2*coneConstant*Math.sin(standardParallel1);
			orgLat   = 2*Math.sin(latitudeOfOrigin);
			// Without fallback, the labelled break skips the ellipsoidal block and leaves polarQ
			// unset; the spherical path of toGeographic then returns before reading it. With
			// fallback, the block runs and overwrites the spherical values.
			if(!fallback) break constants;
		}
		sp1SurfH = _ellipsoid.m(standardParallel1);
		sp2SurfH = _ellipsoid.m(standardParallel2);

		orgLat   = _ellipsoid.calcQ(latitudeOfOrigin);
		double sp1Q = _ellipsoid.calcQ(standardParallel1);
		double sp2Q = _ellipsoid.calcQ(standardParallel2);

		// Equal parallels make the general formula 0/0, so the single-parallel value
		// sin(standardParallel1) is used; fallback applies the general formula anyway.
		if(Utilities.angleIsZero(standardParallel1 - standardParallel2)) {
			// equator is 0 while pole is |1|
			coneConstant = Math.sin(standardParallel1);
			if(fallback) coneConstant = (sp1SurfH*sp1SurfH - sp2SurfH*sp2SurfH)/(sp2Q - sp1Q);
		} else {
			coneConstant   = (sp1SurfH*sp1SurfH - sp2SurfH*sp2SurfH)/(sp2Q - sp1Q);
		}
		constantC  = sp1SurfH*sp1SurfH + coneConstant*sp1Q;
		double bigE = _ellipsoid.eccentricity();
		// polarQ is q evaluated at the pole; toGeographic divides a point's q by it to get the
		// sine of its authalic latitude.
		polarQ   = 1-(1-_ellipsoid.eccentricitySquared())/(2*bigE)*
			Math.log((1-bigE)/(1+bigE));
	}
	// orgLat holds q for the latitude of origin, so this is the same radius formula that
	// fromGeographic applies to each point.
	originRadius = _ellipsoid.semiMajor()*Math.sqrt(constantC - coneConstant*orgLat)/coneConstant;

	// With a zero central meridian a single envelope is used, keeping longitudes just short of the
	// cut. A negative coneConstant puts the southern latitude limit nearer its pole and pulls the
	// northern one back; a positive one does the reverse.
	if(Math.abs(centralMeridian) < 1.0e-14) {
		if(coneConstant < 0.0) {
			_horizon = new EnvelopeHorizon(-3.1315926535897933, 3.1315926535897933, -1.5607963267948965, 1.4707963267948965);
			if(!fallback) return;
		}
		_horizon = new EnvelopeHorizon(-3.1315926535897933, 3.1315926535897933, -1.4707963267948965, 1.5607963267948965);
		if(!fallback) return;
	}
	// For a nonzero meridian, two longitude bands leave a 0.01 gap each side of centralMeridian -
	// PI (positive meridian) or + PI (negative meridian). For example, centralMeridian 1.0 leaves
	// out about -2.1516 to -2.1316.
	if(centralMeridian > 0) {
		if(coneConstant < 0.0) {
			_horizon = new DoubleEnvelopeHorizon(-3.141592643589793, centralMeridian - Math.PI - .01, centralMeridian - Math.PI + .01, 3.141592643589793,
							 -1.5607963267948965, 1.4707963267948965);
			if(!fallback) return;
		}
		_horizon = new DoubleEnvelopeHorizon(-3.141592643589793, centralMeridian - Math.PI - .01, centralMeridian - Math.PI + .01, 3.141592643589793,
							 -1.4707963267948965, 1.5607963267948965);
		if(!fallback) return;
	}
	if(coneConstant < 0.0) {
		_horizon = new DoubleEnvelopeHorizon(-3.141592643589793, centralMeridian + Math.PI - .01, centralMeridian + Math.PI + .01, 3.141592643589793,
							 -1.5607963267948965, 1.4707963267948965);
		if(!fallback) return;
	}
	// With fallback enabled no branch returns early, so this last unconditional assignment is the
	// horizon that remains.
	_horizon = new DoubleEnvelopeHorizon(-3.141592643589793, centralMeridian + Math.PI - .01, centralMeridian + Math.PI + .01, 3.141592643589793,
						 -1.4707963267948965, 1.5607963267948965);
}

public void toGeographic(Point3D point) throws CalculationException {
	boolean fallback = BaseProjection.fallbackEnabled;
	convertToMKS(point);
	point.y  -= falseNorthing;
	point.x -= falseEasting;
	// theta is the angle about the cone apex, which sits at y = originRadius; for a negative
	// coneConstant both atan2 arguments are negated.
	double theta    = coneConstant < 0.0 ? Math.atan2(-point.x, point.y - originRadius) : Math.atan2(point.x, originRadius - point.y);
	double distFromRad = Math.sqrt(point.x*point.x +
		(originRadius-point.y)*(originRadius-point.y))*
		coneConstant/_ellipsoid.semiMajor();
	// The radius is scaled by coneConstant/semiMajor so that q = (C - (rho*n/a)^2)/n, the exact
	// inverse of the radius formula in fromGeographic.
	double q = (constantC - distFromRad*distFromRad)/coneConstant;
	// Longitude comes from undoing theta = coneConstant*(lon - centralMeridian), then wrapping the
	// result.
	point.x = Utilities.longitude180(centralMeridian + theta/coneConstant);
	if(_ellipsoid.isSphere()) {
		point.y = Math.asin(q/2);
		if(!fallback) return;
	}
	double sinArg = q/polarQ;
	// A ratio at or beyond 1 in magnitude would make asin return NaN, so the point is placed on
	// the pole with the sign of q. With fallback, execution still continues to the asin below.
	if(Math.abs(sinArg) >= 1) {
		point.y = (Math.PI/2)*Utilities.signum(q);
		if(!fallback) return;
	}
	double sinPhi = Math.asin(sinArg);

	// The arcsine gives the authalic latitude, which the ellipsoid converts to geodetic latitude.
	point.y = _ellipsoid.authalicToLatitude(sinPhi);
}

public void fromGeographic(Point3D point) throws CalculationException {

	double q;
	if(_ellipsoid.isSphere()) {
		// On a sphere q is 2 sin(lat), the same form init used for orgLat; fallback takes the
		// ellipsoid's calcQ instead.
		q = 2*Math.sin(point.y);
		if(BaseProjection.fallbackEnabled) q = _ellipsoid.calcQ(point.y);
	} else {
		q = _ellipsoid.calcQ(point.y);
	}
	double distFromRad = _ellipsoid.semiMajor()*Math.sqrt(constantC - coneConstant*q)/coneConstant;
	double theta = coneConstant*Utilities.longitude180(point.x - centralMeridian);
	point.x  = distFromRad*Math.sin(theta) + falseEasting;
	// y is measured from the apex at originRadius, so the origin latitude on the central meridian
	// lands exactly on (falseEasting, falseNorthing).
	point.y  = falseNorthing + originRadius -
		distFromRad*Math.cos(theta);
	convertFromMKS(point);
}

public boolean isEquivalent(Object comp) {
	if (comp instanceof AlbersEqualArea) {
		AlbersEqualArea proj = (AlbersEqualArea) comp;
		if (!equalProjections(proj))
			return false;
		// Only the six parameters are compared beyond equalProjections, since the derived fields
		// follow from them and the ellipsoid.
		if (RelativeCompare.eq(proj.centralMeridian, centralMeridian) &&
			RelativeCompare.eq(proj.standardParallel1, standardParallel1) &&
			RelativeCompare.eq(proj.standardParallel2, standardParallel2) &&
			RelativeCompare.eq(proj.latitudeOfOrigin, latitudeOfOrigin) &&
			RelativeCompare.eq(proj.falseEasting, falseEasting    ) &&
			RelativeCompare.eq(proj.falseNorthing, falseNorthing   ))
			return true;
	}
	return false;
}

}
