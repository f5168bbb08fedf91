package com.esri.mo2.file.shp;

/**
 * DbfLogicalField represents a field with data type Logical in
 * a dBase or GeoDataSet table.
 */
public class DbfLogicalField extends DbfField implements Cloneable
{
  // case types for true, false, and null values
  public static final int UPPERCASE_YN   = 1; // true="Y", false="N"
  public static final int LOWERCASE_YN   = 2; // true="y", false="n"
  public static final int UPPERCASE_TF   = 3; // true="T", false="F"
  public static final int LOWERCASE_TF   = 4; // true="t", false="f"

  /**
   * Holds the value last accepted by setCase; both constructors start it at UPPERCASE_TF.
   */
  int caseType;     // either UPPERCASE_YN, UPPERCASE_TF, LOWERCASE_YN, or LOWERCASE_TF
  String trueString;      // true value
  String falseString;     // false value
  String nullString;      // null string

  /**
   * Constructs a new DbfLogicalField object to represent a field with
   * width 1 and the specified name.  The upper case letters "T" or
   * "F" are used to represent the "true" and "false" values of the
   * field, respectively; and "?" is written for Null values.
   * @param aName The field name.
   */
  public DbfLogicalField(String aName)
  { 
    // Type code -7 and width 1 are fixed for logical fields. Position 0 and no owner make
    // readValue throw until the field is placed in a table.
    setName(aName);
    mType    = -7;
    mWidth   = 1;
    mDec     = 0;
    mPos     = 0;
    mOwner   = null;
    setCase(UPPERCASE_TF);
  }


  /**
   * Constructs a new DbfLogicalField to represent a field with
   * width 1 and the specified name.  The upper case letters "T" or
   * "F" are used to represent the "true" and "false" values of the
   * field, respectively; and "?" is written for Null values.
   * @param aName The field name.
   * @param aWidth The field width: Must be 1.
   * @throws DbfFieldNameException An invalid field name has been specified.
   * @throws DbfFieldWidthException An invalid field width has been specified.
   */
  public DbfLogicalField(String aName, int aWidth)
    throws DbfFieldWidthException, DbfFieldNameException
  { 
    // check the width
    if (aWidth!=1)
      throw new DbfFieldWidthException(aName);

    // The check above allows only 1, so the width is always 1 here.
    setName(aName);
    mType    = -7;
    mWidth   = aWidth;
    mDec     = 0;
    mPos     = 0;
    mOwner   = null;
    setCase(UPPERCASE_TF);
  }


  /**
   * Returns the case type for the values in the field.  An
   * integer is returned which has one of the following values (defined in
   * DbfLogicalField as static final class constants):<br>
   *     UPPERCASE_YN<br>
   *     UPPERCASE_TF<br>
   *     LOWERCASE_YN<br>
   *     LOWERCASE_TF<br>
   */
  public int getCase()
  {
    return caseType;
  }
     

  /**
   * Sets the case type for the values in the field.  The default
   * case type (used if this method is not called) is UPPERCASE_TF.
   * @param caseType Must be any of the following values:<br>
   *	    UPPERCASE_YN<br>
   *	    UPPERCASE_TF<br>
   *	    LOWERCASE_YN<br>
   *	    LOWERCASE_TF<br>
   * Denotes the case type of the characters used to represent
   * true and false values in the Logical field.  UPPERCASE_YN specifies
   * that true = "Y" and false = "N". LOWERCASE_YN specifies that 
   * true = "y" and false = "n". UPPERCASE_TF specifies true = "T" and
   * false = "F".  LOWERCASE_TF specifies true = "t" and false = "f".
   */
  public void setCase(int caseType)
  {
    // Any value other than the four case constants throws IllegalArgumentException before caseType
    // is assigned, so the previous case type is kept.
    switch (caseType)
    {
      case UPPERCASE_YN:
        trueString = new String("Y");
        falseString= new String("N");
        break;
      case LOWERCASE_YN:
        trueString = new String("y");
        falseString= new String("n");
        break;
      case UPPERCASE_TF:
        trueString = new String("T");
        falseString= new String("F");
        break;
      case LOWERCASE_TF:
        trueString = new String("t");
        falseString= new String("f");
        break;
      default:
        throw new IllegalArgumentException();
    }

    // Every case type writes "?" for a null value.
    nullString = new String("?");

    this.caseType = caseType;
  }


  /********************************************************************/
  /*********************  implement IDbfField  ************************/
  /********************************************************************/


  /**
   * Returns the default value of the field.  The return value is a
   * java.lang.Boolean value representing "false".
   * See the docs for DbfField.getDefaultValue().
   */
  public Object getDefaultValue() 
  {
    return new Boolean(false);
  }


  /**
   * Reads the field out of the record buffer and returns the
   * value as a Java object of the appropriate class.
   * See the docs for DbfField.readValue().
   */
  Object readValue(byte[] aRecBuffer) // this is Logical
  {
    // check the position
    if (mPos<1 || mOwner==null)
      throw new UnsupportedOperationException();

    // get the string value of the field
    String value;
    // Reading ignores caseType and letter case. "t", "T", "y" and "Y" give true; "f", "F", "n" and
    // "N" give false. Anything else, including "?" or a blank, gives DbfNullValue.
    try
    {
      value = new String(aRecBuffer, mPos, mWidth, mCodepage);
    }
    catch (java.io.UnsupportedEncodingException uee)
    { 
      throw new DbfCodePageException(mCodepage);
    }

    // return the value
    if (value.compareToIgnoreCase("t")==0 || 
        value.compareToIgnoreCase("y")==0)
      return new Boolean(true);
    else 
    if (value.compareToIgnoreCase("f")==0 || 
        value.compareToIgnoreCase("n")==0)
      return new Boolean(false);
    else 
      return new DbfNullValue();
  }


  /**
   * Writes the given java object to the field in the given record buffer.
   * See the docs for DbfField.writeValue().
   */
  void writeValue(byte[] aRecBuffer, Object aValue)
  {
    // Only DbfNullValue and Boolean are accepted. Any other type, including a null reference,
    // throws IllegalArgumentException.
    try {
    // convert the java object to the appropriate string 
    byte[] bytes = null;

    if (aValue instanceof DbfNullValue)
    {
      bytes = nullString.getBytes(mCodepage);
      // If checkOverflow reports that the encoded bytes do not fit, DbfFieldValueException is
      // thrown. Otherwise the bytes go to checkUnderflow with ' ' as the fill character.
      if (checkOverflow(aRecBuffer, bytes))
        throw new DbfFieldValueException();  

      checkUnderflow(aRecBuffer, bytes, 0, ' ');
      return; 
    }

    else

      if (aValue instanceof Boolean)
      {
        String value;

        if (((Boolean)aValue).booleanValue())
        {
          value = trueString;
        }
        else
        {
          value = falseString;
        }   

        bytes = value.getBytes(mCodepage);
        if (checkOverflow(aRecBuffer, bytes))
          throw new DbfFieldValueException();  

        checkUnderflow(aRecBuffer, bytes, 0, ' ');
        return; 
      }

      else

        throw new IllegalArgumentException();

    } catch ( java.io.UnsupportedEncodingException uee)
    {
      // An unsupported codepage surfaces here as DbfFieldValueException, while readValue reports
      // the same case as DbfCodePageException.
      throw new DbfFieldValueException();  
    }
  }


  /**
   * Redefined setWidth which disable this operation
   */
  void setWidth(int aWidth) 
  { 
    // The requested width is ignored rather than rejected; logical fields stay one byte wide.
    mWidth = 1;
    return;
  }


  /**
   * Redefined setNumDec which disable this operation
   */
  void setNumDec(int aNumDecimals) 
  {
    // Logical fields have no decimals, so any request leaves mDec at 0.
    mDec = 0;
    return;
  }


  /**
   * Writes a null value to the given record buffer
   */
  void writeNull(byte[] aRecBuffer) 
  { 
    writeValue(aRecBuffer, new DbfNullValue());
  }


  public Object clone()
  {
    // create a clone
    DbfLogicalField dbfClone = (DbfLogicalField)super.clone();

    // These are String references. setCase replaces them instead of changing them, so a later
    // setCase on either object does not affect the other.
    dbfClone.caseType = caseType;
    dbfClone.nullString = nullString;
    dbfClone.trueString = trueString;
    dbfClone.falseString = falseString;

    return dbfClone;
  }
}
