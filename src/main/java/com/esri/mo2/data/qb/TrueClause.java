package com.esri.mo2.data.qb;

import com.esri.mo2.data.feat.Row;

import java.util.Locale;

/**
 * Clause that accepts every row and yields an empty where clause
 * 
 */
final class TrueClause extends WhereClauseNode {
	public boolean test(Row row) {
		return true;
	}

	/**
	 * An empty clause places no restriction, consistent with test accepting every row.
	 */
	public String getWhereClause(Locale locale, boolean spaces) {
		return "";
	}
}
