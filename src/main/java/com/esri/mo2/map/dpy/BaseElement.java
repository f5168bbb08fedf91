package com.esri.mo2.map.dpy;

import com.esri.mo2.map.draw.Symbol;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Base class of the elements held by a {@link GraphicsLayer}. Such an element draws itself with a
 * symbol; drawing without one uses no symbol in mode 0.
 */
public abstract class BaseElement extends com.esri.mo2.map.elt.BaseElement implements Element {

    /**
     * Places this element in the given graphics layer.
     */
    public void setLayer(GraphicsLayer layer) {
        setContainer(layer);
    }

    public void draw(Graphics2D g, Symbol symbol) {
        draw(g, symbol, 0);
    }

    public void draw(Graphics2D g) {
        draw(g, null, 0);
    }

    public void draw(Graphics2D g, Rectangle r) {
        draw(g);
    }

    public void print(Graphics2D g, Rectangle r, float mapScale) {
        draw(g, r);
    }
}
