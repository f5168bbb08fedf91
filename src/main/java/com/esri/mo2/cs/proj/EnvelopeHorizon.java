/*
 * A Horizon shaped as an axis-aligned rectangle built on Envelope. A point is inside unless
 * clem_disjointPoint says otherwise, and a shape is clipped only when it crosses the rectangle's
 * edge. size reports one region.
 */
package com.esri.mo2.cs.proj;

import com.esri.mo2.cs.geod.Horizon;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;

public class EnvelopeHorizon extends Envelope implements Horizon {

    public EnvelopeHorizon(double lowerLeftX, double lowerRightX, double upperLeftY, double upperRightY) {
       // The arguments are x bounds then y bounds; Envelope receives the first x and y plus the
       // two spans. For example, (-180, 180, -90, 90) becomes (-180, -90, 360, 180).
       super(lowerLeftX, upperLeftY, lowerRightX-lowerLeftX, upperRightY-upperLeftY);
    }

    public boolean inside(double lon, double lat) {
        return !clem_disjointPoint(lon, lat);
    }
    
    /**
     * Returns null when the two envelopes are disjoint and the same shape object when it is fully
     * contained; otherwise it returns the result of shape.clip(this).
     */
    public FeatureGeometry clip(FeatureGeometry shape, int type) {
        Envelope shapeEnv = shape.getEnvelopeByRef();
        if (shapeEnv.clem_disjointEnvelope(this)) return null;
        // shapes lying entirely within the horizon need no clipping
        if (shapeEnv.getXMin() >= getXMin() && shapeEnv.getYMin() >= this.getYMin() && shapeEnv.getXMax() <= this.getXMax() && shapeEnv.getYMax() <= this.getYMax()) return shape;
        return shape.clip(this);
    }
    
    public int size() {
        return 1;
    }
}
