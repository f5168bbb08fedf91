/*
 * Defines an address geocoder: it reports its input, standardized, intersection, candidate and
 * result field schemas, standardizes one Row, finds candidates for one address, and geocodes a
 * single Row to a Feature or a whole Table to a MemoryFeatureClass. Field mappings and output
 * choices travel as PropertySequence name/value pairs.
 */
package com.esri.mo2.data.gcd;

import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.feat.Row;
import com.esri.mo2.data.feat.Table;
import com.esri.mo2.map.mem.MemoryFeatureClass;

public interface Geocoder
{
	PropertySequence describeGeocoder() throws GeocoderException;
	
	Fields getAddressFields() throws GeocoderException;

	Fields getIntersectionCandidateFields() throws GeocoderException;
	
	Fields getStandardizedIntersectionFields() throws GeocoderException;

	Fields getStandardizedFields() throws GeocoderException;
	
	Fields getCandidateFields(PropertySequence props) throws GeocoderException;
	
	Fields getResultFields(PropertySequence props) throws GeocoderException;
	
	PropertySequence getLocatorProperties();
	
	PropertySequence getDefaultInputFieldMapping() throws GeocoderException;
	
	MemoryFeatureClass findAddressCandidates(Row aRecord, PropertySequence outputFields) throws GeocoderException;
	
	Feature geocodeAddress(Row aRecord, PropertySequence candidateFields) throws GeocoderException;
	
	Row standardizeAddress(Row aRecord, PropertySequence fieldMappings) throws GeocoderException;
	
	void dispose();
	
	/**
	 * The batch form takes both the input field mappings and the candidate field choices in a
	 * single call.
	 */
	MemoryFeatureClass geocodeAddresses(Table pAddressTable, PropertySequence fieldMappings, PropertySequence candidateFields) throws GeocoderException;
}
