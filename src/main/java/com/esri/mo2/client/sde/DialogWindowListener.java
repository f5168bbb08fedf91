package com.esri.mo2.client.sde;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closes dialog on close.
 */
class DialogWindowListener extends WindowAdapter
{
	private final SdeConnectionDialog dialog;

	/**
	 * Constructor.
	 */
	DialogWindowListener (SdeConnectionDialog dialog)
	{
		super();
		this.dialog = dialog;
	}


	/**
	 * Closes dialog on close.
	 */
	public void windowClosing (WindowEvent e)
	{
		// Sends the title-bar close to onWindowClosing, which clears the confirmed flag and
		// disposes.
		dialog.onWindowClosing(e);
	}
}
