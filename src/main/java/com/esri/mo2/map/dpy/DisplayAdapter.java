package com.esri.mo2.map.dpy;

/**
 * A display listener whose methods do nothing, for subclasses to override.
 */
public abstract class DisplayAdapter implements DisplayListener {

    public void start(DisplayEvent e) {}

    public void cancel(DisplayEvent e) {}

    public void finish(DisplayEvent e) {}

    public void extent(DisplayEvent e) {}
}
