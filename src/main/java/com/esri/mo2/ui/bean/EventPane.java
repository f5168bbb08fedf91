package com.esri.mo2.ui.bean;

import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * Transparent pane over the whole Map that receives its input. The listeners added to the Map
 * are kept here, and mouse events reach them with the Map as their source, so the Map's
 * listeners see the same events and coordinates as if the Map had them itself.
 */
final class EventPane extends JComponent
{
	private final Map map;

	EventPane(Map map)
	{
		this.map = map;
		setOpaque(false);
		setFocusable(true);
	}

	protected void processMouseEvent(MouseEvent e)
	{
		// A press takes the keyboard focus, so key listeners of the map hear the keys that follow.
		if (e.getID() == MouseEvent.MOUSE_PRESSED) requestFocus();
		super.processMouseEvent(toMap(e));
	}

	protected void processMouseMotionEvent(MouseEvent e)
	{
		super.processMouseMotionEvent(toMap(e));
	}

	private MouseEvent toMap(MouseEvent e)
	{
		return new MouseEvent(map, e.getID(), e.getWhen(), e.getModifiers() | e.getModifiersEx(),
			e.getX(), e.getY(), e.getClickCount(), e.isPopupTrigger(), e.getButton());
	}
}
