package com.esri.mo2.data.feat;

import com.esri.mo2.cs.geom.FeatureGeometry;

/**
 * Implemented by a Graphics2D that hands a feature the geometry to draw in place of its own.
 */
public interface ForwardingGraphics2D {
	public FeatureGeometry getGeometry();
}
