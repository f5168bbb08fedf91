package com.esri.mo2.cs.geod;

import com.esri.mo2.cs.geom.FeatureGeometry;

/**
 * GeographicCoordinateSystem uses a ±π by ±π/2 envelope, so for it x and y are longitude and
 * latitude in radians. An implementation with no points describes the infinite plane, so every
 * point is inside.
 */
public interface Horizon extends Cloneable
{

    /**
     * Determines whether a point is colliding  with an instance of Horizon 
     * instance.  All Horizon instances are either polygons or rectangles 
     * depending on the subclass.   The passed in points and segments of the polygon or rectangle
     * are treated as a regin formed by the points and segments of the polygon or rectangle.
     * A collision is defined as when  a point is either inside the region or the point lies 
     * on any part of the polygon or rectangle. Note, in the case that there are no points or segments
     * to specify a Horizon object, the Horizon object describes the infinite plane.
     *
     * @param x the x value of the coordinate which is being tested for collision.
     * @param y the y value of the coordiate which is being tested for collision.
     * 
     * @see com.esri.mo2.cs.geod.Horizon#clip(FeatureGeometry, int)
     * @see com.esri.mo2.cs.geod.Point3D
     *
     * @return true if the point is colliding with an instance of Horizon and false otherwise.
     * 
     */
    public boolean inside(double x, double y);

    /**
     * Given a FeatureGeometry instance and the running total type of geometry this Horizon 
     * has already been collided with clip the FeatureGeometry against 
     * with the Horizon object.
     *
     * The Horizon object can either be a polygon or rectangle.
     *
     * @param geom the FeatureGeometry instance which is to be clipped against with the
     * Horizon instance
     * @param geometryType The types of FeatureGeometry representation the geom param might
     * already have been clipped to.
     *
     * @return the FeatureGeometrys the clipped parts of the geom which do not collide with this 
     * Horizon instance.
     */
    public FeatureGeometry clip(FeatureGeometry geom, int geometryType);
    
    public int size();
    
    /**
     * Declared public so callers can clone through the interface.
     */
    public Object clone();
}
