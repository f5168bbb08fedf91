/*
 * Records freehand strokes drawn with the left mouse button and commits them as one multipart
 * polyline note. A press starts a list of pixel points. Each drag adds a point and draws the new
 * segment straight onto the map's graphics. A release moves the list into the stroke list. A left
 * click converts every stored stroke to map coordinates, adds the feature element to the layer
 * given through setMapNotesLayer and clears the strokes, while paintComponent redraws uncommitted
 * strokes.
 */
package com.esri.mo2.ui.mapnotes;

import com.esri.mo2.cs.geom.BasePath;
import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.BasePolyline;
import com.esri.mo2.map.dpy.BaseFeatureElement;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Add Freehand Drag Tool.
 */

class FreehandTool extends SubToolContainer {

    /**
     * Pixel points of the stroke in progress; null between strokes.
     */
    private Vector pendingPoints; //current polyline components
    /**
     * Finished strokes not yet committed, each a Vector of at least two Points.
     */
    private Vector paths; //list of polylines to construct a multipart
    private Point lastPoint;

    /**
     * Must be set before the first commit, because commitPolyline adds the new element to it.
     */
    private MapNotesLayer mapNotesLayer;

    public void setMapNotesLayer(MapNotesLayer mapNotesLayer) {
        this.mapNotesLayer = mapNotesLayer;
    }

    public void mousePressed(MouseEvent mouseEvent) {
        if (SwingUtilities.isLeftMouseButton(mouseEvent)) {
            super.mousePressed(mouseEvent);
            lastPoint = mouseEvent.getPoint();
            if (pendingPoints == null) pendingPoints = new Vector();
            pendingPoints.addElement(lastPoint);
        }
    }

    public void mouseDragged(MouseEvent mouseEvent) {
        if (SwingUtilities.isLeftMouseButton(mouseEvent)) {
            super.mouseDragged(mouseEvent);
            Graphics g = _map.getGraphics();
            g.drawLine(lastPoint.x, lastPoint.y, mouseEvent.getX(), mouseEvent.getY());
            g.dispose();
            lastPoint = mouseEvent.getPoint();
            pendingPoints.addElement(lastPoint);
        }
    }

    public void mouseReleased(MouseEvent mouseEvent) {
        if (SwingUtilities.isLeftMouseButton(mouseEvent)) {
            super.mouseReleased(mouseEvent);
            // The release point is added even when it repeats the last drag point, so a stored
            // stroke always has at least two points, which drawPaths relies on.
            pendingPoints.addElement(mouseEvent.getPoint());
            // Created before the check below, so paths exists when the click that follows a still
            // press and release calls commitPolyline.
            if (paths == null) paths = new Vector();

            //check for a polyline of a single (ie., equal) point
            if (pendingPoints.size() == 2) {
                Point pt1 = (Point) pendingPoints.elementAt(0);
                Point pt2 = (Point) pendingPoints.elementAt(1);
                if ((pt1.x == pt2.x) && (pt1.y == pt2.y)) {
                    pendingPoints = null;
                    return;
                }
            }
            Graphics g = _map.getGraphics();
            g.drawLine(lastPoint.x, lastPoint.y, mouseEvent.getX(), mouseEvent.getY());
            g.dispose();
            paths.addElement(pendingPoints);
            pendingPoints = null;
        }
    }

    public void mouseClicked(MouseEvent mouseEvent) {
        if (SwingUtilities.isLeftMouseButton(mouseEvent)) {
            // Any left click commits all strokes gathered so far; the repaint that follows draws
            // none, since paths is then null.
            if (mouseEvent.getClickCount() >= 1) {
                commitPolyline();
                this.repaint();
            }
        }
    }

    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        drawPaths(g);
    }

    private void drawPaths(Graphics g) {
        if (paths == null) return;

        int pathSize = paths.size();
        for (int i = 0; i < pathSize; i++) {
            Vector coordinates = (Vector) paths.elementAt(i);
            int coordinatesSize = coordinates.size();

            Point point1 = (Point) coordinates.elementAt(0);
            for (int j = 1; j < coordinatesSize; j++) {
                Point point2 = (Point) coordinates.elementAt(j);
                g.drawLine(point1.x, point1.y, point2.x, point2.y);
                point1 = point2;
            }
        }

    }

    /**
     * Builds one BasePath per stroke, in stroke order, at index i of a polyline sized to the
     * stroke count; for example, three strokes become parts 0, 1 and 2.
     */
    private void commitPolyline() {
        if (paths.size() == 0) return;

        BasePolyline polyline = new BasePolyline(paths.size());

        int pathSize = paths.size();
        for (int i = 0; i < pathSize; i++) {
            BasePointsArray pointsArray = new BasePointsArray();

            Vector coordinates = (Vector) paths.elementAt(i);
            int coordinatesSize = coordinates.size();

            for (int j = 0; j < coordinatesSize; j++) {
                Point point = (Point) coordinates.elementAt(j);
                // Points stay in pixels until now and are converted to map coordinates only at
                // commit time.
                pointsArray.addPoint(_map.transformPixelToWorld(point.x, point.y));
            }
            BasePath part = new BasePath(pointsArray);
            polyline.setPath(part, i);
        }

        BaseFeatureElement fe = ElementXml.constructFeatureElement(polyline);
        mapNotesLayer.addElement(fe);
        mapNotesTool.refresh();
        mapNotesTool.recordHistory(mapNotesLayer);

        // With paths null, the next release starts a new stroke list.
        paths = null;
    }
}
