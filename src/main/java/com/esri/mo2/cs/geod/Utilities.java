package com.esri.mo2.cs.geod;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.util.MessageCentre;

/**
 * <code>Utilities</code> is a Utilities class that defines a set of general utility functions used by the implementation classes.
 * 
 */
public class Utilities
{
    /**
     * One arc second in radians, which is PI / 648000.
     */
    public static final double SECONDS_TO_RADIANS = 4.84813681109536e-06;
    /**
     * Used by angleIsZero and to absorb rounding when minutes are extracted in DMSToRadians.
     */
    public static final double EPSILON_ANGLE = 1e-13;
    public static final double TWO_PI = 2 * Math.PI;
    public static final double PI_OVER_180 = 0.017453292519943295;
    public static final double DEGREE = 0.017453292519943295; // one degree in radians
    public static final double PI_OVER_2 = 1.5707963267948966;
    public static final double PI_OVER_4 = 0.7853981633974483;
    public static final double PI_OVER_3 = 1.0471975511965976;
    /**
     * This is PI plus 1e-13, so longitudes exactly at +PI or -PI pass validateLongitude and are
     * not wrapped by longitude180.
     */
    public static final double PI_PLUS_TINY = 3.141592653589893;

    /**
     * Tries the geod, gdb and proj packages in that order, then the name as given. The first
     * success wins; if all fail, it logs and returns null.
     */
    public static Object getObject(String className)
    {

        Object ce = createInstance("com.esri.mo2.cs.geod.", className);
        if (ce != null)
            return ce;

        ce = createInstance("com.esri.mo2.cs.gdb.", className);
        if (ce != null)
            return ce;

        ce = createInstance("com.esri.mo2.cs.proj.", className);
        if (ce != null)
            return ce;

        ce = createInstance("", className);
        if (ce == null)
            MessageCentre.get().log(className, new ClassNotFoundException(className));
        return ce;
    }

    private static Object createInstance(String prefix, String className)
    {

        StringBuffer buf = new StringBuffer(prefix);
        buf.append(className);
        String fullName = buf.toString();

        Object obj = null;
        try
        {
            // Any exception, including a class with no public no-arg constructor, counts as a miss
            // and moves on to the next prefix.
            obj = Class.forName(fullName).newInstance();
        }
        catch (Exception ex)
        {
        }
        return obj;

    }

    /**
     * signum returns 1 for positive argument and -1 for negative argument.
     * 
     * @param x parameter
     * @return +1 or -1
     *  
     */
    public static double signum(double x)
    {
        // Zero and -0.0 both give +1, because neither is less than 0.
        return (x < 0) ? -1 : 1;
    }

    /**
     * DMSToRadians converts degrees to radians. Throws exception if values are out of range.
     * 
     * @param angle degrees expressed as ddd.mmss
     * @return radians
     *  
     */
    public static double DMSToRadians(double angle) throws DegreesOutOfRangeException, MinutesOutOfRangeException, SecondsOutOfRangeException
    {

        // Input is ddd.mmss. For example 45.3030 gives 45 degrees, 30 minutes and 30 seconds,
        // which is 45.508333 degrees. The sign of the input is applied to the whole result.
        double absAngle = Math.abs(angle);
        double intDegrees = Math.floor(absAngle);
        if (intDegrees >= 360)
        {
            throw new DegreesOutOfRangeException();
        }
        // Without EPSILON_ANGLE, 45.30 could give 29.999... minutes and floor to 29.
        double minutes = Math.floor((EPSILON_ANGLE + absAngle - intDegrees) * 100);
        double seconds = 10000 * (absAngle - intDegrees - (0.01 * minutes));
        if (minutes >= 60)
        {
            throw new MinutesOutOfRangeException();
        }
        if (seconds >= 60)
        {
            throw new SecondsOutOfRangeException();
        }
        return signum(angle) * decimalDegreesToRadians(intDegrees + minutes / 60 + seconds / 3600);
    }

    /**
     * radiansToDMS converts radians to degrees in the format ddd.mmss.
     * 
     * @param radians
     * @return degrees
     *  
     */
    public static double radiansToDMS(double radians)
    {

        double degrees = radiansToDecimalDegrees(Math.abs(radians));
        double intDegrees = Math.floor(degrees);
        double intMinutes = Math.floor(60.0 * (degrees - intDegrees));
        double intSeconds = 3600.0 * (degrees - intDegrees - (intMinutes / 60.0));
        // Seconds within 1e-9 of 60 carry into the minutes, and 60 minutes carry into the degrees.
        // For example 10.9999999999999 degrees gives 11.0000, not 10.5960.
        if (intSeconds > 59.999999999)
        {
            intMinutes++;
            intSeconds = 0;
            // intMinutes is whole here, so a value above 59.5 means it reached 60.
            if (intMinutes > 59.5)
            {
                intMinutes = 0;
                intDegrees++;
            }
        }
        return signum(radians) * (intDegrees + 0.01 * intMinutes + 0.0001 * intSeconds);
    }

    /**
     * radiansToDMSString converts radians to a string in the format d-mm'-ss".
     * 
     * @param radians
     * @return a string representing degrees, minutes and seconds
     *  
     */
    public static String radiansToDMSString(double radians)
    {

        // Same carry rules as radiansToDMS. Seconds are then truncated to whole numbers, and only
        // the degrees carry the sign. For example -45.508333 degrees gives -45-30'-30".
        double degrees = radiansToDecimalDegrees(Math.abs(radians));
        double intDegrees = Math.floor(degrees);
        double intMinutes = Math.floor(60.0 * (degrees - intDegrees));
        double intSeconds = 3600.0 * (degrees - intDegrees - (intMinutes / 60.0));
        if (intSeconds > 59.999999999)
        {
            intMinutes++;
            intSeconds = 0;
            if (intMinutes > 59.5)
            {
                intMinutes = 0;
                intDegrees++;
            }
        }
        double dms = (intDegrees + 0.01 * intMinutes + 0.0001 * intSeconds);
        StringBuffer buff = new StringBuffer();
        if (radians < 0)
        {
            buff.append('-');
        }
        buff.append((int) intDegrees);
        buff.append('-');
        if ((int) intMinutes < 10)
        {
            buff.append('0');
        }
        buff.append((int) intMinutes);
        buff.append("'-");
        if ((int) intSeconds < 10)
        {
            buff.append('0');
        }
        buff.append((int) intSeconds);
        buff.append('"');

        return buff.toString();
    }

    /**
     * Converts degrees, expressed as ddd.mm, to radians.
     * 
     * @param angle degrees expressed as ddd.mm
     * @return radians
     *  
     */
    public static double DMToRadians(double angle) throws DegreesOutOfRangeException, MinutesOutOfRangeException
    {

        // Input is ddd.mm. For example 45.30 gives 45 + 30/60 = 45.5 degrees. Fractional minutes
        // are kept, and no epsilon is applied.
        double absAngle = Math.abs(angle);
        double intDegrees = Math.floor(absAngle);
        if (intDegrees >= 360)
        {
            throw new DegreesOutOfRangeException();
        }
        double dm = absAngle - intDegrees;
        double minutes = dm * 100;
        if (minutes >= 60)
        {
            throw new MinutesOutOfRangeException();
        }
        return signum(angle) * decimalDegreesToRadians(intDegrees + minutes / 60);
    }

    /**
     * Converts radians to degrees in the format ddd.mm.
     * 
     * @param radians
     * @return degrees
     *  
     */
    public static double radiansToDM(double radians)
    {
        // Minutes are truncated, not rounded, and no carry is done. For example 45.9999 degrees
        // gives 45.59.
        double degrees = radiansToDecimalDegrees(Math.abs(radians));
        double intDegrees = Math.floor(degrees);
        double intMinutes = Math.floor(60.0 * (degrees - intDegrees));
        return signum(radians) * (intDegrees + (0.01 * intMinutes));
    }

    public static double decimalDegreesToRadians(double degrees)
    {
        return DEGREE * degrees;
    }

    public static double radiansToDecimalDegrees(double radians)
    {
        return radians / DEGREE;
    }

    /**
     * Shifts an angle in radians by a full turn when it lies above PI or below -PI.
     *  
     */
    public static double angle180(double angle)
    {
        // A single shift is made. For example 4 rad becomes 4 - 2*PI, about -2.283.
        if (angle > Math.PI)
        {
            angle -= TWO_PI;
            if (!BaseNamedGeodeticObject.strictMode)
                return angle;
        }
        if (angle < -Math.PI)
            angle += TWO_PI;
        return angle;
    }

    /**
     * Shifts an angle in radians by PI when it lies above PI/2 or below -PI/2.
     *  
     */
    public static double angle90(double angle)
    {
        if (angle > PI_OVER_2)
        {
            angle -= Math.PI;
            if (!BaseNamedGeodeticObject.strictMode)
                return angle;
        }
        if (angle < -PI_OVER_2)
            angle += Math.PI;
        return angle;
    }

    public static double longitude180(double angle)
    {
        // PI_PLUS_TINY is the bound here, so +PI and -PI are kept as they are rather than flipped.
        if (angle > PI_PLUS_TINY)
        {
            angle -= TWO_PI;
            if (!BaseNamedGeodeticObject.strictMode)
                return angle;
        }
        if (angle < -PI_PLUS_TINY)
            angle += TWO_PI;
        return angle;
    }

    /**
     * Returns true if the angle is within EPSILON_ANGLE of zero.
     *  
     */
    public static boolean angleIsZero(double angle)
    {
        return (Math.abs(angle) < EPSILON_ANGLE);
    }

    public static boolean angleIsHalfPi(double angle)
    {
        return angleIsZero(angle - PI_OVER_2);
    }

    /**
     * The cotangent of an angle
     * 
     * @param angle in Radians
     * @return cotangent of angle
     *  
     */
    public static double cotan(double angle)
    {
        double r;
        // Returns exactly 0 at +PI/2 and -PI/2. At zero it returns 1E30 in place of an infinite
        // value.
        if (Utilities.angleIsZero(Math.abs(angle) - PI_OVER_2))
            r = 0;
        else if (Utilities.angleIsZero(angle))
            r = 1E30;
        else
            r = 1.0 / Math.tan(angle);
        return r;
    }

    public static final double atan2(double y, double x)
    {
        double x2 = x * x;
        // When x is 0, or x is negligible against y (x²/(x²+y²) below 1e-28), this returns +PI/2
        // or -PI/2 by the sign of y. With y = 0 that gives +PI/2. The x != 0 test comes first, so
        // 0/0 is never evaluated.
        if (x != 0 && !((x2 / (x2 + y * y)) < 1e-28))
            return Math.atan2(y, x);
        else
            return Utilities.signum(y) * PI_OVER_2;
    }

    public static final double minimum(double x, double y)
    {
        return x < y ? x : y;
    }

    public static final double maximum(double x, double y)
    {
        return x > y ? x : y;
    }

    public static final int minimum(int x, int y)
    {
        return x < y ? x : y;
    }

    public static final int maximum(int x, int y)
    {
        return x > y ? x : y;
    }

    public static final double sinh(double x)
    {
        double y = Math.exp(x);
        return (0.5 * (y - (1 / y)));
    }

    public static final double cosh(double x)
    {
        double y = Math.exp(x);
        return (0.5 * (y + (1 / y)));
    }

    public static final double tanh(double x)
    {
        double y = Math.exp(x);
        return (0.5 * (y - (1 / y)) / (0.5 * (y + (1 / y))));
    }

    /**
     * Throws LatitudeOutOfRangeException if the latitude lies outside -PI/2 to PI/2 (with a small tolerance).
     *  
     */
    public static final void validateLatitude(double lat) throws LatitudeOutOfRangeException
    {
        // The bound is PI/2 plus 1e-13.
        if (Math.abs(lat) > 1.5707963267949965)
            throw new LatitudeOutOfRangeException();
    }

    /**
     * Throws LongitudeOutOfRangeException if the longitude lies outside -PI to PI (with a small tolerance).
     *  
     */
    public static final void validateLongitude(double lon) throws LongitudeOutOfRangeException
    {
        if (Math.abs(lon) > PI_PLUS_TINY)
            throw new LongitudeOutOfRangeException();
    }

    /**
     * This method clips the Target Extent to the Valid Horizon Defined by the Coordinate System to the Target Extent and returns the resulting Extent.
     * 
     * @param extent : This the envelope that will be used to clip the Valid Horizon
     * @param cs: This is the Target Coordinate System which has Valid Horizon defined.
     * @return This will return the extent that has been used to Clipped by the Valid Horizon
     *  
     */
    public final static Envelope clipToHorizon(Envelope extent, ReferencedCoordinateSystem cs)
    {
        // Create a Transformation from WGS84 to the Target Coordinate System.
        ReferencedCoordinateTransformation ct = new ReferencedCoordinateTransformation(ReferencedCoordinateSystemImpl.WGS84_IN_RADIANS, cs);
        // Create a World Envelope in Geographic Coordinate System of WGS84 in Radians.
        Envelope whole = new Envelope(-Math.PI, -PI_OVER_2, TWO_PI, Math.PI);

        // result stays null when no horizon part yields a transformed envelope.
        Envelope result = null;

        Horizon vh = cs.getHorizon();
        for (int i = 0; i < vh.size(); i++)
        {
            // Clip the Whole Extent by the Horizon
            Envelope clipped = (Envelope) vh.clip((Envelope) whole.clone(), i);
            if (clipped != null)
            {
                if (result == null)
                {
                    // The first part that transforms successfully, clipped to extent, starts the
                    // result. Later parts are combined into it.
                    result = (Envelope) ct.transform(clipped);
                    // If Result is null, That means the clipped envelope is not valid.
                    if (result == null)
                        continue;
                    // we clip the result to the input extent to make sure we
                    // return the best possible.
                    result = (Envelope) result.clip(extent);
                    if (!BaseNamedGeodeticObject.strictMode)
                        continue;
                }
                // only transform the clipped extent inside the horizon (now
                // returned projected)
                Envelope per = (Envelope) ct.transform(clipped);
                if (per != null)
                {
                    // second, clip the resulting envelope to the input extent
                    // to make sure we return the best possible
                    Envelope peri = (Envelope) per.clip(extent);
                    if (peri != null)
                        // 3. combine it with result
                        result.combineWith(peri);
                }
            }
        }
        // The transformation is created and disposed within this call.
        ct.dispose();
        return result;
    }

    public static final FeatureGeometry clipToHorizonFeature(FeatureGeometry feature, CoordinateSystem sourceCS, CoordinateSystem targetCS)
    {
        // With either system missing, the feature is returned unchanged and unclipped.
        if (sourceCS == null || targetCS == null)
            return feature;
        // Create a World Envelope in geographic coordinate system in Radians.
        Envelope whole = new Envelope(-Math.PI, -PI_OVER_2, TWO_PI, Math.PI);
        
        // substCT carries horizon envelopes from WGS84 radians into sourceCS, where the feature
        // lives. projCT then takes clipped pieces on to targetCS.
        CoordinateTransformation substCT = CoordinateTransformationFactory.create(ReferencedCoordinateSystemImpl.WGS84_IN_RADIANS, sourceCS);
        CoordinateTransformation projCT = CoordinateTransformationFactory.create(sourceCS, targetCS);

        Horizon vh = sourceCS.getHorizon();
        FeatureGeometry result = null;
        FeatureGeometry clipped = null;

        for (int i = 0; i < vh.size(); i++)
        {
            // Clip the Whole Extent by the Horizon
            Envelope clipEnv = (Envelope) vh.clip(whole, i);
            if (clipEnv != null)
            {
                // Clipping and transforming act on a copy of the envelope that vh.clip returned.
                clipEnv = (Envelope) clipEnv.clone();
                // clip the feature to this part of the horizon, expressed in sourceCS
                clipped = feature.clip((Envelope) substCT.transform(clipEnv));
                if (clipped != null)
                {
                    // project clipped to targetCS
                    clipped = projCT.transform(clipped);
                    if (clipped != null)
                    {
                        if (result == null)
                        {
                            result = clipped;
                            if (!BaseNamedGeodeticObject.strictMode)
                                continue;
                        }
                        result.combineWith(clipped);
                    }
                }
            }
        }
        // This is null if no horizon part leaves a non-null projected piece.
        return result;
    }
}
