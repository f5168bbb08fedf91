package com.esri.mo2.map.ext;

import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.feat.QueryFilter;

/**
 * A named query whose filter takes parameter values.
 */
public interface StoredQuery extends Cloneable {

	public Object clone();

	/**
	 * StoredQuery name
	 */
	public String getName();
	/**
	 * The parameterized filter contains a set of parameter placeholders.
	 * Each parameter placeholder describes the location within the filter where
	 * some user entered value will be inserted.  Parameters are inserted by
	 * calling StoredQuery.createFilter.
	 * @see #createFilter
	 */
	public QueryFilter getParameterizedFilter();

	public int size();

	public String getParameterName(int index);
	/**
	 * This is a character offset in the where clause, and the search for ParameterPrefix begins
	 * there.
	 */
	public int getParameterLocation(int index);
	public Field getParameterField(int index);

	/**
	 * Construct a filter out of the parameterized filter and the set of
	 * parameter values
	 */
	public QueryFilter createFilter(String[] values);

	/**
	 * Placeholders are written as "[%name%]". BaseStoredQuery replaces the whole span from "[%" to
	 * the next "%]" with the value.
	 */
	public static final String ParameterPrefix = "[%";
	public static final String ParameterSuffix = "%]";
}
