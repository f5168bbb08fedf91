/*
 * Answers bounds and intersection queries from the geometry's envelope, so any rectangle meeting
 * the envelope counts as intersecting even where the shape itself does not reach.
 */
package com.esri.mo2.cs.geom;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

public abstract class
BaseFeatureGeometry
extends BaseGeometry implements FeatureGeometry {
    public final Rectangle getBounds() { return getEnvelope().getBounds(); }
    
    public final Rectangle2D getBounds2D() { return getEnvelope().getBounds2D(); }
    
    public boolean intersects(double x, double y, double w, double h) {
        return getEnvelope().intersects(x, y, w, h);
    }
    
    public boolean intersects(Rectangle2D r) { return getEnvelope().intersects(r); }
}
