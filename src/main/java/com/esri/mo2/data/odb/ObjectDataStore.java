/*
 * Stores serialized objects by id in a PersistentHeap, with an in-memory map from each id to its
 * block offset. Writes use CacheOutputStream and reads use CacheInputStream, all over one
 * SharedObjects table, so shared references become counted handles across records. Removal reads
 * the record once in removing mode before freeing its block, letting those counts drop.
 */
package com.esri.mo2.data.odb;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class ObjectDataStore {
	
	private PersistentHeap heap;
	
	
	/**
	 * Id to Integer block offset, held only in memory.
	 */
	private HashMap offsets;
	
	
	private File file;
	
	
	private SharedObjects sharedObjects;
	
	
	/**
	 *
	 * <br>
	 * @throws java.io.IOException
	 */
	public ObjectDataStore(File file, boolean truncate, String access) throws IOException {
		String pathname;
		
		pathname      = file.getAbsolutePath();
		heap          = new PersistentHeap(file, truncate, access);
		this.file     = new File(pathname);
		offsets       = new HashMap();
		sharedObjects = new SharedObjects();
	}
	
	
	/**
	 * Method getObject
	 * <br>
	 * @throws java.io.IOException, java.lang.ClassNotFoundException
	 */
	public Object getObject(Comparable dataID) throws IOException, ClassNotFoundException {
		Object offsetKey;
		
		offsetKey = offsets.get(dataID);
		
		if ( offsetKey == null ) {
			return null;
		} else {
			int                 offset;
			byte[]              bb;
			ByteArrayInputStream bais;
			CacheInputStream     cis;
			
			offset = ((Integer)offsetKey).intValue();
			// The block carries padding after the serialized bytes, which readObject ignores once
			// the object is complete.
			bb     = heap.getRawObject(offset);
			bais   = new ByteArrayInputStream(bb);
			cis    = new CacheInputStream(bais, sharedObjects, false);
		
			return cis.readObject();
		}
	}
	
	
	public boolean hasObject(Comparable dataID) {
		Object value;
		
		value = offsets.get(dataID);
	
		if ( value == null ) {
			return false;
		}
	
		return true;
	}
	
	
	/**
	 * Method putObject
	 * <br>
	 * @throws java.io.IOException
	 */
	public void putObject(Comparable dataID, Object data) throws IOException {
		Integer offsetKey;
		
		offsetKey = (Integer)offsets.get(dataID);
		
		// An id already present keeps its existing block and the new data is not written, so
		// replacing needs a remove first.
		if ( offsetKey == null ) {
			int                  offset;
			ByteArrayOutputStream baos;
			CacheOutputStream    cos;
			
			baos          = new ByteArrayOutputStream(256);
			cos           = new CacheOutputStream(baos, sharedObjects);
			
			cos.writeObject(data);
			
			// The heap places the bytes in a power-of-two block and returns its offset.
			offset = heap.putRawObject(baos.toByteArray());
			offsetKey = new Integer(offset);
			
			offsets.put(dataID, offsetKey);
		}
	}
	
	
	public int getFileSize() {
		return heap.getFileSize();
	}
	
	
	public int getLogicalSize() {
		return heap.getLogicalSize();
	}
	
	
	/**
	 * Method removeObject
	 * <br>
	 * @throws java.io.IOException
	 */
	public boolean removeObject(Comparable dataID) throws IOException {
		Object offsetKey;
		
		offsetKey = offsets.get(dataID);
		
		if ( offsetKey == null ) {
			return false;
		} else {
			byte[]               buffer;
			ByteArrayInputStream bais;
			CacheInputStream     cis;
			
			buffer = heap.getRawObject(((Integer)offsetKey).intValue());
			bais    = new ByteArrayInputStream(buffer);
			cis     = new CacheInputStream(bais, sharedObjects, true);
			
			// A failure in this read is ignored, so the block is still freed and the id dropped.
			try {
				cis.readObject();
				
				buffer = null;
			} catch ( Exception ex ) {
			}
			
			heap.remove(((Integer)offsetKey).intValue());
			
			offsets.remove(dataID);
			
			return true;
		}
	}
	
	
	public void close() throws IOException {
		heap.close();
	}
	
	
	public void closeAndRemove() throws IOException {
		heap.close();
		// Deleted only after the heap is closed; a SecurityException leaves the file in place.
		try {
			file.delete();
		} catch ( SecurityException ex ) {
		}
	}
}
