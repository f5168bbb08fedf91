package com.esri.mo2.client.sde;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Listens for key events in the server text field.
 */
class ServerKeyListener extends KeyAdapter
{
	private final SdeConnectionDialog dialog;

	ServerKeyListener (SdeConnectionDialog dialog)
	{
		super();
		this.dialog = dialog;
	}


	/**
	 * Runs on release, so the field already holds the typed text.
	 */
	public void keyReleased (KeyEvent e)
	{
		dialog.onServerKey(e);
	}

}
