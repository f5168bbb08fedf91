package com.esri.mo2.map.ext;

/**
 * A field name with its alias for data extraction output.
 */
public class OutputField {

	/**
	 * Constructors
	 */
	public OutputField (){}
	/**
	 * Neither value is checked, so a null name or alias is accepted.
	 */
	public OutputField(String name, String alias)
	{
		_name = name;
		_alias = alias;
	}

	/**
	 * alias public property
	 */
	public void setAlias(String alias){
		_alias = alias;
	}
	public String getAlias(){
		return _alias;
	}

	/**
	 * name public property
	 */
	public void setName(String name){
		_name = name;
	}
	public String getName(){
		return _name;
	}

	/**
	 * The fields are public, and BaseExtractExtension.clone reads them directly.
	 */
	public String _name = null;
	public String _alias = null;
}
