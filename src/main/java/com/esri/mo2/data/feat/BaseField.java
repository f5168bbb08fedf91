package com.esri.mo2.data.feat;

import com.esri.mo2.cs.geom.Geometry;
import com.esri.mo2.data.text.CombinedScientificDoubleFormat;
import com.esri.mo2.data.text.DoubleConversion;
import com.esri.mo2.util.Date;
import com.esri.mo2.util.Resource;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Type codes are java.sql.Types values, plus -98 for shapes. The number and date formats are built
 * on first use and cached in the field.
 */
public class BaseField implements Field, Serializable {

    /**
     * The name of the field.
     */
    private String name;

    /**
     * The type of the field.
     */
    private int type;

    /**
     * The display size of the field.
     */
    private int displaySize;

    /**
     * The precision of the double or float numbers stored in the field.
     */
    private int precision;

    /**
     * Format adopted for display of integers.
     */
    private NumberFormat integerFormat;

    /**
     * Format adopted for display of floating point numbers.
     */
    private CombinedScientificDoubleFormat combinedFormat;

    /**
     * Format adopted for display of dates.
     */
    private DateFormat dateTimeFormat;

    /**
     * Format for dates without a time part.
     */
    private DateFormat dateFormat;

    /**
     * Constructs a <code>BaseField</code> object with the field name, field
     * type, field display size, and field precision.
     *
     * @param name        the name of the field
     * @param type        the type of the field
     * @param displaySize the display size of the field
     * @param precision   the precision of the double or float numbers stored in
     *                    the field
     */
    public BaseField(String name, int type, int displaySize, int precision) {
        this.name = name;
        this.type = type;
        this.displaySize = displaySize;
        this.precision = precision;
    }

    public Object clone() {
        BaseField obj = null;
        try {
            // The cached formats are mutable, so each one is cloned; sharing them would let a
            // setter on one field change how the other formats values. If super.clone throws, null
            // is returned.
            obj = (BaseField) super.clone();
            if (dateFormat != null) {
                obj.dateFormat = (DateFormat) dateFormat.clone();
            }
            if (combinedFormat != null) {
                obj.combinedFormat = (CombinedScientificDoubleFormat) combinedFormat.clone();
            }
            if (dateTimeFormat != null) {
                obj.dateTimeFormat = (DateFormat) dateTimeFormat.clone();
            }
            if (integerFormat != null) {
                obj.integerFormat = (NumberFormat) integerFormat.clone();
            }
        } catch (CloneNotSupportedException e) {
        }
        return obj;
    }

    public Object cloneData(Object data) {
        // The data must match both the field type and the Java class; a mismatch or null throws
        // IllegalArgumentException, except in the date branch below.
        if (isString() && data instanceof String) {
            return new String((String) data);
        } else if (isInteger() && data instanceof Integer) {
            return new Integer(((Integer) data).intValue());
        } else if (isDouble() && data instanceof Double) {
            return new Double(((Double) data).doubleValue());
        } else if (isShape() && data instanceof Geometry) {
            return ((Geometry) data).clone();
        } else if (isDate()) {
            // Accepts either com.esri.mo2.util.Date or a plain java.util.Date; any other class
            // throws ClassCastException, and null throws NullPointerException.
            return (data instanceof Date) ? ((Date) data).clone() : ((java.util.Date) data).clone();
        } else if (isTime() && data instanceof Time) {
            return ((Time) data).clone();
        } else if (isTimeStamp() && data instanceof Timestamp) {
            return ((Timestamp) data).clone();
        } else if (isBoolean() && data instanceof Boolean) {
            return new Boolean(((Boolean) data).booleanValue());
        } else if (isLong() && data instanceof Long) {
            return new Long(((Long) data).longValue());
        } else if (isShort() && data instanceof Short) {
            return new Short(((Short) data).shortValue());
        } else if (isByte() && data instanceof Byte) {
            return new Byte(((Byte) data).byteValue());
        } else if (isFloat() && data instanceof Float) {
            return new Float(((Float) data).floatValue());
        } else if (isBigDecimal() && data instanceof BigDecimal) {
            // Adding to a zero of scale 0 gives a new instance with the original scale: 1.50 stays
            // 1.50.
            BigDecimal bg = new BigDecimal(0.0D);
            return bg.add((BigDecimal) data);
        } else if (isByteArray() && data instanceof byte[]) {
            byte[] bt = (byte[]) data;
            // The array is copied, so the clone shares no storage with the original.
            byte[] copy = new byte[bt.length];
            System.arraycopy(bt, 0, copy, 0, bt.length);
            return copy;
        } else {
            throw new IllegalArgumentException();
        }
    }

    public String toString() {
        StringBuffer str = new StringBuffer(name);
        str.append(",");
        str.append(type);
        str.append(",");
        str.append(displaySize);
        str.append(",");
        str.append(precision);
        return str.toString();
    }

    public String getName() {
        return name;
    }

    /**
     * Sets the field name for the field.
     *
     * @param name the value of the field name
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getInternalName() {
        return getName();
    }

    public int getType() {
        return type;
    }

    /**
     * Sets the field type for the field.
     *
     * @param type the value of the field type
     */
    public void setType(int type) {
        this.type = type;
    }

    public int getDisplaySize() {
        return displaySize;
    }

    public void setDisplaySize(int displaySize) {
        this.displaySize = displaySize;
    }

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public boolean equals(Field other) {
        // Compares the name ignoring case, plus the type; display size and precision are not
        // compared. This overloads rather than overrides Object.equals, so hash-based collections
        // do not use it.
        return name.equalsIgnoreCase(other.getName()) && type == other.getType();
    }

    public String format(Object data) {
        return format(data, Locale.getDefault());
    }

    public String format(Object data, Locale locale) {
        if (data == null) {
            // Null data shows as the localized null text for every type.
            return Resource.getBundleText("NullDisplayText");
        }
        // Format data to string
        try {
            // Data whose class does not match the field type throws ClassCastException inside this
            // block and ends up in the toString fallback.
            if (isString()) {
                return data.toString();
            } else if (isInteger()) {
                return getIntegerFormat(locale).format(((Number) data).longValue());
            } else if (isDouble()) {
                return getCombinedFormat(locale).format(((Number) data).doubleValue());

            } else if (isDate()) {
                return getDateTimeFormat(locale).format((java.util.Date) data);
            } else if (isTime()) {
                return data.toString();
            } else if (isTimeStamp()) {
                return data.toString();
            } else if (isBoolean()) {
                // Boolean.TRUE or Boolean.FALSE (can only be true or false)
                return data.toString();
            } else if (isLong()) {
                return getIntegerFormat(locale).format(((Number) data).longValue());
            } else if (isShort()) {
                return getIntegerFormat(locale).format(((Number) data).longValue());
            } else if (isByte()) {
                return getIntegerFormat(locale).format(((Number) data).longValue());
            } else if (isFloat()) {
                return getCombinedFormat(locale).format(((Number) data).doubleValue());
            } else if (isBigDecimal()) {
                // Formatted like floating point values, with the field precision for the fraction.
                return getCombinedFormat(locale).format(((Number) data).doubleValue());
            } else if (isByteArray()) {
                return bytesToString((byte[]) data);
            } else {
                // Object and unknown types fall back to toString.
                return data.toString();
            }
        } catch (Exception e) {
            // Format to string according to default Java printing for data type
            return data.toString();
        }
    }

    /**
     * Turns an array of bytes into a string
     *
     * @param bytes An array of bytes to convert to a string
     * @return the string made of the bytes
     */
    private final String bytesToString(byte[] bytes) {
        // Decodes with the platform default charset, so the result depends on the host.
        return new String(bytes, 0, bytes.length);
    }

    /**
     * Gets the standard <code>NumberFormat</code> object for the specified
     * <code>locale</code> object for the format of display of integers. It is
     * the standard format of <code>DoubleConversion</code> with no fraction
     * digits, so that fractional part of the values are not displayed.
     *
     * @param locale the <code>locale</code> object specifying the target
     *               locale, with rules governing the <code>NumberFormat</code>
     *               object returned, typically the same as
     *               <code>java.util.Locale.getDefault()</code>
     * @return standard display <code>NumberFormat</code> object for integers
     */
    public static NumberFormat getStandardIntegerFormat(Locale locale) {
        NumberFormat format = DoubleConversion.getStandardFormat(locale);
        // Both fraction limits are zero, so integer fields never show a decimal part.
        format.setMaximumFractionDigits(0);
        format.setMinimumFractionDigits(0);
        return format;
    }

    /**
     * Gets the standard <code>DateFormat</code> object for the specified
     * <code>locale</code> object. It is the same as that provided from
     * <CODE>DateFormat.getDateTimeInstance(DateFormat.MEDIUM,DateFormat.MEDIUM,locale)</CODE>
     * with <code>TimeZone</code> object set to <code>GMT0</code> and the
     * leniency property to <code>true</code>.
     *
     * @param locale the <code>locale</code> object specifying the target locale,
     *               with rules governing the <code>DateFormat</code> object
     *               returned, typically the same as
     *               <code>java.util.Locale.getDefault()</code>
     * @return standard display <code>DateFormat</code> object
     */
    public static DateFormat getStandardDateTimeFormat(Locale locale) {
        DateFormat dateformat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale);
        // GMT0 keeps displayed dates independent of the host time zone. Lenient parsing accepts
        // out-of-range parts, such as a 32nd day, by rolling them over.
        dateformat.setTimeZone(TimeZone.getTimeZone("GMT0"));
        dateformat.setLenient(true);
        return dateformat;
    }

    /**
     * Gets the standard <code>DateFormat</code> object for the specified
     * <code>locale</code> object. It is the same as that provided from
     * <CODE>DateFormat.getDateInstance(DateFormat.MEDIUM,locale)</CODE> with
     * <code>TimeZone</code> object set to <code>GMT0</code> and the leniency
     * property to <code>true</code>.
     *
     * @param locale the <code>locale</code> object specifying the target locale,
     *               with rules governing the <code>DateFormat</code> object
     *               returned, typically the same as
     *               <code>java.util.Locale.getDefault()</code>
     * @return standard display <code>DateFormat</code> object
     */
    public static DateFormat getStandardDateFormat(Locale locale) {
        DateFormat dateformat = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
        dateformat.setTimeZone(TimeZone.getTimeZone("GMT0"));
        dateformat.setLenient(true);
        return dateformat;
    }

    /**
     * Gets the standard <code>NumberFormat</code> object for the specified
     * <code>locale</code> object for the format of display of floating point
     * numbers. It is the standard format of <code>DoubleConversion</code>.
     *
     * @param locale the <code>locale</code> object specifying the target locale,
     *               with rules governing the <code>NumberFormat</code> object
     *               returned, typically the same as
     *               <code>java.util.Locale.getDefault()</code>
     * @return standard display <code>NumberFormat</code> for floating point
     * numbers
     */
    public static NumberFormat getStandardDoubleFormat(Locale locale) {
        return DoubleConversion.getStandardFormat(locale);
    }

    /**
     * Gets the <code>NumberFormat</code> object for integers.
     *
     * @param locale the <code>locale</code> object specifying the target locale,
     *               with rules governing the <code>NumberFormat</code> object
     *               returned, typically the same as
     *               <code>java.util.Locale.getDefault()</code>
     * @return the <code>NumberFormat</code> object for integers
     */
    public NumberFormat getIntegerFormat(Locale locale) {
        // The format is cached on the first call; later calls with another locale still get the
        // first locale's format.
        NumberFormat format = integerFormat;
        if (format == null) {
            format = getStandardIntegerFormat(locale);
            integerFormat = format;
        }
        return format;
    }

    /**
     * Gets the <code>NumberFormat</code> object for floating point numbers.
     *
     * @param locale the <code>locale</code> object specifying the target locale,
     *               with rules governing the <code>NumberFormat</code> object
     *               returned, typically the same as
     *               <code>java.util.Locale.getDefault()</code>
     * @return the <code>NumberFormat</code> object for floating point numbers
     */
    public NumberFormat getDoubleFormat(Locale locale) {
        return getCombinedFormat(locale).getRegular();
    }

    /**
     * Gets the <code>CombinedScientificDoubleFormat</code> object for floating
     * point numbers. It contains both regular and scientific format. It
     * automatically transits between the two formats according to the input
     * data.
     *
     * @param locale the <code>locale</code> object specifying the target locale,
     *               with rules governing the <code>NumberFormat</code> object
     *               returned, typically the same as
     *               <code>java.util.Locale.getDefault()</code>
     * @return the <code>CombinedScientificDoubleFormat</code> object for
     * floating point numbers
     */
    public CombinedScientificDoubleFormat getCombinedFormat(Locale locale) {
        CombinedScientificDoubleFormat format = combinedFormat;
        // Unlike the other cached formats, this one is rebuilt whenever the locale changes.
        if (format == null || false == combinedFormat.getLocale().equals(locale)) {
            NumberFormat standardformat = getStandardDoubleFormat(locale);
            standardformat.setMaximumFractionDigits(getPrecision());
            // One place is kept for the decimal separator: display size 10 with precision 3 allows
            // 6 integer digits and 3 fraction digits.
            standardformat.setMaximumIntegerDigits(getDisplaySize() - getPrecision() - 1);
            format = new CombinedScientificDoubleFormat(standardformat, locale);
            combinedFormat = format;
        }
        return format;
    }

    /**
     * Gets the <code>DateFormat</code> object for dates.
     *
     * @param locale the <code>locale</code> object specifying the target locale,
     *               with rules governing the <code>DateFormat</code> object
     *               returned, typically the same as
     *               <code>java.util.Locale.getDefault()</code>
     * @return the <code>DateFormat</code> object for dates
     */
    public DateFormat getDateTimeFormat(Locale locale) {
        // As with getIntegerFormat, the locale of the first call wins.
        if (dateTimeFormat == null) {
            dateTimeFormat = getStandardDateTimeFormat(locale);
        }
        return dateTimeFormat;
    }

    /**
     * Gets the <code>DateFormat</code> object for dates.
     *
     * @param locale the <code>locale</code> object specifying the target locale,
     *               with rules governing the <code>DateFormat</code> object
     *               returned, typically the same as
     *               <code>java.util.Locale.getDefault()</code>
     * @return the <code>DateFormat</code> object for dates
     */
    public DateFormat getDateFormat(Locale locale) {
        // As with getIntegerFormat, the locale of the first call wins.
        if (dateFormat == null) {
            dateFormat = getStandardDateFormat(locale);
        }
        return dateFormat;
    }

    private final Object parseDate(String str, Locale locale) throws Exception {
        java.util.Date date = null;
        try {
            // Date and time are tried first, then date only; if both fail, the second exception
            // propagates.
            date = getDateTimeFormat(locale).parse(str);
        } catch (Exception e) {
            // Try to load it as a date
            date = getDateFormat(locale).parse(str);
        }
        // The parsed result is rewrapped as com.esri.mo2.util.Date with the same millisecond
        // value.
        return new Date(date.getTime());
    }

    public Object parse(String str, Locale locale) {
        try {
            // Any parse failure becomes the type's default value, so bad input cannot be told
            // apart from zero or empty. Use parseNoDefault to see the error.
            return parseNoDefault(str, locale);
        } catch (Exception e) {
            // Provide default value for the field data
            return defaultValue();
        }
    }

    public Object parseNoDefault(String str, Locale locale) throws Exception {
        Object value = null;
        if (isString()) {
            value = str;
        } else if (isInteger()) {
            // NumberFormat.parse reads a leading number and ignores trailing text, so "12abc"
            // gives 12. Narrowing to int wraps large values: 3000000000 becomes -1294967296.
            value = new Integer(getIntegerFormat(locale).parse(str).intValue());
        } else if (isDouble()) {
            value = new Double(DoubleConversion.stringToDouble(str, getDoubleFormat(locale)));
        } else if (isDate()) {
            value = parseDate(str, locale);
        } else if (isTime()) {
            // Time expects hh:mm:ss and Timestamp expects yyyy-mm-dd hh:mm:ss[.fffffffff]; any
            // other form throws IllegalArgumentException.
            value = Time.valueOf(str);
        } else if (isTimeStamp()) {
            value = Timestamp.valueOf(str);
        } else if (isBoolean()) {
            // Yields true only for "true" in any case; every other string, including null, gives
            // false without throwing.
            value = new Boolean(str);
        } else if (isLong()) {
            value = new Long(getIntegerFormat(locale).parse(str).longValue());
        } else if (isShort()) {
            value = new Short(getIntegerFormat(locale).parse(str).shortValue());
        } else if (isByte()) {
            // Short and byte values narrow the same way: 300 parsed as a byte becomes 44.
            value = new Byte(getIntegerFormat(locale).parse(str).byteValue());
        } else if (isFloat()) {
            // The value is parsed as a double and then narrowed to float, so precision beyond
            // about 7 significant digits is lost.
            value = new Float(DoubleConversion.stringToDouble(str, getDoubleFormat(locale)));
        } else if (isBigDecimal()) {
            value = new BigDecimal(str);
        } else if (isByteArray()) {
            // Encodes with the platform default charset.
            value = str.getBytes();
            return value;
        } else {
            value = str;
        }
        return value;
    }

    /**
     * Turns an input value into data object for the field.
     *
     * @param str string to be transformed input to the <code>Object</code> for
     *            the field
     * @return data object for the field after string transformation
     */
    public Object parse(String str) {
        // Unlike parseNoDefault, these constructors ignore the locale and reject out-of-range
        // text: new Integer("3000000000") throws, so the result is the default 0.
        try {
            if (isString()) {
                return (str);
            } else if (isInteger()) {
                return new Integer(str);
            } else if (isDouble()) {
                return new Double(str);
            } else if (isDate()) {
                return Date.valueOf(str);
            } else if (isTime()) {
                return Time.valueOf(str);
            } else if (isTimeStamp()) {
                return Timestamp.valueOf(str);
            } else if (isBoolean()) {
                return new Boolean(str);
            } else if (isLong()) {
                return new Long(str);
            } else if (isShort()) {
                return new Short(str);
            } else if (isByte()) {
                return new Byte(str);
            } else if (isFloat()) {
                return new Float(str);
            } else if (isBigDecimal()) {
                return new BigDecimal(str);
            } else if (isByteArray()) {
                return str.getBytes();
            } else {
                return str;
            }
        } catch (Exception e) {
            // Provide default value for the field data
            return defaultValue();
        }
    }

    /**
     * Provides the default data object for the field.
     *
     * @return default data object for the field
     */
    public Object defaultValue() {
        // Numbers default to zero, time types to the epoch, booleans to false and byte arrays to
        // an empty array; strings, shapes and objects get the empty string.
        if (isInteger()) {
            return new Integer(0);
        } else if (isDouble()) {
            return new Double(0.0);
        } else if (isDate()) {
            return new Date(0L);
        } else if (isTime()) {
            return new Time(0L);
        } else if (isTimeStamp()) {
            return new Timestamp(0L);
        } else if (isBoolean()) {
            return new Boolean(false);
        } else if (isLong()) {
            return new Long(0L);
        } else if (isShort()) {
            return new Short((short) 0);
        } else if (isByte()) {
            return new Byte((byte) 0);
        } else if (isFloat()) {
            return new Float(0.0F);
        } else if (isBigDecimal()) {
            return new BigDecimal(0.0D);
        } else if (isByteArray()) {
            return new byte[0];
        } else {
            // DataType is unknown (e.g. isString)
            return "";
        }
    }

    /**
     * True if the info encapsulates a shape. Otherwise, false is returned.
     *
     * @return true if the field contains a <code>Geometry</code> object.
     *         Otherwise, false is returned
     */
    public boolean isShape() {
        // -98 is the type code of shape fields
        return type == TYPE_SHAPE;
    }

    /**
     * True if the info encapsulates an object. Otherwise, false is returned.
     *
     * @return true if the field contains a <code>Object</code> object.
     *         Otherwise, false is returned
     */
    public boolean isObject() {
        // For object fields, format falls back to toString, parse returns the string unchanged,
        // and cloneData throws.
        return type == Types.OTHER || type == Types.JAVA_OBJECT;
    }

    /**
     * True if the data encapsulates a string. Otherwise, false is returned.
     *
     * @return true if the field contains a <code>String</code> object.
     *         Otherwise, false is returned
     */
    public boolean isString() {
        switch (type) {
            case Types.CHAR:
                return true;
            case Types.VARCHAR:
                return true;
            case Types.LONGVARCHAR:
                return true;
            default:
                return false;
        }
    }

    /**
     * True if the data encapsulates a <code>BigDecimal</code> object.
     * Otherwise, false is returned.
     *
     * @return true if the field contains a <code>BigDecimal</code> object.
     *         Otherwise, false is returned
     */
    public boolean isBigDecimal() {
        return type == Types.NUMERIC || type == Types.DECIMAL;
    }

    /**
     * True if the data encapsulates a boolean. Otherwise, false is returned.
     *
     * @return true if the field contains a <code>Boolean</code> object.
     *         Otherwise, false is returned
     */
    public boolean isBoolean() {
        // Only Types.BIT counts as boolean; Types.BOOLEAN does not.
        return type == Types.BIT;
    }

    /**
     * True if the data encapsulates a byte. Otherwise, false is returned.
     *
     * @return true if the field contains a <code>Byte</code> object.
     *         Otherwise, false is returned
     */
    public boolean isByte() {
        return type == Types.TINYINT;
    }

    /**
     * True if the data encapsulates a short. Otherwise, false is returned.
     *
     * @return true if the field contains a <code>Short</code> object.
     *         Otherwise, false is returned
     */
    public boolean isShort() {
        return type == Types.SMALLINT;
    }

    /**
     * True if the data encapsulates an integer (32 bit). Otherwise, false is
     * returned.
     *
     * @return true if the field contains a <code>Integer</code> object.
     *         Otherwise, false is returned
     */
    public boolean isInteger() {
        return type == Types.INTEGER;
    }

    /**
     * True if the data encapsulates a long. Otherwise, false is returned.
     *
     * @return true if the field contains a <code>Long</code> object. Otherwise,
     * false is returned
     */
    public boolean isLong() {
        return type == Types.BIGINT;
    }

    /**
     * True if the data encapsulates a float. Otherwise, false is returned.
     *
     * @return true if the field contains a <code>Float</code> object. Otherwise,
     * false is returned
     */
    public boolean isFloat() {
        // REAL and FLOAT both hold Float values.
        return type == Types.REAL || type == Types.FLOAT;
    }

    /**
     * True if the data encapsulates a double. Otherwise, false is returned.
     *
     * @return true if the field contains a <code>Double</code> object. Otherwise,
     * false is returned
     */
    public boolean isDouble() {
        return type == Types.DOUBLE;
    }

    /**
     * True if the data is a byte array.
     *
     * @return true if the field contains a <code>byte[]</code> object.
     *         Otherwise, false is returned
     */
    public boolean isByteArray() {
        return type == Types.BINARY ||
                type == Types.VARBINARY ||
                type == Types.LONGVARBINARY;
    }

    /**
     * True if the data encapsulates a date object.
     * Otherwise, false is returned.
     *
     * @return true if the field contains a <code>Date</code> object.
     *         Otherwise, false is returned
     */
    public boolean isDate() {
        return type == Types.DATE;
    }

    /**
     * True if the data encapsulates a <code>java.sql.Time</code> object.
     * Otherwise, false is returned.
     *
     * @return true if the field contains a <code>Time</code> object. Otherwise,
     * false is returned
     */
    public boolean isTime() {
        return type == Types.TIME;
    }

    /**
     * True if the data encapsulates a <code>java.sql.Timestamp</code> object.
     * Otherwise, false is returned.
     *
     * @return true if the field contains a <code>Timestamp</code> object.
     *         Otherwise, false is returned
     */
    public boolean isTimeStamp() {
        return type == Types.TIMESTAMP;
    }

    /**
     * True if the data encapsulate comparable objects.
     *
     * @return true if the field contains a comparable object.
     *         Otherwise, false is returned
     */
    public boolean isComparable() {
        // Booleans, byte arrays, shapes and objects are not comparable.
        return isString() || isInteger() || isDouble() || isDate() || isTime() || isTimeStamp() || isLong() || isShort() || isByte() || isFloat() || isBigDecimal();
    }

    /**
     * True if the data encapsulate numerical objects.
     *
     * @return true if the field contains a numerical object.
     *         Otherwise, false is returned
     */
    public boolean isNumeric() {
        // Booleans are not numeric here, even though they are stored as BIT.
        return isInteger() || isDouble() || isLong() || isByte() || isShort() || isBigDecimal() || isFloat();
    }
}
