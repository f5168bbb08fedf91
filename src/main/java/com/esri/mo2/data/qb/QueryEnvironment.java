package com.esri.mo2.data.qb;

import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.sql.SQLParser;
import com.esri.mo2.util.Resource;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * 
 * This class represents an environment in which query operations are performed. It provides a framework 
 * for creating logical and comparison operator objects, parsing and compiling query strings, and
 * formatting values appropriately for the SQL query.
 * 
 */
public class QueryEnvironment {
	private static String QUOTE = "'";
	private static String INAPPROPRIATE_VALUE_ERROR = "QInappropriateValueException";
	private static String INVALID_VALUE_ERROR = "QInvalidValueException";
	private static String UNKNOWN_OPERATOR_ERROR = "QUnknownOperatorException";
	private static String FIELD_NOT_FOUND_ERROR = "QFieldNotFoundException";
	private static String INSUFFICIENT_ERROR = "QInsufficientException";

	static HashMap comparisonOperators;
	static HashMap logicalOperators;
	private static BasePreParser defaultPreParser = new BasePreParser();
	private static DateFormat dateFormats[];
	/**
	 * encodeDate always formats with the first pattern, and parseDate tries them in this order.
	 */
	private static String dateFormatPatterns[] = { "yyyy-MM-dd HH:mm:ss", // java.sql.Timestamp
			"yyyy-MM-dd HH:mm",
			"yyyy-MM-dd HH",
			"yyyy-MM-dd", // java.sql.Date
			"yyyy-MM-dd HH:mm:ss.SSS" }; // java.sql.Timestamp

	static String CONTAINS_OP = "cn";
	static String NOT_EQUAL_OP = "<>";
	static String EQUAL_OP = "=";
	static String GREATER_OP = ">";
	static String LESS_OP = "<";
	static String GREATER_EQUAL_OP = ">=";
	static String LESS_EQUAL_OP = "<=";
	static String LIKE_OP = "like";
	static String NOT_LIKE_OP = "not like";
	static String LK_OP = "lk";
	static String IN_OP = "in";
	static String NOT_IN_OP = "not in";
	static String BETWEEN_OP = "between";
	static String NOT_BETWEEN_OP = "not between";

	static String IS_OP = "is";
	static String AND_OP = "and";
	static String OR_OP = "or";
	static String NOT_OP = "not";
	static String SPACE = " ";
	static String OPEN_PAREN = "( ";
	static String CLOSE_PAREN = " )";
	static String NULL_KEYWORD = "null";
	static int parseState;

	/* static initializer */
	static {
		int i = 0;
		dateFormats = new DateFormat[dateFormatPatterns.length];
		int length = dateFormatPatterns.length;
		// All patterns parse and format in UTC.
		java.util.TimeZone utc = java.util.TimeZone.getTimeZone("GMT0");
		for (; i < length; i++) {
			SimpleDateFormat toUse = null;
			toUse = new SimpleDateFormat(dateFormatPatterns[i]);
			toUse.setTimeZone(utc);
			dateFormats[i] = toUse;
		}
		
		// register the operators
		comparisonOperators = new HashMap();
		comparisonOperators.put(CONTAINS_OP, new ContainsOperator());
		comparisonOperators.put(NOT_EQUAL_OP, new NotEqualsOperator());
		comparisonOperators.put(EQUAL_OP, new EqualsOperator());
		comparisonOperators.put(GREATER_OP, new GreaterThanOperator());
		comparisonOperators.put(LESS_OP, new LessThanOperator());
		comparisonOperators.put(GREATER_EQUAL_OP, new GreaterEqualsOperator());
		comparisonOperators.put(LESS_EQUAL_OP, new LessEqualsOperator());
		comparisonOperators.put(LIKE_OP, new LikeOperator());
		comparisonOperators.put(NOT_LIKE_OP, new LikeMatcher());
		comparisonOperators.put(LK_OP, new FieldLikeOperator());
		comparisonOperators.put(IN_OP, new InOperator());
		comparisonOperators.put(NOT_IN_OP, new NotInOperator());
		comparisonOperators.put(IS_OP, new IsNullOperator());
		comparisonOperators.put(BETWEEN_OP, new BetweenOperator());
		comparisonOperators.put(NOT_BETWEEN_OP, new NotBetweenOperator());

		// register logical connection operators
		logicalOperators = new HashMap();
		logicalOperators.put(AND_OP, new AndClause());
		logicalOperators.put(OR_OP, new OrClause());
	}

	/**
	 * Wraps a string with brackets.
	 * 
	 * @param arg the string to wrap with brackets.
	 * @return a string wrapped with brackets.
	 */
	public static String bracketWrap(String arg) {
		// Example: "x" becomes "( x )".
		StringBuffer buf = new StringBuffer();
		buf.append(OPEN_PAREN);
		buf.append(arg);
		buf.append(CLOSE_PAREN);
		return buf.toString();
	}

	/**
	 * Perform a logical operation since the left and right arguments.
	 * 
	 * @param arg0 The left-hand side argument.
	 * @param op The logical operator.
	 * @param arg1 The right-hand size argument.
	 * @return A string representing the arguments and the operator.
	 */
	public static String binaryOp(String arg0, String op, String arg1) {
		// Example: ("a", "and", "b") gives "( a and b )".
		StringBuffer buf = new StringBuffer();
		buf.append(arg0);
		buf.append(SPACE);
		buf.append(op);
		buf.append(SPACE);
		buf.append(arg1);
		return bracketWrap(buf.toString());
	}

	/**
	 * Compiles a query tree into a single <code>WhereClauseExaminer</code>
	 * object.
	 * 
	 * @param root The root node of the tree.
	 * @param fields The fields of the query.
	 * @return WhereClauseExaminer A <code>WhereClauseExaminer</code> object.
	 * @throws QCompileException
	 */
	public static WhereClauseExaminer compile(QTreeNode root, Fields fields) throws QCompileException
	{
		// parse returns null when checkWhere reports false, and a null tree compiles to a
		// TrueClause. The tree root is skipped; its single child is the expression.
		if(root == null)
			return new TrueClause();
		return compileNode((QTreeNode) root.getChildAt(0), fields);
	}

	/**
	 * Determine if a query statement contains a substitution parameter.
	 * 
	 * @param query the query to test
	 * @return <code>true</code> if the statement contains a substitution per
	 *         parameter, <code>false</code> otherwise.
	 */
	public static boolean valueContainsSqParameter(String query) {
		boolean retVal = false;
		int start = query.indexOf("[%");
		if (start >= 0) {
			// The "%]" must come after the "[%", so "%] [%" is not a parameter.
			int end = query.indexOf("%]", start);
			retVal = end >= 0;
		}
		return retVal;
	}

	/**
	 * Uses the default preparser to substitute any strings in the query.
	 * 
	 * @param query The query to preparse.
	 * @return A query substituted with any strings defined by the enclosing {}
	 *         in the source string.
	 *         Returns the original query if strings are not found.
	 * @throws ParseException if a substitution fails.
	 */
	public static String preparse(String query) throws ParseException {
		return preparse(query, defaultPreParser);
	}

	/**
	 * Uses the provided PreParser to substitute any strings in the query.
	 * 
	 * @param query The query to preparse.
	 * @return A query substituted with any strings defined by the enclosing {}
	 *         in the source string.
	 *         Returns the original query if strings are not found.
	 * @throws ParseException if a substitution fails.
	 */
	public static String preparse(String query, PreParser preparser) throws ParseException {
		String remainder = query; /* unfinished portion of source query */
		StringBuffer buf = new StringBuffer("");
		while (true) {
			// Braces do not nest. Each "{" pairs with the first "}" after it, and an unmatched "{"
			// leaves the rest verbatim.
			int open = remainder.indexOf('{'); /* move to next open brace */
			if (open >= 0)
			{
				int close = remainder.indexOf('}', open); /* find matching close brace */
				if (close >= 0)
				{
					String keyword = remainder.substring(open + 1, close); /* extract keyword */
					String response = substituteParameter(preparser, keyword); /* pre-process */
					// With no substitution the "{" is kept and scanning resumes right after it, so
					// a later "{" before the "}" can still be substituted.
					if (response == null) /* no substitution */
					{
						buf.append(remainder.substring(0, open + 1));
						remainder = remainder.substring((open + 1));
						continue;
					} else {
						buf.append(remainder.substring(0, open));
						buf.append(response);
						remainder = remainder.substring((close + 1));
						continue;
					}
				}
			}

			/* realized we could no longer do anything */
			buf.append(remainder);
			break;
		}
		return buf.toString();
	}

	/**
	 * Builds an expression tree from a WHERE clause query.
	 * 
	 * @param query The query to build an expression tree from.
	 * @throws QSyntaxException
	 */
	public static QTreeNode parse(String query) throws QSyntaxException {
		String presentQuery = null;
		try {
			// Any preparse failure becomes a QSyntaxException with no message.
			presentQuery = preparse(query);
		} catch (Exception ex) {
			throw new QSyntaxException();
		}

		try {
			// A ParseException from SQLParser is ignored and the local builder still runs; any
			// other failure becomes a QSyntaxException.
			if (SQLParser.checkWhere(presentQuery) == false)
				return null;
		} catch (com.esri.mo2.data.sql.ParseException pe) {
			// ignore parse exception
		} catch (Throwable e) {
			throw new QSyntaxException();
		}

		return buildExpressionTree(presentQuery);
	}

	/**
	 * Composes a query clause from an expression tree.
	 * 
	 * @param root The root node of an expression tree.
	 * @return A query clause.
	 */
	public static String composeClause(QTreeNode root) {
		String sel = new String("");

		if (root != null) {
			if (root.getChildCount() == 1) {
				// Unlike composeClause2, binary nodes get no parentheses here. Grouping is written
				// only for nodes whose text is "()".
				if (root.toString().equals("()")) {
					sel = new String("( " + composeClause((QTreeNode) root.getChildAt(0)) + " )");
					return sel;
				}
				// Priority 30 is the tree root, which is passed through.
				if (root.getNodePriotity() == QTreeNode.PR_EXPRESSION_TREE) {
					sel = new String(composeClause((QTreeNode) root.getChildAt(0)));
					return sel;
				}
				sel = new String(root.toString() + " " + composeClause((QTreeNode) root.getChildAt(0)));
				return sel;

			}
			if (root.getChildCount() == 2) {
				sel = new String(composeClause((QTreeNode) root.getChildAt(0)) + " " + root.toString() + " " + composeClause((QTreeNode) root.getChildAt(1)));
				return sel;
			}
			sel = new String(root.toString());
		}
		return sel;
	}

	/**
	 * Composes a SQL WHERE clause from an expression tree. Format date according
	 * to the ODBC escape syntax.
	 * 
	 * @param root The root node of an expression tree.
	 * @return a WHERE clause
	 */
	public static String composeClause2(QTreeNode root) {
		String sel = new String("");

		if (root != null) {
			if (root.getChildCount() == 1) {
				// Other single-child nodes are written prefix, e.g. "not x".
				if (root.getNodeType() == QTreeNode.IS_EXPRESSION_TREE) { // tree root
					sel = new String(composeClause2((QTreeNode) root.getChildAt(0)));
					return sel;
				} else {
					sel = new String(root.toString() + " " + composeClause2((QTreeNode) root.getChildAt(0)));
					return sel;
				}

			}
			if (root.getChildCount() == 2) {
				// The between range "and" and list commas sit inside another construct, so they
				// stay unparenthesized.
				if (root.getNodeType() == QTreeNode.IS_BETWEEN_AND_OPERATOR || root.getNodeType() == QTreeNode.IS_COMMA_OPERATOR) { // "and" of between, comma
					sel = new String(composeClause2((QTreeNode) root.getChildAt(0)) + " " + root.toString() + " " + composeClause2((QTreeNode) root.getChildAt(1)));
					return sel;
				}
				if (root.getNodeType() == QTreeNode.IS_IN_OPERATOR || root.getNodeType() == QTreeNode.IS_NOT_IN_OPERATOR) { // in, not in
					// Bracket nodes were removed by simplifyTree, so the list parentheses are
					// written back here, e.g. "(b in (1 , 2))".
					sel = new String("(" + composeClause2((QTreeNode) root.getChildAt(0)) + " " + root.toString() + " (" + composeClause2((QTreeNode) root.getChildAt(1)) + "))");
					return sel;
				} else {
					// Every other binary node is parenthesized, which keeps precedence without
					// bracket nodes, e.g. "((a = 1) and (b = 2))".
					sel = new String("(" + composeClause2((QTreeNode) root.getChildAt(0)) + " " + root.toString() + " " + composeClause2((QTreeNode) root.getChildAt(1)) + ")");
					return sel;
				}
			}
			// Type 8 is a date literal converted during compile; a stored query parameter compared
			// with a date field is type 8 too but keeps its text, which is written as it is.
			if (root.getNodeType() == QTreeNode.IS_DATE_VALUE && root.getUserObject() instanceof java.util.Date) { // date literal
				String dateStr = encodeDate((java.util.Date) root.getUserObject());
				sel = new String(dateStr.toString());
				return sel;
			}
			// The tokenizer made each '' of a string literal one quote; it is doubled again here.
			if (root.getNodeType() == QTreeNode.IS_VALUE && root.toString().startsWith(QUOTE))
				return encodeString(stripQuotes(root.toString()));
			sel = new String(root.toString());
		}
		return sel;
	}

	/**
	 * Places single quotes within a string to make it a valid string literal.
	 * For example: "Joe's Pizzeria" becomes: "'Joe''s Pizzeria'"
	 * 
	 * @param queryValue The string to quote.
	 * @return A quoted string.
	 */
	public static String encodeString(String queryValue) {
		String searchFor = QUOTE;
		int curOffset, nextOffset;
		// Every single quote is doubled and the whole is then wrapped: Joe's becomes 'Joe''s', and
		// an empty string becomes ''.
		curOffset = queryValue.indexOf(searchFor);
		String retVal = queryValue;
		if (curOffset >= 0) {
			StringBuffer buf = new StringBuffer();
			int start = 0;
			do {
				if (curOffset < 0) {
					buf.append(queryValue.substring(start));
					retVal = buf.toString();
					break;
				} else {
					buf.append(queryValue.substring(start, curOffset));
					buf.append(QUOTE);
					buf.append(QUOTE);
					start = curOffset + 1;
					curOffset = queryValue.indexOf(searchFor, start);
				}
			} while (true);
		}
		retVal = QUOTE + retVal + QUOTE;
		return retVal;
	}

	/**
	 * Constructs a simple binary expression from a left-hand side argument and
	 * right-hand side argument joined by an operator.
	 * 
	 * @param field The left-hand side argument.
	 * @param operator The operator.
	 * @param value The right-hand side argument.
	 * @return The expression string.
	 */
	public static String constructSimpleExpression(String field, String operator, Object value) {
		StringBuffer buf = new StringBuffer(field);

		buf.append(' ');
		buf.append(operator);
		buf.append(' ');
		// value must be non-null. Strings are escaped and quoted, dates are quoted by quoteDate,
		// and anything else is written with toString.
		if (value instanceof String) {
			buf.append(encodeString((String) value));
			return buf.toString();
		}
		
		if (value instanceof java.util.Date) {
			buf.append(quoteDate((java.util.Date) value)); // add quotes
		}
		else
			buf.append(value.toString()); // !Date
		return buf.toString();
	}

	/**
	 * A utility method that attempts to parse a Date value out of a string.
	 * 
	 * @param value The date value to be converted.
	 * @return A date.
	 * @exception ParseException If date matching fails.
	 */
	public static java.util.Date parseDate(String value) throws ParseException {
		ParseException failure = null;

		// Patterns are tried in array order and the first that parses wins. If none does, the last
		// ParseException is rethrown.
		for (int i = 0; i < dateFormats.length; i++) {
			try {
				java.util.Date retVal = dateFormats[i].parse(value);
				return new com.esri.mo2.util.Date(retVal.getTime()); // convert
			} catch (ParseException pex) {
				failure = pex;
			}
		}

		throw failure; // none worked, throw the exception
	}

	/**
	 * Formats a date surrounded by single quotes for use in a SQL expression
	 * string.
	 * 
	 * @param value A date value.
	 * @return A date formatted for a SQL statement.
	 */
	public static String quoteDate(java.util.Date value) {
		StringBuffer buf = new StringBuffer();
		buf.append('\'');
		// Uses the value's own toString rather than the UTC patterns, so the text differs from
		// encodeDate.
		buf.append(value.toString());
		buf.append('\'');
		return buf.toString();

	}

	/**
	 * Formats a date value in the form {ts '2002-09-14 08:51:44'} for ODBC
	 * escape syntax.
	 * 
	 * @param value A date value.
	 * @return A date formatted for a SQL statement.
	 */
	public static String encodeDate(java.util.Date value) {
		StringBuffer buf = new StringBuffer();
		// Formatted in UTC with the first pattern, so milliseconds are dropped, e.g. {ts
		// '2002-09-14 08:51:44'}.
		String dateStr = dateFormats[0].format(value);
		buf.append("{ts '");
		buf.append(dateStr);
		buf.append("'}");
		return buf.toString();
	}

	/**
	 * Removes single quotes around a strings.
	 * 
	 * @param value A string.
	 * @return A new string with quotes removed.
	 */
	public static String stripQuotes(String value) {
		// Quotes are stripped only when the value has at least two characters and begins and ends
		// with a quote; a lone "'" is returned as is.
		if (!(value.length() < 2 || !value.startsWith("'") || !value.endsWith("'"))) // shortest possible
			value = value.substring(1,value.length() - 1); // remove quotes
		return value;
	}

	// Compiles a tree node and its children into where-clause nodes.
	private static WhereClauseNode compileNode(QTreeNode root, Fields fields) throws QCompileException {
		WhereClauseNode newNode = null;
		int nodeType = root.getNodeType();
		// Comparison, in, between, like, list and arithmetic types compile to one ComparisonClause
		// over their raw subtrees and are not descended. Only and/or, not and bracket nodes get
		// compiled children. An unknown type throws, so newNode is never null in the loop.
		switch (nodeType) {
		case QTreeNode.IS_OPERATOR:
		case QTreeNode.IS_IS_OPERATOR:
		case QTreeNode.IS_IN_OPERATOR:
		case QTreeNode.IS_BETWEEN_OPERATOR:
		case QTreeNode.IS_BETWEEN_AND_OPERATOR:
		case QTreeNode.IS_LIKE_OPERATOR:
		case QTreeNode.IS_COMMA_OPERATOR:
		case QTreeNode.IS_NOT_LIKE_OPERATOR:
		case QTreeNode.IS_NOT_IN_OPERATOR:
		case QTreeNode.IS_NOT_BETWEEN_OPERATOR:
		case QTreeNode.IS_NUM_OPERATOR:
			newNode = compileBinaryNode(root, fields);
			return newNode;
		case QTreeNode.IS_LOGICAL_OPERATOR: // and / or
			if (root.getChildCount() < 2) // "a = 1 and" has no right operand
				throwCompileException(INSUFFICIENT_ERROR);
		    newNode = WhereClauseNode.create((String) root.getUserObject());						
			break;
		case QTreeNode.IS_NOT_OPERATOR: // not
			newNode = new NotClause();
			break;
		case QTreeNode.IS_PARENTHESIS: // bracketed expression
			newNode = new BracketClause();
			break;
		default:
			throwCompileException(UNKNOWN_OPERATOR_ERROR);
		}

		for (int i = 0; i < root.getChildCount(); i++) {
			QTreeNode child = (QTreeNode) root.getChildAt(i);
			WhereClauseNode newChild = compileNode(child, fields);
			newNode.add(newChild);
		}
		return newNode;
	}

	private static WhereClauseNode compileBinaryNode(QTreeNode root, Fields fields) throws QCompileException {
		ComparisonClause newCompNode;
		if (root.getChildCount() < 2) // "a >" has no right operand
			throwCompileException(INSUFFICIENT_ERROR);
		ClauseOperator compareOp = ClauseOperator.createOperator((String) root.getUserObject());
		// This changes the tree in place: string literals compared with a date field become type 8
		// holding a parsed date, which composeClause2 later writes as {ts ...}.
		convertDateOperands(root, fields);
		newCompNode = new ComparisonClause((QTreeNode) root.getChildAt(0), (QTreeNode) root.getChildAt(1), compareOp);
		return newCompNode;
	}

	private static Object parseValue(String value, Field field) throws Exception {
		Object result;
		value = value.trim();
		// Substitution parameters such as "[%x%]" are kept as the raw string. Date text has its
		// quotes stripped before the field parses it.
		if (valueContainsSqParameter(value) == false) {
			if (field.isDate()) {
				value = stripQuotes(value);
			}
			result = field.parseNoDefault(value, Locale.getDefault());
		} else
			result = value; /* sq parameter */
		return result;
	}

	/*
	 * return null if no substitution occurred
	 */
	private static String substituteParameter(PreParser pp, String target) throws ParseException {
		String response = null;
		target = target.trim();
		// The content must be a keyword followed by a single-quoted parameter, e.g. {date
		// '2002-09-14'} calls substitute("date", "2002-09-14"). Anything else yields null.
		String keyword = firstToken(target);
		if (keyword != null) {
			String parameter = extractQuoted(keyword, target);
			if (parameter != null) {
				response = pp.substitute(keyword, parameter);
			}
		}
		return response;
	}

	private static String firstToken(String source) {
		StringTokenizer tok = new StringTokenizer(source);
		String token = null;
		if (tok.hasMoreTokens())
			token = tok.nextToken();
		return token;
	}

	private static String extractQuoted(String keyword, String target) {
		String parameter = null;
		target = target.substring(keyword.length()).trim();
		if (target.startsWith(QUOTE) && target.endsWith(QUOTE)) {
			parameter = target.substring(1, target.length() - 1); /* remove quotes */
		}
		return parameter;
	}

	// Insert an operator node into tree based on the specified priority.
	private static QTreeNode insertOperator(QTreeNode start, String name, int priority) throws QSyntaxException {
		// Climbs from start while the new priority is not lower than the parent's; lower numbers
		// bind tighter. The new node replaces start under the first parent with a higher priority
		// and takes start as its only child. Example "a = 1 and b": "=" (7) lands under the root
		// (30), then "and" (24) climbs past "=" and lands under the root with "=" as its child.
		// An operator as the first token (start is the root, with no parent) is a syntax error.
		QTreeNode parent = (QTreeNode) start.getParent();
		if (parent == null)
			throw new QSyntaxException();

		do {
			if (priority < parent.getNodePriotity()) {
				QTreeNode newChild = new QTreeNode(name);
				newChild.setNodePriority(priority);
				// Names are compared by identity, so only the string literals passed in from
				// buildExpressionTree get type 25 or 5.
				if (name == "+" || name == "-" || name == "*" || name == "/") {
					newChild.setNodeType(QTreeNode.IS_NUM_OPERATOR);
				} else if (name == "not") {
					newChild.setNodeType(QTreeNode.IS_NOT_OPERATOR);
				} else
					newChild.setNodeType(QTreeNode.IS_OPERATOR);

				start.removeFromParent();
				// start is always its parent's last child, since nodes are only ever appended, so
				// appending newChild keeps left-to-right operand order.
				parent.add(newChild);
				newChild.setParent(parent);
				newChild.add(start);
				start.setParent(newChild);
				start = newChild;

				return start;
			} else {
				start = parent;
				parent = (QTreeNode) start.getParent();
			}
		} while (true);
	}

	// Parse the query clause string and build expression tree.
	private static QTreeNode buildExpressionTree(String query) throws QSyntaxException {
		// With allowNewStartForComma off, commas separate list items (after in / not in) instead
		// of joining a decimal. checkBetween makes the next "and" the range separator of a
		// between.
		boolean allowNewStartForComma = true;
		boolean checkBetween = false;
		QTreeNode start = null;
		LinkedList tokens = tokenize(query, SPACE);
		// Fewer than three tokens cannot form a binary expression and are rejected.
		if (tokens == null || tokens.size() <= 2) // Too insufficient tokens.
			throwSyntaxException(INSUFFICIENT_ERROR);
		QTreeNode root = new QTreeNode("Expression Tree"); // Root node.
		// Priority 30 is above every operator priority, so insertOperator always stops at or below
		// the root. Type 20 marks the tree root for composeClause2.
		root.setNodePriority(QTreeNode.PR_EXPRESSION_TREE);
		root.setNodeType(QTreeNode.IS_EXPRESSION_TREE);
		start = root;
		do {
			if (tokens.size() <= 0) // If all tokens has been processed.
			{
				// Bracket nodes are spliced out only once the whole tree is built.
				simplifyTree(root);
				break;
			}
			String current = tokens.remove(0).toString();
			QTreeNode parent = (QTreeNode) start.getParent();
			if (current.trim().toLowerCase().equals("*")) // '*' found
			{
				start = insertOperator(start, "*", QTreeNode.PR_MUL_OPERATOR);
				continue;
			}
			if (current.trim().toLowerCase().equals("/")) { start = insertOperator(start, "/", 2); continue; }
			if (current.trim().toLowerCase().equals("+")) { start = insertOperator(start, "+", QTreeNode.PR_PLUS_OPERATOR); continue; }
			if (current.trim().toLowerCase().equals("-")) { start = insertOperator(start, "-", 4); continue; }
			if (current.trim().toLowerCase().equals("||")) { start = insertOperator(start, "+", 4); continue; }

			if (current.trim().toLowerCase().equals("=")) { start = insertOperator(start, "=", QTreeNode.PR_EQUALS_OPERATOR); continue; }
			if (current.trim().toLowerCase().equals("<>")) { start = insertOperator(start, "<>", QTreeNode.PR_NOT_EQUALS_OPERATOR); continue; }
			if (current.trim().toLowerCase().equals("!=")) { start = insertOperator(start, "<>", QTreeNode.PR_NOT_EQUALS_OPERATOR); continue; }
			if (current.trim().toLowerCase().equals("<")) { start = insertOperator(start, "<", QTreeNode.PR_LESS_OPERATOR); continue; }
			if (current.trim().toLowerCase().equals(">")) { start = insertOperator(start, ">", QTreeNode.PR_GREATER_OPERATOR); continue; }
			if (current.trim().toLowerCase().equals("<=")) { start = insertOperator(start, "<=", QTreeNode.PR_LESS_EQUALS_OPERATOR); continue; }
			if (current.trim().toLowerCase().equals(">=")) { start = insertOperator(start, ">=", QTreeNode.PR_GREATER_EQUALS_OPERATOR); continue; }
			if (current.trim().toLowerCase().equals("not")) {
				// "not" must be followed by another token; a clause ending in "not" is incomplete.
				if (tokens.size() == 0)
					throwSyntaxException(INSUFFICIENT_ERROR);
				String next = tokens.get(0).toString();
				if (next.trim().toLowerCase().equals("like")) {
					current = tokens.remove(0).toString();
					start = insertOperator(start, "not like", QTreeNode.PR_NOT_LIKE_OPERATOR);
					start.setNodeType(QTreeNode.IS_NOT_LIKE_OPERATOR);
				} else if (next.trim().toLowerCase().equals("in")) {
					current = tokens.remove(0).toString();
					start = insertOperator(start, "not in", QTreeNode.PR_NOT_IN_OPERATOR);
					start.setNodeType(QTreeNode.IS_NOT_IN_OPERATOR);
					allowNewStartForComma = false;
				} else if (next.trim().toLowerCase().equals("between")) {
					current = tokens.remove(0).toString();
					start = insertOperator(start, "not between", QTreeNode.PR_NOT_BETWEEN_OPERATOR);
					start.setNodeType(QTreeNode.IS_NOT_BETWEEN_OPERATOR);
					checkBetween = true;
				} else if (next.trim().toLowerCase().equals("null")) {
					current = tokens.remove(0).toString();
					// "is not null" becomes an "is" node with a "not null" leaf of type 9, the
					// same type as literals.
					QTreeNode newChild = new QTreeNode("not null");
					newChild.setNodePriority(QTreeNode.PR_UNKNOWN);
					newChild.setNodeType(QTreeNode.IS_VALUE);
					start.add(newChild);
					newChild.setParent(start);
					start = newChild;
				} else {
					QTreeNode newChild = new QTreeNode("not");
					// A bare "not" is a unary node that binds looser than comparisons (21 and
					// below) but tighter than "and" (24) and "or" (25).
					newChild.setNodePriority(QTreeNode.PR_NOT_OPERATOR);
					newChild.setNodeType(QTreeNode.IS_NOT_OPERATOR);
					start.add(newChild);
					newChild.setParent(start);
					start = newChild;
				}
				continue;
			}

			if (current.trim().toLowerCase().equals("and")) {
				// Inside a between, "and" gets priority 13, below between's 14, so "x between 1
				// and 5" builds between(x, and(1, 5)). The flag is then cleared so later "and"s
				// are logical.
				if (checkBetween == true) {
					start = insertOperator(start, "and", QTreeNode.PR_BETWEEN_AND_OPERATOR);
					start.setNodeType(QTreeNode.IS_BETWEEN_AND_OPERATOR);
					checkBetween = false;
				} else {
					start = insertOperator(start, "and", QTreeNode.PR_AND_OPERATOR);
					start.setNodeType(QTreeNode.IS_LOGICAL_OPERATOR);
					allowNewStartForComma = true;
				}
				continue;
			}
			if (current.trim().toLowerCase().equals("or")) {
				start = insertOperator(start, "or", QTreeNode.PR_OR_OPERATOR);
				start.setNodeType(QTreeNode.IS_LOGICAL_OPERATOR);
				allowNewStartForComma = true;
				continue;
			}
			if (current.trim().toLowerCase().equals("in")) {
				// "in" (17) binds looser than "," (16), so list items hang under comma nodes
				// beneath the "in" node. Decimal-comma merging stays off until the next and/or.
				start = insertOperator(start, "in", QTreeNode.PR_IN_OPERATOR);
				start.setNodeType(QTreeNode.IS_IN_OPERATOR);
				allowNewStartForComma = false;
				continue;
			}
			if (current.trim().toLowerCase().equals("like")) {
				start = insertOperator(start, "like", QTreeNode.PR_LIKE_OPERATOR);
				start.setNodeType(QTreeNode.IS_LIKE_OPERATOR);
				continue;
			}
			if (current.trim().toLowerCase().equals("is")) {
				start = insertOperator(start, "is", QTreeNode.PR_IS_OPERATOR);
				start.setNodeType(QTreeNode.IS_IS_OPERATOR);
				continue;
			}
			if (current.trim().toLowerCase().equals("between")) {
				start = insertOperator(start, "between", QTreeNode.PR_BETWEEN_OPERATOR);
				start.setNodeType(QTreeNode.IS_BETWEEN_OPERATOR);
				checkBetween = true;
				continue;
			}
			if (current.trim().toLowerCase().equals(",")) {
				start = insertOperator(start, ",", QTreeNode.PR_COMMA_OPERATOR);
				start.setNodeType(QTreeNode.IS_COMMA_OPERATOR);
				continue;
			}
			if (current.trim().toLowerCase().equals("(")) {
				QTreeNode newChild = new QTreeNode("(");
				// Priority 29 marks an open bracket; operators inside it, all below 29, stop
				// beneath it.
				newChild.setNodePriority(QTreeNode.PR_LEFT_PARENTHESIS);
				newChild.setNodeType(QTreeNode.IS_LEFT_PARENTHESIS);
				start.add(newChild);
				start = newChild;

			} else if (current.trim().toLowerCase().equals(")")) {
				while (true) {
					// A ")" with no matching "(" above start is a syntax error. The closed group
					// keeps priority 27 and type 11, so following operators take the whole group
					// as one operand.
					if (QTreeNode.PR_LEFT_PARENTHESIS == start.getNodePriotity()) { // redefine priority by '('
						start.setNodePriority(QTreeNode.PR_PARENTHESIS);
						start.setNodeType(QTreeNode.IS_PARENTHESIS);
						start.setUserObject("()"); // UserObject
						break; // Can exit the loop.
					} else {
						if (parent == null) // reached the root: the ")" is unmatched
							throw new QSyntaxException();
						start = parent;
						parent = (QTreeNode) start.getParent();
					}
				}
			} else // The rest part, create newChild.
			{
				QTreeNode newChild = new QTreeNode(current);
				newChild.setNodePriority(QTreeNode.PR_UNKNOWN);

				start.add(newChild); // Add newChild to start.
				newChild.setParent(start);
				String currTemp = new String(newChild.toString());
				// If it's a constant string in single quotes.
				if (currTemp.charAt(0) == '\'')
					newChild.setNodeType(QTreeNode.IS_VALUE);
				else if (currTemp.charAt(0) >= '0' && currTemp.charAt(0) <= '9')
					newChild.setNodeType(QTreeNode.IS_NUMBER_VALUE);
				else if (currTemp.charAt(0) == '-' || currTemp.charAt(0) == '+') // A sign of a number
					newChild.setNodeType(QTreeNode.IS_NUMBER_VALUE);
				else if (currTemp.charAt(0) == '.') // Double format such as .0001
					newChild.setNodeType(QTreeNode.IS_NUMBER_VALUE);
				else if ((currTemp.length() > 1) && (currTemp.substring(0, 2).equals("B'") || currTemp.substring(0, 2).equals("X'"))) {
					// B'...' and X'...' tokens are literals, like quoted strings.
					newChild.setNodeType(QTreeNode.IS_VALUE);
				} else if (currTemp.toString().toLowerCase().equals("true")) {
					newChild.setNodeType(QTreeNode.IS_LOGICAL_VALUE);
					newChild.setUserObject(Boolean.TRUE); /* convenience */
				} else if (currTemp.toString().toLowerCase().equals("false")) {
					newChild.setNodeType(QTreeNode.IS_LOGICAL_VALUE);
					newChild.setUserObject(Boolean.FALSE);
				} else if (currTemp.toString().toLowerCase().equals("null"))
					newChild.setNodeType(QTreeNode.IS_VALUE);
				else if (valueContainsSqParameter(currTemp)) // a stored query parameter is a value
					newChild.setNodeType(QTreeNode.IS_VALUE);
				else {
					// Anything unclassified is a field name; convertDateOperands looks up fields
					// by this type.
					newChild.setNodeType(QTreeNode.IS_FIELD_NAME);
				}

				if (tokens.size() != 0) {
					String nextToken = tokens.get(0).toString();
					if (newChild.getNodeType() == QTreeNode.IS_NUMBER_VALUE) {
						// Outside an in list, a number followed by a comma is merged with the next
						// token as a decimal, e.g. "3 , 14" becomes 3.14. The user object then
						// becomes a StringBuffer. A token must follow the comma.
						if (nextToken.equals(",") && allowNewStartForComma) {
							nextToken = tokens.remove(0).toString();
							// a comma between two numbers is taken as a decimal separator
							StringBuffer newNum = new StringBuffer(newChild.toString());
							newNum.append(".");
							newNum.append((tokens.remove(0)).toString());
							newChild.setUserObject(newNum);
						}
					}
				}
				start = newChild;
			}
		} while (true);

		return root;
	}

	// Split the query clause into a sequence of tokens.
	private static LinkedList tokenize(String query, String delim) {
		LinkedList tokens = new LinkedList(); // Token list.
		StringBuffer buf = new StringBuffer(query);
		// The trailing delimiter means any non-space character at the front has at least one more
		// after it, so the two-character checks below stay in range. Quoted text that reaches
		// the delimiter unclosed gives no tokens (null), which the caller takes as incomplete.
		buf.append(delim);

		boolean inString = false, found = false;
		char sign = ' '; // Sign
		do {
			if (buf.length() <= 0)
				break;
			if (buf.substring(0, 1).equals(" ") && inString == false) {
				buf.delete(0, 1);
				continue;
			}
			if (buf.substring(0, 1).equals("(") && inString == false) {
				tokens.add("(");
				buf.delete(0, 1);
				continue;
			}
			if (buf.substring(0, 1).equals(")") && inString == false) {
				tokens.add(")");
				buf.delete(0, 1);
				continue;
			}
			if (buf.substring(0, 1).equals(",") && inString == false) {
				tokens.add(",");
				buf.delete(0, 1);
				continue;
			}
			if (buf.substring(0, 1).equals("*") && inString == false) {
				tokens.add("*");
				buf.delete(0, 1);
				continue;
			}
			if (buf.substring(0, 1).equals("/") && inString == false) {
				tokens.add("/");
				buf.delete(0, 1);
				continue;
			}
			if (buf.substring(0, 1).equals("+") && inString == false) {
				// A '+' right after a comparison, comma or "(" is a sign held for the next plain
				// word token, not an operator. The token list must not be empty, so a query cannot
				// start with '+'.
				String temp = new String(tokens.getLast().toString());
				if (temp.equals("=") || temp.equals(",") || temp.equals(">") || temp.equals("<") || temp.equals(">=") || temp.equals("<=") || temp.equals("(")) {
					sign = '+';
				} else
					tokens.add("+");
				buf.delete(0, 1);
				continue;
			}
			if (buf.substring(0, 1).equals("-") && inString == false) {
				String temp = new String(tokens.getLast().toString());
				// Same as for '+' (and after "<>"); '-' is also a sign right after "between" or an "and".
				if (temp.equals("=") || temp.equals(",") || temp.equals(">") || temp.equals("<") || temp.equals(">=") || temp.equals("<=") || temp.equals("<>") || temp.equalsIgnoreCase("between") || temp.equalsIgnoreCase("and") || temp.equals("(")) {
					sign = '-';
				} else
					tokens.add("-");
				buf.delete(0, 1);
				continue;
			}
			// Two-character operators are checked before "<", ">" and "=" so that "<=" is not
			// split. "!=" is stored as "<>".
			if (buf.substring(0, 2).equals("<>") && inString == false) {
				tokens.add("<>");
				buf.delete(0, 2);
				continue;
			}
			if (buf.substring(0, 2).equals("!=") && inString == false) {
				tokens.add("<>");
				buf.delete(0, 2);
				continue;
			}
			if (buf.substring(0, 2).equals("<=") && inString == false) {
				tokens.add("<=");
				buf.delete(0, 2);
				continue;
			}
			if (buf.substring(0, 2).equals(">=") && inString == false) {
				tokens.add(">=");
				buf.delete(0, 2);
				continue;
			}
			if (buf.substring(0, 1).equals("<") && inString == false) {
				tokens.add("<");
				buf.delete(0, 1);
				continue;
			}
			if (buf.substring(0, 1).equals(">") && inString == false) {
				tokens.add(">");
				buf.delete(0, 1);
				continue;
			}
			if (buf.substring(0, 1).equals("=") && inString == false) {
				tokens.add("=");
				buf.delete(0, 1);
				continue;
			}
			if (buf.substring(0, 2).equals("||") && inString == false) {
				tokens.add("||");
				buf.delete(0, 2);
				continue;
			}
			// Single-quoted strings keep their quotes, and '' inside collapses to one quote, e.g.
			// 'Joe''s' becomes the token 'Joe's'.
			if (buf.substring(0, 1).equals("'") && inString == false) // If found first single quote
			{
				inString = true;
				StringBuffer strBuf = new StringBuffer("'");
				buf.delete(0, 1);

				do // Concatenate the tokens until meet the single
				// quote.
				{
					if (inString == false) // meet the ending quote
					{
						tokens.add(strBuf.toString());
						break;
					}
					if (buf.length() < 2) // only the delimiter is left: the quote is not closed
						return null;
					if (buf.substring(0, 2).equals("''")) {
						strBuf.append("'");
						buf.delete(0, 2);
						continue;
					}
					if (buf.substring(0, 1).equals("'")) {
						strBuf.append(buf.substring(0, 1));
						buf.delete(0, 1);
						inString = false; // set inString false
						continue;
					}
					strBuf.append(buf.substring(0, 1));
					buf.delete(0, 1);
				} while (true);
				continue;
			}
			// Double quotes are dropped with no escape, so the content is later classified by its
			// first character like any word, spaces included.
			if (buf.substring(0, 1).equals("\"") && inString == false) { // If got a double quote.
				inString = true;
				StringBuffer strBuf = new StringBuffer("");
				buf.delete(0, 1);
				do // Concatenate the tokens until meet the double quote.
				{
					if (inString == false) // meet the ending quote
					{
						tokens.add(strBuf.toString());
						break;
					}
					if (buf.length() < 2) // only the delimiter is left: the quote is not closed
						return null;
					if (buf.substring(0, 1).equals("\"")) {
						buf.delete(0, 1);
						inString = false; // set inString false
						continue;
					}
					strBuf.append(buf.substring(0, 1));
					buf.delete(0, 1);
				} while (true);
				continue;
			}
			// A plain word ends at a space, an operator character, a bracket, a comma or '|'. '.'
			// and '!' do not end it, so "t.name" stays one token and "!=" is only an operator
			// where a token starts.
			found = false;
			StringBuffer strBuf = new StringBuffer("");
			if (sign == '-') // if sign is "-"
				strBuf.append("-");
			else if (sign == '+') // if sign is "+"
				strBuf.append("+");
			sign = ' '; // reset the sign

			do // The rest, and concatenate the tokens until meet a delimiter.
			{
				if (found == true) {
					tokens.add(strBuf.toString());
					break;
				}
				strBuf.append(buf.substring(0, 1));
				buf.delete(0, 1);
				if (buf.length() == 0 || buf.substring(0, 1).equals(" ") || buf.substring(0, 1).equals(">") || buf.substring(0, 1).equals("<") || buf.substring(0, 1).equals("=") || buf.substring(0, 1).equals("(") || buf.substring(0, 1).equals(")") || buf.substring(0, 1).equals("-") || buf.substring(0, 1).equals("+") || buf.substring(0, 1).equals("/") || buf.substring(0, 1).equals("*")
				|| buf.substring(0, 1).equals(",") || buf.substring(0, 1).equals("|")) {
					found = true;
				}
			} while (true);
		} while (true);

		return tokens;
	}

	// delete some nested nodes.
	private static void simplifyTree(QTreeNode root) {
		// Removes single-child bracket nodes (type 11) and splices the child into the bracket's
		// slot. The child is rechecked, so nested brackets collapse too. Only nodes with one or
		// two children are descended.
		if (root != null) {
			if (root.getChildCount() == 1) {
				if (root.getNodeType() == QTreeNode.IS_PARENTHESIS) {
					QTreeNode parent = (QTreeNode) root.getParent();
					QTreeNode child = (QTreeNode) root.getChildAt(0);
					int target = parent.getIndex(root);

					root.removeFromParent();
					child.removeFromParent();

					parent.insert(child, target);
					child.setParent(parent);

					root = child;
					simplifyTree(root);
					return;
				}

				simplifyTree((QTreeNode) root.getChildAt(0));
				return;
			}
			if (root.getChildCount() == 2) {
				simplifyTree((QTreeNode) root.getChildAt(0));
				simplifyTree((QTreeNode) root.getChildAt(1));
			}
		}
	}

	// check a binary QTreeNode and assign date literal if needed
	private static void convertDateOperands(QTreeNode node, Fields fields) throws QCompileException {
		// Only direct children are inspected, so literals nested deeper, such as the bounds under
		// a between's "and", stay strings. The field may be on either side. A name matching no
		// field fails compilation.
		if (node != null) {
			if (node.getChildCount() == 2) {
				if (((QTreeNode) node.getChildAt(0)).getNodeType() == QTreeNode.IS_FIELD_NAME) {
					String fieldName = (String) ((QTreeNode) node.getChildAt(0)).getUserObject();
					int ind = fields.findField(fieldName);
					if (ind < 0) {
						ind = findFieldIndex(fieldName, fields);
						if (ind < 0)
							throwCompileException(FIELD_NOT_FOUND_ERROR, fieldName);
					}
					if (((QTreeNode) node.getChildAt(1)).getNodeType() == QTreeNode.IS_VALUE) {
						if (fields.getField(ind).isDate() && node.getNodeType() != QTreeNode.IS_IS_OPERATOR) { // the NULL of an is stays
							((QTreeNode) node.getChildAt(1)).setUserObject(getDateLiteral((QTreeNode) node.getChildAt(1), fields.getField(ind)));
							((QTreeNode) node.getChildAt(1)).setNodeType(QTreeNode.IS_DATE_VALUE);
						}
					}
				}
				if (((QTreeNode) node.getChildAt(1)).getNodeType() == QTreeNode.IS_FIELD_NAME) {
					String fieldName = (String) ((QTreeNode) node.getChildAt(1)).getUserObject();
					int ind = fields.findField(fieldName);
					if (ind < 0) {
						ind = findFieldIndex(fieldName, fields);
						if (ind < 0)
							throwCompileException(FIELD_NOT_FOUND_ERROR, fieldName);
					}
					if (((QTreeNode) node.getChildAt(0)).getNodeType() == QTreeNode.IS_VALUE) {
						if (fields.getField(ind).isDate()) {
							((QTreeNode) node.getChildAt(0)).setUserObject(getDateLiteral((QTreeNode) node.getChildAt(0), fields.getField(ind)));
							((QTreeNode) node.getChildAt(0)).setNodeType(QTreeNode.IS_DATE_VALUE);
						}
					}
				}
			}
		}
	}

	// Finds the first field whose qualified name ends with "." + the given name, ignoring case.
	private static int findFieldIndex(String fieldName, Fields fields) {
		int fieldPos = -1;
		int size = fields.size();
		// Example: "name" matches "PARCELS.NAME". The caller tries an exact findField match first.
		fieldName = "." + fieldName.toUpperCase();
		for (int i = 0; fieldPos < 0 && i < size; i++) {
			String tmpName = fields.getField(i).getName().toUpperCase();
			if (tmpName.endsWith(fieldName)) {
				fieldPos = i;
			}
		}
		return fieldPos;
	}

	private static Object getDateLiteral(QTreeNode periTree, Field field) throws QCompileException {
		// Only literal nodes (type 9) can become dates. Any parse failure is reported with the
		// literal's text.
		if (periTree == null || periTree.getNodeType() != QTreeNode.IS_VALUE)
			throwCompileException(INAPPROPRIATE_VALUE_ERROR);

		try {
			return parseValue((String) periTree.getUserObject(), field);
		} catch (Exception ex) {
			throwCompileException(INVALID_VALUE_ERROR, (String) periTree.getUserObject());
		}
		return null; // not reached: throwCompileException always throws
	}

	private static void throwSyntaxException(String msg) throws QSyntaxException {
		throw new QSyntaxException(Resource.formatMessage0(msg));
	}

	private static void throwCompileException(String msg) throws QCompileException {
		throw new QCompileException(Resource.formatMessage0(msg));
	}

	private static void throwCompileException(String msg, String val) throws QCompileException {
		throw new QCompileException(Resource.formatMessage1(msg, val));
	}
}
