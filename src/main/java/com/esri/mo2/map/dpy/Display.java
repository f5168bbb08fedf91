/*
 * Interface only, for an off-screen image of one map extent. BaseDisplayManager keeps three of
 * them and gives each the same size and extent. It reads getExtent back as the extent actually
 * shown, and it makes and disposes a display area for each drawing pass.
 */
package com.esri.mo2.map.dpy;

import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.Transform;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.Iterator;

/**
 * An off-screen image of a map extent, with the transforms between map and pixel coordinates.
 */
public interface Display {

    /**
     * BaseDisplayManager skips a redraw while the map display's image is null, and it paints an
     * overlay only when that overlay's image is non-null.
     */
    public BufferedImage getImage();

    public DisplayArea createDisplayArea(Envelope area, CoordinateSystem system);

    public Iterator getDisplayAreas();

    /**
     * BaseDisplayManager gives the selection and label displays a factory that makes TYPE_INT_ARGB
     * images, so those displays stay transparent overlays.
     */
    public void setOSBFactory(OSBFactory factory);

    public OSBFactory getOSBFactory();

    public RenderingHints getRenderingHints();

    public void setRenderingHints(RenderingHints hints);

    public Color getBackground();

    public void setBackground(Color color);

    public Envelope getExtent();

    public void setExtent(Envelope extent);

    public Envelope modifyAspect(Envelope extent);

    public void draw(Graphics g, int x, int y, int width, int height);

    public Transform getTransform();

    public Transform getInverseTransform();

    public Dimension getSize();

    public void setSize(int width, int height);

    public void setSize(int width, int height, boolean flush);

    public void clear(Envelope dirty);
}
