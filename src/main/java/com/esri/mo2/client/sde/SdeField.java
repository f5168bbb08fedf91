package com.esri.mo2.client.sde;

import com.esri.mo2.data.feat.BaseField;

class SdeField extends BaseField
{
	/**
	 * This is kept apart from the name passed to BaseField, which may differ from the SDE column
	 * name.
	 */
	private String internalName;
	
	SdeField(String name, String internalName, int type, int precision, int scale)
	{
		super(name, type, precision, scale);
		this.internalName = internalName;
	}


	/**
	 * Returns the name of the field as SDE knows it.
	 */
	public String getInternalName()
	{
		return internalName;
	}

}
