/*
 * Strict greater-than test: compareResult receives the candidate's compareTo result, and
 * composeClause renders the subtrees around GREATER_OP.
 */
package com.esri.mo2.data.qb;

import java.util.Locale;

final class GreaterThanOperator
        extends ComparisonOperator {

    final boolean compareResult(int cr) {
        // Only a positive result passes: 6 against 5 matches, while 5 against 5 gives 0 and does
        // not.
        return cr > 0;
    }

    final String composeClause(QTreeNode field1,
            QTreeNode field2,
            Locale locale,
            boolean useInternalFieldNames) {
        StringBuffer buf = new StringBuffer();
        buf.append("( ");
        buf.append(QueryEnvironment.composeClause2(field1));
        buf.append(" ");
        buf.append(QueryEnvironment.GREATER_OP);
        buf.append(" ");
        buf.append(QueryEnvironment.composeClause2(field2));
        buf.append(" )");
        return buf.toString();
    }
}
