/*
 * Describes an ordered list of name/value properties that supports index and name lookup, removal,
 * prefix and all-match searches, merging another sequence over this one, and cloning.
 */
package com.esri.mo2.data.gcd;

import java.util.Iterator;

public interface PropertySequence
{
	//About the class
	void clear();
	
	int getCount();
    
	String[] getNames();
    
	Object[] getValues();
	
	String getName(int index)throws IndexOutOfBoundsException;
    
	Object getValue(int index) throws IndexOutOfBoundsException;
    
	Object getValue(String name);
    
	void removeProperty(String name);
    
	void removeProperty(int index) throws IndexOutOfBoundsException;
    
	void addProperty(String name, Object value);
    
	//Search and properties
	public int findProperty(String name);
    
	public String[] findNamesStartingWith(String prefix);
    
	public Iterator findAllProperties(String name);
    
	public String[] findAllValues(String name);
	
	/**
	 * In BasePropertySequence, same-named entries get the incoming values and unmatched pairs are
	 * appended.
	 */
	void overrideProperties(PropertySequence prpSet);
    
	void overrideProperty(int index, String name, Object value);
	
	//Support for cloning
	public Object clone();
	
}//end interface PropertySequence
