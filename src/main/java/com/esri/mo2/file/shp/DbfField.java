/*
 * Abstract base for one DBF column. It holds the name, a java.sql.Types code, the width, the
 * decimal count, the byte offset within a record, and the owning DbfFile with its code page. A
 * field is built either by create from a java.sql.Types code or by parse from a 32-byte header
 * descriptor. It is then bound with setOffset and setFile before subclasses read or write it
 * inside a record byte array. toBytes and toHeaderBytes write the descriptor back out.
 * checkOverflow and checkUnderflow are the shared write helpers: the first fills an oversize field
 * with asterisks, the second pads a short value.
 */
package com.esri.mo2.file.shp;

import com.esri.mo2.util.Endian;

import java.io.UnsupportedEncodingException;

public abstract class DbfField implements Cloneable
{
  // type codes as in java.sql.Types
  public static DbfField create(String name, int type, int length, int decimals)
  {
        // Binary codes give memo fields. Integer codes give numeric fields with zero decimals.
        // Text codes give character fields. Decimal and floating codes keep the decimals passed
        // in. Any unlisted code throws IllegalArgumentException.
        switch( type ){
        case -3 :
        case -4 :
        case -2 :
        return new DbfMemoField(name);
        case -5 :
        case -6 :
        case 4 :
        case 5 :
        return new DbfNumericField(name,length,0);
        case -1 :
        case 1 :
        case 12 :
        return new DbfCharacterField(name,length);
        case 2 :
        case 3 :
        case 6 :
        case 7 :
        case 8 :
        return new DbfNumericField(name,length,decimals);
        case 91 :
        return new DbfDateField(name);
        case -7 :
        return new DbfLogicalField(name);
        default : throw new IllegalArgumentException();
        }
  }

  /**
   * Parses one 32-byte field descriptor. The type is read from offset 11, the width from 16 and
   * the decimals from 17. The name ends at the first zero byte within the first 12 bytes.
   */
  static DbfField parse(byte[] headerBytes, java.lang.String codepage) throws DbfCodePageException, DbfFieldTypeException {
    DbfField rv = null;

    // get Name
    int nameLength = 0;
    int index = 0;
    // The name ends at the first zero byte; a name with no zero in its first 12 bytes keeps all
    // 12, which is over setName's limit of 10.
    while (index < 12) {
      if (headerBytes[index] == 0) {
        break;
      }

      nameLength++;
      index++;
    }
    java.lang.String fieldName;
    try {
      fieldName = new java.lang.String(headerBytes, 0, nameLength, codepage);
    }
    catch(java.io.UnsupportedEncodingException e) {
      throw new DbfCodePageException(codepage);
    }

    int fieldWidth = Endian.getUnsignedByte(headerBytes, 16);
    int fieldPrecision = Endian.getUnsignedByte(headerBytes, 17);
    // Any type byte not listed here throws DbfFieldTypeException, which carries the decoded name.
    switch (headerBytes[11]) {
      case 67 :
        rv = new DbfCharacterField(fieldName, fieldWidth);
      break;
      case 76 :
        rv = new DbfLogicalField(fieldName, fieldWidth);
      break;
      case 78 :
      case 70 :
        rv = new DbfNumericField(fieldName, fieldWidth, fieldPrecision);
      break;
      case 68 :
        rv = new DbfDateField(fieldName, fieldWidth);
      break;
      case 77 :
      case 66 :
      case 71 :
        rv = new DbfMemoField(fieldName, fieldWidth);
      break;
      default: throw new DbfFieldTypeException(fieldName);

    }
    return rv;
  }

  /**
   * Accepts names of 1 to 10 characters. The first must pass isNameChar; later ones may also be
   * digits or underscores. "ROAD_2" passes and "2ROAD" fails. Null names and bad characters throw
   * without the name; a bad length throws with it.
   */
  protected void setName(String setName) throws DbfFieldNameException {
    if (setName == null)
      throw new DbfFieldNameException();

    if (setName.length() < 1 || setName.length() > 10) {
      throw new DbfFieldNameException(setName);
    }

    for (int i = 0; i < setName.length(); i++) {
      char ch = setName.charAt(i);
      if (i == 0) {
        if (!isNameChar(ch)) {
          throw new DbfFieldNameException();
        }
        continue;
      }

      if (!isNameChar(ch) && !isDigit(ch) && !isUnderscore(ch)) {
        throw new DbfFieldNameException();
      }
    }

    mName = new String(setName);
  }

  public String getName() {
    return mName;
  }

  public int getType() {
    return mType;
  }

  public int getWidth() {
    return mWidth;
  }

  abstract void setWidth(int w);

  public int getNumDec() {
    return mDec;
  }

  abstract void setNumDec(int num);

  /**
   * Requires a code page, which setFile supplies; otherwise DbfCodePageException is thrown.
   */
  byte[] toBytes() {
    byte[] rv = null;
    String codepage = mCodepage;
    if (codepage == null) {
      throw new DbfCodePageException();
    }
    else {
      String my_copage = codepage;
      rv = toHeaderBytes(my_copage);
    }
    return rv;
  }

  /**
   * Builds the descriptor that parse reads: the name in bytes 0 to 9, the type at 11, the width at
   * 16 and the decimals at 17, with every other byte zero. Only mType values -7, -2, 1, 2 and 91
   * are accepted; any other throws DbfFieldTypeException.
   */
  byte[] toHeaderBytes(String my_copage) throws DbfFieldTypeException, DbfCodePageException {
    byte[] header = new byte[32];
    byte[] nameArray;
    try {
      nameArray = mName.getBytes(my_copage);
    }
    catch(Exception e) {
      throw new DbfCodePageException(my_copage);
    }

    int nameLength = nameArray.length;
    if (nameLength > 10) {
      // Truncating to 10 bytes keeps byte 10 zero, so parse always finds the end of the name
      // there.
      nameLength = 10;
    }
    System.arraycopy(nameArray, 0, header, 0, nameLength);
    switch (mType) {
      case -7 :
        header[11] = 76;
        header[16] = (byte)mWidth;
        header[17] = (byte)mDec;
        break;
      case -2 :
        header[11] = 77;
        header[16] = (byte)mWidth;
        header[17] = (byte)mDec;
        break;
      case 1 :
        header[11] = 67;
        header[16] = (byte)mWidth;
        header[17] = (byte)mDec;
        break;
      case 2 :
        header[11] = 78;
        header[16] = (byte)mWidth;
        header[17] = (byte)mDec;
        break;
      case 91 :
        header[11] = 68;
        header[16] = (byte)mWidth;
        header[17] = (byte)mDec;
        break;
      default :
        throw new DbfFieldTypeException();
    }
    return header;
  }

  /**
   * Readers treat an offset below 1 as unbound, so 0 is rejected here.
   */
  void setOffset(int startPos) {
    if (startPos < 1) {
      throw new IllegalArgumentException();
    }
    else {
      mPos = startPos;
    }
  }

  int getPos() {
    return mPos;
  }

  /**
   * Also adopts the owner's code page. Every read and write method needs both this and setOffset.
   */
  void setFile(DbfFile file) {
    if (file == null) {
      throw new IllegalArgumentException();
    } else {
      mOwner = file;
      mCodepage = mOwner.getFileCodePage();
    }
  }

  DbfFile getOwner() {
    return mOwner;
  }

  public boolean isString() {
    return (mType == 1 ? true : false);
  }

  public boolean isNumeric() {
    return (mType == 2 ? true : false);
  }

  public boolean isDate() {
    return (mType == 91 ? true : false);
  }

  public boolean isBoolean() {
    return (mType == -7 ? true : false);
  }

  public boolean isBinary() {
    return (mType == -2 ? true : false);
  }

  public abstract Object getDefaultValue();

  abstract Object readValue(byte[] fileData);

  abstract void writeValue(byte[] fileData, Object fieldValue) throws DbfFieldValueException;

  private boolean containsNonDigit(java.lang.String str) {
    int len = str.length();
    for (int idx = 0; idx < len; idx++) {
      char ch = str.charAt(idx);
      if (ch < '0' || ch > '9') {
        return true;
      }
    }

    return false;
  }

  /**
   * Returns an undecoded copy of the field's mWidth bytes; it needs setOffset and setFile, like
   * the readers.
   */
  byte[] extractRaw(byte[] fileData) {
    if (mPos < 1 || mOwner == null) {
      throw new UnsupportedOperationException();
    }
    byte[] rv = new byte[mWidth];
    System.arraycopy(fileData, mPos, rv, 0, mWidth);
    return rv;
  }

  abstract void writeNull(byte[] fileData);

  /**
   * Decodes the field exactly as stored, with padding and asterisks left in place.
   */
  java.lang.String readString(byte[] fileData) {
    if (mPos < 1 || mOwner == null) {
      throw new UnsupportedOperationException();
    }

    try {
      return new String(fileData, mPos, mWidth, mCodepage);
    }
    catch(java.io.UnsupportedEncodingException e) {
      throw new DbfCodePageException(mCodepage);
    }
  }

  /**
   * Copies every field. The owner reference is shared, not copied; a null code page stays null.
   */
  protected Object clone() {
    DbfField rv = null;
    try {
      rv = (DbfField)super.clone();
      rv.mName = new String(mName);
      rv.mType = mType;
      rv.mWidth = mWidth;
      rv.mDec = mDec;
      rv.mPos = mPos;
      rv.mOwner = mOwner;
      rv.mCodepage = (mCodepage == null ? null : new String(mCodepage));
    }
    catch(CloneNotSupportedException e) {
      rv = null;
    }
    return rv;
  }

  /**
   * Writes value at mPos and pads it to mWidth with padChar. Justify value 0 means left; any other
   * value means right. Callers run checkOverflow first, because a value longer than mWidth would
   * give a negative padding length.
   */
  protected void checkUnderflow(byte[] recordData, byte[] value, int justifyInstr, char padChar) {
    // If value is exact length, then just copy as is.
    if (value.length == mWidth) {
      System.arraycopy(value, 0, recordData, mPos, mWidth);
      return;
    }

    // Compute padding length
    int lenDiff = mWidth - value.length;
    // Fill an underflow of the specified padding character.
    StringBuffer nulls = new StringBuffer(lenDiff);
    for (int idx = 0; idx < lenDiff; idx++) {
      nulls.append(padChar);
    }

    String nullString = nulls.toString();
    byte[] nullBytes;
    try {
      // The copies below take lenDiff bytes from this array, so padChar must encode to one byte in
      // the code page.
      nullBytes = nullString.getBytes(mCodepage);
    }
    catch(UnsupportedEncodingException e) {
      throw new DbfFieldValueException();
    }

    if (justifyInstr == 0) {
      // left justify:  copy value to beginning of field,
      // then copy underflow.
      System.arraycopy(value, 0, recordData, mPos, value.length);
      // Width 5 and value "AB" give "AB   ".
      System.arraycopy(nullBytes, 0, recordData, mPos + value.length, lenDiff);

      return;
    }

    // right justify:  copy padding to beginning of field,
    // then copy value.
    System.arraycopy(nullBytes, 0, recordData, mPos, lenDiff);
    // Here mWidth - lenDiff equals value.length, so width 5 and value "AB" give "   AB".
    System.arraycopy(value, 0, recordData, mPos + lenDiff, mWidth - lenDiff);
  }

  /**
   * Returns true after overwriting the field with mWidth asterisks; callers then throw, leaving
   * the asterisks in the record.
   */
  protected boolean checkOverflow(byte[] recordData, byte[] value) {
    // If value isn't bigger than field width, then return false (no overflow).
    if (value.length <= mWidth) {
      return false;
    }

    // Fill an overflow of asterisks
    StringBuffer asterisks = new StringBuffer(mWidth);
    for (int idx = 0; idx < mWidth; idx++) {
      asterisks.append('*');
    }

    String asteriskString = asterisks.toString();
    byte[] starBytes;
    try {
      starBytes = asteriskString.getBytes(mCodepage);
    }
    catch(UnsupportedEncodingException e) {
      throw new DbfFieldValueException();
    }

    System.arraycopy(starBytes, 0, recordData, mPos, mWidth);
    return true;
  }

  /**
   * Returns true for an empty string as well.
   */
  protected boolean isSpaces(String strval) {
    int len = strval.length();
    for (int idx = 0; idx < len; idx++) {
      if (strval.charAt(idx) != ' ')
        return false;
    }

    return true;
  }

  /**
   * Returns true for an empty string as well, so only a zero-width field would read as all
   * asterisks when empty.
   */
  protected boolean isAstericks(String strval) {
    int len = strval.length();
    for (int idx = 0; idx < len; idx++) {
      if (strval.charAt(idx) != '*')
        return false;
    }

    return true;
  }

  private boolean isDigit(char ch) {
    return (ch < '0' || ch > '9' ? false : true);
  }

  private boolean isUnderscore(char ch) {
    return (ch == '_' ? true : false);
  }

  /**
   * Accepts A to Z and every character that is not a digit, a control character, a space or ASCII
   * punctuation. This lets through lowercase a to z and everything above '~'.
   */
  private boolean isNameChar(char ch) {
    if (ch >= 'A' && ch <= 'Z') {
      return true;
    }
    if (ch >= '0' && ch <= '9') {
      return false;
    }
    if (ch <= ' ') {
      return false;
    }
    if (ch >= '!' && ch <= '/') {
      return false;
    }
    if (ch >= ':' && ch <= '@') {
      return false;
    }
    if (ch >= '[' && ch <= '`') {
      return false;
    }
    return ch < '{' || ch > '~';
  }

  //====================================================================================
  // Member variables.
  //
  //====================================================================================
  protected String mName;
  /**
   * A java.sql.Types code such as 1, 2, 91, -7 or -2, which toHeaderBytes maps to a type byte.
   */
  protected int mType;
  protected int mWidth;
  protected int mDec;
  /**
   * Byte offset of the field inside a record array; 0 means setOffset has not been called.
   */
  protected int mPos;
  protected DbfFile mOwner;
  /**
   * Charset name taken from the owner by setFile; null until then, which makes toBytes throw.
   */
  protected java.lang.String mCodepage;
}
