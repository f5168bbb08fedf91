package com.esri.mo2.data.sql;

/**
 * Recursive-descent SQL parser.
 */
public class SQLParser implements ParserConstants {
    /**
     * Every field is static, so the whole class shares one set of parsing state. Two parses
     * running at the same time would overwrite each other's tokens and slots.
     */
    static boolean initialized = false;
    private static SQLParser instance;
    static SimpleCharStream tokenManager;
    static Token currentToken;
    static Token lookaheadToken;
    /**
     * Holds the kind of the next token, or -1 when that token has not been fetched yet. Each
     * method below calls fetchNextKind() only in the -1 case and otherwise reuses this cached
     * kind.
     */
    private static int nextTokenKind;
    private static Token currentToken2;
    private static Token scanStart;
    private static int lookaheadLimit;
    static boolean debugEnabled = false;
    private static boolean inLookaheadCheck;
    /**
     * This is the value written into errorPositions whenever a choice point skips an optional part
     * or fails.
     */
    private static int generation;
    /**
     * There is one slot per choice point. The methods here use indices 132 to 184, and 184 is the
     * highest index this size allows, so a new choice point needs a larger array.
     */
    private static final int[] errorPositions = new int[185];
    /**
     * The lookahead checks are numbered 0 to 20, and 20 is the highest index this array holds.
     */
    private static final LookaheadCall[] lookaheadCalls = new LookaheadCall[21];
    private static boolean lookaheadActive = false;
    /**
     * Each parse method copies this into a local on entry and branches only on that copy. A change
     * made by a nested call therefore never alters the caller's path. With the copy at zero, the
     * list loops keep going while their separator follows.
     */
    public static int scanDepth;

    /**
     * Parses token 53 followed by one or more table names separated by token 126.
     */
    static final void parseTableNameList() throws ParseException {
        int n = scanDepth;
        consumeToken(53);
        parseTableName();
        do {
            separator: {
                // When n is zero, a following 126 jumps to the consume below and the loop repeats.
                // Any other token stamps slot 132 and ends the list, so input without a 126 yields
                // a single name.
                switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                case 126:
                    if (n != 0) {
                        break;
                    }
                    break separator;
                default:
                    break;
                }
                errorPositions[132] = generation;
                if (n == 0) {
                    return;
                }
            }
            consumeToken(126);
            parseTableName();
        } while (n == 0);
    }

    /**
     * Accepts either 117, optionally followed by 132 and a second 117, or a single 120. Any other
     * token stamps slot 134 and throws. For example, 117 132 117 is one table name of three
     * tokens.
     */
    static final void parseTableName() throws ParseException {
        int n = scanDepth;
        unexpected: {
            switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
            case 117: {
                consumeToken(117);
                switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                case 132: {
                    consumeToken(132);
                    consumeToken(117);
                    if (n != 0) {
                        break;
                    }
                    return;
                }
                default:
                    break;
                }
                errorPositions[133] = generation;
                if (n != 0) {
                    break;
                }
                return;
            }
            case 120:
                break;
            default:
                break unexpected;
            }
            consumeToken(120);
            if (n == 0) {
                return;
            }
        }
        errorPositions[134] = generation;
        consumeToken(-1);
        throw new ParseException();
    }

    /**
     * Parses token 42, then one or more select items separated by 126. Slot 135 is stamped when
     * the list ends.
     */
    static final void parseSelectList() throws ParseException {
        int n = scanDepth;
        consumeToken(42);
        parseSelectItem();
        do {
            separator: {
                switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                case 126:
                    if (n != 0) {
                        break;
                    }
                    break separator;
                default:
                    break;
                }
                errorPositions[135] = generation;
                if (n == 0) {
                    return;
                }
            }
            consumeToken(126);
            parseSelectItem();
        } while (n == 0);
    }

    /**
     * Parses an aliased name optionally followed by a single 117. When the 117 is absent, slot 136
     * is stamped and nothing more is consumed.
     */
    static final void parseSelectItem() throws ParseException {
        parseAliasedName();
        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
        case 117: {
            consumeToken(117);
            if (scanDepth != 0) {
                break;
            }
            return;
        }
        default:
            break;
        }
        errorPositions[136] = generation;
    }

    /**
     * Parses token 106 followed by an expression list.
     */
    static final void parseWhereClause() throws ParseException {
        consumeToken(106);
        parseExpressionList();
    }

    /**
     * An optional prefix (94 108 and an expression list) comes first, then the required 19 14
     * expression list, then an optional suffix (94 108 and an expression list). Slots 137 and 138
     * mark the missing optional parts.
     */
    static final void parseJoinClause() throws ParseException {
        int n = scanDepth;
        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
        case 94: {
            consumeToken(94);
            consumeToken(108);
            parseExpressionList();
            if (n != 0) {
                errorPositions[137] = generation;
            }
            break;
        }
        default:
            errorPositions[137] = generation;
            break;
        }
        consumeToken(19);
        consumeToken(14);
        parseExpressionList();
        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
        case 94: {
            consumeToken(94);
            consumeToken(108);
            parseExpressionList();
            if (n != 0) {
                break;
            }
            return;
        }
        default:
            break;
        }
        errorPositions[138] = generation;
    }

    /**
     * Parses 45 14 and a value list, then an optional 46 with an expression list. Slot 139 is
     * stamped when the 46 part is absent.
     */
    static final void parseSetClause() throws ParseException {
        consumeToken(45);
        consumeToken(14);
        parseValueList();
        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
        case 46: {
            consumeToken(46);
            parseExpressionList();
            if (scanDepth != 0) {
                break;
            }
            return;
        }
        default:
            break;
        }
        errorPositions[139] = generation;
    }

    /**
     * The prefix must be 52, 59, or 99. Any other first token stamps slot 141 and throws before
     * the body is examined.
     */
    static final void parseFromClause() throws ParseException {
        int n = scanDepth;
        prefixParsed: {
            unexpectedPrefix: {
                secondKeyword: {
                    switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                    case 52:
                        break;
                    case 59:
                        break secondKeyword;
                    // A 99 may stand alone; when no 5 follows it, slot 140 is stamped.
                    case 99: {
                        consumeToken(99);
                        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                        case 5: {
                            consumeToken(5);
                            if (n != 0) {
                                break;
                            }
                            break prefixParsed;
                        }
                        default:
                            break;
                        }
                        errorPositions[140] = generation;
                        if (n != 0) {
                            break;
                        }
                        break prefixParsed;
                    }
                    default:
                        break unexpectedPrefix;
                    }
                    consumeToken(52);
                    if (n == 0) {
                        break prefixParsed;
                    }
                }
                consumeToken(59);
                if (n == 0) {
                    break prefixParsed;
                }
            }
            errorPositions[141] = generation;
            consumeToken(-1);
            throw new ParseException();
        }
        // The unbounded parenthesized-body lookahead runs first. Only when it fails does the
        // switch accept a bare body, which must start with 89. Anything else stamps slot 142 and
        // throws.
        if (lookaheadMatch12(Integer.MAX_VALUE)) {
            consumeToken(124);
            parseSelectBody();
            consumeToken(125);
            if (n == 0) {
                return;
            }
        }
        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
        case 89:
            parseSelectBody();
            if (n != 0) {
                break;
            }
            return;
        default:
            break;
        }
        errorPositions[142] = generation;
        consumeToken(-1);
        throw new ParseException();
    }

    /**
     * Parses 70 14, then additive expressions separated by 126. Each expression may be followed by
     * one 9 or one 28.
     */
    static final void parseGroupByClause() throws ParseException {
        int n = scanDepth;
        consumeToken(70);
        consumeToken(14);
        parseAdditiveExpression();
        order: switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
        case 9:
        case 28: {
            unexpectedOrder: {
                switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                case 9: {
                    consumeToken(9);
                    if (n != 0) {
                        break;
                    }
                    break order;
                }
                case 28:
                    break;
                default:
                    break unexpectedOrder;
                }
                consumeToken(28);
                if (n == 0) {
                    break;
                }
            }
            errorPositions[143] = generation;
            consumeToken(-1);
            throw new ParseException();
        }
        default:
            errorPositions[144] = generation;
            break;
        }
        // The loop ends at the first item not followed by 126, stamping slot 145. The trailing
        // return is reached only when n is nonzero.
        while (true) {
            separator: {
                switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                case 126:
                    if (n != 0) {
                        break;
                    }
                    break separator;
                default:
                    break;
                }
                errorPositions[145] = generation;
                if (n == 0) {
                    return;
                }
            }
            consumeToken(126);
            parseAdditiveExpression();
            switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
            case 9:
            case 28: {
                unexpectedOrder: {
                    switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                    case 9: {
                        consumeToken(9);
                        if (n != 0) {
                            break;
                        }
                        continue;
                    }
                    case 28:
                        break;
                    default:
                        break unexpectedOrder;
                    }
                    consumeToken(28);
                    if (n == 0) {
                        continue;
                    }
                }
                errorPositions[146] = generation;
                consumeToken(-1);
                throw new ParseException();
            }
            default:
                errorPositions[147] = generation;
                if (n != 0) {
                    break;
                }
                continue;
            }
            return;
        }
    }

    /**
     * Requires 41, 100 and 66 in that order, then one or more parseSetClause2 items separated by
     * 126.
     */
    static final void parseInsertStatement() throws ParseException {
        int n = scanDepth;
        consumeToken(41);
        consumeToken(100);
        consumeToken(66);
        parseSetClause2();
        do {
            separator: {
                switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                case 126:
                    if (n != 0) {
                        break;
                    }
                    break separator;
                default:
                    break;
                }
                errorPositions[148] = generation;
                if (n == 0) {
                    return;
                }
            }
            consumeToken(126);
            parseSetClause2();
        } while (n == 0);
    }

    /**
     * Token 69 separates and-expressions, while 6 is handled one level down in parseAndExpression,
     * so 6 groups tighter than 69. For example, A 69 B 6 C parses as A, then B 6 C as the second
     * operand.
     */
    static final void parseExpressionList() throws ParseException {
        int n = scanDepth;
        parseAndExpression();
        do {
            separator: {
                switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                case 69:
                    if (n != 0) {
                        break;
                    }
                    break separator;
                default:
                    break;
                }
                errorPositions[149] = generation;
                if (n == 0) {
                    return;
                }
            }
            consumeToken(69);
            parseAndExpression();
        } while (n == 0);
    }

    static final void parseAndExpression() throws ParseException {
        int n = scanDepth;
        parseComparison();
        do {
            separator: {
                switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                case 6:
                    if (n != 0) {
                        break;
                    }
                    break separator;
                default:
                    break;
                }
                errorPositions[150] = generation;
                if (n == 0) {
                    return;
                }
            }
            consumeToken(6);
            parseComparison();
        } while (n == 0);
    }

    /**
     * Token 62 can start both a parameter marker (62 37 ...) and the operand branch below. The
     * two-token lookahead therefore runs first: 62 37 goes to parseParameterMarker, and any other
     * 62 falls to the switch.
     */
    static final void parseComparison() throws ParseException {
        int n = scanDepth;
        if (lookaheadMatch13(2)) {
            parseParameterMarker();
            if (n == 0) {
                return;
            }
        }
        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
        case 62:
        case 64:
        case 76:
        case 111:
        case 117:
        case 120:
        case 121:
        case 122:
        case 124:
        case 135:
        case 136:
            // The kinds in the outer case list are those an operand may start with. A leading 62
            // is an optional prefix and is consumed before the operand.
            switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
            case 62: {
                consumeToken(62);
                if (n != 0) {
                    errorPositions[151] = generation;
                }
                break;
            }
            default:
                errorPositions[151] = generation;
                break;
            }
            parseOperandSuffix();
            if (n != 0) {
                break;
            }
            return;
        default:
            break;
        }
        errorPositions[152] = generation;
        consumeToken(-1);
        throw new ParseException();
    }

    /**
     * Parses an optional 62, then 37 124, a subquery body and 125. Slot 153 marks a missing 62.
     */
    static final void parseParameterMarker() throws ParseException {
        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
        case 62: {
            consumeToken(62);
            if (scanDepth != 0) {
                errorPositions[153] = generation;
            }
            break;
        }
        default:
            errorPositions[153] = generation;
            break;
        }
        consumeToken(37);
        consumeToken(124);
        parseSubqueryBody();
        consumeToken(125);
    }

    static final void parseOperandSuffix() throws ParseException {
        int n = scanDepth;
        operandParsed: {
            // Token 124 also starts a parenthesized primary in the branch below. The unbounded
            // lookahead first decides whether this 124 opens a value list. If not, the same 124 is
            // parsed as an additive expression.
            if (lookaheadMatch14(Integer.MAX_VALUE)) {
                consumeToken(124);
                parseValueList();
                consumeToken(125);
                if (n == 0) {
                    break operandParsed;
                }
            }
            switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
            case 64:
            case 76:
            case 111:
            case 117:
            case 120:
            case 121:
            case 122:
            case 124:
            case 135:
            case 136:
                switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                case 76: {
                    consumeToken(76);
                    if (n != 0) {
                        errorPositions[154] = generation;
                    }
                    break;
                }
                default:
                    errorPositions[154] = generation;
                    break;
                }
                parseAdditiveExpression();
                if (n != 0) {
                    break;
                }
                break operandParsed;
            default:
                break;
            }
            errorPositions[155] = generation;
            consumeToken(-1);
            throw new ParseException();
        }
        // The suffix is optional. Any token outside this list stamps slot 158 and leaves the
        // operand as parsed.
        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
        case 11:
        case 48:
        case 54:
        case 56:
        case 62:
        case 134:
        case 145:
        case 146:
        case 147:
        case 148:
        case 149:
        case 150:
        case 151: {
            switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
            case 134:
            case 145:
            case 146:
            case 147:
            case 148:
            case 149:
            case 150:
            case 151:
                parseLikeOperand();
                if (n != 0) {
                    break;
                }
                return;
            default:
                break;
            }
            errorPositions[156] = generation;
            // A 62 may precede 48, 11 or 56, so each check looks two tokens ahead. The checks run
            // in the order parseInPredicate, parseBetweenPredicate, parseIsPredicate. For example,
            // 62 11 reaches parseBetweenPredicate after the first check fails.
            if (lookaheadMatch15(2)) {
                parseInPredicate();
                if (n == 0) {
                    break;
                }
            }
            if (lookaheadMatch16(2)) {
                parseBetweenPredicate();
                if (n == 0) {
                    break;
                }
            }
            if (lookaheadMatch17(2)) {
                parseIsPredicate();
                if (n == 0) {
                    break;
                }
            }
            // Only 54 reaches parseKeywordPredicate. A token from the outer list that matched none
            // of the checks stamps slot 157 and throws.
            switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
            case 54:
                parseKeywordPredicate();
                if (n != 0) {
                    break;
                }
                return;
            default:
                break;
            }
            errorPositions[157] = generation;
            consumeToken(-1);
            throw new ParseException();
        }
        default:
            errorPositions[158] = generation;
            break;
        }
    }

    /**
     * Parses one or more additive expressions separated by 126.
     */
    static final void parseValueList() throws ParseException {
        int n = scanDepth;
        parseAdditiveExpression();
        do {
            separator: {
                switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                case 126:
                    if (n != 0) {
                        break;
                    }
                    break separator;
                default:
                    break;
                }
                errorPositions[159] = generation;
                if (n == 0) {
                    return;
                }
            }
            consumeToken(126);
            parseAdditiveExpression();
        } while (n == 0);
    }

    static final void parseLikeOperand() throws ParseException {
        int n = scanDepth;
        parseComparisonOperator();
        // After the operator, 124 may open either a subquery or a parenthesized expression. The
        // unbounded lookahead tests the subquery form (an optional 5 or 7, then 124, a body and
        // 125) before the plain operand is tried.
        if (lookaheadMatch18(Integer.MAX_VALUE)) {
            quantifier: switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
            case 5:
            case 7: {
                unexpectedQuantifier: {
                    switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                    case 5: {
                        consumeToken(5);
                        if (n != 0) {
                            break;
                        }
                        break quantifier;
                    }
                    case 7:
                        break;
                    default:
                        break unexpectedQuantifier;
                    }
                    consumeToken(7);
                    if (n == 0) {
                        break;
                    }
                }
                errorPositions[160] = generation;
                consumeToken(-1);
                throw new ParseException();
            }
            default:
                errorPositions[161] = generation;
                break;
            }
            consumeToken(124);
            parseSubqueryBody();
            consumeToken(125);
            if (n == 0) {
                return;
            }
        }
        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
        case 64:
        case 76:
        case 111:
        case 117:
        case 120:
        case 121:
        case 122:
        case 124:
        case 135:
        case 136:
            switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
            case 76: {
                consumeToken(76);
                if (n != 0) {
                    errorPositions[162] = generation;
                }
                break;
            }
            default:
                errorPositions[162] = generation;
                break;
            }
            parseAdditiveExpression();
            if (n != 0) {
                break;
            }
            return;
        default:
            break;
        }
        errorPositions[163] = generation;
        consumeToken(-1);
        throw new ParseException();
    }

    /**
     * Parses an optional 62, then 48 124, then either a value list or a subquery body starting
     * with 89. Both forms close with 125.
     */
    static final void parseInPredicate() throws ParseException {
        int n = scanDepth;
        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
        case 62: {
            consumeToken(62);
            if (n != 0) {
                errorPositions[164] = generation;
            }
            break;
        }
        default:
            errorPositions[164] = generation;
            break;
        }
        consumeToken(48);
        consumeToken(124);
        unexpectedList: {
            // The value-list start kinds here are the operand start kinds without 76. Token 89
            // selects the subquery instead.
            switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
            case 64:
            case 111:
            case 117:
            case 120:
            case 121:
            case 122:
            case 124:
            case 135:
            case 136: {
                parseValueList();
                if (n != 0) {
                    break;
                }
                consumeToken(125);
                return;
            }
            case 89:
                break;
            default:
                break unexpectedList;
            }
            parseSubqueryBody();
            if (n == 0) {
                consumeToken(125);
                return;
            }
        }
        errorPositions[165] = generation;
        consumeToken(-1);
        throw new ParseException();
    }

    /**
     * Parses an optional 62, then 11, an additive expression, 6 and a second additive expression.
     * The 6 is taken here because an additive expression stops at 6. For example, in 11 B 6 C 6 D,
     * the predicate takes B 6 C, and the second 6 D is joined later by parseAndExpression.
     */
    static final void parseBetweenPredicate() throws ParseException {
        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
        case 62: {
            consumeToken(62);
            if (scanDepth != 0) {
                errorPositions[166] = generation;
            }
            break;
        }
        default:
            errorPositions[166] = generation;
            break;
        }
        consumeToken(11);
        parseAdditiveExpression();
        consumeToken(6);
        parseAdditiveExpression();
    }

    /**
     * Parses an optional 62, then 56 and an additive expression.
     */
    static final void parseIsPredicate() throws ParseException {
        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
        case 62: {
            consumeToken(62);
            if (scanDepth != 0) {
                errorPositions[167] = generation;
            }
            break;
        }
        default:
            errorPositions[167] = generation;
            break;
        }
        consumeToken(56);
        parseAdditiveExpression();
    }

    /**
     * Operands joined by 135, 136 or 137 are consumed left to right in one flat loop. Each operand
     * is a multiplicative expression, so 138 and 139 bind tighter. For example, in A 135 B 138 C,
     * the part B 138 C is a single operand.
     */
    static final void parseAdditiveExpression() throws ParseException {
        int n = scanDepth;
        parseMultiplicativeExpression();
        do {
            operator: {
                switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                case 135:
                case 136:
                case 137:
                    if (n != 0) {
                        break;
                    }
                    break operator;
                default:
                    break;
                }
                errorPositions[168] = generation;
                if (n == 0) {
                    return;
                }
            }
            consumed: {
                unexpected: {
                    thirdOperator: {
                        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                        case 135: {
                            consumeToken(135);
                            if (n != 0) {
                                break;
                            }
                            break consumed;
                        }
                        case 136:
                            break;
                        case 137:
                            break thirdOperator;
                        default:
                            break unexpected;
                        }
                        consumeToken(136);
                        if (n == 0) {
                            break consumed;
                        }
                    }
                    consumeToken(137);
                    if (n == 0) {
                        break consumed;
                    }
                }
                errorPositions[169] = generation;
                consumeToken(-1);
                throw new ParseException();
            }
            parseMultiplicativeExpression();
        } while (n == 0);
    }

    /**
     * Operands are joined by 138 or 139. Each operand is a concat expression, so 140 binds tighter
     * than either.
     */
    static final void parseMultiplicativeExpression() throws ParseException {
        int n = scanDepth;
        parseConcatExpression();
        do {
            operator: {
                switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                case 138:
                case 139:
                    if (n != 0) {
                        break;
                    }
                    break operator;
                default:
                    break;
                }
                errorPositions[170] = generation;
                if (n == 0) {
                    return;
                }
            }
            consumed: {
                unexpected: {
                    switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                    case 138: {
                        consumeToken(138);
                        if (n != 0) {
                            break;
                        }
                        break consumed;
                    }
                    case 139:
                        break;
                    default:
                        break unexpected;
                    }
                    consumeToken(139);
                    if (n == 0) {
                        break consumed;
                    }
                }
                errorPositions[171] = generation;
                consumeToken(-1);
                throw new ParseException();
            }
            parseConcatExpression();
        } while (n == 0);
    }

    /**
     * Parses unary expressions joined by 140.
     */
    static final void parseConcatExpression() throws ParseException {
        int n = scanDepth;
        parseUnaryExpression();
        do {
            operator: {
                switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                case 140:
                    if (n != 0) {
                        break;
                    }
                    break operator;
                default:
                    break;
                }
                errorPositions[172] = generation;
                if (n == 0) {
                    return;
                }
            }
            consumeToken(140);
            parseUnaryExpression();
        } while (n == 0);
    }

    /**
     * At most one sign, 135 or 136, is consumed before the primary expression. Without a sign,
     * slot 174 is stamped and parsing goes straight to the primary.
     */
    static final void parseUnaryExpression() throws ParseException {
        int n = scanDepth;
        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
        case 135:
        case 136: {
            unexpectedSign: {
                switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                case 135: {
                    consumeToken(135);
                    if (n != 0) {
                        break;
                    }
                    parsePrimaryExpression();
                    return;
                }
                case 136:
                    break;
                default:
                    break unexpectedSign;
                }
                consumeToken(136);
                if (n == 0) {
                    break;
                }
            }
            errorPositions[173] = generation;
            consumeToken(-1);
            throw new ParseException();
        }
        default:
            errorPositions[174] = generation;
            break;
        }
        parsePrimaryExpression();
    }

    static final void parsePrimaryExpression() throws ParseException {
        int n = scanDepth;
        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
        case 64: {
            consumeToken(64);
            if (n != 0) {
                break;
            }
            return;
        }
        default:
            break;
        }
        errorPositions[175] = generation;
        // Both lookaheads run before the single-token cases. A name qualified as name 132 name 132
        // name is at least five tokens before its 124, so a short fixed lookahead could not reach
        // the parenthesis.
        if (lookaheadMatch19(Integer.MAX_VALUE)) {
            parseFunctionCall();
            if (n == 0) {
                return;
            }
        }
        if (lookaheadMatch20(Integer.MAX_VALUE)) {
            parseCountStar();
            if (n == 0) {
                return;
            }
        }
        unexpected: {
            parenthesized: {
                thirdLiteral: {
                    secondLiteral: {
                        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                        case 111:
                            break;
                        case 117:
                        case 122:
                            parseSetClause2();
                            if (n != 0) {
                                break;
                            }
                            return;
                        case 120:
                            break thirdLiteral;
                        case 121:
                            break secondLiteral;
                        case 124:
                            break parenthesized;
                        default:
                            break unexpected;
                        }
                        consumeToken(111);
                        if (n == 0) {
                            return;
                        }
                    }
                    consumeToken(121);
                    if (n == 0) {
                        return;
                    }
                }
                consumeToken(120);
                if (n == 0) {
                    return;
                }
            }
            consumeToken(124);
            parseExpressionList();
            consumeToken(125);
            if (n == 0) {
                return;
            }
        }
        errorPositions[176] = generation;
        consumeToken(-1);
        throw new ParseException();
    }

    /**
     * Parses a name, optionally qualified by one or two 132-name pairs, then 124 and an optional 5
     * or 29. That is followed by a value list, a single 138, or nothing, and finally a closing
     * 125.
     */
    static final void parseFunctionCall() throws ParseException {
        int n = scanDepth;
        parseName();
        qualified: switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
        case 132: {
            consumeToken(132);
            parseName();
            switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
            case 132: {
                consumeToken(132);
                parseName();
                if (n != 0) {
                    break;
                }
                break qualified;
            }
            default:
                break;
            }
            errorPositions[177] = generation;
            if (n != 0) {
                errorPositions[178] = generation;
            }
            break;
        }
        default:
            errorPositions[178] = generation;
            break;
        }
        consumeToken(124);
        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
        case 5:
        case 29:
        case 64:
        case 111:
        case 117:
        case 120:
        case 121:
        case 122:
        case 124:
        case 135:
        case 136:
        case 138: {
            // A 5 or 29 must be followed by an argument or a 138. Anything else after it stamps
            // slot 181 and throws, so 124 5 125 is rejected.
            quantifier: switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
            case 5:
            case 29: {
                unexpectedQuantifier: {
                    switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                    case 5:
                        break;
                    case 29: {
                        consumeToken(29);
                        if (n != 0) {
                            break;
                        }
                        break quantifier;
                    }
                    default:
                        break unexpectedQuantifier;
                    }
                    consumeToken(5);
                    if (n == 0) {
                        break;
                    }
                }
                errorPositions[179] = generation;
                consumeToken(-1);
                throw new ParseException();
            }
            default:
                errorPositions[180] = generation;
                break;
            }
            unexpectedArgument: {
                switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                case 64:
                case 111:
                case 117:
                case 120:
                case 121:
                case 122:
                case 124:
                case 135:
                case 136: {
                    // The value-list path consumes its own 125 and returns. The 138 path and the
                    // empty path share the 125 at the end of the method.
                    parseFunctionArguments();
                    if (n != 0) {
                        break;
                    }
                    consumeToken(125);
                    return;
                }
                case 138:
                    break;
                default:
                    break unexpectedArgument;
                }
                consumeToken(138);
                if (n == 0) {
                    break;
                }
            }
            errorPositions[181] = generation;
            consumeToken(-1);
            throw new ParseException();
        }
        default:
            errorPositions[182] = generation;
            break;
        }
        consumeToken(125);
    }

    static final void parseFunctionArguments() throws ParseException {
        parseValueList();
    }

    /**
     * Uses the same optionally qualified name as parseFunctionCall, but the parentheses must hold
     * exactly 135, as in name 124 135 125.
     */
    static final void parseCountStar() throws ParseException {
        int n = scanDepth;
        parseName();
        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
        case 132: {
            consumeToken(132);
            parseName();
            switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
            case 132: {
                consumeToken(132);
                parseName();
                if (n != 0) {
                    break;
                }
                consumeToken(124);
                consumeToken(135);
                consumeToken(125);
                return;
            }
            default:
                break;
            }
            errorPositions[183] = generation;
            if (n != 0) {
                errorPositions[184] = generation;
            }
            break;
        }
        default:
            errorPositions[184] = generation;
            break;
        }
        consumeToken(124);
        consumeToken(135);
        consumeToken(125);
    }

    static final void parseSubqueryBody() throws ParseException {
        parseSelectBody();
    }

    // Speculative lookahead checks: each scans from the current token and records its result in its own slot.
    private static final boolean lookaheadMatch0(int limit) {
        lookaheadLimit = limit;
        // This method never assigns currentToken; only the scan pointers move during the check.
        scanStart = currentToken2 = currentToken;
        // scanAlternative0 returns true when the alternative does not match, hence the negation.
        // The result is saved to slot 0 whether or not it matched.
        boolean matched = !scanAlternative0();
        saveLookahead(0, limit);
        return matched;
    }

    private static final boolean lookaheadMatch1(int limit) {
        lookaheadLimit = limit;
        scanStart = currentToken2 = currentToken;
        boolean matched = !scanAlternative1();
        saveLookahead(1, limit);
        return matched;
    }

    private static final boolean lookaheadMatch2(int limit) {
        lookaheadLimit = limit;
        scanStart = currentToken2 = currentToken;
        boolean matched = !scanAlternative2();
        saveLookahead(2, limit);
        return matched;
    }

    private static final boolean lookaheadMatch3(int limit) {
        lookaheadLimit = limit;
        scanStart = currentToken2 = currentToken;
        boolean matched = !scanAlternative3();
        saveLookahead(3, limit);
        return matched;
    }

    private static final boolean lookaheadMatch4(int limit) {
        lookaheadLimit = limit;
        scanStart = currentToken2 = currentToken;
        boolean matched = !scanAlternative4();
        saveLookahead(4, limit);
        return matched;
    }

    private static final boolean lookaheadMatch5(int limit) {
        lookaheadLimit = limit;
        scanStart = currentToken2 = currentToken;
        boolean matched = !scanAlternative5();
        saveLookahead(5, limit);
        return matched;
    }

    private static final boolean lookaheadMatch6(int limit) {
        lookaheadLimit = limit;
        scanStart = currentToken2 = currentToken;
        boolean matched = !scanAlternative6();
        saveLookahead(6, limit);
        return matched;
    }

    private static final boolean lookaheadMatch7(int limit) {
        lookaheadLimit = limit;
        scanStart = currentToken2 = currentToken;
        boolean matched = !scanAlternative7();
        saveLookahead(7, limit);
        return matched;
    }

    private static final boolean lookaheadMatch8(int limit) {
        lookaheadLimit = limit;
        scanStart = currentToken2 = currentToken;
        boolean matched = !scanAlternative8();
        saveLookahead(8, limit);
        return matched;
    }

    private static final boolean lookaheadMatch9(int limit) {
        lookaheadLimit = limit;
        scanStart = currentToken2 = currentToken;
        boolean matched = !scanAlternative9();
        saveLookahead(9, limit);
        return matched;
    }

    private static final boolean lookaheadMatch10(int limit) {
        lookaheadLimit = limit;
        scanStart = currentToken2 = currentToken;
        boolean matched = !scanAlternative10();
        saveLookahead(10, limit);
        return matched;
    }

    private static final boolean lookaheadMatch11(int limit) {
        lookaheadLimit = limit;
        scanStart = currentToken2 = currentToken;
        boolean matched = !scanAlternative11();
        saveLookahead(11, limit);
        return matched;
    }

    /**
     * Called with Integer.MAX_VALUE, which gives the scan no practical token limit.
     */
    private static final boolean lookaheadMatch12(int limit) {
        lookaheadLimit = limit;
        scanStart = currentToken2 = currentToken;
        boolean matched = !scanAlternative12();
        saveLookahead(12, limit);
        return matched;
    }
}
