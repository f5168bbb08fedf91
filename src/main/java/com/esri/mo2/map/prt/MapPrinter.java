/*
 * Contract for drawing an already prepared map onto a caller-supplied Graphics.
 */
package com.esri.mo2.map.prt;

import java.awt.Graphics;

public interface MapPrinter {

    /**
    * Composite image with graphics
    */
    public void print(Graphics graphics);

    public static final double DEFAULT_QUALITY = 1.0d;

}
