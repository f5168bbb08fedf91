/*
 * Forwards each key release in the instance field to the dialog, which then re-checks whether OK
 * and Test are enabled.
 */
package com.esri.mo2.client.sde;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class InitialInstanceKeyListener extends KeyAdapter
{
	private final SdeConnectionDialog dialog;

	InitialInstanceKeyListener( SdeConnectionDialog dialog )
	{	super();
		this.dialog = dialog;
	}

	public void keyReleased( KeyEvent e )
	{
		dialog.onInstanceKey( e );
	}
}
