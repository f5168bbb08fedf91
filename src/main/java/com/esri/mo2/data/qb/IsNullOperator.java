/*
 * Test for IS NULL and IS NOT NULL: setValue decides once whether null is the wanted state, and
 * matches compares that flag with the candidate's nullness.
 */
package com.esri.mo2.data.qb;

import java.util.Locale;

final class IsNullOperator
        extends ClauseOperator {

    private boolean matchesNull;

    void setValue(Object value) {
        super.setValue(value);
        matchesNull = false;
        // A null operand, or the NULL keyword in any case, means IS NULL; any other operand leaves
        // the flag false, so only non-null candidates match.
        if (value == null) {
            matchesNull = true;
            return;
        }

        if (value instanceof String) {
            matchesNull = (((String) value).equalsIgnoreCase(QueryEnvironment.NULL_KEYWORD));
        }
    }

    boolean matches(Object value) {
        return (value == null) == matchesNull;
    }

    final String getNullLiteral(Locale locale, boolean useInternalNames) {
        return QueryEnvironment.IS_OP;
    }

    final String composeClause(QTreeNode field1,
            QTreeNode field2,
            Locale locale,
            boolean useInternalFieldNames) {
        StringBuffer buf = new StringBuffer();
        buf.append("( ");
        buf.append(QueryEnvironment.composeClause2(field1));
        buf.append(" ");
        buf.append(QueryEnvironment.IS_OP);
        buf.append(" ");
        // The right side is the node's user object as it stands, not passed through
        // composeClause2.
        buf.append(field2.getUserObject());
        buf.append(" )");
        return buf.toString();
    }

}
