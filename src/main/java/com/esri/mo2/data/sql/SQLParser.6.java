package com.esri.mo2.data.sql;

/**
 * Lookahead matchers over a token stream. Each matcher runs its steps in order and returns true as
 * soon as any step returns true. A later step runs only if every earlier step returned false. All
 * state is static, so every matcher moves one shared cursor, and only one scan can be in progress
 * at a time.
 */
public class SQLParser implements ParserConstants {

	static SimpleCharStream tokenManager;

	/**
	 * This is the shared cursor. An alternative saves it in a local markerToken and puts it back
	 * before the next alternative, so each one starts from the same token.
	 */
	private static Token currentToken2;

	/**
	 * Paired with lookaheadLimit. When the limit is zero and the cursor sits on this token,
	 * matchers stop and return false.
	 */
	private static Token scanStart;

	/**
	 * Zero here, together with currentToken2 == scanStart, is the stop condition checked after
	 * every step. While this is nonzero, the repeat loops keep going wherever the cursor is.
	 */
	private static int lookaheadLimit;

	private static int callsSinceReset = 0;

	/**
	 * This field is public, so code outside these matchers can change it. Most matchers read it
	 * right after a nested call and act on its value at that moment. matchComparison uses the
	 * value it had on entry instead.
	 */
	public static int scanDepth;

	private static final boolean matchSelectStart() {
		if (lookaheadWhere(64))
			return true;
		// The stop check follows every step, so a scan that has reached its limit returns false at
		// once rather than trying further steps.
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchSelectBody() {
		if (matchExpression())
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		// Save the cursor, because the attempt below may move it. It is put back only when the
		// attempt returns true.
		Token markerToken = currentToken2;
		if (scanExpressionSuffix()) {
			currentToken2 = markerToken;
			// After a restored attempt, a zero scanDepth ends the matcher with false. Otherwise
			// the stop check below decides.
			if (scanDepth == 0)
				return false;
		}
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchFromClause() {
		if (lookaheadWhere(126))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		if (matchTableRef())
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchWhereKeyword() {
		if (lookaheadWhere(128))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchColumnList() {
		if (scanColumnList())
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		Token markerToken = currentToken2;
		if (scanDefaultValue()) {
			currentToken2 = markerToken;
			if (scanDepth == 0)
				return false;
		}
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchJoinClause() {
		if (matchSimpleExpression())
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		if (lookaheadWhere(132))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		if (matchSimpleExpression())
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		if (lookaheadWhere(152))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchGroupTerm() {
		if (lookaheadWhere(140))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		if (matchCondition())
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchOrderKeyword() {
		if (lookaheadWhere(139))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	/**
	 * Three alternatives are tried from the same saved token. matchJoinClause runs only if
	 * matchJoinHead returned true, and matchSelectBody runs only if both did.
	 */
	private static final boolean matchTableRef() {
		Token markerToken = currentToken2;
		if (matchJoinHead()) {
			currentToken2 = markerToken;
			if (matchJoinClause()) {
				currentToken2 = markerToken;
				if (matchSelectBody())
					return true;
				if (lookaheadLimit == 0 && currentToken2 == scanStart)
					return false;
			} else {
				if (lookaheadLimit == 0 && currentToken2 == scanStart)
					return false;
			}
		} else {
			if (lookaheadLimit == 0 && currentToken2 == scanStart)
				return false;
		}
		return false;
	}

	private static final boolean matchJoinHead() {
		if (matchSimpleExpression())
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		if (lookaheadWhere(152))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchAscKeyword() {
		if (lookaheadWhere(137))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchDescKeyword() {
		if (lookaheadWhere(136))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchLimitKeyword() {
		if (lookaheadWhere(138))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	/**
	 * matchOrderKeyword is tried only when matchLimitKeyword returned true, with the cursor
	 * restored between them. matchBooleanTerm then runs in either case unless the stop check
	 * fires.
	 */
	private static final boolean matchHavingTerm() {
		Token markerToken = currentToken2;
		if (matchLimitKeyword()) {
			currentToken2 = markerToken;
			if (matchOrderKeyword())
				return true;
			if (lookaheadLimit == 0 && currentToken2 == scanStart)
				return false;
		} else {
			if (lookaheadLimit == 0 && currentToken2 == scanStart)
				return false;
		}
		if (matchBooleanTerm())
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchPredicateList() {

		if (matchTableRef())
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		// Repeats matchFromClause from the current token until the stop condition holds or a
		// restored attempt finds scanDepth at zero. Either exit returns false.
		do {
			Token markerToken = currentToken2;
			if (matchFromClause()) {
				currentToken2 = markerToken;
				if (scanDepth == 0)
					return false;
			}
		} while (lookaheadLimit != 0 || currentToken2 != scanStart);
		return false;
	}

	/**
	 * Tests the same token kind (136) as matchDescKeyword, so both accept the same token. Changing
	 * one does not change the other.
	 */
	private static final boolean matchDistinctKeyword() {
		if (lookaheadWhere(136))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchGroupHead() {
		Token markerToken = currentToken2;
		if (matchOuterKeyword()) {
			currentToken2 = markerToken;
			if (matchDescKeyword())
				return true;
			if (lookaheadLimit == 0 && currentToken2 == scanStart)
				return false;
		} else {
			if (lookaheadLimit == 0 && currentToken2 == scanStart)
				return false;
		}
		return false;
	}

	/**
	 * Tests the same token kind (135) as matchLeftJoinKeyword.
	 */
	private static final boolean matchOuterKeyword() {
		if (lookaheadWhere(135))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchCondition() {
		Token markerToken = currentToken2;
		// The labelled block makes the group head optional. If scanDepth is zero after a restored
		// attempt, the stop check is skipped and scanning goes on with scanPrimaryTail.
		optional: {
			if (matchGroupHead()) {
				currentToken2 = markerToken;
				if (scanDepth == 0)
					break optional;
			}
			if (lookaheadLimit == 0 && currentToken2 == scanStart)
				return false;
		}
		if (scanPrimaryTail())
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchParenOpen() {
		if (lookaheadWhere(62))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchValueTail() {
		if (matchNestedExpression())
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		if (lookaheadWhere(128))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchOperandList() {
		if (lookaheadWhere(69))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		if (matchExpressionList())
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchOperand() {
		Token markerToken = currentToken2;
		optional: {
			if (matchParenOpen()) {
				currentToken2 = markerToken;
				if (scanDepth == 0)
					break optional;
			}
			if (lookaheadLimit == 0 && currentToken2 == scanStart)
				return false;
		}
		if (matchColumnList())
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	/**
	 * Tests the same token kind (138) as matchLimitKeyword.
	 */
	private static final boolean matchSemicolonKeyword() {
		if (lookaheadWhere(138))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchSortKey() {
		Token markerToken = currentToken2;
		if (matchSemicolonKeyword()) {
			currentToken2 = markerToken;
			if (matchPredicateList())
				return true;
			if (lookaheadLimit == 0 && currentToken2 == scanStart)
				return false;
		} else {
			if (lookaheadLimit == 0 && currentToken2 == scanStart)
				return false;
		}
		return false;
	}

	private static final boolean matchLeftJoinKeyword() {
		if (lookaheadWhere(135))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	/**
	 * Two nested alternatives run from one saved token: matchAscKeyword runs only after both
	 * keyword matchers returned true. matchConditionRun runs whenever that chain did not return
	 * true and the stop check did not fire.
	 */
	private static final boolean matchSetItem() {
		Token markerToken = currentToken2;
		if (matchLeftJoinKeyword()) {
			currentToken2 = markerToken;
			if (matchDistinctKeyword()) {
				currentToken2 = markerToken;
				if (matchAscKeyword())
					return true;
				if (lookaheadLimit == 0 && currentToken2 == scanStart)
					return false;
			} else {
				if (lookaheadLimit == 0 && currentToken2 == scanStart)
					return false;
			}
		} else {
			if (lookaheadLimit == 0 && currentToken2 == scanStart)
				return false;
		}
		if (matchConditionRun())
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchExpressionList() {
		if (matchOperand())
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		do {
			Token markerToken = currentToken2;
			if (scanOperandTail()) {
				currentToken2 = markerToken;
				if (scanDepth == 0)
					return false;
			}
		} while (lookaheadLimit != 0 || currentToken2 != scanStart);
		return false;
	}

	private static final boolean matchBooleanTerm() {

		if (matchCondition())
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		do {
			Token markerToken = currentToken2;
			if (matchGroupTerm()) {
				currentToken2 = markerToken;
				if (scanDepth == 0)
					return false;
			}
		} while (lookaheadLimit != 0 || currentToken2 != scanStart);
		return false;
	}

	private static final boolean matchNotKeyword() {
		if (lookaheadWhere(29))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchAliasedItem() {
		if (lookaheadWhere(117))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		Token markerToken = currentToken2;
		if (matchWhereKeyword()) {
			currentToken2 = markerToken;
			if (scanAlias())
				return true;
			if (lookaheadLimit == 0 && currentToken2 == scanStart)
				return false;
		} else {
			if (lookaheadLimit == 0 && currentToken2 == scanStart)
				return false;
		}
		return false;
	}

	private static final boolean matchLiteral() {
		if (scanExpression2())
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchStarKeyword() {
		if (lookaheadWhere(5))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchIdentifierOperand() {
		if (scanJoinClause())
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchUnaryPrefix() {
		Token markerToken = currentToken2;
		if (matchStarKeyword()) {
			currentToken2 = markerToken;
			if (matchNotKeyword())
				return true;
			if (lookaheadLimit == 0 && currentToken2 == scanStart)
				return false;
		} else {
			if (lookaheadLimit == 0 && currentToken2 == scanStart)
				return false;
		}
		return false;
	}

	private static final boolean matchStringOperand() {
		if (scanOrderTerm())
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchOperandRun() {
		if (matchExpressionList())
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		do {
			Token markerToken = currentToken2;
			if (matchOperandList()) {
				currentToken2 = markerToken;
				if (scanDepth == 0)
					return false;
			}
		} while (lookaheadLimit != 0 || currentToken2 != scanStart);
		return false;
	}

	private static final boolean matchConditionRun() {
		if (matchBooleanTerm())
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		do {
			Token markerToken = currentToken2;
			if (matchHavingTerm()) {
				currentToken2 = markerToken;
				if (scanDepth == 0)
					return false;
			}
		} while (lookaheadLimit != 0 || currentToken2 != scanStart);
		return false;
	}

	private static final boolean matchNumberOperand() {
		if (scanSignedTerm())
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchQuotedOperand() {
		if (scanSelectTail())
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchComparison() {

		// Captured once, so every optional part below is judged by the depth on entry, even if the
		// nested matchers change scanDepth.
		int currScanDepth = scanDepth;

		// Up to eight steps run in a fixed order. The unary prefix and the quoted, number, string
		// and identifier operands are optional. Each is skipped by breaking out of its block when
		// the entry depth was zero.
		if (lookaheadWhere(89))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		Token markerToken = currentToken2;
		optional: {
			if (matchUnaryPrefix()) {
				currentToken2 = markerToken;
				if (currScanDepth == 0)
					break optional;
			}
			if (lookaheadLimit == 0 && currentToken2 == scanStart)
				return false;
		}
		if (matchSortKey())
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		markerToken = currentToken2;
		optional: {
			if (matchQuotedOperand()) {
				currentToken2 = markerToken;
				if (currScanDepth == 0)
					break optional;
			}
			if (lookaheadLimit == 0 && currentToken2 == scanStart)
				return false;
		}
		if (scanArgList())
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		markerToken = currentToken2;
		optional: {
			if (matchNumberOperand()) {
				currentToken2 = markerToken;
				if (currScanDepth == 0)
					break optional;
			}
			if (lookaheadLimit == 0 && currentToken2 == scanStart)
				return false;
		}
		markerToken = currentToken2;
		optional: {
			if (matchStringOperand()) {
				currentToken2 = markerToken;
				if (currScanDepth == 0)
					break optional;
			}
			if (lookaheadLimit == 0 && currentToken2 == scanStart)
				return false;
		}
		markerToken = currentToken2;
		optional: {
			if (matchIdentifierOperand()) {
				currentToken2 = markerToken;
				if (currScanDepth == 0)
					break optional;
			}
			if (lookaheadLimit == 0 && currentToken2 == scanStart)
				return false;
		}
		markerToken = currentToken2;
		// The last optional step ends the method. With an entry depth of zero, a restored attempt
		// returns false here without reaching the stop check.
		if (matchLiteral()) {
			currentToken2 = markerToken;
			if (currScanDepth == 0)
				return false;
		}
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;

		return false;
	}

	private static final boolean matchNullOperand() {
		if (scanCondition())
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchExpression() {
		if (matchConditionRun())
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		do {
			Token markerToken = currentToken2;
			if (matchSetItem()) {
				currentToken2 = markerToken;
				if (scanDepth == 0)
					return false;
			}
		} while (lookaheadLimit != 0 || currentToken2 != scanStart);
		return false;
	}

	/**
	 * Kind 62 is also tested by matchParenOpen, matchSpaceKeyword and matchDotKeyword.
	 */
	private static final boolean matchCommaKeyword() {
		if (lookaheadWhere(62))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchAggregate() {
		Token markerToken = currentToken2;
		optional: {
			// An optional leading token, skipped when scanDepth is zero after a restored attempt.
			if (matchCommaKeyword()) {
				currentToken2 = markerToken;
				if (scanDepth == 0)
					break optional;
			}
			if (lookaheadLimit == 0 && currentToken2 == scanStart)
				return false;
		}
		if (lookaheadWhere(56))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		if (matchExpression())
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchIdentifierTail() {
		if (matchRepeatedTerm())
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchSpaceKeyword() {
		if (lookaheadWhere(62))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchFunctionCall() {
		Token markerToken = currentToken2;
		optional: {
			if (matchSpaceKeyword()) {
				currentToken2 = markerToken;
				if (scanDepth == 0)
					break optional;
			}
			if (lookaheadLimit == 0 && currentToken2 == scanStart)
				return false;
		}
		if (lookaheadWhere(11))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		if (matchExpression())
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		if (lookaheadWhere(6))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		if (matchExpression())
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchTypedLiteral() {
		if (lookaheadWhere(124))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		if (lookaheadWhere(89))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchBareWord() {
		if (scanKeywordSix())
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchSpaceBefore() {
		if (lookaheadWhere(5))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchDotKeyword() {
		if (lookaheadWhere(62))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	/**
	 * After the optional leading token, kinds 48 and 124 are tested. matchNullOperand runs only if
	 * matchIdentifierTail returned true, and kind 125 is tested last.
	 */
	private static final boolean matchQualifiedName() {
		Token markerToken = currentToken2;
		optional: {
			if (matchDotKeyword()) {
				currentToken2 = markerToken;
				if (scanDepth == 0)
					break optional;
			}
			if (lookaheadLimit == 0 && currentToken2 == scanStart)
				return false;
		}
		if (lookaheadWhere(48))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		if (lookaheadWhere(124))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		markerToken = currentToken2;
		if (matchIdentifierTail()) {
			currentToken2 = markerToken;
			if (matchNullOperand())
				return true;
			if (lookaheadLimit == 0 && currentToken2 == scanStart)
				return false;
		} else {
			if (lookaheadLimit == 0 && currentToken2 == scanStart)
				return false;
		}
		if (lookaheadWhere(125))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchSuffix() {
		if (lookaheadWhere(7))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	/**
	 * Tests the same kind (7) as matchSuffix.
	 */
	private static final boolean matchPrefix() {
		if (lookaheadWhere(7))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	/**
	 * matchTypedLiteral runs only if matchPrefix and matchSpaceBefore both returned true, each
	 * attempt starting from the saved token.
	 */
	private static final boolean matchTypeSpec() {
		Token markerToken = currentToken2;
		if (matchPrefix()) {
			currentToken2 = markerToken;
			if (matchSpaceBefore()) {
				currentToken2 = markerToken;
				if (matchTypedLiteral())
					return true;
				if (lookaheadLimit == 0 && currentToken2 == scanStart)
					return false;
			} else {
				if (lookaheadLimit == 0 && currentToken2 == scanStart)
					return false;
			}
		} else {
			if (lookaheadLimit == 0 && currentToken2 == scanStart)
				return false;
		}
		return false;
	}

	private static final boolean matchSlashKeyword() {
		if (lookaheadWhere(76))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchParenExpression() {
		Token markerToken = currentToken2;
		optional: {
			if (matchSlashKeyword()) {
				currentToken2 = markerToken;
				if (scanDepth == 0)
					break optional;
			}
			if (lookaheadLimit == 0 && currentToken2 == scanStart)
				return false;
		}
		if (matchExpression())
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchSpaceTail() {
		if (lookaheadWhere(5))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchSignedPrefix() {
		Token markerToken = currentToken2;
		if (matchSpaceTail()) {
			currentToken2 = markerToken;
			if (matchSuffix())
				return true;
			if (lookaheadLimit == 0 && currentToken2 == scanStart)
				return false;
		} else {

			if (lookaheadLimit == 0 && currentToken2 == scanStart)
				return false;
		}
		return false;
	}

	private static final boolean matchCastTarget() {
		Token markerToken = currentToken2;
		optional: {
			if (matchSignedPrefix()) {
				currentToken2 = markerToken;
				if (scanDepth == 0)
					break optional;
			}
			if (lookaheadLimit == 0 && currentToken2 == scanStart)
				return false;
		}
		if (lookaheadWhere(124))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		if (scanCondition())
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		if (lookaheadWhere(125))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchQuestionMark() {
		if (lookaheadWhere(151))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchBetweenTail() {
		if (lookaheadWhere(124))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		if (matchBareWord())
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		if (lookaheadWhere(125))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchPipeKeyword() {
		if (lookaheadWhere(124))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchConcatTerm() {
		if (lookaheadWhere(126))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		if (matchExpression())
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	/**
	 * Kind 124 is tested once, then the loop retries it from the saved token each pass.
	 */
	private static final boolean matchPipeRun() {
		if (matchPipeKeyword())
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		do {
			Token markerToken = currentToken2;
			if (matchPipeKeyword()) {
				currentToken2 = markerToken;
				// When a restored attempt finds scanDepth at zero, kind 89 is tested once and its
				// result ends the method.
				if (scanDepth == 0) {
					if (lookaheadWhere(89))
						return true;
					if (lookaheadLimit == 0 && currentToken2 == scanStart)
						return false;
					return false;
				}
			}
		} while (lookaheadLimit != 0 || currentToken2 != scanStart);
		return false;
	}

	private static final boolean matchIsKeyword() {
		if (scanComparison())
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchLikeKeyword() {
		if (lookaheadWhere(150))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchAggregateCall() {
		if (matchAggregate())
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchPredicate() {
		if (matchQualifiedName())
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchFunctionOrLiteral() {
		if (matchFunctionCall())
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchJoinTail() {
		if (lookaheadWhere(132))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		if (matchSimpleExpression())
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	/**
	 * matchParenExpression is tried only after matchCastTarget returned true, starting from the
	 * same saved token.
	 */
	private static final boolean matchSelectTail() {
		if (matchSelectBody2())
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		Token markerToken = currentToken2;
		if (matchCastTarget()) {
			currentToken2 = markerToken;
			if (matchParenExpression())
				return true;
			if (lookaheadLimit == 0 && currentToken2 == scanStart)
				return false;
		} else {
			if (lookaheadLimit == 0 && currentToken2 == scanStart)
				return false;
		}
		return false;
	}

	private static final boolean matchInKeyword() {
		if (lookaheadWhere(149))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchExistsKeyword() {
		if (lookaheadWhere(148))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchUnionKeyword() {
		if (lookaheadWhere(132))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		if (lookaheadWhere(117))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

}
