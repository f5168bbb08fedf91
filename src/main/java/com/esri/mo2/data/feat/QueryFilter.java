package com.esri.mo2.data.feat;

/**
 * A where clause and the fields wanted of a search.
 */
public interface QueryFilter extends Cloneable {
	public Object clone();
	public void setUseCache(boolean useCache);
	public boolean getUseCache();
	public void setWhereClause(String expr);
	public String getWhereClause();
	public Fields getSubFields();
	public void setSubFields(Fields fields);
}
