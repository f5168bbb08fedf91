package com.esri.mo2.data.qb;

import java.util.LinkedList;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Pattern matcher for the NOT LIKE comparison used by ComparisonClause.
 * 
 */
class LikeMatcher extends ClauseOperator {
	private LinkedList patterns;
	private boolean hasWildcards;
	private final String anyChar = "%";
	private final String singleChar = "_";
	private final String empty = "";

	LikeMatcher() {
		super();
	}

	void setValue(Object value) {
		super.setValue(value);
		String s = value.toString();
		// Tokens are built only when % or _ appears; otherwise matches falls back to equals on the
		// whole value.
		hasWildcards = (s.indexOf("%") >= 0) || (s.indexOf("_") >= 0);
		if (hasWildcards)
			patterns = tokenize(s);
	}

	final boolean matches(Object target) {
		String s = target.toString();
		// Both branches are negated: true means the target does not match, as NOT LIKE requires.
		if (hasWildcards)
			return !matchesPattern(s);
		else
			return !target.equals(value);
	}

	/**
	 * % consumes nothing and _ consumes one character; a literal after % (with only _ between) is
	 * tried at each occurrence (backward search when it is the last token), any other literal must
	 * start at index consumed.
	 * E.g. a%c on abc: consumed becomes 1, then 3.
	 */
	private final boolean matchesPattern(String target) {
		return matchesFrom(target, 0, 0, empty);
	}

	// Matches the patterns from index first onwards, with the first consumed characters of target
	// already matched.
	private boolean matchesFrom(String target, int first, int consumed, String previousPattern) {
		boolean matched = true;
		int targetLength = target.length();
		String pattern = empty;
		int patternCount = patterns.size();
		for (int i = first; matched && (i < patternCount); i++) {
			pattern = (String) patterns.get(i);
			if (false == (pattern.equals("%"))) {
				if (pattern.equals("_")) {
					if (consumed < targetLength) {
						consumed++;
					} else {
						// this'll happen if we're at the end of the valid
						// characters
						matched = false;
					}
				} else if (previousPattern.equals("%")) {
					if (i < patternCount - 1) {
						// tries each occurrence until the rest of the pattern matches
						for (int found = target.indexOf(pattern, consumed); found >= 0; found = target.indexOf(pattern, found + 1)) {
							if (matchesFrom(target, i + 1, found + pattern.length(), pattern))
								return true;
						}
						return false;
					}
					int found = target.lastIndexOf(pattern);
					if (found >= consumed) {
						consumed = found + pattern.length();
					} else {
						matched = false;
						break;
					}
				} else if (target.regionMatches(consumed, pattern, 0, pattern.length())) {
					consumed = consumed + pattern.length();
				} else {
					matched = false;
					break;
				}
			}
			// A % stays in force across a following _.
			if (!(pattern.equals("_") && previousPattern.equals("%")))
				previousPattern = pattern;
		}
		// A final % token, or % and _ tokens, accept any unconsumed tail.
		return matched && ((consumed >= targetLength) || previousPattern.equals("%"));
	}

	final LinkedList tokenize(String source) {
		LinkedList list = new LinkedList();
		// Delimiters come back as their own tokens: a%b_ gives a, %, b, _.
		StringTokenizer tokenizer = new StringTokenizer(source, "%_", true);
		for (;;) {
			if (false == tokenizer.hasMoreTokens())
				return list;
			list.add(tokenizer.nextToken());
		}
	}

	final String composeClause(QTreeNode left, QTreeNode right, Locale locale, boolean spaces) {
		return new StringBuffer().append("( ").append(QueryEnvironment.composeClause2(left)).append(" ")
				.append(QueryEnvironment.NOT_LIKE_OP).append(" ").append(QueryEnvironment.composeClause2(right))
				.append(" )").toString();
	}
}
