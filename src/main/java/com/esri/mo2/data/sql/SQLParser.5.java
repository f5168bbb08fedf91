package com.esri.mo2.data.sql;

public class SQLParser
  implements ParserConstants
{
  /**
   * All scan state below is static, so every caller shares it. Each lookahead overwrites
   * lookaheadLimit, currentToken2 and scanStart for whatever scan runs next.
   */
  private static SQLParser instance;
  static SimpleCharStream tokenManager;

  /**
   * The lookahead methods here only read currentToken. They copy it into currentToken2 and
   * scanStart, and scanning advances the copy.
   */
  static Token currentToken;
  private static Token currentToken2;
  private static Token scanStart;

  /**
   * This is the number of tokens a scan may still consume. Together with currentToken2 ==
   * scanStart it forms the stop test that is repeated after every sub-scan.
   */
  private static int lookaheadLimit;
  private static int generation;

  private static final int[] errorPositions = new int[185];

  /**
   * The array has 21 slots, so the indices 13 to 20 passed to enqueueCall in this file all fit.
   */
  private static final LookaheadCall[] lookaheadCalls = new LookaheadCall[21];
  private static int callsSinceReset = 0;
  /**
   * When scanDepth is 0, a restored optional or repeated sub-scan ends early. scanOrderTerm and
   * scanOperand read it only once, at entry.
   */
  public static int scanDepth;

  // Each lookaheadRule method scans from currentToken within limit tokens and records the call under its index.
  private static final boolean lookaheadRule13(int limit)
  {
    // These three assignments must come before the match. The scan helpers read lookaheadLimit,
    // advance currentToken2 from this point, and compare it with scanStart to detect a limit used
    // up at the start.
    lookaheadLimit = limit;
    currentToken2 = currentToken;
    scanStart = currentToken;
    // The result is inverted, so true means the rule did not match within limit tokens.
    boolean failed = !matchPrimaryValue();
    // The call is recorded after the scan, whatever its outcome, under index 13 with the same
    // limit.
    enqueueCall(13, limit);
    return failed;
  }

  private static final boolean lookaheadRule14(int limit)
  {
    lookaheadLimit = limit;
    currentToken2 = currentToken;
    scanStart = currentToken;
    boolean failed = !matchUnionPart();
    enqueueCall(14, limit);
    return failed;
  }

  private static final boolean lookaheadRule15(int limit)
  {
    lookaheadLimit = limit;
    currentToken2 = currentToken;
    scanStart = currentToken;
    boolean failed = !matchPredicate();
    enqueueCall(15, limit);
    return failed;
  }

  private static final boolean lookaheadRule16(int limit)
  {
    lookaheadLimit = limit;
    currentToken2 = currentToken;
    scanStart = currentToken;
    boolean failed = !matchFunctionOrLiteral();
    enqueueCall(16, limit);
    return failed;
  }

  private static final boolean lookaheadAlias(int limit)
  {
    lookaheadLimit = limit;
    currentToken2 = currentToken;
    scanStart = currentToken;
    boolean failed = !matchAggregateCall();
    // This method records under index 17, although its name carries no number.
    enqueueCall(17, limit);
    return failed;
  }

  private static final boolean lookaheadRule18(int limit)
  {
    lookaheadLimit = limit;
    currentToken2 = currentToken;
    scanStart = currentToken;
    boolean failed = !matchTypeSpec();
    enqueueCall(18, limit);
    return failed;
  }

  private static final boolean lookaheadJoin(int limit)
  {
    lookaheadLimit = limit;
    currentToken2 = currentToken;
    scanStart = currentToken;
    boolean failed = !scanSimpleExpr();
    // This method records under index 19.
    enqueueCall(19, limit);
    return failed;
  }

  private static final boolean lookaheadRule20(int limit)
  {
    lookaheadLimit = limit;
    currentToken2 = currentToken;
    scanStart = currentToken;
    boolean failed = !scanExpression();
    enqueueCall(20, limit);
    return failed;
  }

  // Scan helpers: each returns true as soon as a sub-scan returns true,
  // and false once the lookahead limit is used up.
  private static final boolean scanSelectItems()
  {
    // The first sub-scan that returns true ends the method with true. Every other path returns
    // false.
    if (matchExpressionSeq())
      return true;
    // The limit is used up while the scan is still at the start token, so nothing more can be
    // scanned.
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    // The loop repeats until the limit is 0 with currentToken2 back at scanStart, or until a
    // restored match happens while scanDepth is 0. matchInOperator must change one of these, or
    // the loop does not end.
    do {
      // The mark is saved so a match can be rolled back. A successful repetition leaves
      // currentToken2 where it began.
      Token mark = currentToken2;
      if (matchInOperator()) {
        currentToken2 = mark;
        // Outside any nested scan, a single restored match ends the repetition with false.
        if (scanDepth == 0)
          return false;
      }
    } while ((lookaheadLimit != 0) || (currentToken2 != scanStart));
    return false;
  }

  private static final boolean scanSortKey()
  {
    if (lookaheadWhere(46))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    if (matchExpressionList2())
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    // Both checks above fall through to false, so only a true sub-scan yields true.
    return false;
  }

  private static final boolean scanJoinClause()
  {
    if (lookaheadWhere(45))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    if (lookaheadWhere(14))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    if (matchRepeatedTerm())
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    Token mark = currentToken2;
    // This is an optional tail. A match is rolled back to mark, and when scanDepth is 0 the method
    // returns false at once.
    if (scanSortKey()) {
      currentToken2 = mark;
      if (scanDepth == 0)
        return false;
    }
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    return false;
  }

  private static final boolean scanGroupClause()
  {
    // scanHavingTail repeats these first two checks, and scanWhereTail adds a third.
    if (lookaheadWhere(132))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    if (matchSimpleExpression())
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    Token mark = currentToken2;
    if (matchOperand()) {
      currentToken2 = mark;
      if (scanDepth == 0)
        return false;
    }
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    return false;
  }

  private static final boolean scanColumnList()
  {
    if (scanSelectItems())
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    // This loop repeats matchComparison2 under the same stop rule as the loop in scanSelectItems.
    do {
      Token mark = currentToken2;
      if (matchComparison2()) {
        currentToken2 = mark;
        if (scanDepth == 0)
          return false;
      }
    } while ((lookaheadLimit != 0) || (currentToken2 != scanStart));
    return false;
  }

  private static final boolean scanAliasSuffix()
  {
    if (lookaheadWhere(138))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    return false;
  }

  /**
   * The checks and their order are the same as in scanFromTail.
   */
  private static final boolean scanTableRef()
  {
    if (lookaheadWhere(94))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    if (lookaheadWhere(108))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    if (matchExpressionList2())
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    return false;
  }

  private static final boolean scanHavingTail()
  {
    if (lookaheadWhere(132))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    if (matchSimpleExpression())
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    return false;
  }

  private static final boolean scanFromTail()
  {
    if (lookaheadWhere(94))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    if (lookaheadWhere(108))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    if (matchExpressionList2())
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    return false;
  }

  private static final boolean scanCondition()
  {
    if (matchComparison())
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    return false;
  }

  private static final boolean scanOrderTerm()
  {
    // scanDepth is copied at entry, so both optional parts test the depth as it was then, even if
    // a sub-scan changes scanDepth.
    int depth = scanDepth;
    Token mark = currentToken2;
    // This part is optional. When it matches at depth 0, the break skips the stop test and
    // scanning continues with lookaheadWhere(19).
    optional: {
      if (scanFromTail()) {
        currentToken2 = mark;
        if (depth == 0)
          break optional;
      }
      if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
        return false;
    }
    if (lookaheadWhere(19))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    if (lookaheadWhere(14))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    if (matchExpressionList2())
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    // A second mark is needed, because currentToken2 may have moved since the first one was taken.
    Token mark2 = currentToken2;
    if (scanTableRef()) {
      currentToken2 = mark2;
      if (depth == 0)
        return false;
    }
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    return false;
  }

  private static final boolean scanOperatorKeyword()
  {
    // The same lookaheadWhere(62) test also forms scanOptionalKeyword, scanKeywordOpt and
    // scanFlagKeyword.
    if (lookaheadWhere(62))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    return false;
  }

  private static final boolean scanComparison()
  {
    if (lookaheadWhere(54))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    Token mark = currentToken2;
    // An optional keyword sits between lookaheadWhere(54) and lookaheadWhere(64). A match is
    // rolled back, and at depth 0 the stop test is skipped.
    optional: {
      if (scanOperatorKeyword()) {
        currentToken2 = mark;
        if (scanDepth == 0)
          break optional;
      }
      if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
        return false;
    }
    if (lookaheadWhere(64))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    return false;
  }

  private static final boolean scanPredicate()
  {
    if (matchSimpleExpression())
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    Token mark = currentToken2;
    // An optional group clause comes before the three trailing checks 124, 135 and 125.
    optional: {
      if (scanGroupClause()) {
        currentToken2 = mark;
        if (scanDepth == 0)
          break optional;
      }
      if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
        return false;
    }
    if (lookaheadWhere(124))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    if (lookaheadWhere(135))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    if (lookaheadWhere(125))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    return false;
  }

  private static final boolean scanUnaryTerm()
  {
    if (scanNumericTerm())
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    return false;
  }

  private static final boolean scanPrimaryTail()
  {
    if (lookaheadWhere(106))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    if (matchExpressionList2())
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    return false;
  }

  private static final boolean scanOptionalKeyword()
  {
    if (lookaheadWhere(62))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    return false;
  }

  private static final boolean scanValueList()
  {
    Token mark = currentToken2;
    optional: {
      if (scanOptionalKeyword()) {
        currentToken2 = mark;
        if (scanDepth == 0)
          break optional;
      }
      if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
        return false;
    }
    if (lookaheadWhere(56))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    if (scanColumnList())
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    return false;
  }

  private static final boolean scanCountTerm()
  {
    if (lookaheadWhere(5))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    return false;
  }

  private static final boolean scanWhereTail()
  {
    if (lookaheadWhere(132))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    if (matchSimpleExpression())
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    Token mark = currentToken2;
    if (scanHavingTail()) {
      currentToken2 = mark;
      if (scanDepth == 0)
        return false;
    }
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    return false;
  }

  private static final boolean scanFunctionArg()
  {
    if (lookaheadWhere(126))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    if (scanBinaryTail())
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    return false;
  }

  private static final boolean scanNumericTerm()
  {
    if (matchRepeatedTerm())
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    return false;
  }

  private static final boolean scanCastTerm()
  {
    if (lookaheadWhere(117))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    return false;
  }

  private static final boolean scanKeywordOpt()
  {
    if (lookaheadWhere(62))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    return false;
  }

  private static final boolean scanJoinTarget()
  {
    Token mark = currentToken2;
    optional: {
      if (scanKeywordOpt()) {
        currentToken2 = mark;
        if (scanDepth == 0)
          break optional;
      }
      if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
        return false;
    }
    if (lookaheadWhere(11))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    // scanColumnList is tried twice, before and after lookaheadWhere(6). Each time it starts from
    // wherever currentToken2 then stands.
    if (scanColumnList())
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    if (lookaheadWhere(6))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    if (scanColumnList())
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    return false;
  }

  private static final boolean scanSubqueryTail()
  {
    Token mark = currentToken2;
    // scanCountTerm is tried only after scanKeywordOne returned true, and it starts from the
    // position restored to mark.
    if (scanKeywordOne()) {
      currentToken2 = mark;
      if (scanCountTerm())
        return true;
      if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
        return false;
    }
    else if ((lookaheadLimit == 0) && (currentToken2 == scanStart)) {
      return false;
    }
    return false;
  }

  private static final boolean scanKeywordOne()
  {
    if (lookaheadWhere(29))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    return false;
  }

  private static final boolean scanSetOperand()
  {
    // Two parts are tried in order: an optional subquery tail, then scanAliasSuffix.
    // scanAliasSuffix runs only if scanUnaryTerm returned true at the restored position.
    Token mark = currentToken2;
    optional: {
      if (scanSubqueryTail()) {
        currentToken2 = mark;
        if (scanDepth == 0)
          break optional;
      }
      if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
        return false;
    }
    Token mark2 = currentToken2;
    if (scanUnaryTerm()) {
      currentToken2 = mark2;
      if (scanAliasSuffix())
        return true;
      if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
        return false;
    }
    else if ((lookaheadLimit == 0) && (currentToken2 == scanStart)) {
      return false;
    }
    return false;
  }

  private static final boolean scanBinaryTail()
  {
    if (matchOptionalJoin())
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    Token mark = currentToken2;
    if (scanCastTerm()) {
      currentToken2 = mark;
      if (scanDepth == 0)
        return false;
    }
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    return false;
  }

  private static final boolean scanSumTerm()
  {
    if (lookaheadWhere(126))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    if (matchOperandRun())
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    return false;
  }

  private static final boolean scanOperand()
  {
    // scanDepth is copied at entry, as in scanOrderTerm, and both optional parts below use that
    // copy.
    int depth = scanDepth;
    if (matchSimpleExpression())
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    Token mark = currentToken2;
    optional: {
      if (scanWhereTail()) {
        currentToken2 = mark;
        if (depth == 0)
          break optional;
      }
      if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
        return false;
    }
    if (lookaheadWhere(124))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    Token mark2 = currentToken2;
    optional: {
      if (scanSetOperand()) {
        currentToken2 = mark2;
        if (depth == 0)
          break optional;
      }
      if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
        return false;
    }
    if (lookaheadWhere(125))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    return false;
  }

  private static final boolean scanOperatorTail()
  {
    if (lookaheadWhere(132))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    if (lookaheadWhere(117))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    return false;
  }

  private static final boolean scanFlagKeyword()
  {
    if (lookaheadWhere(62))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    return false;
  }

  private static final boolean scanKeywordSecond()
  {
    if (lookaheadWhere(84))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    return false;
  }

  private static final boolean scanTerm()
  {
    Token mark = currentToken2;
    optional: {
      if (scanFlagKeyword()) {
        currentToken2 = mark;
        if (scanDepth == 0)
          break optional;
      }
      if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
        return false;
    }
    if (lookaheadWhere(48))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    if (lookaheadWhere(124))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    if (scanSignedTerm())
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    if (lookaheadWhere(125))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    return false;
  }

  private static final boolean scanArgList()
  {
    if (lookaheadWhere(42))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    if (scanBinaryTail())
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    // This loop repeats scanFunctionArg under the same stop rule as the loop in scanSelectItems.
    do {
      Token mark = currentToken2;
      if (scanFunctionArg()) {
        currentToken2 = mark;
        if (scanDepth == 0)
          return false;
      }
    } while ((lookaheadLimit != 0) || (currentToken2 != scanStart));
    return false;
  }

  private static final boolean scanMultiplyTail()
  {
    if (lookaheadWhere(126))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    if (scanFactorTail())
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    return false;
  }

  private static final boolean scanSignedTerm()
  {
    if (matchOperandRun())
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    do {
      Token mark = currentToken2;
      if (scanSumTerm()) {
        currentToken2 = mark;
        if (scanDepth == 0)
          return false;
      }
    } while ((lookaheadLimit != 0) || (currentToken2 != scanStart));
    return false;
  }

  private static final boolean scanKeywordThird()
  {
    if (lookaheadWhere(120))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    return false;
  }

  private static final boolean scanIdentTail()
  {
    if (lookaheadWhere(117))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    Token mark = currentToken2;
    if (scanOperatorTail()) {
      currentToken2 = mark;
      if (scanDepth == 0)
        return false;
    }
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    return false;
  }

  private static final boolean scanFactorTail()
  {
    Token mark = currentToken2;
    // scanKeywordThird runs only when scanIdentTail returned true, and it starts from the same
    // mark.
    if (scanIdentTail()) {
      currentToken2 = mark;
      if (scanKeywordThird())
        return true;
      if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
        return false;
    }
    else if ((lookaheadLimit == 0) && (currentToken2 == scanStart)) {
      return false;
    }
    return false;
  }

  private static final boolean scanExprStart()
  {
    if (scanComparison())
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    return false;
  }

  private static final boolean scanCallTail()
  {
    if (lookaheadWhere(41))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    if (lookaheadWhere(117))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    if (lookaheadWhere(48))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    Token mark = currentToken2;
    // The keyword here is optional. A match is rolled back, and at depth 0 the stop test is
    // skipped before scanColumnList runs.
    optional: {
      if (scanKeywordSecond()) {
        currentToken2 = mark;
        if (scanDepth == 0)
          break optional;
      }
      if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
        return false;
    }
    if (scanColumnList())
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    if (lookaheadWhere(133))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    return false;
  }

  private static final boolean scanExpression()
  {
    if (scanPredicate())
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    return false;
  }

  private static final boolean scanSelectTail()
  {
    if (lookaheadWhere(53))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    if (scanFactorTail())
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    // This loop repeats scanMultiplyTail under the same stop rule as the loop in scanSelectItems.
    do {
      Token mark = currentToken2;
      if (scanMultiplyTail()) {
        currentToken2 = mark;
        if (scanDepth == 0)
          return false;
      }
    } while ((lookaheadLimit != 0) || (currentToken2 != scanStart));
    return false;
  }

  private static final boolean scanRowTail()
  {
    if (scanValueList())
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    return false;
  }

  private static final boolean scanLiteral()
  {
    if (lookaheadWhere(124))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    if (matchExpressionList2())
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    if (lookaheadWhere(125))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    return false;
  }

  private static final boolean scanSimpleExpr()
  {
    if (scanOperand())
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    return false;
  }

  private static final boolean scanKeywordFour()
  {
    if (lookaheadWhere(120))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    return false;
  }

  private static final boolean scanNamedValue()
  {
    if (scanJoinTarget())
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    return false;
  }

  private static final boolean scanKeywordFive()
  {
    if (lookaheadWhere(121))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    return false;
  }

  private static final boolean scanKeywordSix()
  {
    if (lookaheadWhere(129))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    return false;
  }

  private static final boolean scanKeywordSeven()
  {
    if (lookaheadWhere(111))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    return false;
  }

  private static final boolean scanCallExpr()
  {
    if (scanCallTail())
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    return false;
  }

  private static final boolean scanKeywordEight()
  {
    if (matchNestedExpression())
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    return false;
  }

  private static final boolean scanCompositeTerm()
  {
    if (scanTerm())
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    return false;
  }

  private static final boolean scanPredicateStart()
  {
    if (scanPredicate())
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    return false;
  }

  private static final boolean scanKeywordNine()
  {
    if (lookaheadWhere(117))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    return false;
  }

  private static final boolean scanDefaultValue()
  {
    if (lookaheadWhere(6))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    if (matchValueExpression())
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    return false;
  }

  private static final boolean scanFieldRef()
  {
    if (scanOperand())
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    return false;
  }

  private static final boolean scanAlias()
  {
    // Each sub-scan runs only if the one before it returned true, and each restarts from mark. The
    // method yields true only when all five return true.
    Token mark = currentToken2;
    if (scanColumnRef()) {
      currentToken2 = mark;
      if (scanCompositeTerm()) {
        currentToken2 = mark;
        if (scanNamedValue()) {
          currentToken2 = mark;
          if (scanRowTail()) {
            currentToken2 = mark;
            if (scanExprStart())
              return true;
            if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
              return false;
          }
          else if ((lookaheadLimit == 0) && (currentToken2 == scanStart)) {
            return false;
          }
        }
        else if ((lookaheadLimit == 0) && (currentToken2 == scanStart)) {
          return false;
        }
      }
      else if ((lookaheadLimit == 0) && (currentToken2 == scanStart)) {
        return false;
      }
    }
    else if ((lookaheadLimit == 0) && (currentToken2 == scanStart)) {
      return false;
    }
    // This line is reached when a sub-scan in the chain returned false and the stop test did not
    // already return.
    return false;
  }

  private static final boolean scanColumnRef()
  {
    if (matchLeadingTerm())
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    if (scanColumnList())
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    return false;
  }

  private static final boolean scanStatementBody()
  {
    // Eight sub-scans are chained the same way as in scanAlias. All start from mark, each runs
    // only after the previous one returned true, and only a true from scanLiteral makes the method
    // true.
    Token mark = currentToken2;
    if (matchSelectStart()) {
      currentToken2 = mark;
      if (scanFieldRef()) {
        currentToken2 = mark;
        if (scanPredicateStart()) {
          currentToken2 = mark;
          if (scanKeywordEight()) {
            currentToken2 = mark;
            if (scanKeywordSeven()) {
              currentToken2 = mark;
              if (scanKeywordFive()) {
                currentToken2 = mark;
                if (scanKeywordFour()) {
                  currentToken2 = mark;
                  if (scanLiteral())
                    return true;
                  if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
                    return false;
                }
                else if ((lookaheadLimit == 0) && (currentToken2 == scanStart)) {
                  return false;
                }
              }
              else if ((lookaheadLimit == 0) && (currentToken2 == scanStart)) {
                return false;
              }
            }
            else if ((lookaheadLimit == 0) && (currentToken2 == scanStart)) {
              return false;
            }
          }
          else if ((lookaheadLimit == 0) && (currentToken2 == scanStart)) {
            return false;
          }
        }
        else if ((lookaheadLimit == 0) && (currentToken2 == scanStart)) {
          return false;
        }
      }
      else if ((lookaheadLimit == 0) && (currentToken2 == scanStart)) {
        return false;
      }
    }
    else if ((lookaheadLimit == 0) && (currentToken2 == scanStart)) {
      return false;
    }
    return false;
  }
}
