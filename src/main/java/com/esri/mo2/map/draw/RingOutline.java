package com.esri.mo2.map.draw;

import java.awt.Polygon;

/**
 * The closed outline of one ring, read from a shared pixel buffer: <code>count</code> points
 * starting at <code>offset</code>.
 */
class RingOutline extends Polygon {

    RingOutline(int[] x, int[] y, int offset, int count) {
        super(java.util.Arrays.copyOfRange(x, offset, offset + count),
              java.util.Arrays.copyOfRange(y, offset, offset + count), count);
    }
}
