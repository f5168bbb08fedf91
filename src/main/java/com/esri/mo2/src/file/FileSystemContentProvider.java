/*
 * Supplies file system content to the catalog. Initialization runs the base setup, registers a new
 * FileSystemConnection with the catalog model, then asks SourceCache for its source; the
 * connection class is looked up once and then reused.
 */
package com.esri.mo2.src.file;

import com.esri.mo2.src.cat.BaseContentProvider;
import com.esri.mo2.src.cat.CatalogModel;
import com.esri.mo2.src.sys.SourceCache;

/** 
 * Content provider for the file system. On initialization it registers a
 * file system connection with the catalog and caches its source.
 */

public class FileSystemContentProvider extends BaseContentProvider 
{
    public void initialize() throws Exception 
    {
        super.initialize();
        FileSystemConnection gcdConnection= new FileSystemConnection();
        CatalogModel.get().addConnection(gcdConnection);        
        SourceCache.getSource(gcdConnection);
    }
    
    /**
     * Returns null, so this provider names no catalog root path.
     */
    public String getRootPath()
    {
        return null;
    }
    
    static Class fileSystemConnectionType;
    
    public String getConnectionType(){return (fileSystemConnectionType == null ? (fileSystemConnectionType = loadClass("com.esri.mo2.src.file.FileSystemConnection")) : fileSystemConnectionType).getName();}
    
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            // A missing class becomes an unchecked NoClassDefFoundError instead of a checked
            // exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
