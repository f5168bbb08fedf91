/*
 * Contract for drawing a legend onto a caller-supplied Graphics.
 */
package com.esri.mo2.map.prt;

import java.awt.Graphics;

public interface TocPrinter {

    public void print(Graphics g);

}
