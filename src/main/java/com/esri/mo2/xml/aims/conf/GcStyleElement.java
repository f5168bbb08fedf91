/*
 * Holds a graduated colors style as a name plus an array of field entries, each with a name and an
 * id.
 */
package com.esri.mo2.xml.aims.conf;

/** A class representing graduated colors contents.
 */
public class GcStyleElement {
	private String name;
	private GcFieldElement[] gcFields;

	public void setName(String value) {
		name =  value;
	}

	public String getName() {
		return name;
	}

	public void setGcFields(GcFieldElement[] value) {
		gcFields = value;
	}

	public GcFieldElement[] getGcFields() {
		return gcFields;
	}
}
