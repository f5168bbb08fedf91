package com.esri.mo2.data.qb;

import com.esri.mo2.data.feat.Row;

import java.util.Locale;

/**
 * 'BracketClause' is a "place holder" for a bracketed clause; testing and where clause composition pass through to
 * its only child.
 * 
 */
final class BracketClause extends WhereClauseNode {
	public boolean test(Row row) {
		return testChild(0, row);
	}

	/**
	 * No brackets are added here; parent clauses add them through bracketWrap where precedence
	 * needs them.
	 */
	public String getWhereClause(Locale locale, boolean spaces) {
		return getChildWhereClause(0, locale, spaces);
	}
}
