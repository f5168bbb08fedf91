package com.esri.mo2.ui.lyt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Polygon;

import javax.swing.Icon;

/**
 * A small triangle icon pointing down or right.
 * @see javax.swing.Icon
 */
class DirectionIcon implements Icon
{	

	/** 
	 * A vertical flip of the icon. 
	 * @see #DirectionIcon(int)
	 */
	public final static int VERTICAL = 0;
	/**
	 * A horizontal flip of the icon. 
	 * @see #DirectionIcon(int)
	 */
	public final static int HORIZONTAL = 1;
	
	/**
	 * The color used by the icon
	 */
	private final static Color fillColor = new Color( 10, 200, 200 );
		
	/**
	 * The paintIcon method draws this polygon translated to the x, y coordinates param
	 */
	private final Polygon downTriangle = new Polygon( new int[] { 1, 9, 5 }, new int[] { 0, 0, 10 }, 3 ); 
	/**
	 * The paintIcon method draws this polygon translated to the x, y coordinates param
	 */
	private final Polygon rightTriangle = new Polygon( new int[] { 1, 1, 10 }, new int[] { 0, 10, 5 }, 3 ); 
	
	  /**
	   * Determines which triangle the icon draws.
	   * @see #VERTICAL
	   * @see #HORIZONTAL
	   */
	private int direction;
	
	/**
	 * Create an icon.
	 * @param direction The DirectionIcon.VERTICAL or the DirectionIcon.HORIZONTAL
	 */
	public DirectionIcon(int direction)
	{
		//0=vertical; 1=horizontal
		this.direction = direction;
	}
	
	/**
	 * Returns the icon's width.
	 */
	public int getIconWidth() {
		// Both triangles lie within 0..10 on each axis.
		return 10;
	}

	/**
	 * Returns the icon's height.
	 */
	public int getIconHeight() {
		return 10;
	}

	/**
	 * Draw the icon.
	 */
	public void paintIcon(Component c, Graphics g, int x, int y) {
		// draws the triangle for the direction in the fill colour
		g.setColor(fillColor);
		if ( direction == HORIZONTAL )
		{
			// translate changes the shared polygon in place, so it is moved back after filling.
			// Otherwise offsets would add up on every paint.
			downTriangle.translate(x, y);
			g.fillPolygon( downTriangle );
			downTriangle.translate(-x, -y);
		}
		else
		{
			rightTriangle.translate(x, y);
			g.fillPolygon( rightTriangle );
			rightTriangle.translate(-x, -y);
		}
	}
}
