/*
 * Object input stream that lets readers resolve a stored long handle to its object in a shared
 * SharedObjects table, or release that handle's reference.
 */
package com.esri.mo2.data.odb;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

public class CacheInputStream extends ObjectInputStream {
    private SharedObjects sharedObjects;
    
    
    /**
     * Set true by ObjectDataStore.removeObject, which reads a record just before freeing its
     * block.
     */
    private boolean removing;

    
	public CacheInputStream(InputStream inputStream, SharedObjects sharedObjects, boolean removing) throws IOException {
	    super(inputStream);
	    this.sharedObjects = sharedObjects;
	    this.removing = removing;
	}
	
	
	public final Object readSharedObject() throws IOException {
	    long handle = readLong();
	    
	    return sharedObjects.getObject(handle);
	}
	
	
	public final void removeSharedObject() throws IOException {
	    long handle = readLong();
	    
	    sharedObjects.removeObject(handle);
	}
	
	
	public boolean isRemoving() {
	    return removing;
	}
}
