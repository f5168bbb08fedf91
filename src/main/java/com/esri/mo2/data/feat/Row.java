/*
 * Declares a record whose values follow the order of its Fields, are read and written by position,
 * and carry a settable data id.
 */
package com.esri.mo2.data.feat;

/**
 * One value per field, in field order.
 */
public interface Row extends Identifiable, Cloneable {
	public Object clone();
	public Fields getFields();
	public void setFields(Fields f);
	public Object[] getValues();
	public Object getValue(int i) throws ArrayIndexOutOfBoundsException;
	public String getDisplayValue(int i);
	public void setValue(int i, Object v) throws ArrayIndexOutOfBoundsException;
	public void setValues(Object[] v);
	public void setDataID(DataID v);
}
