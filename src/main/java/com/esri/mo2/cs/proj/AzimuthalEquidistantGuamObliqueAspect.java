/*
 * Azimuthal equidistant projection about a centre at (_lon0, _lat1), offset by _x0 and _y0, so
 * that the map distance and azimuth from the centre match those on the earth. Spheres use closed
 * spherical formulas. Ellipsoids solve the geodesic from the centre with geodeticDirect and
 * geodeticInverse. init builds the horizon and, for ellipsoids, the origin point both ellipsoidal
 * conversions start from, so it must run after parameters change; the full constructor and clone
 * call it.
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
import com.esri.mo2.cs.geom.RelativeCompare;

public class AzimuthalEquidistantGuamObliqueAspect extends GenericProjection
	 implements Cloneable {
	protected  double _x0;
	protected  double _y0;
	protected  double _lon0;
	protected  double _lat1;

	protected  double _M1;

	 public AzimuthalEquidistantGuamObliqueAspect() {
	}

	public AzimuthalEquidistantGuamObliqueAspect(ProjectionSchema schema, GeodeticRow row, int startColumn)
		 throws InvalidRowDataException {
		 super(schema,row,startColumn);
		 loadParameters();
	}

	 /**
	  * Value slots are 2 centre longitude, 3 centre latitude, 4 false easting and 5 false
	  * northing; assignValues writes them back to the same slots.
	  */
	 private void loadParameters() {
		 _lon0 = getValue(2);
		 _lat1 = getValue(3);
		 _x0   = getValue(4);
		 _y0   = getValue(5);
	}

	 protected void assignValues() {
		 super.assignValues();
		 setValue(2, _lon0);
		 setValue(3, _lat1);
		 setValue(4, _x0);
		 setValue(5, _y0);
	}

	public AzimuthalEquidistantGuamObliqueAspect(Unit a, Unit u, String[] pparam, int ell,
														 ProjectionSchema projSchema) throws InvalidDataException {

		 super(a,u,pparam,ell,projSchema);

		 loadParameters();
	}

	 public GeodeticObject createObject(Unit x, Unit y, String[] pparam, int ell)
		 throws InvalidDataException {
		 return new AzimuthalEquidistantGuamObliqueAspect(x,y,pparam,ell,getSchema());
	}

	 public Object clone() {
		 AzimuthalEquidistantGuamObliqueAspect proj =
			 (AzimuthalEquidistantGuamObliqueAspect) super.clone();
		 proj._lon0    = _lon0;
		 proj._lat1    = _lat1;
		 proj._y0      = _y0;
		 proj._x0      = _x0;
		 try {
			 // init rebuilds origin and _M1 from the copied parameters; a ValidationException
			 // makes clone return null.
			 proj.init();
		} catch (ValidationException e) {
			 return null;
		}
		 return proj;
	}

	 public GeodeticObject createObject(GeodeticRow row, int startColumn)
		 throws InvalidRowDataException {
		 return new AzimuthalEquidistantGuamObliqueAspect(getSchema(),row,startColumn);
	}

	 public AzimuthalEquidistantGuamObliqueAspect(Ellipsoid ellipsoid,
													  double aLongitudeOfOrigin,
													  double aReferenceLatitude,
													  double aFalseEasting,
													  double aFalseNorthing)
		 throws ValidationException {
		 super();
		 _ellipsoid = ellipsoid;
		 _x0   = aFalseEasting;
		 _y0   = aFalseNorthing;
		 _lon0 = aLongitudeOfOrigin;
		 _lat1 = aReferenceLatitude;

		 init();
	}

	 public void init() throws ValidationException {
		 if (_ellipsoid == null) {
			 return;
		}
		 // A sphere needs only the horizon. The ellipsoid branch also sets _M1 and origin, and
		 // with fallback enabled it builds the horizon a second time below.
		 if (_ellipsoid.isSphere()) {
		}
		 else {
			 _M1 = _ellipsoid.meridianDistance(_lat1);
			 makeHorizon(_lon0, - Math.PI * .5, Math.PI*.5);
			 // Both ellipsoidal conversions start their geodesic at origin, so they depend on init
			 // having run.
			 origin = new Point3D(_lon0, _lat1, 0);
			 if(!BaseProjection.fallbackEnabled) return;
		}
		 makeHorizon(_lon0, -Math.PI * .5, Math.PI*.5);
	}

	 protected void sphereToGeographic(Point3D temp)
		 throws CalculationException
	{
		 // Coordinates were already converted by convertToMKS in toGeographic.
		 temp.y -= _y0;
		 temp.x -= _x0;
		 // theta is the planar distance from the centre, not an angle; dividing it by the radius
		 // gives the angular distance omega.
		 double theta = Math.sqrt( (temp.x*temp.x) +(temp.y*temp.y) );
		 double omega = theta/_ellipsoid.getRadius();
		 // At the centre theta is zero and the formulas below divide by it, so the centre is
		 // returned directly.
		 if(Utilities.angleIsZero(omega)) {
			 temp.x = _lon0;
			 temp.y = _lat1;
			 return;
		}
		 double cosomega = Math.cos(omega);
		 double sinomega = Math.sin(omega);
	   double coslat1 = Math.cos(_lat1);
	   double sinlat1 = Math.sin(_lat1);
		 // Example with a radius of 6371 km: a point 1000 km due north of a centre on the equator
		 // gives omega of about 0.157. Its longitude is _lon0, since the atan2 is of 0, and its
		 // latitude is asin(sin 0.157) = 0.157 rad.
		 temp.x = Utilities.angle180(_lon0 + Math.atan2(temp.x * sinomega,
															theta * coslat1 * cosomega - temp.y * sinlat1 * sinomega));
		 temp.y = Math.asin(cosomega * sinlat1 + temp.y * sinomega * coslat1 / theta);
	}

	 protected void sphereFromGeographic(Point3D temp)
		 throws CalculationException
	{
	   double sinlat1 = Math.sin(_lat1);
		 double sinphi = Math.sin(temp.y);
	   double coslat1 = Math.cos(_lat1);
		 double cosphi = Math.cos(temp.y);
		 double deltalon = Utilities.longitude180(temp.x - _lon0);
		 double cosdeltalon = Math.cos(deltalon);
		 // Angular distance from the centre, by the spherical law of cosines.
		 double omegar = Math.acos(sinlat1 * sinphi + coslat1 * cosphi * cosdeltalon);
		 // At the centre the factor below would be 0/0, so the false origin is returned directly.
		 if(Utilities.angleIsZero(omegar)) {
			 temp.x = _x0;
			 temp.y = _y0;
			 return;
		}
		 // The direction terms have length sin(omegar); multiplying by this factor and R makes the
		 // map distance R*omegar. For example, at omegar = PI/2 the factor is about 1.571.
		 double Fofomega = omegar/Math.sin(omegar);
		 temp.x = Fofomega * _ellipsoid.getRadius() * cosphi * Math.sin(deltalon) + _x0;
		 temp.y = Fofomega * _ellipsoid.getRadius() *
			 (coslat1 * sinphi - sinlat1 * cosphi * cosdeltalon) + _y0;
		 return;
	}

	/**
	 * Set by init only for ellipsoids; holds the centre as (longitude, latitude, 0).
	 */
	private Point3D origin;
	 public void toGeographic(Point3D temp) throws CalculationException {
		 convertToMKS(temp);
		 if (_ellipsoid.isSphere()) {
			 sphereToGeographic(temp);
			 return;
		}
		 temp.y -= _y0;
		 temp.x -= _x0;
		 // atan2(x, y) gives an azimuth measured from north toward east, matching the sin and cos
		 // use in fromGeographic.
		 double phi = Math.atan2(temp.x,temp.y);
		 double s = Math.sqrt( (temp.x*temp.x) +(temp.y*temp.y) );
		 // The point reached after distance s along azimuth phi from origin is written into temp.
		 _ellipsoid.geodeticDirect(origin,s,phi,temp);
		 }

	 public void fromGeographic(Point3D point) throws CalculationException {
		 if (_ellipsoid.isSphere()) {
			 sphereFromGeographic(point);
			 convertFromMKS(point);
			 return;
		}
		 double azAlpha[] = new double[2];
		 // azAlpha needs two slots; azAlpha[0] is used as the azimuth from origin, the counterpart
		 // of phi in toGeographic.
		 double s = _ellipsoid.geodeticInverse(origin,point,azAlpha);
		 point.x = s * Math.sin(azAlpha[0]) + _x0;
		 point.y = s * Math.cos(azAlpha[0]) + _y0;
		 convertFromMKS(point);
	}

	 public boolean isEquivalent(Object comp) {
		 if (comp instanceof AzimuthalEquidistantGuamObliqueAspect) {
			 AzimuthalEquidistantGuamObliqueAspect proj =
				 (AzimuthalEquidistantGuamObliqueAspect) comp;
			 if (!equalProjections(proj))
				 return false;
			 // Only the four parameters are compared beyond equalProjections; origin and _M1
			 // follow from them.
			 if (RelativeCompare.eq(proj._lon0, _lon0) &&
				 RelativeCompare.eq(proj._lat1, _lat1) &&
				 RelativeCompare.eq(proj._x0, _x0    ) &&
				 RelativeCompare.eq(proj._y0, _y0   ))
				 return true;
		}
		 return false;
	}
}
