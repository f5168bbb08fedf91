package com.esri.mo2.data.odb;

import java.util.HashMap;

/**
 * The class is used when dealing with objects that are shared between
 * other objects. For example, if an Object refers to another Object
 * instance then normal serialization to a stream will cause all the
 * fields to be written to the stream. With large graphs of objects this
 * can lead to duplication of data and also lead to problems when writing
 * very large graphs of objects to streams.
 * <p>
 * The class works using the concept of records that refer to shared objects
 * <p>
 * Whenever you decide to use the shared objects method for serialization
 * it is necessary that you get the objects identifier before writing it to
 * a stream. The type of this identifier is a long.
 * <br>
 */
public class SharedObjects {
	
	/**
	 * Records are found by equals and hashCode, so equal objects share one handle and reference
	 * count.
	 */
	private HashMap recordsByObject;
	
	
	private HashMap recordsByHandle;
	
	
	/**
	 * Handles live in memory only, so handles in stored bytes resolve only through this same
	 * instance.
	 */
	private long nextHandle;
	
	
	private boolean handlesWrapped;

    static public boolean stateFlag;

	
	/**
	 * Main constructor used to create a SharedObjects instance.
	 * <br>
	 */
	public SharedObjects() {
		recordsByObject = new HashMap();
		recordsByHandle = new HashMap();
		nextHandle      = 0L;
	}
	
	
	/**
	 * Adds the specified object to the internal records held by this
	 * class. Duplicate objects are stored and a reference count is
	 * associated with the object record. The returned identifier of
	 * the object which must be stored instead of the object. The
	 * identifier is a long.
	 * <br>
	 * @param obj The Object instance to store.
	 * @return The long identifier of this object.
	 */
	public long addObject(Object obj) {
		SharedRecord record;

		record = (SharedRecord)recordsByObject.get(obj);
		
		if ( record == null ) {
			record = new SharedRecord(obj, nextHandle);
			
			recordsByObject.put(obj, record);
			recordsByHandle.put(new Long(nextHandle), record);
			
			++nextHandle;
			
			// Handles count up from 0. On reaching Long.MAX_VALUE they restart at 0 and skip any
			// still in use, so Long.MAX_VALUE itself is never issued.
			if ( nextHandle == Long.MAX_VALUE ) {
				nextHandle     = 0;
				handlesWrapped = true;
			}
			
			if ( handlesWrapped ) {
				for (;;) {
					Object key = new Long(nextHandle);
					
					if ( recordsByHandle.containsKey(key) ) {
						++nextHandle;
					
						continue;
					} else {
						break;
					}
				}
			}
		} else {
			record.incRef();
		}
	
		return record.getHandle();
	}
	
	
	/**
	 * When an Object is removed from a stream it is also necessary to
	 * remove the shared object from internal records kept by this class.
	 * Again the identifier is a long data type.
	 * <br>
	 * @param handle The long identifier of the shared object.
	 */
	public void removeObject(long handle) {
		SharedRecord record;
		Long           key;
		
		key    = new Long(handle);
		record = (SharedRecord)recordsByHandle.get(key);
		
		// The handle must be live: an unknown one leaves record null and throws
		// NullPointerException. At zero references the record and its object are dropped.
		if ( record.decRef() == 0 ) {
			recordsByHandle.remove(key);
			recordsByObject.remove(record.getObject());
			
			record.destroy();
			
			record = null;
		}
	}
	
	
	/**
	 * When an object referred to by the output stream also refers to a
	 * shared object the implementation should use the object identifier
	 * to store a reference to the object rather than a clone. This is
	 * how the object that represents the shared object can be read back
	 * from a stream. This method allows you to get a shared Object given
	 * its identifier.
	 * <br>
	 * @param handle The long identifier of the shared object.
	 * @return The Object instance for the specified identifier.
	 */
	public Object getObject(long handle) {
		// Does not change the reference count; an unknown handle throws NullPointerException.
		return ((SharedRecord)recordsByHandle.get(new Long(handle))).getObject();
	}
	
	
	class SharedRecord {
		private Object object;
		private long            refCount;
		private long            handle;
		
		
		public SharedRecord(Object object, long handle) {
			refCount     = 1L;
			this.handle  = handle;
			
			this.object  = object;
		}
		
		
		public Object getObject() {
			return object;
		}
		
		
		public long getHandle() {
			return handle;
		}
		
		
		public void incRef() {
			++refCount;
		}
		
		
		public long decRef() {
			return --refCount;
		}
		
		
		public void destroy() {
			object = null;
		}
	}
}
