/*
 * Extends java.sql.Date so that toString uses one DateFormat shared by every instance, starting
 * from BaseField's standard date-time format for the default locale. Equality compares millisecond
 * times with any java.util.Date.
 */
package com.esri.mo2.util;

import com.esri.mo2.data.feat.BaseField;

import java.text.DateFormat;
import java.util.Locale;

/**
 * Subclass of java.sql.Date
 */
public class Date extends java.sql.Date
{
	private static DateFormat format = BaseField.getStandardDateTimeFormat(Locale.getDefault());

	public Date()
	{
		this(0L);
	}

	public Date(long time)
	{
		super(time);
	}

	/**
	 * Replaces the format for all instances at once; null is rejected so that toString always has
	 * a format.
	 */
	public static void setFormat(DateFormat dateFmt)
	{
		if (dateFmt == null)
			throw new IllegalArgumentException();

		format = dateFmt;
	}

	public static DateFormat getFormat()
	{
		return format;
	}

	public String toString()
	{
		return format.format(this);
	}

	public Object clone()
	{
		Date d = (Date) super.clone();
		d.setTime(getTime());
		return d;
	}

	/**
	 * Matches any java.util.Date, including java.sql.Date and this class, that has the same
	 * getTime value; any other object gives false.
	 */
	public boolean equals(Object obj)
	{
		boolean doesEqual 	   = false;

		if (obj instanceof java.util.Date)
		{
			java.util.Date d = (java.util.Date) obj;
			doesEqual 	   	 = (d.getTime() == getTime());
		}

		return doesEqual;
	}
}
