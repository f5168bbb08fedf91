/*
 * Holds a date column stored as eight characters in yyyyMMdd form. Dates are parsed and formatted
 * in GMT, so the stored digits do not depend on the JVM's default time zone. readValue returns a
 * Date, returns DbfNullValue for an all-space field, and throws DbfFieldValueException for any
 * other text that cannot be parsed. writeValue stores a formatted Date right-justified, or spaces
 * for null. The width is always 8.
 */
package com.esri.mo2.file.shp;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DbfDateField extends DbfField implements Cloneable {
  public DbfDateField(String fieldName) {
    setName(fieldName);
    // 91 is java.sql.Types.DATE; toHeaderBytes writes it out as type byte 68.
    mType = 91;
    mWidth = 8;
    mDec = 0;
    mPos = 0;
    mOwner = null;
    mCodepage = null;
    dateFormat = new SimpleDateFormat("yyyyMMdd");
    // Fixing the zone makes format and parse turn the same instant into the same eight digits on
    // every machine.
    dateFormat.setTimeZone(TimeZone.getTimeZone("GMT0"));
  }

  public DbfDateField(String fieldName, int width) throws DbfFieldWidthException, DbfFieldNameException {
    this(fieldName);

    // this(fieldName) has already set the width to 8, so this check only rejects descriptors that
    // declare any other width.
    if (width != 8) {
      throw new DbfFieldWidthException(fieldName);
    }
    mWidth = width;
  }

  public Object getDefaultValue() {
    // The epoch instant serves as the default value.
    return new Date(0L);
  }

  Object readValue(byte[] fileData) {
    if (mPos < 1 || mOwner == null) {
      throw new UnsupportedOperationException();
    }

    java.lang.String s;
    try {
      s = new String(fileData, mPos, mWidth, mCodepage);
    }
    catch(java.io.UnsupportedEncodingException e) {
      throw new DbfCodePageException(mCodepage);
    }

    try {
      // A blank field fails to parse, so blank means null and is handled in the catch below.
      return dateFormat.parse(s);
    }
    catch(ParseException e) {
      if (isSpaces(s))
        return new DbfNullValue();
      else
        throw new DbfFieldValueException();
    }
  }

  void writeValue(byte[] fileData, Object fieldValue) {

    try {
      byte[] value = null;
      if (fieldValue instanceof DbfNullValue) {
        value = new String(" ").getBytes(mCodepage);
        if (checkOverflow(fileData, value))
          throw new DbfFieldValueException();
        checkUnderflow(fileData, value, 0, ' ');
      }
      else if (fieldValue instanceof Date) {
        value = dateFormat.format((Date)fieldValue).getBytes(mCodepage);
        if (checkOverflow(fileData, value))
          throw new DbfFieldValueException();
        // Justify value 1 means right: a formatted date shorter than the field gets spaces on its
        // left.
        checkUnderflow(fileData, value, 1, ' ');
      }
      else {
        throw new IllegalArgumentException();
      }
    }
    catch(UnsupportedEncodingException e) {
      throw new DbfFieldValueException();
    }
  }

  void setWidth(int w) {
    // The width stays at 8 whatever is passed.
    mWidth = 8;
  }

  void setNumDec(int num) {
    mDec = 0;
  }

  void writeNull(byte[] fileData) {
    writeValue(fileData, new DbfNullValue());
  }

  public Object clone() {
    DbfDateField candidate = (DbfDateField)super.clone();
    // The clone and the original share one SimpleDateFormat instance.
    candidate.dateFormat = dateFormat;
    return candidate;
  }

  private SimpleDateFormat dateFormat;
}
