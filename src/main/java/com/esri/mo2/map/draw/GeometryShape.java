/*
 * Converts a map geometry into rounded screen-pixel outlines so it can serve as a java.awt Shape
 * for drawing and hit testing. createShape transforms each vertex once into flat xs/ys arrays and
 * marks where each part starts and ends in ringEnds. Point containment maps the screen point back
 * through the inverse transform and asks the geometry. Rectangle tests run even-odd crossings over
 * the stored pixels after a bounding-box check. OutlineIterator walks the same arrays for drawing,
 * and it and the crossing test both read BaseSymbol.controlFlag.
 */
package com.esri.mo2.map.draw;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.Geometry;
import com.esri.mo2.cs.geom.GeometryCollection;
import com.esri.mo2.cs.geom.Path;
import com.esri.mo2.cs.geom.PointCollection;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import sun.awt.geom.Crossings;

class GeometryShape implements Shape {
    int pointCount = 0;
    int[] xs;
    int[] ys;
    /**
     * Start and end index pairs into xs/ys, one pair per part, then a final -1; a single envelope
     * gives {0, 4, -1}.
     */
    int ringEnds[];
    Rectangle bounds = null;
    FeatureGeometry geometry;

    AffineTransform inverseTransform;

    GeometryShape() {
    }

    GeometryShape(FeatureGeometry geom, AffineTransform transform, int[] xs, int[] ys, int ringEnds[], int pointCount, Rectangle bounds) {
        this.pointCount = pointCount;
        this.xs = xs;
        this.ys = ys;
        this.ringEnds = ringEnds;
        this.bounds = bounds.getBounds();
        this.geometry = geom;
        try {
            // When the transform cannot be inverted, the forward transform is kept so contains
            // still has a mapping to apply.
            inverseTransform = transform.createInverse();
        } catch (NoninvertibleTransformException nte) {
            inverseTransform = transform;
        }
    }

    /**
     * Builds the shape of a geometry's rings or paths in screen pixels through the transform.
     * Each part is recorded in ringEnds as its start and end index.
     */
    static GeometryShape createShape(FeatureGeometry geom, AffineTransform transform) {
        java.util.List parts = new java.util.ArrayList();
        Geometry g = geom;
        if (g instanceof Envelope) {
            Envelope e = (Envelope) g;
            // The envelope becomes one closed ring of five corners that starts and ends at (minX,
            // minY).
            double[] x = {e.getMinX(), e.getMaxX(), e.getMaxX(), e.getMinX(), e.getMinX()};
            double[] y = {e.getMinY(), e.getMinY(), e.getMaxY(), e.getMaxY(), e.getMinY()};
            parts.add(new double[][] {x, y});
        } else if (g instanceof GeometryCollection) {
            GeometryCollection gc = (GeometryCollection) g;
            for (int i = 0; i < gc.size(); i++) {
                Geometry part = gc.getGeometry(i);
                // Only Path members add points. Other members, and geometries that are neither
                // envelopes nor collections, add nothing, which leaves count 0, ringEnds {-1} and
                // an empty Rectangle.
                if (part instanceof Path) {
                    PointCollection pc = ((Path) part).getPoints();
                    parts.add(new double[][] {pc.getX(), pc.getY()});
                }
            }
        }
        int count = 0;
        for (int i = 0; i < parts.size(); i++) {
            count += ((double[][]) parts.get(i))[0].length;
        }
        int[] xs = new int[count];
        int[] ys = new int[count];
        // Two slots per part plus the -1 terminator, which never equals an iterator index.
        int[] ends = new int[parts.size() * 2 + 1];
        ends[ends.length - 1] = -1;
        Rectangle bounds = null;
        double[] pt = new double[2];
        int n = 0;
        for (int i = 0; i < parts.size(); i++) {
            double[][] xy = (double[][]) parts.get(i);
            ends[2 * i] = n;
            for (int j = 0; j < xy[0].length; j++, n++) {
                pt[0] = xy[0][j];
                pt[1] = xy[1][j];
                transform.transform(pt, 0, pt, 0, 1);
                // Rounding to whole pixels turns a transformed 12.5 into 13 and 12.4 into 12.
                xs[n] = (int) Math.round(pt[0]);
                ys[n] = (int) Math.round(pt[1]);
                // The first point seeds a zero-size rectangle and later points widen it; (3,4)
                // then (10,1) give x 3, y 1, width 7, height 3.
                if (bounds == null) {
                    bounds = new Rectangle(xs[n], ys[n], 0, 0);
                } else {
                    bounds.add(xs[n], ys[n]);
                }
            }
            // n has already moved past the part's last point.
            ends[2 * i + 1] = n - 1;
        }
        return new GeometryShape(geom, transform, xs, ys, ends, count,
                bounds == null ? new Rectangle() : bounds);
    }

    /**
     * After this call the shape must not be used, because contains, the crossing tests and the
     * iterator read these fields.
     */
    void release() {
        geometry = null;
        inverseTransform = null;
        bounds = null;
        ringEnds = null;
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

    public boolean contains(int px, int py) {
        return contains( (double) px, (double) py);
    }

    public Rectangle2D getBounds2D() {
        Rectangle r = getBounds();
        return new Rectangle2D.Float(r.x, r.y, r.width, r.height);
    }

    public boolean contains(double x, double y) {
        // since we are drawing with an affine transform,
        // convert screen coords to map coords
        Point2D.Double out = new Point2D.Double();
        inverseTransform.transform(new Point2D.Double(x, y), out);
        return geometry.contains(out.getX(), out.getY());
    }

    /**
     * Counts even-odd crossings of the rectangle (x, y)-(x2, y2) over consecutive stored points;
     * xs[0] is read unconditionally, so pointCount must be positive.
     */
    private Crossings computeCrossings(double x, double y, double x2, double y2) {
        boolean flag = BaseSymbol.controlFlag;
        Crossings c = new Crossings.EvenOdd(x, y, x2, y2);
        int prevX = xs[0];
        int prevY = ys[0];
        int curX, curY;
        // when the flag is set, the first segment is accumulated without the bounds check
        for (int i = 1; (flag && i == 1) || i < pointCount; i++) {
            curX = xs[i];
            curY = ys[i];

            // A true return means a segment touches the rectangle, so the answer is already
            // decided and null reports it.
            if (c.accumulateLine(prevX, prevY, curX, curY)) {
                return null;
            }
            prevX = curX;
            prevY = curY;
        }
        return c;
    }

    public boolean contains(Point2D p) {
        return false;
    }

    public boolean intersects(double px, double py, double pw, double ph) {
        // The bounding-box check is cheap and also rejects empty shapes before computeCrossings
        // reads xs[0].
        if (pointCount <= 0 || !getBoundingBox().intersects(px, py, pw, ph)) {
            return false;
        }
        Crossings c = computeCrossings(px, py, px + pw, py + ph);
        // A segment hitting the rectangle (null) or a non-empty crossing set both count as
        // overlap.
        return (c == null || !c.isEmpty());
    }

    public boolean intersects(Rectangle2D r) {
        return intersects(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    public boolean contains(double px, double py, double pw, double ph) {
        if (pointCount <= 0 || !getBoundingBox().intersects(px, py, pw, ph)) {
            return false;
        }
        Crossings c = computeCrossings(px, py, px + pw, py + ph);
        // Containment requires that no edge touches the rectangle and that the crossings cover its
        // full vertical span, py to py + ph.
        return (c != null && c.covers(py, py + ph));
    }

    public boolean contains(Rectangle2D r) {
        return contains(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    public PathIterator getPathIterator(AffineTransform transform) {
        return new OutlineIterator(this, transform);
    }

    public PathIterator getPathIterator(AffineTransform transform, double flatness) {
        // Flatness is ignored because the outline holds only straight segments.
        return getPathIterator(transform);
    }


    /**
     * index and ringIndex advance together through xs/ys and ringEnds; the optional transform is
     * applied to each emitted coordinate.
     */
    class OutlineIterator implements PathIterator {
        GeometryShape shape;
        AffineTransform transform;

        int index;
        int ringIndex;
        int segmentType;
        boolean insideRing = false;

        public OutlineIterator(GeometryShape shape, AffineTransform transform) {
            this.shape = shape;
            this.transform = transform;
        }

        public int getWindingRule() {
            return WIND_EVEN_ODD;
        }

        public boolean isDone() {
            // Iteration goes one step past the last point, to index pointCount.
            return index > shape.pointCount;
        }

        public void next() {
            boolean flag = BaseSymbol.controlFlag;
            segmentType = SEG_LINETO;
            // When index reaches the next boundary, insideRing flips. Entering a part picks
            // MOVETO, or CLOSE when the control flag is set, and leaving a part picks CLOSE. The
            // type is reported for the point at the incremented index.
            if (ringEnds[ringIndex] == index) {
                ringIndex++;
                insideRing = !insideRing;
                if (insideRing) {
                    segmentType = SEG_MOVETO;
                    if (flag) {
                        segmentType = SEG_CLOSE;
                    }
                } else {
                    segmentType = SEG_CLOSE;
                }
            }
            index++;
        }

        public int currentSegment(float[] coords) {
            // Past the stored points there are no coordinates, so MOVETO is returned and coords is
            // left untouched.
            if (index >= shape.pointCount) {
                return SEG_MOVETO;
            }
            coords[0] = shape.xs[index];
            coords[1] = shape.ys[index];
            if (transform != null) {
                transform.transform(coords, 0, coords, 0, 1);
            }
            return segmentType;
        }

        public int currentSegment(double[] coords) {
            if (index >= shape.pointCount) {
                return SEG_MOVETO;
            }
            coords[0] = shape.xs[index];
            coords[1] = shape.ys[index];
            if (transform != null) {
                transform.transform(coords, 0, coords, 0, 1);
            }
            return segmentType;
        }
    }
}
