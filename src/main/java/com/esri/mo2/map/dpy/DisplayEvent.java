package com.esri.mo2.map.dpy;

import com.esri.mo2.cs.geom.Envelope;

import java.util.EventObject;

/**
 * Tells display listeners that a draw started, was cancelled or finished, or that the extent
 * changed.
 */
public class DisplayEvent extends EventObject {

    public static final int START = 0;
    public static final int CANCEL = 1;
    public static final int FINISH = 2;
    public static final int EXTENT = 3;

    private int id;
    private Envelope extent;

    public DisplayEvent(Object source, int id, Envelope extent) {
        super(source);
        this.id = id;
        this.extent = extent;
    }

    public int getID() {
        return id;
    }

    public Envelope getExtent() {
        return extent;
    }
}
