/*
 * Checks a SQL WHERE clause by wrapping it in a fixed SELECT statement and running it through a
 * static recursive-descent parser, which throws ParseException when the text does not fit the
 * grammar. Parse routines peek at the next token kind through the cached nextKind and
 * fetchNextKind, consume tokens with consumeToken, and choose between alternatives either by that
 * kind or by lookaheadMatch0 to lookaheadMatch20, which scan ahead with currentToken2 and
 * scanStart without consuming anything. Each optional or repeated element stamps its slot in
 * errorPositions with the count of consumed tokens, and each lookahead records itself in
 * lookaheadCalls. When a token does not match, generateParseException joins the kinds of the slots
 * stamped at the current count with sequences found by replaying the saved lookaheads. All state
 * is static, so one parse runs at a time, a constructor may run only once, and later input goes
 * through reInit.
 */
package com.esri.mo2.data.sql;

import com.esri.mo2.ui.cmn.Action;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Static grammar parser used to validate WHERE clauses.
 */
public class SQLParser implements ParserConstants {

    /**
     * One saved lookahead scan, kept so that generateParseException can replay it through
     * rescanLookaheads. Nodes form one chain per lookahead index. saveLookaheadCall reuses a node
     * whose generation is not later than the current count and appends a new node only when the
     * chain has none free.
     */
    static final class LookaheadCall {
        /**
         * Consumed-token count at which the saved scan ended: the count when it started plus the
         * tokens it actually read at the frontier. Only nodes whose value is above the current
         * count are replayed.
         */
        int generation;
        /**
         * The consumed token that was current when the scan began; a replay restarts from it. The
         * periodic sweep in consumeToken sets it to null on nodes whose generation has fallen
         * behind.
         */
        Token firstToken;
        /**
         * The token limit the scan was given (2, 4 or Integer.MAX_VALUE at the call sites),
         * restored into lookaheadLimit before a replay.
         */
        int distance;
        /**
         * Next node for the same lookahead index; null ends the chain.
         */
        LookaheadCall next;
    }

  /**
   * Set by the String constructor. checkWhere reads it to choose between reloading the existing
   * static state through reInit and constructing the parser for the first time.
   */
  static boolean fromString = false;
  private static SQLParser instance;
  /**
   * Guard for every constructor: the first sets it, and any later constructor call prints a
   * message and throws Error, because the token state is static and shared.
   */
  private static boolean initialized = false;
  /**
   * Token source built by the stream constructors or passed in; token fetching itself goes through
   * the static TokenManager.getNextToken.
   */
  static TokenManager tokenSource;
  /**
   * Character stream over the current input; the stream overloads of reInit reload it in place
   * instead of building a new one.
   */
  static CharStream charStream;
  /**
   * Last consumed token. Its next chain holds tokens already fetched by peeking or by lookahead,
   * which consumeToken and getNextToken reuse before fetching new ones.
   */
  static Token token;
  /**
   * Set by fetchNextKind to the token after token, whose kind was just read.
   */
  static Token peekedToken;
  /**
   * Kind of the token after token, or -1 when not yet known. Every routine peeks with "nextKind ==
   * -1 ? fetchNextKind() : nextKind", and consumeToken and getNextToken reset it to -1, so a kind
   * is fetched at most once per position.
   */
  private static int nextKind;
  /**
   * Scan position during lookahead. It walks the token chain from token without moving token, and
   * callers save and restore it to back out of a failed alternative.
   */
  private static Token currentToken2;
  /**
   * Farthest token reached by the current scan. scanToken lowers lookaheadLimit only when it steps
   * past this point, so re-reading tokens after a rollback costs no budget.
   */
  private static Token scanStart;
  /**
   * Tokens the current scan may still read beyond scanStart. When it reaches zero at the frontier,
   * every scan helper stops and reports success, so a limit of 2 decides on the next two tokens
   * only.
   */
  private static int lookaheadLimit;
  /**
   * When true, getToken counts from currentToken2 instead of from token.
   */
  static boolean lookingAhead = false;
  private static boolean semanticLookahead;
  /**
   * Number of tokens consumed since the last constructor or reInit. consumeToken and getNextToken
   * add one per token, and slot stamps and saved lookaheads compare against it to tell which
   * alternatives were open at the failing position.
   */
  private static int generation;
  /**
   * One slot per choice point, 185 in all, numbered as the grammar routines use them. Constructors
   * and reInit fill it with -1 so nothing matches the starting count of zero; a routine writes the
   * current generation when it passes over an optional element or reaches an error.
   */
  private static final int[] errorPositions = new int[185];
  /**
   * Expected-kind masks per slot: bit b of entry i marks kind b as possible at slot i, and
   * generateParseException sets expected[b] for each set bit. tokenMask1 to tokenMask4 cover kinds
   * 32 to 63, 64 to 95, 96 to 127 and 128 upward in the same way, so bit 3 of tokenMask2 stands
   * for kind 67.
   */
  private static final int[] tokenMask0 = {168100864, 4194304, 4194304, 0, 0, 9482240, 0, 0, 0, 4194304, 0, 0, 4194304, 0,
      67108864, 67108864, 0, 67108864, 0, 8433664, 0, 32768, 0, 0, 8433664, 0, 0, 168100864, 0, 0, 0, 33554432,
      168100864, 134545408, 0, 0, 0, 0, 0, 0, 0, Integer.MIN_VALUE, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 131072, 0, 0,
      0, 0, 0, 0, 0, 0, 0, 131072, 0, 0, 0, 0, 0, 0, 0, 2097152, 0, 0, 0, 0, 0, 0, 0, 0, 2097152, 0, 0, 64, 0, 0,
      0, 2048, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 67108864,
      67108864, 8433664, 0, 0, 536870944, 536870944, 0, 0, 524288, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 32,
      0, 0, 268435968, 268435968, 0, 268435968, 268435968, 0, 0, 64, 0, 0, 0, 0, 0, 0, 0, 2048, 0, 160, 160, 0, 0,
      0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 536870944, 536870944, 0, 536870944, 0, 0};
  /**
   * Bits for kinds 32 to 63, indexed by slot like tokenMask0.
   */
  private static final int[] tokenMask1 = {100965056, 0, 0, 2048, 2048, 537395460, 0, 0, 4194304, 0, 0, 4194304, 0, 1073741824,
      0, 0, 1073741824, 0, 0, 537395456, 0, 537395456, 0, 0, 537395456, 4, 0, 100963008, 0, 0, 0, 0, 100963008,
      33816704, 0, 0, 0, 0, 0, 0, 1, 0, 0, 67109376, 0, 512, 0, 0, 0, 0, 0, 1073741824, 0, 0, 0, 0, 0, 0,
      Integer.MIN_VALUE, 0, 0, 0, 0, 0, 0, 0, 16, 0, 0, 16, 0, 1073741856, 0, 0, 1073741824, 0, 0, 0, 1024, 0,
      1073741856, 0, 0, 0, 1073741824, 0, 4194304, 1094778880, 0, 1073741824, 1073741824, 1073741824, 1073741824,
      0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 65536, 0, 0, 0, 537460992, 0, 512, 0, 0,
      2097152, 0, 0, 8192, 135266304, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 16384, 0, 135266304, 0, 0, 0, 0, 0, 0, 0,
      0, 0, 1073741824, 1073741824, 1073741824, 0, 0, 0, 4194304, 1094778880, 0, 0, 0, 0, 0, 1073741824, 0,
      1073741824, 1073741824, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
  /**
   * Bits for kinds 64 to 95, indexed by slot like tokenMask0.
   */
  private static final int[] tokenMask2 = {111697937, 2048, 2048, 8192, 8192, 65538, 0, 0, 0, 2048, 0, 0, 2048, 0, 0, 0, 0, 0,
      0, 65538, 0, 65538, 0, 0, 65538, 0, 0, 111689745, 0, 32, 128, 0, 111689745, 111149072, 0, 0, 0, 0, 0, 0, 0,
      0, 0, 0, 0, 0, 1048576, 1048576, 0, 0, 0, 536870913, 0, 0, 0, 0, 0, 0, 0, 0, 0, 8388608, 0, 0, 8, 32768,
      134217728, 4194304, 4194304, 138412032, 0, 4097, 0, 0, 536870913, 0, 0, 33554432, 0, 0, 4097, 0, 32, 0, 0,
      0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 536870913, 0, 0, 0, 1, 536870912, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
      256, 0, 0, 65794, 64, 0, 0, 0, 0, 0, 1073741824, 0, 0, 0, 1, 0, 1, 0, 0, 0, 0, 0, 1073741824, 1073741824, 0,
      0, 0, 33554432, 0, 0, 0, 0, 0, 0, 32, 0, 0, 4097, 0, 4096, 4097, 0, 0, 0, 0, 0, 0, 4096, 4097, 0, 33554433,
      0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 1, 0, 0};
  /**
   * Bits for kinds 96 to 127, indexed by slot like tokenMask0.
   */
  private static final int[] tokenMask3 = {18876432, 2097152, 2097152, 0, 0, 69206400, 268435456, 268435456, 134217728,
      2097152, 268435456, 134217728, 2097152, 0, Integer.MIN_VALUE, Integer.MIN_VALUE, 0, Integer.MIN_VALUE, 0,
      384, 2097152, 384, 1073741824, 268435456, 384, 0, 2097152, 18876432, 512, 0, 2097152, 0, 18876432, 16, 0,
      268435456, 0, 18874368, 2097152, 512, 0, 0, 2097152, 2048, 2097152, 0, 0, 0, 268435456, 270532608, 2097152,
      320897024, 8192, 0, 18874368, 1073741824, 18874368, 1073741824, 0, 268435456, 8192, 0, 2, 0, 16384, 32, 0,
      16, 16, 0, 2097152, 388005888, 1024, 1073741824, 320897024, 1073741824, 268435456, 64, 0, 2097152,
      388005888, 1024, 0, 0, 0, 0, 0, 0, 1073741824, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 320897024, 0, 0, 0, 0,
      320897024, 0, 0, 69206016, 0, 0, 1073741824, 0, 0, 2129920, 0, 0, Integer.MIN_VALUE, Integer.MIN_VALUE,
      69206400, 0, 0, 0, 0, 0, 1024, 0, 0, 8, 1073741824, 388005888, 2097152, 388005888, 1073741824, 0, 18874368,
      1073741824, 2097152, 0, 0, 0, 0, 8, 0, 0, 0, 1073741824, 0, 0, 1073741824, 0, 0, 0, 388005888, 0, 0,
      388005888, 0, 0, 0, 1073741824, 0, 0, 0, 388005888, 0, 388005888, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 388005888,
      0, 0, 0, 0, 388005888, 388005888, 0, 0};
  /**
   * Bits for kinds from 128 upward; generateParseException maps bit b of an entry to kind 128 + b.
   */
  private static final int[] tokenMask4 = {4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 3, 0, 0, 0, 0, 0, 0, 0, 0, 4,
      0, 0, 0, 0, 4, 0, 16, 0, 16, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 384, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
      0, 0, 0, 0, 0, 0, 0, 0, 384, 0, 0, 384, 0, 0, 0, 0, 0, 384, 0, 0, 0, 0, 16646208, 0, 16646208, 0, 0, 0, 0,
      0, 896, 896, 3072, 3072, 4096, 384, 384, 122880, 16, 122880, 0, 0, 16, 16, 0, 16646208, 16, 0, 384, 384,
      384, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1408, 0, 384, 0, 16, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
      0, 0, 0, 0, 0, 0, 384, 0, 0, 384, 16646208, 0, 16646208, 0, 0, 0, 0, 384, 0, 384, 0, 0, 896, 896, 3072,
      3072, 4096, 384, 384, 0, 0, 16, 16, 0, 0, 1408, 1408, 16, 16};
  /**
   * One chain of saved scans per lookahead routine; index n belongs to lookaheadMatchn, and
   * rescanLookaheads uses the same numbering to pick the scan to replay. Constructors and reInit
   * put a fresh head node in each of the 21 entries.
   */
  private static final LookaheadCall[] lookaheadCalls = new LookaheadCall[21];
  /**
   * True only while rescanLookaheads replays saved scans; scanToken then reports every kind it
   * tests, with its distance, to addErrorToken.
   */
  private static boolean rescanning = false;
  /**
   * Counts successful consumeToken calls; once it passes 100 it resets and triggers the sweep that
   * clears stale firstToken references.
   */
  private static int cleanupCounter = 0;
  /**
   * Distinct expected-token sequences (int arrays) collected for the next ParseException;
   * generateParseException empties it at the start of each report.
   */
  private static Vector expectedEntries = new Vector<>();
  /**
   * Scratch array for a sequence about to be stored; addErrorToken and generateParseException fill
   * it before adding it to expectedEntries.
   */
  private static int[] expectedEntry;
  /**
   * Kind that the last failing consumeToken asked for, or -1. generateParseException marks it as
   * expected and then resets it.
   */
  private static int expectedKind = -1;
  /**
   * Sequence of kinds being built while rescanning, up to 100 long; addErrorToken ignores
   * positions of 100 or more so writes stay inside the array.
   */
  private static int[] lastTokens = new int[100];
  /**
   * Number of entries of lastTokens in use; zero means no sequence is being built.
   */
  private static int endPos;
  /**
   * Copied into a local by nearly every routine; it starts at zero and, being public and static, a
   * change from any code affects every later call.
   */
  public static int scanDepth;

  /**
   * Returns true when the text parses as the condition of "SELECT * FROM T_NAME WHERE ...", and
   * otherwise lets the ParseException from the parser reach the caller; the only return statement
   * returns true. The text after the clause is fixed, so every call ends with the same tokens
   * whatever the input. A null argument fails at sql.length() before any parsing.
   */
  public static boolean checkWhere(String sql) throws ParseException {
    // Every method reads scanDepth once into flag. With zero, each matched branch returns or
    // breaks out. With any other value, matched branches fall through into the next alternative or
    // the error path, so grammar checking relies on it staying zero.
    int flag = scanDepth;
    // Sized to the input, since at flag zero each character adds exactly one character to the
    // buffer.
    StringBuffer buffer = new StringBuffer(sql.length());
    int index = 0;
    // checkBounds says whether the next pass tests for the end of input or appends a character;
    // starting at 1 means an empty string goes straight to the parse.
    int checkBounds;
    if (flag != 0) {
      checkBounds = 0;
    } else {
      checkBounds = 1;
    }
    // Alternates a bounds test and an append: each append sets checkBounds back to 1, so the test
    // runs before every read. For "A=1" the loop appends three characters and the fourth test
    // finds index 3 equal to the length.
    while (true) {
      if (checkBounds != 0) {
        if (index >= sql.length()) {
          // For input "X = 1" the parser reads "SELECT * FROM T_NAME WHERE X = 1" followed by
          // "\n;\n;\n"; an empty input leaves the text after WHERE to the fixed tail alone.
          String query = new StringBuffer().append("SELECT * FROM T_NAME WHERE ").append(buffer.toString())
              .append("\n;\n;\n").toString();
          // After the first construction through the String constructor, later calls reload the
          // shared stream; building a second parser would throw Error from the constructor guard.
          if (fromString) {
            reInit(new StringReader(query));
          } else {
            // First call: the String constructor builds the static stream and token state and sets
            // fromString. If another constructor ran earlier without setting fromString, this call
            // throws Error.
            new SQLParser(query);
          }
          // Starts at the top rule; any mismatch surfaces here as ParseException, which checkWhere
          // declares and passes on unchanged.
          parseStatement();
          return true;
        }
        checkBounds = 0;
        continue;
      }
      // characters beyond ASCII are replaced by a placeholder letter
      if (sql.charAt(index) > '\u0080') {
        buffer.append('A');
        if (flag != 0) {
          buffer.append(sql.charAt(index));
        }
      } else {
        buffer.append(sql.charAt(index));
      }
      index++;
      checkBounds = 1;
    }
  }

  /**
   * Goes through the Reader constructor, so it is subject to the one-construction guard, then sets
   * fromString so that checkWhere switches to reInit from then on.
   */
  SQLParser(String s) {
    this(new StringReader(s));
    fromString = true;
  }

  /**
   * Top rule. Kind 77 leads to parseProcedureDeclaration, kind 43 to parseFunctionDeclaration, and
   * any kind that can start a statement to statements(); anything else stamps slot 0 and fails.
   * The statement-starting kinds listed here are the same ones statements() uses to decide whether
   * another statement follows.
   */
  static final void parseStatement() throws ParseException {
    int flag = scanDepth;
    failed: {
      statementList: {
        // Each "break label" leaves that labelled block and runs the code right after it, so the
        // label decides which call runs: statementList leads to statements(), the plain break to
        // parseFunctionDeclaration, and failed to the error path.
        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
          break statementList;
        case 43:
          break;
        case 77:
          parseProcedureDeclaration();
          if (flag != 0) {
            break;
          }
          return;
        default:
          break failed;
        }
        parseFunctionDeclaration();
        if (flag == 0) {
          return;
        }
      }
      statements();
      if (flag == 0) {
        return;
      }
    }
    // Stamps slot 0 at the current count, so the report lists the kinds flagged for slot 0 as
    // possible at this token.
    errorPositions[0] = generation;
    // Unless a token of kind -1 comes back, consumeToken fails here and throws the exception built
    // by generateParseException with the expected kinds; the plain throw after it only runs if
    // that call returns.
    consumeToken(-1);
    throw new ParseException();
  }

  /**
   * Kind 25 followed by the declaration list of parseTableRefs; statement() takes this route when
   * kind 25 comes before parseBlockBody.
   */
  static final void parseQuery2() throws ParseException {
    consumeToken(25);
    parseTableRefs();
  }

  /**
   * Parses one or more declarations, each ended by kind 123, then zero or more function or
   * procedure declarations. A declaration starts with 22 (parseSelectItem2), 75 (parsePragma) or
   * 117 (parseIdentifierDeclaration), and after the 123 another of these kinds repeats the outer
   * loop. Once that list ends, kinds 43 and 77 are read by parseFunctionDeclaration and
   * parseProcedureDeclaration until some other kind appears, which is left unconsumed for the
   * caller.
   */
  static final void parseTableRefs() throws ParseException {
    int flag = scanDepth;
    while (true) {
      declared: {
        unexpected: {
          pragma: {
            switch (nextKind == -1 ? fetchNextKind() : nextKind) {
            case 22:
              break;
            case 75:
              break pragma;
            case 117:
              parseIdentifierDeclaration();
              if (flag != 0) {
                break;
              }
              break declared;
            default:
              break unexpected;
            }
            parseSelectItem2();
            if (flag == 0) {
              break declared;
            }
          }
          parsePragma();
          if (flag == 0) {
            break declared;
          }
        }
        // Reached when the first kind is none of 22, 75 or 117; slot 1 lists the kinds that could
        // have started a declaration.
        errorPositions[1] = generation;
        consumeToken(-1);
        throw new ParseException();
      }
      // The terminator is required after every declaration; without it consumeToken throws.
      consumeToken(123);
      // The list continues only when the next kind can start another declaration; otherwise slot 2
      // records that one could have followed, and the function and procedure part begins.
      switch (nextKind == -1 ? fetchNextKind() : nextKind) {
      case 22:
      case 75:
      case 117:
        if (flag != 0) {
          break;
        }
        continue;
      default:
        break;
      }
      errorPositions[2] = generation;
      // Zero or more function and procedure declarations in any order; each pass peeks again, so
      // "43 ... 77 ... 43 ..." reads as three declarations.
      subprograms: while (true) {
        subprogramStart: {
          switch (nextKind == -1 ? fetchNextKind() : nextKind) {
          case 43:
          case 77:
            if (flag != 0) {
              break;
            }
            break subprogramStart;
          default:
            break;
          }
          // No further 43 or 77: stamp slot 3 and return, leaving the next token for the caller.
          errorPositions[3] = generation;
          if (flag == 0) {
            return;
          }
        }
        // 43 falls out of the switch into parseFunctionDeclaration, 77 runs
        // parseProcedureDeclaration in place; both go round again to test for another.
        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
        case 43:
          break;
        case 77:
          parseProcedureDeclaration();
          if (flag != 0) {
            break;
          }
          continue;
        default:
          break subprograms;
        }
        parseFunctionDeclaration();
        if (flag != 0) {
          break;
        }
      }
      errorPositions[4] = generation;
      consumeToken(-1);
      throw new ParseException();
    }
  }

  /**
   * Parses kind 117 followed by one of three forms chosen by the next kind: 20 for
   * parseConstantDeclaration, 34 for parseExceptionDeclaration, or a kind that can start a data
   * type (the basic type kinds plus 117 and 122) for parseTypedDeclaration. Any other kind stamps
   * slot 5 and fails.
   */
  static final void parseIdentifierDeclaration() throws ParseException {
    int flag = scanDepth;
    consumeToken(117);
    failed: {
      exceptionDeclaration: {
        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
        case 12:
        case 13:
        case 15:
        case 23:
        case 40:
        case 51:
        case 61:
        case 65:
        case 80:
        case 103:
        case 104:
        case 117:
        case 122:
          break;
        case 20:
          parseConstantDeclaration();
          if (flag != 0) {
            break;
          }
          return;
        case 34:
          break exceptionDeclaration;
        default:
          break failed;
        }
        parseTypedDeclaration();
        if (flag == 0) {
          return;
        }
      }
      parseExceptionDeclaration();
      if (flag == 0) {
        return;
      }
    }
    errorPositions[5] = generation;
    consumeToken(-1);
    throw new ParseException();
  }

  /**
   * Parses 22 and 117, an optional list between 124 and 125 read by parseFromList, then 54 and
   * parseSelectTail. Slot 6 is stamped when the list is absent.
   */
  static final void parseSelectItem2() throws ParseException {
    consumeToken(22);
    consumeToken(117);
    switch (nextKind == -1 ? fetchNextKind() : nextKind) {
    case 124:
      {
        consumeToken(124);
        parseFromList();
        consumeToken(125);
        // At flag zero only the default branch stamps slot 6: the recorded count is the one at
        // which 124 was possible but absent, so an error on the next token can list 124 among the
        // expected kinds.
        if (scanDepth != 0) {
          errorPositions[6] = generation;
        }
        break;
      }
    default:
      errorPositions[6] = generation;
      break;
    }
    consumeToken(54);
    parseSelectTail();
  }

  /**
   * Parses 77 and 117, an optional list between 124 and 125 (slot 7), then either 123, which ends
   * a declaration without a body, or 54 followed by parseProcedureBody. Any other kind stamps slot
   * 8 and fails.
   */
  static final void parseProcedureDeclaration() throws ParseException {
    int flag = scanDepth;
    consumeToken(77);
    consumeToken(117);
    switch (nextKind == -1 ? fetchNextKind() : nextKind) {
    case 124:
      {
        consumeToken(124);
        parseFromList();
        consumeToken(125);
        if (flag != 0) {
          errorPositions[7] = generation;
        }
        break;
      }
    default:
      errorPositions[7] = generation;
      break;
    }
    failed: {
      // 123 returns right after it is consumed; 54 leaves the switch to reach the body; anything
      // else breaks to failed.
      switch (nextKind == -1 ? fetchNextKind() : nextKind) {
      case 54:
        break;
      case 123:
        {
          consumeToken(123);
          if (flag != 0) {
            break;
          }
          return;
        }
      default:
        break failed;
      }
      consumeToken(54);
      parseProcedureBody();
      if (flag == 0) {
        return;
      }
    }
    errorPositions[8] = generation;
    consumeToken(-1);
    throw new ParseException();
  }

  /**
   * An optional declaration list, present when the next kind is 22, 75 or 117 (the kinds
   * parseTableRefs starts with), followed by the block of parseBlockBody. Slot 9 records the
   * skipped list.
   */
  static final void parseProcedureBody() throws ParseException {
    switch (nextKind == -1 ? fetchNextKind() : nextKind) {
    case 22:
    case 75:
    case 117:
      parseTableRefs();
      if (scanDepth != 0) {
        errorPositions[9] = generation;
      }
      break;
    default:
      errorPositions[9] = generation;
      break;
    }
    parseBlockBody();
  }

  /**
   * Parses 43 and 117, an optional list between 124 and 125 (slot 10), 83 and a data type, then
   * 123 for a declaration only or 54 followed by parseFunctionBody; any other kind stamps slot 11
   * and fails. It matches parseProcedureDeclaration except for the 83 and the type between the
   * list and the ending.
   */
  static final void parseFunctionDeclaration() throws ParseException {
    int flag = scanDepth;
    consumeToken(43);
    consumeToken(117);
    switch (nextKind == -1 ? fetchNextKind() : nextKind) {
    case 124:
      {
        consumeToken(124);
        parseFromList();
        consumeToken(125);
        if (flag != 0) {
          errorPositions[10] = generation;
        }
        break;
      }
    default:
      errorPositions[10] = generation;
      break;
    }
    // The 83 and its type are required here, unlike in the 77 form.
    consumeToken(83);
    parseDataType();
    failed: {
      switch (nextKind == -1 ? fetchNextKind() : nextKind) {
      case 54:
        break;
      case 123:
        {
          consumeToken(123);
          if (flag != 0) {
            break;
          }
          return;
        }
      default:
        break failed;
      }
      consumeToken(54);
      parseFunctionBody();
      if (flag == 0) {
        return;
      }
    }
    errorPositions[11] = generation;
    consumeToken(-1);
    throw new ParseException();
  }

  /**
   * Same shape as parseProcedureBody with slot 12: optional declarations when the next kind is 22,
   * 75 or 117, then parseBlockBody.
   */
  static final void parseFunctionBody() throws ParseException {
    switch (nextKind == -1 ? fetchNextKind() : nextKind) {
    case 22:
    case 75:
    case 117:
      parseTableRefs();
      if (scanDepth != 0) {
        errorPositions[12] = generation;
      }
      break;
    default:
      errorPositions[12] = generation;
      break;
    }
    parseBlockBody();
  }

  /**
   * Fixed sequence 75 35 124, a parseJoinType value, 126, a second value and 125; any mismatch
   * throws from consumeToken or parseJoinType.
   */
  static final void parsePragma() throws ParseException {
    consumeToken(75);
    consumeToken(35);
    consumeToken(124);
    parseJoinType();
    consumeToken(126);
    parseJoinType();
    consumeToken(125);
  }

  /**
   * Parses a data type, an optional pair 62 64 (slot 13) and an optional initial value introduced
   * by 26 or 127 and read by parseOrTerms; with no initial value, slot 15 is stamped and the
   * method returns. Example: "type 62 64 127 expr" consumes all four parts, while "type" alone is
   * complete.
   */
  static final void parseTypedDeclaration() throws ParseException {
    int flag = scanDepth;
    parseDataType();
    switch (nextKind == -1 ? fetchNextKind() : nextKind) {
    case 62:
      {
        consumeToken(62);
        consumeToken(64);
        if (flag != 0) {
          errorPositions[13] = generation;
        }
        break;
      }
    default:
      errorPositions[13] = generation;
      break;
    }
    switch (nextKind == -1 ? fetchNextKind() : nextKind) {
    case 26:
    case 127:
      // optional initial value
      initializer: {
        badOperator: {
          // Both 26 and 127 are consumed and break to initializer, after which parseOrTerms reads
          // the value and the method returns.
          switch (nextKind == -1 ? fetchNextKind() : nextKind) {
          case 26:
            break;
          case 127:
            {
              consumeToken(127);
              if (flag != 0) {
                break;
              }
              break initializer;
            }
          default:
            break badOperator;
          }
          consumeToken(26);
          if (flag == 0) {
            break initializer;
          }
        }
        errorPositions[14] = generation;
        consumeToken(-1);
        throw new ParseException();
      }
      parseOrTerms();
      if (flag != 0) {
        break;
      }
      return;
    default:
      break;
    }
    errorPositions[15] = generation;
  }

  /**
   * Parses 20, a data type, an optional pair 62 64 (slot 16), then a required 26 or 127 followed
   * by parseOrTerms. Unlike parseTypedDeclaration the value is mandatory: any other kind stamps
   * slot 17 and fails.
   */
  static final void parseConstantDeclaration() throws ParseException {
    int flag = scanDepth;
    consumeToken(20);
    parseDataType();
    switch (nextKind == -1 ? fetchNextKind() : nextKind) {
    case 62:
      {
        consumeToken(62);
        consumeToken(64);
        if (flag != 0) {
          errorPositions[16] = generation;
        }
        break;
      }
    default:
      errorPositions[16] = generation;
      break;
    }
    failed: {
      // 127 consumes and parses the value in place; 26 leaves the switch to do the same after
      // consuming its own token.
      switch (nextKind == -1 ? fetchNextKind() : nextKind) {
      case 26:
        break;
      case 127:
        {
          consumeToken(127);
          if (flag != 0) {
            break;
          }
          parseOrTerms();
          return;
        }
      default:
        break failed;
      }
      consumeToken(26);
      if (flag == 0) {
        parseOrTerms();
        return;
      }
    }
    errorPositions[17] = generation;
    consumeToken(-1);
    throw new ParseException();
  }

  /**
   * A type is either a basic type keyword (parseBasicDataType) or one of three forms that start
   * with a name: 117 followed by 128 or 129, a name of up to three parts from parseSetClause2
   * followed by 128, or a lone 117. The forms are tried in that order, the first two through
   * lookaheads, so the lone 117 is the fallback.
   */
  static final void parseDataType() throws ParseException {
    int flag = scanDepth;
    switch (nextKind == -1 ? fetchNextKind() : nextKind) {
    case 12:
    case 13:
    case 15:
    case 23:
    case 40:
    case 51:
    case 61:
    case 65:
    case 80:
    case 103:
    case 104:
      parseBasicDataType();
      if (flag != 0) {
        break;
      }
      return;
    default:
      break;
    }
    // Stamped once the basic keywords are ruled out, so an error in the name forms can still list
    // those keywords.
    errorPositions[19] = generation;
    // Two-token lookahead through matchAliasedItem, which starts with 117; when it succeeds, 117
    // is consumed and 128 or 129 must follow, otherwise slot 18 is stamped and the parse fails.
    if (lookaheadMatch0(2)) {
      consumeToken(117);
      failed: {
        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
        case 128:
          {
            consumeToken(128);
            if (flag != 0) {
              break;
            }
            return;
          }
        case 129:
          break;
        default:
          break failed;
        }
        consumeToken(129);
        if (flag == 0) {
          return;
        }
      }
      errorPositions[18] = generation;
      consumeToken(-1);
      throw new ParseException();
    }
    // Unbounded lookahead through matchValueTail: a name of up to three parts joined by 132, then
    // 128. For "117 132 117 128" the first lookahead fails on 132 and this one accepts the whole
    // sequence.
    if (lookaheadMatch1(Integer.MAX_VALUE)) {
      parseSetClause2();
      consumeToken(128);
      if (flag == 0) {
        return;
      }
    }
    // Fallback: a lone 117. Any other kind stamps slot 20 and fails.
    switch (nextKind == -1 ? fetchNextKind() : nextKind) {
    case 117:
      {
        consumeToken(117);
        if (flag != 0) {
          break;
        }
        return;
      }
    default:
      break;
    }
    errorPositions[20] = generation;
    consumeToken(-1);
    throw new ParseException();
  }

  /**
   * Accepts 12, 13 or 23 alone, or one of 15, 40, 51, 61, 65, 80, 103 and 104 followed by an
   * optional size "124 111 [126 111] 125". Example: "61 124 111 126 111 125" takes the keyword,
   * then both 111 values. Any other kind stamps slot 24 and fails.
   */
  static final void parseBasicDataType() throws ParseException {
    int flag = scanDepth;
    failed: {
      kind13: {
        kind12: {
          // Each kind breaks out of its labelled block so that the consumeToken placed right after
          // that block consumes it; 12, 13 and 23 then return, and the sized kinds go on to the
          // optional size.
          switch (nextKind == -1 ? fetchNextKind() : nextKind) {
          case 12:
            break kind12;
          case 13:
            break kind13;
          case 15:
          case 40:
          case 51:
          case 61:
          case 65:
          case 80:
          case 103:
          case 104:
            // type keyword with optional size and scale
            sized: {
              badSized: {
                kind40: {
                  kind80: {
                    kind61: {
                      kind65: {
                        kind51: {
                          kind103: {
                            // Same cascade inside: 40 breaks kind40 and lands on consumeToken(40),
                            // 104 falls out of the switch onto consumeToken(104), and so on, each
                            // then breaking to sized.
                            switch (nextKind == -1 ? fetchNextKind() : nextKind) {
                            case 15:
                              {
                                consumeToken(15);
                                if (flag != 0) {
                                  break;
                                }
                                break sized;
                              }
                            case 40:
                              break kind40;
                            case 51:
                              break kind51;
                            case 61:
                              break kind61;
                            case 65:
                              break kind65;
                            case 80:
                              break kind80;
                            case 103:
                              break kind103;
                            case 104:
                              break;
                            default:
                              break badSized;
                            }
                            consumeToken(104);
                            if (flag == 0) {
                              break sized;
                            }
                          }
                          consumeToken(103);
                          if (flag == 0) {
                            break sized;
                          }
                        }
                        consumeToken(51);
                        if (flag == 0) {
                          break sized;
                        }
                      }
                      consumeToken(65);
                      if (flag == 0) {
                        break sized;
                      }
                    }
                    consumeToken(61);
                    if (flag == 0) {
                      break sized;
                    }
                  }
                  consumeToken(80);
                  if (flag == 0) {
                    break sized;
                  }
                }
                consumeToken(40);
                if (flag == 0) {
                  break sized;
                }
              }
              errorPositions[21] = generation;
              consumeToken(-1);
              throw new ParseException();
            }
            // Optional size: 124, a first 111, an optional 126 and second 111 (slot 22 when
            // absent), then 125. Without 124, slot 23 is stamped and the type ends at its keyword.
            switch (nextKind == -1 ? fetchNextKind() : nextKind) {
            case 124:
              {
                consumeToken(124);
                consumeToken(111);
                switch (nextKind == -1 ? fetchNextKind() : nextKind) {
                case 126:
                  {
                    consumeToken(126);
                    consumeToken(111);
                    if (flag != 0) {
                      errorPositions[22] = generation;
                    }
                    break;
                  }
                default:
                  errorPositions[22] = generation;
                  break;
                }
                consumeToken(125);
                if (flag != 0) {
                  break;
                }
                return;
              }
            default:
              break;
            }
            errorPositions[23] = generation;
            if (flag != 0) {
              break;
            }
            return;
          case 23:
            break;
          default:
            break failed;
          }
          consumeToken(23);
          if (flag == 0) {
            return;
          }
        }
        consumeToken(12);
        if (flag == 0) {
          return;
        }
      }
      consumeToken(13);
      if (flag == 0) {
        return;
      }
    }
    errorPositions[24] = generation;
    consumeToken(-1);
    throw new ParseException();
  }

  /**
   * The whole form is the single kind 34; the 123 after it is consumed by parseTableRefs.
   */
  static final void parseExceptionDeclaration() throws ParseException {
    consumeToken(34);
  }

  /**
   * Parses 10, one or more statements, an optional clauseList when the next kind is 34 (slot 25),
   * then 33, an optional 117 (slot 26) and a closing 123.
   */
  static final void parseBlockBody() throws ParseException {
    int flag = scanDepth;
    consumeToken(10);
    // statements() needs at least one statement, so "10 33 123" with nothing between fails inside
    // it at slot 32.
    statements();
    switch (nextKind == -1 ? fetchNextKind() : nextKind) {
    case 34:
      clauseList();
      if (flag != 0) {
        errorPositions[25] = generation;
      }
      break;
    default:
      errorPositions[25] = generation;
      break;
    }
    consumeToken(33);
    switch (nextKind == -1 ? fetchNextKind() : nextKind) {
    case 117:
      {
        consumeToken(117);
        if (flag != 0) {
          errorPositions[26] = generation;
        }
        break;
      }
    default:
      errorPositions[26] = generation;
      break;
    }
    consumeToken(123);
  }

    /**
     * Parses a sequence of statements.
     * @exception ParseException on error
     */
    static final void statements() throws ParseException {
        while (true) {
            statement();
            // Another statement follows only when the next kind can start one; these are the kinds
            // statement() dispatches on. Anything else, such as the 33 that closes a block, stamps
            // slot 27 and ends the list without being consumed.
            switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
            errorPositions[27] = generation;
            return;
        }
    }

    /**
     * Parses token 34 followed by one or more {@link #columnSpec()} clauses.
     * @exception ParseException on error
     */
    static final void clauseList() throws ParseException {
        consumeToken( 34 );
        while (true) {
            // One or more columnSpec clauses; each begins with 105, which is also the test for
            // repeating.
            columnSpec();
            switch (nextKind == -1 ? fetchNextKind() : nextKind) {
                case 105:
                    if (scanDepth != 0) {
                        break;
                    }
                    continue;
                default:
                    break;
            }
            // Slot 28 marks the end of the clause list.
            errorPositions[28] = generation;
            return;
        }
    }

    /** @exception ParseException on error */
    static final void columnSpec() throws ParseException {
        // Parses 105, then either 117 with zero or more further "69 117" pairs or a single 71,
        // then 96 and a statement list. Example: "105 117 69 117 96 stmt" reads two names joined
        // by 69. A kind other than 117 or 71 stamps slot 30 and fails.
        int ls = scanDepth;
        consumeToken( 105 );
        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
            case 117: {
                consumeToken( 117 );
                // Each pass either consumes another "69 117" or, when 69 is absent, stamps slot
                // 29, reads 96 and the statements, and returns from inside the loop.
                do {
                    more: {
                        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
                            return;
                        }
                    }
                    consumeToken( 69 );
                    consumeToken( 117 );
                } while (ls == 0);
            }
            case 71: {
                // After 71 the break leaves the switch, so the shared 96 and statements() below
                // run.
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
        // Parses one statement. An unbounded lookahead first checks for a declaration: 117, an
        // optional "132 117", an optional "124 129 125", then 123. Failing that, the next kind
        // chooses the statement routine through labelled blocks, and a kind that starts none of
        // them stamps slot 32 and fails.
        int ls = scanDepth;
        // Runs before the kind switch because 117 also starts tableDeclaration: "117 127 expr 123"
        // fails this lookahead at 127 and reaches tableDeclaration through the switch instead.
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
                                                // Each label is broken out of by the kinds whose
                                                // routine sits right after its block: gotoStmt leads
                                                // to gotoStatement, ifStmt to ifStatement and so on
                                                // outward, while 38 falls out of the switch into
                                                // alterStatement.
                                                switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
            // Update path: an optional 25 with parseQuery2, then parseBlockBody in every case.
            // Kind 10 goes straight to parseBlockBody after slot 31 is stamped as passed over.
            switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
            parseBlockBody();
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
                                                    // parseCreate, 39 updateStatement, 50
                                                    // parseQuery, 57 createTable and 68
                                                    // grantStatement. 85 reaches useStatement, 87
                                                    // useStatementTail, 89 parseStatement2, 90
                                                    // revokeOrGrant and 100 createProcedure. 16 is
                                                    // handled in place.
                                                    switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
                                                parseCreate();
                                                if (ls == 0) {
                                                    return;
                                                }
                                            }
                                            updateStatement();
                                            if (ls == 0) {
                                                return;
                                            }
                                        }
                                        parseQuery();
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
                    parseStatement2();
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
        // Parses 117, an optional "132 117" (slot 34), an optional list between 124 and 125 read
        // by parseSubquery (slot 35), and a closing 123. statement() calls it only after its
        // lookahead accepted the tokens.
        int ls = scanDepth;
        consumeToken( 117 );
        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
        // Two forms, each ending in 123: 117 with an optional "132 117" (slot 36), then 127 and
        // parseOrTerms; or 120, 127 and parseOrTerms. Any other first kind stamps slot 37 and
        // fails. Example: "117 132 117 127 expr 123".
        int ls = scanDepth;
        fail: {
            switch (nextKind == -1 ? fetchNextKind() : nextKind) {
                case 117: {
                    consumeToken( 117 );
                    switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
        // Parses 38, an optional 117 (slot 38), an optional 105 with a parseOrTerms value (slot
        // 39), and 123; "38 123" alone is accepted.
        int ls = scanDepth;
        consumeToken( 38 );
        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
        int ls = scanDepth;
        consumeToken( 47 );
        parseOrTerms();
        consumeToken( 96 );
        statements();
        // Zero or more "32 condition 96 statements" branches; the first kind other than 32 stamps
        // slot 40 and leaves the loop.
        do {
            more: {
                switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
        // Optional 31 with its own statements (slot 41), then the fixed 33 47, an optional 117
        // (slot 42) and 123.
        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
        // Chooses by the first kind: 41 goes to tableConstraint, 58 to constraintBody, 107 to
        // foreignKey; any other stamps slot 43 and fails. statement() sends only these three kinds
        // here.
        int ls = scanDepth;
        fail: {
            constraint: {
                switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
        // Parses 58, one or more statements, 33 and 58 again, an optional 117 (slot 44) and 123.
        // foreignKey, rangeLoop and referenceConstraint all end with this body.
        consumeToken( 58 );
        statements();
        consumeToken( 33 );
        consumeToken( 58 );
        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
        // 107, a parseOrTerms value, then a full constraintBody beginning with its own 58.
        consumeToken( 107 );
        parseOrTerms();
        constraintBody();
    }

    /** @exception ParseException on error */
    static final void tableConstraint() throws ParseException {
        // Both forms start with "41 117 48", so an unbounded lookahead through scanCallExpr
        // decides: it accepts 41 117 48, an optional 84, an expression and then 133. On a match
        // rangeLoop runs; otherwise a leading 41 goes to referenceConstraint, and any other kind
        // stamps slot 45 and fails.
        int ls = scanDepth;
        if (lookaheadMatch3( Integer.MAX_VALUE )) {
            rangeLoop();
            if (ls == 0) {
                return;
            }
        }
        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
        consumeToken( 41 );
        consumeToken( 117 );
        consumeToken( 48 );
        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
        consumeToken( 41 );
        consumeToken( 117 );
        consumeToken( 48 );
        // Optional 84 after 48 (slot 47), then two expressions joined by 133 and a constraintBody;
        // the part up to 133 is what the lookahead in tableConstraint accepted.
        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
        // After "41 117 48" takes either 117 with an optional list between 124 and 125 (slot 48)
        // or 124, a select tail and 125; both end with constraintBody. Any other kind stamps slot
        // 49 and fails.
        int ls = scanDepth;
        consumeToken( 41 );
        consumeToken( 117 );
        consumeToken( 48 );
        fail: {
            switch (nextKind == -1 ? fetchNextKind() : nextKind) {
                case 117: {
                    consumeToken( 117 );
                    switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
        // The fixed pair 64 123.
        consumeToken( 64 );
        consumeToken( 123 );
    }

    /** @exception ParseException on error */
    static final void endBlock() throws ParseException {
        // 78, an optional 117 (slot 50) and 123.
        consumeToken( 78 );
        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
        // 83, then an expression only when the next kind can start one (slot 51 when it cannot),
        // then 123, so "83 123" is accepted.
        consumeToken( 83 );
        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
        // Fixed sequence 16 117 123.
        consumeToken( 16 );
        consumeToken( 117 );
        consumeToken( 123 );
    }

    /** @exception ParseException on error */
    static final void createIndex() throws ParseException {
        // Parses 18, an optional 109 (slot 52), an optional "17 121" pair (slot 53) and 123.
        int ls = scanDepth;
        consumeToken( 18 );
        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
        consumeToken( 39 );
        consumeToken( 117 );
        // After the fixed 39 117 53 the first item must be 117 or 120; another kind stamps slot 54
        // and fails.
        consumeToken( 53 );
        first: {
            bad: {
                switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
        // Each further item is 126 followed by 117 or 120; once 126 is absent, slot 55 is stamped
        // and 123 ends the statement. A 126 followed by another kind stamps slot 56 and fails.
        items: while (true) {
            more: {
                switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
            switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
        // Parses 57 95, one or more parseAliasedName names separated by 126 (slot 57 at the end),
        // then 48, a typeSuffix, 60, an optional 63 (slot 58) and 123.
        int ls = scanDepth;
        consumeToken( 57 );
        consumeToken( 95 );
        parseAliasedName();
        do {
            more: {
                switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
        // 68 117, an optional list between 124 and 125 (slot 59) and 123.
        consumeToken( 68 );
        consumeToken( 117 );
        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
        // Parses 85, an optional 109 (slot 60), an optional 97 group holding an optional 87 and a
        // 117 (slots 61 and 62), an optional "17 121" pair (slot 63) and 123; "85 123" is the
        // shortest form.
        int ls = scanDepth;
        consumeToken( 85 );
        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
            case 97: {
                consumeToken( 97 );
                switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
        // After 90 98 takes either 79 followed by 67 or 110, or the fixed run 101 85 88 117; both
        // end with 123. Slot 64 marks a bad kind after 79 and slot 65 a bad kind after 98.
        int ls = scanDepth;
        consumeToken( 90 );
        consumeToken( 98 );
        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
            case 79: {
                consumeToken( 79 );
                fail: {
                    switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
        // Accepts six forms: 36; 86 36; 86 91; 91; 91 86 36; 91 100. After 91 the continuation is
        // chosen by 86 or 100, and without either slot 68 is stamped and 91 alone ends the suffix.
        // A first kind other than 36, 86 or 91 stamps slot 69 and fails, and 86 followed by
        // neither 36 nor 91 stamps slot 66.
        int ls = scanDepth;
        fail: {
            switch (nextKind == -1 ? fetchNextKind() : nextKind) {
                case 36:
                    break;
                case 86: {
                    consumeToken( 86 );
                    afterFirst: {
                        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
                    switch (nextKind == -1 ? fetchNextKind() : nextKind) {
                        case 86:
                        case 100: {
                            afterSecond: {
                                switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
        // Fixed sequence 87 117 123.
        consumeToken( 87 );
        consumeToken( 117 );
        consumeToken( 123 );
    }

    /** @exception ParseException on error */
    static final void createProcedure() throws ParseException {
        // Parses 100, a parseAliasedName name, an optional 117 (slot 70), 90 and a columnList,
        // then an optional part after 106: either "21 66 117" or a list from parseExpressionList.
        // Every form ends with 123. Slot 72 marks an absent 106, slot 71 a bad kind after it.
        int ls = scanDepth;
        consumeToken( 100 );
        parseAliasedName();
        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
            case 106: {
                consumeToken( 106 );
                fail: {
                    switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
                            // The list branch consumes the closing 123 itself and returns.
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
                        // The plain break leaves the outer switch, so the "21 66 117" branch ends
                        // at the shared 123 below.
                        break;
                    }
                }
                errorPositions[71] = generation;
                consumeToken( -1 );
                throw new ParseException();
            }
            default:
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
        parseSetClause2();
        // Each assignment is a parseSetClause2 name, 134 and a columnDef; 126 between assignments
        // repeats, and slot 73 marks the end.
        consumeToken( 134 );
        columnDef();
        do {
            more: {
                switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
        // A value is either a select tail between 124 and 125 or an expression. An unbounded
        // lookahead through matchTypedLiteral picks the first when the tokens start with 124
        // followed by 89; "124 117 ..." fails at the second token and is read by parseOrTerms as
        // an expression between 124 and 125. Other kinds stamp slot 74 and fail.
        int ls = scanDepth;
        if (lookaheadMatch4( Integer.MAX_VALUE )) {
            consumeToken( 124 );
            parseSelectTail();
            consumeToken( 125 );
            if (ls == 0) {
                return;
            }
        }
        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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

    /**
     * Parses 50 53 and a name, an optional column list "124 name {126 name} 125" (slots 75 and
     * 76), then either "102 124 list 125" or a select tail that starts with 89, and finally 123.
     * Any other kind after the name part stamps slot 77 and fails.
     */
    static final void parseQuery() throws ParseException {
        int c = scanDepth;
        consumeToken(50);
        consumeToken(53);
        parseAliasedName();
        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
            case 124:
                {
                    consumeToken(124);
                    parseSetClause2();
                    do {
                        more: {
                            switch (nextKind == -1 ? fetchNextKind() : nextKind) {
                                case 126:
                                    if (c != 0) {
                                        break;
                                    }
                                    break more;
                                default:
                                    break;
                            }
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
            switch (nextKind == -1 ? fetchNextKind() : nextKind) {
                // 89 is not consumed here: it breaks out to parseSelectTail, whose parseSelectBody
                // consumes it.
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
        errorPositions[77] = generation;
        consumeToken(-1);
        throw new ParseException();
    }

    /**
     * Parses 27, an optional 42 (slot 78), a name, an optional 117 (slot 79), an optional part
     * after 106 holding "21 66 117" or a list (slots 80 and 81), and 123; the part after 106
     * matches createProcedure's.
     */
    static final void parseCreate() throws ParseException {
        int c = scanDepth;
        consumeToken(27);
        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
            case 106:
                {
                    consumeToken(106);
                    unexpected: {
                        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
                            case 136:
                                {
                                    parseExpressionList();
                                    if (c != 0) {
                                        break;
                                    }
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
     * A select tail followed by 123; schemaStatement reaches it on kind 89.
     */
    static final void parseStatement2() throws ParseException {
        parseSelectTail();
        consumeToken(123);
    }

    /**
     * Left-to-right list of parseAndTerms operands joined by kind 69: "a 69 b 69 c" goes round the
     * loop twice. Slot 82 is stamped when no further 69 follows.
     */
    static final void parseOrTerms() throws ParseException {
        int c = scanDepth;
        parseAndTerms();
        // The loop is left by the return inside it once 69 is absent; every repeating rule below
        // uses this shape.
        do {
            more: {
                switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
     * parseNotTerm operands joined by kind 6, slot 83 at the end. It binds tighter than 69 because
     * parseOrTerms calls it for each operand: "a 69 b 6 c" groups b with c.
     */
    static final void parseAndTerms() throws ParseException {
        int c = scanDepth;
        parseNotTerm();
        do {
            more: {
                switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
     * An optional 62 (slot 84) before parseComparison2. Only one 62 is taken, so "62 62 x" fails
     * in parseUnary at slot 99.
     */
    static final void parseNotTerm() throws ParseException {
        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
     * An additive expression, then, when the next kind can start one, exactly one trailing form:
     * an operator from parseComparisonOperator with a second operand, the 48 form, the 11 form,
     * the 56 form or the 54 form. Otherwise slot 87 is stamped and the expression stands alone.
     */
    static final void parseComparison2() throws ParseException {
        int c = scanDepth;
        parseAdditive();
        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
                    // Operator kinds are recognised directly; the other forms may all start with
                    // 62, so they need the two-token lookaheads below.
                    switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
                    // Two-token lookahead through scanTerm: an optional 62 then 48 and 124. Within
                    // the limit of 2, "62 48" or "48 124" is enough to choose parseInPredicate2.
                    if (lookaheadMatch5(2)) {
                        parseInPredicate2();
                        if (c == 0) {
                            // The break leaves the outer switch, so the method ends after this
                            // form.
                            break;
                        }
                    }
                    // Same test for the 11 form: an optional 62, then 11 (scanJoinTarget).
                    if (lookaheadMatch6(2)) {
                        parseBetweenPredicate2();
                        if (c == 0) {
                            break;
                        }
                    }
                    // Same test for the 56 form: an optional 62, then 56 (scanValueList).
                    if (lookaheadMatch7(2)) {
                        parseLikePredicate();
                        if (c == 0) {
                            break;
                        }
                    }
                    // Only 54 remains; any other kind that passed the outer list, such as a 62 the
                    // lookaheads did not accept, stamps slot 86 and fails.
                    switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
     * parseOrTerms operands separated by 126, slot 88 at the end; parseSubquery and parseQuery use
     * it inside 124 and 125.
     */
    static final void parseExpressionList2() throws ParseException {
        int c = scanDepth;
        parseOrTerms();
        do {
            more: {
                switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
     * An optional 62 (slot 89), then 48 124, a 126-separated list and 125.
     */
    static final void parseInPredicate2() throws ParseException {
        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
     * An optional 62 (slot 90), then 11, a first operand, 6 and a second operand. The 6 is
     * consumed here as part of the form, so parseAndTerms never sees it as a separator.
     */
    static final void parseBetweenPredicate2() throws ParseException {
        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
     * An optional 62 (slot 91), then 56 and one additive operand.
     */
    static final void parseLikePredicate() throws ParseException {
        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
     * 54, an optional 62 (slot 92) and 64.
     */
    static final void parseEscapeClause() throws ParseException {
        consumeToken(54);
        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
     * parseMultiplicative operands joined by 135, 136 or 137, left to right. The next kind is
     * peeked once to decide whether to continue (slot 93 when it does not) and again to consume
     * the exact operator.
     */
    static final void parseAdditive() throws ParseException {
        int c = scanDepth;
        parseMultiplicative();
        do {
            more: {
                switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
            // The labelled blocks consume whichever of the three kinds is next: 137 breaks kind137
            // to reach its consumeToken, and all three then break to operatorDone for the next
            // operand.
            operatorDone: {
                unexpected: {
                    kind137: {
                        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
     * parseConcatenation operands joined by 138 or 139 (slot 95 at the end); these bind tighter
     * than 135 to 137 because parseAdditive calls this for each operand.
     */
    static final void parseMultiplicative() throws ParseException {
        int c = scanDepth;
        parseConcatenation();
        do {
            more: {
                switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
                    switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
     * parseUnary operands joined by 140, slot 97 at the end.
     */
    static final void parseConcatenation() throws ParseException {
        int c = scanDepth;
        parseUnary();
        do {
            more: {
                switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
     * An optional leading 135 or 136 before a primary; a primary-start kind goes straight to
     * parsePrimary, and any other kind stamps slot 99 and fails. Only one leading kind is
     * accepted, since parsePrimary does not accept 135 or 136.
     */
    static final void parseUnary() throws ParseException {
        int c = scanDepth;
        noPrimary: {
            switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
                            switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
     * Kind 64 alone is a complete primary. Otherwise two two-token lookaheads settle the forms
     * that start with 117: 117 with one of 141 to 144, and 117 124 with a list. The rest are
     * chosen by kind: 111, 120 or 121 alone, 117 with an optional "132 117", 124 with an
     * expression and 125, or 93 with one of 141 to 144.
     */
    static final void parsePrimary() throws ParseException {
        int c = scanDepth;
        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
        // Stamped when 64 is absent, so a later error at this position can list 64.
        errorPositions[103] = generation;
        // matchBooleanLiteral within a limit of 2 looks at exactly 117 and the kind after it,
        // which must be 141, 142, 143 or 144.
        if (lookaheadMatch8(2)) {
            consumeToken(117);
            // The four trailing kinds are consumed through the labelled cascade; another kind
            // stamps slot 100 and fails.
            unexpected: {
                kind144: {
                    kind143: {
                        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
        // matchBracketedName within two tokens accepts 117 124; the list after them is then read
        // in full by parseSubquery.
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
                        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
                            // 117 with an optional "132 117"; slot 101 marks the absent second
                            // part.
                            case 117:
                                {
                                    consumeToken(117);
                                    switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
        // Kind 93 with one of 141 to 144, the same set as the first lookahead form; another kind
        // stamps slot 102 and fails.
        consumeToken(93);
        unexpected: {
            kind144: {
                kind143: {
                    switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
     * A name of one, two or three parseName parts joined by 132. Slot 106 marks a single part and
     * slot 105 a two-part name.
     */
    static final void parseSetClause2() throws ParseException {
        int c = scanDepth;
        parseName();
        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
            case 132:
                {
                    consumeToken(132);
                    parseName();
                    switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
     * One name token, 117 or 122; any other kind stamps slot 107 and fails.
     */
    static final void parseName() throws ParseException {
        int c = scanDepth;
        unexpected: {
            switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
     * Consumes one of 134 and 145 to 151 through a labelled cascade: each kind breaks out of the
     * block named after it and lands on its own consumeToken. Other kinds stamp slot 108 and fail.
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
                                    switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
     * parseName with an optional "132 name"; slot 109 marks a name without the second part.
     */
    static final void parseAliasedName() throws ParseException {
        parseName();
        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
     * parseTableReference items separated by 126, slot 110 at the end.
     */
    static final void parseFromList() throws ParseException {
        int c = scanDepth;
        parseTableReference();
        do {
            more: {
                switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
     * Either a lone 117 or kind 111 with an optional 135 or 136 before it, so "136 111" and "111"
     * both pass. Other kinds stamp slot 113 and fail.
     */
    static final void parseJoinType() throws ParseException {
        int c = scanDepth;
        unexpected: {
            switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
            // With no leading kind the default stamps slot 112 and goes on to 111; with 135 or
            // 136, both paths leave this switch for the same 111.
            sign: switch (nextKind == -1 ? fetchNextKind() : nextKind) {
                case 135:
                case 136:
                    {
                        invalidSign: {
                            switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
     * Parses 117, then, when the next kind can start the rest, an optional 48 (slot 114), an
     * optional 72 (slot 115), a type, and an optional value after 26 or 127 read by parseOrTerms
     * (slots 116 and 117). Otherwise slot 118 is stamped and the bare 117 is the whole item.
     */
    static final void parseTableReference() throws ParseException {
        int c = scanDepth;
        consumeToken(117);
        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
                switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
                switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
                // The type is mandatory once any listed kind follows the name; after "117 48" a
                // type must come.
                parseDataType();
                switch (nextKind == -1 ? fetchNextKind() : nextKind) {
                    case 26:
                    case 127:
                        keywordDone: {
                            unexpected: {
                                switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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

    /**
     * The list between 124 and 125 is the 126-separated list of parseExpressionList2.
     */
    static final void parseSubquery() throws ParseException {
        parseExpressionList2();
    }

    /**
     * A select body, an optional part starting with 70 read by parseGroupByClause (slot 119), and
     * an optional part starting with 41 read by parseInsertStatement (slot 120).
     */
    static final void parseSelectTail() throws ParseException {
        int c = scanDepth;
        parseSelectBody();
        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
     * Parses 89, an optional 5 or 29 (slots 121 and 122), the items of parseGroupByClause2, an
     * optional 53 list, the required 42 list, and optional parts recognised by their first kind:
     * 106, then 19 or 94, then 45, then 52, 59 or 99. Each optional part is tested once in this
     * order, so a 106 part placed after a 45 part is left unread for the caller.
     */
    static final void parseSelectBody() throws ParseException {
        int c = scanDepth;
        consumeToken(89);
        // 5 and 29 are alternatives; any other kind stamps slot 122 and continues without either.
        quantifier: switch (nextKind == -1 ? fetchNextKind() : nextKind) {
            case 5:
            case 29:
                {
                    unexpected: {
                        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
            case 53:
                parseTableNameList();
                if (c != 0) {
                    errorPositions[123] = generation;
                }
                break;
            default:
                errorPositions[123] = generation;
                break;
        }
        parseSelectList();
        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
     * Either a lone 138 or one or more parseGroupingItem entries separated by 126. A first kind
     * that starts neither stamps slot 129 and fails.
     */
    static final void parseGroupByClause2() throws ParseException {
        int c = scanDepth;
        unexpected: {
            switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
            // At flag zero the loop is left by the plain break once 126 is absent (slot 128), and
            // the return after the loop ends the method.
            while (true) {
                more: {
                    switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
     * Three forms are tried in order: a name followed by 152 (two-token lookahead), "name 132 name
     * 152" (four-token lookahead), and an additive expression with an optional 117 after it. Slot
     * 130 marks the absent 117, slot 131 a kind that starts no form.
     */
    static final void parseGroupingItem() throws ParseException {
        int c = scanDepth;
        // The limit of 2 covers exactly the name and 152; a name followed by 132 fails here and is
        // retried by the four-token check.
        if (lookaheadMatch10(2)) {
            parseName();
            consumeToken(152);
            if (c == 0) {
                return;
            }
        }
        // matchJoinClause within four tokens checks "name 132 name 152"; "117 132 117 126" fails
        // at the fourth token and falls through to the expression form.
        if (lookaheadMatch11(4)) {
            parseName();
            consumeToken(132);
            parseName();
            consumeToken(152);
            if (c == 0) {
                return;
            }
        }
        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
                switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
    private static boolean inLookaheadCheck;

    /**
     * 53, then parseTableName items separated by 126; slot 132 marks the end.
     */
    static final void parseTableNameList() throws ParseException {
        int n = scanDepth;
        consumeToken(53);
        parseTableName();
        do {
            separator: {
                switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
     * 117 with an optional "132 117" (slot 133), or a lone 120; other kinds stamp slot 134 and
     * fail.
     */
    static final void parseTableName() throws ParseException {
        int n = scanDepth;
        unexpected: {
            switch (nextKind == -1 ? fetchNextKind() : nextKind) {
            case 117: {
                consumeToken(117);
                switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
     * 42, then parseSelectItem entries separated by 126; slot 135 marks the end.
     */
    static final void parseSelectList() throws ParseException {
        int n = scanDepth;
        consumeToken(42);
        parseSelectItem();
        do {
            separator: {
                switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
     * A name with an optional second part, followed by an optional 117 (slot 136).
     */
    static final void parseSelectItem() throws ParseException {
        parseAliasedName();
        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
     * 106 and a list from parseExpressionList.
     */
    static final void parseWhereClause() throws ParseException {
        consumeToken(106);
        parseExpressionList();
    }

    /**
     * An optional "94 108 list" (slot 137), the required "19 14 list", and another optional "94
     * 108 list" (slot 138); each list comes from parseExpressionList.
     */
    static final void parseJoinClause() throws ParseException {
        int n = scanDepth;
        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
     * 45 14, a 126-separated list from parseValueList, and an optional "46 list" (slot 139).
     */
    static final void parseSetClause() throws ParseException {
        consumeToken(45);
        consumeToken(14);
        parseValueList();
        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
     * A leading 52, 59 or 99, with an optional 5 after 99 (slot 140), then a select body either
     * between 124 and 125 or bare starting at 89. Another leading kind stamps slot 141, another
     * body kind stamps slot 142, and both fail.
     */
    static final void parseFromClause() throws ParseException {
        int n = scanDepth;
        prefixParsed: {
            unexpectedPrefix: {
                secondKeyword: {
                    switch (nextKind == -1 ? fetchNextKind() : nextKind) {
                    case 52:
                        break;
                    case 59:
                        break secondKeyword;
                    case 99: {
                        consumeToken(99);
                        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
        // Unbounded lookahead through matchBracketedToken: 124, a select body scanned by
        // matchComparison from its 89, and 125. A 124 holding anything else fails this check and
        // then the bare form, since 124 is not 89.
        if (lookaheadMatch12(Integer.MAX_VALUE)) {
            consumeToken(124);
            parseSelectBody();
            consumeToken(125);
            if (n == 0) {
                return;
            }
        }
        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
     * Parses 70 14 and an expression with an optional 9 or 28 after it, then further "126
     * expression [9 or 28]" items. Slot 144 and slot 147 mark items without 9 or 28, and slot 145
     * the end of the list.
     */
    static final void parseGroupByClause() throws ParseException {
        int n = scanDepth;
        consumeToken(70);
        consumeToken(14);
        parseAdditiveExpression();
        order: switch (nextKind == -1 ? fetchNextKind() : nextKind) {
        case 9:
        case 28: {
            unexpectedOrder: {
                switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
        // Each pass reads one 126-separated item; the continue statements go back to the separator
        // test, which returns once 126 is absent.
        while (true) {
            separator: {
                switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
            switch (nextKind == -1 ? fetchNextKind() : nextKind) {
            case 9:
            case 28: {
                unexpectedOrder: {
                    switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
     * Fixed 41 100 66, then parseSetClause2 names separated by 126; slot 148 marks the end.
     */
    static final void parseInsertStatement() throws ParseException {
        int n = scanDepth;
        consumeToken(41);
        consumeToken(100);
        consumeToken(66);
        parseSetClause2();
        do {
            separator: {
                switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
     * parseAndExpression operands joined by 69, slot 149 at the end; parseWhereClause,
     * parseJoinClause, parseSetClause and the 106 parts use it.
     */
    static final void parseExpressionList() throws ParseException {
        int n = scanDepth;
        parseAndExpression();
        do {
            separator: {
                switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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

    /**
     * parseComparison operands joined by 6, slot 150 at the end.
     */
    static final void parseAndExpression() throws ParseException {
        int n = scanDepth;
        parseComparison();
        do {
            separator: {
                switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
     * A two-token lookahead through matchPrimaryValue first checks for an optional 62 followed by
     * 37 (or 37 then 124) and hands that to parseParameterMarker. Otherwise, when the next kind
     * can start an operand, an optional 62 (slot 151) precedes parseOperandSuffix; other kinds
     * stamp slot 152 and fail.
     */
    static final void parseComparison() throws ParseException {
        int n = scanDepth;
        if (lookaheadMatch13(2)) {
            parseParameterMarker();
            if (n == 0) {
                return;
            }
        }
        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
            switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
     * An optional 62 (slot 153), 37, then a select body between 124 and 125.
     */
    static final void parseParameterMarker() throws ParseException {
        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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

    /**
     * Reads one operand and an optional trailing form. The operand is either a 126-separated list
     * between 124 and 125, chosen by an unbounded lookahead, or an optional 76 before an additive
     * expression. The trailing form is an operator form, the 48 form, the 11 form, the 56 form or
     * the 54 form, tested in that order; slot 158 marks its absence.
     */
    static final void parseOperandSuffix() throws ParseException {
        int n = scanDepth;
        operandParsed: {
            // The lookahead needs 124, an expression and 126: "124 a 126 b 125" passes, while "124
            // a 125" fails and is read by the next branch as an expression between 124 and 125.
            if (lookaheadMatch14(Integer.MAX_VALUE)) {
                consumeToken(124);
                parseValueList();
                consumeToken(125);
                if (n == 0) {
                    break operandParsed;
                }
            }
            switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
                switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
            // Operator kinds go to parseLikeOperand directly; the other forms may begin with 62
            // and need the two-token lookaheads below.
            switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
            // matchPredicate within two tokens: an optional 62, then 48 and 124, for
            // parseInPredicate.
            if (lookaheadMatch15(2)) {
                parseInPredicate();
                if (n == 0) {
                    break;
                }
            }
            // matchFunctionOrLiteral within two tokens: an optional 62, then 11, for
            // parseBetweenPredicate.
            if (lookaheadMatch16(2)) {
                parseBetweenPredicate();
                if (n == 0) {
                    break;
                }
            }
            // matchAggregateCall within two tokens: an optional 62, then 56, for parseIsPredicate.
            if (lookaheadMatch17(2)) {
                parseIsPredicate();
                if (n == 0) {
                    break;
                }
            }
            // Only 54 reaches parseEscapeClause. A token from the outer list that matched none
            // of the checks stamps slot 157 and throws.
            switch (nextKind == -1 ? fetchNextKind() : nextKind) {
            case 54:
                parseEscapeClause();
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
     * parseAdditiveExpression items separated by 126; slot 159 marks the end.
     */
    static final void parseValueList() throws ParseException {
        int n = scanDepth;
        parseAdditiveExpression();
        do {
            separator: {
                switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
        if (lookaheadMatch18(Integer.MAX_VALUE)) {
            quantifier: switch (nextKind == -1 ? fetchNextKind() : nextKind) {
            case 5:
            case 7: {
                unexpectedQuantifier: {
                    switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
            switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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

    static final void parseInPredicate() throws ParseException {
        int n = scanDepth;
        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
            switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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

    static final void parseBetweenPredicate() throws ParseException {
        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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

    static final void parseIsPredicate() throws ParseException {
        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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

    static final void parseAdditiveExpression() throws ParseException {
        int n = scanDepth;
        parseMultiplicativeExpression();
        do {
            operator: {
                switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
                        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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

    static final void parseMultiplicativeExpression() throws ParseException {
        int n = scanDepth;
        parseConcatExpression();
        do {
            operator: {
                switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
                    switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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

    static final void parseConcatExpression() throws ParseException {
        int n = scanDepth;
        parseUnaryExpression();
        do {
            operator: {
                switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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

    static final void parseUnaryExpression() throws ParseException {
        int n = scanDepth;
        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
        case 135:
        case 136: {
            unexpectedSign: {
                switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
                        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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

    static final void parseFunctionCall() throws ParseException {
        int n = scanDepth;
        parseName();
        qualified: switch (nextKind == -1 ? fetchNextKind() : nextKind) {
        case 132: {
            consumeToken(132);
            parseName();
            switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
            quantifier: switch (nextKind == -1 ? fetchNextKind() : nextKind) {
            case 5:
            case 29: {
                unexpectedQuantifier: {
                    switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
                switch (nextKind == -1 ? fetchNextKind() : nextKind) {
                case 64:
                case 111:
                case 117:
                case 120:
                case 121:
                case 122:
                case 124:
                case 135:
                case 136: {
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

    static final void parseCountStar() throws ParseException {
        int n = scanDepth;
        parseName();
        switch (nextKind == -1 ? fetchNextKind() : nextKind) {
        case 132: {
            consumeToken(132);
            parseName();
            switch (nextKind == -1 ? fetchNextKind() : nextKind) {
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
        // This method never assigns token; only the scan pointers move during the check.
        scanStart = currentToken2 = token;
        // matchAliasedItem returns true when the alternative does not match, hence the negation.
        // The result is saved to slot 0 whether or not it matched.
        boolean matched = !matchAliasedItem();
        saveLookaheadCall(0, limit);
        return matched;
    }

    private static final boolean lookaheadMatch1(int limit) {
        lookaheadLimit = limit;
        scanStart = currentToken2 = token;
        boolean matched = !matchValueTail();
        saveLookaheadCall(1, limit);
        return matched;
    }

    private static final boolean lookaheadMatch2(int limit) {
        lookaheadLimit = limit;
        scanStart = currentToken2 = token;
        boolean matched = !matchGroupedExpression();
        saveLookaheadCall(2, limit);
        return matched;
    }

    private static final boolean lookaheadMatch3(int limit) {
        lookaheadLimit = limit;
        scanStart = currentToken2 = token;
        boolean matched = !scanCallExpr();
        saveLookaheadCall(3, limit);
        return matched;
    }

    private static final boolean lookaheadMatch4(int limit) {
        lookaheadLimit = limit;
        scanStart = currentToken2 = token;
        boolean matched = !matchTypedLiteral();
        saveLookaheadCall(4, limit);
        return matched;
    }

    private static final boolean lookaheadMatch5(int limit) {
        lookaheadLimit = limit;
        scanStart = currentToken2 = token;
        boolean matched = !scanTerm();
        saveLookaheadCall(5, limit);
        return matched;
    }

    private static final boolean lookaheadMatch6(int limit) {
        lookaheadLimit = limit;
        scanStart = currentToken2 = token;
        boolean matched = !scanJoinTarget();
        saveLookaheadCall(6, limit);
        return matched;
    }

    private static final boolean lookaheadMatch7(int limit) {
        lookaheadLimit = limit;
        scanStart = currentToken2 = token;
        boolean matched = !scanValueList();
        saveLookaheadCall(7, limit);
        return matched;
    }

    private static final boolean lookaheadMatch8(int limit) {
        lookaheadLimit = limit;
        scanStart = currentToken2 = token;
        boolean matched = !matchBooleanLiteral();
        saveLookaheadCall(8, limit);
        return matched;
    }

    private static final boolean lookaheadMatch9(int limit) {
        lookaheadLimit = limit;
        scanStart = currentToken2 = token;
        boolean matched = !matchBracketedName();
        saveLookaheadCall(9, limit);
        return matched;
    }

    private static final boolean lookaheadMatch10(int limit) {
        lookaheadLimit = limit;
        scanStart = currentToken2 = token;
        boolean matched = !matchJoinHead();
        saveLookaheadCall(10, limit);
        return matched;
    }

    private static final boolean lookaheadMatch11(int limit) {
        lookaheadLimit = limit;
        scanStart = currentToken2 = token;
        boolean matched = !matchJoinClause();
        saveLookaheadCall(11, limit);
        return matched;
    }

    private static final boolean lookaheadMatch12(int limit) {
        lookaheadLimit = limit;
        scanStart = currentToken2 = token;
        boolean matched = !matchBracketedToken();
        saveLookaheadCall(12, limit);
        return matched;
    }

  // Each lookaheadRule method scans from token within limit tokens and records the call under its index.
  private static final boolean lookaheadMatch13(int limit)
  {
    lookaheadLimit = limit;
    currentToken2 = token;
    scanStart = token;
    boolean failed = !matchPrimaryValue();
    saveLookaheadCall(13, limit);
    return failed;
  }

  private static final boolean lookaheadMatch14(int limit)
  {
    lookaheadLimit = limit;
    currentToken2 = token;
    scanStart = token;
    boolean failed = !matchUnionPart();
    saveLookaheadCall(14, limit);
    return failed;
  }

  private static final boolean lookaheadMatch15(int limit)
  {
    lookaheadLimit = limit;
    currentToken2 = token;
    scanStart = token;
    boolean failed = !matchPredicate();
    saveLookaheadCall(15, limit);
    return failed;
  }

  private static final boolean lookaheadMatch16(int limit)
  {
    lookaheadLimit = limit;
    currentToken2 = token;
    scanStart = token;
    boolean failed = !matchFunctionOrLiteral();
    saveLookaheadCall(16, limit);
    return failed;
  }

  private static final boolean lookaheadMatch17(int limit)
  {
    lookaheadLimit = limit;
    currentToken2 = token;
    scanStart = token;
    boolean failed = !matchAggregateCall();
    saveLookaheadCall(17, limit);
    return failed;
  }

  private static final boolean lookaheadMatch18(int limit)
  {
    lookaheadLimit = limit;
    currentToken2 = token;
    scanStart = token;
    boolean failed = !matchTypeSpec();
    saveLookaheadCall(18, limit);
    return failed;
  }

  private static final boolean lookaheadMatch19(int limit)
  {
    lookaheadLimit = limit;
    currentToken2 = token;
    scanStart = token;
    boolean failed = !scanSimpleExpr();
    saveLookaheadCall(19, limit);
    return failed;
  }

  private static final boolean lookaheadMatch20(int limit)
  {
    lookaheadLimit = limit;
    currentToken2 = token;
    scanStart = token;
    boolean failed = !scanExpression();
    saveLookaheadCall(20, limit);
    return failed;
  }

  // Scan helpers: each returns true as soon as a sub-scan returns true,
  // and false once the lookahead limit is used up.
  private static final boolean scanSelectItems()
  {
    if (matchExpressionSeq())
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    do {
      Token mark = currentToken2;
      if (matchInOperator()) {
        currentToken2 = mark;
        if (scanDepth == 0)
          return false;
      }
    } while ((lookaheadLimit != 0) || (currentToken2 != scanStart));
    return false;
  }

  private static final boolean scanSortKey()
  {
    if (scanToken(46))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    if (matchExpressionList2())
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    return false;
  }

  private static final boolean scanJoinClause()
  {
    if (scanToken(45))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    if (scanToken(14))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    if (matchRepeatedTerm())
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    Token mark = currentToken2;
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
    if (scanToken(132))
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
    if (scanToken(138))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    return false;
  }

  private static final boolean scanTableRef()
  {
    if (scanToken(94))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    if (scanToken(108))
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
    if (scanToken(132))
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
    if (scanToken(94))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    if (scanToken(108))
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
    int depth = scanDepth;
    Token mark = currentToken2;
    // This part is optional. When it matches at depth 0, the break skips the stop test and
    // scanning continues with scanToken(19).
    optional: {
      if (scanFromTail()) {
        currentToken2 = mark;
        if (depth == 0)
          break optional;
      }
      if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
        return false;
    }
    if (scanToken(19))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    if (scanToken(14))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    if (matchExpressionList2())
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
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
    // The same scanToken(62) test also forms scanOptionalKeyword, scanKeywordOpt and
    // scanFlagKeyword.
    if (scanToken(62))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    return false;
  }

  private static final boolean scanComparison()
  {
    if (scanToken(54))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    Token mark = currentToken2;
    // An optional keyword sits between scanToken(54) and scanToken(64). A match is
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
    if (scanToken(64))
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
    optional: {
      if (scanGroupClause()) {
        currentToken2 = mark;
        if (scanDepth == 0)
          break optional;
      }
      if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
        return false;
    }
    if (scanToken(124))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    if (scanToken(135))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    if (scanToken(125))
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
    if (scanToken(106))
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
    if (scanToken(62))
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
    if (scanToken(56))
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
    if (scanToken(5))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    return false;
  }

  private static final boolean scanWhereTail()
  {
    if (scanToken(132))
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
    if (scanToken(126))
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
    if (scanToken(117))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    return false;
  }

  private static final boolean scanKeywordOpt()
  {
    if (scanToken(62))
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
    if (scanToken(11))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    // scanColumnList is tried twice, before and after scanToken(6). Each time it starts from
    // wherever currentToken2 then stands.
    if (scanColumnList())
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    if (scanToken(6))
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
    if (scanToken(29))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    return false;
  }

  private static final boolean scanSetOperand()
  {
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
    if (scanToken(126))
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
    if (scanToken(124))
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
    if (scanToken(125))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    return false;
  }

  private static final boolean scanOperatorTail()
  {
    if (scanToken(132))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    if (scanToken(117))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    return false;
  }

  private static final boolean scanFlagKeyword()
  {
    if (scanToken(62))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    return false;
  }

  private static final boolean scanKeywordSecond()
  {
    if (scanToken(84))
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
    if (scanToken(48))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    if (scanToken(124))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    if (scanSignedTerm())
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    if (scanToken(125))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    return false;
  }

  private static final boolean scanArgList()
  {
    if (scanToken(42))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    if (scanBinaryTail())
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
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
    if (scanToken(126))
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
    if (scanToken(120))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    return false;
  }

  private static final boolean scanIdentTail()
  {
    if (scanToken(117))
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
    if (scanToken(41))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    if (scanToken(117))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    if (scanToken(48))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    Token mark = currentToken2;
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
    if (scanToken(133))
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
    if (scanToken(53))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    if (scanFactorTail())
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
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
    if (scanToken(124))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    if (matchExpressionList2())
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    if (scanToken(125))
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
    if (scanToken(120))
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
    if (scanToken(121))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    return false;
  }

  private static final boolean scanKeywordSix()
  {
    if (scanToken(129))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    return false;
  }

  private static final boolean scanKeywordSeven()
  {
    if (scanToken(111))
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
    if (scanToken(117))
      return true;
    if ((lookaheadLimit == 0) && (currentToken2 == scanStart))
      return false;
    return false;
  }

  private static final boolean scanDefaultValue()
  {
    if (scanToken(6))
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
    return false;
  }

  private static final boolean scanColumnRef()
  {
    if (matchSelectBody2())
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

	private static final boolean matchSelectStart() {
		if (scanToken(64))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchSelectBody() {
		if (matchExpression())
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		Token markerToken = currentToken2;
		if (scanKeywordNine()) {
			currentToken2 = markerToken;
			if (scanDepth == 0)
				return false;
		}
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchFromClause() {
		if (scanToken(126))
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
		if (scanToken(128))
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
		if (scanToken(132))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		if (matchSimpleExpression())
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		if (scanToken(152))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchGroupTerm() {
		if (scanToken(140))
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
		if (scanToken(139))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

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
		if (scanToken(152))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchAscKeyword() {
		if (scanToken(137))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchDescKeyword() {
		if (scanToken(136))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchLimitKeyword() {
		if (scanToken(138))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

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

	private static final boolean matchDistinctKeyword() {
		if (scanToken(136))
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

	private static final boolean matchOuterKeyword() {
		if (scanToken(135))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchCondition() {
		Token markerToken = currentToken2;
		optional: {
			if (matchGroupHead()) {
				currentToken2 = markerToken;
				if (scanDepth == 0)
					break optional;
			}
			if (lookaheadLimit == 0 && currentToken2 == scanStart)
				return false;
		}
		if (scanStatementBody())
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchParenOpen() {
		if (scanToken(62))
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
		if (scanToken(128))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchOperandList() {
		if (scanToken(69))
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

	private static final boolean matchSemicolonKeyword() {
		if (scanToken(138))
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
		if (scanToken(135))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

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
			if (scanDefaultValue()) {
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
		if (scanToken(29))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchAliasedItem() {
		if (scanToken(117))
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
		if (scanLeadAndTrailing())
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchStarKeyword() {
		if (scanToken(5))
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

		int currScanDepth = scanDepth;

		if (scanToken(89))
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

	private static final boolean matchCommaKeyword() {
		if (scanToken(62))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchAggregate() {
		Token markerToken = currentToken2;
		optional: {
			if (matchCommaKeyword()) {
				currentToken2 = markerToken;
				if (scanDepth == 0)
					break optional;
			}
			if (lookaheadLimit == 0 && currentToken2 == scanStart)
				return false;
		}
		if (scanToken(56))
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
		if (scanToken(62))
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
		if (scanToken(11))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		if (matchExpression())
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		if (scanToken(6))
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
		if (scanToken(124))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		if (scanToken(89))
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
		if (scanToken(5))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchDotKeyword() {
		if (scanToken(62))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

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
		if (scanToken(48))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		if (scanToken(124))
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
		if (scanToken(125))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchSuffix() {
		if (scanToken(7))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchPrefix() {
		if (scanToken(7))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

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
		if (scanToken(76))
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
		if (scanToken(5))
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
		if (scanToken(124))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		if (scanCondition())
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		if (scanToken(125))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchQuestionMark() {
		if (scanToken(151))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchBetweenTail() {
		if (scanToken(124))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		if (matchBareWord())
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		if (scanToken(125))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchPipeKeyword() {
		if (scanToken(124))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchConcatTerm() {
		if (scanToken(126))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		if (matchExpression())
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchPipeRun() {
		if (matchPipeKeyword())
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		do {
			Token markerToken = currentToken2;
			if (matchPipeKeyword()) {
				currentToken2 = markerToken;
				if (scanDepth == 0) {
					if (scanToken(89))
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
		if (scanToken(150))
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
		if (scanToken(132))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		if (matchSimpleExpression())
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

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
		if (scanToken(149))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchExistsKeyword() {
		if (scanToken(148))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

	private static final boolean matchUnionKeyword() {
		if (scanToken(132))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		if (scanToken(117))
			return true;
		if (lookaheadLimit == 0 && currentToken2 == scanStart)
			return false;
		return false;
	}

  private static final boolean matchSubqueryOperand() {
	if (scanToken(132))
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

  private static final boolean matchLimitClause() {
	if (scanToken(147))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  private static final boolean matchRepeatedTerm() {
	{
	  if (matchExpression())
		return true;
	}
	if (lookaheadLimit == 0 && currentToken2 == scanStart) {
	  return false;
	}
	do {
	  Token mark = currentToken2;
	  {
		if (matchConcatTerm()) {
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
	if (scanToken(146))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  private static final boolean matchSelectItems() {
	int depth = scanDepth;
	if (scanToken(117))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	Token mark1 = currentToken2;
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
	if (scanToken(123))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  private static final boolean matchGroupSpec() {
	if (scanToken(122))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  private static final boolean matchHavingClause() {
	if (scanToken(145))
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
	if (scanToken(134))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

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
				  if (matchExistsKeyword()) {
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

  private static final boolean matchOptionalSubquery() {
	if (scanToken(132))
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
	if (scanToken(124))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	{
	  if (matchExpression())
		return true;
	}
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	if (scanToken(126))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  private static final boolean matchAliasKeyword() {
	if (scanToken(76))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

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
	if (scanToken(117))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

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
	if (scanToken(124))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	{
	  if (matchRepeatedTerm())
		return true;
	}
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	if (scanToken(125))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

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

  private static final boolean matchNullLiteral() {
	if (scanToken(144))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  private static final boolean matchTrueLiteral() {
	if (scanToken(144))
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

  private static final boolean matchCastType() {
	if (scanToken(143))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  private static final boolean matchUnaryOperand() {
	if (scanToken(6))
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

  private static final boolean matchCommaSeparator() {
	if (scanToken(62))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  private static final boolean matchLiteralSuffix() {
	if (scanToken(143))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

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
	if (scanToken(37))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	if (scanToken(124))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	if (scanCondition())
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	if (scanToken(125))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  private static final boolean matchPeriod() {
	if (scanToken(62))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  private static final boolean matchIntegerLiteral() {
	if (scanToken(142))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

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
	if (scanToken(124))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	{
	  if (matchOperandRun())
		return true;
	}
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	if (scanToken(125))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  private static final boolean matchDecimalLiteral() {
	if (scanToken(142))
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
	if (scanToken(132))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	if (scanToken(117))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  private static final boolean matchStarToken() {
	if (scanToken(120))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  private static final boolean matchFunctionArgs() {
	if (scanToken(69))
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
	if (scanToken(121))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  private static final boolean matchStringLiteral() {
	if (scanToken(141))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  private static final boolean matchIdentifierLiteral() {
	if (scanToken(141))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  private static final boolean matchSemicolon() {
	if (scanToken(111))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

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

  private static final boolean matchLiteral2() {
	if (scanToken(93))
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

  private static final boolean matchOptionalAlias() {
	if (scanToken(117))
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
	if (scanToken(117))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	if (scanToken(124))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	{
	  if (matchBareWord())
		return true;
	}
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	if (scanToken(125))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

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

  private static final boolean matchBooleanLiteral() {
	if (scanToken(117))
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
	if (scanToken(64))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  private static final boolean matchCloseBracket() {
	if (scanToken(59))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  private static final boolean matchTermOperator() {
	if (scanToken(140))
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
	if (scanToken(139))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  private static final boolean matchAndOperator() {
	if (scanToken(136))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  private static final boolean matchNotOperator() {
	if (scanToken(137))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  private static final boolean matchLikeOperator() {
	if (scanToken(138))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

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
	if (scanToken(52))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  private static final boolean matchSelectKeyword() {
	if (scanToken(135))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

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

  private static final boolean matchFromKeyword() {
	if (scanToken(136))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  private static final boolean matchOpenBracket() {
	if (scanToken(124))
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
	if (scanToken(135))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  private static final boolean matchPlusMinus() {
	if (scanToken(5))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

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

  private static final boolean matchBracketedToken() {
	if (scanToken(124))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	{
	  if (matchComparison())
		return true;
	}
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	if (scanToken(125))
	  return true;
	if (lookaheadLimit == 0 && currentToken2 == scanStart)
	  return false;
	return false;
  }

  private static final boolean matchFunctionCall2() {
	if (scanToken(132))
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

    private static final boolean scanToken99Clause() {
        if (scanToken(99)) {
            return true;
        }
        if (lookaheadLimit == 0 && currentToken2 == scanStart) {
            return false;
        }
        Token scanSavePoint = currentToken2;
        // optional tail after token 99
        if (matchPlusMinus()) {
            currentToken2 = scanSavePoint;
            if (scanDepth == 0) {
                return false;
            }
        }
        if (lookaheadLimit == 0 && currentToken2 == scanStart) {
            return false;
        }
        return false;
    }

    private static final boolean scanLeadAndTrailing() {
        Token scanSavePoint = currentToken2;
        if (scanToken99Clause()) {
            currentToken2 = scanSavePoint;
            if (matchDotSymbol()) {
                currentToken2 = scanSavePoint;
                if (matchCloseBracket()) {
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
        Token trailingSavePoint = currentToken2;
        if (matchBracketedToken()) {
            currentToken2 = trailingSavePoint;
            if (matchSignedName()) {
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
        initialized = true;
        charStream = new CharStream(stream, 1, 1);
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
            errorPositions[index] = -1;
            index++;
            atCheck = 1;
        }
    }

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
            errorPositions[index] = -1;
            index++;
            atCheck = 1;
        }
    }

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
            errorPositions[index] = -1;
            index++;
            atCheck = 1;
        }
    }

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
            errorPositions[index] = -1;
            index++;
            atCheck = 1;
        }
    }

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
            errorPositions[index] = -1;
            index++;
            atCheck = 1;
        }
    }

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
            errorPositions[index] = -1;
            index++;
            atCheck = 1;
        }
    }

    private static final Token consumeToken(int kind) throws ParseException {
        int depth = scanDepth;
        Token previous;
        if ((previous = token).next != null) {
            token = token.next;
            if (depth != 0) {
                token = token.next = TokenManager.getNextToken();
            }
        } else {
            token = token.next = TokenManager.getNextToken();
        }
        nextKind = -1;
        if (token.kind == kind) {
            generation++;
            // every 100 tokens drop stale saved lookahead positions
            if (++cleanupCounter > 100) {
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

    private static final boolean scanToken(int kind) {
        int depth = scanDepth;
        advance: {
            if (currentToken2 == scanStart) {
                lookaheadLimit--;
                if (currentToken2.next == null) {
                    Token last = currentToken2;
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

    private static final int fetchNextKind() {
        if ((peekedToken = token.next) == null) {
            return nextKind = (token.next = TokenManager.getNextToken()).kind;
        }
        return nextKind = peekedToken.kind;
    }

    /**
     * Builds expected-token sequences during a rescanning. A kind at position endPos + 1 extends the
     * current sequence. Any other position first stores the current sequence (if it is non-empty
     * and not a duplicate), then cuts it back to position tokens ending in kind. Example: with
     * endPos 2, position 3 appends; position 1 stores the two-token sequence and restarts with
     * lastTokens[0] = kind and endPos 1. Position 0 only stores, which is how the call with (0, 0)
     * flushes the last sequence.
     */
    private static void addErrorToken(int kind, int position) {
        int depth = scanDepth;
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

    static final ParseException generateParseException() {
        int depth = scanDepth;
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
                                            endPos = 0;
                                            rescanLookaheads();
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
                        if (errorPositions[choiceIndex] == generation) {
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
                                    if ((tokenMask0[choiceIndex] & 1 << bit) != 0) {
                                        expected[bit] = true;
                                    }
                                    if ((tokenMask1[choiceIndex] & 1 << bit) != 0) {
                                        expected[32 + bit] = true;
                                    }
                                    if ((tokenMask2[choiceIndex] & 1 << bit) != 0) {
                                        expected[64 + bit] = true;
                                    }
                                    if ((tokenMask3[choiceIndex] & 1 << bit) != 0) {
                                        expected[96 + bit] = true;
                                    }
                                    if ((tokenMask4[choiceIndex] & 1 << bit) != 0) {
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

    static final void enableTracing() {}

    static final void disableTracing() {}

    // Replays every saved lookahead call so that scanToken records the expected token sequences.
    private static final void rescanLookaheads() {
        int depth = scanDepth;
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
                                                                                                switch (callIndex) {
                                                                                                case 0:
                                                                                                {
                                                                                                matchAliasedItem();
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
                                                                                                matchValueTail();
                                                                                                if (depth == 0) {
                                                                                                break handled;
                                                                                                }
                                                                                                }
                                                                                                matchGroupedExpression();
                                                                                                if (depth == 0) {
                                                                                                break handled;
                                                                                                }
                                                                                            }
                                                                                            scanCallExpr();
                                                                                            if (depth == 0) {
                                                                                                break handled;
                                                                                            }
                                                                                        }
                                                                                        matchTypedLiteral();
                                                                                        if (depth == 0) {
                                                                                            break handled;
                                                                                        }
                                                                                    }
                                                                                    scanTerm();
                                                                                    if (depth == 0) {
                                                                                        break handled;
                                                                                    }
                                                                                }
                                                                                scanJoinTarget();
                                                                                if (depth == 0) {
                                                                                    break handled;
                                                                                }
                                                                            }
                                                                            scanValueList();
                                                                            if (depth == 0) {
                                                                                break handled;
                                                                            }
                                                                        }
                                                                        matchBooleanLiteral();
                                                                        if (depth == 0) {
                                                                            break handled;
                                                                        }
                                                                    }
                                                                    matchBracketedName();
                                                                    if (depth == 0) {
                                                                        break handled;
                                                                    }
                                                                }
                                                                matchJoinHead();
                                                                if (depth == 0) {
                                                                    break handled;
                                                                }
                                                            }
                                                            matchJoinClause();
                                                            if (depth == 0) {
                                                                break handled;
                                                            }
                                                        }
                                                        matchBracketedToken();
                                                        if (depth == 0) {
                                                            break handled;
                                                        }
                                                    }
                                                    matchPrimaryValue();
                                                    if (depth == 0) {
                                                        break handled;
                                                    }
                                                }
                                                matchUnionPart();
                                                if (depth == 0) {
                                                    break handled;
                                                }
                                            }
                                            matchPredicate();
                                            if (depth == 0) {
                                                break handled;
                                            }
                                        }
                                        matchFunctionOrLiteral();
                                        if (depth == 0) {
                                            break handled;
                                        }
                                    }
                                    matchAggregateCall();
                                    if (depth == 0) {
                                        break handled;
                                    }
                                }
                                matchTypeSpec();
                                if (depth == 0) {
                                    break handled;
                                }
                            }
                            scanSimpleExpr();
                            if (depth == 0) {
                                break handled;
                            }
                        }
                        scanExpression();
                    }
                }
                call = call.next;
            } while (call != null);
            callIndex++;
            atCheck = 1;
        }
    }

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
        call.generation = generation + distance - lookaheadLimit;
        call.firstToken = token;
        call.distance = distance;
    }
}
