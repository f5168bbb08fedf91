/*
 * Fixes the numbers by which TokenManager and the parser exchange token kinds, and the text of
 * each kind in tokenImage, indexed by kind. Fields of an interface are implicitly public static
 * final, so TokenManager implements it to use the names unqualified. ParseException prints the
 * tokenImage entries of the expected kinds, so each kind must be a valid index; the array has 153
 * entries, 0 to 152.
 */
package com.esri.mo2.data.sql;

/**
 * The token kinds the SQL parser consumes by number, as worked out from its productions:
 * keywords (K_*) in alphabetical order from 5, literals and names from 111, symbols from 123.
 * Kinds no production consumes have no name.
 */
public interface ParserConstants {
	/**
	 * TokenManager returns this, with an empty image, once only blanks and comments remain.
	 */
	int EOF = 0;
	/**
	 * TokenManager turns each tokenImage entry that starts with a quote and a letter into a
	 * keyword; placeholders such as <8> keep later entries at their kind's index.
	 */
	int K_ALL = 5;
	int K_AND = 6;
	int K_ANY = 7;
	int K_ASC = 9;
	int K_BEGIN = 10;
	int K_BETWEEN = 11;
	int K_BINARY_INTEGER = 12;
	int K_BOOLEAN = 13;
	int K_BY = 14;
	int K_CHAR = 15;
	int K_CLOSE = 16;
	int K_COMMENT = 17;
	int K_COMMIT = 18;
	int K_CONNECT = 19;
	int K_CONSTANT = 20;
	int K_CURRENT = 21;
	int K_CURSOR = 22;
	int K_DATE = 23;
	int K_DECLARE = 25;
	int K_DEFAULT = 26;
	int K_DELETE = 27;
	int K_DESC = 28;
	int K_DISTINCT = 29;
	int K_ELSE = 31;
	int K_ELSIF = 32;
	int K_END = 33;
	int K_EXCEPTION = 34;
	int K_EXCEPTION_INIT = 35;
	int K_EXCLUSIVE = 36;
	int K_EXISTS = 37;
	int K_EXIT = 38;
	int K_FETCH = 39;
	int K_FLOAT = 40;
	int K_FOR = 41;
	int K_FROM = 42;
	int K_FUNCTION = 43;
	int K_GOTO = 44;
	int K_GROUP = 45;
	int K_HAVING = 46;
	int K_IF = 47;
	int K_IN = 48;
	int K_INSERT = 50;
	int K_INTEGER = 51;
	int K_INTERSECT = 52;
	int K_INTO = 53;
	int K_IS = 54;
	int K_LIKE = 56;
	int K_LOCK = 57;
	int K_LOOP = 58;
	/**
	 * The word MINUS; the minus sign is MINUS_SIGN.
	 */
	int K_MINUS = 59;
	int K_MODE = 60;
	int K_NATURAL = 61;
	int K_NOT = 62;
	int K_NOWAIT = 63;
	int K_NULL = 64;
	int K_NUMBER = 65;
	int K_OF = 66;
	int K_ONLY = 67;
	int K_OPEN = 68;
	int K_OR = 69;
	int K_ORDER = 70;
	int K_OTHERS = 71;
	int K_OUT = 72;
	int K_PRAGMA = 75;
	int K_PRIOR = 76;
	int K_PROCEDURE = 77;
	int K_RAISE = 78;
	int K_READ = 79;
	int K_REAL = 80;
	int K_RETURN = 83;
	int K_REVERSE = 84;
	int K_ROLLBACK = 85;
	int K_ROW = 86;
	int K_SAVEPOINT = 87;
	int K_SEGMENT = 88;
	int K_SELECT = 89;
	int K_SET = 90;
	int K_SHARE = 91;
	int K_SQL = 93;
	int K_START = 94;
	int K_TABLE = 95;
	int K_THEN = 96;
	int K_TO = 97;
	int K_TRANSACTION = 98;
	int K_UNION = 99;
	int K_UPDATE = 100;
	int K_USE = 101;
	int K_VALUES = 102;
	int K_VARCHAR = 103;
	int K_VARCHAR2 = 104;
	int K_WHEN = 105;
	int K_WHERE = 106;
	int K_WHILE = 107;
	int K_WITH = 108;
	int K_WORK = 109;
	int K_WRITE = 110;
	/**
	 * Digits with an optional fraction and exponent, or a leading dot and digits; in 1..5 the
	 * number stops before the two dots.
	 */
	int NUMBER_LITERAL = 111;
	/**
	 * Given to an unterminated quote or to any character that starts no other token.
	 */
	int INVALID = 112;
	/**
	 * A name whose upper-cased text matches a keyword entry takes that keyword's kind instead, so
	 * select reads as K_SELECT.
	 */
	int IDENTIFIER = 117;
	/**
	 * A colon followed by a letter, then the rest of the name; the image keeps the colon.
	 */
	int BIND_VARIABLE = 120;
	/**
	 * Single-quoted text; the image keeps the quotes, and a doubled quote inside stays doubled.
	 */
	int STRING_LITERAL = 121;
	int QUOTED_IDENTIFIER = 122;
	int SEMICOLON = 123;
	int LPAREN = 124;
	int RPAREN = 125;
	int COMMA = 126;
	int ASSIGN = 127;
	/**
	 * Symbols are matched on upper-cased text, so %type also gives this kind.
	 */
	int TYPE_ATTR = 128;
	int ROWTYPE_ATTR = 129;
	int LABEL_OPEN = 130;
	int LABEL_CLOSE = 131;
	int DOT = 132;
	int RANGE = 133;
	int EQ = 134;
	int PLUS = 135;
	/**
	 * Two minus signs in a row start a comment and are skipped, so they never give two of these.
	 */
	int MINUS_SIGN = 136;
	int CONCAT = 137;
	int STAR = 138;
	int SLASH = 139;
	int POWER = 140;
	int FOUND_ATTR = 141;
	int NOTFOUND_ATTR = 142;
	int ISOPEN_ATTR = 143;
	int ROWCOUNT_ATTR = 144;
	int NE = 145;
	int NE2 = 146;
	int NE3 = 147;
	int LT = 148;
	int LE = 149;
	int GT = 150;
	int GE = 151;
	int DOT_STAR = 152;

	/** The text of each kind, for error messages. */
	String[] tokenImage = {
		"<EOF>", "<1>", "<2>", "<3>", "<4>", "\"ALL\"", "\"AND\"", "\"ANY\"",
		"<8>", "\"ASC\"", "\"BEGIN\"", "\"BETWEEN\"", "\"BINARY_INTEGER\"", "\"BOOLEAN\"", "\"BY\"", "\"CHAR\"",
		"\"CLOSE\"", "\"COMMENT\"", "\"COMMIT\"", "\"CONNECT\"", "\"CONSTANT\"", "\"CURRENT\"", "\"CURSOR\"", "\"DATE\"",
		"<24>", "\"DECLARE\"", "\"DEFAULT\"", "\"DELETE\"", "\"DESC\"", "\"DISTINCT\"", "<30>", "\"ELSE\"",
		"\"ELSIF\"", "\"END\"", "\"EXCEPTION\"", "\"EXCEPTION_INIT\"", "\"EXCLUSIVE\"", "\"EXISTS\"", "\"EXIT\"", "\"FETCH\"",
		"\"FLOAT\"", "\"FOR\"", "\"FROM\"", "\"FUNCTION\"", "\"GOTO\"", "\"GROUP\"", "\"HAVING\"", "\"IF\"",
		"\"IN\"", "<49>", "\"INSERT\"", "\"INTEGER\"", "\"INTERSECT\"", "\"INTO\"", "\"IS\"", "<55>",
		"\"LIKE\"", "\"LOCK\"", "\"LOOP\"", "\"MINUS\"", "\"MODE\"", "\"NATURAL\"", "\"NOT\"", "\"NOWAIT\"",
		"\"NULL\"", "\"NUMBER\"", "\"OF\"", "\"ONLY\"", "\"OPEN\"", "\"OR\"", "\"ORDER\"", "\"OTHERS\"",
		"\"OUT\"", "<73>", "<74>", "\"PRAGMA\"", "\"PRIOR\"", "\"PROCEDURE\"", "\"RAISE\"", "\"READ\"",
		"\"REAL\"", "<81>", "<82>", "\"RETURN\"", "\"REVERSE\"", "\"ROLLBACK\"", "\"ROW\"", "\"SAVEPOINT\"",
		"\"SEGMENT\"", "\"SELECT\"", "\"SET\"", "\"SHARE\"", "<92>", "\"SQL\"", "\"START\"", "\"TABLE\"",
		"\"THEN\"", "\"TO\"", "\"TRANSACTION\"", "\"UNION\"", "\"UPDATE\"", "\"USE\"", "\"VALUES\"", "\"VARCHAR\"",
		"\"VARCHAR2\"", "\"WHEN\"", "\"WHERE\"", "\"WHILE\"", "\"WITH\"", "\"WORK\"", "\"WRITE\"", "<NUMBER_LITERAL>",
		"<INVALID>", "<113>", "<114>", "<115>", "<116>", "<IDENTIFIER>", "<118>", "<119>",
		"<BIND_VARIABLE>", "<STRING_LITERAL>", "<QUOTED_IDENTIFIER>", "\";\"", "\"(\"", "\")\"", "\",\"", "\":=\"",
		"\"%TYPE\"", "\"%ROWTYPE\"", "\"<<\"", "\">>\"", "\".\"", "\"..\"", "\"=\"", "\"+\"",
		"\"-\"", "\"||\"", "\"*\"", "\"/\"", "\"**\"", "\"%FOUND\"", "\"%NOTFOUND\"", "\"%ISOPEN\"",
		"\"%ROWCOUNT\"", "\"<>\"", "\"!=\"", "\"^=\"", "\"<\"", "\"<=\"", "\">\"", "\">=\"",
		"\".*\""
	};
}
