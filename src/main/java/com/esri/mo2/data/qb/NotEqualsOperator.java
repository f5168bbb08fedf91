/*
 * Inequality operator: matches negates equals, and composeClause renders the subtrees around
 * NOT_EQUAL_OP.
 */
package com.esri.mo2.data.qb;

import java.util.Locale;

final class NotEqualsOperator
        extends ClauseOperator {

    final boolean matches(Object value) {
        // The candidate's equals is called, so a null candidate throws; a value of another type,
        // such as Long 5 against Integer 5, counts as unequal and matches.
        return value.equals(this.value) == false;
    }

    final String composeClause(QTreeNode field1,
            QTreeNode field2,
            Locale locale,
            boolean useInternalFieldNames) {
        StringBuffer buf = new StringBuffer();
        buf.append("( ");
        buf.append(QueryEnvironment.composeClause2(field1));
        buf.append(" ");
        buf.append(QueryEnvironment.NOT_EQUAL_OP);
        buf.append(" ");
        buf.append(QueryEnvironment.composeClause2(field2));
        buf.append(" )");
        return buf.toString();
    }

}
