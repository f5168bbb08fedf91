package com.esri.mo2.src.cat;

/** A CatalogModelListener that ignores every event, to be extended for the events wanted. */
public abstract class CatalogModelAdapter implements CatalogModelListener
{
    public void add(CatalogModelEvent event) {}

    public void remove(CatalogModelEvent event) {}

    public void refresh(CatalogModelEvent event) {}
}
