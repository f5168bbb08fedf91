/*
 * Implements the TocListener callbacks check, click, swatch, key and focus as empty methods, so a
 * subclass overrides only those it handles.
 */
package com.esri.mo2.ui.bean;

public class TocAdapter
    implements TocListener
{

    public TocAdapter()
    {
    }

    public void check(TocEvent tocevent)
    {
    }

    public void click(TocEvent tocevent)
    {
    }

    public void swatch(TocEvent tocevent)
    {
    }

    public void key(TocEvent tocevent)
    {
    }

    public void focus(TocEvent tocevent)
    {
    }
}
