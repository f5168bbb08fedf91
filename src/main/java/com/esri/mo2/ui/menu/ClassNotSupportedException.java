package com.esri.mo2.ui.menu;

/**
 * Thrown when a class given by name is not of a supported type.
 */
public class ClassNotSupportedException extends Exception {

	public ClassNotSupportedException(String className) {
		super(className);
	}
}
