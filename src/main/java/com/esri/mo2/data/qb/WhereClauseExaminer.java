package com.esri.mo2.data.qb;

import com.esri.mo2.data.feat.Row;

import java.util.Locale;

/**
 * Java VM internal representation of a SQL where clause.
 *
 */
public interface WhereClauseExaminer {

    /**
     * Retrieves a standard SQL where clause.
     *
     */
    public String getWhereClause();

    /**
     * Retrieves the where clause, formatting values for the given locale.
     *
     * @param locale the locale used to format values
     *
     * @return a where clause
     */
    public String getWhereClause(Locale locale);

    /**
     * Retrieves the where clause, formatting values for the given locale.
     *
     * @param locale the locale used to format values
     * @param useInternalFieldName whether internal field names are used
     * instead of the field names
     *
     * @return a where clause
     */
    public String getWhereClause(Locale locale, boolean useInternalFieldName);

    /**
     * Cross examines a record against values held by fields
     */
    public boolean test(Row attributes);

}
