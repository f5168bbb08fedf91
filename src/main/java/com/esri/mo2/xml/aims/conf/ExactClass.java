package com.esri.mo2.xml.aims.conf;

import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.qb.QueryEnvironment;
import com.esri.mo2.map.draw.BaseLegendClass;

import java.io.IOException;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

/**
 * An AXL implementation of BaseLegendClass.
 * <br><code>ExactClass</code> extends <b>BaseLegendClass</b>.
 * <p>
 */
public class ExactClass extends BaseLegendClass {
  private Field field;
  private String exactValue;
  private String exactMethodName = "IsExact";
  private String containedMethodName = "isContained";

  /**
   * A string which represents the exact method establishing
   * whether or not to match, that is, if the comparison
   * value matches the value covered by this class. Two options
   * are supported "IsExact" or "isContained"
   * @return A string which represents the exact method establishing
   * whether or not to match, that is, if the comparison
   * value matches the value covered by this class. Two options
   * are supported "IsExact" or "isContained"
   */
  public String getMethod() {
	// Translates the boolean held in BaseLegendClass back to one of the two names. Note the
	// different case of their first letters.
	if(super.getExactMethod())
		return exactMethodName;
	return containedMethodName;
  }
  /**
   * Set a string which represents the exact method establishing
   * whether or not to match, that is, if the comparison
   * value matches the value covered by this class. Two options
   * are supported "IsExact" or "isContained"
   * @param method A string which represents the exact method establishing
   * whether or not to match, that is, if the comparison
   * value matches the value covered by this class. Two options
   * are supported "IsExact" or "isContained"
   */
  public void setMethod(String method) {
	// Names are matched case-sensitively. Any other string, including null, leaves the current
	// method unchanged.
	if(exactMethodName.equals(method))
		super.setExactMethod(true);
	if(containedMethodName.equals(method))
		super.setExactMethod(false);
  }
  /**
   * Set the field that is used as target field to test values
   * for containment or exact match, and parse the exact value with it.
   * <br>May not be <code>null</code>.
   * @param field This value replaces the old value.
   * @throws IOException when the field is null or the value cannot be parsed.
   */
  public void setField(Field field) throws IOException{
	// The field is stored before the null check, so a null argument clears it and then throws.
	this.field = field;
	if(field == null)
		throw new IOException();  	
	try {
      // The exact value is parsed here with the field's type, so setExactValue must be called
      // before setField.
      String prevalue = QueryEnvironment.preparse(exactValue);
      // Quotes are stripped before parsing only for date fields.
      if(field.isDate())
        prevalue = QueryEnvironment.stripQuotes(prevalue);
      // Parsing uses US style, matching the format written by getExactValue.
      _value = field.parse(prevalue, Locale.US);
    } catch (ParseException e) {
      // The ParseException keeps only its text in the IOException.
      throw new IOException(e.toString());
    }
  }
  /**
   * an exact text representation of value
   * @param value an exact text representation of value
   */
  public void setExactValue(String value) {
	this.exactValue = value;
  }
  /**
 * Returns an exact text representation of the value.
 * @return An exact text representation of the value.
 * @see #getValue
 */
  public String getExactValue() {
	// With no field, the raw text from setExactValue is returned. Otherwise the text is rebuilt
	// from the parsed value and overwrites exactValue.
	if (field == null) {
		return exactValue;
	  } else {
	    if (field.isDate())
	      exactValue = QueryEnvironment.encodeDate( (Date) super.getValue());
	    else
	      exactValue = field.format(super.getValue(), Locale.US); // use US format
	  }
	  return exactValue;	  
  }  
}
