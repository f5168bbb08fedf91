/*
 * Callbacks for data frame insertion, removal and activation, each given a DataFrameEvent.
 */
package com.esri.mo2.ui.toc;

public interface DataFrameListener{
	
	public void inserted(DataFrameEvent evt);
	
	public void removed(DataFrameEvent evt);
	
	public void activated(DataFrameEvent evt);
		

}
