package com.esri.mo2.util;

import java.util.EventObject;

/**
 * A message or exception logged through MessageCentre. Id 0 carries an exception, id 1 a message
 * with its severity (0 information, 1 warning, 2 error).
 */
public class MessageEvent extends EventObject {
	public static final int EXCEPTION = 0;
	public static final int MESSAGE = 1;

	private int id;
	private String message;
	private int severity;
	private Throwable exception;

	public MessageEvent(Object source, String message, int severity) {
		super(source);
		this.id = MESSAGE;
		this.message = message;
		this.severity = severity;
	}

	public MessageEvent(Object source, Throwable exception) {
		super(source);
		this.id = EXCEPTION;
		this.exception = exception;
		this.message = exception.toString();
		this.severity = 2;
	}

	public int getId() {
		return id;
	}

	public String getMessage() {
		return message;
	}

	public int getSeverity() {
		return severity;
	}

	public Throwable getException() {
		return exception;
	}
}
