package com.esri.mo2.ui.bean;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.BaseSpatialFilter;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.LayerVisitor;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * The identify tool: a click picks the features of every shown feature layer that meet the pick
 * envelope, one pick result per layer with hits, whose cursor yields those features.
 */
public class Identify extends BasePick
{
	protected Iterator searchEnvelope(final Envelope env)
	{
		final LinkedList results = new LinkedList();
		_map.getLayerset().traverse(new LayerVisitor() {
			public boolean visiting(com.esri.mo2.map.dpy.Layer layer) {
				if (layer instanceof FeatureLayer && layer.isShown()) {
					BaseSpatialFilter filter = new BaseSpatialFilter();
					// 1 is the intersect relation, as Select uses it.
					filter.setSpatialRelation(1);
					filter.setGeometry(env);
					// All fields, the shape among them, as Select asks for them.
					filter.setSubFields(((FeatureLayer) layer).getFeatureClass().getFields());
					Cursor cursor = ((FeatureLayer) layer).search(filter);
					if (cursor != null && cursor.hasMore()) results.add(new Result(layer, cursor));
				}
				// The layers of a group that is not shown are not drawn, so not picked either.
				return layer.isShown();
			}
		}, true);
		return results.iterator();
	}
}
