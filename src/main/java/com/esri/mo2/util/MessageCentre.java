package com.esri.mo2.util;

/**
 * The library's log. Messages and exceptions are handed to the registered MessageListeners (the
 * console among them); errors and exceptions also go to System.err.
 */
public class MessageCentre {
	private static MessageCentre instance;

	private MessageMulticaster listeners = new MessageMulticaster();

	protected MessageCentre() {
	}

	public static synchronized MessageCentre get() {
		if (instance == null) {
			instance = new MessageCentre();
		}
		return instance;
	}

	public void addMessageListener(MessageListener l) {
		listeners.add(l);
	}

	/**
	 * Logs a message. Severity 0 is information, 1 a warning and 2 an error.
	 */
	public void log(Object source, String message, int severity) {
		if (severity >= 2) {
			System.err.println(source + ": " + message);
		}
		listeners.fireEvent(new MessageEvent(source, message, severity));
	}

	public void log(Object source, Throwable exception) {
		System.err.println(source + ": " + exception);
		listeners.fireEvent(new MessageEvent(source, exception));
	}
}
