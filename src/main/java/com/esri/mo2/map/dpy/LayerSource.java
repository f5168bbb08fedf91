package com.esri.mo2.map.dpy;

import com.esri.mo2.cs.geom.Envelope;

import java.io.IOException;
import java.util.HashMap;

/**
 * A source providing layers and information about them.
 */

public interface LayerSource {
	/**
	 * Refreshes the layers of this layer source.
	 */
	public abstract void refresh() throws IOException;

	/**
	 * Returns the layer info objects.
	 */
	public abstract LayerInfo[] getLayerInfo();

	/**
	 * Returns all layer objects.
	 */
	public abstract Layer[] getLayers();

	/**
	 * Returns a layer by the given name.
	 */
	public abstract Layer getLayer(String layerId, int method);

	/**
	 * Returns a layer that matches the given LayerInfo.
	 */
	public abstract Layer getLayer(LayerInfo info);

	/**
	 * Returns the number of layer objects, that are being provided.
	 */
	public abstract int size();

	/**
	 * Returns fullExtent Envelope object.
	 * @return fullExtent
	 */
	public abstract Envelope getFullExtent();

	/**
	 * Returns preferredExtent Envelope object.
	 */
	public abstract Envelope getPreferredExtent();

	/**
	 * Returns the attributes of this layer source.
	 */
	public abstract HashMap getAttributes();
}
