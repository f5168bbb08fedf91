package com.esri.mo2.data.feat;

/**
 * Data that carries its own id.
 */
public interface Identifiable extends Data {
	public DataID getDataID();
}
