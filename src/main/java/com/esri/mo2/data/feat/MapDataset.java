package com.esri.mo2.data.feat;

import com.esri.mo2.cs.geom.Envelope;

/**
 * A searchable geo dataset that tells its listeners when its data changes.
 */
public interface MapDataset extends GeoDataset, Searchable {
	public void dispatchEvent(DataEvent e);
	public void addDataListener(DataListener l);
	public void invalidate();
	public void fetch(Envelope env, double scale, int fromLevel, int toLevel);
}
