/*
 * Inherits all of BaseElement's state, while the four rendering overrides ignore their graphics,
 * bounds, symbol, angle and scale arguments and return at once.
 */
package com.esri.mo2.ui.lyt;

import com.esri.mo2.map.draw.Symbol;
import com.esri.mo2.map.elt.BaseElement;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Element whose drawing and printing methods do nothing.
 */
final class PlaceholderElement extends BaseElement
{
    public void draw(Graphics2D g2, Symbol symbol, int angle)
    {
        ;
    }

    public void draw(Graphics2D g, Rectangle rect)
    {
        ;
    }

    public void draw(Graphics2D g)
    {
        ;
    }

    public void print(Graphics2D g, Rectangle bounds, float resScale)
    {
        ;
    }

}
