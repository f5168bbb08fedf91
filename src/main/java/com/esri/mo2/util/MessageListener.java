package com.esri.mo2.util;

import java.util.EventListener;

/**
 * Receives the messages and exceptions logged through MessageCentre.
 */
public interface MessageListener extends EventListener {
	public void message(MessageEvent me);
	public void exception(MessageEvent me);
}
