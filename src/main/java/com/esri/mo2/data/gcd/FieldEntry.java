/*
 * Holds one field's name, an optional description, a required flag that starts as true, and a
 * growing list of alias strings.
 */
package com.esri.mo2.data.gcd;

import java.util.ArrayList;

public final class FieldEntry
{
	//data members
	private String fieldName=null;
	private String fieldDescription=null;
	private boolean requiredProperty=true;
	private ArrayList aliases=new ArrayList();
	
	public FieldEntry(String fieldName)
	{
	    this.fieldName=fieldName;
	}
	
	//Property access methods
	public String getFieldName()
	{
		return fieldName;
	}

	public String getFieldDescription()
	{
	    return fieldDescription;
	}
	
	/**
	 * Returns the list itself, so any change the caller makes shows up in this entry.
	 */
	public ArrayList getAliases()
	{
		return aliases;
	}
	
	public void setFieldDescription(String fieldDescription)
	{
	    this.fieldDescription=fieldDescription;
	}
	
	public boolean getRequiredProperty()
	{
	    return requiredProperty;
	}
	
	public void setRequiredProperty(boolean required)
	{
	    this.requiredProperty=required;
	}
	
	public void addAlias(String alias)
	{
	    this.aliases.add(alias);
	}
	
	
	
}//end class FieldEntry
