/*
 * An IOException subclass with a message, plus a global flag MapProject reads.
 */
package com.esri.mo2.xml.prj;

import java.io.IOException;

public final class UnMarshallingException extends IOException {
	public UnMarshallingException(String msg) {
		super(msg);
	}

	/**
	 * Static, so one setting affects every MapProject instance.
	 */
	public static boolean enabled = false;
}
