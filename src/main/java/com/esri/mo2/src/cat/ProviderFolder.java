/*
 * Named folder base that records which content provider it belongs to, starting with the catalog's
 * default provider, and uses its name as its description.
 */
package com.esri.mo2.src.cat;

import com.esri.mo2.src.sys.Connection;

/** A base class for named catalog folders that belong to a content provider. */

abstract class ProviderFolder extends com.esri.mo2.src.sys.BaseFolder implements ProviderContent
{
    private String name;
    private ContentProvider provider = CatalogModel.defaultProvider;
    
    /**
     * Returns a fresh NullConnection, whose constructSource gives null.
     */
    public Connection createConnection() { return new NullConnection(); } 
    
    public void setProvider(ContentProvider provider){this.provider = provider;}
    public ContentProvider getProvider(){return provider;}
    
    public String getDescription() { return getName(); }
    public String getName() { return name; }
    void setName(String name) { this.name = name; }
}
