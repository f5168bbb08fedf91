package com.esri.mo2.ui.bean;

import com.esri.mo2.cs.geom.BasePath;
import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.BasePolyline;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.cs.geom.PointCollection;
import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.map.draw.Renderer;

import java.awt.event.MouseEvent;
import java.util.LinkedList;

/**
 * This class provides a mechanism for capturing a user drawn rubber band
 * polyline. The first mouse button press begins the shape and
 * subsequent mouse button clicks anchor vertices. A double-click always finishes
 * the shape. mouseReleased returns true while the polyline is in progress and
 * false once it has been terminated by a double-click.
 * 
 */
public class BaseRubberPolyline extends BaseRubberBand {

    /**
     * When true, the next single click clears the old vertices and starts a new shape. A
     * double-click or cancel sets it.
     */
    boolean newLine = true;

    // The most recently added vertex
    private int vertexX = -1;

    /**
     * Starting at -1 makes the first click count as a new vertex.
     */
    private int vertexY = -1;

    // The current mouse position
    private int mouseX, mouseY;

    // The list of vertices added by clicking so far
    private LinkedList vertices = new LinkedList();

    /**
     * This scratch point is reused on every conversion.
     */
    private Point scratchPoint = new Point();

    public Renderer getDefaultRenderer() {
        return getDefaultPolylineRenderer();
    }

    public void cancel() {
        newLine = true;
    }

    public FeatureGeometry getGeometry(Transform t) {
        // size counts the mouse position, so this stays null until at least one vertex has been
        // clicked.
        if (size() < 2) {
            return null;
        } else {
            PointCollection coll = makePolylinePoints(t);

            // We're just relying on a Path to maintain the Point collection
            BasePath path = new BasePath(coll);
            BasePolyline line = new BasePolyline(1);

            line.setPath(path, 0);

            return line;
        }
    }

    /**
     * Temporarily add the mouse position to the polyline, then remove it.
     */
    protected PointCollection makePolylinePoints(Transform t) {
        // The mouse point is appended unless it sits on the last vertex and there are already two
        // or more vertices. For example, after clicks at (10,10) and (20,20) with the mouse still
        // at (20,20), the line has two points, not three.
        boolean needTempPoint = (vertices.size() < 2 || mouseX != vertexX
                || mouseY != vertexY);

        if (needTempPoint) {
            vertices.add(new Point(mouseX, mouseY));
        }

        // Convert the vertex list into a double array
        PointCollection coll = toPointArray(t);

        if (needTempPoint) {
            // Removed again so the list only ever holds clicked vertices between calls.
            vertices.removeLast();
        }

        return coll;
    }

    /**
     * Temporarily add a closing point to the polygon equal to the first point,
     * then remove it.
     */
    protected PointCollection makePolygonPoints(Transform t) {
        boolean needTempPoint = (vertices.size() < 2 || mouseX != vertexX
                || mouseY != vertexY);

        if (needTempPoint) {
            vertices.add(new Point(mouseX, mouseY));
        }

        // The first vertex is appended after any temporary mouse point, so the ring ends where it
        // began.
        vertices.add(vertices.getFirst());

        // Convert the vertex list into a double array
        PointCollection coll = toPointArray(t);

        // Each removeLast drops one added point; together they restore the clicked list.
        if (needTempPoint) {
            vertices.removeLast();
        }

        vertices.removeLast();

        return coll;
    }

    /**
     * The arrays are sized to the list, including any temporary points added by the caller.
     */
    private PointCollection toPointArray(Transform t) {
        int n = vertices.size();

        double[] xcoords = new double[n];
        double[] ycoords = new double[n];

        // When the flag is set, the first vertex is converted before the bound is checked
        int i = 0;
        boolean checkBound = Map.branchFlag == 0;
        while (!checkBound || i < n) {
            checkBound = true;
            t.transform((Point) vertices.get(i), scratchPoint);

            xcoords[i] = scratchPoint.x;
            ycoords[i] = scratchPoint.y;
            i++;
        }

        return new BasePointsArray(xcoords, ycoords);
    }

    /**
     * Return the number of vertices including the in-progress mouse position
     */
    protected final int size() {
        // The +1 counts the in-progress mouse position even when it coincides with the last
        // vertex.
        return 1 + vertices.size();
    }

    public void mousePressed(MouseEvent e) {

        // Only single clicks add a vertex, and only when it differs from the
        // last vertex
        if (e.getClickCount() == 1) {
            setMousePosition(e);

            // The first single click after a finish or a cancel discards the previous shape.
            if (newLine) {
                newLine = false;
                vertexX = -1;
                vertexY = -1;
                vertices.clear();
            }

            // Clicking the same pixel again does not add a duplicate vertex.
            if (mouseX != vertexX || mouseY != vertexY) {
                // Make a note of where the last vertex was clicked
                vertexX = mouseX;
                vertexY = mouseY;
                vertices.add(new Point(vertexX, vertexY));
            }

        }
    }

    public void mouseDragged(MouseEvent e) {
        setMousePosition(e);
    }

    public void mouseMoved(MouseEvent e) {
        setMousePosition(e);
    }

    public boolean mouseReleased(MouseEvent e) {

        // The second press of a double-click has a click count of 2, so it added no vertex; this
        // release ends the shape.
        if (e.getClickCount() > 1) {
            newLine = true;
            if (Map.branchFlag != 0) {
                setMousePosition(e);
            }
        } else {
            // Note that single-click is registered in
            // mousePressed(), not here!
            setMousePosition(e);
        }

        // Returns true while the line is in progress and false once it has finished.
        return !newLine;
    }

    private final void setMousePosition(MouseEvent e) {
        mouseX = e.getX();
        mouseY = e.getY();
    }
}
