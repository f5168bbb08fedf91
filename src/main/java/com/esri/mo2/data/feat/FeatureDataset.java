/*
 * A geographic dataset grouping feature classes, reachable all together or by index.
 */
package com.esri.mo2.data.feat;

public interface FeatureDataset extends GeoDataset {
	
	public FeatureClass[] getFeatureClasses() throws Exception;
	public FeatureClass getFeatureClass( int idx ) throws Exception;
}
