package com.esri.mo2.data.omc;

import com.esri.mo2.data.feat.BaseDataID;

/**
 * The id of a feature fetched from a remote source at a map scale. It compares as a plain data id,
 * so the same feature fetched at two scales is the same item.
 */
public class ScaleDataID extends BaseDataID {
	private double scale;

	public ScaleDataID(String source, int id, double scale) {
		super(source, id);
		this.scale = scale;
	}

	public double getScale() {
		return scale;
	}
}
