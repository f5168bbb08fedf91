/*
 * Connection for the local file system that ignores its parameter string and builds a new
 * FileSystemSource on each constructSource call.
 */
package com.esri.mo2.src.file;

import com.esri.mo2.src.sys.Connection;
import com.esri.mo2.src.sys.Source;

/** A Connection class expecting no parameters set */
public class FileSystemConnection implements Connection
{
    public void setConnection(String param) throws Exception
    {
        // Empty.
    }
      
    public Source constructSource()
    {
        return new FileSystemSource();
    }
    
    public boolean equals(Object o)
    {
        return o instanceof FileSystemConnection;
    }
    
    public int hashCode()
    {
        // All instances are equal, so a constant hash keeps equals and hashCode consistent.
        return -1;
    }
    
    public String toString()
    {
        return "";
    }
}
