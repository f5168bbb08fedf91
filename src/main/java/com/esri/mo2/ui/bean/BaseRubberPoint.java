/*
 * Records the screen position of the latest press, drag or release, and turns it into a point
 * geometry through whatever Transform the caller passes, drawn by default with the point renderer.
 */
package com.esri.mo2.ui.bean;

import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.map.draw.Renderer;

import java.awt.event.MouseEvent;

/**
 * This class captures the screen coordinates of the point where the mouse
 * was pressed, dragged to or released. mouseReleased always returns false.
 * 
 */
public class BaseRubberPoint extends BaseRubberBand {
    private int pointX, pointY;
    private Point inputPoint = new Point();
    private Point outputPoint = new Point();
    private double resultX, resultY;

    public Renderer getDefaultRenderer() {
        return getDefaultPointRenderer();
    }

    /**
     * The two scratch points are overwritten on every call, but a new Point is returned each time,
     * so a result already handed out keeps its value.
     */
    public FeatureGeometry getGeometry(Transform t) {

        inputPoint.x = pointX;
        inputPoint.y = pointY;

        t.transform(inputPoint, outputPoint);

        resultX = outputPoint.x;
        resultY = outputPoint.y;

        return new Point(resultX, resultY);

    }

    public void mousePressed(MouseEvent e) {
        pointX = e.getX();
        pointY = e.getY();

    }

    /**
     * Routing through mouseDragged stores the release position as the final point.
     */
    public boolean mouseReleased(MouseEvent e) {
        mouseDragged(e);
        return false;
    }

    public void mouseDragged(MouseEvent e) {
        pointX = e.getX();
        pointY = e.getY();
    }
}
