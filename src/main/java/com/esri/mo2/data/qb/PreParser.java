package com.esri.mo2.data.qb;

import java.text.ParseException;

/**
 * Supplies substitute text for a keyword and its value.
 */
public interface PreParser {

    /**
     * BasePreParser returns null for any keyword other than ts.
     */
    public String substitute(String keyword, String value)
            throws ParseException;

}
