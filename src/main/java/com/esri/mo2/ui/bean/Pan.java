package com.esri.mo2.ui.bean;

import java.awt.event.MouseEvent;

/**
 * Drag pan. The display moves with the mouse; on release the map takes the extent now shown.
 */
public class Pan extends DragTool
{
	int startX;
	int startY;
	int boundsX;
	int boundsY;
	boolean cancelled = false;

	/**
	 * Puts the display back where the press found it; later drags and the release do nothing.
	 */
	public void cancel()
	{
		_map.setDisplayLocation(boundsX, boundsY);
		cancelled = true;
	}

	public void mousePressed(MouseEvent mouseEvent)
	{
		super.mousePressed(mouseEvent);
		cancelled = false;
		startX = mouseEvent.getX();
		startY = mouseEvent.getY();
		boundsX = _map.getDisplayLocation().x;
		boundsY = _map.getDisplayLocation().y;
	}

	public void mouseDragged(MouseEvent mouseEvent)
	{
		if (!cancelled)
			_map.setDisplayLocation(boundsX + mouseEvent.getX() - startX, boundsY + mouseEvent.getY() - startY);
	}

	public void mouseReleased(MouseEvent mouseEvent)
	{
		if (!cancelled) {
			mouseDragged(mouseEvent);
			_map.setExtentFromDisplay();
		}
	}
}
