/*
 * Interface only, for the region that layers draw into during one pass, with its graphics and its
 * map-to-pixel transforms.
 */
package com.esri.mo2.map.dpy;

import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.Transform;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;

/**
 * A region of a display that layers draw into, in map coordinates.
 */
public interface DisplayArea {

    public Envelope getArea();

    public CoordinateSystem getCoordinateSystem();

    public Envelope getExtent();

    public Color getBackground();

    public Dimension getSize();

    public Graphics2D getGraphics();

    public Transform getTransform();

    public Transform getInverseTransform();

    public void clear();

    /**
     * BaseDisplayManager calls this in a finally block after each pass, even when a layer was
     * interrupted.
     */
    public void dispose();
}
