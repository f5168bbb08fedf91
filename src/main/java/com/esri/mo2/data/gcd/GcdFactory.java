/*
 * Declares how geocoders are built from properties or a connection path within a named context,
 * how styles are looked up, and how property sequences are created.
 */
package com.esri.mo2.data.gcd;

import java.io.IOException;
import java.util.ArrayList;

public interface GcdFactory
{
	Geocoder createGeocoder(PropertySequence geocoderProps, String ctxName) throws GeocoderException;
	
	Geocoder getGeocoder(String fullConnPath, String ctxName) throws GeocoderException, IOException;
	
	GcdStyle getGcdStyle(String ctxName) throws GeocoderException;
	
	ArrayList getAvailableGcdStyles();
	
	PropertySequence createPropertySequence();
}
