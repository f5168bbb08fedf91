package com.esri.mo2.map.ext;

import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.map.dpy.BaseLayerExtension;
import com.esri.mo2.map.dpy.FeatureLayer;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Base implementation of StoredQueryExtension.
 */
public class BaseStoredQueryExtension extends BaseLayerExtension implements StoredQueryExtension {

	public Object clone() {
		BaseStoredQueryExtension newExt = (BaseStoredQueryExtension)super.clone();

		newExt.storedQueries = new ArrayList();
		for (int i=0,size=size();i<size;i++){
			StoredQuery stored = getStoredQuery(i);
			// Each query is cloned so the copy can edit its parameters without affecting this
			// extension.
			newExt.storedQueries.add(stored.clone());
		}
		return newExt;
	}

	/**
	 * Constructor 
	 */
	public BaseStoredQueryExtension() {
		storedQueries = new ArrayList();
	}
	/**
	 * @see com.esri.mo2.map.dpy.LayerExtension#getID()
	 */
	public String getID() {
		return "StoredQuery";
	}
	/**
	 * @see com.esri.mo2.map.dpy.LayerExtension#getLayerCapabilityType()
	 */
	public int getLayerCapabilityType() {
		return 4;
	}
	/**
	 * Returns true if at least one stored query is registered.
	 */
	public boolean getLayerCapabilityAvailable() {
		// The capability is available only while at least one query is registered.
		return size() > 0;
	}
	/**
	 * Number of stored queries registered via this extension
	 */
	public int size() {
		return storedQueries.size();
	}
	/**
	 * Retrieves a stored query by index
	 */
	public StoredQuery getStoredQuery(int index) {
		return (StoredQuery)storedQueries.get(index);
	}
	/**
	 * Retrieve a stored query by name
	 */
	public StoredQuery getStoredQuery(String name) {
		int index = findStoredQueryIndex(name);
		return index == -1 ? null : getStoredQuery(index);
	}
	private int findStoredQueryIndex(String name) {
		int result = -1;

		for (int i = 0, stop = size(); i < stop; i++) {
			StoredQuery storedQuery = getStoredQuery(i);
			// Names are compared ignoring case, and the first match wins. Duplicates are not
			// rejected on add, so a later query with the same name is reachable only by index.
			if (storedQuery.getName().equalsIgnoreCase(name)) {
				result = i;
				break;
			}
		}

		return result;
	}
	/**
	 * Return a list of stored queries currently registered via this extension
	 */
	public StoredQuery[] getStoredQueries() {
		// The array is new, but it holds the same StoredQuery objects as this extension.
		StoredQuery[] result = new StoredQuery[size()];
		storedQueries.toArray(result);
		return result;
	}
	/**
	 * Adds the given stored query to the collection of registered stored queries
	 * of this extension.
	 */
	public void addStoredQuery(StoredQuery stored) {
		// A null name is rejected because lookup by name calls getName().equalsIgnoreCase on every
		// query.
		if ((stored == null) || (stored.getName() == null)){
			throw new IllegalArgumentException();
		}

		storedQueries.add(stored);
	}
	/**
	 * Replaces a stored query.
	 */
	public void setStoredQuery(int pos, StoredQuery stored) {
		if ((stored == null) || (stored.getName() == null)){
			throw new IllegalArgumentException();
		}

		storedQueries.set(pos, stored);
	}
	/**
	 * Unregister a stored query.
	 */
	public void removeStoredQuery(String name) {
		int index = findStoredQueryIndex(name);
		// An unknown name is ignored without error.
		if (index != -1) {
			removeStoredQuery(index);
		}
	}
	/**
	 * Unregister a stored query.
	 */
	public void removeStoredQuery(int index) {
		storedQueries.remove(index);
	}
	/**
	 * Execute the query associated with the filter, relies on the
	 * FeatureLayer.search method.
	 */
	protected Cursor search(QueryFilter filter) throws IOException {
		// getLayer must return a FeatureLayer, or the cast throws ClassCastException.
		return ((FeatureLayer)getLayer()).search(filter);
	}
	/**
	 * Execute the query associated with the filter. The filter cannot be null.
	 */
	public Cursor query(QueryFilter filter) throws IOException {
		if (filter == null){
			throw new IllegalArgumentException();
		}
		// The call goes through the protected search, so subclasses can change how the filter is
		// executed.
		return search(filter);
	}

	private ArrayList storedQueries;
	
	/**
	 * Shared counter not used by the extension itself.
	 */
	public static int guardCounter = 0;
}
