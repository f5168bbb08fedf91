package com.esri.mo2.data.spx;

import com.esri.mo2.cs.geom.Envelope;

import java.util.Iterator;

/**
 * A spatial index whose nodes can be added and removed.
 */
public interface MutableTree {
	public void insert(SpatialNode node);
	public void remove(SpatialNode node);
	public void clear();
	public Envelope getEnvelope();
	public Iterator search(Envelope area);
}
