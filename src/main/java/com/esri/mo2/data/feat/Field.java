/*
 * Declares the contract of a typed column: its name, type code, display size and precision,
 * conversion of its values to and from text, and tests of which Java type its values take. Fields
 * gathers these in order, and Row holds one value for each.
 */
package com.esri.mo2.data.feat;

import java.util.Locale;

/**
 * A named, typed column. Type codes are java.sql.Types values, plus -98 for shapes.
 */
public interface Field extends Cloneable {
	public static final int TYPE_SHAPE = -98;

	/**
	 * The shape field of feature classes, under the name the library gives shape fields.
	 */
	public static final Field ShapeField = new BaseField("#SHAPE#", TYPE_SHAPE, 0, 0);

	/**
	 * Object.clone is protected, so redeclaring it public lets code that holds only a Field call
	 * it.
	 */
	public Object clone();
	public Object cloneData(Object data);
	public String getName();
	public void setName(String name);
	public String getInternalName();
	public int getType();
	public void setType(int type);
	public int getDisplaySize();
	public void setDisplaySize(int displaySize);
	public int getPrecision();
	public void setPrecision(int precision);
	/**
	 * This overloads rather than overrides Object.equals, so it is chosen only when the argument's
	 * static type is Field.
	 */
	public boolean equals(Field other);
	public String format(Object data);
	public String format(Object data, Locale locale);
	public Object parse(String str, Locale locale);
	public Object parseNoDefault(String str, Locale locale) throws Exception;
	public Object parse(String str);
	public Object defaultValue();
	public boolean isShape();
	public boolean isObject();
	public boolean isString();
	public boolean isBigDecimal();
	public boolean isBoolean();
	public boolean isByte();
	public boolean isShort();
	public boolean isInteger();
	public boolean isLong();
	public boolean isFloat();
	public boolean isDouble();
	public boolean isByteArray();
	public boolean isDate();
	public boolean isTime();
	public boolean isTimeStamp();
	public boolean isComparable();
	public boolean isNumeric();
}
