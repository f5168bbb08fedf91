/*
 * Exception for bad stream data, carrying a localized message for an unexpected stream version, a
 * format problem, or a data problem.
 */
package com.esri.mo2.client.aims;

import com.esri.mo2.util.Resource;

public class InvalidStreamDataException extends AIMSException {

	/**
	 * The version number is turned into text and inserted into the version message.
	 */
	public InvalidStreamDataException(int streamVersion) {
		super(Resource.formatMessage1("InvalidStreamVersionException", String.valueOf(streamVersion)));
	}

	public InvalidStreamDataException(String message) {
		super(Resource.formatMessage1("InvalidStreamFormatException", message));
	}

	public InvalidStreamDataException(int errorCode, String message) {
		super(Resource.formatMessage1("InvalidStreamDataException", message));
	}
}
