/*
 * Equality operator: matches uses equals, and composeClause renders the two subtrees around
 * EQUAL_OP in parentheses.
 */
package com.esri.mo2.data.qb;

import java.util.Locale;

final class EqualsOperator
        extends ClauseOperator {

    final boolean matches(Object value) {
        // The candidate's equals is called, so it must not be null and types must agree: Integer 5
        // does not equal Long 5.
        return value.equals(this.value);
    }

    final String composeClause(QTreeNode field1,
            QTreeNode field2,
            Locale locale,
            boolean useInternalFieldNames) {
        StringBuffer buf = new StringBuffer();
        buf.append("( ");
        buf.append(QueryEnvironment.composeClause2(field1));
        buf.append(" ");
        buf.append(QueryEnvironment.EQUAL_OP);
        buf.append(" ");
        buf.append(QueryEnvironment.composeClause2(field2));
        buf.append(" )");
        return buf.toString();
    }
}
