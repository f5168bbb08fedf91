package com.esri.mo2.data.qb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.esri.mo2.data.feat.BaseField;
import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.BaseRow;
import com.esri.mo2.data.sql.ParseException;
import com.esri.mo2.data.sql.SQLParser;

import java.sql.Types;

import org.junit.jupiter.api.Test;

class WhereClauseTest {

	/** NAME, POP and STATE, as the clauses below name them. */
	private static BaseFields fields() {
		BaseFields fields = new BaseFields();
		fields.addField(new BaseField("NAME", Types.VARCHAR, 20, 0));
		fields.addField(new BaseField("POP", Types.INTEGER, 10, 0));
		fields.addField(new BaseField("STATE", Types.VARCHAR, 2, 0));
		return fields;
	}

	@Test
	void checkAndEvaluate() throws Exception {
		String clause = "POP > 100 AND NAME LIKE 'Sp%' OR STATE IN ('CA', 'NV')";
		assertTrue(SQLParser.checkWhere(clause));
		assertThrows(ParseException.class, () -> SQLParser.checkWhere("POP > AND"));

		BaseFields fields = fields();
		WhereClauseExaminer examiner = QueryEnvironment.compile(QueryEnvironment.parse(clause), fields);
		assertTrue(examiner.test(row(fields, "Springfield", 150, "IL")));
		assertFalse(examiner.test(row(fields, "Springfield", 50, "IL")));
		assertTrue(examiner.test(row(fields, "Reno", 50, "NV")));
	}

	/** LIKE and NOT LIKE tried only the first place of a literal after %, so NAME LIKE '%a_' missed Salinas, and '%_o' or 'R%_' after % did not absorb text. */
	@Test
	void likeFindsALaterPlaceOfALiteralAfterAPercent() throws Exception {
		BaseFields fields = fields();
		assertTrue(QueryEnvironment.compile(QueryEnvironment.parse("NAME LIKE '%a_'"), fields).test(row(fields, "Salinas", 1, "CA")));
		assertTrue(QueryEnvironment.compile(QueryEnvironment.parse("NAME LIKE '%_o'"), fields).test(row(fields, "Reno", 1, "NV")));
		assertTrue(QueryEnvironment.compile(QueryEnvironment.parse("NAME LIKE 'R%_'"), fields).test(row(fields, "Reno", 1, "NV")));
		assertFalse(QueryEnvironment.compile(QueryEnvironment.parse("NAME NOT LIKE '%a_'"), fields).test(row(fields, "Salinas", 1, "CA")));
	}

	/** An unclosed quote in the query builder is a syntax error, not a StringIndexOutOfBoundsException. */
	@Test
	void unclosedQuoteIsASyntaxError() {
		assertThrows(QSyntaxException.class, () -> QueryEnvironment.parse("NAME = 'Alpha"));
		assertThrows(QSyntaxException.class, () -> QueryEnvironment.parse("\"NAME = 'Alpha'"));
	}

	/** An unmatched ')', a trailing NOT or a leading AND in the query builder is a syntax error, not a runtime exception. */
	@Test
	void malformedClausesAreSyntaxErrors() {
		assertThrows(QSyntaxException.class, () -> QueryEnvironment.parse("(POP > 3) AND (NAME = 'x'))"));
		assertThrows(QSyntaxException.class, () -> QueryEnvironment.parse("POP > 3 AND NOT"));
		assertThrows(QSyntaxException.class, () -> QueryEnvironment.parse("AND POP > 3"));
	}

	/** A negative number after an upper-case BETWEEN, its AND or <> was read as a subtraction, so the clause threw on every row and selected nothing; a number with a plus sign was taken for a field name (POP > +5: 'Field not found: +5'). */
	@Test
	void signedNumbersAreNumbers() throws Exception {
		BaseFields fields = fields();
		BaseRow row = row(fields, "Beta", -5, "NV");
		assertTrue(QueryEnvironment.compile(QueryEnvironment.parse("POP BETWEEN -10 AND -1"), fields).test(row));
		assertFalse(QueryEnvironment.compile(QueryEnvironment.parse("POP <> -5"), fields).test(row));
		assertTrue(QueryEnvironment.compile(QueryEnvironment.parse("POP > +5"), fields).test(row(fields, "Reno", 10, "NV")));
	}

	/** + after - and * after / were applied first, so POP - 10 + 10 = 20 was read as POP - 20 = 20 and POP / 10 * 2 = 4 as POP / 20 = 4. */
	@Test
	void arithmeticOfOneRankGoesLeftToRight() throws Exception {
		BaseFields fields = fields();
		BaseRow row = row(fields, "Beta", 20, "NV");
		assertTrue(QueryEnvironment.compile(QueryEnvironment.parse("POP - 10 + 10 = 20"), fields).test(row));
		assertTrue(QueryEnvironment.compile(QueryEnvironment.parse("POP / 10 * 2 = 4"), fields).test(row));
	}

	/** A trailing AND selected nothing (its examiner threw on each row); a trailing comparison threw out of compile. */
	@Test
	void aClauseMissingAnOperandDoesNotCompile() {
		BaseFields fields = new BaseFields();
		fields.addField(new BaseField("NAME", Types.VARCHAR, 20, 0));
		fields.addField(new BaseField("POP", Types.INTEGER, 10, 0));
		assertThrows(QCompileException.class, () -> QueryEnvironment.compile(QueryEnvironment.parse("POP > 300 AND"), fields));
		assertThrows(QCompileException.class, () -> QueryEnvironment.compile(QueryEnvironment.parse("NAME = 'x' AND POP >"), fields));
	}

	/** Save Project wrote a stored query on a date field through this; the parameter threw ClassCastException and the layer's stored queries were all left out of the project. */
	@Test
	void aDateStoredQueryParameterIsWrittenBack() throws Exception {
		BaseFields fields = new BaseFields();
		fields.addField(new BaseField("WHEN", Types.DATE, 8, 0));
		assertEquals("( WHEN > '[%since%]' )", com.esri.mo2.data.feat.BaseQueryFilter.reconstructWhereClause("WHEN > '[%since%]'", fields));
	}

	/** A map server query or a saved stored query got a quote of a string written back single, NAME = 'O'Brien', which the server read as 'O' and selected nothing. */
	@Test
	void aQuoteInAStringIsWrittenBackDoubled() throws Exception {
		assertEquals("( NAME = 'O''Brien' )", com.esri.mo2.data.feat.BaseQueryFilter.reconstructWhereClause("NAME = 'O''Brien'", fields()));
	}

	/** IS NULL on a date field did not compile: its NULL was read as a date ('Invalid value: NULL'). */
	@Test
	void aDateFieldTakesIsNull() throws Exception {
		BaseFields fields = new BaseFields();
		fields.addField(new BaseField("WHEN", Types.DATE, 8, 0));
		BaseRow row = new BaseRow();
		row.setFields(fields);
		row.setValues(new Object[] { null });
		assertTrue(QueryEnvironment.compile(QueryEnvironment.parse("WHEN IS NULL"), fields).test(row));
	}

	/** A date with hours and minutes but no seconds lost its time: the date-only pattern read it first. */
	@Test
	void aDateWithoutSecondsKeepsItsTime() throws Exception {
		assertEquals("{ts '2002-09-14 08:51:00'}", QueryEnvironment.encodeDate(QueryEnvironment.parseDate("2002-09-14 08:51")));
	}

	private static BaseRow row(BaseFields fields, String name, int pop, String state) {
		BaseRow row = new BaseRow();
		row.setFields(fields);
		row.setValues(new Object[] { name, Integer.valueOf(pop), state });
		return row;
	}
}
