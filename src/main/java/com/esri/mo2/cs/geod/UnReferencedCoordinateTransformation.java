/*
 * Transforms points from a source coordinate system to a target one in two stages: the
 * to-geographic applicator calls source.toGeographic and then subtracts the offset, if one was
 * given, and the from-geographic applicator calls target.fromGeographic. Both applicators are
 * inner classes that read the enclosing source, target and offset fields when they run, not when
 * they are built. A point whose conversion throws CalculationException comes out with x and y set
 * to NaN, and the rest of an array batch still gets converted.
 */
package com.esri.mo2.cs.geod;

import com.esri.mo2.cs.geom.PointApplicator;

/**
 * UnReferencedCoordinateTransformation transforms points from a source coordinate system to a target coordinate system by way of geographic
 * coordinates, optionally subtracting an offset after the conversion to geographic coordinates.
 * 
 */
public class UnReferencedCoordinateTransformation extends BaseCoordinateTransformation {
    CoordinateSystem target;
    CoordinateSystem source;

    public UnReferencedCoordinateTransformation(CoordinateSystem source, CoordinateSystem target) {
        this.source = source;
        this.target = target;
        setToApplicator(new ToGeographicApplicator());
        setFromApplicator(new FromGeographicApplicator());

    }

    public UnReferencedCoordinateTransformation(CoordinateSystem source, CoordinateSystem target, double tolerance) {
        this.source = source;
        this.target = target;
        setToApplicator(new ToGeographicApplicator());
        setFromApplicator(new FromGeographicApplicator());
        // Built only after both applicators are set, from toApplicator and the given tolerance.
        transformer = new PointTransformerImpl(toApplicator, tolerance);
    }

    public UnReferencedCoordinateTransformation(CoordinateSystem source, CoordinateSystem target, Point3D offset) {
        this.offset = new Point3D(offset);
        this.source = source;
        this.target = target;
        setToApplicator(new ToGeographicApplicator());
        setFromApplicator(new FromGeographicApplicator());
    }

    /**
     * Stays null unless the offset constructor was used, and a null offset skips the subtraction.
     * The offset is subtracted only on the to-geographic side and is never added back by
     * FromGeographicApplicator.
     */
    Point3D offset;

    /**
     * The applicators read these fields each time they run.
     */
    public void dispose() {
        super.dispose();
        offset = null;
        source = null;
        target = null;
    }

    public CoordinateSystem getTarget() {
        return target;
    }

    public CoordinateSystem getSource() {
        return source;
    }

    class ToGeographicApplicator implements PointApplicator {

        public void apply(double[] x, double[] y) {
            // One Point3D is reused for every element, so each x[i], y[i] pair is copied in,
            // converted, and copied back.
            Point3D p = new Point3D();
            for (int i = 0; (i == 0 && BaseNamedGeodeticObject.strictMode) || i < x.length; i++) {
                // x[i] and y[i] take the converted values only after a successful conversion; a
                // point that throws CalculationException is set to NaN.
                try {
                    p.x = x[i];
                    p.y = y[i];
                    source.toGeographic(p);
                    // Example: with offset (0.1, 0.2), a geographic result of (1.0, 0.5) is stored
                    // as (0.9, 0.3).
                    if (offset != null) {
                        p.x -= offset.x;
                        p.y -= offset.y;
                    }
                    x[i] = p.x;
                    y[i] = p.y;
                }
                catch (CalculationException e) {
                    x[i] = Double.NaN;
                    y[i] = Double.NaN;
                }

            }
        }

        public void apply(Point3D p) {
            // A point that throws CalculationException is set to NaN.
            try {
                source.toGeographic(p);
                if (offset != null) {
                    p.x -= offset.x;
                    p.y -= offset.y;
                }
            }
            catch (CalculationException e) {
                p.x = Double.NaN;
                p.y = Double.NaN;
            }

        }
    }

    class FromGeographicApplicator implements PointApplicator {

        public void apply(double[] x, double[] y) {
            Point3D p = new Point3D();
            for (int i = 0; (i == 0 && BaseNamedGeodeticObject.strictMode) || i < x.length; i++) {
                // As on the forward side, a failed point is set to NaN in the arrays.
                try {
                    p.x = x[i];
                    p.y = y[i];
                    target.fromGeographic(p);
                    x[i] = p.x;
                    y[i] = p.y;
                }
                catch (CalculationException e) {
                    x[i] = Double.NaN;
                    y[i] = Double.NaN;
                }
            }
        }

        /**
         * Converts p in place, and on failure overwrites only x and y.
         */
        public void apply(Point3D p) {
            try {
                target.fromGeographic(p);
            }
            catch (CalculationException e) {
                p.x = Double.NaN;
                p.y = Double.NaN;
            }

        }
    }

}
