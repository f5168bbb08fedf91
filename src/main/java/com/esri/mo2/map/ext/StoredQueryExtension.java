package com.esri.mo2.map.ext;

import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.map.dpy.LayerExtension;

import java.io.IOException;

/**
 * Layer extension holding a collection of stored queries.
 */
public interface StoredQueryExtension extends LayerExtension {
	
	/**
	 * Number of stored queries registered via this extension
	 */
	public int size();

	/**
	 * Retrieves a stored query by index
	 */
	public StoredQuery getStoredQuery(int index);

	/**
	 * Retrieve a stored query by name
	 */
	public StoredQuery getStoredQuery(String name);

	/**
	 * Return a list of stored queries currently registered via this extension
	 */
	public StoredQuery[] getStoredQueries();

	/**
	 * Adds the given stored query to the collection of registered stored queries
	 * of this extension.
	 */
	public void addStoredQuery(StoredQuery storedQuery);

	/**
	 * Replaces a stored query.
	 */
	public void setStoredQuery(int index, StoredQuery storedQuery);

	/**
	 * Unregister a stored query by index.
	 */
	public void removeStoredQuery(int index);

	/**
	 * Unregister a stored query by name.
	 */
	public void removeStoredQuery(String name);
	
	/**
	 * The filter is run as given, with no placeholder substitution, so it should come from
	 * StoredQuery.createFilter. BaseStoredQueryExtension rejects null and returns the layer's
	 * search Cursor.
	 */
	public Cursor query(QueryFilter filter) throws IOException;
}
