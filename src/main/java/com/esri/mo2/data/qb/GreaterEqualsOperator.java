/*
 * Greater-or-equal test: ComparisonOperator.matches hands the candidate's compareTo result to
 * compareResult, and composeClause renders the subtrees around GREATER_EQUAL_OP.
 */
package com.esri.mo2.data.qb;

import java.util.Locale;

final class GreaterEqualsOperator
        extends ComparisonOperator {

    final boolean compareResult(int cr) {
        // Any non-negative result passes: 5 against 5 gives 0 and matches, 4 against 5 is negative
        // and does not.
        return cr >= 0;
    }

    final String composeClause(QTreeNode field1,
            QTreeNode field2,
            Locale locale,
            boolean useInternalFieldNames) {
        StringBuffer buf = new StringBuffer();
        buf.append("( ");
        buf.append(QueryEnvironment.composeClause2(field1));
        buf.append(" ");
        buf.append(QueryEnvironment.GREATER_EQUAL_OP);
        buf.append(" ");
        buf.append(QueryEnvironment.composeClause2(field2));
        buf.append(" )");
        return buf.toString();
    }

}
