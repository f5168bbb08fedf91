/*
 * Fired by DiskCacheImpl after a put exceeds the disk limit.
 */
package com.esri.mo2.data.odb;

public interface DiskCacheListener {
	
	public abstract void overflow();
}
