package com.esri.mo2.ui.bean;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.beans.BeanInfo;
import java.beans.Beans;

/**
 * Combines zoom in and zoom out. The button pressed decides which internal tool receives the drag.
 */
public class ZoomZoom extends DragTool 
{
	private DragTool activeTool;
	private ZoomIn zoomInTool = new ZoomIn();
	private ZoomOut zoomOutTool = new ZoomOut();
	
	/**
	 * Loaded once per class and drawn only at design time.
	 */
	static private Image icon = (new MapBeanInfo()).getIcon(BeanInfo.ICON_COLOR_32x32);

	/**
	 * Initializes the internal ZoomIn and ZoomOut tools.
	 */
	@Override
	public void init() 
	{
		super.init();
		// Zoom in stays active until a press chooses otherwise, so cancel, drag and release before
		// any press go to zoomInTool.
		activeTool = zoomInTool;
		zoomInTool.setMap(_map);
		zoomInTool.setName("ZoomIn");
		zoomOutTool.setMap(_map);
		zoomOutTool.setName("ZoomOut");
	}
	
	/**
	 * Cancels the mouse drag action for this Tool.
	 */
	@Override
	public void cancel()
	{
		activeTool.cancel();
	}
	
	@Override
	protected int getMouseEventMask()
	{
		// Accepts the left and right buttons. BUTTON3_MASK shares its bit with META_MASK, so it
		// survives the filter in Tool.acceptsMouseEvent.
		return InputEvent.BUTTON1_MASK | InputEvent.BUTTON3_MASK;
	}
	
	/**
	 * Captures the mouse event to decide which tool will service the mouse event.
     * The right mouse button selects the zoomout tool, otherwise the zoomin tool is used.
	 */
	@Override
	public void mousePressed(MouseEvent mouseEvent) 
	{
		super.mousePressed(mouseEvent);

		// When Map.branchFlag is 0, a right-button press makes zoomOutTool active.
		if ( (mouseEvent.getModifiers() & InputEvent.BUTTON3_MASK) > 0) {
			activeTool = zoomOutTool;
			if (Map.branchFlag!=0) activeTool = zoomInTool;
		} else
			activeTool = zoomInTool;

		activeTool.mousePressed(mouseEvent);
		super.mousePressed(mouseEvent);
    }

	@Override
	public void setCursor(Cursor cursor)
	{
		super.setCursor(cursor);
		// The internal tools receive the same cursor as this tool.
		zoomInTool.setCursor(cursor);
		zoomOutTool.setCursor(cursor);
	}

	/**
	 * Passes the mouse event off to the correct tool.
	 */
	@Override
	public void mouseReleased(MouseEvent mouseEvent) 
	{
		super.mouseReleased(mouseEvent);
		activeTool.mouseReleased(mouseEvent);
    }
	
	/**
	 * Passes the mouse event off to the correct tool.
	 */
	@Override
	public void mouseDragged(MouseEvent mouseEvent) 
    {
		super.mouseDragged(mouseEvent);
		activeTool.mouseDragged(mouseEvent);
    }
    
	/**
	 * Paints the icon in the container at design time.
	 * @param g Graphics object of the container.
	 */
	@Override
	public void paintComponent(java.awt.Graphics g)
	{
		super.paintComponent(g);
		if (Beans.isDesignTime() && (icon != null))
			g.drawImage(icon, 10, 10, this);
	}
}
