package com.esri.mo2.data.sql;

/**
 * A token of the SQL text: its kind (see ParserConstants), its text and where it stands.
 */
public class Token {
	public int kind;
	public int beginLine, beginColumn, endLine, endColumn;
	public String image;
	public Token next;
	public Token specialToken;

	public String toString() {
		return image;
	}
}
