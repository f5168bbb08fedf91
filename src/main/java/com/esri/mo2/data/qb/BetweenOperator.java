/*
 * Inclusive range test for BETWEEN: matches reads a two-element array of bounds from the stored
 * value, and composeClause renders the two subtrees around BETWEEN_OP.
 */
package com.esri.mo2.data.qb;

import java.util.Locale;

class BetweenOperator
        extends ClauseOperator {

    Object[] vals;

    void setBounds(Object[] bounds) {
        vals = bounds;
    }

    final boolean matches(Object value) {
        Object[] bounds = (Object[]) this.value;
        // Both bounds are inclusive, so with bounds {1, 5} the candidates 1 and 5 match while 0
        // and 6 do not.
        return ((((Comparable) value).compareTo(bounds[0])) >= 0
                && (((Comparable) value).compareTo(bounds[1])) <= 0);
    }

    final String composeClause(QTreeNode field1,
            QTreeNode field2, Locale locale,
            boolean useInternalFieldNames) {

        StringBuffer buf = new StringBuffer();
        buf.append("( ");
        buf.append(QueryEnvironment.composeClause2(field1));
        buf.append(" ");
        buf.append(QueryEnvironment.BETWEEN_OP);
        buf.append(" ");
        buf.append(QueryEnvironment.composeClause2(field2));
        buf.append(" )");
        return buf.toString();
    }
}
