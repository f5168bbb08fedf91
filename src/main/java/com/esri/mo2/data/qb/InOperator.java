/*
 * Membership test for IN: matches flattens the operand into a list of items and reports whether
 * any equals the candidate, while composeClause wraps the right subtree in an extra pair of
 * parentheses.
 */
package com.esri.mo2.data.qb;

import java.util.ArrayList;
import java.util.Locale;

final class InOperator
        extends ClauseOperator {

    Object items;

    void setItems(Object items) {
        this.items = items;
    }

    final boolean matches(Object value) {
        ArrayList v = new ArrayList();
        // A non-list operand is a single item, so IN then behaves like equality.
        if (this.value instanceof ArrayList == false) {
            v.add(this.value);
        } else {
            // the list is nested: each level holds an item and the rest
            ArrayList templist = (ArrayList) this.value;
            v.add(templist.get(0));  // pick up the first thing

            // The last level's second element is the final item rather than another list, so [a,
            // [b, c]] flattens to a, b, c; every level needs at least two elements or get(1)
            // throws.
            while (templist.get(1) instanceof ArrayList) {
                templist = (ArrayList) templist.get(1);
                v.add(templist.get(0));
            }
            v.add(templist.get(1));
        }

        for (int i = 0; i < v.size(); i++) {
            // Each item's equals is called with the candidate, and the first hit returns true.
            if (v.get(i).equals(value)) {
                return true;
            }
        }
        return false;
    }

    final String composeClause(QTreeNode field1,
            QTreeNode field2, Locale locale,
            boolean useInternalFieldNames) {
        StringBuffer buf = new StringBuffer();
        buf.append("( ");
        buf.append(QueryEnvironment.composeClause2(field1));
        buf.append(" ");
        buf.append(QueryEnvironment.IN_OP);
        buf.append(" (");
        buf.append(QueryEnvironment.composeClause2(field2));
        buf.append(" ))");
        return buf.toString();
    }

}
