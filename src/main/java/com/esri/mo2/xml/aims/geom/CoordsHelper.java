package com.esri.mo2.xml.aims.geom;

/**
 * Holds the coordinates of an AIMS Legacy geometry as a string.
 * It is used for both multipoints and ringpointarray structures.
 */
public class CoordsHelper 
{
	/**
	 * Raw coordinate text; this class never parses it.
	 */
	private String coords;
	
	/**
	 * @return Returns the coords.
	 */
	public String getCoords()
	{
		return coords;
	}
	
	/**
	 * @param coords The coords to set.
	 */
	public void setCoords(String coords)
	{
		this.coords = coords;
	}
	
	/**
	 * Points are not built from the coords string; always returns null.
	 */
	public com.esri.mo2.cs.geom.Point[] getPoints()
	{		
		// The createBase* fallbacks in GeometryHelper receive this null.
		return null;
	}	
}
