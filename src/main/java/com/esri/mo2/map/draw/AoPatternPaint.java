/*
 * Draws a line or dot pattern in the given color onto an 8x8 transparent tile and hands it to
 * TexturePaint, which repeats it every 8 units. The tile is built inside the super call, before
 * any field is set. The constructor then reads the shared static image to choose its style: if the
 * pattern was unsupported, the image is null and the style becomes TRANSPARENT_FILL.
 */
package com.esri.mo2.map.draw;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

/**
 * AoPatternPaint is a Paint for filled polygons that uses TexturePaint
 * to render different line patterns
 */
public class AoPatternPaint extends TexturePaint
{
	private static BufferedImage patternImage = null;
	
	private int style = AoFillStyle.SOLID_FILL;
	private Color color;

	public AoPatternPaint(int pattern, Color paintColor)
	{
		super(createPatternImage(pattern, paintColor), new Rectangle(8, 8));
		color = paintColor;
		
		// patternImage was just set by the createPatternImage call in the super arguments, so null
		// here means the default branch ran.
		if (patternImage != null)		
			style = pattern;
		else
			style = AoFillStyle.TRANSPARENT_FILL;			
	}

	public int getStyle()
	{
		return style;
	}

	public Color getColor()
	{
		return color;
	}

	//***** static method **********************
	private static BufferedImage createPatternImage(int pattern, Color paintColor)
	{
		if (patternImage != null) patternImage.flush();

		// pattern is 8x8
		patternImage = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
		// The local reference is kept because the default branch nulls the static field, yet a
		// fully transparent image must still be returned to TexturePaint.
		BufferedImage image = patternImage;
		Graphics2D g2d = patternImage.createGraphics();
		g2d.setColor(new Color(0, 0, 0, 0));
		g2d.fillRect(0, 0, 8, 8);
		g2d.setColor(paintColor);
	
		switch(pattern)
		{
			case AoFillStyle.HORIZONTAL_FILL:				
				g2d.drawLine(0, 3, 7, 3);
				break;
			case AoFillStyle.VERTICAL_FILL:
				g2d.drawLine(3, 0, 3, 7);			
				break;
			case AoFillStyle.UPWARD_DIAGONAL_FILL:
				g2d.drawLine(0, 7, 7, 0);
  				break;   
			case AoFillStyle.DOWNWARD_DIAGONAL_FILL:				
				g2d.drawLine(0, 0, 7, 7);
				break;
			case AoFillStyle.CROSS_FILL:					
				g2d.drawLine(0, 3, 7, 3);
				g2d.drawLine(3, 0, 3, 7);
				break;
			case AoFillStyle.DIAGONAL_CROSS_FILL:				
				g2d.drawLine(0, 0, 7, 7);
				g2d.drawLine(0, 7, 7, 0);								
				break;
			case AoFillStyle.LIGHT_GRAY_FILL:				
				for (int px = 0; px < 8; px++)
				{					
					for (int py = 0; py < 8; py++)
					{
						// drawLine with equal endpoints sets one pixel; only pixels with both
						// coordinates even are set, 16 of 64.
						if ((px % 2 == 0) && (py % 2 == 0))
							g2d.drawLine(px, py, px, py);
					}
				}								
				break;
			case AoFillStyle.GRAY_FILL:				
				for (int px = 0; px < 8; px++)
				{					
					for (int py = 0; py < 8; py++)
					{
						// Rows 0 and 1 set even columns and rows 2 and 3 set odd columns, so half
						// the pixels are set, shifting every two rows.
						if (px % 2 == (py / 2) % 2)
							g2d.drawLine(px, py, px, py);
					}
				}									
				break;
			case AoFillStyle.DARK_GRAY_FILL:				
				for (int px = 0; px < 8; px++)
				{					
					for (int py = 0; py < 8; py++)
					{
						// Every pixel is set except those with both coordinates odd, 48 of 64.
						if ((px % 2 != 1) || (py % 2 != 1))
							g2d.drawLine(px, py, px, py);
					}
				}													
				break;
			default:
				// unsupported pattern: transparent image, patternImage cleared
				patternImage.flush();
				patternImage = null;
		}
		g2d.dispose();
		
		return image;
	}
}
