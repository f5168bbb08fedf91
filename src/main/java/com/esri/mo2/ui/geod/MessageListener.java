package com.esri.mo2.ui.geod;

/**
  * Listener interface class for message broadcasts.
  */
public interface MessageListener {
	/**
	 * CoordinateSystemSelection calls this form, passing the new system as obj.
	 */
	void receiveMessage(Object source, String msg, Object obj);
	void receiveMessage(Object source, String msg, Object[] objs);
}
