/*
 * A mouse tool that hands each press, drag and release on to an inner Pan or Zoom tool, picked at
 * the press by whether the right button is held. init must run before the first mouse event, since
 * it sets the active tool and gives the map to both inner tools. At design time it paints an icon
 * and reports a fixed 32x32 size.
 */
package com.esri.mo2.ui.bean;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.beans.BeanInfo;
import java.beans.Beans;
import java.net.URL;

/** 
 * A pan zoom bean for a map bean. The right mouse button zooms, any other button pans.
 */
public class PanZoom extends DragTool 
{
	/**
	 * Chosen again on every press and kept until the next one, so a drag and its release reach the
	 * tool that got the press.
	 */
	private DragTool activeTool;
	private Pan panTool = new Pan();
	private Zoom zoomTool = new Zoom();

	private static Image icon = loadIcon();


	public void init()
	{
		super.init();
		// initialize tools
		activeTool = panTool;
		panTool.setMap(_map);
		zoomTool.setMap(_map);
	}


	public void cancel()
	{
		activeTool.cancel();
	}


	protected int getMouseEventMask()
	{
		return 20;
	}


	public void mousePressed(MouseEvent e)
	{
		// A press with the third button selects zoom; any other press selects pan.
		if ((e.getModifiers() & InputEvent.BUTTON3_MASK) > 0)
			activeTool = zoomTool;
		else
			activeTool = panTool;

		activeTool.mousePressed(e);

		super.mousePressed(e);
	}


	public void setCursor(Cursor cursor)
	{
		super.setCursor(cursor);
		// Both inner tools get the cursor, whichever becomes active.
		panTool.setCursor(cursor);
		zoomTool.setCursor(cursor);
	}


	public void mouseReleased(MouseEvent e)
	{
		super.mouseReleased(e);
		activeTool.mouseReleased(e);
	}


	public void mouseDragged(MouseEvent e)
	{
		super.mouseDragged(e);
		activeTool.mouseDragged(e);
	}

	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		if (Beans.isDesignTime())
		{
			if (icon != null)
				g.drawImage(icon, 10, 10, this);
		}
	}

	/**
	 * Resource path of the design-time icon.
	 */
	static final String getIconPath()
	{
		return "/com/esri/mo2/res/ico/bean/32/panzoom32c.gif";
	}

	/**
	 * Loads the design-time icon through the class loader of the Layer bean class.
	 */
	static final Image loadIcon()
	{
		URL url;

		// Filled on first use; the static icon field calls this while the class is set up.
		if (resourceClass == null)
			resourceClass = PanZoom.loadClass("com.esri.mo2.ui.bean.Layer");

		url = resourceClass.getResource(getIconPath());

		return Toolkit.getDefaultToolkit().getImage(url);
	}

	static Class resourceClass;

	/**
	 * Provides a static default icon size.
	 */
	static final Dimension getDefaultSize()
	{
		return new Dimension(32, 32);
	}

	public Dimension getSize()
	{
		if (Beans.isDesignTime())
			return getDefaultSize();

		return super.getSize();
	}

	static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			// Turned into an Error, so a missing class fails the setup of PanZoom itself.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
