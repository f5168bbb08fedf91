package com.esri.mo2.xml.aims.geom;

/**
 * AIMS Legacy XML geometry is encoded a bit differently than the "standard" ArcXML geometry.  This class assists in the marshalling
 * and unmarshalling of geometry objects.
 */
public class RingHelper 
{
	/**
	 * Used only when points is null; see GeometryHelper.createRing.
	 */
	private CoordsHelper coords;
    
	/**
	 * Interior rings of this helper's exterior ring; null means none.
	 */
	private com.esri.mo2.cs.geom.Ring[] holes;

	private com.esri.mo2.cs.geom.Point[] points;

	public static int sharedToggle = 0;

	/**
	 * @return Returns the holes.
	 * @see com.esri.mo2.cs.geom.Ring
	 */
	public com.esri.mo2.cs.geom.Ring[] getHoles()
	{
		return holes;
	}

	/**
	 * @param holes The holes to set.
	 * @see com.esri.mo2.cs.geom.Ring
	 */
	public void setHoles(com.esri.mo2.cs.geom.Ring[] holes)
	{
		this.holes = holes;
	}

	/**
	 * @return Returns the coords.
	 */
	public CoordsHelper getCoords()
	{
		return coords;
	}
	
	/**
	 * @return Returns the points.
	 * @see com.esri.mo2.cs.geom.Point
	 */
	public com.esri.mo2.cs.geom.Point[] getPoints()
	{
		return points;
	}
	/**
	 * @param points The points to set.
	 * @see com.esri.mo2.cs.geom.Point
	 */
	public void setPoints(com.esri.mo2.cs.geom.Point[] points)
	{
		this.points = points;
	}
	/**
	 * @param coords The coords to set.
	 * @see CoordsHelper
	 */
	public void setCoords(CoordsHelper coords)
	{
		this.coords = coords;
	}
}
