/*
 * Stands in for javax.media.jai.RenderedOp of the Java Advanced Imaging library: the result of
 * one operation made by JAI.create, its pixels computed on demand from its sources.
 */
package javax.media.jai;

import java.awt.Rectangle;

public class RenderedOp extends PlanarImage {

    /** Computes the ARGB pixel of an operation at (x, y). */
    interface Pixels {
        int argb(int x, int y);
    }

    private final Pixels pixels;

    RenderedOp(Rectangle bounds, Pixels pixels) {
        super(bounds.x, bounds.y, bounds.width, bounds.height);
        this.pixels = pixels;
    }

    int argb(int x, int y) {
        return pixels.argb(x, y);
    }
}
