package com.esri.mo2.map.draw;

import java.awt.BasicStroke;

/**
 * <code>AoLineStroke</code> is a utility class that provides a Stroke for drawing lines 
 * such as the boundaries of filled objects.  
*/
public class AoLineStroke extends BasicStroke
{
	/**
	 * 1.0 is the smallest miter limit BasicStroke accepts. It only takes effect when a miter join
	 * is passed in.
	 */
	private static final float miterLimit = (float) 1.0;
	private static final float dashPhase = (float) 0.0;

	private int lineStyle = AoLineStyle.SOLID_LINE;

	/**
	 * Constructs a solid line Stroke with the specified width.
	 * @param w Specifies the width of the Stroke measured in user space.
	 * Must be greater than or equal to 0.0f
	 */ 
	public AoLineStroke(float w)
	{		
		// Round caps and joins are used so that zero-length dot dashes still show up as round
		// dots.
		super(w, CAP_ROUND, JOIN_ROUND);
	}
		
	/**
	 * Constructs a line Stroke with the specified width and line style.
 	 * @param style 
	 * <code>SOLID_LINE, DASH_LINE, DOT_LINE, DASH_DOT_LINE, DASH_DOT_DOT_LINE, CUSTOM_LINE</code>
	 * @param w Specifies the width of the Stroke measured in user space.
	 * Must be greater than or equal to 0.0f
	 */
	public AoLineStroke(int style, float w)
	{
		// Solid and unknown styles get a null dash array, which BasicStroke draws as a solid line.
		super(w, CAP_ROUND, JOIN_ROUND, miterLimit, createDashArray(style, w), dashPhase);
		lineStyle = style;
	}

	/**
	 * Constructs a solid line Stroke with the specified attributes.
	 * @param width The width of the Stroke
	 * @param cap The decoration of the ends of a BasicStroke
	 * @param join The decoration applied at the intersection of two path segments and 
	 * at the intersection of the ends of a subpath that is dashed
	 */
	public AoLineStroke(float width, int cap, int join)
	{
		super(width, cap, join);
	}

	/**
	 * Constructs a line Stroke with the specified attributes.
 	 * @param style 
	 * <code>SOLID_LINE, DASH_LINE, DOT_LINE, DASH_DOT_LINE, DASH_DOT_DOT_LINE, CUSTOM_LINE</code>
	 * @param width The width of the Stroke
	 * @param cap The decoration of the ends of a BasicStroke
	 * @param join The decoration applied at the intersection of two path segments and 
	 * at the intersection of the ends of a subpath that is dashed
	 */
	public AoLineStroke(int style, float width, int cap, int join)
	{
		super(width, cap, join, miterLimit, createDashArray(style, width), dashPhase);
		lineStyle = style;
	}
	
	/**
	 * Returns the line style property.
	 * @return The line style property.
	 */
	public int getLineStyle()
	{
		return lineStyle;
	}

	// dash pattern for the style, scaled by the width; null for solid or unknown styles or zero width
	private static float [] createDashArray(int style, float width)
	{
		if (width == 0)
			return null;
		switch(style)
		{
			case AoLineStyle.DASH_LINE:
				// Dash lengths scale with the width. For example, width 1.5 gives 3 units drawn
				// and 3 units skipped. A width of 0 would make every entry zero, which BasicStroke
				// rejects, so that width gets no dash array.
				return new float [] { 2*width, 2*width };
				
			case AoLineStyle.DOT_LINE:
				// A zero-length dash draws only its round cap. This gives dots one width across,
				// spaced 2*width apart.
				return new float [] { 0, 2*width };

			case AoLineStyle.DASH_DOT_LINE:
				return new float [] { 2*width, 2*width, 0, 2*width };
			
			case AoLineStyle.DASH_DOT_DOT_LINE:
				return new float [] { 2*width, 2*width, 0, 2*width, 0, 2*width };
				
			default:
				return null;
		}
	}
}
