/*
 * Evaluates a row as the disjunction of two child clauses and writes their SQL joined by the OR
 * operator, bracketing AND operands.
 */
package com.esri.mo2.data.qb;

import com.esri.mo2.data.feat.Row;
import com.esri.mo2.ui.cmn.Action;

import java.util.Locale;

/**
 * Logical Or
 * 
 */
final class OrClause extends WhereClauseNode {
	public boolean test(Row row) {
		return testChild(0, row) || testChild(1, row);
	}

	public String getWhereClause(Locale locale, boolean spaces) {
		String output;
		boolean b$ = true;
		// The parse state is read before the children are composed, so with tracing on it ends one
		// above this value, whatever nested clauses set meanwhile.
		int state = QueryEnvironment.parseState;
		WhereClauseNode left = getOperand(0), right = null;
		String lstr = left.getWhereClause(locale, spaces);
		if (b$)
			if (left instanceof AndClause) {
				lstr = QueryEnvironment.bracketWrap(lstr);
			}

		right = getOperand(1);
		String rstr = right.getWhereClause(locale, spaces);
		if (b$)
			if (right instanceof AndClause) {
				rstr = QueryEnvironment.bracketWrap(rstr);
			}
		output = QueryEnvironment.binaryOp(lstr, QueryEnvironment.OR_OP, rstr);
		if (Action.trace)
			QueryEnvironment.parseState = state + 1;
		return output;
	}
}
