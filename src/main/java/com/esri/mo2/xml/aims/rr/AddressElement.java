package com.esri.mo2.xml.aims.rr;

/**
 * XML element that holds one or more GcTagElement objects.
 */
public class AddressElement
{
	/**
	 * Null until set; the getter returns this same array.
	 */
	private GcTagElement[] gcTags;

	public GcTagElement[] getGcTags()
	{
		return gcTags;
	}

	public void setGcTags(GcTagElement[] gcTags)
	{
		this.gcTags = gcTags;
	}
}
