package com.esri.mo2.data.sql;

import com.esri.mo2.ui.cmn.Action;

/**
 * Parser for SQL statements.
 */
public class SQLParser implements ParserConstants {

    static Token currentToken;
    static Token lookaheadToken;
    /**
     * Kind of the next token, or -1 when it has not been fetched yet. Every peek below calls
     * fetchNextKind() in that case and otherwise reuses this value.
     */
    private static int nextTokenKind;

    private static Token scanStart;
    private static int lookaheadLimit;

    static boolean debugEnabled = false;

    /**
     * Value stamped into errorPositions whenever a choice point is passed without taking its
     * branch. A slot equal to the current value marks that choice as tried in the current
     * generation.
     */
    private static int generation;
    // Generation at which each choice point was last passed without a match
    private static final int[] errorPositions = new int[185];

    private static boolean lookaheadActive = false;
    /**
     * Read once on entry by most productions. The grammar noted on each method is the path taken
     * while it is zero; a nonzero value steers several branches differently.
     */
    public static int scanDepth;

    /**
     * Grammar: 50 53 aliasedName, then an optional list 124 clause (126 clause)* 125, then either
     * 102 124 expression-list 125 or a select tail, and a final 123. For example, a list of three
     * clauses consumes 124, two 126 tokens and 125.
     */
    static final void parseQuery() throws ParseException {
        // Every branch below tests this copy taken on entry, not the live field, so a change made
        // by a nested call does not switch paths partway through the production.
        int c = scanDepth;
        consumeToken(50);
        consumeToken(53);
        parseAliasedName();
        // Peek without consuming: the cached kind is used unless it is -1.
        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
            case 124:
                {
                    consumeToken(124);
                    parseSetClause2();
                    // At least one clause is parsed. Each further 126 adds one more, and any other
                    // kind ends the list and is left for the closing 125 check.
                    do {
                        more: {
                            switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                                case 126:
                                    if (c != 0) {
                                        break;
                                    }
                                    break more;
                                default:
                                    break;
                            }
                            // Marks this loop's continuation as tried and not taken at the current
                            // generation.
                            errorPositions[75] = generation;
                            if (c == 0) {
                                break;
                            }
                        }
                        consumeToken(126);
                        parseSetClause2();
                    } while (c == 0);
                    consumeToken(125);
                    if (c != 0) {
                        errorPositions[76] = generation;
                    }
                    break;
                }
            default:
                errorPositions[76] = generation;
                break;
        }
        unexpected: {
            switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                // 89 is only peeked here, because parseSelectBody consumes it.
                case 89:
                    break;
                case 102:
                    {
                        consumeToken(102);
                        consumeToken(124);
                        parseExpressionList2();
                        consumeToken(125);
                        if (c != 0) {
                            break;
                        }
                        // This branch takes its own closing 123 and returns, so it skips the
                        // shared one below.
                        consumeToken(123);
                        return;
                    }
                default:
                    break unexpected;
            }
            parseSelectTail();
            if (c == 0) {
                consumeToken(123);
                return;
            }
        }
        // Neither 89 nor 102 followed, so the statement cannot continue and the failure is
        // recorded and raised.
        errorPositions[77] = generation;
        consumeToken(-1);
        throw new ParseException();
    }

    /**
     * Grammar: 27 [42] aliasedName [117] [106 (21 66 117 | expression-list)] 123. Each optional
     * part is checked once, in this order, and cannot repeat.
     */
    static final void parseCreate() throws ParseException {
        int c = scanDepth;
        consumeToken(27);
        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
            case 42:
                {
                    consumeToken(42);
                    if (c != 0) {
                        errorPositions[78] = generation;
                    }
                    break;
                }
            default:
                errorPositions[78] = generation;
                break;
        }
        parseAliasedName();
        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
            case 117:
                {
                    consumeToken(117);
                    if (c != 0) {
                        errorPositions[79] = generation;
                    }
                    break;
                }
            default:
                errorPositions[79] = generation;
                break;
        }
        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
            case 106:
                {
                    consumeToken(106);
                    unexpected: {
                        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                            // 21 is only peeked here; the three tokens 21 66 117 are consumed
                            // after the switch.
                            case 21:
                                break;
                            case 37:
                            // These are the kinds that may open the expression list. A kind left
                            // out of this list makes an otherwise valid list fail as an unexpected
                            // token.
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
                                {
                                    parseExpressionList();
                                    if (c != 0) {
                                        break;
                                    }
                                    // This branch consumes its own terminating 123 and returns,
                                    // while the 21 branch falls through to the shared one at the
                                    // end.
                                    consumeToken(123);
                                    return;
                                }
                            default:
                                break unexpected;
                        }
                        consumeToken(21);
                        consumeToken(66);
                        consumeToken(117);
                        if (c == 0) {
                            break;
                        }
                    }
                    errorPositions[80] = generation;
                    consumeToken(-1);
                    throw new ParseException();
                }
            default:
                errorPositions[81] = generation;
                break;
        }
        consumeToken(123);
    }

    /**
     * A select tail ended by 123, with nothing before it.
     */
    static final void parseStatement2() throws ParseException {
        parseSelectTail();
        consumeToken(123);
    }

    /**
     * Lowest precedence level: andTerms (69 andTerms)*. Because each operand is a full
     * parseAndTerms call, 6 binds tighter than 69: a 69 b 6 c groups as a 69 (b 6 c).
     */
    static final void parseOrTerms() throws ParseException {
        int c = scanDepth;
        parseAndTerms();
        do {
            more: {
                switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                    case 69:
                        if (c != 0) {
                            break;
                        }
                        break more;
                    default:
                        break;
                }
                errorPositions[82] = generation;
                if (c == 0) {
                    return;
                }
            }
            consumeToken(69);
            parseAndTerms();
        } while (c == 0);
    }

    /**
     * notTerm (6 notTerm)*. A 6 that belongs to a between predicate is consumed lower down, before
     * this loop can see it.
     */
    static final void parseAndTerms() throws ParseException {
        int c = scanDepth;
        parseNotTerm();
        do {
            more: {
                switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                    case 6:
                        if (c != 0) {
                            break;
                        }
                        break more;
                    default:
                        break;
                }
                errorPositions[83] = generation;
                if (c == 0) {
                    return;
                }
            }
            consumeToken(6);
            parseNotTerm();
        } while (c == 0);
    }

    /**
     * [62] comparison. Only one leading 62 is taken, so 62 62 x fails, since an operand cannot
     * start with 62.
     */
    static final void parseNotTerm() throws ParseException {
        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
            case 62:
                {
                    consumeToken(62);
                    if (scanDepth != 0) {
                        errorPositions[84] = generation;
                    }
                    break;
                }
            default:
                errorPositions[84] = generation;
                break;
        }
        parseComparison2();
    }

    /**
     * An additive operand optionally followed by one tail: an operator and a second operand, an
     * in, between or like predicate, or an escape clause. With no tail the bare operand is
     * accepted and only slot 87 is stamped.
     */
    static final void parseComparison2() throws ParseException {
        int c = scanDepth;
        parseAdditive();
        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
            // This list must hold every kind that can start a tail; a kind left out is treated as
            // no tail and left for the caller.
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
            case 151:
                {
                    // These operator kinds must match the set parseComparisonOperator accepts.
                    switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                        case 134:
                        case 145:
                        case 146:
                        case 147:
                        case 148:
                        case 149:
                        case 150:
                        case 151:
                            parseComparisonOperator();
                            parseAdditive();
                            if (c != 0) {
                                break;
                            }
                            return;
                        default:
                            break;
                    }
                    errorPositions[85] = generation;
                    // 62 can open the in, between and like forms alike, so they are told apart by
                    // lookahead, tried in this order with a limit of 2. The first that matches
                    // wins.
                    if (lookaheadMatch5(2)) {
                        parseInPredicate2();
                        if (c == 0) {
                            break;
                        }
                    }
                    if (lookaheadMatch6(2)) {
                        parseBetweenPredicate2();
                        if (c == 0) {
                            break;
                        }
                    }
                    if (lookaheadMatch7(2)) {
                        parseLikePredicate();
                        if (c == 0) {
                            break;
                        }
                    }
                    // Reached only when no lookahead matched. 54 is the last alternative, so any
                    // other listed kind here, such as a 62 not followed by a predicate, ends in a
                    // ParseException.
                    switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                        case 54:
                            parseEscapeClause();
                            if (c != 0) {
                                break;
                            }
                            return;
                        default:
                            break;
                    }
                    errorPositions[86] = generation;
                    consumeToken(-1);
                    throw new ParseException();
                }
            default:
                errorPositions[87] = generation;
                break;
        }
    }

    /**
     * orTerms (126 orTerms)*: at least one item and no trailing 126. A 126 with nothing after it
     * fails inside the next orTerms.
     */
    static final void parseExpressionList2() throws ParseException {
        int c = scanDepth;
        parseOrTerms();
        do {
            more: {
                switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                    case 126:
                        if (c != 0) {
                            break;
                        }
                        break more;
                    default:
                        break;
                }
                errorPositions[88] = generation;
                if (c == 0) {
                    return;
                }
            }
            consumeToken(126);
            parseOrTerms();
        } while (c == 0);
    }

    /**
     * [62] 48 124 list 125. The list needs at least one item, so 48 124 125 fails.
     */
    static final void parseInPredicate2() throws ParseException {
        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
            case 62:
                {
                    consumeToken(62);
                    if (scanDepth != 0) {
                        errorPositions[89] = generation;
                    }
                    break;
                }
            default:
                errorPositions[89] = generation;
                break;
        }
        consumeToken(48);
        consumeToken(124);
        parseExpressionList2();
        consumeToken(125);
    }

    /**
     * [62] 11 additive 6 additive. Taking the 6 here, inside parseComparison2, keeps parseAndTerms
     * from reading it as a conjunction: x 11 a 6 b is one predicate, not two terms.
     */
    static final void parseBetweenPredicate2() throws ParseException {
        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
            case 62:
                {
                    consumeToken(62);
                    if (scanDepth != 0) {
                        errorPositions[90] = generation;
                    }
                    break;
                }
            default:
                errorPositions[90] = generation;
                break;
        }
        consumeToken(11);
        parseAdditive();
        consumeToken(6);
        parseAdditive();
    }

    /**
     * [62] 56 additive.
     */
    static final void parseLikePredicate() throws ParseException {
        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
            case 62:
                {
                    consumeToken(62);
                    if (scanDepth != 0) {
                        errorPositions[91] = generation;
                    }
                    break;
                }
            default:
                errorPositions[91] = generation;
                break;
        }
        consumeToken(56);
        parseAdditive();
    }

    /**
     * 54 [62] 64: the clause ends with a single 64 token, not a general expression.
     */
    static final void parseEscapeClause() throws ParseException {
        consumeToken(54);
        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
            case 62:
                {
                    consumeToken(62);
                    if (scanDepth != 0) {
                        errorPositions[92] = generation;
                    }
                    break;
                }
            default:
                errorPositions[92] = generation;
                break;
        }
        consumeToken(64);
    }

    /**
     * multiplicative ((135|136|137) multiplicative)*. After an operand, 135 and 136 are read here
     * as binary operators; only at the start of an operand does parseUnary read them as signs.
     */
    static final void parseAdditive() throws ParseException {
        int c = scanDepth;
        parseMultiplicative();
        do {
            more: {
                switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                    case 135:
                    case 136:
                    case 137:
                        if (c != 0) {
                            break;
                        }
                        break more;
                    default:
                        break;
                }
                errorPositions[93] = generation;
                if (c == 0) {
                    return;
                }
            }
            // The labelled blocks route each of the three operator kinds to its own consumeToken
            // call. Kinds outside the peek set above never get here while the entry depth is zero.
            operatorDone: {
                unexpected: {
                    kind137: {
                        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                            case 135:
                                {
                                    consumeToken(135);
                                    if (c != 0) {
                                        break;
                                    }
                                    break operatorDone;
                                }
                            case 136:
                                break;
                            case 137:
                                break kind137;
                            default:
                                break unexpected;
                        }
                        consumeToken(136);
                        if (c == 0) {
                            break operatorDone;
                        }
                    }
                    consumeToken(137);
                    if (c == 0) {
                        break operatorDone;
                    }
                }
                errorPositions[94] = generation;
                consumeToken(-1);
                throw new ParseException();
            }
            parseMultiplicative();
        } while (c == 0);
    }

    /**
     * concatenation ((138|139) concatenation)*. Together with the levels above, a 135 b 138 c 140
     * d groups as a 135 (b 138 (c 140 d)).
     */
    static final void parseMultiplicative() throws ParseException {
        int c = scanDepth;
        parseConcatenation();
        do {
            more: {
                switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                    case 138:
                    case 139:
                        if (c != 0) {
                            break;
                        }
                        break more;
                    default:
                        break;
                }
                errorPositions[95] = generation;
                if (c == 0) {
                    return;
                }
            }
            operatorDone: {
                unexpected: {
                    switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                        case 138:
                            {
                                consumeToken(138);
                                if (c != 0) {
                                    break;
                                }
                                break operatorDone;
                            }
                        case 139:
                            break;
                        default:
                            break unexpected;
                    }
                    consumeToken(139);
                    if (c == 0) {
                        break operatorDone;
                    }
                }
                errorPositions[96] = generation;
                consumeToken(-1);
                throw new ParseException();
            }
            parseConcatenation();
        } while (c == 0);
    }

    /**
     * Tightest binary level: unary (140 unary)*.
     */
    static final void parseConcatenation() throws ParseException {
        int c = scanDepth;
        parseUnary();
        do {
            more: {
                switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                    case 140:
                        if (c != 0) {
                            break;
                        }
                        break more;
                    default:
                        break;
                }
                errorPositions[97] = generation;
                if (c == 0) {
                    return;
                }
            }
            consumeToken(140);
            parseUnary();
        } while (c == 0);
    }

    /**
     * At most one sign (135 or 136) before a primary, so 135 135 x fails because a primary cannot
     * start with 135. The start kinds listed here must stay in step with parsePrimary's
     * alternatives.
     */
    static final void parseUnary() throws ParseException {
        int c = scanDepth;
        noPrimary: {
            switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                case 64:
                case 93:
                case 111:
                case 117:
                case 120:
                case 121:
                case 124:
                    break;
                case 135:
                case 136:
                    signDone: {
                        unexpected: {
                            switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                                case 135:
                                    {
                                        consumeToken(135);
                                        if (c != 0) {
                                            break;
                                        }
                                        break signDone;
                                    }
                                case 136:
                                    break;
                                default:
                                    break unexpected;
                            }
                            consumeToken(136);
                            if (c == 0) {
                                break signDone;
                            }
                        }
                        errorPositions[98] = generation;
                        consumeToken(-1);
                        throw new ParseException();
                    }
                    parsePrimary();
                    if (c != 0) {
                        break;
                    }
                    return;
                default:
                    break noPrimary;
            }
            parsePrimary();
            if (c == 0) {
                return;
            }
        }
        errorPositions[99] = generation;
        consumeToken(-1);
        throw new ParseException();
    }

    /**
     * Alternatives in order: 64; 117 followed by one of 141 to 144; 117 124 subquery 125; then by
     * switch 93 followed by one of 141 to 144, 111, 120, 121, 117 with an optional 132 117, or 124
     * orTerms 125.
     */
    static final void parsePrimary() throws ParseException {
        int c = scanDepth;
        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
            case 64:
                {
                    consumeToken(64);
                    if (c != 0) {
                        break;
                    }
                    return;
                }
            default:
                break;
        }
        errorPositions[103] = generation;
        // Both lookahead checks must come before the switch. Its 117 case consumes the 117 and
        // accepts only 132 after it, so 117 141 or 117 124 would otherwise stop after the 117 and
        // leave the rest for the caller.
        if (lookaheadMatch8(2)) {
            consumeToken(117);
            unexpected: {
                kind144: {
                    kind143: {
                        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                            case 141:
                                {
                                    consumeToken(141);
                                    if (c != 0) {
                                        break;
                                    }
                                    return;
                                }
                            case 142:
                                break;
                            case 143:
                                break kind143;
                            case 144:
                                break kind144;
                            default:
                                break unexpected;
                        }
                        consumeToken(142);
                        if (c == 0) {
                            return;
                        }
                    }
                    consumeToken(143);
                    if (c == 0) {
                        return;
                    }
                }
                consumeToken(144);
                if (c == 0) {
                    return;
                }
            }
            errorPositions[100] = generation;
            consumeToken(-1);
            throw new ParseException();
        }
        // A lookahead of 2 sees 117 124, which is what separates this form from a plain 117 name.
        if (lookaheadMatch9(2)) {
            consumeToken(117);
            consumeToken(124);
            parseSubquery();
            consumeToken(125);
            if (c == 0) {
                return;
            }
        }
        kind93: {
            unexpected: {
                parenthesized: {
                    kind120: {
                        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                            case 93:
                                break kind93;
                            case 111:
                                {
                                    consumeToken(111);
                                    if (c != 0) {
                                        break;
                                    }
                                    return;
                                }
                            case 117:
                                {
                                    consumeToken(117);
                                    switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                                        case 132:
                                            {
                                                consumeToken(132);
                                                consumeToken(117);
                                                if (c != 0) {
                                                    break;
                                                }
                                                return;
                                            }
                                        default:
                                            break;
                                    }
                                    errorPositions[101] = generation;
                                    if (c != 0) {
                                        break kind93;
                                    }
                                    return;
                                }
                            case 120:
                                break kind120;
                            case 121:
                                break;
                            case 124:
                                break parenthesized;
                            default:
                                break unexpected;
                        }
                        consumeToken(121);
                        if (c == 0) {
                            return;
                        }
                    }
                    consumeToken(120);
                    if (c == 0) {
                        return;
                    }
                }
                // A parenthesised operand re-enters parseOrTerms, so nesting depth is bounded only
                // by the Java stack. Very deep nesting ends in StackOverflowError rather than
                // ParseException.
                consumeToken(124);
                parseOrTerms();
                consumeToken(125);
                if (c == 0) {
                    return;
                }
            }
            errorPositions[104] = generation;
            consumeToken(-1);
            throw new ParseException();
        }
        // 93 must be followed by exactly one of 141 to 144; 93 alone is an error.
        consumeToken(93);
        unexpected: {
            kind144: {
                kind143: {
                    switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                        case 141:
                            {
                                consumeToken(141);
                                if (c != 0) {
                                    break;
                                }
                                return;
                            }
                        case 142:
                            break;
                        case 143:
                            break kind143;
                        case 144:
                            break kind144;
                        default:
                            break unexpected;
                    }
                    consumeToken(142);
                    if (c == 0) {
                        return;
                    }
                }
                consumeToken(143);
                if (c == 0) {
                    return;
                }
            }
            consumeToken(144);
            if (c == 0) {
                return;
            }
        }
        errorPositions[102] = generation;
        consumeToken(-1);
        throw new ParseException();
    }

    /**
     * A name, optionally followed by 132 name and then another 132 name, giving one to three
     * parts. A fourth 132 part is left for the caller.
     */
    static final void parseSetClause2() throws ParseException {
        int c = scanDepth;
        parseName();
        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
            case 132:
                {
                    consumeToken(132);
                    parseName();
                    switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                        case 132:
                            {
                                consumeToken(132);
                                parseName();
                                if (c != 0) {
                                    break;
                                }
                                return;
                            }
                        default:
                            break;
                    }
                    errorPositions[105] = generation;
                    if (c != 0) {
                        break;
                    }
                    return;
                }
            default:
                break;
        }
        errorPositions[106] = generation;
    }

    /**
     * A name is a single 117 or 122 token; anything else throws.
     */
    static final void parseName() throws ParseException {
        int c = scanDepth;
        unexpected: {
            switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                case 117:
                    {
                        consumeToken(117);
                        if (c != 0) {
                            break;
                        }
                        return;
                    }
                case 122:
                    break;
                default:
                    break unexpected;
            }
            consumeToken(122);
            if (c == 0) {
                return;
            }
        }
        errorPositions[107] = generation;
        consumeToken(-1);
        throw new ParseException();
    }

    /**
     * Exactly one of 134 or 145 to 151. The labelled blocks send each kind to its own consumeToken
     * call, and this set must match the dispatch list in parseComparison2.
     */
    static final void parseComparisonOperator() throws ParseException {
        int c = scanDepth;
        unexpected: {
            op151: {
                op150: {
                    op149: {
                        op148: {
                            op147: {
                                op146: {
                                    switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                                        case 134:
                                            {
                                                consumeToken(134);
                                                if (c != 0) {
                                                    break;
                                                }
                                                return;
                                            }
                                        case 145:
                                            break;
                                        case 146:
                                            break op146;
                                        case 147:
                                            break op147;
                                        case 148:
                                            break op148;
                                        case 149:
                                            break op149;
                                        case 150:
                                            break op150;
                                        case 151:
                                            break op151;
                                        default:
                                            break unexpected;
                                    }
                                    consumeToken(145);
                                    if (c == 0) {
                                        return;
                                    }
                                }
                                consumeToken(146);
                                if (c == 0) {
                                    return;
                                }
                            }
                            consumeToken(147);
                            if (c == 0) {
                                return;
                            }
                        }
                        consumeToken(148);
                        if (c == 0) {
                            return;
                        }
                    }
                    consumeToken(149);
                    if (c == 0) {
                        return;
                    }
                }
                consumeToken(150);
                if (c == 0) {
                    return;
                }
            }
            consumeToken(151);
            if (c == 0) {
                return;
            }
        }
        errorPositions[108] = generation;
        consumeToken(-1);
        throw new ParseException();
    }

    /**
     * A name with at most one 132 name suffix, giving one or two parts, unlike parseSetClause2
     * which allows three.
     */
    static final void parseAliasedName() throws ParseException {
        parseName();
        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
            case 132:
                {
                    consumeToken(132);
                    parseName();
                    if (scanDepth != 0) {
                        break;
                    }
                    return;
                }
            default:
                break;
        }
        errorPositions[109] = generation;
    }

    /**
     * tableReference (126 tableReference)*.
     */
    static final void parseFromList() throws ParseException {
        int c = scanDepth;
        parseTableReference();
        do {
            more: {
                switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                    case 126:
                        if (c != 0) {
                            break;
                        }
                        break more;
                    default:
                        break;
                }
                errorPositions[110] = generation;
                if (c == 0) {
                    return;
                }
            }
            consumeToken(126);
            parseTableReference();
        } while (c == 0);
    }

    /**
     * Either a single 117, or 111 preceded by at most one sign (135 or 136).
     */
    static final void parseJoinType() throws ParseException {
        int c = scanDepth;
        unexpected: {
            switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                case 111:
                case 135:
                case 136:
                    break;
                case 117:
                    {
                        consumeToken(117);
                        if (c != 0) {
                            break;
                        }
                        return;
                    }
                default:
                    break unexpected;
            }
            sign: switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                case 135:
                case 136:
                    {
                        invalidSign: {
                            switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                                case 135:
                                    {
                                        consumeToken(135);
                                        if (c != 0) {
                                            break;
                                        }
                                        break sign;
                                    }
                                case 136:
                                    break;
                                default:
                                    break invalidSign;
                            }
                            consumeToken(136);
                            if (c == 0) {
                                break;
                            }
                        }
                        errorPositions[111] = generation;
                        consumeToken(-1);
                        throw new ParseException();
                    }
                default:
                    errorPositions[112] = generation;
                    break;
            }
            consumeToken(111);
            if (c == 0) {
                return;
            }
        }
        errorPositions[113] = generation;
        consumeToken(-1);
        throw new ParseException();
    }

    /**
     * 117, then, only if the next kind is in the list below, [48] [72] qualifiedName and an
     * optional 26 or 127 followed by a condition. When the next kind is not listed, the reference
     * is just the 117.
     */
    static final void parseTableReference() throws ParseException {
        int c = scanDepth;
        consumeToken(117);
        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
            // This list must include 48, 72 and every kind parseQualifiedName can begin with. A
            // kind left out causes the optional part to be skipped and the token left for the
            // caller.
            case 12:
            case 13:
            case 15:
            case 23:
            case 40:
            case 48:
            case 51:
            case 61:
            case 65:
            case 72:
            case 80:
            case 103:
            case 104:
            case 117:
            case 122:
                switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                    case 48:
                        {
                            consumeToken(48);
                            if (c != 0) {
                                errorPositions[114] = generation;
                            }
                            break;
                        }
                    default:
                        errorPositions[114] = generation;
                        break;
                }
                switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                    case 72:
                        {
                            consumeToken(72);
                            if (c != 0) {
                                errorPositions[115] = generation;
                            }
                            break;
                        }
                    default:
                        errorPositions[115] = generation;
                        break;
                }
                parseQualifiedName();
                switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                    // 26 and 127 are alternatives; either one introduces an orTerms condition.
                    case 26:
                    case 127:
                        keywordDone: {
                            unexpected: {
                                switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                                    case 26:
                                        break;
                                    case 127:
                                        {
                                            consumeToken(127);
                                            if (c != 0) {
                                                break;
                                            }
                                            break keywordDone;
                                        }
                                    default:
                                        break unexpected;
                                }
                                consumeToken(26);
                                if (c == 0) {
                                    break keywordDone;
                                }
                            }
                            errorPositions[116] = generation;
                            consumeToken(-1);
                            throw new ParseException();
                        }
                        parseOrTerms();
                        if (c != 0) {
                            break;
                        }
                        return;
                    default:
                        break;
                }
                errorPositions[117] = generation;
                if (c != 0) {
                    break;
                }
                return;
            default:
                break;
        }
        errorPositions[118] = generation;
    }

    static final void parseSubquery() throws ParseException {
        parseExpressionList2();
    }

    /**
     * selectBody [70 group-by clause] [41 insert statement]. Each optional part is chosen by its
     * first kind and appears at most once.
     */
    static final void parseSelectTail() throws ParseException {
        int c = scanDepth;
        parseSelectBody();
        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
            case 70:
                parseGroupByClause();
                if (c != 0) {
                    errorPositions[119] = generation;
                }
                break;
            default:
                errorPositions[119] = generation;
                break;
        }
        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
            case 41:
                parseInsertStatement();
                if (c != 0) {
                    break;
                }
                return;
            default:
                break;
        }
        errorPositions[120] = generation;
    }

    /**
     * 89, an optional 5 or 29, the item list, an optional 53 clause, the select list, then
     * optional 106, 19 or 94, 45, and 52, 59 or 99 clauses in that fixed order. Each is checked
     * once, so a clause out of this order is not matched here and is left for the caller.
     */
    static final void parseSelectBody() throws ParseException {
        int c = scanDepth;
        consumeToken(89);
        // 5 and 29 exclude each other; at most one is consumed.
        quantifier: switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
            case 5:
            case 29:
                {
                    unexpected: {
                        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                            case 5:
                                {
                                    consumeToken(5);
                                    if (c != 0) {
                                        Action.trace = !Action.trace;
                                        break;
                                    }
                                    break quantifier;
                                }
                            case 29:
                                break;
                            default:
                                break unexpected;
                        }
                        consumeToken(29);
                        if (c == 0) {
                            break;
                        }
                    }
                    errorPositions[121] = generation;
                    consumeToken(-1);
                    throw new ParseException();
                }
            default:
                errorPositions[122] = generation;
                break;
        }
        parseGroupByClause2();
        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
            case 53:
                parseOrderByClause();
                if (c != 0) {
                    errorPositions[123] = generation;
                }
                break;
            default:
                errorPositions[123] = generation;
                break;
        }
        parseSelectList();
        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
            case 106:
                parseWhereClause();
                if (c != 0) {
                    errorPositions[124] = generation;
                }
                break;
            default:
                errorPositions[124] = generation;
                break;
        }
        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
            case 19:
            case 94:
                parseJoinClause();
                if (c != 0) {
                    errorPositions[125] = generation;
                }
                break;
            default:
                errorPositions[125] = generation;
                break;
        }
        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
            case 45:
                parseSetClause();
                if (c != 0) {
                    errorPositions[126] = generation;
                }
                break;
            default:
                errorPositions[126] = generation;
                break;
        }
        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
            case 52:
            case 59:
            case 99:
                parseFromClause();
                if (c != 0) {
                    break;
                }
                return;
            default:
                break;
        }
        errorPositions[127] = generation;
    }

    /**
     * Either a lone 138, or one or more grouping items separated by 126. A kind outside both start
     * sets, which covers an empty list, throws.
     */
    static final void parseGroupByClause2() throws ParseException {
        int c = scanDepth;
        unexpected: {
            switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                // Start kinds for a grouping item; they must match the expression start kinds
                // checked in parseGroupingItem.
                case 64:
                case 111:
                case 117:
                case 120:
                case 121:
                case 122:
                case 124:
                case 135:
                case 136:
                    break;
                case 138:
                    {
                        consumeToken(138);
                        if (c != 0) {
                            break;
                        }
                        return;
                    }
                default:
                    break unexpected;
            }
            parseGroupingItem();
            while (true) {
                more: {
                    switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                        case 126:
                            if (c != 0) {
                                break;
                            }
                            break more;
                        default:
                            break;
                    }
                    errorPositions[128] = generation;
                    if (c == 0) {
                        break;
                    }
                }
                consumeToken(126);
                parseGroupingItem();
                if (c != 0) {
                    break unexpected;
                }
            }
            return;
        }
        errorPositions[129] = generation;
        consumeToken(-1);
        throw new ParseException();
    }

    /**
     * Three forms, tried in order: name 152; name 132 name 152; or an additive expression with an
     * optional trailing 117.
     */
    static final void parseGroupingItem() throws ParseException {
        int c = scanDepth;
        // A lookahead of 2 covers exactly the name and the 152.
        if (lookaheadMatch10(2)) {
            parseName();
            consumeToken(152);
            if (c == 0) {
                return;
            }
        }
        // A lookahead of 4 covers the four tokens name, 132, name and 152. Both qualified forms
        // must be tried before the switch below, since 117 and 122 also start an expression and
        // the switch would take them.
        if (lookaheadMatch11(4)) {
            parseName();
            consumeToken(132);
            parseName();
            consumeToken(152);
            if (c == 0) {
                return;
            }
        }
        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
            case 64:
            case 111:
            case 117:
            case 120:
            case 121:
            case 122:
            case 124:
            case 135:
            case 136:
                parseAdditiveExpression();
                // An optional single 117 after the expression.
                switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                    case 117:
                        {
                            consumeToken(117);
                            if (c != 0) {
                                break;
                            }
                            return;
                        }
                    default:
                        break;
                }
                errorPositions[130] = generation;
                if (c != 0) {
                    break;
                }
                return;
            default:
                break;
        }
        errorPositions[131] = generation;
        consumeToken(-1);
        throw new ParseException();
    }
}
