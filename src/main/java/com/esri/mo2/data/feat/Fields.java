/*
 * Declares an ordered column list with lookup by name, index or field, and edits that add, remove
 * or clear columns.
 */
package com.esri.mo2.data.feat;

/**
 * An ordered set of fields.
 */
public interface Fields extends Cloneable {
	public Object clone();
	/**
	 * An overload of equals, picked only for an argument typed as Fields; hash-based collections
	 * still call Object.equals.
	 */
	public boolean equals(Fields obj);
	public int size();
	public int getNumFields();
	public Field[] getFields();
	public String[] getNames();
	public String[] getNumericFieldNames();
	public Field[] getNumericFields();
	public Field getField(String name);
	public Field getField(int index) throws ArrayIndexOutOfBoundsException;
	public int findField(String name);
	public int findField(Field f);
	public void addField(Field f);
	public void addFields(Fields p);
	public void removeField(Field f);
	public void removeAllFields();
	public int getDisplayFieldIndex();
}
