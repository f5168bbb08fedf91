/*
 * Interactive drawing tool for a PageLayout. Mouse events record the press, drag, move and release
 * points and grow a pixel bounding box, and paintComponent draws a blue preview for the current
 * drawingType. On release, or on a double click for polylines and polygons, the points become page
 * coordinates: the layout margin is subtracted and the result is divided by the scale. A
 * rectangle, circle, ellipse, marker, polyline or polygon element is then added under a generated
 * name, the layout switches to SelectTool and reset clears the stroke. setDrawingType must be
 * called first, and type names are matched ignoring case.
 */
package com.esri.mo2.ui.lyt;

import com.esri.mo2.cs.geom.BasePath;
import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.BasePolyline;
import com.esri.mo2.cs.geom.BaseRing;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.map.core.Element;
import com.esri.mo2.map.elt.EllipseElement;
import com.esri.mo2.map.elt.MarkerElement;
import com.esri.mo2.map.elt.PolygonElement;
import com.esri.mo2.map.elt.PolylineElement;
import com.esri.mo2.map.elt.RectangleElement;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

public class GraphicTool extends LayoutTool implements MouseMotionListener {

    /**
     * With the empty default no type matches, so presses and releases only repaint and no element
     * is added.
     */
    private String drawingType = "";
    /**
     * These points are mutated in place on every event, so any point kept in the points list is a
     * copy.
     */
    private Point pressPoint, clickPoint, releasePoint, dragPoint, movePoint;
    private ArrayList points;
    /**
     * Pixel bounding box of the current stroke. The first press seeds it and updateBounds widens
     * it.
     */
    private int minX, maxX, minY, maxY;
    /**
     * freeHandDrawing is true only while the button is held, polyDrawing stays true from the first
     * vertex until reset, and firstPress marks that the bounding box still needs seeding.
     */
    private boolean freeHandDrawing = false, polyDrawing = false, firstPress = true;
    /**
     * Shared by all GraphicTool instances and never touched by reset, so the generated names g0,
     * g1, and so on keep rising for the whole run.
     */
    private static int elementCount = 0;
    public final static Cursor CURSOR_CROSS = new java.awt.Cursor(java.awt.Cursor.CROSSHAIR_CURSOR);

    /**
     * _layout and _name come from LayoutTool. The tool registers itself for motion events so that
     * moves and drags feed the preview.
     */
    public GraphicTool(PageLayout layout) {
        pressPoint = new Point(0, 0);
        movePoint = new Point(0, 0);
        clickPoint = new Point(0, 0);
        dragPoint = new Point(0, 0);
        releasePoint = new Point(0, 0);
        points = new ArrayList(10);

        _layout = layout;
        _name = "DrawGraphicTool"; //Setting the name
        addMouseMotionListener(this);

        this.setCursor(CURSOR_CROSS);
    }

    /**
     * For rectangle, circle, ellipse and marker a press only records pressPoint. The three
     * point-collecting types append a copy of it, because pressPoint itself is overwritten by the
     * next press.
     */
    public void mousePressed(MouseEvent evt) {
        super.mousePressed(evt);
        pressPoint.x = evt.getX();
        pressPoint.y = evt.getY();

        if (firstPress) {
            minX = maxX = pressPoint.x;
            minY = maxY = pressPoint.y;
            firstPress = false;
        }

        if (drawingType.equalsIgnoreCase("DrawPolylineTool")) {
            points.add(new Point(pressPoint));
            polyDrawing = true;
            return;
        }

        if (drawingType.equalsIgnoreCase("DrawFreeHandLineTool")) {
            points.add(new Point(pressPoint));
            freeHandDrawing = true;
            return;
        }
        if (drawingType.equalsIgnoreCase("DrawPolygonTool")) {
            points.add(new Point(pressPoint));
            polyDrawing = true;
            return;
        }
    }

    /**
     * Each click of a double click also fires mousePressed, which adds a vertex. Clicking at A and
     * B and then double-clicking at C gives [A, B, C, C], and dropping the last entry leaves [A,
     * B, C].
     */
    public void mouseClicked(MouseEvent evt) {
        super.mouseClicked(evt);
        clickPoint.x = evt.getX();
        clickPoint.y = evt.getY();
        if (evt.getClickCount() == 2 && drawingType.equalsIgnoreCase("DrawPolylineTool")) {
            points.remove(points.size() - 1);
            addPolyline();
            return;
        }
        if (evt.getClickCount() == 2 && drawingType.equalsIgnoreCase("DrawPolygonTool")) {
            points.remove(points.size() - 1);
            addPolygon();
            return;
        }
    }

    /**
     * Clearing freeHandDrawing stops the freehand preview. Adding the release point to the bounds
     * makes the drag's far corner count. For example, a press at (10,20) and a release at (110,70)
     * give a width of 100 and a height of 50.
     */
    public void mouseReleased(MouseEvent evt) {
        super.mouseReleased(evt);

        freeHandDrawing = false;

        releasePoint.x = evt.getX();
        releasePoint.y = evt.getY();

        updateBounds(releasePoint);

        finishDrawing();
    }

    public void mouseExited(MouseEvent evt) {
    }

    public void mouseEntered(MouseEvent evt) {
    }

    /**
     * The pointer position drives the rubber-band segment of the polyline and polygon previews.
     */
    public void mouseMoved(MouseEvent evt) {
        movePoint.x = evt.getX();
        movePoint.y = evt.getY();
        repaint();
    }

    /**
     * Only freehand drawing stores drag points and widens the bounds with them. The other types
     * use dragPoint only for the preview.
     */
    public void mouseDragged(MouseEvent evt) {
        dragPoint.x = evt.getX();
        dragPoint.y = evt.getY();

        if (drawingType.equalsIgnoreCase("DrawFreeHandLineTool")) {
            updateBounds(dragPoint);
            points.add(new Point(dragPoint));
        }

        repaint();
    }

    public void setDrawingType(String drawingType) {
        this.drawingType = drawingType;
    }

    public String getDrawingType() {
        return drawingType;
    }

    /**
     * Draws the in-progress shape in screen pixels. Nothing is converted to page units until the
     * drawing finishes.
     */
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2d = (Graphics2D) g;
        g.setColor(java.awt.Color.blue);

        // Ellipses are previewed as their bounding rectangle. Here width and height first hold the
        // larger coordinates: a press at (50,40) and a drag to (10,90) draw a 40 by 50 rectangle
        // at (10,40).
        if (drawingType.equalsIgnoreCase("DrawRectangleTool") || drawingType.equalsIgnoreCase("DrawEllipseTool")) {
            int xpos = Math.min(pressPoint.x, dragPoint.x);
            int ypos = Math.min(pressPoint.y, dragPoint.y);
            int width = Math.max(pressPoint.x, dragPoint.x);
            int height = Math.max(pressPoint.y, dragPoint.y);
            g2d.draw(new Rectangle2D.Float(xpos, ypos, width - xpos, height - ypos));
            return;
        }
        // Spans of 40 by 50 give a 40 by 40 oval, because the smaller span is used as both the
        // width and the height, matching the square that finishDrawing builds.
        if (drawingType.equalsIgnoreCase("DrawCircleTool")) {
            int xpos = Math.min(pressPoint.x, dragPoint.x);
            int ypos = Math.min(pressPoint.y, dragPoint.y);
            int radius = Math.min(Math.max(pressPoint.x, dragPoint.x) - xpos, Math.max(pressPoint.y, dragPoint.y) - ypos);
            int width = radius;
            int height = radius;
            g.drawOval(xpos, ypos, width, height);
            return;
        }

        // Draws every fixed segment and then a rubber band from the last pressed vertex to the
        // pointer.
        if (drawingType.equalsIgnoreCase("DrawPolylineTool")) {
            if (!polyDrawing) {
                return;
            }
            if (points.size() >= 2) {
                Object[] pts = points.toArray();
                for (int i = 0; i < pts.length - 1; i++) {
                    Point pt1 = (Point) pts[i];
                    Point pt2 = (Point) pts[i + 1];
                    g.drawLine(pt1.x, pt1.y, pt2.x, pt2.y);
                }
            }
            g.drawLine(pressPoint.x, pressPoint.y, movePoint.x, movePoint.y);
            return;
        }

        if (drawingType.equalsIgnoreCase("DrawFreeHandLineTool")) {
            if (freeHandDrawing) {
                if (points.size() >= 2) {
                    Object[] pts = points.toArray();
                    for (int i = 0; i < pts.length - 1; i++) {
                        Point pt1 = (Point) pts[i];
                        Point pt2 = (Point) pts[i + 1];
                        g.drawLine(pt1.x, pt1.y, pt2.x, pt2.y);
                    }
                }
            }
            return;
        }

        // The pointer is appended as a temporary last vertex, and drawPolygon closes the outline
        // back to the first point. With a single vertex only a line to the pointer is drawn.
        if (drawingType.equalsIgnoreCase("DrawPolygonTool")) {
            if (!polyDrawing) {
                return;
            }
            if (points.size() >= 2) {
                Object[] pts = points.toArray();
                int n = pts.length + 1;
                int x[] = new int[n];
                int y[] = new int[n];
                for (int i = 0; i < pts.length; i++) {
                    Point pt = (Point) pts[i];
                    x[i] = pt.x;
                    y[i] = pt.y;
                }
                x[n - 1] = movePoint.x;
                y[n - 1] = movePoint.y;
                g.drawPolygon(x, y, n);
            } else {
                g.drawLine(pressPoint.x, pressPoint.y, movePoint.x, movePoint.y);
            }
            return;
        }
    }

    /**
     * Handlers are kept on PageLayout by element class name, and only the first one registered for
     * a class is stored.
     */
    private void registerElementHandler(String className, ElementHandler elementHandler) {

        if (PageLayout.getElementHandler(className) == null) {
            PageLayout.setElementHandler(className, elementHandler);
        }
    }

    /**
     * For example, with minX at 120, a margin width of 20 and a scale of 2, new_x is 50. The width
     * and height stay in pixels until fitElement applies the scale.
     */
    private void finishDrawing() {

        int width = maxX - minX;
        int height = maxY - minY;

        double new_x = (minX - _layout.getLayoutMargin().getWidth()) / _layout.getScale();
        double new_y = (minY - _layout.getLayoutMargin().getHeight()) / _layout.getScale();

        // A plain click gives a zero width or height, so no rectangle is added, but the state is
        // still reset.
        if (drawingType.equalsIgnoreCase("DrawRectangleTool")) {
            if (width > 0 && height > 0) {
                RectangleElement rectEl = new RectangleElement(new_x, new_y, width, height);
                Envelope env = new Envelope(new_x, new_y, width, height);
                fitElement(rectEl, env);
                _layout.addElement(rectEl, "g"+(elementCount++), true, env);
                _layout.setSelectedTool("SelectTool");

                registerElementHandler(rectEl.getClass().getName(), new GraphicElementHandler(_layout));
            }

            repaint();
            reset();
            repaint();
            return;
        }

        // The circle uses the smaller side of the box, and its envelope is one unit larger than
        // that side in each direction.
        if (drawingType.equalsIgnoreCase("DrawCircleTool")) {
            int min = Math.min(width, height);
            if (min > 0) {
                EllipseElement circleEl = new EllipseElement(new_x, new_y, min, min);
                circleEl.setPreserveAspectRatio(true);
                Envelope env = new Envelope(new_x, new_y, min + 1, min + 1);
                fitElement(circleEl, env);
                _layout.addElement(circleEl, "g"+(elementCount++), true, env);
                _layout.setSelectedTool("SelectTool");

                registerElementHandler(circleEl.getClass().getName(), new GraphicElementHandler(_layout));
            }
            repaint();
            reset();
            repaint();
            return;
        }

        if (drawingType.equalsIgnoreCase("DrawEllipseTool")) {
            if (width > 0 && height > 0) {
                EllipseElement ellipseEl = new EllipseElement(new_x, new_y, width, height);
                Envelope env = new Envelope(new_x, new_y, width + 1, height + 1);
                fitElement(ellipseEl, env);
                _layout.addElement(ellipseEl, "g"+(elementCount++), true, env);
                _layout.setSelectedTool("SelectTool");

                registerElementHandler(ellipseEl.getClass().getName(), new GraphicElementHandler(_layout));
            }

            repaint();
            reset();
            repaint();
            return;
        }

        // addMarker does its own reset.
        if (drawingType.equalsIgnoreCase("DrawMarkerTool")) {
            addMarker();
            repaint();
            return;
        }

        // Polylines and polygons are not finished here; they end on a double click in
        // mouseClicked.
        if (drawingType.equalsIgnoreCase("DrawFreeHandLineTool")) {
            addPolyline();
        }

        repaint();
    }

    /**
     * Sets the envelope and then passes 1/scale to resizeElement for both axes, so a scale of 2
     * gives a factor of 0.5.
     */
    private void fitElement(Element el, Envelope env) {
        if (el == null) {
            return;
        }
        el.setEnvelope(env);

        double scale = 1.0 / _layout.getScale();
        el.resizeElement(scale, scale);
    }

    /**
     * Centres a 20-unit square envelope on the release point in page units. A release at x 220,
     * with a margin of 20 and a scale of 2, gives xpos 100, so the envelope runs from 90 to 110.
     * fitElement is not called, so the size stays 20 at any scale.
     */
    private void addMarker() {
        double size = 20;
        com.esri.mo2.cs.geom.Point anchorPoint = new com.esri.mo2.cs.geom.Point(size / 2, size / 2);
        MarkerElement markerEl = new MarkerElement(anchorPoint);
        markerEl.setPreserveAspectRatio(true);

        double xpos = (releasePoint.x - _layout.getLayoutMargin().getWidth()) / _layout.getScale();
        double ypos = (releasePoint.y - _layout.getLayoutMargin().getHeight()) / _layout.getScale();
        Envelope env = new Envelope(xpos - size / 2, ypos - size / 2, size, size);

        markerEl.setEnvelope(env);

        _layout.addElement(markerEl, "g"+(elementCount++), true, env);
        _layout.setSelectedTool("SelectTool");
        repaint();
        reset();

        registerElementHandler(markerEl.getClass().getName(), new GraphicElementHandler(_layout));
    }

    /**
     * With fewer than three points it returns without calling reset, so the vertices are kept and
     * later presses keep adding to them.
     */
    private void addPolygon() {
        int width = maxX - minX;
        int height = maxY - minY;

        if (points.size() < 3) {
            return;
        }
        // the ring ends on a copy of its first vertex, as the drawing of a polygon's outline and fill expects
        points.add(points.get(0));

        double xs[] = new double[points.size()];
        double ys[] = new double[points.size()];
        Rectangle rect = null;

        for (int i = 0; i < points.size(); i++) {
            Point pt = (Point) points.get(i);
            // Vertices are offsets from the margin in pixels and are not divided by the scale.
            xs[i] = pt.getX() - _layout.getLayoutMargin().getWidth();
            ys[i] = pt.getY() - _layout.getLayoutMargin().getHeight();
        }
        BasePointsArray pointsArr = new BasePointsArray(xs, ys);
        BaseRing ring = new BaseRing(pointsArr);

        BasePolygon basePolygon = new BasePolygon(ring);

        PolygonElement polygonEl = new PolygonElement(basePolygon);
        double x_bound = (minX - _layout.getLayoutMargin().getWidth()) / _layout.getScale();
        double y_bound = (minY - _layout.getLayoutMargin().getHeight()) / _layout.getScale();

        // The cast truncates the scaled origin, for example 50.7 to 50. The size is the pixel span
        // plus one.
        rect = new Rectangle((int) x_bound, (int) y_bound, width + 1, height + 1);

        Envelope env = new Envelope(rect);
        fitElement(polygonEl, env);

        _layout.addElement(polygonEl, "g"+(elementCount++), true, env);
        _layout.setSelectedTool("SelectTool");
        repaint();
        reset();

        registerElementHandler(polygonEl.getClass().getName(), new GraphicElementHandler(_layout));
    }

    /**
     * Finishes both the click-built polyline and the freehand stroke, using the same coordinate
     * steps as addPolygon.
     */
    private void addPolyline() {
        int width = maxX - minX;
        int height = maxY - minY;

        // A polyline needs at least two points. With fewer, nothing is added and the drawing starts
        // afresh, so a lone point is not carried into the next line.
        if (points.size() < 2) {
            reset();
            return;
        }

        double xs[] = new double[points.size()];
        double ys[] = new double[points.size()];
        Envelope env = null;

        for (int i = 0; i < points.size(); i++) {
            Point pt = (Point) points.get(i);
            xs[i] = pt.getX() - _layout.getLayoutMargin().getWidth();
            ys[i] = pt.getY() - _layout.getLayoutMargin().getHeight();
        }
        BasePointsArray pointsArr = new BasePointsArray(xs, ys);
        BasePath path = new BasePath(pointsArr);

        BasePolyline basePolyline = new BasePolyline(path);

        PolylineElement polylineEl = new PolylineElement(basePolyline);
        double x_bound = (minX - _layout.getLayoutMargin().getWidth()) / _layout.getScale();
        double y_bound = (minY - _layout.getLayoutMargin().getHeight()) / _layout.getScale();

        Rectangle rect = new Rectangle((int) x_bound, (int) y_bound, width + 1, height + 1);

        env = new Envelope(rect);
        fitElement(polylineEl, env);

        _layout.addElement(polylineEl, "g"+(elementCount++), true, env);
        _layout.setSelectedTool("SelectTool");
        repaint();
        reset();

        registerElementHandler(polylineEl.getClass().getName(), new GraphicElementHandler(_layout));
    }

    /**
     * Widens the box to include the point. Against the reset values of 99999 and -99999, any real
     * point replaces both bounds.
     */
    private void updateBounds(Point point) {
        minX = (minX > point.x) ? point.x : minX;
        minY = (minY > point.y) ? point.y : minY;
        maxX = (maxX < point.x) ? point.x : maxX;
        maxY = (maxY < point.y) ? point.y : maxY;
    }

    /**
     * drawingType and elementCount are left as they are, so the tool stays in the same mode for
     * the next shape. A new list is created instead of clearing the old one.
     */
    private void reset() {
        minX = minY = 99999;
        maxX = maxY = -99999;
        pressPoint.y = pressPoint.x = 0;
        movePoint.y = movePoint.x = 0;
        releasePoint.y = releasePoint.x = 0;
        clickPoint.y = clickPoint.x = 0;
        dragPoint.y = dragPoint.x = 0;
        points = new ArrayList(15);
        firstPress = true;
        polyDrawing = false;
        freeHandDrawing = false;
    }
}
