package com.esri.mo2.map.mem;

import com.esri.mo2.data.feat.BaseDataID;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.Fields;

/**
 * A feature class whose features are held in memory. A feature added without a data id gets the
 * next id of this class.
 */
public class MemoryFeatureClass extends MemorySelectable {
	private int nextId = 0;

	public MemoryFeatureClass(int type, Fields fields) {
		setFeatureType(type);
		setFields(fields);
	}

	public void setName(String name) {
		super.setName(name);
	}

	public synchronized void addFeature(Feature feature) {
		if (feature.getDataID() == null)
			feature.setDataID(new BaseDataID(getName(), nextId++));
		addData(feature);
	}
}
