package com.esri.mo2.map.dpy;

import com.esri.mo2.map.draw.Renderer;

/**
 * A <code>GraphicsLayer</code> holding the features of selectable layers as elements.
 */
public interface FeatureGraphicsLayer extends com.esri.mo2.map.dpy.GraphicsLayer {
	/**
	 * Adds the features of the given selection set of a layer.
	 * 
	 * @param source The <code>SelectableLayer</code> the features come from.
	 * @param ss The <code>SelectionSet</code> of the features to add.
	 * @return See {@link com.esri.mo2.data.feat.SelectionSet SelectionSet}
	 */
	com.esri.mo2.data.feat.SelectionSet addFeatures(SelectableLayer source, com.esri.mo2.data.feat.SelectionSet ss, Renderer lr,
			Renderer sr);

	/**
	 * Finds the elements of the given layer.
	 * 
	 * @param layer The layer whose elements are looked for.
	 */
	com.esri.mo2.data.feat.SelectionSet findElements(SelectableLayer layer);

}
