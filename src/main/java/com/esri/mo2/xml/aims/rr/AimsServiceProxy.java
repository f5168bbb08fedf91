package com.esri.mo2.xml.aims.rr;

/**
 * A client-side representation of one service of a map server, reached through its connection.
 */
public interface AimsServiceProxy {

	public AimsConnection getConnection();
}
