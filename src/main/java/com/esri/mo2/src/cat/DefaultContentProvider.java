package com.esri.mo2.src.cat;

/** Provider of the catalog's own folders, whose connection is the NullConnection. */
class DefaultContentProvider extends BaseContentProvider
{
    public String getConnectionType()
    {
        return NullConnection.class.getName();
    }
}
