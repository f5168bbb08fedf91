package com.esri.mo2.src.cat;

import java.util.EventListener;

/** Told of the content the catalog model adds, removes and refreshes. */
public interface CatalogModelListener extends EventListener
{
    public void add(CatalogModelEvent event);

    public void remove(CatalogModelEvent event);

    public void refresh(CatalogModelEvent event);
}
