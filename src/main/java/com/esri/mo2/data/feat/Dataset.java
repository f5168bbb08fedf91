/*
 * Named data source that reports the Workspace it belongs to.
 */
package com.esri.mo2.data.feat;

public interface Dataset {
	
	public String getName();
	public Workspace getWorkspace();
	
}
