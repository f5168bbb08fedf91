package com.esri.mo2.data.text;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * Converts doubles to text and back. Without a locale the text is locale neutral (a '.' decimal
 * separator), as data files and protocols want it.
 */
public class DoubleConversion {

	private DoubleConversion() {}

	/**
	 * A new standard format for the locale: no grouping, up to 15 fraction digits.
	 */
	public static NumberFormat getStandardFormat(Locale locale) {
		NumberFormat format = NumberFormat.getNumberInstance(locale);
		format.setGroupingUsed(false);
		format.setMaximumFractionDigits(15);
		format.setMaximumIntegerDigits(309);
		return format;
	}

	public static String doubleToString(double v) {
		return getStandardFormat(Locale.US).format(v);
	}

	public static String doubleToString(double v, int maxFractionDigits, int minFractionDigits,
			int maxIntegerDigits, int minIntegerDigits) {
		return doubleToString(v, maxFractionDigits, minFractionDigits, maxIntegerDigits, minIntegerDigits, Locale.US);
	}

	public static String doubleToString(double v, int maxFractionDigits, int minFractionDigits,
			int maxIntegerDigits, int minIntegerDigits, Locale locale) {
		NumberFormat format = getStandardFormat(locale == null ? Locale.US : locale);
		format.setMaximumFractionDigits(maxFractionDigits);
		format.setMinimumFractionDigits(minFractionDigits);
		format.setMaximumIntegerDigits(maxIntegerDigits);
		format.setMinimumIntegerDigits(minIntegerDigits);
		return format.format(v);
	}

	/**
	 * Parses locale neutral text; returns the fallback when it is no number.
	 */
	public static double stringToDouble(String s, double fallback) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return fallback;
		}
	}

	public static double stringToDouble(String s, Locale locale) throws ParseException {
		return stringToDouble(s, getStandardFormat(locale == null ? Locale.US : locale));
	}

	/**
	 * Parses the whole text with the format, also in its scientific form (1.5E3).
	 */
	public static double stringToDouble(String s, NumberFormat format) throws ParseException {
		String text = s.trim();
		ParsePosition pos = new ParsePosition(0);
		Number n = format.parse(text, pos);
		if (n != null && pos.getIndex() < text.length() && format instanceof DecimalFormat) {
			DecimalFormat sci = (DecimalFormat) ((DecimalFormat) format).clone();
			sci.applyPattern("0.#E0");
			pos = new ParsePosition(0);
			n = sci.parse(text.toUpperCase(), pos);
		}
		if (n == null || pos.getIndex() < text.length())
			throw new ParseException(s, pos.getIndex());
		return n.doubleValue();
	}
}
