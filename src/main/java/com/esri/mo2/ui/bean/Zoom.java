package com.esri.mo2.ui.bean;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/**
 * Drag zoom. Vertical drag distance resizes the display bounds at the press-time aspect ratio
 * while the pressed point stays fixed.
 */
public class Zoom extends DragTool 
{
	int startX = 0;
	int startY = 0;
	Rectangle startBounds;
	int boundsX;
	int boundsY;
	int boundsWidth;
	int boundsHeight;
	double aspectRatio;
	double scaleX;
	double scaleY;
	boolean cancelled = false;

	/**
	 * Cancels the mouse drag action for this Tool.
	 */
	@Override
	public void cancel()
	{
		// Restores the press-time size at the origin. The cancelled flag then stops later drags
		// and the release from applying an extent.
		_map.setDisplayBounds(0, 0, boundsWidth, boundsHeight);
		cancelled = true;
	}

	/**
	 * Records the starting point and display bounds of the zoom.
	 */
    @Override
	public void mousePressed(MouseEvent mouseEvent) 
	{
		super.mousePressed(mouseEvent);
		cancelled = false;
		startX = mouseEvent.getX() ;
		startY = mouseEvent.getY();
		startBounds = _map.getDisplayBounds();
		boundsX      = startBounds.x;
		boundsY      = startBounds.y;
		boundsWidth  = startBounds.width;
		boundsHeight = startBounds.height;
		aspectRatio = (double) boundsWidth/boundsHeight;
		// These scale factors keep the pressed point in place. With width 400 and startX 100,
		// scaleX is -0.5; a drag giving deltaX 20 widens the display to 440 and shifts x to -10,
		// and -10 + 100*440/400 = 100.
		scaleX = -2.0 * startX / boundsWidth;
		scaleY = -2.0 * startY / boundsHeight;
    }

	/**
	 * Captures the mouse event to perform the drag action.
	 */
    @Override
	public void mouseReleased(MouseEvent mouseEvent) 
	{
		if ( ! cancelled) {
			// The final drag position is applied before the display is converted into a map
			// extent.
			mouseDragged(mouseEvent);
			_map.setExtentFromDisplay();
		}
    }
	
	/**
	 * If the drag action had not been cancelled, process the drag.
	 */
	@Override
	public void mouseDragged(MouseEvent mouseEvent) 
    {
		if ( ! cancelled) {
			double deltaY = mouseEvent.getY() - startY;
			// Width change follows height change through the aspect ratio, so horizontal mouse
			// motion has no effect.
			double deltaX = deltaY*aspectRatio ;

			int newWidth    = boundsWidth  + (int)(2.0*deltaX);
			int newHeight   = boundsHeight + (int)(2.0*deltaY);
			// Updates that would shrink either side to zero or below are skipped; the last valid
			// bounds remain.
			if ( newWidth > 0 && newHeight > 0 ) {
				int x = (int) Math.round(scaleX * deltaX);
				int y = (int) Math.round(scaleY * deltaY);
				_map.setDisplayBounds(x,y,newWidth,newHeight);
			}
		}
    }
}
