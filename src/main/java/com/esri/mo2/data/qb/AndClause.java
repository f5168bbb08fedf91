/*
 * Evaluates a row as the conjunction of two child clauses and writes the matching SQL, joining
 * both operand strings with the AND operator.
 */
package com.esri.mo2.data.qb;

import com.esri.mo2.data.feat.Row;

import java.util.Locale;

/**
 * Logical operator for AndClause
 * 
 */
final class AndClause extends WhereClauseNode {
	public boolean test(Row row) {
		return testChild(0, row) && testChild(1, row);
	}

	public String getWhereClause(Locale locale, boolean spaces) {
		boolean b$ = true;
		WhereClauseNode left = getOperand(0), right = null;
		String lstr = left.getWhereClause(locale, spaces);
		// OR operands are bracketed to keep their grouping under AND; getOperand skips bracket
		// nodes, so a bracketed OR is wrapped here.
		if (b$ & (left instanceof OrClause)) {
			lstr = QueryEnvironment.bracketWrap(lstr);
			b$ = true;
		}

		right = getOperand(1);
		String rstr = right.getWhereClause(locale, spaces);
		if (b$ & (right instanceof OrClause)) {
			rstr = QueryEnvironment.bracketWrap(rstr);
		}
		return QueryEnvironment.binaryOp(lstr, QueryEnvironment.AND_OP, rstr);
	}
}
