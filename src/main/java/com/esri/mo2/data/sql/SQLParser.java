package com.esri.mo2.data.sql;

import java.io.StringReader;
import java.util.Vector;

/**
 * Static grammar parser used to validate WHERE clauses.
 */
public class SQLParser implements ParserConstants {

  /** Record of a lookahead call, used to replay it while collecting expected tokens. */
  static final class CallRecord {
    int generation;
    Token first;
    int argument;
    CallRecord next;
  }

  /**
   * Only ever set to true here, in the String constructor.
   */
  static boolean fromString = false;
  private static SQLParser instance;
  private static boolean initialized = false;
  static TokenManager tokenSource;
  static CharStream inputStream;
  static Token token;
  static Token nextToken;
  private static int nextKind;
  private static Token scanPosition;
  private static Token lastPosition;
  private static int lookaheadLimit;
  static boolean lookingAhead = false;
  private static boolean semanticLookahead;
  private static int generation;
  private static final int[] errorPositions = new int[185];
  /**
   * Five 32-bit mask words cover token kinds 0 through 159. Kinds 128 to 130 used below fall in
   * tokenMask4.
   */
  private static final int[] tokenMask0 = {168100864, 4194304, 4194304, 0, 0, 9482240, 0, 0, 0, 4194304, 0, 0, 4194304, 0,
      67108864, 67108864, 0, 67108864, 0, 8433664, 0, 32768, 0, 0, 8433664, 0, 0, 168100864, 0, 0, 0, 33554432,
      168100864, 134545408, 0, 0, 0, 0, 0, 0, 0, Integer.MIN_VALUE, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 131072, 0, 0,
      0, 0, 0, 0, 0, 0, 0, 131072, 0, 0, 0, 0, 0, 0, 0, 2097152, 0, 0, 0, 0, 0, 0, 0, 0, 2097152, 0, 0, 64, 0, 0,
      0, 2048, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 67108864,
      67108864, 8433664, 0, 0, 536870944, 536870944, 0, 0, 524288, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 32,
      0, 0, 268435968, 268435968, 0, 268435968, 268435968, 0, 0, 64, 0, 0, 0, 0, 0, 0, 0, 2048, 0, 160, 160, 0, 0,
      0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 536870944, 536870944, 0, 536870944, 0, 0};
  private static final int[] tokenMask1 = {100965056, 0, 0, 2048, 2048, 537395460, 0, 0, 4194304, 0, 0, 4194304, 0, 1073741824,
      0, 0, 1073741824, 0, 0, 537395456, 0, 537395456, 0, 0, 537395456, 4, 0, 100963008, 0, 0, 0, 0, 100963008,
      33816704, 0, 0, 0, 0, 0, 0, 1, 0, 0, 67109376, 0, 512, 0, 0, 0, 0, 0, 1073741824, 0, 0, 0, 0, 0, 0,
      Integer.MIN_VALUE, 0, 0, 0, 0, 0, 0, 0, 16, 0, 0, 16, 0, 1073741856, 0, 0, 1073741824, 0, 0, 0, 1024, 0,
      1073741856, 0, 0, 0, 1073741824, 0, 4194304, 1094778880, 0, 1073741824, 1073741824, 1073741824, 1073741824,
      0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 65536, 0, 0, 0, 537460992, 0, 512, 0, 0,
      2097152, 0, 0, 8192, 135266304, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 16384, 0, 135266304, 0, 0, 0, 0, 0, 0, 0,
      0, 0, 1073741824, 1073741824, 1073741824, 0, 0, 0, 4194304, 1094778880, 0, 0, 0, 0, 0, 1073741824, 0,
      1073741824, 1073741824, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
  private static final int[] tokenMask2 = {111697937, 2048, 2048, 8192, 8192, 65538, 0, 0, 0, 2048, 0, 0, 2048, 0, 0, 0, 0, 0,
      0, 65538, 0, 65538, 0, 0, 65538, 0, 0, 111689745, 0, 32, 128, 0, 111689745, 111149072, 0, 0, 0, 0, 0, 0, 0,
      0, 0, 0, 0, 0, 1048576, 1048576, 0, 0, 0, 536870913, 0, 0, 0, 0, 0, 0, 0, 0, 0, 8388608, 0, 0, 8, 32768,
      134217728, 4194304, 4194304, 138412032, 0, 4097, 0, 0, 536870913, 0, 0, 33554432, 0, 0, 4097, 0, 32, 0, 0,
      0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 536870913, 0, 0, 0, 1, 536870912, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
      256, 0, 0, 65794, 64, 0, 0, 0, 0, 0, 1073741824, 0, 0, 0, 1, 0, 1, 0, 0, 0, 0, 0, 1073741824, 1073741824, 0,
      0, 0, 33554432, 0, 0, 0, 0, 0, 0, 32, 0, 0, 4097, 0, 4096, 4097, 0, 0, 0, 0, 0, 0, 4096, 4097, 0, 33554433,
      0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 1, 0, 0};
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
  private static final int[] tokenMask4 = {4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 3, 0, 0, 0, 0, 0, 0, 0, 0, 4,
      0, 0, 0, 0, 4, 0, 16, 0, 16, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 384, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
      0, 0, 0, 0, 0, 0, 0, 0, 384, 0, 0, 384, 0, 0, 0, 0, 0, 384, 0, 0, 0, 0, 16646208, 0, 16646208, 0, 0, 0, 0,
      0, 896, 896, 3072, 3072, 4096, 384, 384, 122880, 16, 122880, 0, 0, 16, 16, 0, 16646208, 16, 0, 384, 384,
      384, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1408, 0, 384, 0, 16, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
      0, 0, 0, 0, 0, 0, 384, 0, 0, 384, 16646208, 0, 16646208, 0, 0, 0, 0, 384, 0, 384, 0, 0, 896, 896, 3072,
      3072, 4096, 384, 384, 0, 0, 16, 16, 0, 0, 1408, 1408, 16, 16};
  private static final CallRecord[] callRecords = new CallRecord[21];
  private static boolean rescan = false;
  private static int callCount = 0;
  private static Vector expectedEntries = new Vector<>();
  private static int[] expectedEntry;
  private static int expectedKind = -1;
  private static int[] lastTokens = new int[100];
  private static int endPosition;
  public static int debugEnabled;

  /**
   * Returns true or throws ParseException; it never returns false. The clause is wrapped into a
   * full SELECT statement so the statement grammar checks it. All parser state is static, so two
   * calls must not run at the same time.
   */
  public static boolean checkWhere(String sql) throws ParseException {
    // Every method reads debugEnabled once into flag. With zero, each matched branch returns or
    // breaks out. With any other value, matched branches fall through into the next alternative or
    // the error path, so grammar checking relies on it staying zero.
    int flag = debugEnabled;
    StringBuffer buffer = new StringBuffer(sql.length());
    int index = 0;
    int checkBounds;
    if (flag != 0) {
      checkBounds = 0;
    } else {
      checkBounds = 1;
    }
    while (true) {
      if (checkBounds != 0) {
        if (index >= sql.length()) {
          String query = new StringBuffer().append("SELECT * FROM T_NAME WHERE ").append(buffer.toString())
              .append("/n;/n;/n").toString();
          // The first call builds an instance through the String constructor, which sets
          // fromString. Every later call reinitialises the shared static state from a new reader
          // instead.
          if (fromString) {
            reInit(new StringReader(query));
          } else {
            new SQLParser(query);
          }
          parseStatement();
          return true;
        }
        checkBounds = 0;
        continue;
      }
      // characters beyond ASCII are replaced by a placeholder letter
      if (sql.charAt(index) > '\u0080') {
        buffer.append('A');
        // With a nonzero flag the original character is kept after the placeholder, so the buffer
        // grows by two characters for it.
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

  SQLParser(String s) {
    this(new StringReader(s));
    // Set after the delegated constructor has run, so checkWhere reuses this parser from its
    // second call on.
    fromString = true;
  }

  /**
   * Entry for the whole statement. Kind 77 starts a procedure, 43 a function, and the kinds listed
   * first go to statements(). Any other kind fails at choice point 0.
   */
  static final void parseStatement() throws ParseException {
    int flag = debugEnabled;
    failed: {
      statementList: {
        // A nextKind of -1 means no kind is cached yet, so fetchNextKind is asked for one;
        // otherwise the cached kind is reused.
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
    // Each errorPositions slot is stamped with the current generation when its choice point is
    // passed or fails. The indices used here run from 0 to 26, and the array has 185 slots.
    errorPositions[0] = generation;
    // Kind -1 matches none of the cases above. The throw after it still fails the parse if
    // consumeToken returns.
    consumeToken(-1);
    throw new ParseException();
  }

  static final void parseQuery2() throws ParseException {
    consumeToken(25);
    parseTableRefs();
  }

  /**
   * Parses one or more declarations, each ended by 123, while the next kind is 22, 75 or 117. It
   * then parses zero or more procedures (77) or functions (43) and returns at the first kind that
   * starts neither.
   */
  static final void parseTableRefs() throws ParseException {
    int flag = debugEnabled;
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
        errorPositions[1] = generation;
        consumeToken(-1);
        throw new ParseException();
      }
      consumeToken(123);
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
      // The error path after this loop is reached only with a nonzero flag, because the check
      // above admits just 43 and 77.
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
          errorPositions[3] = generation;
          if (flag == 0) {
            return;
          }
        }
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
   * After 117, kind 20 leads to a constant and 34 to an exception. A data type kind or another 117
   * leads to a typed declaration.
   */
  static final void parseIdentifierDeclaration() throws ParseException {
    int flag = debugEnabled;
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
   * The sequence is 22 and 117, an optional list between 124 and 125, then 54 and parseSelectTail.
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
        if (debugEnabled != 0) {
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
   * A procedure either ends at 123 with no body or continues with 54 and a body. The optional list
   * between 124 and 125 comes first.
   */
  static final void parseProcedureDeclaration() throws ParseException {
    int flag = debugEnabled;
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
   * Leading declarations are parsed only when the next kind can start one; the block always
   * follows.
   */
  static final void parseProcedureBody() throws ParseException {
    switch (nextKind == -1 ? fetchNextKind() : nextKind) {
    case 22:
    case 75:
    case 117:
      parseTableRefs();
      if (debugEnabled != 0) {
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
   * Same shape as a procedure, but 83 and a return data type are required before the 123 or 54.
   */
  static final void parseFunctionDeclaration() throws ParseException {
    int flag = debugEnabled;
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

  static final void parseFunctionBody() throws ParseException {
    switch (nextKind == -1 ? fetchNextKind() : nextKind) {
    case 22:
    case 75:
    case 117:
      parseTableRefs();
      if (debugEnabled != 0) {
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
   * Fixed sequence with exactly two arguments separated by 126.
   */
  static final void parsePragma() throws ParseException {
    consumeToken(75);
    consumeToken(35);
    consumeToken(124);
    parsePragmaArgument();
    consumeToken(126);
    parsePragmaArgument();
    consumeToken(125);
  }

  /**
   * The initializer is optional here, introduced by 26 or 127, unlike parseConstantDeclaration,
   * where one of them is required.
   */
  static final void parseTypedDeclaration() throws ParseException {
    int flag = debugEnabled;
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
          // The default branch cannot be taken, since only 26 and 127 reach this switch.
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
      parseExpression();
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
   * After 20 and the data type come the optional pair 62 and 64, then a required 26 or 127
   * followed by an expression.
   */
  static final void parseConstantDeclaration() throws ParseException {
    int flag = debugEnabled;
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
      switch (nextKind == -1 ? fetchNextKind() : nextKind) {
      case 26:
        break;
      case 127:
        {
          consumeToken(127);
          if (flag != 0) {
            break;
          }
          parseExpression();
          return;
        }
      default:
        break failed;
      }
      consumeToken(26);
      if (flag == 0) {
        parseExpression();
        return;
      }
    }
    errorPositions[17] = generation;
    consumeToken(-1);
    throw new ParseException();
  }

  static final void parseDataType() throws ParseException {
    int flag = debugEnabled;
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
    errorPositions[19] = generation;
    // Both lookahead checks come before the bare 117 branch, so that branch is taken only when
    // both fail. The first check is limited to 2 tokens.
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
    // The limit here is Integer.MAX_VALUE, where the check above uses 2.
    if (lookaheadMatch1(Integer.MAX_VALUE)) {
      parseQualifiedName();
      consumeToken(128);
      if (flag == 0) {
        return;
      }
    }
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
   * Kinds 12, 13 and 23 are single tokens. The other type kinds take an optional suffix of 124 111
   * 125 or 124 111 126 111 125.
   */
  static final void parseBasicDataType() throws ParseException {
    int flag = debugEnabled;
    failed: {
      kind13: {
        kind12: {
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
   * Only the single kind 34 is consumed.
   */
  static final void parseExceptionDeclaration() throws ParseException {
    consumeToken(34);
  }

  /**
   * A block is 10, statements, optional handlers starting with 34, then 33, an optional 117 and a
   * closing 123.
   */
  static final void parseBlockBody() throws ParseException {
    int flag = debugEnabled;
    consumeToken(10);
    statements();
    switch (nextKind == -1 ? fetchNextKind() : nextKind) {
    case 34:
      parseExceptionHandlers();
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
}
