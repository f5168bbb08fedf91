/*
 * Negates its single child's test and writes NOT_OP, a space and the child's clause, always
 * bracketed so the negation covers the whole subexpression.
 */
package com.esri.mo2.data.qb;

import com.esri.mo2.data.feat.Row;

import java.util.Locale;

/**
 * Logical Not
 * 
 */
final class NotClause extends WhereClauseNode {
	public boolean test(Row row) {
		return !testChild(0, row);
	}

	public String getWhereClause(Locale locale, boolean spaces) {
		String subExpr = getOperand(0).getWhereClause(locale, spaces);
		String expr = QueryEnvironment.bracketWrap(subExpr);
		return new StringBuffer().append(QueryEnvironment.NOT_OP).append(QueryEnvironment.SPACE).append(expr)
				.toString();
	}
}
