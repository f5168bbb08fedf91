package com.esri.mo2.map.draw;

import java.awt.Color;
import java.awt.Paint;

/**
 * <code>AoFillStyle</code> is a utility class for retrieving the <code>Paint</code> object used 
 * to draw filled polygons.  
 */
public class AoFillStyle 
{	
	/**
	 * These values must stay in step with the pattern switch in AoPatternPaint, which draws styles
	 * 2 to 10 only.
	 */
	public static final int SOLID_FILL = 0;
	public static final int TRANSPARENT_FILL = 1;
	public static final int HORIZONTAL_FILL = 2;
	public static final int VERTICAL_FILL = 3;
	public static final int UPWARD_DIAGONAL_FILL = 4;
	public static final int DOWNWARD_DIAGONAL_FILL = 5;
	public static final int CROSS_FILL = 6;
	public static final int DIAGONAL_CROSS_FILL = 7;
	public static final int LIGHT_GRAY_FILL = 8;
	public static final int GRAY_FILL = 9;
	public static final int DARK_GRAY_FILL = 10;
	public static final int CUSTOM_FILL = 11;

	/**
	 * Retrieved the paint used to draw the shape.
	 * @param style 
	 * <code>SOLID_FILL, TRANSPARENT_FILL, HORIZONTAL_FILL, VERTICAL_FILL, UPWARD_DIAGONAL_FILL,
	 * DOWNWARD_DIAGONAL_FILL, CROSS_FILL, DIAGONAL_CROSS_FILL, LIGHT_GRAY_FILL, GRAY_FILL,
	 * DARK_GRAY_FILL</code>
	 * @return The paint used for this style
	 */ 
	public static Paint getPaint(int style)
	{
		// Without a color, patterns are drawn in white.
		return getPaint(style, Color.white);
	}

	/**
	 * Retrieved Color object for solid fill.
	 * @param color the solid fill color
	 * @return The paint used for this style
	 */ 
	public static Paint getPaint(Color color)
	{
		return color;
	}

	/**
	 * Retrieved the paint used to draw the shape.
	 * @param style 
	 * <code>SOLID_FILL, TRANSPARENT_FILL, HORIZONTAL_FILL, VERTICAL_FILL, UPWARD_DIAGONAL_FILL,
	 * DOWNWARD_DIAGONAL_FILL, CROSS_FILL, DIAGONAL_CROSS_FILL, LIGHT_GRAY_FILL, GRAY_FILL,
	 * DARK_GRAY_FILL</code>
	 * @param color the color for pattern fill, and the solid fill color
	 * @return The paint used for this style.
	 */ 
	public static Paint getPaint(int style, Color color)
	{
		// SOLID_FILL returns the color itself and TRANSPARENT_FILL returns null, so callers must
		// accept a null Paint. Every other value, including CUSTOM_FILL and out-of-range numbers,
		// builds a pattern paint.
		if (style == SOLID_FILL) return color;
		if (style == TRANSPARENT_FILL) return null;
		return new AoPatternPaint(style, color);
	}
}
