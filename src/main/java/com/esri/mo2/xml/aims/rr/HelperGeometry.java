/*
 * Converts between the geometry classes and plain arrays: it builds polylines, paths, rings,
 * multipoints, envelopes and polygons, and takes multipoints, paths, rings and polygons back apart
 * into point arrays. The create methods that take both a Point array and a HelperCoords use the
 * array when it is non-null and fall back to the coords otherwise. createBasePolygon and getRings
 * share one shape: each HelperRing is an exterior ring plus its holes, and the polygon's ring list
 * stores each exterior directly followed by its holes.
 */
package com.esri.mo2.xml.aims.rr;

import com.esri.mo2.cs.geom.BaseMultiPoint;
import com.esri.mo2.cs.geom.BasePath;
import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.BasePolyline;
import com.esri.mo2.cs.geom.BaseRing;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.Path;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.cs.geom.Ring;

/** This is an internal class that helps build and take apart geometries.
 * @exclude 
 */


public class HelperGeometry {

    /** Creates a new instance of HelperGeometry */
    public HelperGeometry() {
    }

    public static BasePolyline createBasePolyline(Path[] paths) {

        // Path i goes to slot i, so the polyline keeps the order of the input array; a null array
        // throws before anything is built.
        BasePolyline v = new BasePolyline(paths.length);
        for (int i = 0; i < paths.length; i++) {
            v.setPath(paths[i], i);
        }
        return v;

    }

    public static Envelope createEnvelope(double xMin, double yMin, double xMax, double yMax) {

        // Converts two corners to an origin plus spans: (2, 3, 10, 7) gives origin (2, 3) with
        // spans 8 and 4.
        return new Envelope(xMin, yMin, xMax - xMin, yMax - yMin);

    }

    public static Point[] getPointsInMultiPoint(BaseMultiPoint v) {

        return v.getPoints().getPoints();
    }

    public static Point[] getPointsInPath(Path v) {

        return v.getPoints().getPoints();
    }

    public static Point[] getPointsInRing(Ring v) {

        return v.getPoints().getPoints();
    }

    public static HelperRing[] getRings(BasePolygon v) {

        Ring[] exteriorRings = v.getExteriorRings();
        // Only exterior rings produce entries; their holes travel inside each HelperRing, and
        // coords is left unset.
        HelperRing[] outArray = new HelperRing[exteriorRings.length];
        for (int i = 0; i < exteriorRings.length; i++) {
            outArray[i] = new HelperRing();
            outArray[i].setPoints(exteriorRings[i].getPoints().getPoints());
            outArray[i].setHoles(v.getInteriorRings(exteriorRings[i]));
        }
        return outArray;
    }


    public static BaseMultiPoint createBaseMultiPoint(Point[] points, HelperCoords coords) {

        if (points == null) {
            // coords is read only when points is null, so at least one of the two must be
            // non-null.
            return new BaseMultiPoint(new BasePointsArray(coords.getPoints()));
        } else {
            return new BaseMultiPoint(new BasePointsArray(points));
        }
    }

    public static BaseRing createBaseRing(Point[] points, HelperCoords coords) {

        if (points == null) {
            return new BaseRing(new BasePointsArray(coords.getPoints()));
        } else {
            return new BaseRing(new BasePointsArray(points));
        }
    }

    public static Ring createRing(Point[] points, HelperCoords coords) {
        return createBaseRing(points, coords);
    }

    public static Path createPath(Point[] points, HelperCoords coords) {
        return createBasePath(points, coords);
    }

    public static BasePath createBasePath(Point[] points, HelperCoords coords) {

        if (points == null) {
            return new BasePath(new BasePointsArray(coords.getPoints()));
        } else {
            return new BasePath(new BasePointsArray(points));
        }
    }

    public static BasePolygon createBasePolygon(HelperRing[] rings) {

        // first, calculate the size of the rings
        //

        if (rings == null) {
            return null;
        }

        // Counts every ring the polygon will hold: two exteriors, the first with three holes and
        // the second with none, give 2 + 3 = 5 slots. Each element of rings must be non-null.
        int arraySize = rings.length; // normal size

        for (int i = 0; i < rings.length; i++) {
            if (rings[i].getHoles() != null) {
                arraySize += rings[i].getHoles().length;
            }
        } // end for.

        Ring[] ringSet = new Ring[arraySize];

        // now, add the rings to this list; each hole follows its exterior ring
        //
        int index = 0;
        for (int i = 0; i < rings.length; i++) {

            // The exterior is stored before its holes so that index - j - 1 below points back at
            // it.
            ringSet[index++] = createRing(rings[i].getPoints(), rings[i].getCoords());

            if (rings[i].getHoles() != null) {
                Ring[] hH = rings[i].getHoles();
                for (int j = 0; j < hH.length; j++) {
                    ringSet[index] = hH[j];
                    // Hole j sits j + 1 slots after its exterior: with the exterior at slot 4,
                    // hole 0 at slot 5 gives 5 - 0 - 1 = 4, and hole 1 at slot 6 gives 6 - 1 - 1 =
                    // 4. The caller's hole objects are stored as they are and have their exterior
                    // set in place.
                    ringSet[index].setExterior(ringSet[index - j - 1]);
                    index++;
                }
            } // end for
        }
        return new BasePolygon(ringSet);
    }
}
