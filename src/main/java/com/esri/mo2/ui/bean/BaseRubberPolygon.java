package com.esri.mo2.ui.bean;

import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.BaseRing;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.PointCollection;
import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.map.draw.Renderer;

/**
 * This class provides a mechanism for capturing a user drawn rubber band
 * polygon. This is just a polyline which is closed back to its first vertex.
 * Double-clicking finishes the polygon.
 * 
 */
public class BaseRubberPolygon extends BaseRubberPolyline {
    public FeatureGeometry getGeometry(Transform t) {
        // The points include the mouse position and a closing copy of the first vertex. Unlike the
        // polyline, this never returns null; with no clicked vertex the ring is just the mouse
        // point twice.
        PointCollection coll = makePolygonPoints(t);

        BaseRing ring = new BaseRing(coll);

        BasePolygon poly = new BasePolygon(1);
        poly.setExteriorRing(ring, 0);

        return poly;
    }

    /**
     * Uses the polygon fill rather than the inherited polyline renderer.
     */
    public Renderer getDefaultRenderer() {
        return getDefaultPolygonRenderer();
    }
}
