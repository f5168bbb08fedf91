/*
 * An image service over a BaseAimsConnection that keeps inherited behaviour but refuses geocoding.
 */
package com.esri.mo2.xml.aims.rr;

import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.map.ext.GeoCodeStyle;

import java.io.IOException;

public class AimsArcMapService extends AimsImageService
{
	public AimsArcMapService( BaseAimsConnection connection)
	{
		super( connection);
	}

	/**
	 *	@see com.esri.mo2.xml.aims.rr.AimsImageService#geocodeRequest(java.lang.String, com.esri.mo2.map.ext.GeoCodeStyle, java.lang.String[], int, int, boolean)
	 */
	public Feature[] geocodeRequest(String value, GeoCodeStyle style,
			String[] fieldNames, int outSRID, int minimumScore,
			boolean clientOnline) throws IOException
	{
		// Each geocode request fails here whatever the arguments, so callers must not route
		// geocoding through this service.
		throw new UnsupportedOperationException();
	}
}
