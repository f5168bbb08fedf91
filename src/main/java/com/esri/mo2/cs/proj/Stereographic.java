/*
 * Implements the oblique stereographic projection about origin (_lon0, _lat1) with scale factor
 * _k0. Ellipsoids are handled through conformal latitude, so the spherical formulas apply to
 * conformal coordinates with a radius scaled by _ellipsoid.m at the origin. init() caches the
 * origin's conformal latitude, its sine and cosine, and that scale. Both projection methods read
 * this cache, so init() must follow any parameter change. BaseProjection.fallbackEnabled chooses
 * between the spherical shortcuts and the ellipsoidal path for spheres.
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

public class Stereographic extends GenericProjection implements Cloneable {

   /**
    * Stored in value slots 2 to 6 in the order _lon0, _lat1, _k0, _x0, _y0.
    */
   protected double _x0;
   protected double _y0;
   protected double _lat1;
   protected double _lon0;
   protected double _k0;

   /**
    * Derived by init() and never stored.
    */
   private double scaleAtLat1;
   private double conformalLatitude;
   private double sinConformal;
   private double cosConformal;
   
   public Stereographic() {
      super();
   }

   public Stereographic (final Ellipsoid e, 
                         final double lon0,
                         final double lat1, 
                         final double k0, 
                         final double x0, 
                         final double y0)
    throws ValidationException
   {
      _ellipsoid = e;

      _x0   = x0;
      _y0   = y0;
      _lon0 = lon0;
      _lat1 = lat1;
      _k0   = k0;
      
      init();
   }

   /**
    * Protected, so outside the package objects are made from rows through createObject(row, id).
    */
   protected Stereographic(final ProjectionSchema schema,
                 final GeodeticRow row, 
                 final int id) throws InvalidRowDataException
   {
      super(schema, row, id);
      loadParameters();
   }

   public Stereographic(final Unit xunit, 
                        final Unit zunit, 
                        final String[] paramValues,
                        final int id,
                        final ProjectionSchema schema) 
      throws InvalidDataException
   {
      super(xunit, zunit, paramValues, id, schema);
      loadParameters();
   }

   /**
    * The objects match when equalProjections agrees and all five parameters agree under
    * RelativeCompare.eq.
    */
   public boolean isEquivalent (final Object o) {
      if (o instanceof Stereographic) {
         final Stereographic s = (Stereographic)o;
         if (equalProjections(s)) {
            if (RelativeCompare.eq(s._lon0, _lon0) &&
                RelativeCompare.eq(s._lat1, _lat1) &&
                RelativeCompare.eq(s._k0, _k0) &&
                RelativeCompare.eq(s._x0, _x0) &&
                RelativeCompare.eq(s._y0, _y0))
               return true;
         }
      }
      return false;
   }

   private void loadParameters() {
      _lon0 = getValue(2);
      _lat1 = getValue(3);
      _k0   = getValue(4);
      _x0   = getValue(5);
      _y0   = getValue(6);
   }

   protected void assignValues() {
      super.assignValues();
      setValue(2, _lon0);
      setValue(3, _lat1);
      setValue(4, _k0);
      setValue(5, _x0);
      setValue(6, _y0);
   }

   public GeodeticObject createObject(final Unit xunit, 
                                      final Unit zunit, 
                                      final String[] paramValues,
                                      final int id) 
      throws InvalidDataException
   {
      return new Stereographic(xunit, zunit, paramValues, id, getSchema());
   }

   /**
    * Returns null if init() fails on the copy.
    */
   public Object clone() {
      Stereographic s = null;
      s = (Stereographic)super.clone();
      s._lon0 = _lon0;
      s._k0   = _k0;
      s._lat1 = _lat1;
      s._y0   = _y0;
      s._x0   = _x0;

      try {
         s.init();
      }
      catch(ValidationException ve) {
         return null;
      }
 
      return s;
   }

   public GeodeticObject createObject(final GeodeticRow row, final int id) 
      throws InvalidRowDataException
   {
      return new Stereographic(getSchema(), row, id);
   }

   public void init() 
      throws ValidationException
   {
      // Without an ellipsoid the derived fields keep their previous values.
      if (_ellipsoid == null) return;
      makeHorizon(_lon0, -(Math.PI / 2), Math.PI / 2);
      if (_ellipsoid.isSphere()) {
         // On a sphere the conformal latitude equals the geodetic one. scaleAtLat1 is set only
         // when fallback routes spheres through the ellipsoidal formulas.
         conformalLatitude = _lat1;
         if (BaseProjection.fallbackEnabled) {
            scaleAtLat1 = _ellipsoid.m(_lat1);
            conformalLatitude =
               _ellipsoid.conformalLatitude(_lat1);
         }
      }
      else {
         scaleAtLat1 = _ellipsoid.m(_lat1);
         conformalLatitude =
            _ellipsoid.conformalLatitude(_lat1);
      }
      sinConformal = Math.sin(conformalLatitude);
      cosConformal = Math.cos(conformalLatitude);
   }

   public void toGeographic(final Point3D point)
      throws CalculationException
   {
      final boolean fb = BaseProjection.fallbackEnabled;

      convertToMKS(point);
      point.y -= _y0;
      point.x -= _x0;
      // rho is the distance from the projected origin.
      double rho = Math.sqrt(point.x*point.x + point.y*point.y);

      if (_ellipsoid.isSphere()) {
         // On a sphere the angular distance from the origin is c = 2·atan(rho / (2·R·k0)).
         double c = 2.0 * Math.atan2(rho, 2.0 * _ellipsoid.getRadius() * _k0);
         // At the origin the bearing is undefined, so the origin itself is returned.
         if (Math.abs(rho) < 1.0e-13) {
            point.x = _lon0;
            point.y = _lat1;
            if (!fb) {
               point.x = Utilities.longitude180(point.x);
               return;
            }
         }
         final double cosc  = Math.cos(c);
         final double sinc  = Math.sin(c);
         point.x = _lon0 + 
                   Math.atan2(point.x*sinc, 
                              rho*cosConformal*cosc - point.y*sinConformal*sinc);
         point.y = Math.asin(cosc*sinConformal + point.y*sinc*cosConformal/rho);
         if (!fb) {
            point.x = Utilities.longitude180(point.x);
            return;
         }
      } 

      double conformal;
      // At the projected origin, the latitude is taken from the cached conformal latitude of the
      // origin.
      if (Math.abs(rho) < 1.0e-13) {
         conformal = conformalLatitude;
         point.x = _lon0;
         if (!fb) {
            point.y = _ellipsoid.conformalLatitudeToLatitude(conformal);
            point.x = Utilities.longitude180(point.x);
            return;
         }
      } 

      // Same angular distance as the sphere case, with the radius replaced by a·k0·m(lat1)/cos χ1.
      final double c = 2.0 * Math.atan2(rho*cosConformal, 2.0*_ellipsoid.semiMajor()*_k0*scaleAtLat1);

      final double cosc  = Math.cos(c);
      final double sinc  = Math.sin(c);
      conformal = Math.asin(cosc*sinConformal + point.y*sinc*cosConformal / rho);
      point.x = _lon0 + Math.atan2(point.x*sinc, rho*cosConformal*cosc - point.y*sinConformal*sinc);
      // The result is computed in conformal latitude and converted back to geodetic latitude only
      // at the end.
      point.y = _ellipsoid.conformalLatitudeToLatitude(conformal);
      point.x = Utilities.longitude180(point.x);

   } // toGeographic

   public void fromGeographic(final Point3D point) 
      throws CalculationException
   {
      // The longitude difference is normalised by Utilities.longitude180 before the trigonometry.
      final double dv = Utilities.longitude180(point.x - _lon0);
      final double cosDv = Math.cos(dv);
      double cosphi;
      double sinphi;
      double c;
      
      if (_ellipsoid.isSphere()) {
         cosphi = Math.cos(point.y);
         sinphi = Math.sin(point.y);

         // cc falls to zero at the antipode of the origin, where the stereographic scale becomes
         // infinite.
         final double cc = 1.0 + sinConformal*sinphi + cosConformal*cosphi*cosDv;
         // protect ourselves from division by zero, but still overflow as
         // long as value is significant
         final double den = Math.abs(cc)*_ellipsoid.getRadius() < 0.01 ?
                            0.01/_ellipsoid.getRadius() : cc;
         c  = 2.0 * _ellipsoid.getRadius() * _k0/den;
         if (!BaseProjection.fallbackEnabled) {
            point.x = _x0 + c*cosphi*Math.sin(dv);
            point.y = _y0 + 
                      c*(cosConformal*sinphi - sinConformal*cosphi*cosDv);
            convertFromMKS(point);
            return;
         }
      }

      // The ellipsoid is mapped to the conformal sphere, after which the spherical formulas apply.
      final double conformalPhi =
         _ellipsoid.conformalLatitude(point.y);
      cosphi = Math.cos(conformalPhi);
      sinphi = Math.sin(conformalPhi);

      // The extra cos χ1 factor, together with scaleAtLat1 in the numerator, makes the scale at
      // the origin equal _k0.
      final double cc = cosConformal*(1.0 + sinConformal*sinphi + cosConformal*cosphi*cosDv);
      // protect ourselves from division by zero, but still overflow as
      // long as value is significant
      final double den = Math.abs(cc)*_ellipsoid.semiMajor() < 0.01 ?
                         0.01/_ellipsoid.semiMajor() : cc;
      c = 2.0 * _ellipsoid.semiMajor() * _k0 * scaleAtLat1 / den;
      point.x = _x0 + c*cosphi*Math.sin(dv);
      point.y = _y0 + 
                c*(cosConformal*sinphi - sinConformal*cosphi*cosDv);
      convertFromMKS(point);


   } // fromGeographic
}
