package com.esri.mo2.ui.bean;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.Transform;

import java.awt.event.MouseEvent;

/**
 * This class provides a mechanism for capturing a user drawn rubber band
 * envelope. The first mouse button press point is a corner of
 * the envelope and the mouse release point is the opposite corner.
 * mouseReleased always returns false.
 * 
 */
public class BaseRubberEnvelope extends BaseRubberBand {
    private int anchorX, anchorY;
    private int currentX, currentY;
    private Envelope envelope = new Envelope();

    public FeatureGeometry getGeometry(Transform t) {
        // Using min and abs keeps the size non-negative when dragging up or left. For example,
        // anchor (50,40) and current (20,10) give x=20, y=10, w=30, h=30.
        envelope.setRect(Math.min(currentX, anchorX), Math.min(currentY, anchorY),
                Math.abs(currentX - anchorX), Math.abs(currentY - anchorY));

        return t.transform(envelope);
    }

    public void mousePressed(MouseEvent e) {
        // A click without a drag gives a zero-size envelope at the press point.
        currentX = anchorX = e.getX();
        currentY = anchorY = e.getY();
    }

    public void mouseDragged(MouseEvent e) {
        currentX = e.getX();
        currentY = e.getY();
    }

    public boolean mouseReleased(MouseEvent e) {
        // Make sure the mouse release point is saved
        mouseDragged(e);

        return false;
    }
}
