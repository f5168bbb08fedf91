/*
 * Holds one layer extension's settings for XML; ExtensionHelper sets the type with the one
 * matching part, and when loading reads only that part.
 */
package com.esri.mo2.xml.aims.conf;

public class ExtensionElement {

	/**
	 * Either "Geocode", "StoredQuery" or "Extract"; loadInstance calls equals on it, so it must be
	 * set first.
	 */
	private String type;
	private GcStyleElement gcStyle;
	private StQueriesElement stQueries;
	private ExtractParamsElement exParams;

	public ExtensionElement() {
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return this.type;
	}

	public void setGcStyle(GcStyleElement gc) {
		this.gcStyle = gc;
	}

	public GcStyleElement getGcStyle() {
		return this.gcStyle;
	}

	public void setStQueries(StQueriesElement st) {
		this.stQueries = st;
	}

	public StQueriesElement getStQueries() {
		return this.stQueries;
	}

	public void setExParams(ExtractParamsElement ex) {
		this.exParams = ex;
	}

	public ExtractParamsElement getExParams() {
		return this.exParams;
	}
}
