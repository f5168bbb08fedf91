package com.esri.mo2.client.sde;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Listens for key events in the password text field.
 * The SDE connection dialog updates its button state every time a key is released.
 */
class PasswordKeyListener extends KeyAdapter
{
	private final SdeConnectionDialog dialog;

	/**
	 * Constructor.  Stores the dialog for later use.
	 */
	PasswordKeyListener (SdeConnectionDialog dialog)
	{
		super();
		this.dialog = dialog;
	}


	/**
	 * Listener entry point.
	 */
	public void keyReleased (KeyEvent e)
	{
		// Runs on release, after the typed character is already in the field, so the check sees
		// the current text.
		dialog.onPasswordKey(e);
	}

}
