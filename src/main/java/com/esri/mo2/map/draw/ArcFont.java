package com.esri.mo2.map.draw;

import java.awt.Font;

/**
 * This class extends <code>java.awt.Font</code> to make it more like a VB intrinsic Font.
 * It also provides a way to store a style while passing only the bold and italic bits to Font.
 */
public class ArcFont extends Font
{
	/**
	 * Specifies underlined text. 
	 */
	public static final int UNDERLINE = 0x04;

	/**
	 * Specifies outline text. 
	 */
	public static final int OUTLINE = 0x08;

	/** 
	 * The font style constant for specifying bold italic text.
	 */
	public static final int BOLDITALIC = BOLD | ITALIC;

	private int style;

	/**
	 * Creates a new VB-like <code>ArcFont</code> from the specified name, style and point size.
	 * @param name the font name.
	 * @param style the style constant for the specified <code>ArcFont</code>.
	 * @param size the point size of the specified <code>ArcFont</code>.
	 * @see java.awt.Font
	 */
	public ArcFont(String name, int style, int size)
	{
		// Only the bold and italic bits reach Font. UNDERLINE and OUTLINE live only in the style
		// field.
		super(name, BOLDITALIC & style, size);
		this.style = style;
	}

	/**
	 * The style of a Font.
	 * @return the bit inclusive OR of the font style constants.
	 */
	public int getStyle()
	{
		// Returns the full style. For example, BOLD|UNDERLINE gives 0x05 here, while Font itself
		// was given 0x01.
		return this.style;
	}
}
