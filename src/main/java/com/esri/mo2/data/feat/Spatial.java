package com.esri.mo2.data.feat;

import com.esri.mo2.cs.geom.Envelope;

/**
 * Something with an extent, as kept in a spatial index.
 */
public interface Spatial extends Data {
	public Envelope getEnvelope();
}
