/*
 * A DataID that takes the record's own id and also keeps the record, so getData can return it
 * later.
 */
package com.esri.mo2.data.feat;

public class EmbeddedDataID extends BaseDataID {
	
	private Identifiable data;
	
	public EmbeddedDataID( Identifiable id ) {
		super(id.getDataID());
		data = id;
	}
	
	public Identifiable getData() {
		return data;
	}
	
}
