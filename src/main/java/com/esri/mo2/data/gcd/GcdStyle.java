/*
 * Gives read access to a geocoding style: field entries, score thresholds, spelling sensitivity,
 * side and end offsets, intersection connectors, output settings and the raw style file data.
 */
package com.esri.mo2.data.gcd;

import java.util.ArrayList;

public interface GcdStyle
{
	public ArrayList getFieldEntries() throws GeocoderException;
	
	public ArrayList getFieldsWithAliases() throws GeocoderException;
	
	public int getMinMatchScore() throws GeocoderException;
	
	public int getMinCandidateScore() throws GeocoderException;
	
	public int getSpellingSensitivity() throws GeocoderException;
	
	public int getSideOffset() throws GeocoderException;
	
	public int getEndOffset() throws GeocoderException;
	
	public String getIntersectionConnectors() throws GeocoderException;
	
	public int[] getOutputSettings() throws GeocoderException;
	
	/**
	 * Unlike the other getters, this one declares no GeocoderException.
	 */
	public PropertySequence getStyleFileData();
	
}//end interface GcdStyle
