/*
 * Base of the where-clause tree: each node is a tree node whose children are further clauses,
 * tested per row and composed into SQL by subclasses. Helpers test or compose a child by index,
 * and getOperand looks through bracket placeholders.
 */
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
	final boolean testChild(int index, Row row) {
		WhereClauseNode child = (WhereClauseNode) getChildAt(index);
		return child.test(row);
	}

	/**
	 * Clones the prototype registered under the lowercased key; an unknown or null key ends in a
	 * caught exception, and null is returned.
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

	final String getChildWhereClause(int index, Locale locale, boolean spaces) {
		return ((WhereClauseNode) getChildAt(index)).getWhereClause(locale, spaces);
	}

	/**
	 * Follows first children while the node is a BracketClause, so ((a)) yields a.
	 */
	final WhereClauseNode getOperand(int index) {
		boolean b$ = true;
		TreeNode node = getChildAt(index);
		// skip bracket placeholders down to the real operand
		for (;;) {
			boolean isBracket = node instanceof BracketClause;
			if (b$ != isBracket)
				return (WhereClauseNode) node;
			node = node.getChildAt(0);
		}
	}
}
