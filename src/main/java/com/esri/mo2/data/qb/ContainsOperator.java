/*
 * Substring test behind CONTAINS_OP, rendered as the two subtrees around that keyword inside
 * parentheses.
 */
package com.esri.mo2.data.qb;

import java.util.Locale;

final class ContainsOperator
        extends ClauseOperator {

    final boolean matches(Object value) {
        // Case-sensitive; both values must be Strings, and an empty operand matches every string
        // because indexOf("") is 0.
        return ((String) value).indexOf((String) this.value) >= 0;
    }

    final String composeClause(QTreeNode field1,
            QTreeNode field2,
            Locale locale,
            boolean useInternalFieldNames) {
        StringBuffer buf = new StringBuffer();
        buf.append("( ");
        buf.append(QueryEnvironment.composeClause2(field1));
        buf.append(" ");
        buf.append(QueryEnvironment.CONTAINS_OP);
        buf.append(" ");
        buf.append(QueryEnvironment.composeClause2(field2));
        buf.append(" )");
        return buf.toString();
    }
}
