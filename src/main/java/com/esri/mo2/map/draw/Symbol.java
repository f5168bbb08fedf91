package com.esri.mo2.map.draw;

import com.esri.mo2.cs.geom.FeatureGeometry;

import java.awt.Dimension;
import java.awt.Graphics2D;

/**
 * A <code>Symbol</code> draws a geometry on a <code>Graphics2D</code>.
 */
public interface Symbol extends Cloneable {

    /**
     * Draws the geometry with this symbol.
     * @param geometry the geometry to draw
     * @param g the graphics to draw on
     * @param obj extra drawing information, may be null
     */
    public void draw(FeatureGeometry geometry, Graphics2D g, Object obj);

    public void setRenderer(Renderer renderer);

    public Renderer getRenderer();

    public void setTransparency(double transparency);

    public double getTransparency();

    public boolean hasTransparency();

    public void setAntialiasing(boolean antialiasing);

    public boolean getAntialiasing();

    public Dimension getMaximumSymbolSize();

    public int getFieldCount();

    public String getFieldName(int index);

    public Object clone();
}
