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
import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.BaseRing;
import com.esri.mo2.cs.geom.RelativeCompare;

/**
 * A class for Gnomonic projection objects. Used with CS proj objects
 * <P>
 * The Gnomonic projection is a perspective azimuthal projection given by:
 *     <BR><BR>x = false_easting + k * cos(lat) * sin(lon - lon_center)
 *     <BR>y = false_northing + k * ( cos(lat_center) * sin(lat) - sin(lat_center) * cos(lat) * cos(lon - lon_center) )
 *     <BR>k = radius / ( sin(lat_center)*sin(lat) + cos(lat_center)*cos(lat)*cos(lon - lon_center) )
 * </P>
 */
public class Gnomonic extends GenericProjection implements Cloneable {

    /**
     * Angles go straight into Math.sin and Math.cos, so they are held in radians. init caches the
     * sine and cosine of the center latitude, and both transforms read those cached values.
     */
    private double longitudeOfCenter;
    private double latitudeOfCenter;
    private double cosLatitudeOfCenter;
    private double sinLatitudeOfCenter;
    private double falseEasting, falseNorthing;

   /**
    * No-arg constructor
    */
    public Gnomonic() {
    }   
    
    /**
     * Constructs this Gnomonic object from a row in a geodetic table.
     * @param schema the schema of the geodetic object
     * @param row the row in the table
     * @param defaultSpheroid the spheroid used when the spheroid is missing in the 
     * table row
     * @throws InvalidRowDataException
     */
    public Gnomonic( ProjectionSchema schema, GeodeticRow row, int defaultSpheroid )
        throws InvalidRowDataException {
        super(schema, row, defaultSpheroid);
        // The projection parameters sit in slots 2 to 5, and the superclass fills the lower slots.
        // This constructor does not call init, so the cached sine and cosine and the horizon stay
        // unset until init runs.
        loadParameters();
    }   
   /**
    * Constructor
    * @param angularUnit the angular unit in the PCS
    * @param linearUnits the linear unit in the PCS
    * @param projection the array of projection parameters (ESRI WKT string)
    * @param spheroid a default spheroid for this object
    * @param schema the projection schema
    * @throws InvalidDataException Thrown when an invalid projection value is found
    */ 
   public Gnomonic(Unit angularUnit, Unit linearUnits, String[] projection, int spheroid, ProjectionSchema schema) throws InvalidDataException {
      super(angularUnit, linearUnits, projection, spheroid, schema);
      // As with the row constructor, init is not called here, so the transforms need a later init.
      loadParameters();
   }   

    /** 
     * Used to compare this object to other objects. Only other Gnomonic objects
     * with the same projection parameters are accepted.
     * @param object the other object
     * @return true when all of the parameters of this object are equivalent to 
     * the parameters of the other object and the other object is a Gnomonic object
     */
    public boolean isEquivalent(Object object) {

        boolean equal = false;
        if (object instanceof Gnomonic) {
            Gnomonic other = (Gnomonic)object;

            // The cached sine and cosine are left out of the comparison because init derives them
            // from latitudeOfCenter.
            if (this.equalProjections(other) &&
                RelativeCompare.eq(other.longitudeOfCenter, longitudeOfCenter) &&
                RelativeCompare.eq(other.latitudeOfCenter, latitudeOfCenter) &&
                RelativeCompare.eq(other.falseEasting, falseEasting) &&
                RelativeCompare.eq(other.falseNorthing, falseNorthing) ) {
                equal = true;
            }
        }
        return equal;
    }   
   /**
    * Loads the specific parameters for this projection into private fields. 
    */
    private void loadParameters()
    {
        longitudeOfCenter = getValue(2);
        latitudeOfCenter = getValue(3);
        falseEasting = getValue(4);
        falseNorthing = getValue(5);
    }
   /**
    * Assigns the parameters for this projection object to the _values array.
    */
    protected void assignValues() {
        super.assignValues();
        setValue(2, longitudeOfCenter);
        setValue(3, latitudeOfCenter);
        setValue(4, falseEasting);
        setValue(5, falseNorthing);
    }


   /**
    * Creates a Gnomonic object from data in a projection array.
    */
    public GeodeticObject createObject(Unit angularUnit, Unit linearUnits, String[] params, int spheroid)  
       throws InvalidDataException 
   {
      return new Gnomonic(angularUnit, linearUnits, params, spheroid, getSchema());
   }

   /**
    * Creates a deep copy of this object. 
    * @return a clone of this object
    */
    public Object clone()
    {
        Gnomonic obj = null;
        // super.clone already copies the primitive fields. init must run again to build the cached
        // values and a horizon for the copy. A ValidationException makes this return null, so
        // callers must check the result.
        obj = (Gnomonic) super.clone();
        obj.longitudeOfCenter = this.longitudeOfCenter;
        obj.latitudeOfCenter = this.latitudeOfCenter;
        obj.falseNorthing = this.falseNorthing;
        obj.falseEasting = this.falseEasting;
        try
        {
            obj.init();
        }
        catch (ValidationException ex)
        {
            return null;
        }

        return obj;
    }

   /**
    * Creates a Gnomonic object from data in a geodetic table row.
    * @param row the row of data to set on this object
    * @param defaultSpheroid the spheroid to use if the spheroid is missing from the row
    * @return the object
    * @throws InvalidRowDataException
    */   
   public GeodeticObject createObject( GeodeticRow row, int defaultSpheroid )
       throws InvalidRowDataException {
      return new Gnomonic( getSchema(), row, defaultSpheroid );
   }

   /**
    * Constructor for setting parameter values and ellipsoid for this projection.  
    * @param ellipsoid the ellipsoid of the geographic coord sys
    * @param longitudeOfCenter the longitude of the center
    * @param latitudeOfCenter the latitude of the center
    * @param falseEasting the false easting
    * @param falseNorthing the false northing
    * @throws ValidationException
    */
    public Gnomonic(Ellipsoid ellipsoid, 
        double longitudeOfCenter,
        double latitudeOfCenter, 
        double falseEasting,
        double falseNorthing
        ) throws ValidationException {

        // init derives the cached sine, cosine and horizon from these fields, so it must come
        // after the assignments.
        _ellipsoid = ellipsoid;
        this.falseEasting = falseEasting;
        this.falseNorthing = falseNorthing;
        this.longitudeOfCenter = longitudeOfCenter;
        this.latitudeOfCenter = latitudeOfCenter;
      
        init();
    }   

    /**
     * Initialization routine that sets up the horizon polygon. 
     * @throws ValidationException
     */
    public void init() throws ValidationException
    {
        boolean isRobust = BaseProjection.fallbackEnabled;

        cosLatitudeOfCenter = Math.cos( latitudeOfCenter );
        sinLatitudeOfCenter = Math.sin( latitudeOfCenter );

        // Generate a circle of points around the center to define the horizon.
        //
        double                      xbuf[]  = new double[370];
        // The buffers hold the 360 horizon samples, the points inserted where the ring detours
        // round the pole, and the closing point.
        double                      ybuf[]  = new double[370];                    
        Point3D                     point   = new Point3D();
        // This is the distance from the center latitude to the pole on its side. For example, a
        // center at 30 degrees north gives 90 - 30 = 60 degrees, in radians.
        double                      center  = Math.PI/2.0 * Utilities.signum(latitudeOfCenter)  
                                              - latitudeOfCenter;
        // Sampling starts at azimuth 180 for a center on or north of the equator, and at azimuth 0
        // for a southern one.
        int                         offset  = (latitudeOfCenter < 0.0) ? 0 : 180;
        int                         iid     = 0;
        // This is the angular radius of the drawn horizon. cos(75 degrees) is about 0.259, just
        // above the 0.25 cut-off in fromGeographic, so ring points still project to finite
        // coordinates.
        double                      horizon = Utilities.decimalDegreesToRadians(75.0);

        // Generate projected horizon polygon.
        //
        for (int k = 0; k < 360; k++)
        {
            // Samples sit at half degrees (180.5, 181.5, ...), so none falls exactly on a
            // whole-degree azimuth such as 0 or 180.
            double azi = Utilities.angle180(Utilities.decimalDegreesToRadians(offset + k + 0.5));
            // This solves the spherical direct problem: the point at angular distance horizon from
            // the center along azimuth azi.
            point.y = Math.asin(Math.sin(latitudeOfCenter) * Math.cos(horizon) +
                                 Math.cos(latitudeOfCenter) * Math.cos(azi) * Math.sin(horizon));
            point.x = Utilities.angle180(longitudeOfCenter +
                              Utilities.atan2(Math.sin(azi) * Math.sin(horizon),
                              Math.cos(latitudeOfCenter) * Math.cos(horizon) -
                              Math.sin(latitudeOfCenter) * Math.sin(horizon) * Math.cos(azi)));

            // The circle encloses the pole only when |latitudeOfCenter| + horizon exceeds 90
            // degrees. In that case, a jump of x from the negative to the positive side (mirrored
            // for the south) is taken as a crossing of the antimeridian. Both x values must lie
            // beyond 1e-8 of zero.
            if (iid > 0 && 
                Math.abs(latitudeOfCenter) + horizon > Math.PI/2.0 &&
                (xbuf[iid-1] * Utilities.signum(latitudeOfCenter) < -1e-8) &&
                (point.x    * Utilities.signum(latitudeOfCenter) > 1e-8))
            {
                // dx and ix are the distances of the two samples from the antimeridian. yy
                // interpolates the latitude at the crossing and weights the nearer sample more.
                // For example, x values of -179 and 178 degrees give dx = 1, ix = 2, and yy = 2/3
                // of the previous y plus 1/3 of the current y.
                double dx = Math.PI - Math.abs(xbuf[iid-1]);
                double ix = Math.PI - Math.abs(point.x);
                double ww = dx + ix;
                double yy;
                // When both samples lie on the antimeridian the weights have no meaning, so yy is
                // 0 unless fallbackEnabled is set.
                if (Math.abs(ww) < 1e-10)
                {
                    yy = 0.0;
                    if (isRobust) yy = ix / ww * ybuf[iid-1] + dx / ww * point.y;
                }
                else yy = ix / ww * ybuf[iid-1] + dx / ww * point.y;

                // Latitudes between -1e-14 and 0 count as northern here.
                boolean southern = latitudeOfCenter < -1e-14;

                // Approaching the pole from the opposite direction..
                //
                if (southern)
                {
                    // The detour runs along x = +180 to the pole, across to -180 and back down, so
                    // the ring encloses the pole. The northern branch runs the other way.
                    xbuf[iid]   = Math.PI;
                    ybuf[iid++] = yy;
                    xbuf[iid]   = Math.PI;
                    ybuf[iid++] = Math.PI/2.0 * Utilities.signum(latitudeOfCenter);                
                    xbuf[iid]   = -Math.PI;
                    ybuf[iid++] = Math.PI/2.0 * Utilities.signum(latitudeOfCenter);                                
                    xbuf[iid]   = -Math.PI;
                    ybuf[iid++] = yy;
                }

                // A northern center gets the detour in the opposite direction, which adds four
                // points.
                if (!southern)
                {
                    xbuf[iid]   = -Math.PI;
                    ybuf[iid++] = yy;
                    xbuf[iid]   = -Math.PI;
                    ybuf[iid++] = Math.PI/2.0 * Utilities.signum(latitudeOfCenter);
                    xbuf[iid]   = Math.PI;
                    ybuf[iid++] = Math.PI/2.0 * Utilities.signum(latitudeOfCenter);
                    xbuf[iid]   = Math.PI;
                    ybuf[iid++] = yy;
                }
            }

            xbuf[iid]   = point.x;
            ybuf[iid++] = point.y;
        }                

        // Close the ring across the pole between the last and the first point.
        //
        if (iid > 0 &&
            Math.abs(latitudeOfCenter) > Math.PI/2.0 - horizon &&
            (xbuf[iid-1] * Utilities.signum(latitudeOfCenter) < -1e-8) &&
            (xbuf[0]     * Utilities.signum(latitudeOfCenter) > 1e-8))
        {
            // The loop only checks consecutive samples. This block checks the wrap from the last
            // sample back to the first and appends the same pole detour at the end.
            double dx = Math.PI - Math.abs(xbuf[iid-1]);
            double ix = Math.PI - Math.abs(xbuf[0]);
            double ww = dx + ix;
            double yy;
            if (Math.abs(ww) < 1e-10)
            {
                yy = 0.0;
                if (isRobust) yy = ix / ww * ybuf[iid-1] + dx / ww * ybuf[0];
            }
            else yy = ix / ww * ybuf[iid-1] + dx / ww * ybuf[0];

            xbuf[iid]   = -Math.PI;
            ybuf[iid++] = yy;
            xbuf[iid]   = -Math.PI;
            ybuf[iid++] = Math.PI/2.0 * Utilities.signum(latitudeOfCenter);
            xbuf[iid]   = Math.PI;
            ybuf[iid++] = Math.PI/2.0 * Utilities.signum(latitudeOfCenter);
            xbuf[iid]   = Math.PI;
            ybuf[iid++] = yy;
        }

        // Handle last point.
        //
        xbuf[iid]   = xbuf[0];
        ybuf[iid++] = ybuf[0];
        
        if (iid > 2)
        {
            // Reverse the point order for the southern hemisphere.
            //
            if (latitudeOfCenter < 0.0)
            {
                double qbuf[]   = new double[iid];
                double rbuf[]   = new double[iid];
                // k rises while l falls from iid - 1, so after iid copies the new arrays hold the
                // ring in reverse order.
                for (int k = 0, l = iid - 1; k < iid; --l)
                {
                    qbuf[k] = xbuf[l];
                    rbuf[k++] = ybuf[l];
                }
                xbuf = qbuf;
                ybuf = rbuf;
            }
            BasePolygon             horizonPolygon = new BasePolygon(
                                        new BaseRing( new BasePointsArray( xbuf, ybuf, 0, iid ) ));

            // Bounding polygon for the projected horizon.
            //
            double                  xn[]    = new double[5], yn[] = new double[5];
            int                     in      = 0;
            xn[in] = -Utilities.signum(latitudeOfCenter) * Math.PI;
            yn[in++] = center;
            xn[in] = -Utilities.signum(latitudeOfCenter) * Math.PI;
            yn[in++] = Math.PI/2.0 * Utilities.signum(latitudeOfCenter);
            xn[in] = Utilities.signum(latitudeOfCenter) * Math.PI;
            yn[in++] = Math.PI/2.0 * Utilities.signum(latitudeOfCenter);
            xn[in] = Utilities.signum(latitudeOfCenter) * Math.PI;
            yn[in++] = center;
            xn[in] = xn[0];
            yn[in++] = yn[0];
            _horizon = new PolygonHorizon(horizonPolygon, latitudeOfCenter, longitudeOfCenter, horizon);
        }
    }

    /**
    * Transforms map to geographic coordinates.
    * @param point the point to transform (updated in place)
    * @throws CalculationException
    */
    public void toGeographic(Point3D point) throws CalculationException {

        // The false origin and the radius are applied in MKS units, so the conversion must come
        // first.
        convertToMKS(point);
        point.y -= this.falseNorthing;
        point.x -= this.falseEasting;
        
        double rho = Math.sqrt(point.x * point.x + point.y * point.y);
        
        // A point at the false origin is the projection center itself. Without fallbackEnabled it
        // returns the center directly; with it, the general formulas still run.
        if (Math.abs( rho ) < 1.0e-13)
        {
            point.y = latitudeOfCenter;
            point.x = longitudeOfCenter;
            if (!BaseProjection.fallbackEnabled) return;
        }     

        // c is the angular distance from the center. For example, rho equal to the radius gives c
        // = 45 degrees, and c stays below 90 degrees for any finite rho.
        double c = Math.atan2( rho, _ellipsoid.getRadius() );
        double cosc = Math.cos( c );
        double sinc = Math.sin( c );
        
        // Get delta longitude.
        //
        point.x = longitudeOfCenter + 
                  Math.atan2( point.x * sinc, rho * cosLatitudeOfCenter * cosc - 
                                              point.y * sinLatitudeOfCenter * sinc);
        // Adding the center can push the longitude past 180 degrees, so it is wrapped again.
        point.x = Utilities.longitude180(point.x);
         
        // Get latitude.
        //
        point.y = Math.asin( cosc * sinLatitudeOfCenter + point.y * sinc * cosLatitudeOfCenter/rho );
        
    }   

    /**
     * Transforms geographic coordinates to map.
     * @param point the point to transform (updated in place)
     * @throws CalculationException
     */
    public void fromGeographic(Point3D point) throws CalculationException {
        double deltaLongitude = point.x - longitudeOfCenter;
        double slat = Math.sin( point.y );
        double clat = Math.cos (point.y );
        double caz = Math.cos( deltaLongitude );
        // cosc is the cosine of the angular distance from the center. A value below 0.25 means the
        // point is more than about 75.5 degrees away.
        double cosc = sinLatitudeOfCenter * slat + cosLatitudeOfCenter * clat * caz;
        
        //Test for points on the visible hemisphere.
        //
        if (cosc < 0.25)
        {
            // Points past the cut-off are pushed 1e30 beyond the false origin as an off-map
            // marker. Without fallbackEnabled, that marker is returned after unit conversion.
            point.x = falseEasting + 1e30;
            point.y = falseNorthing + 1e30;
            if (!BaseProjection.fallbackEnabled)
            {
               convertFromMKS(point);
               return;
            }
        }
           
        // The gnomonic scale grows as 1/cosc. For example, a point 60 degrees from the center has
        // cosc = 0.5, which doubles the radius.
        double tempk = 1.0/cosc;
        
        // Calculate projected point.
        //
        point.x = falseEasting + _ellipsoid.getRadius()  * tempk * clat * Math.sin( deltaLongitude);
        point.y = falseNorthing + _ellipsoid.getRadius() * tempk *
                    (cosLatitudeOfCenter * slat - sinLatitudeOfCenter * clat * caz ); 
       
        convertFromMKS(point);
    }     
}
