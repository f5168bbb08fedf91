/*
 * Contract for a connection to one AIMS service: it sends ArcXML requests and returns the response
 * as a string, stream or byte array, and exposes the credentials, channels, cancel and URL.
 */
package com.esri.mo2.xml.aims.rr;

import com.esri.mo2.client.io.StatelessChannel;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public interface AimsConnection
{
	//	Defines for well-known AIMS servers
	final String ExtractServer = "Extract";
	final String FeatureServer = "Feature";
	final String QueryServer = "Query";
	final String ImageServer = "Image";
	final String GeocodeServer = "Geocode";

	String responseRequest(String arcxml, String encoding) throws IOException;
	InputStream responseAsStreamRequest( String requestString, String encoding) throws IOException;
	/**
	 * AimsCatalogService passes a null encoding here and decodes the returned bytes itself.
	 */
	byte[] responseAsByteArrayRequest(final String arcxml, String encoding) throws IOException;
	String getServiceName();
	String getPassword();
	String getUsername();
	StatelessChannel getChannel() throws IOException;
	StatelessChannel getChannel(String encoding) throws IOException;
	void cancel();
	URL getURL();
	java.net.URL getIdentifier();
}
