/*
 * Holds one text column of a DBF record. The constructor accepts widths from 1 to 255. readValue
 * decodes mWidth bytes starting at mPos with the owner's code page, removes trailing spaces and
 * returns DbfNullValue when nothing is left. writeValue encodes a String, or a single space for
 * null, then left-justifies it and pads it with spaces. readValue throws unless setOffset and
 * setFile have both run.
 */
package com.esri.mo2.file.shp;

import java.io.UnsupportedEncodingException;

public class DbfCharacterField extends DbfField implements Cloneable {
  public DbfCharacterField(java.lang.String name, int width) throws DbfFieldWidthException, DbfFieldNameException {
    if (width < 1 || width > 255) {
      throw new DbfFieldWidthException(name);
    }

    setName(name);
    // 1 is the java.sql.Types code that toHeaderBytes writes out as type byte 67.
    mType = 1;
    mWidth = width;
    mDec = 0;
    mPos = 0;
    mOwner = null;
    mCodepage = null;
  }

  public Object getDefaultValue() {
    return new String(" ");
  }

  /**
   * Decodes the whole field, including padding, before trimming; a code page the JVM cannot load
   * becomes DbfCodePageException.
   */
  Object readValue(byte[] fileData) {
    if (mPos < 1 || mOwner == null) {
      throw new UnsupportedOperationException();
    }

    try {
      java.lang.String s = new java.lang.String(fileData, mPos, mWidth, mCodepage);
      // A field made entirely of asterisks is what checkOverflow leaves after a value did not fit,
      // so it is reported as an error instead of being returned as text.
      if (isAstericks(s))
        throw new DbfFieldValueException();

      // Width 5 holding "AB   " gives "AB"; five spaces give "", which the next test turns into
      // DbfNullValue.
      s = trimTrailingSpaces(s);

      if (s.length() > 0)
        return s;
      else
        return new DbfNullValue();
    }
    catch(java.io.UnsupportedEncodingException e) {
      throw new DbfCodePageException(mCodepage);
    }
  }

  void writeValue(byte[] fileData, Object fieldValue) {
    byte[] value = null;
    try {
      if (fieldValue instanceof DbfNullValue) {
        // One space padded to the full width makes a null field all spaces, which readValue later
        // reads back as DbfNullValue.
        value = new String(" ").getBytes(mCodepage);
        if (checkOverflow(fileData, value))
          throw new DbfFieldValueException();
        checkUnderflow(fileData, value, 0, ' ');
      }
      else if (fieldValue instanceof String) {
        value = ((String)fieldValue).getBytes(mCodepage);
        // On overflow, checkOverflow has already filled the field with asterisks before this
        // exception is thrown.
        if (checkOverflow(fileData, value))
          throw new DbfFieldValueException();
        // Justify value 0 means left: "AB" in width 5 is stored as "AB   ".
        checkUnderflow(fileData, value, 0, ' ');
      }
      else {
        throw new IllegalArgumentException();
      }
    }
    catch(UnsupportedEncodingException e) {
      // Unlike readValue, an unknown code page is reported here as DbfFieldValueException.
      throw new DbfFieldValueException();
    }
  }

  void setWidth(int w) {
    if (w < 1 || w > 255) {
      throw new IllegalArgumentException();
    }
    else {
      mWidth = w;
    }
  }

  void setNumDec(int num) {
    // Character fields keep zero decimals and ignore the argument.
    mDec = 0;
  }

  /**
   * Scans back from the end to the last non-space. It returns the same instance when there is no
   * trailing space, and an empty string when the input is all spaces.
   */
  private java.lang.String trimTrailingSpaces(java.lang.String str) {
    int idx;
    int len = str.length();
    if (len < 1) {
      return str;
    }

    idx = len - 1;
    while (idx >= 0) {
      if (str.charAt(idx) == ' ')
        idx--;
      else {
        return (idx == len - 1 ? str : str.substring(0, idx + 1));
      }
    }

    return new String();
  }

  void writeNull(byte[] fileData) {
    writeValue(fileData, new DbfNullValue());
  }

  public Object clone() {
    // DbfField.clone copies every field, so no extra state needs copying here.
    return (DbfCharacterField)super.clone();
  }
}
