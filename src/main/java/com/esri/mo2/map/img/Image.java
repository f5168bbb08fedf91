/*
 * Implementations report both a pixel size and a map envelope, with a transform between them, and
 * can be drawn on a map or handed out as a plain image.
 */
package com.esri.mo2.map.img;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.data.feat.MapData;
import com.esri.mo2.map.draw.Symbol;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;

/**
 * One georeferenced image, drawn in map coordinates.
 */
public interface Image extends MapData {

    public void setTransparency(double transparency);

    public double getTransparency();

    public void setTransparentColor(Color color);

    public Color getTransparentColor();

    public Dimension getSize();

    /**
     * This is the AWT image type, not this interface's own Image.
     */
    public java.awt.Image toImage();

    public Transform getTransform();

    public double getScale();

    public Envelope getEnvelope();

    public void draw(Graphics2D g2d, Symbol symbol, int drawPhase);
}
