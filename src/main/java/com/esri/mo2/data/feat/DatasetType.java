/*
 * Fixed set of four type tokens; the private constructor prevents any others, so compare them with
 * ==.
 */
package com.esri.mo2.data.feat;

public class DatasetType {
	
    public final static DatasetType FEATURECLASS = new DatasetType();
	public final static DatasetType TABLE = new DatasetType();
	public final static DatasetType FEATUREDATASET = new DatasetType();
    public final static DatasetType IMAGESERVER = new DatasetType();
	
	private DatasetType() { }
	
}
