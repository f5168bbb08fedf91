package com.esri.mo2.data.feat;

import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geom.Envelope;

/**
 * A dataset with an extent in a coordinate system.
 */
public interface GeoDataset extends Dataset {
	public void setCoordinateSystem(CoordinateSystem coordSystem);
	public CoordinateSystem getCoordinateSystem();
	public Envelope getExtent();
}
