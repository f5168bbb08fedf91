package com.esri.mo2.map.draw;

import java.awt.Color;

/**
 * A source of colours for the classes of a renderer.
 */
public interface ColorScheme {

    public Color getNext();
}
