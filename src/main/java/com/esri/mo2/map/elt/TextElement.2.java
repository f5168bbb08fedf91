package com.esri.mo2.map.elt;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.map.draw.SimpleTextSymbol;
import com.esri.mo2.map.draw.Symbol;
import com.esri.mo2.map.draw.TextSymbol;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;

	/**
	 * A text element of a <code>BaseElement</code> that use a text symbol to draw text.
	 * The element's draw method, which accepts a <code>Graphics</code> object to perform
	 * the drawing, is used for drawing into a <code>LayoutView</code>.  This is useful
	 * for immediate drawing of the element without its container <code>BaseLayout</code>.
	 *
	 * @see com.esri.mo2.map.elt.BaseElement
	 *
	 */
	public class TextElement extends BaseElement {
	
		// TextElement data members
		private TextSymbol textSymbol;
		private String text;
		private double anchorX;
		private double anchorY;
		private double angle;
		private double fontSize;
		private double textWidth;
		private Font textFont;
	
		/**
		 * Constructs a text element with no text.
		 */
		public TextElement () {
			this("");
		}
	
		/**
		 * Creates a text element with the specified text.
		 * @param s [String] The text to attach to the element
		 **/
		public TextElement(String s) {
			this(s, 0.0, 0.0, 0.0, new SimpleTextSymbol());
				
			textSymbol.setColor(Color.black);
	    	  		
			textFont = textSymbol.getFont().deriveFont(18f);
			textSymbol.setFont(textFont);
	    	  			
			textSymbol.setBlockOut(Color.white);
		}
	
		/**
		 * Constructs a text element from supplied x, y coordinates, the actual text to draw,
		 * and a text symbol.
		 *
		 * @param s String containing the text to draw
		 * @param ax double containing the x coordinate of the anchor point
		 * @param ay double containing the y coordinate of the anchor point
		 * @param angle double containing the angle for rotation of text
		 * @param ts TextSymbol that specifies the style of the text and other draw options
		 */
		public TextElement(String s, double ax, double ay, double angle, TextSymbol ts) {
			super();
		
			text = s;
			anchorX = ax;
			anchorY = ay;
			this.angle = angle;
			textSymbol = ts;
			
			Font f = textSymbol.getFont();
			fontSize = f.getSize2D();
			textWidth = fontSize*text.length();
			
			this.setEnvelope(new Envelope(0.0, 0.0, textWidth, fontSize));
			this.setPreserveAspectRatio(true);
			this.setResizable(false);

		}

		/**
		 * Changes the text associated with the element to the specified text string.
		 *
		 * @param s String containing the text for the element
		 */
		public void setText(String s) {
			if(s != null) {
				text = s;
				textWidth = fontSize*text.length();
			}
		}

		/**
		 * Returns the text associated with the element.
		 *
		 * @return String containing the text associated with the element
		 */
		public String getText() {
			return text;
		}

		/**
		 * Sets the text size for the text element.
		 *
		 * @param s int containing the text size for the text element
		 */
		public void setTextSize(int s) {
			if (s > 0) {
				textSymbol.setFont(textFont.deriveFont((float)s));
				updateMetrics();
			}
		}

		private void updateMetrics() {
			Font f = textSymbol.getFont();
			fontSize = f.getSize2D();
			textWidth = fontSize*text.length();
		}

		/**
		 * Returns the text size of the text element.
		 *
		 * @return int containing the font size
		 */
		public int getTextSize() {
			return textFont.getSize();
		}

		/**
		 * Sets the color of the text element.
		 *
		 * @param c Color of the text element
		 */
		public void setTextColor(Color c) {
			if (c != null) {
				textSymbol.setColor(c);
			}
		}

		/**
		 * Returns the color of the text associated with the text element.
		 *
		 * @return Color of the text associated with the text element
		 */
		public Color getTextColor() {
			return textSymbol.getColor();
		}

		/**
		 * Sets the font for the text.
		 *
		 * @param font Font for the text
		 */
		public void setTextFont(Font font) {
			if (font != null) {
				textFont = font;
				textSymbol.setFont(font);
				updateMetrics();
			}
		}

		/**
		 * Returns the font used for the text associated with the text element.
		 *
		 * @return Font of the text associated with the text element
		 */
		public Font getTextFont() {
			return textFont;
		}

		/**
		 * Draws the text at its anchor point, with the text size scaled by the
		 * smaller scale factor of the graphics transform.
		 *
		 * @param g Graphics2D used to draw the element
		 */
		public void draw(Graphics2D g) {
			double sx = 1;
			if(g.getTransform().getScaleX() > g.getTransform().getScaleY()) {
				sx = g.getTransform().getScaleY();
			} else {
				sx = g.getTransform().getScaleX();
			}
			
			int zoomFactor = (int)((double)this.getTextSize()*sx);
			this.setTextSize(zoomFactor);
			
			textSymbol.draw(text, anchorX, anchorY, this.angle, g, null);
		}

		/**
		 * Prints into a specified Graphics object.
		 *
		 * @param g Graphics object to paint to
		 * @param r Maximum bounding rectangle into which to paint the graphics
		 * @param magnification Power of this factor on which to scale the output Graphics
		 */
		public void print(Graphics2D g, Rectangle r, float magnification) { 
			drawInRectangle(g, r, magnification);
		}
	
		private void drawInRectangle(Graphics2D g, Rectangle r, float magnification) {
			// sets the font size based on the rectangle
			// the font size has to be set so that the text matches the
			// size of the element, so that when it is printed it matches what is
			// displayed on the screen
	
			// retrieve the current text font
			Font f = this.textSymbol.getFont();
			// set graphics FontRenderContext
			FontRenderContext frc = g.getFontRenderContext();
			// retrieve a temporary TextLayout with the associated Font FontRenderContext
			TextLayout txtLayout = new TextLayout(this.text, f, frc);
	
			// get the height of the text via the TextLayout
			float textHeight = txtLayout.getAscent() + txtLayout.getDescent() + txtLayout.getLeading();
		
			// compute the scale factor to use when setting the text's font size
			double scaleFactor =  magnification*((double)r.height/(double)((float)textHeight));
			
			// create a new font with the same style but the new font size
			Font newFont = this.textSymbol.getFont().deriveFont((float) (scaleFactor*f.getSize()));
		
			// finally set the text symbol font
			this.textSymbol.setFont(newFont);												
		
			// draw the text centered in the rectangle
			textSymbol.draw(this.text, r.x+(r.width/2), r.y+(r.height/2), this.angle, g, null);
				
			// now restore the previous font size
			this.textSymbol.setFont(f);	
		}


		/**
		 * Draws the text element into a rectangle on a Graphics context.  This method
		 * is used in the layout to draw the text element.  The font size is scaled to the
		 * height of the rectangle.
		 * @param g [Graphics] The graphics context on which to draw
		 * @param r [Rectangle] The bounding rectangle of the text element drawn on the 
		 * supplied graphics context.
		 **/
		public void draw (Graphics2D g, Rectangle r) {
			drawInRectangle(g, r, 1.0f);	
		}
	
		/**
		 * Draws the text contained in the text element at its anchor point on the given
		 * graphics context.  When <i>grAction</i> is 1 (selected), the text is drawn in yellow.
		 * @param g [Graphics] The graphics context on which to draw the text
		 **/
		public void draw(Graphics2D g, Symbol s, int grAction) {
			if(grAction==1) {
				Color col = this.textSymbol.getColor();
				this.textSymbol.setColor(Color.yellow);
				textSymbol.draw(this.text, anchorX, anchorY, this.angle, g, null);
				this.textSymbol.setColor(col);
			}
			else{
				textSymbol.draw(this.text, anchorX, anchorY, this.angle, g, null);
			}
		}
	
		// no background for text elements
		public void printBackground(Graphics g, Rectangle r) {
		}
	
		// no dropshadows for text elements
		public void printDropShadow(Graphics g, Rectangle r) {
		}


	   /**
		* Creates a copy of the TextElement.
		* 
		* @return Object
		*/
	public Object clone() {
	  	  TextElement clone = (TextElement)super.clone();
		  clone.textSymbol = (TextSymbol)this.textSymbol.clone();
	      return clone;
	   }

		/**
		 * Returns the <tt>TextSymbol</tt> assigned to the <tt>TextElement</tt>.
		 *
		 * @return [TextSymbol]
		 **/
		public TextSymbol getTextSymbol() {
			return textSymbol;
		}

		/**
		 * Gets the x-coordinate of the location within the viewing rectangle.
		 * @return [double] The x-coordinate of the location within the viewing rectangle
		 **/
		public double getX() {
			return anchorX;
		}

		/** 
		 * Gets the y-coordinate of the location within the viewing rectangle.
		 * @return [double] The y-coordinate of the location within the viewing rectangle
		 **/
		public double getY() {
			return anchorY;
		}

		/**
		 * Sets the angle of the text.
		 *
		 * @param newAngle angle
		 */
		public void setAngle(double newAngle) {
			angle = newAngle;
		}

		/**
		 * Returns the angle of the text.
		 *
		 * @return angle
		 */
		public double getAngle() {
			return angle;
		}

		/**
		 * Set the x-coordinate of the location within the viewing rectangle.
		 * @param x [double] The x-coordinate of the location within the viewing rectangle
		 **/
		public void setX(double x) {
			this.anchorX = x;
		}
		
		/**
		 * Set the y-coordinate of the location within the viewing rectangle.
		 * @param y [double] The y-coordinate of the location within the viewing rectangle
		 **/
		public void setY(double y) {
			this.anchorY = y;
		}
	}
	
	// end TextElement
