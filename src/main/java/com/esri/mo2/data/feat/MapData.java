package com.esri.mo2.data.feat;

import com.esri.mo2.cs.geom.FeatureGeometry;

/**
 * Data that has a geometry on the map.
 */
public interface MapData extends Data, Spatial {
	public FeatureGeometry getGeometry();
}
