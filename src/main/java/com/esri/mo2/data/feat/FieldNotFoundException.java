package com.esri.mo2.data.feat;

/**
 * Thrown when a named field is not in a field set.
 */
public class FieldNotFoundException extends DataException {
	public FieldNotFoundException(String fieldName) {
		super(fieldName);
	}
}
