package com.esri.mo2.map.dpy;

import com.esri.mo2.data.feat.Dataset;
import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.data.feat.MapDataset;
import com.esri.mo2.data.feat.Workspace;
import com.esri.mo2.map.draw.ColorScheme;
import com.esri.mo2.map.draw.RandomColorSchemes;
import com.esri.mo2.map.draw.Renderer;
import com.esri.mo2.map.draw.Util;

import java.io.IOException;

/**	<html>
	Subclasses {@link com.esri.mo2.map.dpy.BaseLayerSource BaseLayerSource}. The function of this class is to assist in construction of a
	{@link Layerset Layerset} of {@link FeatureLayer FeatureLayer}s. To implement a new source which will produce {@link Layerset Layerset}s whose {@link Layer Layer}s function differently from {@link FeatureLayer FeatureLayer},
	follow this procedure:
	<ul>
	<li>Subclass {@link com.esri.mo2.map.dpy.BaseLayerSource BaseLayerSource}, or this class, to add whatever behavior you need. Typically, based on the item's
	metadata, the source would select and insert a new {@link LayerInfo LayerInfo} instance into the sources own list of layer information, using the {@link #addLayerInfo addLayerInfo} method.
	<li>Implement the {@link #createLayer createLayer} method to construct new layers from appropriately-configured {@link LayerInfo LayerInfo} instances.
	</ul>
	</html>
*/
public abstract class BaseWorkspaceLayerSource extends BaseLayerSource implements WorkspaceLayerSource {
	/**
	 * All three types then share one scheme object, so taking a color for any type advances the
	 * same scheme.
	 */
	public void setColorScheme(ColorScheme colorScheme) {
            setPointColorScheme(colorScheme);
            setLineColorScheme(colorScheme);
            setPolygonColorScheme(colorScheme);
	}

        public void setPointColorScheme(ColorScheme pointColorScheme) {
            this.pointColorScheme = pointColorScheme;
        }

        public void setLineColorScheme(ColorScheme lineColorScheme) {
            this.lineColorScheme = lineColorScheme;
        }

        public void setPolygonColorScheme(ColorScheme polygonColorScheme) {
            this.polygonColorScheme = polygonColorScheme;
        }

        public ColorScheme getPointColorScheme() {
            return this.pointColorScheme;
        }

        public ColorScheme getLineColorScheme() {
            return this.lineColorScheme;
        }

        public ColorScheme getPolygonColorScheme() {
            return this.polygonColorScheme;
        }

       /**
        * Rebuilds the info list from the workspace and recomputes the full extent. Every dataset
        * must be a MapDataset that is a feature or image class, otherwise the cast or
        * BaseLayerInfo throws.
        */
       public synchronized void refresh() throws IOException {
		Workspace workspace = getWorkspace();
		clearLayerInfo();
		if (workspace != null) {
			Dataset[] datasets = workspace.getDatasets();
			for (int i = 0; i < datasets.length; ++i) addLayerInfo(new BaseLayerInfo((MapDataset) datasets[i]));
		}
		setFullExtent(calcFullExtent());
	}

	protected Layer createLayer(LayerInfo layerInfo){
		if (layerInfo == null)
			throw new IllegalArgumentException();

		// The dataset must be a FeatureClass; an info for an image class makes this cast throw
		// ClassCastException.
		FeatureClass fc = (FeatureClass)layerInfo.getDataset();
		int fType = fc.getFeatureType();
		// Each new layer advances the color scheme for its feature type.
		Renderer renderer = Util.constructRenderer(fType, getColorScheme(fType).getNext());
		return new BaseFeatureLayer(fc,renderer);
	}

       /**
        * Types 0, 1 and 2 map to the point, line and polygon schemes; any other type gives null.
        */
       public ColorScheme getColorScheme(int fType) {
		switch (fType) {
		case 0:
                    return pointColorScheme;
		case 1:
                    return lineColorScheme;
		case 2:
                    return polygonColorScheme;
		}
		return null;
	}

	private ColorScheme pointColorScheme = new RandomColorSchemes.Darks();
	private ColorScheme lineColorScheme = new RandomColorSchemes.Brights();
	private ColorScheme polygonColorScheme = new RandomColorSchemes.Pastels();
}
