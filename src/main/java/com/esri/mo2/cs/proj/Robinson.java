/*
 * Implements the Robinson projection by table lookup. Each 5-degree latitude row holds an x-length
 * factor and a y-position factor, and quadratic interpolation between rows covers every latitude
 * in between. init() derives xScale, yScale and authalicRadius from the ellipsoid, and both
 * projection methods depend on them. fromGeographic evaluates the tables directly; toGeographic
 * searches for the latitude whose table northing matches, then divides out that row's x factor.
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

public class Robinson extends GenericProjection implements Cloneable {

   private double falseEasting;
   private double falseNorthing;
   private double centralMeridian;
   /**
    * Shared by every instance and filled once by the static block. Index 0 is never read, because
    * interpolate reads only ix+1 to ix+3 with ix at least 0. Index 1 is the -5 degree row, so the
    * equator row has a neighbour on each side.
    */
   private static double[] xTable;
   private static double[] yTable;

   /**
    * Set by init(): xScale is 0.8487 times the authalic radius and yScale is 0.5072·π·xScale. They
    * are not stored parameters.
    */
   private double xScale;
   private double yScale;
   private double authalicRadius;

   // Robinson coefficients in 5-degree latitude steps; index 2 is the equator
   static {
    xTable = new double[21];
    yTable = new double[21];
    yTable[1] = -.0620;
    xTable[1] = .9986;
    yTable[2] = 0.0;
    xTable[2] = 1.0000;
    yTable[3] = .0620;
    xTable[3] = .9986;
    yTable[4] = .1240;
    xTable[4] = .9954;
    yTable[5] = .1860;
    xTable[5] = .9900;
    yTable[6] = .2480;
    xTable[6] = .9822;
    yTable[7] = .3100;
    xTable[7] = .9730;
    yTable[8] = .3720;
    xTable[8] = .9600;
    yTable[9] = .4340;
    xTable[9] = .9427;
    yTable[10] = .4958;
    xTable[10] = .9216;
    yTable[11] = .5571;
    xTable[11] = .8962;
    yTable[12] = .6176;
    xTable[12] = .8679;
    yTable[13] = .6769;
    xTable[13] = .8350;
    yTable[14] = .7346;
    xTable[14] = .7986;
    yTable[15] = .7903;
    xTable[15] = .7597;
    yTable[16] = .8435;
    xTable[16] = .7186;
    yTable[17] = .8936;
    xTable[17] = .6732;
    yTable[18] = .9394;
    xTable[18] = .6213;
    yTable[19] = .9761;
    xTable[19] = .5722;
    yTable[20] = 1.0000;
    xTable[20] = .5322;
    
   }

   public Robinson() {
   }

   public Robinson(final ProjectionSchema schema,
                      final GeodeticRow row, 
                      final int id) throws InvalidRowDataException
   {
      super(schema, row, id);
      loadParameters();
   }

   public Robinson(final Unit xunit, 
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
    * Returns true only when equalProjections accepts the other object and the central meridian and
    * false offsets agree under RelativeCompare.eq.
    */
   public boolean isEquivalent (final Object o) {
      if (o instanceof Robinson) {
         final Robinson r = (Robinson)o;
         if (equalProjections(r)) {
            if (RelativeCompare.eq(r.centralMeridian, centralMeridian) && 
                RelativeCompare.eq(r.falseEasting, falseEasting) &&
                RelativeCompare.eq(r.falseNorthing, falseNorthing)) 
               return true;
         }
      }
      return false;
   }

   /**
    * Slot 2 is the central meridian, 3 the false easting and 4 the false northing. assignValues
    * writes the same slots, so the two lists must change together.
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
      return new Robinson(xunit, zunit, paramValues, id, getSchema());
   }

   /**
    * init() rebuilds the copy's derived scales. A ValidationException makes clone return null, so
    * callers must check for null.
    */
   public Object clone() {
      Robinson r = null;
      r = (Robinson)super.clone();
      r.centralMeridian = centralMeridian;
      r.falseNorthing   = falseNorthing;
      r.falseEasting    = falseEasting;

      try {
         r.init();
      }
      catch(ValidationException ve) {
         return null;
      }
 
      return r;
   }

   public GeodeticObject createObject(final GeodeticRow row, final int id) 
      throws InvalidRowDataException
   {
      return new Robinson(getSchema(), row, id);
   }


   public Robinson(final Ellipsoid ellipsoid, 
                   final double centralMeridian,
                   final double falseEasting, 
                   final double falseNorthing)
      throws ValidationException
   {
      _ellipsoid        = ellipsoid;
      this.falseEasting = falseEasting;
      this.falseNorthing = falseNorthing;
      this.centralMeridian = centralMeridian;
      init();
   }
   
   public void init() 
      throws ValidationException
   {
      authalicRadius = _ellipsoid.authalicR();
      xScale         = 0.8487 * authalicRadius;
      yScale         = 0.5072 * xScale * Math.PI;
      makeHorizon(centralMeridian, -(Math.PI / 2), Math.PI / 2);
   }

   public void fromGeographic(final Point3D point)
      throws CalculationException
   {
      double n;
      int i;
      double fi;

      // Compute longitudinal difference from 
      // central meridian.
      double dv = Utilities.longitude180(point.x - centralMeridian);
          
      // Verify legitimacy of latitude
      if (point.y > (Math.PI / 2.0)) {
         point.y = (Math.PI / 2.0);
      }
      if (point.y < (-Math.PI / 2.0)) {
         point.y = -(Math.PI / 2.0);
      }

      // Determine x, y position.
      
      n = Math.abs(point.y / Math.PI * 36.0);
      // Subtracting 1e-14 keeps an exact row boundary in the lower band. At the pole this gives i
      // = 17 and fi = 1, which reads index 20 instead of running past the table. At the equator
      // (int)(-1e-14) is 0, so i = 0 and fi = 0 select index 2.
      i  = (int)(n - 1.0e-14);
      fi = n - i;

      point.x = xScale * interpolate(i, fi, xTable) * dv + falseEasting;
      // The tables cover only the northern half, so the sign comes from the clamped latitude.
      point.y = yScale * Utilities.signum(point.y) * interpolate(i, fi, yTable) + falseNorthing;

      convertFromMKS(point);

   } // fromGeographic

   public void toGeographic(final Point3D point)
      throws CalculationException
   {

      int i;
      double x, fi, now;
      double d;
      int j;
      double x1, y;

      convertToMKS(point);

      y = point.y - falseNorthing;
      x = point.x - falseEasting;
      y = Math.abs(y);

      // The first guess is latitude ≈ |northing|/R. Each pass turns the guess into degrees/5,
      // computes the northing that guess would give, and adds the residual divided by R. Negative
      // guesses are clamped to 0. The loop stops after 50 passes or once the residual is at most
      // 1e-12.
      now = Math.abs(y / authalicRadius);

      j = 0;
      do {
         fi = 0.2 * now / (Math.PI / 180.0);
         i  = (int)(fi - 1.0e-14);
         fi = fi - i;

         x1 = y - yScale * interpolate(i, fi, yTable);
         now = now + x1 / authalicRadius;
         if (now < 0.0) now = 0;
         j ++;
      } while (j < 50 && Math.abs(x1) > 1e-12);

      // y was made absolute for the search, so the sign is restored from the raw offset northing.
      point.y = Utilities.signum(point.y - falseNorthing) * now;

      // Reuses i and fi from the last pass, so the x factor belongs to the solved latitude.
      d = xScale * interpolate(i, fi, xTable);

      point.x = x / d + centralMeridian;

      if (point.x < -Math.PI) {
         point.x = -Math.PI;
         if (!BaseProjection.fallbackEnabled) return;
      }
      if (point.x > Math.PI) {
         point.x = Math.PI;
      }


   } // toGeographic
   
   /**
    * Interpolates around row ix+2 using rows ix+1 and ix+3; x = 0 returns table[ix+2] and x = 1
    * returns table[ix+3]. Example at 2.5 degrees (ix 0, x 0.5) on yTable: 0 + 0.5·0.124/2 +
    * 0.25·0/2 = 0.031. An ix of 18 or more reads past index 20, and that is reported as a
    * CalculationException.
    */
   private double interpolate(final int ix, 
                              final double x, 
                              final double[] table) 
      throws CalculationException
   {
      try {
         return table[ix + 2] + x * (table[ix + 3] - table[ix + 1]) / 2.0 + 
            x * x * (table[ix + 3] - 2.0 * table[ix + 2] + table[ix + 1]) / 2.0;
      }
      catch(Exception e) {
         throw new CalculationException();
      }
   }
}
