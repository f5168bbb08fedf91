package com.esri.mo2.xml.aims.rr;

import java.io.IOException;

/* The AimsMapServiceProxy interface is the base interface for a representation of
 * an AIMS Mapping Service.
 */

public interface AimsMapServiceProxy extends AimsServiceProxy {
	/**
	 * The AimsFeatureService implementation returns null when the response cannot be parsed.
	 */
	public AimsMapServiceInfo serviceInfoRequest() throws IOException;
}
