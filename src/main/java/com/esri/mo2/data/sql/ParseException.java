package com.esri.mo2.data.sql;

/**
 * Thrown when the SQL text does not follow the grammar. When built by the parser it names the
 * token found and the kinds of token expected there.
 */
public class ParseException extends Exception {
	public Token currentToken;
	public int[][] expectedTokenSequences;
	public String[] tokenImage;

	public ParseException(Token currentToken, int[][] expectedTokenSequences, String[] tokenImage) {
		super(message(currentToken, expectedTokenSequences, tokenImage));
		this.currentToken = currentToken;
		this.expectedTokenSequences = expectedTokenSequences;
		this.tokenImage = tokenImage;
	}

	public ParseException() {
	}

	public ParseException(String message) {
		super(message);
	}

	private static String message(Token current, int[][] expected, String[] image) {
		Token found = current.next != null ? current.next : current;
		StringBuffer sb = new StringBuffer("Encountered \"").append(found.image).append("\" at line ")
				.append(found.beginLine).append(", column ").append(found.beginColumn).append(". Was expecting:");
		for (int i = 0; i < expected.length; i++) {
			sb.append(i == 0 ? " " : " | ");
			for (int j = 0; j < expected[i].length; j++)
				sb.append(j == 0 ? "" : " ").append(image[expected[i][j]]);
		}
		return sb.toString();
	}
}
