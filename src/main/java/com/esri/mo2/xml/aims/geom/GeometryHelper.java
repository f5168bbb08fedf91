package com.esri.mo2.xml.aims.geom;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.ui.cmn.Action;

/**
 * AIMS Legacy XML geometry is encoded a bit differently than the "standard" ArcXML geometry.  This class assists in the marshalling
 * and unmarshalling of geometry objects.
 */
public class GeometryHelper 
{
	/**
	 * Creates a BasePolyline from an array of paths.
	 * 
	 * @param paths Array of paths to put into the new Polyline.
	 * @return The newly-created BasePolyline.
	 */
	public static com.esri.mo2.cs.geom.BasePolyline createBasePolyline(com.esri.mo2.cs.geom.Path[] paths)
	{
		// Path i goes to slot i; the polyline is sized to paths.length.
		com.esri.mo2.cs.geom.BasePolyline polyline = new com.esri.mo2.cs.geom.BasePolyline( paths.length);
		
		for( int i = 0, j= paths.length; i < j; i++)
		{
			polyline.setPath( paths[i], i);
		}

		if(Action.trace)
		{
			RingHelper.sharedToggle++;			
		}

		return polyline;
	}
	
	/**
	 * Creates an Envelope from the given extremes.
	 * 
	 * @param xMin X minimum 
	 * @param yMin Y minimum 
	 * @param xMax X maximum
	 * @param yMax Y maximum 
	 * @return a new Envelope based on xMin, yMin, xMax, yMax
	 */
	public static Envelope createEnvelope( double xMin, double yMin, double xMax, double yMax)
	{		
		// Envelope takes origin, width and height: xMin 10, xMax 30 gives width 20. Inverted
		// extremes give a negative size and are not swapped.
		return new Envelope( xMin, yMin,  xMax - xMin, yMax - yMin);
	}
	
	/**
	 * Retrieves an array of Points from the given MultiPoint.
	 * 
	 * @param mp The MultiPoint.
	 * @return An array of Points.
	 */
	public static com.esri.mo2.cs.geom.Point[] getPointsInMultiPoint( com.esri.mo2.cs.geom.BaseMultiPoint mp)
	{
		return mp.getPoints().getPoints();
	}
	
	/**
	 * Gets an array of Points from the given Path.
	 * 
	 * @param path The Path.
	 * @return An array of Points.
	 */
	public static com.esri.mo2.cs.geom.Point[] getPointsInPath( com.esri.mo2.cs.geom.Path path)
	{
		return path.getPoints().getPoints();
	}
	
	/**
	 * Returns an array of Points from the given Ring.
	 * 
	 * @param r The Ring.
	 * @return An array of Points.
	 */
	public static com.esri.mo2.cs.geom.Point[] getPointsInRing( com.esri.mo2.cs.geom.Ring r)
	{
		return r.getPoints().getPoints();
	}
	
	/**
	 * Retrieves an array of RingHelper objects from the given BasePolygon.
	 * 
	 * @param poly The BasePolygon.
	 * @return An array of RingHelpers.
	 */
	public static RingHelper[] getRings( com.esri.mo2.cs.geom.BasePolygon poly)
	{
		// One RingHelper per exterior ring; coords stays null on every helper.
		com.esri.mo2.cs.geom.Ring[] Rings = poly.getExteriorRings();
		RingHelper[] ringHelpers = new RingHelper[Rings.length];
		for( int i = 0, j = Rings.length; i < j; i++)
		{
			ringHelpers[i] = new RingHelper();
			ringHelpers[i].setPoints( Rings[i].getPoints().getPoints());
			// Holes are whatever the polygon reports as interior to this exterior ring.
			ringHelpers[i].setHoles( poly.getInteriorRings( Rings[i]));
		}

		return ringHelpers;
	}
	
	/**
	 * Creates a BaseMultiPoint from the Point array (unless it's null, in which case it uses the CoordsHelper).
	 * 
	 * @param ptArray An array of Points to use, unless null.
	 * @param coords A CoordsHelper to use in the case that ptArray is null.
	 * @return A new BaseMultiPoint.
	 * @see com.esri.mo2.cs.geom.BaseMultiPoint
	 */
	public static com.esri.mo2.cs.geom.BaseMultiPoint createBaseMultiPoint( com.esri.mo2.cs.geom.Point[] ptArray, CoordsHelper coords)
	{
		// A null ptArray falls back to coords, and a null coords then throws NullPointerException.
		if(  ptArray == null)
		{
			return new com.esri.mo2.cs.geom.BaseMultiPoint( new com.esri.mo2.cs.geom.BasePointsArray( 	coords.getPoints()));
		}
		
		return new com.esri.mo2.cs.geom.BaseMultiPoint( new com.esri.mo2.cs.geom.BasePointsArray( 	ptArray));
	}

	/**
	 * Creates a BaseRing from the Point array (unless it's null, in which case it uses the CoordsHelper).
	 * 
	 * @param ptArray An array of Points to use, unless null.
	 * @param coords A CoordsHelper to use in the case that ptArray is null.
	 * @return A BaseRing based on either ptArray or coords.
	 * @see com.esri.mo2.cs.geom.BaseRing
	 */
	public static com.esri.mo2.cs.geom.BaseRing createBaseRing( com.esri.mo2.cs.geom.Point[] ptArray, CoordsHelper coords)
	{
		if(  ptArray == null)
		{
			return new com.esri.mo2.cs.geom.BaseRing( new com.esri.mo2.cs.geom.BasePointsArray( coords.getPoints()));
		}
		
		return new com.esri.mo2.cs.geom.BaseRing( new com.esri.mo2.cs.geom.BasePointsArray( ptArray));
	}
	 
	/**
	 * Creates a Ring from the Point array (unless it's null, in which case it uses the CoordsHelper).
	 * 
	 * @param ptArray An array of Points to use, unless null.
	 * @param coords A CoordsHelper to use in the case that ptArray is null.
	 * @return A Ring based on either ptArray or coords.
	 * @see com.esri.mo2.cs.geom.Ring
	 */
	public static com.esri.mo2.cs.geom.Ring createRing( com.esri.mo2.cs.geom.Point[] ptArray, CoordsHelper coords)
	{
		// Every ring built here is a BaseRing.
		return createBaseRing( ptArray, coords);
	}

	/**
	 * Creates a Path from the Point array (unless it's null, in which case it uses the CoordsHelper).
	 * 
	 * @param ptArray An array of Points to use, unless null.
	 * @param coords A CoordsHelper to use in the case that ptArray is null.
	 * @return A Path based on either ptArray or coords.
	 * @see com.esri.mo2.cs.geom.Path
	 */
	public static com.esri.mo2.cs.geom.Path createPath( com.esri.mo2.cs.geom.Point[] ptArray, CoordsHelper coords)
	{
		return createBasePath( ptArray, coords);
	}

	/**
	 * Creates a BasePath from the Point array (unless it's null, in which case it uses the CoordsHelper).
	 * 
	 * @param ptArray An array of Points to use, unless null.
	 * @param coords A CoordsHelper to use in the case that ptArray is null.
	 * @return A BasePath based on either ptArray or coords.
	 * @see com.esri.mo2.cs.geom.BasePath
	 */
	public static com.esri.mo2.cs.geom.BasePath createBasePath( com.esri.mo2.cs.geom.Point[] ptArray, CoordsHelper coords)
	{
		if(  ptArray == null)
		{
			return new com.esri.mo2.cs.geom.BasePath( new com.esri.mo2.cs.geom.BasePointsArray( coords.getPoints()));
		}
		
		return new com.esri.mo2.cs.geom.BasePath( new com.esri.mo2.cs.geom.BasePointsArray( ptArray));

	}
	
	/**
	 * Creates a BasePolygon from an array of RingHelpers, each giving an exterior ring and its holes.
	 * 
	 * @param rh An array of RingHelpers.
	 * @return A BasePolygon based on rh, or null if rh is null.
	 * @see com.esri.mo2.cs.geom.BasePolygon
	 */
	public static com.esri.mo2.cs.geom.BasePolygon createBasePolygon( RingHelper[] rh)
	{
		//	If there is no information to work with, the cycle below will fail.  To be safe, we'll just return null.
		if ( rh == null )
		{
			return null;
		}
		
		// Slots are exteriors plus all holes: two helpers, one with 3 holes, gives 5.
		int count = rh.length;

		for( int i = 0, j = rh.length; i < j; i++)
		{
			// Null holes count as zero; a null element in rh throws NullPointerException.
			if( rh[i].getHoles() != null)
				count += rh[i].getHoles().length;
		}

		int index = 0;
		com.esri.mo2.cs.geom.Ring[] ringArray = new com.esri.mo2.cs.geom.Ring[count];

		for( int m = 0, n = rh.length; m < n; m++)
		{
			// Each exterior is followed directly by its own holes: ext0, holes of ext0, ext1, and
			// so on.
			ringArray[index++] = createRing( rh[m].getPoints(), rh[m].getCoords());
			
			//	If there were co-ordinates in the holes, then transfer them...
			if ( rh[m].getHoles() != null )
			{
				com.esri.mo2.cs.geom.Ring[] holeRing = rh[m].getHoles();
				// The exterior is the ring just stored at index-1.
				com.esri.mo2.cs.geom.Ring exterior = ringArray[index-1];
				
				for( int i = 0, j = holeRing.length; i < j; i++)
				{
					ringArray[index] = holeRing[i];
					// Mutates the caller's hole Ring objects, linking them to the new exterior.
					ringArray[index].setExterior( exterior);		
					index++;
				}
			}
		}
		
		return new com.esri.mo2.cs.geom.BasePolygon( ringArray);
	}
}
