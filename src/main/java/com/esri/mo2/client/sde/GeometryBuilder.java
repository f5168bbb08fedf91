/*
 * Collects coordinates pushed through the GeometryFactory callbacks and turns them into a
 * FeatureGeometry. createBuilder picks a point, polyline or polygon subclass. A caller must call
 * init first, which checks the shape type and resets state. Then come the newPart, newSubPart and
 * newPoint calls, and finally getGeometry. All subclasses share parallel x/y/m/z arrays, a point
 * counter and M/Z flags kept in this base class. Each subclass decides when those buffers are
 * allocated and how a filled buffer becomes a part.
 */
package com.esri.mo2.client.sde;

import com.esri.mo2.cs.geom.BaseMultiPoint;
import com.esri.mo2.cs.geom.BasePath;
import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.BasePolyline;
import com.esri.mo2.cs.geom.BaseRing;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.MBasePointsArray;
import com.esri.mo2.cs.geom.MZBasePointsArray;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.cs.geom.PointCollection;
import com.esri.mo2.cs.geom.PointM;
import com.esri.mo2.cs.geom.PointZ;
import com.esri.sde.sdk.geom.GeometryFactory;

import java.util.Iterator;
import java.util.LinkedList;

abstract class GeometryBuilder implements GeometryFactory {

    /**
     * Gathers a single point or a multipoint into one buffer sized once at init; the part
     * callbacks do nothing.
     */
    private final static class PointBuilder extends GeometryBuilder {

        /**
         * Accepts shape type codes 0, 1 and 257 only; init throws UnsupportedGeometryException for
         * any other.
         */
        boolean isSupportedType(int type) {
            switch (type) {
            case 0:
            case 1:
            case 257:
                return true;

            default:
                return false;
            }
        }

        void initParts() {
            /* allocate the buffers at full capacity */
            resizeToCapacity();
        }

        public void newPart(final int type) {
            /* nothing to do for points */
        }

        public void newSubPart(int ring) {
            /* ignored for points */
        }

        FeatureGeometry buildGeometry() {
            return buildPointOrMulti();
        }

    }

    /**
     * Splits coordinates into paths: each newSubPart closes the path gathered so far and starts a
     * fresh buffer, and buildGeometry closes the last one.
     */
    private final static class PolylineBuilder extends GeometryBuilder {

        /**
         * Finished BasePath objects in the order they were flushed; cleared on each init.
         */
        private LinkedList paths = new LinkedList();

        boolean isSupportedType(int type) {
            switch (type) {
            case 0:
            case 2:
            case 4:
            case 258:
            case 260:
                return true;

            default:
                return false;
            }
        }

        void initParts() {
            paths.clear();
        }

        /**
         * Called for every part in the geometry. Ignored for polyline: the
         * builder adds every path that it encounters to the path list.
         */
        public void newPart(int type) {

        }

        /**
         * Called upon encountering a subpart. A subpart is one path, so here
         * it's time to do the flush.
         */
        public void newSubPart(int startindex) {
            flushPath();
            // Reallocating resets pointCount and the M/Z flags, so the next path writes from index
            // 0 into arrays of length startindex; flushPath has to run first or the gathered
            // points are dropped.
            resize(startindex);
        }

        private void flushPath() {
            BasePath path = buildPath();
            if (path != null)
                paths.add(path);
        }

        FeatureGeometry buildGeometry() {
            // The last path has no following newSubPart, so it is flushed here; an empty buffer
            // yields no path.
            flushPath();
            int np = paths.size();

            // No points at all gives null rather than an empty polyline.
            if (np == 0)
                return null;

            BasePolyline polyline = new BasePolyline(np);

            Iterator pit = paths.iterator();
            for (int pi = 0; pi < np; pi++)
                polyline.setPath((BasePath) pit.next(), pi);

            return polyline;
        }
    }

    /**
     * Same flow as PolylineBuilder, but each subpart becomes a BaseRing and all rings go into one
     * BasePolygon.
     */
    private final static class PolygonBuilder extends GeometryBuilder {

        private LinkedList rings = new LinkedList();

        boolean isSupportedType(int type) {
            switch (type) {
            case 0:
            case 8:
            case 264:
                return true;

            default:
                return false;
            }
        }

        void initParts() {
            rings.clear();
        }

        /**
         * Called for every part in the geometry. Ignored for polygon: the
         * builder adds every ring that it encounters to the ring list.
         */
        public void newPart(int type) {

        }

        /**
         * Called upon encountering a subpart. A subpart is one ring, so here
         * it's time to do the flush.
         */
        public void newSubPart(int startindex) {
            flushRing();
            resize(startindex);
        }

        private void flushRing() {
            BaseRing ring = buildRing();
            if (ring != null)
                rings.add(ring);
        }

        FeatureGeometry buildGeometry() {
            flushRing();
            int nr = rings.size();

            if (nr == 0)
                return null;

            BaseRing[] ringArray = new BaseRing[nr];
            rings.toArray(ringArray);

            return new BasePolygon(ringArray);
        }
    }

    /**
     * The point count given to init; only PointBuilder sizes its buffers from it.
     */
    private int capacity;

    private double[] xs;

    private double[] ys;

    private double[] zs;

    private double[] ms;

    /**
     * Next free index in xs/ys (and ms/zs), which is also the number of points in the current
     * buffer.
     */
    private int pointCount;

    /**
     * hasM is set by the first point carrying M and hasZ by the first carrying Z; both are cleared
     * whenever the buffers are reset.
     */
    private boolean hasM;

    private boolean hasZ;

    /* 0 points, 1 lines, 2 polygons */
    static GeometryFactory createBuilder(int nativeGeometryType) {
        // Example: 1 gives a PolylineBuilder; any value other than 0, 1 or 2 throws
        // IllegalArgumentException.
        switch (nativeGeometryType) {
        case 0:
            return new PointBuilder();

        case 1:
            return new PolylineBuilder();

        case 2:
            return new PolygonBuilder();

        }

        throw new IllegalArgumentException();

    }

    public final void init(int shapeType, int capacity, int numParts) {
        this.capacity = capacity;

        // Capacity is stored before the type check, so a rejected type still overwrites it.
        if (false == isSupportedType(shapeType))
            throw new UnsupportedGeometryException();

        // Reset comes before initParts so a reused builder starts with zero points and no M/Z
        // before the subclass allocates or clears its parts.
        reset();
        initParts();
    }

    abstract boolean isSupportedType(int shapeType);

    abstract void initParts();

    public final void newPoint(double x, double y) {
        // No bounds check here: the buffers must already have room for this index, or an
        // ArrayIndexOutOfBoundsException follows.
        xs[pointCount] = x;
        ys[pointCount] = y;
        pointCount++;
    }

    public final void newPoint(double x, double y, double m) {
        // The M array is created on the first M point, sized to the current xs length.
        ensureM();
        ms[pointCount] = m;
        newPoint(x, y);
    }

    public final void newPoint(double x, double y, double m, double z) {
        // After storing z the call goes through the M overload, so hasZ is never true without
        // hasM.
        ensureZ();
        zs[pointCount] = z;
        newPoint(x, y, m);
    }

    public final void envelope(double minX, double minY, double maxX,
            double maxY) {
        // no-op
    }

    public final void partOffsets(int[] offsets) {
        // no-op
    }

    public final Object getGeometry() {
        return buildGeometry();
    }

    abstract FeatureGeometry buildGeometry();

    void resizeToCapacity() {
        allocate(capacity);
    }

    final void resize(int max) {
        allocate(max);
    }

    // ---------- Implementation ----------

    private final void allocate(int max) {
        xs = ensureLength(xs, max);
        ys = ensureLength(ys, max);
        reset();
    }

    private final void reset() {
        hasM = hasZ = false;
        pointCount = 0;
    }

    private final double[] ensureLength(double[] array, int max) {
        // Reallocates when the length differs in either direction, not only when too small; a new
        // array starts zeroed.
        if (array == null || array.length != max)
            array = new double[max];
        return array;
    }

    private final void ensureM() {
        if (false == hasM) {
            // Relies on xs being allocated already; ms gets the same length, so index pointCount
            // is valid.
            ms = ensureLength(ms, xs.length);
            hasM = true;
        }
    }

    private final void ensureZ() {
        if (false == hasZ) {
            zs = ensureLength(zs, xs.length);
            hasZ = true;
        }
    }

    final FeatureGeometry buildPointOrMulti() {
        FeatureGeometry result = null;

        // Example: one point gives a Point (or PointM/PointZ), three points give a BaseMultiPoint,
        // zero gives null.
        switch (pointCount) {
        case 0:
            // no points: no geometry
            break;

        case 1:
            result = buildPoint();
            break;

        default:
            result = buildMultiPoint();
            break;
        }

        return result;
    }

    final BasePath buildPath() {
        BasePath result = null;

        if (pointCount > 0) {
            PointCollection points = buildPointCollection();
            result = new BasePath(points);
        }

        return result;
    }

    final BaseRing buildRing() {
        BaseRing result = null;

        if (pointCount > 0) {
            PointCollection points = buildPointCollection();
            result = new BaseRing(points);
        }

        return result;
    }

    private final BaseMultiPoint buildMultiPoint() {
        return new BaseMultiPoint(buildPointCollection());
    }

    private final Point buildPoint() {
        // Z is checked first because a Z point always went through the M path too, so ms[0] is
        // set.
        if (hasZ)
            return new PointZ(xs[0], ys[0], ms[0], zs[0]);

        if (hasM)
            return new PointM(xs[0], ys[0], ms[0]);

        return new Point(xs[0], ys[0]);
    }

    private final PointCollection buildPointCollection() {
        // Passes the whole arrays; the choice of class follows the same Z-then-M order as
        // buildPoint.
        if (hasZ)
            return new MZBasePointsArray(xs, ys, ms, zs);

        if (hasM)
            return new MBasePointsArray(xs, ys, ms);

        return new BasePointsArray(xs, ys);
    }

}
