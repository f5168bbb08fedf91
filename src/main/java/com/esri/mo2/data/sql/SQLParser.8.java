package com.esri.mo2.data.sql;

import java.io.InputStream;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Parser state lives in static fields, so there is one parser per class loader. A second
 * constructor call throws Error; further input goes through reInit.
 */
public class SQLParser implements ParserConstants {
    static boolean fromString = false;
    private static SQLParser instance;
    private static boolean initialized = false;
    static TokenManager tokenSource;
    static CharStream charStream;
    static Token token;
    static Token peekedToken;
    /**
     * Caches the kind of the token after token, as set by peekNextKind. -1 means nothing is
     * cached, so it must be reset whenever token moves.
     */
    private static int nextKind;
    /**
     * Position of the lookahead scan. It runs ahead of token without consuming anything.
     */
    private static Token currentToken2;
    /**
     * Furthest token the current scan has stepped onto. lookaheadLimit is charged only when the
     * scan moves past it.
     */
    private static Token scanStart;
    /**
     * Remaining lookahead budget. When it reaches zero while the scan sits on scanStart, the scan
     * helpers stop and report a match.
     */
    private static int lookaheadLimit;
    static boolean lookingAhead = false;
    /**
     * Counts consumed tokens. Choices and saved lookahead calls are compared against it to tell
     * current entries from stale ones.
     */
    private static int generation;
    /**
     * One entry per choice point (185), holding the generation at which it was last reached. -1
     * never equals a generation, which counts up from 0.
     */
    private static final int[] choiceGenerations = new int[185];
    /**
     * One chain per lookahead site (21). rescanLookaheads reads every head directly, so a
     * constructor or reInit must have filled all slots before an error is generated.
     */
    private static final LookaheadCall[] lookaheadCalls = new LookaheadCall[21];
    private static boolean rescanning = false;
    /**
     * Number of successful consumeToken calls since the last purge of stale lookahead calls.
     */
    private static int cleanupCounter = 0;
    /**
     * Distinct expected-token sequences gathered for the next ParseException; each one is an int[]
     * of kinds.
     */
    private static Vector expectedEntries = new Vector<>();
    private static int[] expectedEntry;
    /**
     * Kind that a failed consumeToken wanted; -1 when none is pending.
     */
    private static int expectedKind = -1;
    /**
     * Kinds of the sequence being built during a rescan, indexed by distance from token minus one.
     * endPos is its length, and positions of 100 or more are dropped.
     */
    private static int[] lastTokens = new int[100];
    private static int endPos;
    /**
     * Every loop and branch below copies this into a local. With it at zero, each loop tests its
     * bound before each step and each branch returns where shown.
     */
    public static int scanDepth;

    /**
     * Lookahead scan for token 99 followed by an optional tail. Like every scan helper, it returns
     * true when the input does not match, and false on a match or once the lookahead budget is
     * used up.
     */
    private static final boolean scanToken99Clause() {
        if (scanToken(99)) {
            return true;
        }
        // The budget ran out exactly at the frontier, so stop here and count the scan as matched.
        if (lookaheadLimit == 0 && currentToken2 == scanStart) {
            return false;
        }
        Token scanSavePoint = currentToken2;
        // optional tail after token 99
        if (scanToken99Tail()) {
            // The tail is optional, so a failed tail rewinds to just after token 99 instead of
            // failing the clause.
            currentToken2 = scanSavePoint;
            if (scanDepth == 0) {
                return false;
            }
        }
        if (lookaheadLimit == 0 && currentToken2 == scanStart) {
            return false;
        }
        // Token 99 has already matched, so the clause succeeds whether or not the tail did.
        return false;
    }

    /**
     * Two-part scan: one of three lead alternatives tried in order, then one of two trailing
     * alternatives. Returns true only when a part has no matching alternative.
     */
    private static final boolean scanLeadAndTrailing() {
        Token scanSavePoint = currentToken2;
        if (scanToken99Clause()) {
            // Each failed alternative rewinds to the same save point, so the next one starts on
            // the same token.
            currentToken2 = scanSavePoint;
            if (scanLeadAlternative()) {
                currentToken2 = scanSavePoint;
                if (scanLeadFallback()) {
                    // All three lead alternatives failed.
                    return true;
                }
                if (lookaheadLimit == 0 && currentToken2 == scanStart) {
                    return false;
                }
            } else if (lookaheadLimit == 0 && currentToken2 == scanStart) {
                return false;
            }
        } else if (lookaheadLimit == 0 && currentToken2 == scanStart) {
            return false;
        }
        // The trailing part starts wherever the successful lead alternative left the scan.
        Token trailingSavePoint = currentToken2;
        if (scanTrailing()) {
            currentToken2 = trailingSavePoint;
            if (scanTrailingAlternative()) {
                // Neither trailing alternative matched.
                return true;
            }
            if (lookaheadLimit == 0 && currentToken2 == scanStart) {
                return false;
            }
        } else if (lookaheadLimit == 0 && currentToken2 == scanStart) {
            return false;
        }
        return false;
    }

    SQLParser(InputStream stream) {
        int depth = scanDepth;
        if (initialized) {
            System.out.println("ERROR: Second call to constructor of static parser.  You must");
            System.out.println("       either use ReInit() or set the JavaCC option STATIC to false");
            System.out.println("       during parser generation.");
            throw new Error();
        }
        // Set before any state is built, so a constructor that fails after this point still blocks
        // another construction.
        initialized = true;
        charStream = new CharStream(stream, 1, 1);
        tokenSource = new TokenManager(charStream);
        token = new Token();
        nextKind = -1;
        // With generation back at 0 and every choice reset to -1, no choice from an earlier parse
        // counts as reached.
        generation = 0;
        int index = 0;
        int atCheck;
        if (depth != 0) {
            atCheck = 0;
        } else {
            atCheck = 1;
        }
        while (true) {
            if (atCheck != 0) {
                if (index >= 185) {
                    int callIndex = 0;
                    int atCallCheck;
                    if (depth != 0) {
                        atCallCheck = 0;
                    } else {
                        atCallCheck = 1;
                    }
                    while (true) {
                        if (atCallCheck != 0) {
                            if (callIndex >= lookaheadCalls.length) {
                                return;
                            }
                            atCallCheck = 0;
                            continue;
                        }
                        // Fresh chain heads drop lookahead calls saved during a previous parse.
                        lookaheadCalls[callIndex] = new LookaheadCall();
                        callIndex++;
                        atCallCheck = 1;
                    }
                }
                atCheck = 0;
                continue;
            }
            // -1 marks a choice that has not been reached in this parse.
            choiceGenerations[index] = -1;
            index++;
            atCheck = 1;
        }
    }

    /**
     * Restarts the static parser on a new byte stream. charStream must already exist, so the
     * InputStream or Reader constructor must have run first.
     */
    static void reInit(InputStream stream) {
        int depth = scanDepth;
        charStream.ReInit(stream, 1, 1);
        TokenManager.ReInit(charStream);
        token = new Token();
        nextKind = -1;
        generation = 0;
        int index = 0;
        int atCheck;
        if (depth != 0) {
            atCheck = 0;
        } else {
            atCheck = 1;
        }
        while (true) {
            if (atCheck != 0) {
                if (index >= 185) {
                    int callIndex = 0;
                    int atCallCheck;
                    if (depth != 0) {
                        atCallCheck = 0;
                    } else {
                        atCallCheck = 1;
                    }
                    while (true) {
                        if (atCallCheck != 0) {
                            if (callIndex >= lookaheadCalls.length) {
                                return;
                            }
                            atCallCheck = 0;
                            continue;
                        }
                        lookaheadCalls[callIndex] = new LookaheadCall();
                        callIndex++;
                        atCallCheck = 1;
                    }
                }
                atCheck = 0;
                continue;
            }
            choiceGenerations[index] = -1;
            index++;
            atCheck = 1;
        }
    }

    /**
     * Same setup as the InputStream constructor, but over a character reader.
     */
    SQLParser(Reader reader) {
        int depth = scanDepth;
        if (initialized) {
            System.out.println("ERROR: Second call to constructor of static parser.  You must");
            System.out.println("       either use ReInit() or set the JavaCC option STATIC to false");
            System.out.println("       during parser generation.");
            throw new Error();
        }
        initialized = true;
        charStream = new CharStream(reader, 1, 1);
        tokenSource = new TokenManager(charStream);
        token = new Token();
        nextKind = -1;
        generation = 0;
        int index = 0;
        int atCheck;
        if (depth != 0) {
            atCheck = 0;
        } else {
            atCheck = 1;
        }
        while (true) {
            if (atCheck != 0) {
                if (index >= 185) {
                    int callIndex = 0;
                    int atCallCheck;
                    if (depth != 0) {
                        atCallCheck = 0;
                    } else {
                        atCallCheck = 1;
                    }
                    while (true) {
                        if (atCallCheck != 0) {
                            if (callIndex >= lookaheadCalls.length) {
                                return;
                            }
                            atCallCheck = 0;
                            continue;
                        }
                        lookaheadCalls[callIndex] = new LookaheadCall();
                        callIndex++;
                        atCallCheck = 1;
                    }
                }
                atCheck = 0;
                continue;
            }
            choiceGenerations[index] = -1;
            index++;
            atCheck = 1;
        }
    }

    /**
     * Reader counterpart of reInit(InputStream). It also needs charStream from an earlier
     * constructor.
     */
    static void reInit(Reader reader) {
        int depth = scanDepth;
        charStream.ReInit(reader, 1, 1);
        TokenManager.ReInit(charStream);
        token = new Token();
        nextKind = -1;
        generation = 0;
        int index = 0;
        int atCheck;
        if (depth != 0) {
            atCheck = 0;
        } else {
            atCheck = 1;
        }
        while (true) {
            if (atCheck != 0) {
                if (index >= 185) {
                    int callIndex = 0;
                    int atCallCheck;
                    if (depth != 0) {
                        atCallCheck = 0;
                    } else {
                        atCallCheck = 1;
                    }
                    while (true) {
                        if (atCallCheck != 0) {
                            if (callIndex >= lookaheadCalls.length) {
                                return;
                            }
                            atCallCheck = 0;
                            continue;
                        }
                        lookaheadCalls[callIndex] = new LookaheadCall();
                        callIndex++;
                        atCallCheck = 1;
                    }
                }
                atCheck = 0;
                continue;
            }
            choiceGenerations[index] = -1;
            index++;
            atCheck = 1;
        }
    }

    /**
     * Uses a caller-supplied token manager and leaves charStream untouched.
     */
    SQLParser(TokenManager source) {
        int depth = scanDepth;
        if (initialized) {
            System.out.println("ERROR: Second call to constructor of static parser.  You must");
            System.out.println("       either use ReInit() or set the JavaCC option STATIC to false");
            System.out.println("       during parser generation.");
            throw new Error();
        }
        initialized = true;
        tokenSource = source;
        token = new Token();
        nextKind = -1;
        generation = 0;
        int index = 0;
        int atCheck;
        if (depth != 0) {
            atCheck = 0;
        } else {
            atCheck = 1;
        }
        while (true) {
            if (atCheck != 0) {
                if (index >= 185) {
                    int callIndex = 0;
                    int atCallCheck;
                    if (depth != 0) {
                        atCallCheck = 0;
                    } else {
                        atCallCheck = 1;
                    }
                    while (true) {
                        if (atCallCheck != 0) {
                            if (callIndex >= lookaheadCalls.length) {
                                return;
                            }
                            atCallCheck = 0;
                            continue;
                        }
                        lookaheadCalls[callIndex] = new LookaheadCall();
                        callIndex++;
                        atCallCheck = 1;
                    }
                }
                atCheck = 0;
                continue;
            }
            choiceGenerations[index] = -1;
            index++;
            atCheck = 1;
        }
    }

    /**
     * Switches to another token manager and resets parse state, including the lookahead chains and
     * choice generations.
     */
    void reInit(TokenManager source) {
        int depth = scanDepth;
        tokenSource = source;
        token = new Token();
        nextKind = -1;
        generation = 0;
        int index = 0;
        int atCheck;
        if (depth != 0) {
            atCheck = 0;
        } else {
            atCheck = 1;
        }
        while (true) {
            if (atCheck != 0) {
                if (index >= 185) {
                    int callIndex = 0;
                    int atCallCheck;
                    if (depth != 0) {
                        atCallCheck = 0;
                    } else {
                        atCallCheck = 1;
                    }
                    while (true) {
                        if (atCallCheck != 0) {
                            if (callIndex >= lookaheadCalls.length) {
                                return;
                            }
                            atCallCheck = 0;
                            continue;
                        }
                        lookaheadCalls[callIndex] = new LookaheadCall();
                        callIndex++;
                        atCallCheck = 1;
                    }
                }
                atCheck = 0;
                continue;
            }
            choiceGenerations[index] = -1;
            index++;
            atCheck = 1;
        }
    }

    /**
     * Advances token and checks that it has the wanted kind. On a match the generation moves on.
     * On a mismatch token is put back, so the exception is built at the last matched token, and
     * expectedKind records what was wanted.
     */
    private static final Token consumeToken(int kind) throws ParseException {
        int depth = scanDepth;
        Token previous;
        // Reuses a token already fetched by lookahead before asking the token manager for a new
        // one.
        if ((previous = token).next != null) {
            token = token.next;
            if (depth != 0) {
                token = token.next = TokenManager.getNextToken();
            }
        } else {
            token = token.next = TokenManager.getNextToken();
        }
        // Any cached peek described the old next token, so it is cleared.
        nextKind = -1;
        if (token.kind == kind) {
            generation++;
            // every 100 tokens drop stale saved lookahead positions
            if (++cleanupCounter > 100) {
                // The counter runs 1 to 101 and then resets to 0, so the purge runs on every 101st
                // successful match. Only successful matches count toward it.
                cleanupCounter = 0;
                int callIndex = 0;
                int atCheck;
                if (depth != 0) {
                    atCheck = 0;
                } else {
                    atCheck = 1;
                }
                outer: while (true) {
                    if (atCheck == 0) {
                        LookaheadCall call = lookaheadCalls[callIndex];
                        int atNullCheck;
                        if (depth != 0) {
                            atNullCheck = 0;
                        } else {
                            atNullCheck = 1;
                        }
                        while (true) {
                            if (atNullCheck != 0) {
                                if (call == null) {
                                    callIndex++;
                                    atCheck = 1;
                                    continue outer;
                                }
                                atNullCheck = 0;
                                continue;
                            }
                            // Only calls from an earlier generation lose their start token, so
                            // saved calls stop holding tokens that are already consumed.
                            if (call.generation < generation) {
                                call.firstToken = null;
                            }
                            call = call.next;
                            atNullCheck = 1;
                        }
                    }
                    if (callIndex >= lookaheadCalls.length) {
                        break;
                    }
                    atCheck = 0;
                }
            }
            return token;
        }
        token = previous;
        expectedKind = kind;
        throw generateParseException();
    }

    /**
     * Moves the scan one token forward and tests its kind. Returns true on a mismatch and false on
     * a match.
     */
    private static final boolean scanToken(int kind) {
        int depth = scanDepth;
        advance: {
            // Only a step past scanStart uses budget. Re-walking tokens already scanned after a
            // rewind costs nothing.
            if (currentToken2 == scanStart) {
                lookaheadLimit--;
                if (currentToken2.next == null) {
                    Token last = currentToken2;
                    // Fetches on demand and links the new token into the chain, so later scans and
                    // consumeToken reuse it instead of fetching again.
                    Token fetched = TokenManager.getNextToken();
                    last.next = fetched;
                    currentToken2 = fetched;
                    scanStart = fetched;
                    if (depth == 0) {
                        break advance;
                    }
                }
                scanStart = currentToken2 = currentToken2.next;
                if (depth != 0) {
                    currentToken2 = currentToken2.next;
                }
            } else {
                currentToken2 = currentToken2.next;
            }
        }
        // During error reporting, records this kind at its distance from token. Distance 1 is the
        // token right after token.
        if (rescanning) {
            int distance = 0;
            Token walk = token;
            int atCheck;
            if (depth != 0) {
                atCheck = 0;
            } else {
                atCheck = 1;
            }
            while (true) {
                if (atCheck != 0) {
                    // The walk stops at currentToken2. If it runs off the end of the chain
                    // instead, the kind is not recorded.
                    if (walk != null && walk != currentToken2) {
                        atCheck = 0;
                        continue;
                    }
                    if (walk != null) {
                        addErrorToken(kind, distance);
                    }
                    break;
                }
                distance++;
                walk = walk.next;
                atCheck = 1;
            }
        }
        return currentToken2.kind != kind;
    }

    /**
     * Consumes the next token without a kind check and moves the generation on.
     */
    static final Token getNextToken() {
        if (token.next != null) {
            token = token.next;
            if (scanDepth != 0) {
                token = token.next = TokenManager.getNextToken();
            }
        } else {
            token = token.next = TokenManager.getNextToken();
        }
        nextKind = -1;
        generation++;
        return token;
    }

    /**
     * Returns the token index places ahead of token, or ahead of the scan position while
     * lookingAhead is set, fetching and linking tokens as needed. Index 0 returns the start
     * itself, and no token is consumed.
     */
    static final Token getToken(int index) {
        int depth = scanDepth;
        Token result = lookingAhead ? currentToken2 : token;
        int step = 0;
        int atCheck;
        if (depth != 0) {
            atCheck = 0;
        } else {
            atCheck = 1;
        }
        while (true) {
            if (atCheck != 0) {
                if (step >= index) {
                    return result;
                }
                atCheck = 0;
                continue;
            }
            if (result.next != null) {
                result = result.next;
                if (depth != 0) {
                    result = result.next = TokenManager.getNextToken();
                }
            } else {
                result = result.next = TokenManager.getNextToken();
            }
            step++;
            atCheck = 1;
        }
    }

    /**
     * Returns the kind of the token after token and caches it in nextKind. It fetches that token
     * if needed but leaves token where it is.
     */
    private static final int peekNextKind() {
        if ((peekedToken = token.next) == null) {
            return nextKind = (token.next = TokenManager.getNextToken()).kind;
        }
        return nextKind = peekedToken.kind;
    }

    /**
     * Builds expected-token sequences during a rescan. A kind at position endPos + 1 extends the
     * current sequence. Any other position first stores the current sequence (if it is non-empty
     * and not a duplicate), then cuts it back to position tokens ending in kind. Example: with
     * endPos 2, position 3 appends; position 1 stores the two-token sequence and restarts with
     * lastTokens[0] = kind and endPos 1. Position 0 only stores, which is how the call with (0, 0)
     * flushes the last sequence.
     */
    private static void addErrorToken(int kind, int position) {
        int depth = scanDepth;
        // lastTokens holds 100 kinds, so farther positions are dropped.
        if (position >= 100) {
            return;
        }
        if (position == endPos + 1) {
            lastTokens[endPos++] = kind;
            if (depth == 0) {
                return;
            }
        }
        if (endPos != 0) {
            // A fresh array per stored sequence is needed because expectedEntries keeps the
            // reference.
            expectedEntry = new int[endPos];
            int copyIndex = 0;
            int atCopyCheck;
            if (depth != 0) {
                atCopyCheck = 0;
            } else {
                atCopyCheck = 1;
            }
            while (true) {
                if (atCopyCheck != 0) {
                    if (copyIndex >= endPos) {
                        int found = 0;
                        Enumeration entries = expectedEntries.elements();
                        int atNextCheck;
                        if (depth != 0) {
                            atNextCheck = 0;
                        } else {
                            atNextCheck = 1;
                        }
                        // look for an identical expected sequence already recorded
                        while (true) {
                            if (atNextCheck == 0) {
                                int[] entry = (int[]) entries.nextElement();
                                // Sequences of different lengths never match; sequences of equal
                                // length are compared kind by kind.
                                if (entry.length == expectedEntry.length) {
                                    found = 1;
                                    int compareIndex = 0;
                                    int atCompareCheck;
                                    if (depth != 0) {
                                        atCompareCheck = 0;
                                    } else {
                                        atCompareCheck = 1;
                                    }
                                    while (true) {
                                        if (atCompareCheck == 0) {
                                            if (entry[compareIndex] != expectedEntry[compareIndex]) {
                                                found = 0;
                                                if (depth == 0) {
                                                    break;
                                                }
                                            }
                                            compareIndex++;
                                            atCompareCheck = 1;
                                            continue;
                                        }
                                        if (compareIndex >= expectedEntry.length) {
                                            break;
                                        }
                                        atCompareCheck = 0;
                                    }
                                    if (found != 0) {
                                        break;
                                    }
                                    atNextCheck = 1;
                                    continue;
                                }
                                atNextCheck = 1;
                                continue;
                            }
                            if (!entries.hasMoreElements()) {
                                break;
                            }
                            atNextCheck = 0;
                        }
                        if (found == 0) {
                            expectedEntries.addElement(expectedEntry);
                        }
                        if (position != 0) {
                            int[] tokens = lastTokens;
                            endPos = position;
                            tokens[position - 1] = kind;
                        }
                        return;
                    }
                    atCopyCheck = 0;
                } else {
                    expectedEntry[copyIndex] = lastTokens[copyIndex];
                    copyIndex++;
                    atCopyCheck = 1;
                }
            }
        }
    }

    /**
     * Collects what the parser expected at the current token and wraps it in a ParseException.
     * Single kinds come from expectedKind and from every choice reached at the current generation.
     * Longer sequences come from replaying saved lookahead calls.
     */
    static final ParseException generateParseException() {
        int depth = scanDepth;
        // Drops sequences left over from an earlier error.
        expectedEntries.removeAllElements();
        boolean[] expected = new boolean[153];
        int kindIndex = 0;
        int atKindCheck;
        if (depth != 0) {
            atKindCheck = 0;
        } else {
            atKindCheck = 1;
        }
        while (true) {
            if (atKindCheck != 0) {
                if (kindIndex >= 153) {
                    // The kind a failed consumeToken asked for. It is cleared here so it does not
                    // carry into the next error.
                    if (expectedKind >= 0) {
                        expected[expectedKind] = true;
                        expectedKind = -1;
                    }
                    int choiceIndex = 0;
                    int atChoiceCheck;
                    if (depth != 0) {
                        atChoiceCheck = 0;
                    } else {
                        atChoiceCheck = 1;
                    }
                    while (true) {
                        if (atChoiceCheck != 0) {
                            if (choiceIndex >= 185) {
                                int bitKind = 0;
                                int atBitKindCheck;
                                if (depth != 0) {
                                    atBitKindCheck = 0;
                                } else {
                                    atBitKindCheck = 1;
                                }
                                while (true) {
                                    if (atBitKindCheck != 0) {
                                        if (bitKind >= 153) {
                                            // Starts with an empty sequence before lookaheads are
                                            // replayed.
                                            endPos = 0;
                                            rescanLookaheads();
                                            // Flushes the last sequence built during the replay.
                                            addErrorToken(0, 0);
                                            int[][] sequences = new int[expectedEntries.size()][];
                                            int entryIndex = 0;
                                            int atEntryCheck;
                                            if (depth != 0) {
                                                atEntryCheck = 0;
                                            } else {
                                                atEntryCheck = 1;
                                            }
                                            while (true) {
                                                if (atEntryCheck != 0) {
                                                    if (entryIndex >= expectedEntries.size()) {
                                                        // The exception reports against the current token.
                                                        return new ParseException(token, sequences, ParserConstants.tokenImage);
                                                    }
                                                    atEntryCheck = 0;
                                                    continue;
                                                }
                                                sequences[entryIndex] = (int[]) expectedEntries.elementAt(entryIndex);
                                                entryIndex++;
                                                atEntryCheck = 1;
                                            }
                                        }
                                        atBitKindCheck = 0;
                                        continue;
                                    }
                                    if (expected[bitKind]) {
                                        // Each expected single kind becomes a one-token sequence,
                                        // in kind order, ahead of any longer sequence from the
                                        // replay.
                                        expectedEntry = new int[1];
                                        expectedEntry[0] = bitKind;
                                        expectedEntries.addElement(expectedEntry);
                                    }
                                    bitKind++;
                                    atBitKindCheck = 1;
                                }
                            }
                            atChoiceCheck = 0;
                            continue;
                        }
                        // choices reached at the current generation contribute their expected kinds
                        if (choiceGenerations[choiceIndex] == generation) {
                            int bit = 0;
                            int atBitCheck;
                            if (depth != 0) {
                                atBitCheck = 0;
                            } else {
                                atBitCheck = 1;
                            }
                            while (true) {
                                if (atBitCheck != 0) {
                                    if (bit >= 32) {
                                        break;
                                    }
                                    atBitCheck = 0;
                                } else {
                                    // Five 32-bit masks per choice cover kinds 0 to 159. Bit b of
                                    // the third mask means kind 64 + b; for example, bit 5 is kind
                                    // 69.
                                    if ((kindBits0To31[choiceIndex] & 1 << bit) != 0) {
                                        expected[bit] = true;
                                    }
                                    if ((kindBits32To63[choiceIndex] & 1 << bit) != 0) {
                                        expected[32 + bit] = true;
                                    }
                                    if ((kindBits64To95[choiceIndex] & 1 << bit) != 0) {
                                        expected[64 + bit] = true;
                                    }
                                    if ((kindBits96To127[choiceIndex] & 1 << bit) != 0) {
                                        expected[96 + bit] = true;
                                    }
                                    if ((kindBits128To159[choiceIndex] & 1 << bit) != 0) {
                                        expected[128 + bit] = true;
                                    }
                                    bit++;
                                    atBitCheck = 1;
                                }
                            }
                        }
                        choiceIndex++;
                        atChoiceCheck = 1;
                    }
                }
                atKindCheck = 0;
                continue;
            }
            expected[kindIndex] = false;
            kindIndex++;
            atKindCheck = 1;
        }
    }

    /**
     * Tracing calls have no effect.
     */
    static final void enableTracing() {}

    static final void disableTracing() {}

    // Replays every saved lookahead call so that scanToken records the expected token sequences.
    private static final void rescanLookaheads() {
        int depth = scanDepth;
        // While rescanning is set, scanToken reports each kind it tests to addErrorToken. It is
        // cleared once all 21 chains are walked. The do-while reads each head without a null
        // check, so every slot must hold a LookaheadCall.
        rescanning = true;
        int callIndex = 0;
        int atCheck;
        if (depth != 0) {
            atCheck = 0;
        } else {
            atCheck = 1;
        }
        while (true) {
            if (atCheck != 0) {
                if (callIndex >= 21) {
                    rescanning = false;
                    return;
                }
                atCheck = 0;
                continue;
            }
            LookaheadCall call = lookaheadCalls[callIndex];
            do {
                handled: {
                    // Only calls whose scan reached past the current generation are replayed, each
                    // from its saved start token with its saved budget.
                    if (call.generation > generation) {
                        lookaheadLimit = call.distance;
                        scanStart = currentToken2 = call.firstToken;
                        atCase20: {
                            atCase19: {
                                atCase18: {
                                    atCase17: {
                                        atCase16: {
                                            atCase15: {
                                                atCase14: {
                                                    atCase13: {
                                                        atCase12: {
                                                            atCase11: {
                                                                atCase10: {
                                                                    atCase9: {
                                                                        atCase8: {
                                                                            atCase7: {
                                                                                atCase6: {
                                                                                    atCase5: {
                                                                                        atCase4: {
                                                                                            atCase3: {
                                                                                                atCase2: {
                                                                                                // The slot index selects which scanLookahead routine
                                                                                                // replays the call; each labelled block ends in the
                                                                                                // call for its own slot.
                                                                                                switch (callIndex) {
                                                                                                case 0:
                                                                                                {
                                                                                                scanLookahead0();
                                                                                                if (depth != 0) {
                                                                                                break;
                                                                                                }
                                                                                                break handled;
                                                                                                }
                                                                                                case 1:
                                                                                                break;
                                                                                                case 2:
                                                                                                break atCase2;
                                                                                                case 3:
                                                                                                break atCase3;
                                                                                                case 4:
                                                                                                break atCase4;
                                                                                                case 5:
                                                                                                break atCase5;
                                                                                                case 6:
                                                                                                break atCase6;
                                                                                                case 7:
                                                                                                break atCase7;
                                                                                                case 8:
                                                                                                break atCase8;
                                                                                                case 9:
                                                                                                break atCase9;
                                                                                                case 10:
                                                                                                break atCase10;
                                                                                                case 11:
                                                                                                break atCase11;
                                                                                                case 12:
                                                                                                break atCase12;
                                                                                                case 13:
                                                                                                break atCase13;
                                                                                                case 14:
                                                                                                break atCase14;
                                                                                                case 15:
                                                                                                break atCase15;
                                                                                                case 16:
                                                                                                break atCase16;
                                                                                                case 17:
                                                                                                break atCase17;
                                                                                                case 18:
                                                                                                break atCase18;
                                                                                                case 19:
                                                                                                break atCase19;
                                                                                                case 20:
                                                                                                break atCase20;
                                                                                                default:
                                                                                                break handled;
                                                                                                }
                                                                                                scanLookahead1();
                                                                                                if (depth == 0) {
                                                                                                break handled;
                                                                                                }
                                                                                                }
                                                                                                scanLookahead2();
                                                                                                if (depth == 0) {
                                                                                                break handled;
                                                                                                }
                                                                                            }
                                                                                            scanLookahead3();
                                                                                            if (depth == 0) {
                                                                                                break handled;
                                                                                            }
                                                                                        }
                                                                                        scanLookahead4();
                                                                                        if (depth == 0) {
                                                                                            break handled;
                                                                                        }
                                                                                    }
                                                                                    scanLookahead5();
                                                                                    if (depth == 0) {
                                                                                        break handled;
                                                                                    }
                                                                                }
                                                                                scanLookahead6();
                                                                                if (depth == 0) {
                                                                                    break handled;
                                                                                }
                                                                            }
                                                                            scanLookahead7();
                                                                            if (depth == 0) {
                                                                                break handled;
                                                                            }
                                                                        }
                                                                        scanLookahead8();
                                                                        if (depth == 0) {
                                                                            break handled;
                                                                        }
                                                                    }
                                                                    scanLookahead9();
                                                                    if (depth == 0) {
                                                                        break handled;
                                                                    }
                                                                }
                                                                scanLookahead10();
                                                                if (depth == 0) {
                                                                    break handled;
                                                                }
                                                            }
                                                            scanLookahead11();
                                                            if (depth == 0) {
                                                                break handled;
                                                            }
                                                        }
                                                        scanLookahead12();
                                                        if (depth == 0) {
                                                            break handled;
                                                        }
                                                    }
                                                    scanLookahead13();
                                                    if (depth == 0) {
                                                        break handled;
                                                    }
                                                }
                                                scanLookahead14();
                                                if (depth == 0) {
                                                    break handled;
                                                }
                                            }
                                            scanLookahead15();
                                            if (depth == 0) {
                                                break handled;
                                            }
                                        }
                                        scanLookahead16();
                                        if (depth == 0) {
                                            break handled;
                                        }
                                    }
                                    scanLookahead17();
                                    if (depth == 0) {
                                        break handled;
                                    }
                                }
                                scanLookahead18();
                                if (depth == 0) {
                                    break handled;
                                }
                            }
                            scanLookahead19();
                            if (depth == 0) {
                                break handled;
                            }
                        }
                        scanLookahead20();
                    }
                }
                call = call.next;
            } while (call != null);
            callIndex++;
            atCheck = 1;
        }
    }

    /**
     * Records that lookahead site index began a scan at token with budget distance. It reuses the
     * first call in the chain whose generation is not ahead of the current one, or appends a new
     * call when none qualifies.
     */
    private static final void saveLookaheadCall(int index, int distance) {
        int depth = scanDepth;
        LookaheadCall call = lookaheadCalls[index];
        int atCheck;
        if (depth != 0) {
            atCheck = 0;
        } else {
            atCheck = 1;
        }
        // find a reusable slot in the chain, appending one when none is free
        while (true) {
            if (atCheck == 0) {
                if (call.next == null) {
                    call = call.next = new LookaheadCall();
                    if (depth == 0) {
                        break;
                    }
                }
                call = call.next;
                atCheck = 1;
                continue;
            }
            if (call.generation <= generation) {
                break;
            }
            atCheck = 0;
        }
        // Generation at which the farthest token this scan reached will be consumed;
        // lookaheadLimit still holds the budget the scan left unused. Example: generation 10,
        // distance 3 and 1 left (two tokens scanned) gives 12.
        call.generation = generation + distance - lookaheadLimit;
        call.firstToken = token;
        call.distance = distance;
    }

    /**
     * One saved lookahead scan. Further calls for the same site are chained through next.
     */
    static final class LookaheadCall {
        int generation;
        Token firstToken;
        int distance;
        LookaheadCall next;
    }
}
