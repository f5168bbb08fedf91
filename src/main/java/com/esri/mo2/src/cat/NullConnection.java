/*
 * A connection that takes no parameters and builds no source; all instances are equal to each
 * other.
 */
package com.esri.mo2.src.cat;

import com.esri.mo2.src.sys.Connection;
import com.esri.mo2.src.sys.Source;

class NullConnection implements Connection
{        
    public Source constructSource()
    {
        return null;
    }
    
    public void setConnection(String param) throws Exception
    {
        // Ignore.
    }
    
    public boolean equals(Object o)
    {
        return o instanceof NullConnection;
    }
    
    public int hashCode()
    {
        // A fixed value keeps hashCode consistent with equals, since every instance is equal.
        return -2;
    }
    
    public String toString()
    {
        return getClass().getName();
    }
}
