/*
 * Compares two operand trees for one row: evaluate turns each tree into a value read from the row
 * or computed from literals, and test hands the right value to the matcher before matching the
 * left value against it. Field values become Double, Date, Boolean or a quoted string by field
 * type, while between pairs, comma lists and arithmetic are evaluated recursively. SQL composition
 * is left to the matcher, and toString prints both operand trees and the matcher.
 */
package com.esri.mo2.data.qb;

import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.feat.Row;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Comparison of two operand trees using a clause operator
 * 
 */
final class ComparisonClause extends WhereClauseNode {
	private QTreeNode left;
	private QTreeNode right;
	private Field field;
	private int leftIndex = -1;
	private int rightIndex = -1;
	private ClauseOperator matcher;

	ComparisonClause(QTreeNode l, QTreeNode r, ClauseOperator m) {
		left = l;
		right = r;
		matcher = m;
	}

	/**
	 * Recursively reduces an operand node to a value; a node type that no branch handles yields a
	 * plain new Object.
	 */
	private Object evaluate(QTreeNode node, Row row) {
		int n$;
		QTreeNode currNode = (QTreeNode) node.clone();
		Object o = new Object();
		if (currNode.getNodeType() == QTreeNode.IS_FIELD_NAME) {
			n$ = -1;
			// The field is looked up by the name held in the node; numeric values are reparsed
			// from their text, so an integer 5 becomes 5.0.
			int fld = row.getFields().findField((String) currNode.getUserObject());

			if (row.getFields().getField(fld).isNumeric()) {
				String val = row.getValue(fld).toString();
				Double db = new Double(val);
				o = new Double(db.doubleValue());
				return o;
			}

			if (row.getFields().getField(fld).isDate()) {

				Date d = (Date) row.getValue(fld);
				o = d;
				return o;
			}
			if (row.getFields().getField(fld).isBoolean()) {
				Boolean b = (Boolean) row.getValue(fld);
				o = b;
				return o;
			}
			// Any other field type comes back wrapped in single quotes, e.g. abc becomes 'abc',
			// and the arithmetic branch relies on that leading quote to detect text.
			o = new StringBuffer().append('\'').append(row.getValue(fld).toString()).append('\'').toString();
			return o;
		}
		if (currNode.getNodeType() == QTreeNode.IS_NUMBER_VALUE) {
			Double d = new Double(currNode.getUserObject().toString());
			o = new Double(d.doubleValue());
			return o;
		}
		if (currNode.getNodeType() == QTreeNode.IS_DATE_VALUE) {
			o = ((Date) currNode.getUserObject());
			return o;
		}
		if (currNode.getNodeType() == QTreeNode.IS_LOGICAL_VALUE) {
			o = ((Boolean) currNode.getUserObject());
			return o;
		}
		if (currNode.getNodeType() == QTreeNode.IS_VALUE) {
			o = ((String) currNode.getUserObject());
			return o;
		}
		// A between operator yields a two-element array of its first and second child values, in
		// child order.
		if (currNode.getNodeType() == QTreeNode.IS_BETWEEN_AND_OPERATOR) {
			QTreeNode lhs = (QTreeNode) currNode.getChildAt(0);
			QTreeNode rhs = (QTreeNode) currNode.getChildAt(1);
			Object lhsO = evaluate(lhs, row);
			Object rhsO = evaluate(rhs, row);
			return new Object[] { lhsO, rhsO };
		}
		// A comma list holds the right child's value before the left's, e.g. children 1 and 2 give
		// [2, 1]; a nested comma puts a list inside the list.
		if (currNode.getNodeType() == QTreeNode.IS_COMMA_OPERATOR) {
			QTreeNode lhs = (QTreeNode) currNode.getChildAt(0);
			QTreeNode rhs = (QTreeNode) currNode.getChildAt(1);
			Object lhsO = evaluate(lhs, row);
			Object rhsO = evaluate(rhs, row);
			ArrayList list = new ArrayList();
			list.add(rhsO);
			list.add(lhsO);
			return list;
		}

		if (currNode.getNodeType() == QTreeNode.IS_NUM_OPERATOR) {
			QTreeNode lhs = (QTreeNode) currNode.getChildAt(0);
			QTreeNode rhs = (QTreeNode) currNode.getChildAt(1);
			Object lhsO = evaluate(lhs, row);
			Object rhsO = evaluate(rhs, row);

			// a quoted operand turns the expression into a string concatenation
			if (lhsO.toString().charAt(0) == '\'' || rhsO.toString().charAt(0) == '\'') {

				// Strips the outer quotes from each quoted side and requotes the joined text: 'ab' and
				// 'cd' give 'abcd'.
				String ls = lhsO.toString(), rs = rhsO.toString();
				String a = ls.charAt(0) == '\'' ? ls.substring(1, ls.lastIndexOf('\'')) : ls;
				String b = rs.charAt(0) == '\'' ? rs.substring(1, rs.lastIndexOf('\'')) : rs;
				Object concat = new StringBuffer().append("'").append(a).append(b).append("'").toString();
				currNode.setNodeType(QTreeNode.IS_VALUE);
				currNode.setUserObject(concat);
				o = concat;
				return o;
			}

			// Only the operators -, +, * and / set the result, and any other operator text leaves
			// 0.0; both sides are reparsed from their text, so 6 / 3 gives 2.0.
			double rhsD = 0;
			if (currNode.getUserObject().toString().equals("-")) {
				rhsD = new Double(lhsO.toString()).doubleValue() - new Double(rhsO.toString()).doubleValue();
			}
			if (currNode.getUserObject().toString().equals("+")) {
				rhsD = new Double(lhsO.toString()).doubleValue() + new Double(rhsO.toString()).doubleValue();
			}
			if (currNode.getUserObject().toString().equals("*")) {
				rhsD = new Double(lhsO.toString()).doubleValue() * new Double(rhsO.toString()).doubleValue();
			}
			if (currNode.getUserObject().toString().equals("/")) {
				rhsD = new Double(lhsO.toString()).doubleValue() / new Double(rhsO.toString()).doubleValue();
			}
			o = new Double(rhsD);
			currNode.setNodeType(QTreeNode.IS_NUMBER_VALUE);
			currNode.setUserObject(new Double(rhsD));
		}
		return o;

	}

	/**
	 * returns the result of the matcher applied to the evaluated operands
	 */
	public boolean test(Row row) {
		// The right value goes to the matcher first because matchers such as LikeMatcher prepare
		// their patterns in setValue; matches then tests the left value.
		Object lval = evaluate(left, row);
		Object rval = evaluate(right, row);
		matcher.setValue(rval);
		return matcher.matches(lval);
	}

	public String toString() {
		return new StringBuffer().append("[ ").append(getClass().getName()).append(": ")
				.append(QueryEnvironment.composeClause(left)).append(", ")
				.append(QueryEnvironment.composeClause(right)).append(", ").append(matcher).append(" ]").toString();
	}

	/**
	 * The matcher writes the SQL since the operator decides the syntax; for example, LikeMatcher
	 * puts both sides in parentheses around NOT LIKE.
	 */
	public String getWhereClause(Locale locale, boolean spaces) {
		return matcher.composeClause(left, right, locale, spaces);
	}
}
