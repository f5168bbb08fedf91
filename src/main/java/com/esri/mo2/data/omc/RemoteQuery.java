package com.esri.mo2.data.omc;

import com.esri.mo2.data.feat.QueryFilter;

/**
 * A query sent to a remote feature class: its filter, the map scale, and an object of the caller
 * handed back with the query's events.
 */
public class RemoteQuery {
	private QueryFilter filter;
	private double scale;
	private Object userObject;
	private boolean cancelled;

	public RemoteQuery(QueryFilter filter, double scale, Object userObject) {
		this.filter = filter;
		this.scale = scale;
		this.userObject = userObject;
	}

	public QueryFilter getQueryFilter() {
		return filter;
	}

	public double getScale() {
		return scale;
	}

	public Object getUserObject() {
		return userObject;
	}

	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
