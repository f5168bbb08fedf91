package com.esri.mo2.file.shp;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * DbfNumericField represents a numeric field in a dBase or GeoDataSet table.
 */
public class DbfNumericField extends DbfField implements Cloneable
{
  /**
   * Each clone gets its own copy (see clone), so setWidth or setNumDec reformats only that
   * object.
   */
  private DecimalFormat formatter;


  /**
   * Constructs a new DbfNumericField object from the attributes
   * specified in the constructor.  
   * @param aName The field name.
   * @param aWidth The width of the field string: 1 to 255.
   * @param aNumDecimals The number of decimal places in the field's value.
   * @throws DbfFieldNameException An invalid field name has been specified.
   * @throws DbfFieldWidthException An invalid field width has been specified.
   * @throws DbfFieldPrecisionException An invalid field precision has been specified.
   */
  public DbfNumericField (String aName, int aWidth, int aNumDecimals) 
    throws DbfFieldWidthException, DbfFieldPrecisionException, DbfFieldNameException
  {
    // check the width
    if (aWidth<1 || aWidth>255)
      throw new DbfFieldWidthException(aName);

    // check the number of decimals
    if (aNumDecimals>=aWidth || aNumDecimals<0)
      throw new DbfFieldPrecisionException(aName);

    // The checks above ensure 1 <= width <= 255 and 0 <= decimals < width. setWidth later allows
    // at most 20.
    setName(aName);
    mType  = 2;
    mWidth = aWidth;
    mDec   = aNumDecimals;
    mPos   = 0;
    mOwner = null;
	mCodepage = null;

    // Fixed '-' and '.' symbols with grouping off keep the output the same in every default
    // locale: 1234.5 is written as "1234.5", never "1,234.5" or "1234,5".
    DecimalFormatSymbols dfs = new DecimalFormatSymbols();
    dfs.setMinusSign('-');                  // set minus sign to a '-'
    dfs.setDecimalSeparator('.');
    formatter = new DecimalFormat();
    formatter.setDecimalFormatSymbols(dfs);
    formatter.setGroupingUsed(false);
    updateFormat();
  }


  /********************************************************************/
  /*********************  implement IDbfField  ************************/
  /********************************************************************/


  /**
   * Returns the default value of the field.  The return value depends
   * on how many decimal digits the field has.  If it has any, the return
   * value is a java.lang.Double representing the value 0.0.  Otherwise,
   * the return value is a java.lang.Long representing the value 0.
   * See the docs for DbfField.getDefaultValue().
   */
  public Object getDefaultValue() 
  { 
    // mDec decides between Double and Long, the same split that readValue uses.
    if (mDec>0)
    {
      return new Double(0);
    }
    else
    {
      return new Long(0);
    }
  }


  /**
   * Reads the field out of the record buffer and returns the
   * value as a Java object of the appropriate class.
   * See the docs for DbfField.readValue().
   */
  Object readValue(byte[] aRecBuffer)  
  {
    // check the position
    if (mPos<1 || mOwner==null)
      throw new UnsupportedOperationException();

    String valueString;
    try
    {
      valueString = new String(aRecBuffer, mPos, mWidth, mCodepage);
    }
    catch (java.io.UnsupportedEncodingException uee)
    { 
      throw new DbfCodePageException(mCodepage);
    }

    // return the value
    try
    {
      String trimmed = valueString.trim();

      // With mDec 0 the text is parsed as a double and cast, truncating toward zero: "12.9" gives
      // 12 and "-3.7" gives -3. Values beyond the long range become Long.MAX_VALUE or
      // Long.MIN_VALUE.
      if (mDec>0)
      {
        return new Double(trimmed);
      } 
      else
      {
        // parse as a double and truncate it to a long
        double dbl = Double.parseDouble(trimmed);

        return new Long((long)dbl);
      }
    }
    catch (NumberFormatException nfe)
    {
      // just return null value if field only has spaces in it
      if (isSpaces(valueString)) return new DbfNullValue();          
      
      throw new DbfFieldValueException();
    }

  }


  /**
   * Writes the given java object to the field in the given record buffer.
   * See the docs for DbfField.writeValue().
   */
  void writeValue(byte[] aRecBuffer, Object aValue) 
  {
    try {
      // convert the java object to the appropriate string 
      byte[] bytes=null;

      if (aValue instanceof DbfNullValue)
      {
        // A null is encoded as one space, which reads back as DbfNullValue.
        bytes = (new String(" ")).getBytes(mCodepage);
        if (checkOverflow(aRecBuffer, bytes))
          throw new DbfFieldValueException();  

        checkUnderflow(aRecBuffer, bytes, 0, ' ');
        return; 
      }

      if (aValue instanceof Double ||
          aValue instanceof Float  )
      {
        // The value is rounded to at most mDec fraction digits. With mDec 2, 3.14159 is written as
        // "3.14". With mDec 0, 2.7 is written as "3", although reading truncates.
        bytes = formatter.format( ((Number)aValue).doubleValue() ).getBytes(mCodepage);

        if (checkOverflow(aRecBuffer, bytes))
          throw new DbfFieldValueException();  

        checkUnderflow(aRecBuffer, bytes, 1, ' ');
        return; 
      }

      if (aValue instanceof java.lang.Long    ||
          aValue instanceof java.lang.Integer ||
          aValue instanceof java.lang.Short   ||
          aValue instanceof java.lang.Byte     ) 
      {

        // With mDec > 0 the decimal separator still appears, so 5 is written as "5.".
        bytes = formatter.format( ((Number)aValue).longValue() ).getBytes(mCodepage);

        if (checkOverflow(aRecBuffer, bytes))
          throw new DbfFieldValueException();  

        checkUnderflow(aRecBuffer, bytes, 1, ' ');
        return; 
      }

      // Types not matched above, including a null reference, throw IllegalArgumentException.
      throw new IllegalArgumentException();

    } catch ( java.io.UnsupportedEncodingException uee)
    {
      throw new DbfFieldValueException();  
    }
  }


  /**
   * Redefined setWidth
   */
  void setWidth(int aWidth) 
  {
    // The width must be 1 to 20 and greater than mDec, so at least one digit remains before the
    // decimals.
    if (aWidth<1 || aWidth>20 || aWidth<=mDec)
      throw new IllegalArgumentException();

    mWidth = aWidth;

    // because the width may change, so may the format
    updateFormat();

    return;
  }


  /**
   * Redefined setNumDec
   */
  void setNumDec(int aNumDecimals) 
  {
    // The decimal count must be 0 to mWidth - 1.
    if (aNumDecimals<0 || aNumDecimals>=mWidth)
      throw new IllegalArgumentException();

    mDec = aNumDecimals;

    // because the number of decimals may change, so may the format
    updateFormat();

    return;
  }


  /**
   * Updates the number format
   */
  private void updateFormat()
  {
    // With mDec 0 no separator is written, so 7 gives "7". With mDec > 0 the separator is always
    // shown and at most mDec fraction digits follow, so with mDec 2, 3.0 gives "3.".
    if (mDec==0)
    {
      formatter.setDecimalSeparatorAlwaysShown(false);
      formatter.setMaximumFractionDigits(mDec);
      return;
    }
    formatter.setDecimalSeparatorAlwaysShown(true);
    formatter.setMaximumFractionDigits(mDec);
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
    DbfNumericField dbfClone = (DbfNumericField)super.clone();

    dbfClone.formatter = (DecimalFormat)formatter.clone();

    return dbfClone;
  }
}
