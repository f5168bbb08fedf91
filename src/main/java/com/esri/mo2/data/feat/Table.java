package com.esri.mo2.data.feat;

/**
 * A dataset of rows with fields.
 */
public interface Table extends Dataset, Selectable {
	public Fields getFields();
	public int getWhereClauseSupport();
}
