package com.esri.mo2.xml.aims.conf;

/** A field entry of a graduated colors style.
 */
public class GcFieldElement {
	/**
	 * Plain holder; name and id stay null until their setters run.
	 */
	private String name;
	private String id;

	public void setName(String value) {
		name =  value;
	}

	public String getName() {
		return name;
	}

	public void setId(String value) {
		id = value;
	}

	public String getId() {
		return id;
	}
}
