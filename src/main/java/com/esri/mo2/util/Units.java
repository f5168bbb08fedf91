package com.esri.mo2.util;

import com.esri.mo2.cs.gdb.GeodeticDatabase;
import com.esri.mo2.cs.gdb.GeodeticTable;
import com.esri.mo2.cs.gdb.InvalidRowDataException;
import com.esri.mo2.cs.geod.Unit;
import com.esri.mo2.cs.geod.ValidationException;

import java.awt.Point;
import java.awt.Toolkit;
import java.util.StringTokenizer;

/**
 * Units is used to convert numbers representing distance from one unit to another.
 * The values for each of the supported units is defined. Units can provide unit conversion
 * for Map Units, Map Scale, Map Distance, Screen Resolution, and Map Cursor Positions.
 *
*/
public class Units
{
  // declare the unit values and their String representations
	public static final int DECIMAL_DEGREES = 0;
	public static final int CENTIMETERS = 1;
	public static final int INCHES = 2;
	public static final int FEET = 3;
	public static final int MILES = 4;
  public static final int METERS = 5;
  public static final int KILOMETERS = 6;
  public static final int UNKNOWN = 7;
  /**
   * Order must match the public constants 0 to 7; intUnitToString and stringUnitToInt index it by
   * code.
   */
  public static final String[] unitStrings =
  {
		"decimal_degrees",
		"centimeters",
		"inches",
		"feet",
		"miles",
		"meters",
    "kilometers",
    "unknown"
	};


	/**
	 * Private codes share one numbering with the public constants and the unitTable indexes. Codes
	 * 8 to 12 have no entry in unitStrings, so intUnitToString returns "unknown" for them.
	 */
	private static final int UNKNOWN_UNIT_CODE = 7;

  private static final int INCHES_CODE             = 2;
  private static final int POINTS_CODE             = 8;
  private static final int FEET_CODE               = 3;
  private static final int YARDS_CODE              = 9;
  private static final int MILES_CODE              = 4;
  private static final int NAUTICAL_MILES_CODE     = 10;
  private static final int MILLIMETERS_CODE        = 11;
  private static final int CENTIMETERS_CODE        = 1;
  private static final int DECIMETERS_CODE        = 12;
  private static final int METERS_CODE             = 5;
  private static final int KILOMETERS_CODE         = 6;
  private static final int DECIMAL_DEGREES_CODE      = 0;

  /**
   * Indexed by unit code. Slots 7 and 8 stay null. If the database lookup throws, every slot not
   * yet filled also stays null.
   */
  private static Unit[] unitTable = new Unit[38];

	static
	{
	  try
	  {
	    unitTable[0] = (Unit)GeodeticDatabase.getDatabase()
	                       .getAngularUnitTable()
	                       .getObject("DEGREE"); // Degree
	    GeodeticTable lut = GeodeticDatabase.getDatabase().
	                        getLinearUnitTable();
	    unitTable[1] = (Unit)lut.getObject("CM"); // Centimeter
	    unitTable[2] = (Unit)lut.getObject("USINCH"); // Inch
	    unitTable[3] = (Unit)lut.getObject("USFEET"); // Foot
	    unitTable[4] = (Unit)lut.getObject("USMILE"); // Mile
	    unitTable[5] = (Unit)lut.getObject("METER"); // Meter
	    unitTable[6] = (Unit)lut.getObject("KM"); // Kilometer
	    unitTable[7] = null; // Unknown
	    unitTable[8] = null; // Point not supported
	    unitTable[9] = (Unit)lut.getObject("YARD");
	    unitTable[10] = (Unit)lut.getObject("NAUTICAL MILE");
	    unitTable[11] = (Unit)lut.getObject("MM"); // Millimeter
	    unitTable[12] = (Unit)lut.getObject("DM"); // Decimeter

      unitTable[13] = (Unit)lut.getObject("FEET"); // Foot
      unitTable[14] = (Unit)lut.getObject("CM"); // Centimeter
      unitTable[15] = (Unit)lut.getObject("GMETER");

      unitTable[16] = (Unit)lut.getObject("INCH"); // Inch
      unitTable[17] = (Unit)lut.getObject("MILE"); // Mile

      unitTable[18] = (Unit)lut.getObject("CLARKE FEET");
      unitTable[19] = (Unit)lut.getObject("CLARKE LINKS");

      unitTable[20] = (Unit)lut.getObject("BENOIT LINKS");

      unitTable[21] = (Unit)lut.getObject("SEARS LINKS");

      unitTable[22] = (Unit)lut.getObject("GUNTERS LINKS");
      unitTable[23] = (Unit)lut.getObject("CHAINS");
      unitTable[24] = (Unit)lut.getObject("CLARKE CHAINS");
      unitTable[25] = (Unit)lut.getObject("BENOIT CHAINS");
      unitTable[26] = (Unit)lut.getObject("SEARS FEET");
      unitTable[27] = (Unit)lut.getObject("SEARS CHAINS");
      unitTable[28] = (Unit)lut.getObject("SEARS YARD");
      unitTable[29] = (Unit)lut.getObject("GUNTER CHAIN");
      unitTable[30] = (Unit)lut.getObject("INDIAN YARD");
      unitTable[31] = (Unit)lut.getObject("INDIAN YARD 1937");
      unitTable[32] = (Unit)lut.getObject("INDIAN YARD 1962");
      unitTable[33] = (Unit)lut.getObject("INDIAN YARD 1975");
      unitTable[34] = (Unit)lut.getObject("RODS");
      unitTable[35] = (Unit)lut.getObject("CHAINS");
      unitTable[36] = (Unit)lut.getObject("PERCH");
      unitTable[37] = (Unit)lut.getObject("POLE");
    }
		catch (InvalidRowDataException e){
		  System.out.println("Cannot find geodetic database");
		}
	}

   /**
    * Only decimal degrees, feet (US survey and international, 13) and meters count as map units;
    * convertMapScaleToCartScale returns 1 for any other code.
    */
   static public boolean isMapUnitSupported(int unitCode)
   {
      if(unitCode == DECIMAL_DEGREES_CODE ||
          unitCode == FEET_CODE || unitCode == 13 ||
          unitCode == METERS_CODE)
        return true;
      else
        return false;
   }

  /**
   * Returns the unit at the given code.
   * @param unitCode the code for the desired unit.
   * @return the unit at the given code.
   */
  static public Unit getUnit(int unitCode)
  {
    if(unitCode < 0|| unitCode >= unitTable.length)
      return null;
    else
      return unitTable[unitCode];
  }

  /**
   * Returns the code for the given unit.
   * This method will return Units.UNKNOWN for
   * POINT, and for ANGULAR units that are not
   * decimal degrees.
   * @param unit The unit to find the code for.
   * @return the code for the given unit.
   */
  static public int findUnit(Unit unit)
  {
    // Returns the lowest matching code, so a unit listed twice maps to the lower code: CM to 1
    // rather than 14, CHAINS to 23 rather than 35. A null unit throws NullPointerException.
    for(int i = 0; i < unitTable.length; i++)
      if(unit.isEquivalent(unitTable[i]))
        return i;
    return UNKNOWN;
  }

  /**
	 * Parses the scale string and returns the scale.
	 * A string without ":" is parsed as a map scale (0.0 if it
	 * can't be parsed); otherwise it is read as a cartographic
	 * scale and converted to a map scale in the given map unit.
	 *
	 * @param scale The scale string to parse.
	 * @param mapUnitDigit The map unit to which to convert scale.
	 * @return the parsed scale.
	 */
	static public double parseScale (String scale, int mapUnitDigit)
	{

		double retScale = 0.0;

		// Without a colon the string is already a map scale; text that does not parse gives 0.0.
		if (scale.indexOf(":") < 0)
		{
			retScale = BaseUtil.stringToDouble(scale, 0.0);
			return (retScale);
		}

		return convertCartScaleToMapScale(getCartScale(scale, mapUnitDigit), mapUnitDigit);

	}

/**
 * Given a cartographic scale (a:b) and a map unit (represented by
 * the constants defined in this class),
 * will find the actual Cartographic scale that will be used.
 * @param scale The scale to parse.
 * @param mapUnitDigit the units to use for screen conversion.
 * @return the parsed scale.
 */
  static public long getCartScale(String scale, int mapUnitDigit)
  {

    if (scale == null) // for safety reason

      return -1;

    // StringTokenizer skips empty tokens, so "24000:" and ":24000" both yield one token and are
    // read as a map scale.
    StringTokenizer stup = new StringTokenizer(scale, ":");

    if (stup.hasMoreTokens())
    {
      double value1 =
        BaseUtil.stringToDouble(stup.nextToken(), -1.0);

      double value2 = -1.0;

      if (stup.hasMoreTokens())
      {
        value2 =
          BaseUtil.stringToDouble(stup.nextToken(), -1.0);

        // "1:24000" gives 24000 and "2:5" gives floor(2.5) = 2. A zero first number gives -1, as
        // do null and empty strings.
        if (value1 == 0)

          return -1;

        else

          return (long)Math.floor(value2 / value1);

      }
      else
        return convertMapScaleToCartScale(value1, mapUnitDigit);

    }
    else
      return -1;

  }


  /**
   * Multiplies a map scale by screen dots per inch and by inches per map unit. At 96 dpi in
   * meters, 1.0 gives round(96 * 39.37) = round(3779.52) = 3780. The result is never below 1.
   */
  static public long convertMapScaleToCartScale(double scale,
	                                        final int mapUnitDigit)
  {
    long ret = 1;
    if(isMapUnitSupported(mapUnitDigit))
    {
      ret =  Math.round(scale *
                        getScreenResolution() *
                        convertUnits(1.0, mapUnitDigit, INCHES));
      if (ret < 1)
        ret = 1;
    }
    return ret;
  }


  static public double convertCartScaleToMapScale(long cartScale,
	                                          final int mapUnitDigit)
  {
    // Inverse without rounding or the unit check: 3780 in meters at 96 dpi gives 3780 *
    // 0.0254000508 / 96, about 1.0001.
    return (cartScale * convertUnits(1.0, INCHES, mapUnitDigit)) /
           getScreenResolution();
  }

  static public String intUnitToString(int intUnit)
  {
    if((intUnit < 0)||(intUnit >= unitStrings.length))
      return "unknown";
    else
      return unitStrings[intUnit];
  }

  static public int stringUnitToInt(String strUnit)
  {
    for(int i = 0; i < unitStrings.length; i++)
      if(strUnit.equalsIgnoreCase(unitStrings[i]) == true)
        return i;

    return -1;
  }

/**
   * Return the physical screen resolution in dots per inch.
   * @return the physical screen resolution in dots per inch.
   */
  static public int getScreenResolution() {
		// 96 dpi is used when the toolkit cannot report a resolution, for example when running
		// headless.
		int resl = 96;
		try {
			resl = Toolkit.getDefaultToolkit().getScreenResolution();
		} catch (Exception ex) {
			// we've got 96 as a default
		}
		return resl;
		
	}


  /**
	 * Converts a number from one units to another.
	 * @param unitAmount the number to convert.
	 * @param fromUnit the units the number is in.
	 * @param toUnit the units to convert to.
	 * @return the number converted to the proper units.
	 */
	static public double convert (
    double unitAmount,
	  int fromUnit,
	  int toUnit)
	{
   return (
      convertUnits(
        unitAmount,
        fromUnit,
        toUnit)
		);
	}

	/**
	 * Calculates the distance between two points and converts the
	 * number to the specified units.
	 * @param x1 the first point's x value.
	 * @param y1 the first point's y value.
	 * @param x2 the second point's x value.
	 * @param y2 the second point's y value.
	 * @param fromUnit the units the values represent.
	 * @param toUnit the units to convert the distance to.
	 * @return the distance converted to the proper units.
	 * @see #UNKNOWN
	 * @see #METERS
	 * @see #KILOMETERS
	 * @see #CENTIMETERS
	 * @see #DECIMAL_DEGREES
	 * @see #FEET
	 * @see #INCHES
	 * @see #MILES
	 */
    static public double distance(double x1, double y1,
		             double x2, double y2,
		             int fromUnit,
		             int toUnit)
	{
    // Degree coordinates are measured along the sphere in meters, and that result is converted
    // from meters into toUnit, unless toUnit is UNKNOWN.
    if (fromUnit == DECIMAL_DEGREES && toUnit != UNKNOWN){
      double dblAns = greatCircleDistance(x1, y1, x2, y2);
      return convertFromMeters(dblAns, toUnit);
    }

		// Other units use plain Euclidean distance. When either unit is UNKNOWN, that distance is
		// returned unconverted.
		double ans = Point.distance(x1, y1, x2, y2);
		if (fromUnit == toUnit)
			return ans;
		if (fromUnit == UNKNOWN || toUnit == UNKNOWN)
			return ans;
		else
			return convert( ans, fromUnit, toUnit);
	}

 	/**
   * Converts from degrees to radians.
   *
   * @param degree the angle in degrees.
   * @return the angle in radians.
   */
  static private final double degreesToRadians(double degree)
  {
    return degree * (Math.PI / 180.);    // 180 degrees = PI radians
  }

  /**
   * Converts from latitude to meters along meridian.
   *
   * @param deg the latitude in degree units.
   * @return the linear distance along the meridian in meters.
   */
  static private final double degreesToMeters(double deg)
  {
  	// Earth circumference in meters along sphere = 40030155

  	long nhalf = (long)(deg / 180.);         // number of half circles
  	// Each whole half circle adds 2.0015077E07 m, half the circumference. For the rest,
  	// atan(sqrt(tan^2(t/2))) equals |t/2|, so the term is radius * |t|. 90 degrees gives
  	// 1.2741994E07 * pi / 4, about 10007538 m, and -90 gives the same positive value.
  	double thnew = degreesToRadians(deg - nhalf * 180L);
  	double thn2 = thnew / 2.;
  	double stn2 = Math.sin(thn2);
  	double ctn2 = Math.cos(thn2);
  	return 2.0015077E07 * nhalf + 1.2741994E07 *
  					   Math.atan(Math.sqrt(stn2 * stn2 / (ctn2 * ctn2)));
  }

  /**
   * Converts from meters along meridian to degrees latitude.
   * Inverse of degreesToMeters().  Assumes this is along the
   * meridian of longitude, i.e., along the y axis given
   * a fixed x value. (Value returned may be off if travel along the sphere is
   * not along a great circle as is true of a meridian of longitude).
   *
   * @param meters the linear distance in meters.
   * @return the corresponding map value in degrees of
   *         latitude along a meridian.
   */
  static private final double metersToDegrees(double meters)
  {
    // Degrees per meter on the same sphere, 360 / 40030155: 111195 m is about 1 degree.
    return (meters * 8.993220293e-06);
  }

  /**
   * Computes the great circle distance between two points
   *
   * @return the distance in meters connecting two points along a great circle
   *         given the x, and y, map values of ptDest and ptSrc.
   */
  static private final double greatCircleDistance(double x_dest, double y_dest,
                                                 double x_src, double y_src)
  {
    // The map x and y values are in decimal degrees.
    // Avoid a computation if we have a zero length distance.
    if (x_dest == x_src && y_dest == y_src)
      return 0;

    double lon1 = degreesToRadians(x_dest);
    double lon2 = degreesToRadians(x_src);
    double lat1 = degreesToRadians(y_dest);
    double lat2 = degreesToRadians(y_src);

    // Haversine formula. Capping the root at 1 keeps rounding from pushing asin out of its domain,
    // which would give NaN.
    double h = Math.asin(Math.min(1
                  ,
                  Math.sqrt(Math.pow(Math.sin((lat2 - lat1) / 2)
                                 , 2)
                            +
                            Math.cos(lat1)
                      * Math.cos(lat2)
                      * Math.pow(Math.sin((lon2 - lon1) / 2)
                                 , 2))));

    h *= 2.0;


    //Equatorial radius in miles
    double rad_eq = 3963;
    double avg_lats = (lat1 + lat2) / 2;

    // Radius in miles shrinks with average latitude toward either pole: 3963 at the equator,
    // 3950 at 90 degrees north or south.
    double rad = rad_eq - 13 * Math.abs(Math.sin(avg_lats));

    // Angle times radius is in miles. MILES to METERS uses 63360 * METERS_PER_INCH, about 1609.35
    // m per mile.
    return convert( (h * rad), MILES, METERS);
  }


  /**
   * Converts from meters to the specified unit.  It is only to be used
   * as a helper method for other public conversion functions.
   *
   * @param meters the source number in meters
   * @param unit the specified unit
   * @return the converted value
   * @see #METERS
   * @see #KILOMETERS
   * @see #CENTIMETERS
   */
  static private final double convertFromMeters(double meters, int unit)
  {
    // Uses 39.37 inches per meter, the inverse of METERS_PER_INCH, so a round trip through
    // convertUnits returns the input up to rounding.
    switch (unit) {

      // Common conversions
      case DECIMAL_DEGREES:
      return metersToDegrees(meters);

      case CENTIMETERS:
      return meters * 100;

      case INCHES:
      return meters * 39.37;

      case FEET:
      return (meters * 39.37) / 12;

      case MILES:
      return (meters * 39.37) / 63360;

      case METERS:
      return meters;

      case KILOMETERS:
      return meters / 1000;

      case POINTS_CODE: // Point
      return meters * 39.37 * 72.0;

      case YARDS_CODE:
      return meters * 39.37 / 36.0;

      case NAUTICAL_MILES_CODE:
      return (meters * 39.37) / 72963.24;

      case MILLIMETERS_CODE:
      return meters * 1000.0;

       case DECIMETERS_CODE:
      return meters * 10.0;

      // Codes without a case go through their unitTable entry. Codes outside the table come back
      // unchanged, as meters.
      default:
      // Other unit system
        if((unit >= 0)&&(unit < unitTable.length))
          return unitTable[unit].convertFromMKS(meters);
        else
          return meters; 
    }
  }

  /**
   * Converts from the input unit to meters.
   * It was made private member of this class used
   * as helper method for use by other public
   * member functions.
   *
   * @param inputUnits the source number in the specified unit
   * @param unit the specified unit
   * @return the value in meters
   * @see #METERS
   * @see #KILOMETERS
   * @see #CENTIMETERS
   */
  static private final double convertToMeters(double inputUnits, int unit)
  {
    switch (unit) {

      // Common conversions
      case DECIMAL_DEGREES:
      return degreesToMeters(inputUnits);

      case CENTIMETERS:
      return inputUnits / 100;

      case INCHES:
      return inputUnits * METERS_PER_INCH;

      case FEET:
      return inputUnits * 12 * METERS_PER_INCH;

      case MILES:
      return inputUnits * 63360 * METERS_PER_INCH;

      case METERS:
      return inputUnits;

      case KILOMETERS:
      return inputUnits * 1000.0;

      case POINTS_CODE: // Point
      return inputUnits * METERS_PER_INCH / 72;

      case YARDS_CODE:
      return inputUnits * 36 * METERS_PER_INCH;

      case NAUTICAL_MILES_CODE:
      return inputUnits * 72963.24 * METERS_PER_INCH;

      case MILLIMETERS_CODE:
      return inputUnits/1000.0;

      case DECIMETERS_CODE:
      return inputUnits/10.0;

      default:
        // Other unit system
        try
        {
          // A ValidationException or a code outside the table returns the input unchanged, as if
          // it were already in meters.
          if((unit >= 0)&&(unit < unitTable.length))
            return unitTable[unit].convertToMKS(inputUnits);
        }
        catch (ValidationException ex)
        { }

        return inputUnits;
    }
  }

  static private final double convertUnits(double value,
                                         final int currentUnit,
                                         final int desiredUnit)
	{
    // Same unit or UNKNOWN on either side skips conversion, so UNKNOWN never reaches the meter
    // helpers from here.
    if(currentUnit == desiredUnit)
      return value;
    if(currentUnit == UNKNOWN || desiredUnit == UNKNOWN)
      return value;

    return convertFromMeters(convertToMeters(value, currentUnit), desiredUnit);
	}


	// Conversion factors between units

  private static final double INCHES_PER_METER =          39.37;
  /**
   * 1 / 39.37, the US survey inch, matching INCHES_PER_METER. Using 0.0254 instead would shift
   * round trips by about 2 parts per million.
   */
  private static final double METERS_PER_INCH =            0.025400050800101603;
  private static final double INCHES_PER_FOOT =           12.0;
  private static final double FEET_PER_YARD =              3.0;
  private static final double INCHES_PER_YARD =           36.0;
  private static final double FEET_PER_MILE =           5280.0;
  private static final double FEET_PER_NAUTICAL_MILE =  6080.27;
  private static final double INCHES_PER_MILE =        63360.0;
  private static final double INCHES_PER_NAUTICAL_MILE=72963.24;

}
