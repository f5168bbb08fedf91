package com.esri.mo2.ui.bean;

import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.BaseRing;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.cs.geom.Transform;

import java.awt.event.MouseEvent;

/**
 * This class provides a mechanism for capturing a user drawn rubber band
 * circle. The center point of the circle is where the first
 * mouse button was pressed. The radius of the circle is the distance between
 * the press point and the release point. This class always returns
 * mouseReleased = false.
 * 
 */
public class BaseRubberCircle extends BaseRubberBand {
    private int anchorX, anchorY;
    private int currentX, currentY;
    private Point anchorPoint = new Point();
    private Point transformedPoint = new Point();
    /**
     * There are 181 slots: 180 vertices at 2-degree steps plus a closing copy of the first vertex.
     */
    private double[] xs = new double[181];
    private double[] ys = new double[181];

    public FeatureGeometry getGeometry(Transform t) {
        int i;

        // The radius is in screen pixels. Each vertex is built in screen space and then mapped
        // through t.
        double dist = computeDragDistance();
        double a;

        // i runs from 0 to 179, so the last angle is 358 degrees. Slot 180 is filled after the
        // loop.
        for (i = 0, a = 0d; i < 180;) {
            a = 0.03490658503988659 * i; // 2 degrees per step, in radians

            anchorPoint.x = anchorX + dist * Math.cos(a);
            anchorPoint.y = anchorY + dist * Math.sin(a);

            t.transform(anchorPoint, transformedPoint);
            xs[i] = transformedPoint.x;
            ys[i] = transformedPoint.y;
            ++i;
        }

        // Close circle
        xs[i] = xs[0];
        ys[i] = ys[0];

        BasePointsArray coll = new BasePointsArray(xs, ys);

        BaseRing ring = new BaseRing(coll);

        BasePolygon poly = new BasePolygon(1);
        poly.setExteriorRing(ring, 0);

        return poly;
    }

    public void mousePressed(MouseEvent e) {
        anchorX = e.getX();
        anchorY = e.getY();
        currentX = anchorX;
        currentY = anchorY;
    }

    public void mouseDragged(MouseEvent e) {
        currentX = e.getX();
        currentY = e.getY();
    }

    /**
     * Returning false means the circle is complete after one press, drag and release.
     */
    public boolean mouseReleased(MouseEvent e) {
        // Make sure the mouse release point is saved
        mouseDragged(e);

        return false;
    }

    public Point getCenter(Transform t) {
        Point outPoint = new Point();
        Point inPoint = new Point(anchorX, anchorY);

        t.transform(inPoint, outPoint);

        return outPoint;
    }

    public double getRadius(Transform t) {
        // The drag is measured in pixels and then converted by t. For example, a drag of 3 right
        // and 4 down gives 5 pixels before conversion.
        return t.distance(computeDragDistance());
    }

    private final double computeDragDistance() {
        return Math
                .sqrt((currentX - anchorX) * (currentX - anchorX)
                        + (currentY - anchorY) * (currentY - anchorY));
    }
}
