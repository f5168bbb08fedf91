/*
 * A plain holder of DBF header values: language id, code page, date parts, record size and counts.
 * It also has per-field arrays of names, types, widths and decimals.
 */
package com.esri.mo2.file.shp;

public class DbfHeader {
	public int mLanguageId;
	public String mCodePage = null;
	public int mMonth;
	public int mDay;
	public int mYear;
	public int mRecSize;
	public int mNumRecs;
	public int mNumFields;

	public String[] mFieldName = null;
	public String[] mFieldType = null;
	public int[] mFieldWidth = null;
	public int[] mFieldDecimal = null;

	public DbfHeader() {
	}
}
