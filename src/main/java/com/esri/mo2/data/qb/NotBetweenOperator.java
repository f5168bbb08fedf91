/*
 * Negated range test for NOT BETWEEN: matches reads two bounds from the stored value, and
 * composeClause renders the subtrees around NOT_BETWEEN_OP.
 */
package com.esri.mo2.data.qb;

import java.util.Locale;

class NotBetweenOperator
        extends ClauseOperator {

    Object[] vals;

    void setBounds(Object[] bounds) {
        vals = bounds;
    }

    final boolean matches(Object value) {
        Object[] bounds = (Object[]) this.value;
        // True only outside the inclusive range, so with bounds {1, 5} the values 0 and 6 match
        // while 1 and 5 do not.
        return !((((Comparable) value).compareTo(bounds[0])) >= 0
                && (((Comparable) value).compareTo(bounds[1])) <= 0);
    }

    final String composeClause(QTreeNode field1,
            QTreeNode field2, Locale locale,
            boolean useInternalFieldNames) {
        StringBuffer buf = new StringBuffer();
        buf.append("( ");
        buf.append(QueryEnvironment.composeClause2(field1));
        buf.append(" ");
        buf.append(QueryEnvironment.NOT_BETWEEN_OP);
        buf.append(" ");
        buf.append(QueryEnvironment.composeClause2(field2));
        buf.append(" )");
        return buf.toString();
    }
}
