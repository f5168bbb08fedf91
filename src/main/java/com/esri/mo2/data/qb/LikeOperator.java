/*
 * In-memory SQL LIKE matching, where % stands for any run of characters and _ for exactly one.
 * setValue splits a pattern holding either wildcard into literal and wildcard tokens; matchesFrom
 * then walks those tokens with a character pointer into the candidate, recursing to try each
 * placement of a literal that follows %. A pattern without wildcards is matched by plain equality.
 */
package com.esri.mo2.data.qb;

import java.util.LinkedList;
import java.util.Locale;
import java.util.StringTokenizer;

class LikeOperator
        extends ClauseOperator {

    //
    // private data
    //
    private LinkedList tokens;

    private boolean hasWildcards;

    private final String anyWildcard = "%";
    private final String singleWildcard = "_";
    private final String emptyString = "";

    void setValue(Object value) {
        super.setValue(value);
        // The operand must be non-null. Tokens are rebuilt only for wildcard patterns; otherwise
        // the old list is left in place but never read, since hasWildcards is false.
        String tmp = value.toString();
        hasWildcards = (tmp.indexOf(anyWildcard) >= 0
                || tmp.indexOf(singleWildcard) >= 0);

        if (hasWildcards) {
            tokens = tokenize(tmp);
        }
    }

    final boolean matches(Object value) {
        String vstr = value.toString();

        if (hasWildcards) {
            return matchesPattern(vstr);
        } else {
            // Without wildcards the original objects are compared, not their strings, so the
            // candidate must be of the same type as the pattern.
            return value.equals(this.value);
        }
    }

    private final boolean matchesPattern(String values) {
        // Starts at the first token and first character, with no preceding token.
        return matchesFrom(values, 0, 0, emptyString);
    }

    // Matches the tokens from index first onwards; pointer indexes into the characters of value.
    private boolean matchesFrom(String values, int first, int pointer, String lastToken) {
        int vlength = values.length();
        String token = emptyString;
        int ntokens = tokens.size();
        boolean matches = true;
        for (int n = first; matches && n < ntokens; n++) {
            token = (String) tokens.get(n);

            if (false == token.equals(anyWildcard)) {
                if (token.equals(singleWildcard)) {
                    // _ consumes exactly one character and fails when the value is already used
                    // up.
                    if (pointer >= vlength) {
                        matches = false;
                    } else {
                        pointer++;
                    }
                } else if (lastToken.equals(anyWildcard)) {
                    // A final literal after % must sit at the end: for a%c on abbc the search
                    // starts at max(1, 3), finds c at 3 and sets the pointer to 4; on abcd nothing
                    // is found from 3, so the match fails.
                    if (n == (ntokens - 1)) {
                        // the last token has to be found at the end of the value
                        int lastIndex = values.indexOf(token,
                                Math.max(pointer, values.length() - token.length()));
                        if (lastIndex < 0) {
                            matches = false;
                        } else {
                            pointer = lastIndex + token.length();
                        }
                    } else {
                        // A literal after % with more tokens to come may occur several times. For
                        // %b_ on abbx, the b at 1 leaves x unconsumed and fails, so the b at 2 is
                        // tried and the _ then consumes x.
                        int nextIndex = values.indexOf(token, pointer);
                        // try each occurrence until the rest of the pattern matches
                        while (nextIndex >= 0) {
                            if (matchesFrom(values, n + 1, nextIndex + token.length(), token)) {
                                return true;
                            }
                            nextIndex = values.indexOf(token, nextIndex + 1);
                        }
                        matches = false;
                    }
                } else {
                    // Without a preceding %, the literal must appear exactly at the pointer;
                    // regionMatches returns false when the literal would run past the end.
                    boolean matchedToken
                            = values.regionMatches(pointer, token, 0, token.length());

                    if (matchedToken) {
                        pointer += token.length();
                    } else {
                        matches = false;
                    }
                }
            } // finished processing token

            // Remembered so the next literal knows whether a % precedes it, with only _ between.
            if (!(token.equals(singleWildcard) && lastToken.equals(anyWildcard))) {
                lastToken = token;
            }

        } // done processing tokens

        // the whole value has to be consumed, unless the pattern ends with anyWildcard (or it and _)
        matches = (matches && (pointer >= vlength || lastToken.equals(anyWildcard)));

        return matches;
    } // matchesFrom

    // split the pattern into literal text and wildcard tokens
    final LinkedList tokenize(String values) {
        LinkedList ll = new LinkedList();

        boolean returnWildcards = true;

        // With delimiters returned, each % and _ becomes its own token and literals never come out
        // empty, so a%_b yields a, %, _, b. There is no escape: every % or _ in the pattern is a
        // wildcard.
        StringTokenizer tokenizer = new StringTokenizer(values, "%_", returnWildcards);

        while (tokenizer.hasMoreTokens()) {
            String tok = tokenizer.nextToken();
            ll.add(tok);
        }

        return ll;
    }

    // --------------------------------------- compose clause ---------------------------
    final String composeClause(QTreeNode field1,
            QTreeNode field2, Locale locale,
            boolean useInternalFieldNames) {
        StringBuffer buf = new StringBuffer();
        // Unlike the other operators, no spaces are written just inside the parentheses around the
        // LIKE_OP clause.
        buf.append("(");
        buf.append(QueryEnvironment.composeClause2(field1));
        buf.append(" ");
        buf.append(QueryEnvironment.LIKE_OP);
        buf.append(" ");
        buf.append(QueryEnvironment.composeClause2(field2));
        buf.append(")");
        return buf.toString();
    }

}
