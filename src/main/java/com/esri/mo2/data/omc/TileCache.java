package com.esri.mo2.data.omc;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.BaseQueryFilterCursor;
import com.esri.mo2.data.feat.BaseSpatialFilter;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.Identifiable;
import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.data.feat.SelectionCursor;
import com.esri.mo2.data.feat.SelectionSet;
import com.esri.mo2.data.feat.SpatialFilter;
import com.esri.mo2.util.IteratorCursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

/**
 * Keeps the features fetched from remote feature classes, per class and map scale, with the areas
 * already fetched, so that searches inside those areas are answered without asking the server.
 */
public class TileCache {
	private static TileCache instance;

	/** Per class identifier and scale: the fetched areas and the features by id. */
	private HashMap tiles = new HashMap();

	public static synchronized TileCache get() {
		if (instance == null)
			instance = new TileCache();
		return instance;
	}

	private static final class Tiles {
		ArrayList areas = new ArrayList();
		TreeMap features = new TreeMap();
	}

	private synchronized Tiles tiles(RemoteFeatureClass fc, double scale) {
		String key = fc.getIdentifier() + "@" + scale;
		Tiles t = (Tiles) tiles.get(key);
		if (t == null)
			tiles.put(key, t = new Tiles());
		return t;
	}

	/**
	 * Returns 0 when no part of the area was fetched at this scale, 1 when a part was, and 2 when
	 * a fetched area holds all of it.
	 */
	public int isVisited(RemoteFeatureClass fc, double scale, Envelope area) {
		Tiles t = tiles(fc, scale);
		int state = 0;
		synchronized (t) {
			for (int i = 0; i < t.areas.size(); i++) {
				Envelope done = (Envelope) t.areas.get(i);
				if (done.contains(area))
					return 2;
				if (done.intersects(area))
					state = 1;
			}
		}
		return state;
	}

	/**
	 * Retrieves the features of the expanded area from the class and keeps them; the area counts
	 * as fetched afterwards.
	 */
	public void fetch(RemoteFeatureClass fc, double scale, Envelope expandedArea, Envelope area) {
		BaseSpatialFilter filter = new BaseSpatialFilter();
		filter.setSpatialRelation(1);
		filter.setGeometry(expandedArea);
		filter.setScale(scale);
		filter.setUseCache(false);
		filter.setSubFields(fc.getFields());
		Cursor c = fc.retrieve(new RemoteQuery(filter, scale, null));
		Tiles t = tiles(fc, scale);
		synchronized (t) {
			while (c.hasMore()) {
				Identifiable data = (Identifiable) c.next();
				t.features.put(data.getDataID(), data);
			}
			t.areas.add(expandedArea.getEnvelope());
		}
		c.dispose();
	}

	/**
	 * Answers the filter from the kept features, fetching its area first when it was not fetched
	 * at the filter's scale.
	 */
	public Cursor search(RemoteFeatureClass fc, QueryFilter filter) throws Exception {
		double scale = fc.getScaleBase();
		Envelope area = fc.getExtent();
		if (filter instanceof SpatialFilter) {
			SpatialFilter sf = (SpatialFilter) filter;
			scale = Math.max(scale, sf.getScale());
			if (sf.getGeometry() != null)
				area = sf.getGeometry().getEnvelope();
		}
		if (isVisited(fc, scale, area) != 2)
			fetch(fc, scale, area, area);
		return new BaseQueryFilterCursor(cursor(tiles(fc, scale)), filter);
	}

	public Identifiable getData(RemoteFeatureClass fc, ScaleDataID id) {
		Tiles t = tiles(fc, id.getScale());
		synchronized (t) {
			return (Identifiable) t.features.get(id);
		}
	}

	/**
	 * The kept features of the selection; ids not kept any more are skipped.
	 */
	public Cursor getSelectedData(RemoteFeatureClass fc, SelectionSet selection) {
		ArrayList found = new ArrayList();
		java.util.Iterator ids = selection.iterator();
		while (ids.hasNext()) {
			Object id = ids.next();
			Identifiable data = id instanceof ScaleDataID ? getData(fc, (ScaleDataID) id) : null;
			if (data != null)
				found.add(data);
		}
		return new SelectionCursor(new IteratorCursor(found.iterator()), selection);
	}

	private static Cursor cursor(Tiles t) {
		synchronized (t) {
			return new IteratorCursor(new ArrayList(t.features.values()).iterator());
		}
	}
}
