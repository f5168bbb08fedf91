package com.esri.mo2.data.text;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Formats doubles with a regular format, and switches to scientific notation for values whose
 * integer part has more digits than the regular format shows, or whose digits all lie below its
 * fraction digits.
 */
public class CombinedScientificDoubleFormat implements Cloneable {
	private NumberFormat regular;
	private DecimalFormat scientific;
	private Locale locale;

	public CombinedScientificDoubleFormat(NumberFormat regular, Locale locale) {
		this.regular = regular;
		this.locale = locale;
		StringBuffer pattern = new StringBuffer("0.");
		for (int i = Math.max(1, regular.getMaximumFractionDigits()); i > 0; i--)
			pattern.append('#');
		scientific = new DecimalFormat(pattern.append("E0").toString(), new DecimalFormatSymbols(locale));
	}

	public Locale getLocale() {
		return locale;
	}

	public NumberFormat getRegular() {
		return regular;
	}

	public String format(double v) {
		double a = Math.abs(v);
		if (a != 0.0 && !Double.isNaN(a) && !Double.isInfinite(a)
				&& (a >= Math.pow(10, regular.getMaximumIntegerDigits())
				|| a < 0.5 * Math.pow(10, -regular.getMaximumFractionDigits())))
			return scientific.format(v);
		return regular.format(v);
	}

	public Object clone() {
		try {
			CombinedScientificDoubleFormat c = (CombinedScientificDoubleFormat) super.clone();
			c.regular = (NumberFormat) regular.clone();
			c.scientific = (DecimalFormat) scientific.clone();
			return c;
		} catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
	}
}
