package com.esri.mo2.data.qb;

import com.esri.mo2.data.feat.Row;

import java.util.Locale;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Node in SQL WhereClause parser
 * 
 */
abstract class WhereClauseNode extends DefaultMutableTreeNode implements WhereClauseExaminer, Cloneable {
	final boolean testChild(int n$, Row row) {
		WhereClauseNode child = (WhereClauseNode) getChildAt(n$);
		return child.test(row);
	}

	/**
	 * Clones the prototype registered under the lowercased key; every exception is swallowed, so
	 * an unknown key or failed clone yields null.
	 */
	static WhereClauseNode create(String key) {
		WhereClauseNode wcn = null;
		try {
			wcn = (WhereClauseNode) QueryEnvironment.logicalOperators.get(key.toLowerCase());
			wcn = (WhereClauseNode) wcn.clone();
		} catch (Exception e) {
		}
		return wcn;
	}

	public String toString() {
		return new StringBuffer().append("[ ").append(getClass().getName()).append(" ]").toString();
	}

	public String getWhereClause() {
		return getWhereClause(Locale.getDefault(), false);
	}

	public String getWhereClause(Locale locale) {
		return getWhereClause(locale, false);
	}

	final String getChildWhereClause(int n$, Locale locale, boolean spaces) {
		return ((WhereClauseNode) getChildAt(n$)).getWhereClause(locale, spaces);
	}

	/**
	 * Descends through the first child of each bracket placeholder; b$ is always true, so the
	 * first node that is not a BracketClause is returned.
	 */
	final WhereClauseNode getOperand(int n$) {
		boolean b$ = true;
		TreeNode node = getChildAt(n$);
		// skip bracket placeholders down to the real operand
		for (;;) {
			boolean b2$ = node instanceof BracketClause;
			if (b$ != b2$)
				return (WhereClauseNode) node;
			node = node.getChildAt(0);
		}
	}
}
