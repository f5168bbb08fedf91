/*
 * Wraps another Shape in one reusable object per thread, kept in a weak map keyed by that thread.
 * obtain binds the wrapper to a shape and a transform; every query then forwards to the bound
 * shape, while both getPathIterator methods apply the stored transform instead of the one passed
 * in. A later obtain on the same thread rebinds the same object, so a caller must be done with one
 * result before asking for the next.
 */
package com.esri.mo2.map.draw;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.WeakHashMap;

final class ThreadLocalShape implements Shape {

    Shape shape;
    AffineTransform transform;
    /**
     * Weak keys let an entry go once its thread is no longer strongly reachable; the map is shared
     * by all threads, so its one use in obtain holds the map's lock.
     */
    private static WeakHashMap cache = new WeakHashMap(20);

    private ThreadLocalShape() {
        super();
    }
    
    void setTransform(AffineTransform transform) {
        this.transform = transform;
    }

    void setShape(Shape shape) {
        this.shape = shape;
    }
    
    /**
     * The lock spans only lookup and insertion; rebinding runs after it, on an object handed out
     * only to the thread that is its key.
     */
    static ThreadLocalShape obtain(Shape shape, AffineTransform transform) {
        ThreadLocalShape ret;
        synchronized (cache) {
            ret = (ThreadLocalShape)cache.get(Thread.currentThread());
            if (ret == null) {
                ret = new ThreadLocalShape();
                cache.put(Thread.currentThread(), ret);
            }
        }
        ret.setShape(shape);
        ret.setTransform(transform);
        return ret;
    }
    
    /* (non-Javadoc)
     * @see java.awt.Shape#contains(double, double)
     */
    public boolean contains(double x, double y) {
        return shape.contains(x, y);
    }

    /* (non-Javadoc)
     * @see java.awt.Shape#contains(java.awt.geom.Point2D)
     */
    public boolean contains(Point2D p) {
        return shape.contains(p);
    }

    /* (non-Javadoc)
     * @see java.awt.Shape#contains(double, double, double, double)
     */
    public boolean contains(double x, double y, double w, double h) {
        return shape.contains(x, y, w, h);
    }

    /* (non-Javadoc)
     * @see java.awt.Shape#contains(java.awt.geom.Rectangle2D)
     */
    public boolean contains(Rectangle2D r) {
        return shape.contains(r);
    }

    /* (non-Javadoc)
     * @see java.awt.Shape#getBounds()
     */
    public Rectangle getBounds() {
        return shape.getBounds();
    }

    /* (non-Javadoc)
     * @see java.awt.Shape#getBounds2D()
     */
    public Rectangle2D getBounds2D() {
        return shape.getBounds2D();
    }

    /* (non-Javadoc)
     * @see java.awt.Shape#intersects(double, double, double, double)
     */
    public boolean intersects(double x, double y, double w, double h) {
        return shape.intersects(x, y, w, h);
    }

    /* (non-Javadoc)
     * @see java.awt.Shape#intersects(java.awt.geom.Rectangle2D)
     */
    public boolean intersects(Rectangle2D r) {
        return shape.intersects(r);
    }

    /* (non-Javadoc)
     * @see java.awt.Shape#getPathIterator(java.awt.geom.AffineTransform)
     */
    public PathIterator getPathIterator(AffineTransform at) {
        // The at argument is ignored and the transform given to obtain is used, so passing null or
        // another transform here changes nothing.
        return shape.getPathIterator(transform);
    }

    /* (non-Javadoc)
     * @see java.awt.Shape#getPathIterator(java.awt.geom.AffineTransform, double)
     */
    public PathIterator getPathIterator(AffineTransform at, double flatness) {
        // flatness passes through to the bound shape unchanged, with the stored transform in place
        // of at.
        return shape.getPathIterator(transform, flatness);
    }
}
