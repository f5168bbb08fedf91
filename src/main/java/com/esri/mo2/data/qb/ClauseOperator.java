/*
 * Base of the where clause operators, each of which tests a value in memory through matches and
 * renders SQL text through composeClause. Instances come from createOperator, which clones a
 * prototype held in QueryEnvironment.comparisonOperators; setValue then supplies the operand that
 * matches and composeBinaryClause read.
 */
package com.esri.mo2.data.qb;

import com.esri.mo2.data.feat.Field;
import com.esri.mo2.util.MessageCentre;

import java.util.Date;
import java.util.Locale;

/**
 * Abstract base class of the where clause operators; holds the value that is
 * compared against.
 */
abstract class ClauseOperator
        implements Cloneable {

    Object value;

    ClauseOperator() {
    }

    void setValue(Object v) {
        value = v;
    }

    abstract boolean matches(Object value);

    /**
     * The key is lowercased before lookup, so "LIKE" and "like" find the same prototype. An
     * unknown key or a failing clone is logged and yields null rather than an exception.
     */
    static ClauseOperator createOperator(String key) {
        ClauseOperator qco = null;

        try {
            qco = (ClauseOperator) ((ClauseOperator) QueryEnvironment.comparisonOperators.get(key.toLowerCase())).clone();
        } catch (Exception ex) {
            MessageCentre.get().log(key, ex);
        }
        return qco;
    }

    /**
     * Produces text such as [ com.esri.mo2.data.qb.EqualsOperator: 5 ] for debugging.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append("[ ");
        sb.append(getClass().getName());
        sb.append(": ");
        sb.append(value);
        sb.append(" ]");
        return sb.toString();
    }

    // ---------------------- compose clause ------------------------------------
    abstract String composeClause(QTreeNode field1,
            QTreeNode field2, Locale locale,
            boolean useInternalFieldNames);

    final String formatValue(Object value, Field field,
            Locale locale) {

        String v = null;

        // Parameter strings are checked first and passed through untouched, so a parameter given
        // for a date field never reaches the Date cast; other date values must be java.util.Date.
        if (value instanceof String
                && QueryEnvironment.valueContainsSqParameter((String) value)) {
            v = (String) value;
        } else if (field.isDate()) {
            v = QueryEnvironment.encodeDate((Date) value);
        } else {
            v = field.format(value, locale);
            // String fields are formatted and then encoded for SQL; other types use the field's
            // locale formatting alone.
            if (field.isString()) {
                v = QueryEnvironment.encodeString(v);
            }
        }
        return v;
    }

    final String composeBinaryClause(String op, Field field,
            Locale locale,
            boolean useInternalFieldNames) {
        // Builds the field, op, literal text from the stored value, with the field name chosen by
        // fieldName.
        return QueryEnvironment.binaryOp(fieldName(field, useInternalFieldNames),
                op, formatValue(value, field, locale));
    }

    final String fieldName(Field field,
            boolean useInternalFieldNames) {
        return useInternalFieldNames
                ? field.getInternalName() : field.getName();
    }

}
