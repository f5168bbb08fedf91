/*
 * Chooses a projection for a map area from its center and extent, then builds a WGS84-based
 * referenced coordinate system around it. A labeled block picks one of six type codes by testing
 * the extent against fixed degree limits. A switch then creates the matching projection with that
 * type's name and description. Any ValidationException from building the projection or the
 * coordinate system is printed, and null is returned.
 */
package com.esri.mo2.cs.geod;

import com.esri.mo2.cs.proj.AlbersEqualArea;
import com.esri.mo2.cs.proj.GenericProjection;
import com.esri.mo2.cs.proj.Mercator;
import com.esri.mo2.cs.proj.PolarStereographic;
import com.esri.mo2.cs.proj.Robinson;
import com.esri.mo2.cs.proj.TransverseMercator;

public class AutoCoordSys {

	/**
	 * Internal type codes, used only to carry the choice from the selection block to the switch
	 * below.
	 */
	private final static int northPolarType = 1;
	private final static int southPolarType = 2;
	private final static int transverseMercatorType = 3;
	private final static int albersType = 4;
	private final static int robinsonType = 5;
	private final static int mercatorType = 6;

public static ReferencedCoordinateSystem getCoordSys(double centerLatitude, double centerLongitude, double xExtentInDegrees, double yExtentInDegrees) {

	int coordinateSystemType;
	String name = null;
	String description = null;
	// Half-extents; the y half is applied to centerLongitude, e.g. centerLongitude 40 and
	// yExtentInDegrees 20 give maxY 50 and minY 30.
	double xExtent = xExtentInDegrees / 2.0;
	double yExtent = yExtentInDegrees / 2.0;
	double maxY = centerLongitude + yExtent;
	double minY = centerLongitude - yExtent;

	AngularUnit u = new AngularUnit("Decimal Degrees"," deg.",3,0.017453292519943295);
	GeographicCoordinateSystem gcs = new GeographicCoordinateSystem(u,Datum.WGS84,PrimeMeridian.GREENWICH);

	//choose the projection type from the extent
	select: {
		// Tests run in order, and the first match wins only while strictMode is false; when it is
		// true, no break is taken and the last assignment in the block always leaves robinsonType.
		if(yExtentInDegrees <= 90.0 ) {
			if(centerLongitude > 80.0) {
				coordinateSystemType = northPolarType;
				if (!BaseNamedGeodeticObject.strictMode) break select;
			}
			if(centerLongitude < -80.0) {
				coordinateSystemType = southPolarType;
				if (!BaseNamedGeodeticObject.strictMode) break select;
			}
			// With x extent 10 and the 30..50 range above, none of the polar tests match and this
			// one does, so transverse Mercator is chosen.
			if(xExtentInDegrees < 30.0 && maxY < 80.0 && minY > -80.0) {
				coordinateSystemType = transverseMercatorType;
				if (!BaseNamedGeodeticObject.strictMode) break select;
			}
			// A positive product means minY and maxY share a sign, so the range does not cross
			// zero.
			if(minY * maxY > 0.0) {
				coordinateSystemType = albersType;
				if (!BaseNamedGeodeticObject.strictMode) break select;
			}
			if(minY > -70.0 && maxY < 70.0) {
				coordinateSystemType = mercatorType;
				if (!BaseNamedGeodeticObject.strictMode) break select;
			}
			coordinateSystemType = robinsonType;
			if (!BaseNamedGeodeticObject.strictMode) break select;
		}
		// Reached for y extents over 90, or through fall-through in strict mode.
		if (xExtentInDegrees > 350.0 || yExtentInDegrees > 120.0) {
			coordinateSystemType = robinsonType;
			if (!BaseNamedGeodeticObject.strictMode) break select;
		}
		if(minY * maxY > 0.0) {
			coordinateSystemType = albersType;
			if (!BaseNamedGeodeticObject.strictMode) break select;
		}
		if(minY > -70.0 && maxY < 70.0) {
			coordinateSystemType = mercatorType;
			if (BaseNamedGeodeticObject.strictMode) coordinateSystemType = robinsonType;
		} else {
			coordinateSystemType = robinsonType;
		}
	}
	
	GenericProjection p;
	try {
		switch(coordinateSystemType) {
		case northPolarType :
		    name = "North Polar Stereographic";	
	            description = "North Polar Stereographic (Ellipsoid = WGS84)";
			p = new PolarStereographic(Ellipsoid.WGS84,Utilities.decimalDegreesToRadians(centerLatitude),Utilities.decimalDegreesToRadians(centerLongitude),1.0,0.0,0.0);			
			break;
		case southPolarType :
		    name = "South Polar Stereographic";	
	            description = "South Polar Stereographic (Ellipsoid = WGS84)";
			p = new PolarStereographic(Ellipsoid.WGS84,Utilities.decimalDegreesToRadians(centerLatitude),Utilities.decimalDegreesToRadians(centerLongitude),1.0,0.0,0.0);
			break;
		case transverseMercatorType :
		    name = "Transverse Mercator";
	            description = "Transverse Mercator (Ellipsoid = WGS84)";
			p = new TransverseMercator(Ellipsoid.WGS84,Utilities.decimalDegreesToRadians(centerLatitude),Utilities.decimalDegreesToRadians(centerLongitude),1.0,0.0,0.0);
			break;
		case albersType :
		// Albers is also the fallback for any code without its own case, so p is always assigned.
		default :
		    name = "Albers Equal Area";
	            description = "Albers Equal Area (Ellipsoid = WGS84)";
			if (maxY > 90.0) maxY = 90.0;
			if (minY < -90.0) minY = -90.0;
			// Clamps the range to ±90, then offsets the center by a third of it: a range of 30..50
			// gives diff 6.67, so the two parameters are centerLongitude ∓6.67.
			double diff = (maxY - minY) * 0.667 / 2.0;
			p = new AlbersEqualArea(Ellipsoid.WGS84,Utilities.decimalDegreesToRadians(centerLatitude),Utilities.decimalDegreesToRadians(centerLongitude),Utilities.decimalDegreesToRadians(centerLongitude-diff),Utilities.decimalDegreesToRadians(centerLongitude + diff),0.0,0.0);
			break;
		case mercatorType :
		    name = "Mercator";
	            description = "Mercator (Ellipsoid = WGS84)";
			// Mercator gets a fixed 0 for its second angle instead of the center longitude.
			p = new Mercator(Ellipsoid.WGS84,Utilities.decimalDegreesToRadians(centerLatitude),Utilities.decimalDegreesToRadians(0.0),0.0,0.0);
			break;
		case robinsonType :
		    name = "Robinson";
	            description = "Robinson (Ellipsoid = WGS84)";
			p = new Robinson(Ellipsoid.WGS84,Utilities.decimalDegreesToRadians(centerLatitude),0.0,0.0);
			break;
		}
	} catch (ValidationException e) {
		e.printStackTrace();
		return null;
	}
	ReferencedCoordinateSystem referencedCoordSys = null;
	try {
		// The name is passed twice, filling both of the first two name-like arguments.
		referencedCoordSys = new ReferencedCoordinateSystemImpl(gcs,p,name,name,description);
	} catch (ValidationException e) {
		e.printStackTrace();
		return null;
	}
	return referencedCoordSys;
}

}
