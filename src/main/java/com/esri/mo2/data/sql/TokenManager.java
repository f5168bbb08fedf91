package com.esri.mo2.data.sql;

import java.util.HashMap;

/**
 * The lexer of the SQL parser: turns the characters of a CharStream into tokens of the kinds in
 * ParserConstants. Like the parser, it keeps its state in static fields. White space and comments
 * (-- to the end of the line, and /* ... * /) are skipped; keywords are matched ignoring case.
 * Text that forms no token becomes one INVALID token, which no production accepts.
 */
public class TokenManager implements ParserConstants {
	private static CharStream input;
	private static HashMap keywords = new HashMap();

	/** Symbols, longest first so that the longest match wins. */
	private static final String[] SYMBOLS = {
		"%NOTFOUND", "%ROWCOUNT", "%ROWTYPE", "%ISOPEN", "%FOUND", "%TYPE",
		":=", "<<", ">>", "..", "||", "**", "<>", "!=", "^=", "<=", ">=", ".*",
		";", "(", ")", ",", ".", "=", "+", "-", "*", "/", "<", ">" };
	private static final int[] SYMBOL_KINDS = {
		NOTFOUND_ATTR, ROWCOUNT_ATTR, ROWTYPE_ATTR, ISOPEN_ATTR, FOUND_ATTR, TYPE_ATTR,
		ASSIGN, LABEL_OPEN, LABEL_CLOSE, RANGE, CONCAT, POWER, NE, NE2, NE3, LE, GE, DOT_STAR,
		SEMICOLON, LPAREN, RPAREN, COMMA, DOT, EQ, PLUS, MINUS_SIGN, STAR, SLASH, LT, GT };

	static {
		for (int kind = 0; kind < tokenImage.length; kind++) {
			String image = tokenImage[kind];
			if (image.length() > 2 && image.charAt(0) == '"' && Character.isLetter(image.charAt(1)))
				keywords.put(image.substring(1, image.length() - 1), new Integer(kind));
		}
	}

	public TokenManager(CharStream stream) {
		input = stream;
	}

	public static void ReInit(CharStream stream) {
		input = stream;
	}

	public static Token getNextToken() {
		skipBlanks();
		Token t = new Token();
		t.beginLine = input.line;
		t.beginColumn = input.column;
		int start = input.pos;
		if (input.atEnd()) {
			t.kind = EOF;
			t.image = "";
		} else {
			t.kind = scan();
			t.image = input.text.substring(start, input.pos);
			if (t.kind == IDENTIFIER) {
				Integer keyword = (Integer) keywords.get(t.image.toUpperCase());
				if (keyword != null)
					t.kind = keyword.intValue();
			}
		}
		t.endLine = input.line;
		t.endColumn = input.column;
		return t;
	}

	private static void skipBlanks() {
		while (!input.atEnd()) {
			char c = input.peek(0);
			if (Character.isWhitespace(c)) {
				input.read();
			} else if (c == '-' && input.peek(1) == '-') {
				while (!input.atEnd() && input.peek(0) != '\n')
					input.read();
			} else if (c == '/' && input.peek(1) == '*') {
				input.read();
				input.read();
				while (!input.atEnd() && !(input.peek(0) == '*' && input.peek(1) == '/'))
					input.read();
				if (!input.atEnd()) {
					input.read();
					input.read();
				}
			} else {
				return;
			}
		}
	}

	/**
	 * Reads one token and returns its kind; names are returned as IDENTIFIER.
	 */
	private static int scan() {
		char c = input.peek(0);
		if (Character.isLetter(c)) {
			readName();
			return IDENTIFIER;
		}
		if (Character.isDigit(c) || (c == '.' && Character.isDigit(input.peek(1)))) {
			readNumber();
			return NUMBER_LITERAL;
		}
		if (c == ':' && Character.isLetter(input.peek(1))) {
			input.read();
			readName();
			return BIND_VARIABLE;
		}
		if (c == '\'' || c == '"') {
			input.read();
			// a doubled quote stands for the quote itself
			while (true) {
				if (input.atEnd())
					return INVALID;
				if (input.read() == c) {
					if (input.peek(0) != c)
						break;
					input.read();
				}
			}
			return c == '\'' ? STRING_LITERAL : QUOTED_IDENTIFIER;
		}
		String rest = input.text.substring(input.pos, Math.min(input.text.length(), input.pos + 9)).toUpperCase();
		for (int i = 0; i < SYMBOLS.length; i++) {
			if (rest.startsWith(SYMBOLS[i])) {
				for (int n = SYMBOLS[i].length(); n > 0; n--)
					input.read();
				return SYMBOL_KINDS[i];
			}
		}
		input.read();
		return INVALID;
	}

	private static void readName() {
		while (!input.atEnd()) {
			char c = input.peek(0);
			if (!(Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#'))
				return;
			input.read();
		}
	}

	private static void readNumber() {
		while (Character.isDigit(input.peek(0)))
			input.read();
		// "1..5" is a range, not a fraction
		if (input.peek(0) == '.' && input.peek(1) != '.') {
			input.read();
			while (Character.isDigit(input.peek(0)))
				input.read();
		}
		char e = input.peek(0);
		if ((e == 'e' || e == 'E') && (Character.isDigit(input.peek(1))
				|| ((input.peek(1) == '+' || input.peek(1) == '-') && Character.isDigit(input.peek(2))))) {
			input.read();
			input.read();
			while (Character.isDigit(input.peek(0)))
				input.read();
		}
	}
}
