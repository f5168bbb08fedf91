/*
 * Implements the sinusoidal projection with a spherical shortcut and a general ellipsoidal path.
 * Going forward, x is the parallel's radius times the longitude difference and y is the meridian
 * distance. The inverse recovers latitude from the meridian distance through the rectifying
 * latitude, then divides x by the parallel radius. BaseProjection.fallbackEnabled decides whether
 * spheres use the short formulas alone or are also sent through the ellipsoidal ones. Parameters
 * sit in value slots 2 to 4, which loadParameters and assignValues keep in step with the fields.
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

public class Sinusoidal extends GenericProjection implements Cloneable {

   private double centralMeridian;
   private double falseEasting;
   private double falseNorthing;
   
   public Sinusoidal() {
   }

   /**
    * Sets the inherited _ellipsoid and the three parameters, then runs init(), so the object is
    * ready on return.
    */
   public Sinusoidal(final Ellipsoid e, 
                     final double lon0,
                     final double x0, 
                     final double y0)
      throws ValidationException
   {
      _ellipsoid = e;
      centralMeridian = lon0;
      falseEasting = x0;
      falseNorthing = y0;

      init();
   }

   public Sinusoidal(final ProjectionSchema schema,
                 final GeodeticRow row, 
                 final int id) throws InvalidRowDataException
   {
      super(schema, row, id);
      loadParameters();
   }

   public Sinusoidal(final Unit xunit, 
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
    * Unlike the other checks, this one also requires the two ellipsoids to be equivalent, in
    * addition to equalProjections and the RelativeCompare.eq tests on the meridian and offsets.
    */
   public boolean isEquivalent (final Object o) {
      if (o instanceof Sinusoidal) {
         final Sinusoidal s = (Sinusoidal)o;
         if (equalProjections(s)) {
            final Ellipsoid se = s.getEllipsoid();
            if ((getEllipsoid().isEquivalent(se)) &&
                RelativeCompare.eq(s.centralMeridian, centralMeridian) &&
                RelativeCompare.eq(s.falseEasting, falseEasting) &&
                RelativeCompare.eq(s.falseNorthing, falseNorthing)) 
               return true;
         }
      }
      return false;
   }
   
   /**
    * Slot 2 is the central meridian, 3 the false easting and 4 the false northing. assignValues
    * writes the same slots.
    */
   private void loadParameters() {
      centralMeridian = getValue(2);
      falseEasting    = getValue(3);
      falseNorthing   = getValue(4);
   }

   protected void assignValues() {
      super.assignValues();
      setValue(2, centralMeridian);
      setValue(3, falseEasting);
      setValue(4, falseNorthing);
   }

   public GeodeticObject createObject(final Unit xunit, 
                                      final Unit zunit, 
                                      final String[] paramValues,
                                      final int id) 
      throws InvalidDataException
   {
      return new Sinusoidal(xunit, zunit, paramValues, id, getSchema());
   }

   /**
    * Returns null instead of throwing if init() fails on the copy.
    */
   public Object clone() {
      Sinusoidal s = null;
      s = (Sinusoidal)super.clone();
      s.centralMeridian = centralMeridian;
      s.falseEasting    = falseEasting;
      s.falseNorthing   = falseNorthing;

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
      return new Sinusoidal(getSchema(), row, id);
   }

   public void init() 
      throws ValidationException
   {
      // Only the horizon depends on parameters; the projection formulas keep no other derived
      // state.
      makeHorizon(centralMeridian, -(Math.PI / 2), Math.PI / 2);
   }

   public void toGeographic(final Point3D point)
      throws CalculationException
   {
      // The flag is read once, so one call sees a single value throughout.
      final boolean fb = BaseProjection.fallbackEnabled;

      convertToMKS(point);
      point.x -= falseEasting;
      point.y -= falseNorthing;

      if (_ellipsoid.isSphere()) {
         // On a sphere the northing is R·latitude and the easting is R·cos(latitude)·Δλ. With
         // fallback off, this result is wrapped and returned.
         point.y /= _ellipsoid.getRadius();
         point.x = centralMeridian + 
                   point.x / (_ellipsoid.getRadius()*Math.cos(point.y));
         if (!fb) {
            point.x = Utilities.longitude180(point.x);
            return;
         }
      }

      // The meridian distance becomes a rectifying latitude, and that becomes the geodetic
      // latitude.
      final double rectifyingLat = 
         _ellipsoid.meridianDistanceToRectifying(point.y);
      point.y = 
         _ellipsoid.rectifyingToLatitude(rectifyingLat);

      // latitude at a pole maps to the central meridian
      if (Math.abs(Math.abs(point.y) - Math.PI/2) < 1e-13) {
         point.x = centralMeridian;
         if (!fb) {
            point.x = Utilities.longitude180(point.x);
            return;
         }
      }

      // sqrt(1 − e²sin²φ)/a equals 1/N, so this inverts the forward x = N·Δλ·cosφ.
      final double ecsp = _ellipsoid.eccentricity()*Math.sin(point.y);
      point.x = centralMeridian + 
                 (point.x*Math.sqrt(1.0 - ecsp*ecsp)) / 
                 (_ellipsoid.semiMajor()*Math.cos(point.y));

      point.x = Utilities.longitude180(point.x);

   } // toGeographic

   public void fromGeographic(final Point3D point)
      throws CalculationException
   {
      double dv = Utilities.longitude180(point.x - centralMeridian);

      if (_ellipsoid.isSphere()) {
         // point.y is overwritten on the next lines, so the latitude is kept for the fallback
         // formulas.
         final double lat = point.y;
         point.x = falseEasting + 
                   _ellipsoid.getRadius() * dv * Math.cos(point.y);
         point.y = falseNorthing + _ellipsoid.getRadius() * point.y;
         // With fallback on, the spherical values are replaced by the general formulas evaluated
         // with the saved latitude.
         if (BaseProjection.fallbackEnabled) {
            // Compute x, y -- Accurate solution works for sphere and ellipsoid
            point.x = falseEasting + 
                      _ellipsoid.radiusOfCurvatureN(lat)*dv*Math.cos(lat);
            point.y = falseNorthing + _ellipsoid.meridianDistance(lat);
         }
      }
      else {
         // Compute x, y -- Accurate solution works for sphere and ellipsoid
         point.x = falseEasting + 
                   _ellipsoid.radiusOfCurvatureN(point.y)*dv*Math.cos(point.y);
         point.y = falseNorthing + _ellipsoid.meridianDistance(point.y);
      }

      convertFromMKS(point);


   } // fromGeographic
}
