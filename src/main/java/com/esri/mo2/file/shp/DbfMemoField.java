package com.esri.mo2.file.shp;

/**
 * DbfMemoField represents a Memo field in a dBase or GeoDataSet
 * table.  Such fields are implemented as a long.
 */
public class DbfMemoField extends DbfField implements Cloneable
{

  /**
   * Constructs a new DbfMemoField object to represent a field with
   * width 10 and the specified name.
   * @param aName The field name.
   */
  public DbfMemoField(String aName)
  {
    // Type code -2 with a fixed width of 10. The value is stored as the decimal digits of a long.
    setName(aName);
    mType    = -2;
    mWidth   = 10;
    mDec     = 0;
    mPos     = 0;
    mOwner   = null;
	mCodepage= null;
  }


  /**
   * Constructs a new DbfMemoField to represent a field with
   * width 10 and the specified name.
   * @param aName The field name.
   * @param aWidth The field width: Must be 10.
   * @throws DbfFieldNameException An invalid field name has been specified.
   * @throws DbfFieldWidthException An invalid field width has been specified.
   */
  public DbfMemoField(String aName, int aWidth)
    throws DbfFieldWidthException, DbfFieldNameException
  { 
    // check the width
    if (aWidth!=10)
      throw new DbfFieldWidthException(aName);

    // The check above allows only 10, so the width is always 10 here.
    setName(aName);
    mType    = -2;
    mWidth   = aWidth;
    mDec     = 0;
    mPos     = 0;
    mOwner   = null;
	mCodepage= null;
  }


  /********************************************************************/
  /*********************  implement IDbfField  ************************/
  /********************************************************************/


  /**
   * Returns the default value of the field.  The return value is a
   * java.lang.Long value of zero.
   * See the docs for DbfField.getDefaultValue().
   */
  public Object getDefaultValue() 
  {
    return new Long(0);
  }


  /**
   * Reads the field out of the record buffer and returns the
   * value as a Java object of the appropriate class.
   * See the docs for DbfField.readValue().
   */
  Object readValue(byte[] aRecBuffer) // this is Memo
  {

    // check the position
    if (mPos<1 || mOwner==null)
      throw new UnsupportedOperationException();

    // get the string value of the field
    String value;
    try
    {
      value = new String(aRecBuffer, mPos, mWidth, mCodepage);
    }
    catch (java.io.UnsupportedEncodingException uee)
    { 
      throw new DbfCodePageException(mCodepage);
    }

    // return the value
    try 
    {
      // Trimming lets padded text parse, so "       123" gives 123L. Text outside the long range
      // also fails to parse and reaches the catch below.
      return new Long(value.trim());       
    }
    catch (NumberFormatException nfe)
    {
      // just return null value if field only has spaces in it
      if (isSpaces(value)) return new DbfNullValue();         
      throw new DbfFieldValueException();
    }
  }


  /**
   * Writes the given java object to the field in the given record buffer.
   * See the docs for DbfField.writeValue().
   */
  void writeValue(byte[] aRecBuffer, Object aValue) // Memo
  {
    try {
    // convert the java object to the appropriate string 
	byte[] bytes = null;

    if (aValue instanceof DbfNullValue)
    {
	  // A null memo is encoded as one space. readValue maps a field holding only spaces back to
	  // DbfNullValue.
	  bytes = (new String(" ")).getBytes(mCodepage);
      if (checkOverflow(aRecBuffer, bytes))
        throw new DbfFieldValueException();  

      checkUnderflow(aRecBuffer, bytes, 0, ' ');
      return; 
    }

    else

    if (aValue instanceof Long)
    {
      // Only Long is accepted; Integer and other Number types throw IllegalArgumentException. For
      // example, 42L encodes as "42", two of the ten bytes.
      bytes = ((Long)aValue).toString().getBytes(mCodepage);

      // check that we will not overflow record
      if(checkOverflow(aRecBuffer, bytes))
        throw new DbfFieldValueException();

      checkUnderflow(aRecBuffer, bytes, 1, ' ');
      return; 
    }

    else

      throw new IllegalArgumentException();

    } catch ( java.io.UnsupportedEncodingException uee)
    {
      throw new DbfFieldValueException();  
    }
  }


  /**
   * Redefined setWidth which disable this operation
   */
  void setWidth(int aWidth) 
  { 
    // The requested width is ignored; memo fields stay 10 wide.
    mWidth = 10;
    return;
  }


  /**
   * Redefined setNumDec which disable this operation
   */
  void setNumDec(int aNumDecimals) 
  {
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

 
  /**
   * Overrides Object.clone()
   */
  public Object clone()
  {
    // create a clone
    return super.clone();
  }
}
