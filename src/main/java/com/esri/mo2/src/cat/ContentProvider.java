package com.esri.mo2.src.cat;

import com.esri.mo2.src.sys.Connection;
import com.esri.mo2.src.sys.Content;

import java.io.IOException;

/** A ContentProvider supplies content to the catalog for the connections it works with.
 */
public interface ContentProvider
{
    /** returns the catalog path where the served content of the provider is located. */
    public String getRootPath();
    
    /** gets the Connection object's class name. */
    public String getConnectionType();
    
    /** Initializes the provider within the client application's runtime. */
    public void initialize()throws Exception;
    
    /**
     * Builds the catalog contents served for the given connection. I/O failures reach the caller
     * as an IOException.
     */
    public Content[] constructContent(Connection connection)throws java.io.IOException;
    
    /** Handles an action sent to the provider by its client. */
    public void performAction(ContentAction action);
}
