/*
 * Marker type for any record a Cursor can return; it declares no methods.
 */
package com.esri.mo2.data.feat;

public interface Data {
	
}
