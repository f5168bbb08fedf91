package com.esri.mo2.xml.aims.conf;

import com.esri.mo2.xml.aims.rr.RequestElement;
import com.esri.mo2.xml.aims.rr.ResponseElement;

/**
 * The root XML element.
 */

public class ArcXmlElement {

	/**
	 * All three parts start null and are not checked against each other, so a caller can set any
	 * mix of config, request and response.
	 */
	private ConfigElement config;
	private ResponseElement response;
	private RequestElement request;
	/**
	 * Defaults to "1.1". setVersion replaces it as given, including with null.
	 */
	private String version = "1.1";

	/**
	 * Default Constructor.
	 */
	public ArcXmlElement() {
	}

	/**
	 * Set the ArcXML configuration element.
	 * 
	 * @param c
	 * @see ConfigElement
	 */
	public void setConfig(ConfigElement c) {
		config = c;
	}

	/**
	 * Get the ArcXML configuration element.
	 * 
	 * @return The ArcXML configuration element.
	 * @see ConfigElement
	 */
	public ConfigElement getConfig() {
		return config;
	}

	/**
	 * Set the version of ArcXML to be used.
	 * 
	 * @param v
	 *            ArcXML version string.
	 */
	public void setVersion(String v) {
		version = v;
	}

	/**
	 * Get the version of ArcXML to be used.
	 * 
	 * @return ArcXML version string.
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * Set the ArcXML response element.
	 * 
	 * @param r
	 * @see ResponseElement
	 */
	public void setResponse(ResponseElement r) {
		response = r;
	}

	/**
	 * Get the ArcXML response element.
	 * 
	 * @return The ArcXML response element.
	 * @see ResponseElement
	 */
	public ResponseElement getResponse() {
		return response;
	}

	/**
	 * Set the ArcXML request element.
	 * 
	 * @param r
	 * @see RequestElement
	 */
	public void setRequest(RequestElement r) {
		request = r;
	}

	/**
	 * Get the Arc XML request element.
	 * 
	 * @return The ArcXML request element.
	 * @see RequestElement
	 */
	public RequestElement getRequest() {
		return request;
	}

}
