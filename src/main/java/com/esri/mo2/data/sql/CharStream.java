/*
 * Reads the entire source text into memory on construction or ReInit, then serves it one character
 * at a time to TokenManager, which also reads text and pos directly; line and column follow each
 * read.
 */
package com.esri.mo2.data.sql;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * The characters of the SQL text, read whole from a reader, with the line and column of each.
 */
public class CharStream {
	String text;
	int pos;
	int line, column;

	public CharStream(Reader reader, int line, int column) {
		ReInit(reader, line, column);
	}

	public CharStream(InputStream stream, int line, int column) {
		this(new InputStreamReader(stream), line, column);
	}

	public void ReInit(InputStream stream, int line, int column) {
		ReInit(new InputStreamReader(stream), line, column);
	}

	public void ReInit(Reader reader, int line, int column) {
		StringBuffer sb = new StringBuffer();
		char[] buf = new char[1024];
		try {
			for (int n; (n = reader.read(buf)) > 0; )
				sb.append(buf, 0, n);
		} catch (IOException e) {
			throw new IllegalStateException(e.toString());
		}
		text = sb.toString();
		pos = 0;
		this.line = line;
		this.column = column;
	}

	boolean atEnd() {
		return pos >= text.length();
	}

	char peek(int ahead) {
		// Past the end it returns '\0', so lookahead needs no bounds check.
		return pos + ahead < text.length() ? text.charAt(pos + ahead) : '\0';
	}

	/**
	 * Callers must check atEnd first; a newline moves to column 1 of the next line, so line and
	 * column name the next unread character.
	 */
	char read() {
		char c = text.charAt(pos++);
		if (c == '\n') {
			line++;
			column = 1;
		} else {
			column++;
		}
		return c;
	}
}
