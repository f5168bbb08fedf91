package com.esri.mo2.data.sql;

/**  Parses a SQL query.
 */

public class SQLParser implements ParserConstants {

  /**
   * All scan state lives in static fields, so only one scan can run at a time in the whole JVM.
   * Every match method reads and moves currentToken2.
   */
  private static Token		currentToken2;
  /**
   * scanStart and lookaheadLimit together drive the stop rule tested after every step. When
   * lookaheadLimit is 0 and currentToken2 is scanStart, the method returns false without trying
   * further steps.
   */
  private static Token		scanStart;
  private static int		lookaheadLimit;
  private static int		callsSinceReset	= 0;
  /**
   * Read by the optional and repeated parts. When it is 0, a part that returned true is rewound
   * and left without the stop check. Otherwise it is rewound and the stop check runs.
   */
  public static int		scanDepth;

  /**
   * Every match method keeps one protocol. A true from any step is passed straight up and ends the
   * sequence. A false lets the next step run. The method returns false when its steps run out or
   * the stop rule fires.
   */
  private static final boolean matchSubqueryOperand() {
	if (lookaheadWhere(132))
	  return true;
	// Stop rule: with the lookahead budget at 0 and the scan sitting at scanStart, report false
	// rather than read on.
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	{
	  if (matchSimpleExpression())
		return true;
	}
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  private static final boolean matchLimitClause() {
	if (lookaheadWhere(147))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  /**
   * matchExpression once, then matchConcatTerm zero or more times.
   */
  private static final boolean matchRepeatedTerm() {
	{
	  if (matchExpression())
		return true;
	}
	if (lookaheadLimit == 0 && currentToken2 == scanStart) {
	  return false;
	}
	// The loop ends only through break or the stop rule. A false from matchConcatTerm goes round
	// again for another repetition.
	do {
	  Token mark = currentToken2;
	  {
		if (matchConcatTerm()) {
		  // Rewinding to mark discards whatever the attempt that returned true had consumed.
		  currentToken2 = mark;
		  if (scanDepth == 0) {
			break;
		  }
		}
	  }
	  if (lookaheadLimit == 0 && currentToken2 == scanStart) {
		return false;
	  }
	} while (true);
	// Reached only by break.
	return false;
  }

  /**
   * Past the first step every path returns false. The optional matchJoinTail only moves or rewinds
   * currentToken2.
   */
  private static final boolean matchOptionalJoin() {
	{
	  if (matchSimpleExpression())
		return true;
	}
	if (lookaheadLimit == 0 && currentToken2 == scanStart) {
	  return false;
	}
	Token mark = currentToken2;
	{
	  if (matchJoinTail()) {
		currentToken2 = mark;
		if (scanDepth == 0) {
		  return false;
		}
	  }
	}
	if (lookaheadLimit == 0 && currentToken2 == scanStart) {
	  return false;
	}
	return false;
  }

  private static final boolean matchOrderSpec() {
	if (lookaheadWhere(146))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  /**
   * The optional parts below test the scanDepth captured here at entry, not the live value.
   * Changes made during nested scans do not alter whether their stop check is skipped.
   */
  private static final boolean matchSelectItems() {
	int depth = scanDepth;
	if (lookaheadWhere(117))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	Token mark1 = currentToken2;
	// Optional part: a true from matchUnionKeyword rewinds to mark1. With depth 0 the block is
	// left without the stop check, and in every case scanning continues after it.
	optUnion: {
	  if (matchUnionKeyword()) {
		currentToken2 = mark1;
		if (depth == 0) {
		  break optUnion;
		}
	  }
	  if (lookaheadLimit == 0 && currentToken2 == scanStart)
		return false;
	}
	Token mark2 = currentToken2;
	// Same optional handling as above, for matchBetweenTail from mark2.
	optBetween: {
	  if (matchBetweenTail()) {
		currentToken2 = mark2;
		if (depth == 0) {
		  break optBetween;
		}
	  }
	  if (lookaheadLimit == 0 && currentToken2 == scanStart)
		return false;
	}
	if (lookaheadWhere(123))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  private static final boolean matchGroupSpec() {
	if (lookaheadWhere(122))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  private static final boolean matchHavingClause() {
	if (lookaheadWhere(145))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  private static final boolean matchTableRef2() {
	{
	  if (matchSelectTail())
		return true;
	}
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  /**
   * Ordered choice. Each alternative starts from the same mark, and a true moves on to the next
   * one. The method returns true only when all five return true, and the stop rule is tested after
   * each.
   */
  private static final boolean matchJoinChain() {
	Token mark = currentToken2;
	{
	  if (matchTableRef2()) {
		currentToken2 = mark;
		if (matchPredicate()) {
		  currentToken2 = mark;
		  if (matchFunctionOrLiteral()) {
			currentToken2 = mark;
			if (matchAggregateCall()) {
			  currentToken2 = mark;
			  if (matchIsKeyword())
				return true;
			  if (lookaheadLimit == 0 && currentToken2 == scanStart)
				return false;
			}
			else if (lookaheadLimit == 0 && currentToken2 == scanStart)
			  return false;
		  } else if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		} else if (lookaheadLimit == 0 && currentToken2 == scanStart)
		  return false;
	  } else if (lookaheadLimit == 0 && currentToken2 == scanStart)
		return false;
	}
	return false;
  }

  private static final boolean matchWhereClause() {
	if (lookaheadWhere(134))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  /**
   * Ordered choice over seven alternatives, all started from one mark. It returns true only if
   * every one returns true.
   */
  private static final boolean matchSelectBody2() {
	Token mark = currentToken2;
	{
	  if (matchWhereClause()) {
		currentToken2 = mark;
		if (matchHavingClause()) {
		  currentToken2 = mark;
		  if (matchOrderSpec()) {
			currentToken2 = mark;
			if (matchLimitClause()) {
			  currentToken2 = mark;
			  if (matchInKeyword()) {
				currentToken2 = mark;
				if (matchLikeKeyword()) {
				  currentToken2 = mark;
				  if (matchComparisonKeyword()) {
					currentToken2 = mark;
					if (matchQuestionMark())
					  return true;
					if (lookaheadLimit == 0 && currentToken2 == scanStart)
					  return false;
				  }
				  else if (lookaheadLimit == 0 && currentToken2 == scanStart)
					return false;
				}
				else if (lookaheadLimit == 0 && currentToken2 == scanStart)
				  return false;
			  } else if (lookaheadLimit == 0 && currentToken2 == scanStart)
				return false;
			} else if (lookaheadLimit == 0 && currentToken2 == scanStart)
			  return false;
		  } else if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		} else if (lookaheadLimit == 0 && currentToken2 == scanStart)
		  return false;
	  } else if (lookaheadLimit == 0 && currentToken2 == scanStart)
		return false;
	}
	return false;
  }

  /**
   * Kind 132, then matchSimpleExpression, then an optional matchSubqueryOperand. After the
   * optional part every path returns false.
   */
  private static final boolean matchOptionalSubquery() {
	if (lookaheadWhere(132))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	{
	  if (matchSimpleExpression())
		return true;
	}
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	Token mark = currentToken2;
	{
	  if (matchSubqueryOperand()) {
		currentToken2 = mark;
		if (scanDepth == 0) {
		  return false;
		}
	  }
	}
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  private static final boolean matchUnionPart() {
	if (lookaheadWhere(124))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	{
	  if (matchExpression())
		return true;
	}
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	if (lookaheadWhere(126))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  private static final boolean matchAliasKeyword() {
	if (lookaheadWhere(76))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  /**
   * Optional matchAliasKeyword, then a required matchExpression whose true result is passed up.
   */
  private static final boolean matchOptionalFunction() {
	Token mark = currentToken2;
	optAlias: {
	  if (matchAliasKeyword()) {
		currentToken2 = mark;
		if (scanDepth == 0) {
		  break optAlias;
		}
	  }
	  if (lookaheadLimit == 0 && currentToken2 == scanStart)
		return false;
	}
	{
	  if (matchExpression())
		return true;
	}
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  private static final boolean matchTableKeyword() {
	if (lookaheadWhere(117))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  /**
   * Two alternatives from one mark. The result is true only if both matchTableKeyword and
   * matchGroupSpec return true.
   */
  private static final boolean matchSimpleExpression() {
	Token mark = currentToken2;
	{
	  if (matchTableKeyword()) {
		currentToken2 = mark;
		if (matchGroupSpec())
		  return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
		  return false;
	  } else if (lookaheadLimit == 0 && currentToken2 == scanStart)
		return false;
	}
	return false;
  }

  private static final boolean matchSetClause() {
	if (lookaheadWhere(124))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	{
	  if (matchRepeatedTerm())
		return true;
	}
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	if (lookaheadWhere(125))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  /**
   * A choice between matchSetClause and matchOptionalFunction, then an optional matchJoinChain.
   * Once the choice has returned false, the method returns false on every path.
   */
  private static final boolean matchFromClauseTail() {
	Token mark = currentToken2;
	{
	  if (matchSetClause()) {
		currentToken2 = mark;
		if (matchOptionalFunction())
		  return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
		  return false;
	  } else if (lookaheadLimit == 0 && currentToken2 == scanStart)
		return false;
	}
	// mark1 is taken after the choice, so a rewind here returns to the position the choice left,
	// not to the method's entry.
	Token mark1 = currentToken2;
	{
	  if (matchJoinChain()) {
		currentToken2 = mark1;
		if (scanDepth == 0) {
		  return false;
		}
	  }
	}
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  /**
   * Tests the same kind, 144, as matchTrueLiteral, so the two give the same result at the same
   * position.
   */
  private static final boolean matchNullLiteral() {
	if (lookaheadWhere(144))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  private static final boolean matchTrueLiteral() {
	if (lookaheadWhere(144))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  private static final boolean matchNestedExpression() {
	{
	  if (matchSimpleExpression())
		return true;
	}
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	Token mark = currentToken2;
	{
	  if (matchOptionalSubquery()) {
		currentToken2 = mark;
		if (scanDepth == 0) {
		  return false;
		}
	  }
	}
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  /**
   * Tests the same kind, 143, as matchLiteralSuffix.
   */
  private static final boolean matchCastType() {
	if (lookaheadWhere(143))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  private static final boolean matchUnaryOperand() {
	if (lookaheadWhere(6))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	{
	  if (matchBinaryOperand())
		return true;
	}
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  /**
   * Tests the same kind, 62, as matchPeriod.
   */
  private static final boolean matchCommaSeparator() {
	if (lookaheadWhere(62))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  private static final boolean matchLiteralSuffix() {
	if (lookaheadWhere(143))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  /**
   * Optional matchCommaSeparator, then kinds 37 and 124, scanCondition and kind 125 in that order.
   * The first true ends the sequence.
   */
  private static final boolean matchCompareOperator() {
	Token mark = currentToken2;
	optComma: {
	  if (matchCommaSeparator()) {
		currentToken2 = mark;
		if (scanDepth == 0) {
		  break optComma;
		}
	  }
	  if (lookaheadLimit == 0 && currentToken2 == scanStart)
		return false;
	}
	if (lookaheadWhere(37))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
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

  private static final boolean matchPeriod() {
	if (lookaheadWhere(62))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  /**
   * Tests the same kind, 142, as matchDecimalLiteral.
   */
  private static final boolean matchIntegerLiteral() {
	if (lookaheadWhere(142))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  /**
   * Optional matchPeriod, then matchFromClauseTail, whose true result is passed up.
   */
  private static final boolean matchPredicateTail() {
	Token mark = currentToken2;
	optPeriod: {
	  if (matchPeriod()) {
		currentToken2 = mark;
		if (scanDepth == 0) {
		  break optPeriod;
		}
	  }
	  if (lookaheadLimit == 0 && currentToken2 == scanStart)
		return false;
	}
	{
	  if (matchFromClauseTail())
		return true;
	}
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  private static final boolean matchParenthesizedList() {
	if (lookaheadWhere(124))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	{
	  if (matchOperandRun())
		return true;
	}
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	if (lookaheadWhere(125))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  private static final boolean matchDecimalLiteral() {
	if (lookaheadWhere(142))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  private static final boolean matchPrimaryValue() {
	{
	  if (matchCompareOperator())
		return true;
	}
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  /**
   * Two alternatives from one mark. It returns true only when both matchPrimaryValue and
   * matchPredicateTail return true.
   */
  private static final boolean matchBinaryOperand() {
	Token mark = currentToken2;
	{
	  if (matchPrimaryValue()) {
		currentToken2 = mark;
		if (matchPredicateTail())
		  return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
		  return false;
	  } else if (lookaheadLimit == 0 && currentToken2 == scanStart)
		return false;
	}
	return false;
  }

  private static final boolean matchTypeKeyword() {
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

  private static final boolean matchStarToken() {
	if (lookaheadWhere(120))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  private static final boolean matchFunctionArgs() {
	if (lookaheadWhere(69))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	{
	  if (matchArgumentList())
		return true;
	}
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  private static final boolean matchDistinctKeyword2() {
	if (lookaheadWhere(121))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  /**
   * Tests the same kind, 141, as matchIdentifierLiteral.
   */
  private static final boolean matchStringLiteral() {
	if (lookaheadWhere(141))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  private static final boolean matchIdentifierLiteral() {
	if (lookaheadWhere(141))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  private static final boolean matchSemicolon() {
	if (lookaheadWhere(111))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  /**
   * matchBinaryOperand once, then matchUnaryOperand zero or more times. The loop ends only through
   * break or the stop rule.
   */
  private static final boolean matchArgumentList() {
	{
	  if (matchBinaryOperand())
		return true;
	}
	if (lookaheadLimit == 0 && currentToken2 == scanStart) {
	  return false;
	}
	do {
	  Token mark = currentToken2;
	  {
		if (matchUnaryOperand()) {
		  currentToken2 = mark;
		  if (scanDepth == 0) {
			break;
		  }
		}
	  }
	  if (lookaheadLimit == 0 && currentToken2 == scanStart) {
		return false;
	  }
	} while (true);
	return false;
  }

  /**
   * Kind 93 first, then an ordered choice of four literal matchers started from one mark.
   */
  private static final boolean matchLiteral2() {
	if (lookaheadWhere(93))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	Token mark = currentToken2;
	{
	  if (matchStringLiteral()) {
		currentToken2 = mark;
		if (matchIntegerLiteral()) {
		  currentToken2 = mark;
		  if (matchCastType()) {
			currentToken2 = mark;
			if (matchNullLiteral())
			  return true;
			if (lookaheadLimit == 0 && currentToken2 == scanStart)
			  return false;
		  }
		  else if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		} else if (lookaheadLimit == 0 && currentToken2 == scanStart)
		  return false;
	  } else if (lookaheadLimit == 0 && currentToken2 == scanStart)
		return false;
	}
	return false;
  }

  /**
   * Kind 117, then an optional matchTypeKeyword. After that part every path returns false.
   */
  private static final boolean matchOptionalAlias() {
	if (lookaheadWhere(117))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	Token mark = currentToken2;
	{
	  if (matchTypeKeyword()) {
		currentToken2 = mark;
		if (scanDepth == 0) {
		  return false;
		}
	  }
	}
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  private static final boolean matchBracketedName() {
	if (lookaheadWhere(117))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	if (lookaheadWhere(124))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	{
	  if (matchBareWord())
		return true;
	}
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	if (lookaheadWhere(125))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  /**
   * matchArgumentList once, then matchFunctionArgs zero or more times, with the same loop exit
   * rules as matchArgumentList.
   */
  private static final boolean matchExpressionList2() {
	{
	  if (matchArgumentList())
		return true;
	}
	if (lookaheadLimit == 0 && currentToken2 == scanStart) {
	  return false;
	}
	do {
	  Token mark = currentToken2;
	  {
		if (matchFunctionArgs()) {
		  currentToken2 = mark;
		  if (scanDepth == 0) {
			break;
		  }
		}
	  }
	  if (lookaheadLimit == 0 && currentToken2 == scanStart) {
		return false;
	  }
	} while (true);
	return false;
  }

  /**
   * Kind 117, then an ordered choice of four matchers. It returns true only if all four return
   * true.
   */
  private static final boolean matchBooleanLiteral() {
	if (lookaheadWhere(117))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	Token mark = currentToken2;
	{
	  if (matchIdentifierLiteral()) {
		currentToken2 = mark;
		if (matchDecimalLiteral()) {
		  currentToken2 = mark;
		  if (matchLiteralSuffix()) {
			currentToken2 = mark;
			if (matchTrueLiteral())
			  return true;
			if (lookaheadLimit == 0 && currentToken2 == scanStart)
			  return false;
		  }
		  else if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		} else if (lookaheadLimit == 0 && currentToken2 == scanStart)
		  return false;
	  } else if (lookaheadLimit == 0 && currentToken2 == scanStart)
		return false;
	}
	return false;
  }

  /**
   * Ordered choice over nine alternatives, each restarted from mark. It returns true only when all
   * nine return true, with the stop rule tested between them.
   */
  private static final boolean matchValueExpression() {
	Token mark = currentToken2;
	{
	  if (matchOpenParen()) {
		currentToken2 = mark;
		if (matchBooleanLiteral()) {
		  currentToken2 = mark;
		  if (matchBracketedName()) {
			currentToken2 = mark;
			if (matchOptionalAlias()) {
			  currentToken2 = mark;
			  if (matchLiteral2()) {
				currentToken2 = mark;
				if (matchSemicolon()) {
				  currentToken2 = mark;
				  if (matchDistinctKeyword2()) {
					currentToken2 = mark;
					if (matchStarToken()) {
					  currentToken2 = mark;
					  if (matchParenthesizedList())
						return true;
					  if (lookaheadLimit == 0 && currentToken2 == scanStart)
						return false;
					} else if (lookaheadLimit == 0 && currentToken2 == scanStart)
					  return false;
				  } else if (lookaheadLimit == 0 && currentToken2 == scanStart)
					return false;
				} else if (lookaheadLimit == 0 && currentToken2 == scanStart)
				  return false;
			  } else if (lookaheadLimit == 0 && currentToken2 == scanStart)
				return false;
			} else if (lookaheadLimit == 0 && currentToken2 == scanStart)
			  return false;
		  } else if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		} else if (lookaheadLimit == 0 && currentToken2 == scanStart)
		  return false;
	  } else if (lookaheadLimit == 0 && currentToken2 == scanStart)
		return false;
	}
	return false;
  }

  private static final boolean matchOpenParen() {
	if (lookaheadWhere(64))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  private static final boolean matchCloseBracket() {
	if (lookaheadWhere(59))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  private static final boolean matchTermOperator() {
	if (lookaheadWhere(140))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	{
	  if (matchFactor())
		return true;
	}
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  private static final boolean matchOrOperator() {
	if (lookaheadWhere(139))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  private static final boolean matchAndOperator() {
	if (lookaheadWhere(136))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  private static final boolean matchNotOperator() {
	if (lookaheadWhere(137))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  private static final boolean matchLikeOperator() {
	if (lookaheadWhere(138))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  /**
   * A choice of matchLikeOperator or matchOrOperator, then matchExpressionSeq from wherever the
   * choice left the scan.
   */
  private static final boolean matchInOperator() {
	Token mark = currentToken2;
	{
	  if (matchLikeOperator()) {
		currentToken2 = mark;
		if (matchOrOperator())
		  return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
		  return false;
	  } else if (lookaheadLimit == 0 && currentToken2 == scanStart)
		return false;
	}
	{
	  if (matchExpressionSeq())
		return true;
	}
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  private static final boolean matchFactorTail() {
	{
	  if (matchValueExpression())
		return true;
	}
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  private static final boolean matchDotSymbol() {
	if (lookaheadWhere(52))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  /**
   * Tests the same kind, 135, as matchWhereKeyword2.
   */
  private static final boolean matchSelectKeyword() {
	if (lookaheadWhere(135))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  /**
   * Two alternatives from one mark. It returns true only when both matchLeadingOperator and
   * matchFactorTail return true.
   */
  private static final boolean matchFactor() {
	Token mark = currentToken2;
	{
	  if (matchLeadingOperator()) {
		currentToken2 = mark;
		if (matchFactorTail())
		  return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
		  return false;
	  } else if (lookaheadLimit == 0 && currentToken2 == scanStart)
		return false;
	}
	return false;
  }

  /**
   * A choice of matchSelectKeyword or matchAndOperator, then a required matchValueExpression.
   */
  private static final boolean matchLeadingOperator() {
	Token mark = currentToken2;
	{
	  if (matchSelectKeyword()) {
		currentToken2 = mark;
		if (matchAndOperator())
		  return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
		  return false;
	  } else if (lookaheadLimit == 0 && currentToken2 == scanStart)
		return false;
	}
	{
	  if (matchValueExpression())
		return true;
	}
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  /**
   * Tests the same kind, 136, as matchAndOperator.
   */
  private static final boolean matchFromKeyword() {
	if (lookaheadWhere(136))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  private static final boolean matchOpenBracket() {
	if (lookaheadWhere(124))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  private static final boolean matchSignedName() {
	{
	  if (matchComparison())
		return true;
	}
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  private static final boolean matchWhereKeyword2() {
	if (lookaheadWhere(135))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  private static final boolean matchPlusMinus() {
	if (lookaheadWhere(5))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  /**
   * A three-way choice from one mark, then scanSelectItems from wherever the choice left the scan.
   */
  private static final boolean matchComparison2() {
	Token mark = currentToken2;
	{
	  if (matchWhereKeyword2()) {
		currentToken2 = mark;
		if (matchFromKeyword()) {
		  currentToken2 = mark;
		  if (matchNotOperator())
			return true;
		  if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		}
		else if (lookaheadLimit == 0 && currentToken2 == scanStart)
		  return false;
	  } else if (lookaheadLimit == 0 && currentToken2 == scanStart)
		return false;
	}
	{
	  if (scanSelectItems())
		return true;
	}
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  private static final boolean matchGroupedExpression() {
	{
	  if (matchSelectItems())
		return true;
	}
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  /**
   * matchFactor once, then matchTermOperator zero or more times. The loop ends only through break
   * or the stop rule.
   */
  private static final boolean matchExpressionSeq() {
	{
	  if (matchFactor())
		return true;
	}
	if (lookaheadLimit == 0 && currentToken2 == scanStart) {
	  return false;
	}
	do {
	  Token mark = currentToken2;
	  {
		if (matchTermOperator()) {
		  currentToken2 = mark;
		  if (scanDepth == 0) {
			break;
		  }
		}
	  }
	  if (lookaheadLimit == 0 && currentToken2 == scanStart) {
		return false;
	  }
	} while (true);
	return false;
  }

  /**
   * Kind 124, then matchComparison, then kind 125, each one required in turn.
   */
  private static final boolean matchBracketedToken() {
	if (lookaheadWhere(124))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	{
	  if (matchComparison())
		return true;
	}
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	if (lookaheadWhere(125))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  private static final boolean matchFunctionCall2() {
	if (lookaheadWhere(132))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	{
	  if (matchSimpleExpression())
		return true;
	}
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  /**
   * Static like the scan fields, so one instance is shared by every use of the class.
   */
  static SqlCharStream	tokenManager;

}
