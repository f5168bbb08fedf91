package com.esri.mo2.ui.mapnotes;

import java.awt.Color;

/**
 * The <code>TextLabel</code> class is responsible for setting and retrieving the various properties relating to labels
 * that are associated with aspects of a mapnote.
 */
class TextLabel {




	/** String, "LABEL", which defines this as a TextLabel type  */
	public static final String TagName = "LABEL";




	/** Set the text String for this TextLabel
	 * @param s	The String to set
	 */
	 public void setText(final String s) { }

	/** Get the String assigned as the text of this TextLabel
	 * @return text	The String value of the text
	 */
	 public String getText() { return null; }


	/** Set the screen x coordinate of this TextLabel
	 * @param x	The x coordinate
	 */
	 public void setX(double x) { }

	/** Get the zoom-independent screen x coordinate
	 * @return x	The x coordinate
	 */
	 public double getX() { return 0; }


	/** Set the screen y coordinate of this TextLabel
	 * @param y	The y coordinate
	 */
	 public void setY(double y) { }

	/** Get the zoom-independent screen y coordinate
	 * @return y	The y coordinate
	 */
	 public double getY() { return 0; }


	/** Set the color of this TextLabel
	 * @param theColor		The color to set
	 */
	 public void setColor(final Color theColor) { }

	/** Set the color of this TextLabel
	 * @param r	The red color value
	 * @param g	The green color value
	 * @param b	The blue color value
	 */
	 public void setColor(int r, int g, int b) {
		// Each component must be 0–255, or java.awt.Color throws IllegalArgumentException. The new
		// Color goes through setColor(Color), so an override of that method also receives colours
		// set this way.
		setColor(new Color(r,g,b));
	}

	/**
	 * Gets the Color of this TextLabel	.
	 * @return 	The Color
	 */
	 public Color getColor() { return null; }


	/** Set the font name of this TextLabel
	 * @param s	The name of the font to set
	 */
	 public void setFont(final String s) { }

	/**
	 * Gets the name of the font used by this TextLabel	.
	 * @return font	 The name of the font
	 */
	 public String getFont() { return null; }


	/** Set the font style of this TextLabel
	 * @param i	One of the integer constants defined by Plain, Bold and/or Italic.
	 */
	 public void setFontStyle(int i) { }

	/**
	 * Gets the font style of this TextLabel	.
	 * @return int	 The font style.
	 */
	 public int getFontStyle() { return 0; }


	/** Set the font size of this TextLabel
	 * @param size	The point-size of the font.
	 */
	 public void setFontSize(int size) { }

	/** Gets the font size of this TextLabel
	 * @return fontSize  The point-size of the font.
	 */
	 public int getFontSize() { return 0; }

} // end class
