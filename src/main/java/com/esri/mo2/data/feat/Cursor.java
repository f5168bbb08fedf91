/*
 * Forward-only sequence of Data: check hasMore before each next, and dispose when done.
 */
package com.esri.mo2.data.feat;

public interface Cursor {
	
	public boolean hasMore();
	public Data next();
	public void dispose();

}
