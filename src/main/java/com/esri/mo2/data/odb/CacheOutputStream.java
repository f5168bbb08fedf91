/*
 * Object output stream that lets writers store a shared object as the long handle SharedObjects
 * assigns; registering an object already present raises its reference count.
 */
package com.esri.mo2.data.odb;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class CacheOutputStream extends ObjectOutputStream {
    private SharedObjects sharedObjects;

    
	public CacheOutputStream(OutputStream out, SharedObjects sharedObjects) throws IOException {
	    super(out);
	    this.sharedObjects = sharedObjects;
	}
	
	
	public final void writeSharedObject(Object object) throws IOException {
	    writeLong(sharedObjects.addObject(object));
	}
}
