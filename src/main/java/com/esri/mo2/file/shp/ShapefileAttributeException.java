/*
 * Unchecked exception that Shapefile throws when attribute fields are not ready; the message is
 * the base name.
 */
package com.esri.mo2.file.shp;

public class ShapefileAttributeException extends RuntimeException {

	public ShapefileAttributeException() {
	}

	public ShapefileAttributeException(String message) {
		super(message);
	}

}
