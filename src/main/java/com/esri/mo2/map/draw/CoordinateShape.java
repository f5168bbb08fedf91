/*
 * Wraps parallel integer arrays of device coordinates as a Java2D Shape, with an array of break
 * indices splitting them into parts. Point tests map the point back through the inverse of the
 * constructor's transform and ask the feature geometry. Rectangle tests first reject by bounds,
 * then feed every segment into an even-odd crossings accumulator. The inner path iterator walks
 * the same arrays and uses the breaks to choose segment types. clear drops every reference, so the
 * shape needs new data before any further query.
 */
package com.esri.mo2.map.draw;

import com.esri.mo2.cs.geom.FeatureGeometry;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import sun.awt.geom.Crossings;

/**
 * A shape over integer device coordinates, whose parts are separated by break indices.
 */
class CoordinateShape implements Shape {
    FeatureGeometry geometry;

    AffineTransform inverseTransform;

    Rectangle bounds = null;

    int pointCount = 0;

    int[] xs;

    int[] ys;

    int[] breaks;

    CoordinateShape() {
    }

    CoordinateShape(FeatureGeometry geom, AffineTransform trans, int[] x, int[] y,
            int[] b, int count, Rectangle r) {
        geometry = geom;
        pointCount = count;
        xs = x;
        ys = y;
        breaks = b;
        // Rectangle.getBounds returns a new Rectangle, so later changes to the caller's rectangle
        // do not move these bounds.
        bounds = r.getBounds();

        try {
            inverseTransform = trans.createInverse();
        } catch (NoninvertibleTransformException e) {
            // A singular transform has no inverse, so the forward transform is kept and contains
            // maps points with it instead.
            inverseTransform = trans;
        }
    }

    void clear() {
        geometry = null;
        inverseTransform = null;
        bounds = null;
        breaks = null;
        xs = null;
        ys = null;
    }

    public Rectangle getBounds() {
        return getBoundingBox();
    }

    public Rectangle getBoundingBox() {
        return bounds;
    }

    public boolean contains(Point p) {
        return contains(p.getX(), p.getY());
    }

    public boolean contains(int x, int y) {
        return contains((double) x, (double) y);
    }

    public Rectangle2D getBounds2D() {
        Rectangle r = getBounds();

        return new Rectangle2D.Float(r.x, r.y, r.width, r.height);
    }

    public boolean contains(double x, double y) {
        Point2D pt = new Point2D.Double();
        // The device point goes back through the inverse before the geometry test; with a
        // transform that scales by 2, device point (10,4) becomes (5,2).
        inverseTransform.transform(new Point2D.Double(x, y), pt);

        return geometry.contains(pt.getX(), pt.getY());
    }

    /**
     * Accumulates the crossings of the line through all vertices with the given
     * rectangle; returns <code>null</code> when a segment lies inside it.
     */
    private Crossings accumulateCrossings(double x1, double y1, double x2, double y2) {
        Crossings x = new Crossings.EvenOdd(x1, y1, x2, y2);

        int prevX = xs[0];
        int prevY = ys[0];
        int index = 1;
        // Steps alternate between an end test and one segment from the previous vertex. With
        // strictMode set, the first end test is skipped and vertex 1 is read at once. For
        // pointCount 3, segments 0-1 and 1-2 are added, then index 3 ends the walk.
        boolean checkEnd = !BaseSymbol.strictMode;

        while (true) {
            if (checkEnd) {
                if (index >= pointCount) {
                    return x;
                }

                checkEnd = false;
                continue;
            }

            int vertexX = xs[index];
            int vertexY = ys[index];

            // accumulateLine returning true decides the result early, and null reports that to
            // both callers.
            if (x.accumulateLine(prevX, prevY, vertexX, vertexY)) {
                return null;
            }

            prevX = vertexX;
            prevY = vertexY;
            index++;
            checkEnd = true;
        }
    }

    public boolean contains(Point2D p) {
        return false;
    }

    public boolean intersects(double x, double y, double w, double h) {
        // An empty shape or a rectangle outside the integer bounds ends the test before any
        // crossing work.
        if ((pointCount <= 0) || !getBoundingBox().intersects(x, y, w, h)) {
            return false;
        }

        Crossings cross = accumulateCrossings(x, y, x + w, y + h);

        // Null counts as an intersection; otherwise any recorded crossing does.
        return ((cross == null) || !cross.isEmpty());
    }

    public boolean intersects(Rectangle2D r) {
        return intersects(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    public boolean contains(double x, double y, double w, double h) {
        if ((pointCount <= 0) || !getBoundingBox().intersects(x, y, w, h)) {
            return false;
        }

        Crossings cross = accumulateCrossings(x, y, x + w, y + h);

        // Containment needs no early stop and crossings that cover the whole vertical span y to
        // y+h.
        return ((cross != null) && cross.covers(y, y + h));
    }

    public boolean contains(Rectangle2D r) {
        return contains(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    public PathIterator getPathIterator(AffineTransform at) {
        return new ShapePathIterator(this, at);
    }

    public PathIterator getPathIterator(AffineTransform at, double flatness) {
        // Flatness is ignored because every segment is already a straight line.
        return getPathIterator(at);
    }

    class ShapePathIterator implements PathIterator {
        CoordinateShape owner;
        AffineTransform transform;
        int index;
        /**
         * Position in breaks of the next break index to match; breaks must be ascending for the
         * matches to line up.
         */
        int breakIndex;
        /**
         * Starts at zero, which is SEG_MOVETO, so vertex 0 opens a subpath.
         */
        int segmentType;
        boolean closing = false;

        public ShapePathIterator(CoordinateShape owner, AffineTransform transform) {
            this.owner = owner;
            this.transform = transform;
        }

        public int getWindingRule() {
            return WIND_EVEN_ODD;
        }

        public boolean isDone() {
            // Done only after index passes pointCount, so one extra step at index pointCount is
            // still reported.
            return index > owner.pointCount;
        }

        @Override
        public void next() {
            segmentType = SEG_LINETO;

            // The type is picked from the index before it advances, so a break at index k sets the
            // type for vertex k+1. Odd-numbered matches give MOVETO, or CLOSE in strict mode, and
            // even-numbered matches give CLOSE.
            if (breaks[breakIndex] == index) {
                breakIndex++;

                closing = !closing;

                if (closing) {
                    segmentType = SEG_MOVETO;

                    if (BaseSymbol.strictMode) {
                        segmentType = SEG_CLOSE;
                    }
                } else {
                    segmentType = SEG_CLOSE;
                }
            }

            index++;
        }

        @Override
        public int currentSegment(float[] coords) {
            if (index >= owner.pointCount) {
                // Past the last vertex the coords array is left unwritten.
                return SEG_MOVETO;
            }

            coords[0] = owner.xs[index];
            coords[1] = owner.ys[index];

            // A null transform leaves the device coordinates unchanged.
            if (transform != null) {
                transform.transform(coords, 0, coords, 0, 1);
            }

            return segmentType;
        }

        @Override
        public int currentSegment(double[] coords) {
            if (index >= owner.pointCount) {
                return SEG_MOVETO;
            }

            coords[0] = owner.xs[index];
            coords[1] = owner.ys[index];

            if (transform != null) {
                transform.transform(coords, 0, coords, 0, 1);
            }

            return segmentType;
        }
    }
}
