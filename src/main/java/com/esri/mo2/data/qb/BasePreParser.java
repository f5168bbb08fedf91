package com.esri.mo2.data.qb;

import java.text.ParseException;
import java.util.Date;

/**
 * Default PreParser.
 * <ul>
 * <li>"ts"-> parseDate
 * </ul>
 */
public class BasePreParser implements PreParser {

    /**
     * For the "ts" keyword the value is parsed as a date and returned as a
     * quoted date. For any other keyword null is returned.
     */
    public String substitute(String keyword, String value)
            throws ParseException {

        String parsedValue = null;

        // Matching ignores case, so "TS" also applies. A null keyword throws NullPointerException
        // here.
        if (keyword.equalsIgnoreCase("ts")) {
            Date date = QueryEnvironment.parseDate(value);
            // The parsed java.util.Date is rewrapped by its millisecond time before it is quoted.
            parsedValue = QueryEnvironment.quoteDate(new com.esri.mo2.util.Date(date.getTime()));
        }

        return parsedValue;

    }

}
