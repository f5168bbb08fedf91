package com.esri.mo2.map.draw;

import java.awt.BasicStroke;

/**
 * <code>AoLineStyle</code> is a utility class for retrieving the <code>Stroke</code> object used 
 * to draw the boundaries of shapes.   
*/
public class AoLineStyle 
{	
	public static final int SOLID_LINE = 0;
	public static final int DASH_LINE = 1;
	public static final int DOT_LINE = 2;
	public static final int DASH_DOT_LINE = 3;
	public static final int DASH_DOT_DOT_LINE = 4;
	public static final int CUSTOM_LINE = 5;
	
	/**
	 * Retrieved Stroke used to draw a boundary.
	 * @return The Stroke used to draw a boundary.
	 */ 
	public static BasicStroke getStroke()
	{
		// The default boundary is solid and 1.0 wide.
		return getStroke(SOLID_LINE, 1.0f);
	}
	
	/**
	 * Retrieved Stroke used to draw a boundary.
	 * @param style 
	 * <code>SOLID_LINE, DASH_LINE, DOT_LINE, DASH_DOT_LINE, DASH_DOT_DOT_LINE, CUSTOM_LINE</code>
	 * @return The Stroke used to draw a boundary.
	 */ 
	public static BasicStroke getStroke(int style)
	{
		return getStroke(style, 1.0f);
	}

	/**
	 * Retrieved Stroke used to draw a boundary.
	 * @param style 
	 * <code>SOLID_LINE, DASH_LINE, DOT_LINE, DASH_DOT_LINE, DASH_DOT_DOT_LINE, CUSTOM_LINE</code>
	 * @param width The width of the boundary
	 * @return The Stroke used to draw a boundary.
	 */ 
	public static BasicStroke getStroke(int style, float width)
	{
		// SOLID_LINE uses the constructor without a dash array. Every other style, including
		// CUSTOM_LINE, goes through createDashArray and comes back solid when that style has no
		// pattern.
		if (style == SOLID_LINE)
			return new AoLineStroke(width);
		else
			return new AoLineStroke(style, width);
	}	
}
