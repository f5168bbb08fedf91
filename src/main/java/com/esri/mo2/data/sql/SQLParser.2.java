package com.esri.mo2.data.sql;

import com.esri.mo2.ui.cmn.Action;
import java.util.Vector;

/**
 * Recursive-descent parser for SQL statement blocks.<br>
 * Each production records the current parse generation in {@link #errorPositions}
 * whenever an optional branch is passed over.
 */
public class SQLParser implements ParserConstants {

    /** Parser's token-stream-level reference. */
    static SQLParserTokenManager tokenManager;

    /** Kind of the next token, or -1 if it has not been fetched yet. */
    private static int nextTokenKind;

    /** The lookahead 'generation'. */
    private static int generation;

    /** Generation at which each choice point was last passed over. */
    private static final int[] errorPositions = new int[185];

    private static final LookaheadCall[] lookaheadCalls = new LookaheadCall[21];

    /** Are we looking ahead? */
    private static boolean lookaheadActive = false;

    private static int callsSinceReset = 0;

    private static Vector expansions = new Vector<>();

    private static int[] currentExpansion;

    private static int lastKind = -1;

    private static int[] currentPath = new int[100];

    private static int expansionDepth;

    /**
     * Most productions copy this into a local at entry and take their normal returns only while
     * that copy is zero. A few short productions, such as statements and constraintBody, read the
     * field directly each time instead.
     */
    public static int scanDepth;

    /**
     * Parses a sequence of statements.
     * @exception ParseException on error
     */
    static final void statements() throws ParseException {
        // The sequence ends at the first kind outside that set. That is how 31, 32 and 33 in
        // ifStatement, and 33 in constraintBody, close a body without statements() knowing about
        // them.
        while (true) {
            statement();
            // The kinds listed here are exactly the ones statement() dispatches on, including 117
            // and 120 from the lookahead and table paths. The two lists have to change together.
            // Otherwise a kind that statement() accepts would end the sequence early, or a kind it
            // rejects would start another pass that then throws.
            switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                case 10:
                case 16:
                case 18:
                case 25:
                case 27:
                case 38:
                case 39:
                case 41:
                case 44:
                case 47:
                case 50:
                case 57:
                case 58:
                case 64:
                case 68:
                case 78:
                case 83:
                case 85:
                case 87:
                case 89:
                case 90:
                case 100:
                case 107:
                case 117:
                case 120:
                case 130:
                    if (scanDepth != 0) {
                        break;
                    }
                    continue;
                default:
                    break;
            }
            // Slot 27 records the generation at which a further statement was passed over. Every
            // choice point in this class owns one fixed slot, and all slots must stay below 185.
            errorPositions[27] = generation;
            return;
        }
    }

    /**
     * Parses token 34 followed by one or more {@link #columnSpec()} clauses.
     * @exception ParseException on error
     */
    static final void clauseList() throws ParseException {
        // At least one columnSpec is required. Further ones are parsed only while the next kind is
        // 105, which is also the kind columnSpec starts with.
        consumeToken( 34 );
        while (true) {
            columnSpec();
            switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                case 105:
                    if (scanDepth != 0) {
                        break;
                    }
                    continue;
                default:
                    break;
            }
            errorPositions[28] = generation;
            return;
        }
    }

    /** @exception ParseException on error */
    static final void columnSpec() throws ParseException {
        // With scanDepth zero, the form is: 105; then either 117 followed by any number of 69 117
        // pairs, or a single 71; then 96 and a statement list.
        int ls = scanDepth;
        consumeToken( 105 );
        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
            case 117: {
                consumeToken( 117 );
                // Each 69 must be followed by 117. The loop exits through the direct consume of 96
                // and statements() below, not through its condition.
                do {
                    more: {
                        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                            case 69:
                                if (ls != 0) {
                                    break;
                                }
                                break more;
                            default:
                                break;
                        }
                        errorPositions[29] = generation;
                        if (ls == 0) {
                            consumeToken( 96 );
                            statements();
                            // Returning here keeps the shared 96 and statements() after the switch
                            // from running a second time.
                            return;
                        }
                    }
                    consumeToken( 69 );
                    consumeToken( 117 );
                } while (ls == 0);
            }
            case 71: {
                consumeToken( 71 );
                if (ls == 0) {
                    break;
                }
            }
            default: {
                errorPositions[30] = generation;
                consumeToken( -1 );
                throw new ParseException();
            }
        }
        consumeToken( 96 );
        statements();
    }

    /**
     * Parses a single statement.
     * @exception ParseException on error
     */
    static final void statement() throws ParseException {
        // scanDepth is copied once here. Nested productions called below can change the field, and
        // the copy keeps this method's own exits tied to the value seen on entry.
        int ls = scanDepth;
        // Both declaration and tableDeclaration start with token 117 and may continue with 132
        // 117. A one-token switch cannot tell them apart, so the unbounded lookahead must run
        // before the switch. After that shared head, declaration goes on with 124 or 123 and
        // tableDeclaration goes on with 127.
        if (lookaheadMatch2( Integer.MAX_VALUE )) {
            declaration();
            if (ls == 0) {
                return;
            }
        }
        fail: {
            update: {
                directive: {
                    schemaStmt: {
                        execStmt: {
                            endBlk: {
                                beginBlk: {
                                    constraintStmt: {
                                        ifStmt: {
                                            gotoStmt: {
                                                // Each labelled break jumps to the call written just
                                                // after that label's closing brace. So 38 reaches
                                                // alterStatement, 44 reaches gotoStatement and 47
                                                // reaches ifStatement. 41, 58 and 107 reach
                                                // constraintStatement, 64 reaches beginBlock, 78
                                                // reaches endBlock and 83 reaches execStatement. The
                                                // schema kinds reach schemaStatement, 130 reaches
                                                // parseDirective, 10 and 25 reach the update path,
                                                // and any other kind reaches the error path.
                                                switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                                                    case 10:
                                                    case 25:
                                                        break update;
                                                    case 16:
                                                    case 18:
                                                    case 27:
                                                    case 39:
                                                    case 50:
                                                    case 57:
                                                    case 68:
                                                    case 85:
                                                    case 87:
                                                    case 89:
                                                    case 90:
                                                    case 100:
                                                        break schemaStmt;
                                                    case 38:
                                                        break;
                                                    case 41:
                                                    case 58:
                                                    case 107:
                                                        break constraintStmt;
                                                    case 44:
                                                        break gotoStmt;
                                                    case 47:
                                                        break ifStmt;
                                                    case 64:
                                                        break beginBlk;
                                                    case 78:
                                                        break endBlk;
                                                    case 83:
                                                        break execStmt;
                                                    case 117:
                                                    case 120:
                                                        tableDeclaration();
                                                        if (ls != 0) {
                                                            break;
                                                        }
                                                        return;
                                                    case 130:
                                                        break directive;
                                                    default:
                                                        break fail;
                                                }
                                                alterStatement();
                                                if (ls == 0) {
                                                    return;
                                                }
                                            }
                                            gotoStatement();
                                            if (ls == 0) {
                                                return;
                                            }
                                        }
                                        ifStatement();
                                        if (ls == 0) {
                                            return;
                                        }
                                    }
                                    constraintStatement();
                                    if (ls == 0) {
                                        return;
                                    }
                                }
                                beginBlock();
                                if (ls == 0) {
                                    return;
                                }
                            }
                            endBlock();
                            if (ls == 0) {
                                return;
                            }
                        }
                        execStatement();
                        if (ls == 0) {
                            return;
                        }
                    }
                    schemaStatement();
                    if (ls == 0) {
                        return;
                    }
                }
                parseDirective();
                if (ls == 0) {
                    return;
                }
            }
            // Update path: an optional 25 with parseQuery2, then updateStatement2 in every case.
            // Kind 10 goes straight to updateStatement2 after slot 31 is stamped as passed over.
            switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                case 25:
                    parseQuery2();
                    if (ls != 0) {
                        errorPositions[31] = generation;
                    }
                    break;
                default:
                    errorPositions[31] = generation;
                    break;
            }
            updateStatement2();
            if (ls == 0) {
                return;
            }
        }
        errorPositions[32] = generation;
        consumeToken( -1 );
        throw new ParseException();
    }

    /**
     * Parses tokens 130, 117 and 131 in turn.
     * @exception ParseException on error
     */
    static final void parseDirective() throws ParseException {
        // Fixed three-token form: 130 117 131, with no trailing 123.
        consumeToken( 130 );
        consumeToken( 117 );
        consumeToken( 131 );
    }

    /**
     * Dispatches on the next token to one of the schema-level statements.
     * @exception ParseException on error
     */
    static final void schemaStatement() throws ParseException {
        int ls = scanDepth;
        fail: {
            procedure: {
                revoke: {
                    query: {
                        useTail: {
                            use: {
                                grant: {
                                    create: {
                                        insert: {
                                            update: {
                                                delete: {
                                                    // This uses the same labelled-break dispatch as
                                                    // statement(). 18 reaches createIndex, 27
                                                    // deleteStatement, 39 updateStatement, 50
                                                    // insertStatement, 57 createTable and 68
                                                    // grantStatement. 85 reaches useStatement, 87
                                                    // useStatementTail, 89 queryStatement, 90
                                                    // revokeOrGrant and 100 createProcedure. 16 is
                                                    // handled in place.
                                                    switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                                                        case 16:
                                                            dropTable();
                                                            if (ls != 0) {
                                                                break;
                                                            }
                                                            return;
                                                        case 18:
                                                            break;
                                                        case 27:
                                                            break delete;
                                                        case 39:
                                                            break update;
                                                        case 50:
                                                            break insert;
                                                        case 57:
                                                            break create;
                                                        case 68:
                                                            break grant;
                                                        case 85:
                                                            break use;
                                                        case 87:
                                                            break useTail;
                                                        case 89:
                                                            break query;
                                                        case 90:
                                                            break revoke;
                                                        case 100:
                                                            break procedure;
                                                        default:
                                                            break fail;
                                                    }
                                                    createIndex();
                                                    if (ls == 0) {
                                                        return;
                                                    }
                                                }
                                                deleteStatement();
                                                if (ls == 0) {
                                                    return;
                                                }
                                            }
                                            updateStatement();
                                            if (ls == 0) {
                                                return;
                                            }
                                        }
                                        insertStatement();
                                        if (ls == 0) {
                                            return;
                                        }
                                    }
                                    createTable();
                                    if (ls == 0) {
                                        return;
                                    }
                                }
                                grantStatement();
                                if (ls == 0) {
                                    return;
                                }
                            }
                            useStatement();
                            if (ls == 0) {
                                return;
                            }
                        }
                        useStatementTail();
                        if (ls == 0) {
                            return;
                        }
                    }
                    queryStatement();
                    if (ls == 0) {
                        return;
                    }
                }
                revokeOrGrant();
                if (ls == 0) {
                    return;
                }
            }
            createProcedure();
            if (ls == 0) {
                return;
            }
        }
        errorPositions[33] = generation;
        consumeToken( -1 );
        throw new ParseException();
    }

    /** @exception ParseException on error */
    static final void declaration() throws ParseException {
        // The form is 117, an optional 132 117, an optional subquery between 124 and 125, then
        // 123. Example: 117 132 117 123.
        int ls = scanDepth;
        consumeToken( 117 );
        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
            case 132:
                consumeToken( 132 );
                consumeToken( 117 );
                if (ls != 0) {
                    errorPositions[34] = generation;
                }
                break;
            default:
                errorPositions[34] = generation;
                break;
        }
        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
            case 124: {
                consumeToken( 124 );
                parseSubquery();
                consumeToken( 125 );
                if (ls != 0) {
                    errorPositions[35] = generation;
                }
                break;
            }
            default:
                errorPositions[35] = generation;
                break;
        }
        consumeToken( 123 );
    }

    /** @exception ParseException on error */
    static final void tableDeclaration() throws ParseException {
        // There are two forms: 117 with an optional 132 117, then 127, an expression and 123; or
        // 120 127, an expression and 123.
        int ls = scanDepth;
        fail: {
            switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                case 117: {
                    consumeToken( 117 );
                    switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                        case 132:
                            consumeToken( 132 );
                            consumeToken( 117 );
                            if (ls != 0) {
                                errorPositions[36] = generation;
                            }
                            break;
                        default:
                            errorPositions[36] = generation;
                            break;
                    }
                    consumeToken( 127 );
                    parseOrTerms();
                    if (ls != 0) {
                        break;
                    }
                    consumeToken( 123 );
                    return;
                }
                case 120:
                    break;
                default:
                    break fail;
            }
            consumeToken( 120 );
            consumeToken( 127 );
            parseOrTerms();
            if (ls == 0) {
                consumeToken( 123 );
                return;
            }
        }
        errorPositions[37] = generation;
        consumeToken( -1 );
        throw new ParseException();
    }

    /** @exception ParseException on error */
    static final void alterStatement() throws ParseException {
        // The form is 38, an optional 117, an optional 105 with an expression, then 123. A bare 38
        // 123 is accepted.
        int ls = scanDepth;
        consumeToken( 38 );
        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
            case 117:
                consumeToken( 117 );
                if (ls != 0) {
                    errorPositions[38] = generation;
                }
                break;
            default:
                errorPositions[38] = generation;
                break;
        }
        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
            case 105: {
                consumeToken( 105 );
                parseOrTerms();
                if (ls != 0) {
                    errorPositions[39] = generation;
                }
                break;
            }
            default:
                errorPositions[39] = generation;
                break;
        }
        consumeToken( 123 );
    }

    /**
     * Parses tokens 44, 117 and 123 in turn.
     * @exception ParseException on error
     */
    static final void gotoStatement() throws ParseException {
        consumeToken( 44 );
        consumeToken( 117 );
        consumeToken( 123 );
    }

    /**
     * Parses a conditional block with optional token-32 and token-31 branches.
     * @exception ParseException on error
     */
    static final void ifStatement() throws ParseException {
        // The form is 47 cond 96 body, any number of 32 cond 96 body, an optional 31 body, then 33
        // 47, an optional 117, and 123.
        int ls = scanDepth;
        consumeToken( 47 );
        parseOrTerms();
        consumeToken( 96 );
        statements();
        do {
            more: {
                switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                    case 32:
                        if (ls != 0) {
                            break;
                        }
                        break more;
                    default:
                        break;
                }
                errorPositions[40] = generation;
                if (ls == 0) {
                    break;
                }
            }
            consumeToken( 32 );
            parseOrTerms();
            consumeToken( 96 );
            statements();
        } while (ls == 0);
        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
            case 31: {
                consumeToken( 31 );
                statements();
                if (ls != 0) {
                    errorPositions[41] = generation;
                }
                break;
            }
            default:
                errorPositions[41] = generation;
                break;
        }
        consumeToken( 33 );
        consumeToken( 47 );
        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
            case 117: {
                consumeToken( 117 );
                if (ls != 0) {
                    errorPositions[42] = generation;
                }
                break;
            }
            default:
                errorPositions[42] = generation;
                break;
        }
        consumeToken( 123 );
        if (Action.stateFlag) {
            ls++;
            scanDepth = ls;
        }
    }

    /** @exception ParseException on error */
    static final void constraintStatement() throws ParseException {
        // 41 leads to tableConstraint, 58 to constraintBody and 107 to foreignKey. Any other kind
        // throws after stamping slot 43.
        int ls = scanDepth;
        fail: {
            constraint: {
                switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                    case 41:
                        break constraint;
                    case 58:
                        constraintBody();
                        if (ls != 0) {
                            break;
                        }
                        return;
                    case 107:
                        break;
                    default:
                        break fail;
                }
                foreignKey();
                if (ls == 0) {
                    return;
                }
            }
            tableConstraint();
            if (ls == 0) {
                return;
            }
        }
        errorPositions[43] = generation;
        consumeToken( -1 );
        throw new ParseException();
    }

    /** @exception ParseException on error */
    static final void constraintBody() throws ParseException {
        // The form is 58, a statement list, 33 58, an optional 117, then 123. The inner
        // statements() stops at 33 because 33 is not in its set.
        consumeToken( 58 );
        statements();
        consumeToken( 33 );
        consumeToken( 58 );
        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
            case 117:
                consumeToken( 117 );
                if (scanDepth != 0) {
                    errorPositions[44] = generation;
                }
                break;
            default:
                errorPositions[44] = generation;
                break;
        }
        consumeToken( 123 );
    }

    /** @exception ParseException on error */
    static final void foreignKey() throws ParseException {
        consumeToken( 107 );
        parseOrTerms();
        constraintBody();
    }

    /** @exception ParseException on error */
    static final void tableConstraint() throws ParseException {
        int ls = scanDepth;
        // rangeLoop and referenceConstraint both begin with 41 117 48, so the next kind alone
        // cannot choose between them. The lookahead is tried first, and the 41 case below only
        // runs when it does not match.
        if (lookaheadConstraint( Integer.MAX_VALUE )) {
            rangeLoop();
            if (ls == 0) {
                return;
            }
        }
        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
            case 41:
                referenceConstraint();
                if (ls != 0) {
                    break;
                }
                return;
            default:
                break;
        }
        errorPositions[45] = generation;
        consumeToken( -1 );
        throw new ParseException();
    }

    /**
     * Parses the head shared with {@link #rangeLoop()}, up to and including token 133.
     * @exception ParseException on error
     */
    static final void rangeLoopHeader() throws ParseException {
        // This repeats the opening steps of rangeLoop but stamps slot 46 instead of 47, so the two
        // keep separate choice-point records.
        consumeToken( 41 );
        consumeToken( 117 );
        consumeToken( 48 );
        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
            case 84:
                consumeToken( 84 );
                if (scanDepth != 0) {
                    errorPositions[46] = generation;
                }
                break;
            default:
                errorPositions[46] = generation;
                break;
        }
        parseAdditive();
        consumeToken( 133 );
    }

    /**
     * Parses a range between two expressions followed by a {@link #constraintBody()}.
     * @exception ParseException on error
     */
    static final void rangeLoop() throws ParseException {
        // The form is 41 117 48, an optional 84, two additive expressions separated by 133, then a
        // constraintBody.
        consumeToken( 41 );
        consumeToken( 117 );
        consumeToken( 48 );
        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
            case 84:
                consumeToken( 84 );
                if (scanDepth != 0) {
                    errorPositions[47] = generation;
                }
                break;
            default:
                errorPositions[47] = generation;
                break;
        }
        parseAdditive();
        consumeToken( 133 );
        parseAdditive();
        constraintBody();
    }

    /** @exception ParseException on error */
    static final void referenceConstraint() throws ParseException {
        // After 41 117 48 comes either 117 with an optional subquery in 124 and 125, or 124 with a
        // select tail and 125. Both then continue into constraintBody.
        int ls = scanDepth;
        consumeToken( 41 );
        consumeToken( 117 );
        consumeToken( 48 );
        fail: {
            switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                case 117: {
                    consumeToken( 117 );
                    switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                        case 124: {
                            consumeToken( 124 );
                            parseSubquery();
                            consumeToken( 125 );
                            if (ls != 0) {
                                break;
                            }
                            constraintBody();
                            return;
                        }
                        default:
                            break;
                    }
                    // Reached when 117 is not followed by 124. Slot 48 records that the subquery
                    // was left out.
                    errorPositions[48] = generation;
                    if (ls != 0) {
                        break;
                    }
                    constraintBody();
                    return;
                }
                case 124:
                    break;
                default:
                    break fail;
            }
            consumeToken( 124 );
            parseSelectTail();
            consumeToken( 125 );
            if (ls == 0) {
                constraintBody();
                return;
            }
        }
        errorPositions[49] = generation;
        consumeToken( -1 );
        throw new ParseException();
    }

    /** @exception ParseException on error */
    static final void beginBlock() throws ParseException {
        consumeToken( 64 );
        consumeToken( 123 );
    }

    /** @exception ParseException on error */
    static final void endBlock() throws ParseException {
        consumeToken( 78 );
        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
            case 117:
                consumeToken( 117 );
                if (scanDepth != 0) {
                    errorPositions[50] = generation;
                }
                break;
            default:
                errorPositions[50] = generation;
                break;
        }
        consumeToken( 123 );
    }

    /** @exception ParseException on error */
    static final void execStatement() throws ParseException {
        consumeToken( 83 );
        // The case list is the set of kinds that can start parseOrTerms, the same list columnDef
        // uses. Without one of them the expression is skipped and 83 123 is accepted.
        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
            case 62:
            case 64:
            case 93:
            case 111:
            case 117:
            case 120:
            case 121:
            case 124:
            case 135:
            case 136:
                parseOrTerms();
                if (scanDepth != 0) {
                    errorPositions[51] = generation;
                }
                break;
            default:
                errorPositions[51] = generation;
                break;
        }
        consumeToken( 123 );
    }

    /** @exception ParseException on error */
    static final void dropTable() throws ParseException {
        consumeToken( 16 );
        consumeToken( 117 );
        consumeToken( 123 );
    }

    /** @exception ParseException on error */
    static final void createIndex() throws ParseException {
        // The form is 18, an optional 109, an optional 17 121, then 123. So 18 123 alone is valid.
        int ls = scanDepth;
        consumeToken( 18 );
        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
            case 109:
                consumeToken( 109 );
                if (ls != 0) {
                    errorPositions[52] = generation;
                }
                break;
            default:
                errorPositions[52] = generation;
                break;
        }
        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
            case 17:
                consumeToken( 17 );
                consumeToken( 121 );
                if (ls != 0) {
                    errorPositions[53] = generation;
                }
                break;
            default:
                errorPositions[53] = generation;
                break;
        }
        consumeToken( 123 );
    }

    /**
     * Parses a list of token-117 or token-120 items separated by token 126.
     * @exception ParseException on error
     */
    static final void updateStatement() throws ParseException {
        int ls = scanDepth;
        // Example of an accepted sequence: 39 117 53 117 126 120 126 117 123, which holds three
        // items. Only a 126 keeps the list going, and the kind after the last item must be 123.
        consumeToken( 39 );
        consumeToken( 117 );
        consumeToken( 53 );
        first: {
            bad: {
                switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                    case 117: {
                        consumeToken( 117 );
                        if (ls != 0) {
                            break;
                        }
                        break first;
                    }
                    case 120:
                        break;
                    default:
                        break bad;
                }
                consumeToken( 120 );
                if (ls == 0) {
                    break first;
                }
            }
            errorPositions[54] = generation;
            consumeToken( -1 );
            throw new ParseException();
        }
        // Each further pass needs 126 followed by 117 or 120. A 126 followed by anything else
        // throws after stamping slot 56.
        items: while (true) {
            more: {
                switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                    case 126:
                        if (ls != 0) {
                            break;
                        }
                        break more;
                    default:
                        break;
                }
                errorPositions[55] = generation;
                if (ls == 0) {
                    consumeToken( 123 );
                    return;
                }
            }
            consumeToken( 126 );
            switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                case 117: {
                    consumeToken( 117 );
                    if (ls != 0) {
                        break;
                    }
                    continue;
                }
                case 120:
                    break;
                default:
                    break items;
            }
            consumeToken( 120 );
            if (ls != 0) {
                break;
            }
        }
        errorPositions[56] = generation;
        consumeToken( -1 );
        throw new ParseException();
    }

    /** @exception ParseException on error */
    static final void createTable() throws ParseException {
        // The form is 57 95, one or more names separated by 126, then 48, a type suffix, 60, an
        // optional 63 and 123.
        int ls = scanDepth;
        consumeToken( 57 );
        consumeToken( 95 );
        parseAliasedName();
        do {
            more: {
                switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                    case 126:
                        if (ls != 0) {
                            break;
                        }
                        break more;
                    default:
                        break;
                }
                errorPositions[57] = generation;
                if (ls == 0) {
                    break;
                }
            }
            consumeToken( 126 );
            parseAliasedName();
        } while (ls == 0);
        consumeToken( 48 );
        typeSuffix();
        consumeToken( 60 );
        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
            case 63:
                consumeToken( 63 );
                if (ls != 0) {
                    errorPositions[58] = generation;
                }
                break;
            default:
                errorPositions[58] = generation;
                break;
        }
        consumeToken( 123 );
    }

    /** @exception ParseException on error */
    static final void grantStatement() throws ParseException {
        consumeToken( 68 );
        consumeToken( 117 );
        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
            case 124:
                consumeToken( 124 );
                parseSubquery();
                consumeToken( 125 );
                if (scanDepth != 0) {
                    errorPositions[59] = generation;
                }
                break;
            default:
                errorPositions[59] = generation;
                break;
        }
        consumeToken( 123 );
    }

    /** @exception ParseException on error */
    static final void useStatement() throws ParseException {
        // The form is 85, an optional 109, an optional 97 with an optional 87 before 117, an
        // optional 17 121, then 123.
        int ls = scanDepth;
        consumeToken( 85 );
        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
            case 109:
                consumeToken( 109 );
                if (ls != 0) {
                    errorPositions[60] = generation;
                }
                break;
            default:
                errorPositions[60] = generation;
                break;
        }
        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
            case 97: {
                consumeToken( 97 );
                switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                    case 87:
                        consumeToken( 87 );
                        if (ls != 0) {
                            errorPositions[61] = generation;
                        }
                        break;
                    default:
                        errorPositions[61] = generation;
                        break;
                }
                consumeToken( 117 );
                if (ls != 0) {
                    errorPositions[62] = generation;
                }
                break;
            }
            default:
                errorPositions[62] = generation;
                break;
        }
        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
            case 17:
                consumeToken( 17 );
                consumeToken( 121 );
                if (ls != 0) {
                    errorPositions[63] = generation;
                }
                break;
            default:
                errorPositions[63] = generation;
                break;
        }
        consumeToken( 123 );
    }

    /** @exception ParseException on error */
    static final void revokeOrGrant() throws ParseException {
        int ls = scanDepth;
        consumeToken( 90 );
        consumeToken( 98 );
        // There are two forms: 90 98 79 followed by 67 or 110, or 90 98 101 85 88 117. Both end
        // with 123; any other kind after 98 throws after stamping slot 65.
        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
            case 79: {
                consumeToken( 79 );
                fail: {
                    switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                        case 67: {
                            consumeToken( 67 );
                            if (ls != 0) {
                                break;
                            }
                            consumeToken( 123 );
                            return;
                        }
                        case 110:
                            break;
                        default:
                            break fail;
                    }
                    consumeToken( 110 );
                    if (ls == 0) {
                        consumeToken( 123 );
                        return;
                    }
                }
                errorPositions[64] = generation;
                consumeToken( -1 );
                throw new ParseException();
            }
            case 101: {
                consumeToken( 101 );
                consumeToken( 85 );
                consumeToken( 88 );
                consumeToken( 117 );
                if (ls != 0) {
                    break;
                }
                consumeToken( 123 );
                return;
            }
            default:
                break;
        }
        errorPositions[65] = generation;
        consumeToken( -1 );
        throw new ParseException();
    }

    /** @exception ParseException on error */
    static final void typeSuffix() throws ParseException {
        int ls = scanDepth;
        fail: {
            // The accepted forms, by kind, are: 36; 86 36; 86 91; 91; 91 100; 91 86 36.
            switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                case 36:
                    break;
                case 86: {
                    consumeToken( 86 );
                    // After 86, only 36 or 91 may follow. Any other kind throws after stamping
                    // slot 66.
                    afterFirst: {
                        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                            case 36:
                                break;
                            case 91: {
                                consumeToken( 91 );
                                if (ls != 0) {
                                    break;
                                }
                                return;
                            }
                            default:
                                break afterFirst;
                        }
                        consumeToken( 36 );
                        if (ls == 0) {
                            return;
                        }
                    }
                    errorPositions[66] = generation;
                    consumeToken( -1 );
                    throw new ParseException();
                }
                case 91: {
                    consumeToken( 91 );
                    switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                        case 86:
                        case 100: {
                            afterSecond: {
                                // Here 100 ends the suffix, while 86 must be followed by 36.
                                switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                                    case 86:
                                        break;
                                    case 100: {
                                        consumeToken( 100 );
                                        if (ls != 0) {
                                            break;
                                        }
                                        return;
                                    }
                                    default:
                                        break afterSecond;
                                }
                                consumeToken( 86 );
                                consumeToken( 36 );
                                if (ls == 0) {
                                    return;
                                }
                            }
                            errorPositions[67] = generation;
                            consumeToken( -1 );
                            throw new ParseException();
                        }
                        // After 91, a kind other than 86 or 100 ends the suffix at 91. This stamps
                        // slot 68 instead of failing.
                        default:
                            errorPositions[68] = generation;
                            if (ls != 0) {
                                break;
                            }
                            return;
                    }
                    break;
                }
                default:
                    break fail;
            }
            consumeToken( 36 );
            if (ls == 0) {
                return;
            }
        }
        errorPositions[69] = generation;
        consumeToken( -1 );
        throw new ParseException();
    }

    /** @exception ParseException on error */
    static final void useStatementTail() throws ParseException {
        consumeToken( 87 );
        consumeToken( 117 );
        consumeToken( 123 );
    }

    /** @exception ParseException on error */
    static final void createProcedure() throws ParseException {
        // The form is 100 and a name, an optional 117, 90 with a column list, an optional 106
        // clause, then 123.
        int ls = scanDepth;
        consumeToken( 100 );
        parseAliasedName();
        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
            case 117:
                consumeToken( 117 );
                if (ls != 0) {
                    errorPositions[70] = generation;
                }
                break;
            default:
                errorPositions[70] = generation;
                break;
        }
        consumeToken( 90 );
        columnList();
        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
            case 106: {
                consumeToken( 106 );
                fail: {
                    // After 106 comes either 21 66 117 or an expression list. The expression-list
                    // branch consumes the closing 123 itself and returns. The 21 branch breaks out
                    // to the shared 123 after the outer switch.
                    switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                        case 21:
                            break;
                        case 37:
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
                        case 136: {
                            parseExpressionList();
                            if (ls != 0) {
                                break;
                            }
                            consumeToken( 123 );
                            return;
                        }
                        default:
                            break fail;
                    }
                    consumeToken( 21 );
                    consumeToken( 66 );
                    consumeToken( 117 );
                    if (ls == 0) {
                        break;
                    }
                }
                errorPositions[71] = generation;
                consumeToken( -1 );
                throw new ParseException();
            }
            default:
                // Slot 72 marks a missing 106 clause. Slot 71 is used only for a bad kind after
                // 106.
                errorPositions[72] = generation;
                break;
        }
        consumeToken( 123 );
    }

    /**
     * Parses one or more {@link #columnDef()} assignments separated by token 126.
     * @exception ParseException on error
     */
    static final void columnList() throws ParseException {
        int ls = scanDepth;
        // The form is parseSetClause2 134 columnDef, repeated with 126 between entries. At least
        // one entry is required.
        parseSetClause2();
        consumeToken( 134 );
        columnDef();
        // The list stops at the first kind other than 126 and returns without consuming it,
        // leaving that token for the caller.
        do {
            more: {
                switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
                    case 126:
                        if (ls != 0) {
                            break;
                        }
                        break more;
                    default:
                        break;
                }
                errorPositions[73] = generation;
                if (ls == 0) {
                    return;
                }
            }
            consumeToken( 126 );
            parseSetClause2();
            consumeToken( 134 );
            columnDef();
        } while (ls == 0);
    }

    /** @exception ParseException on error */
    static final void columnDef() throws ParseException {
        int ls = scanDepth;
        // Token 124 can also start parseOrTerms, as the case list below shows. So the
        // parenthesised select is taken only when the lookahead confirms it; otherwise a leading
        // 124 is parsed as an expression.
        if (lookaheadColumn( Integer.MAX_VALUE )) {
            consumeToken( 124 );
            parseSelectTail();
            consumeToken( 125 );
            if (ls == 0) {
                return;
            }
        }
        switch (nextTokenKind == -1 ? fetchNextKind() : nextTokenKind) {
            case 62:
            case 64:
            case 93:
            case 111:
            case 117:
            case 120:
            case 121:
            case 124:
            case 135:
            case 136:
                parseOrTerms();
                if (ls != 0) {
                    break;
                }
                return;
            default:
                break;
        }
        errorPositions[74] = generation;
        consumeToken( -1 );
        throw new ParseException();
    }
}
