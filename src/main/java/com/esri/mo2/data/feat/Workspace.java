package com.esri.mo2.data.feat;

/**
 * A named collection of datasets.
 */
public interface Workspace {
	public String getName();
	public String[] getDatasetNames();
	public Dataset[] getDatasets();
	public Dataset getDataset(String name);
}
