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
import java.util.StringTokenizer;

/**
 * Draws a single string through a TextSymbol at (x, y), rotated by angle. Its envelope is only an
 * estimate taken from the font size and the character count.
 */
public class TextElement extends BaseElement {

    private TextSymbol textSymbol;

    
    private String text; // the text to use when painting the label
    private double x; // the x ordinate of the text
    private double y; // the y ordinate of the text
    private double angle;
    private double textSize; // the size of the font
    private double textWidth; // the estimated width of the label
    private Font textFont;

    /*
     * Creates an element with empty text.
     */
    public TextElement(){
      // Empty text gives an envelope of zero width.
      this("");
    }


    public TextElement(String text ){
      // The delegated constructor measures textSize and the envelope from the SimpleTextSymbol's
      // default font, before the 18-point font below is applied.
      this(text, 0, 0, 0, new SimpleTextSymbol());
      textSymbol.setColor(Color.black);
      Font f = this.textSymbol.getFont().deriveFont(18.0f);
      // textFont holds the base font that setTextSize derives sizes from. It is assigned here, in
      // the delegated constructor and in setTextFont.
      textFont = f;
      this.textSymbol.setFont(f);
      this.textSymbol.setBlockOut(Color.white);
    }

    public TextElement(String text, double x, double y, double angle, TextSymbol textSym){
      this.text = text;
      this.x = x;
      this.y = y;
      this.angle = angle;
      textSymbol= textSym;
      textFont = textSymbol.getFont();

      //  establish the default envelope for this element. the x,y is always 0,0,
      //  regardless of the current 'x' and 'y' of this element.
      this.textSize = textSymbol.getFont().getSize2D();
      // Each character is counted as a square of the font size. For example, an 18-point font with
      // "Hello" gives an envelope 90 wide and 18 high.
      this.textWidth = this.textSize * this.text.length();
      this.setEnvelope(new Envelope(0, 0, textWidth, this.textSize));
      this.setPreserveAspectRatio(true);
      this.setResizable(false);
    }


    /**
     * Sets the text to be drawn by this element.
     */
    public void setText(String text){
      // A null text is ignored and the current text is kept.
      if(text != null){
        this.text = text;
        this.textWidth = this.textSize * this.text.length();
      }
    }

    /**
     * Returns the text drawn by this element.
     */
    public String getText(){
      return text;
    }

    
    /**
     * Sets the text size (i.e. the font size) to be used for the text of this object.
     */
    public void setTextSize(int textSize){
      // Zero and negative sizes are ignored. The new size is derived from textFont, so its style
      // is kept, but textFont itself keeps its base size.
      if(textSize > 0){
        textSymbol.setFont(this.textFont.deriveFont((float)textSize));
        updateMetrics();
      }
    }

    /**
     *  When the textfont changes (e.g. from a change in size or bold/plain variations)
     *  the associated metrics (textSize and textWidth) must change too.
     */
    private void updateMetrics(){
      this.textSize = this.textSymbol.getFont().getSize2D();
      this.textWidth = this.textSize * this.text.length();
    }


    /**
       * Returns the text size for the text symbol of the object.
       */
      public int getTextSize(){
        // This reads textFont, not the symbol's current font, so it can differ from the size last
        // applied by setTextSize or print.
        return this.textFont.getSize();
      }

      /**
       * Sets the color of the text of the object.
       */
      public void setTextColor(Color color){
        if(color != null){
          textSymbol.setColor(color);
        }
      }

      /**
       * Returns the color of the text of the object.
       */
      public Color getTextColor(){
        return textSymbol.getColor();
      }


      /**
       * Sets the font of the text to be drawn by this element.
       */
      public void setTextFont(Font f){
        // A null font is ignored. Otherwise the font becomes the new base for setTextSize, and the
        // metrics are re-measured from it.
        if(f != null){
          this.textFont = f;
          textSymbol.setFont(f);
          updateMetrics();
        }
      }

      /**
       *  Returns the font used by the text of this element.
       */
      public Font getTextFont(){
        return this.textFont;
      }

      /**
       *  Renders the text element to a graphics2D context, scaling the text size
       *  by the smaller of the transform's x and y scale factors.
       */
      public void draw(Graphics2D g2){
        // The smaller of the two scale factors is used. Scales 2.0 and 0.5 on an 18-point base
        // give (int)(18 * 0.5) = 9.
        double scaleX = g2.getTransform().getScaleX();
        double scaleY = g2.getTransform().getScaleY();
        double scale = (scaleX > scaleY ? scaleY : scaleX);
        
        // The size always starts from the unchanged base size, so repeated draws do not compound
        // the scaling. A product below 1 truncates to 0, which setTextSize ignores, and the
        // previous size stays.
        setTextSize( (int)(getTextSize() * scale));
        
        textSymbol.draw(this.text, this.x, this.y, this.angle, g2, null);
        
      }
      
      /**
       * Renders this graphic object scaled by a factor
       *  into the specified rectangle on the printer graphics context.
       *  @param g2 the graphics context to be used in painting the text
       *  @param clipRect a rectangle in pixels specifying available drawing region
       *  @param scaleValue a factor to scale the output by
       */
      public void print(Graphics2D g2, java.awt.Rectangle clipRect, float scaleValue){
        printText(g2, clipRect, scaleValue);
      }
      
      
      /** 
       *  Renders this graphic object into the specified rectangle on the 
       *  printer graphics context.
       */
      private void printText(Graphics2D g2, java.awt.Rectangle clipRect, float scaleValue){
        // The text is sized to fill the clip height. With a clip 100 px high, a measured line
        // height of 20, one line and scaleValue 1, the factor is 5, so a 12-point font becomes 60 points.
        if (this.text.length() == 0) {
          return;
        }
        Font font = this.textSymbol.getFont();
        FontRenderContext frc = g2.getFontRenderContext();
        TextLayout textLayout = new TextLayout( this.text, font, frc);
        // The symbol stacks the text's non-empty lines, so they share the clip height.
        float textHeight = (textLayout.getAscent() + textLayout.getDescent() + textLayout.getLeading()) * Math.max(1, new StringTokenizer(this.text, "\n").countTokens());

        double fontScaleFactor = (((double)clipRect.height) / textHeight) * scaleValue;
        Font newFont = this.textSymbol.getFont().deriveFont((float)(fontScaleFactor * font.getSize()));
        this.textSymbol.setFont( newFont);

        // The text is anchored at the clip centre, using integer division, rather than at this
        // element's x and y.
        this.textSymbol.draw(this.text, clipRect.x + (clipRect.width/2), clipRect.y + (clipRect.height/2), this.angle, g2, null);
        // The original font is put back, so printing leaves the symbol's size as it was.
        this.textSymbol.setFont(font);
      }
      
      /**
       * Renders this graphic object into the specified rectangle on the
       *   printer graphics context.
       */
      public void draw(Graphics2D g2, java.awt.Rectangle clipRect)
      {
        printText(g2, clipRect, 1.0f);
      }

     /**
      * A ratio of 1 draws the text in yellow and then restores the colour. When BaseElement.boolme
      * is 0 it stops there; otherwise the text is drawn again in its own colour on top.
      */
     public void draw(Graphics2D g2, Symbol selectionSymbol, int selectionSymbolSizeRatio){
         if (selectionSymbolSizeRatio == 1) {
             Color origColor = textSymbol.getColor();
             textSymbol.setColor(Color.yellow);
             textSymbol.draw(this.text, this.x, this.y, this.angle, g2, null);
             textSymbol.setColor(origColor);
             if (BaseElement.boolme == 0) {
                 return;
             }
         }
         textSymbol.draw(this.text, this.x, this.y, this.angle, g2, null);
     }
  
     public void printBackground(Graphics g, java.awt.Rectangle clipRect){
     }
  
     public void printDropShadow(Graphics g, java.awt.Rectangle clipRect){
     }
  
     public Object clone(){
       TextElement teClone = (TextElement)super.clone();
       // The symbol is cloned so that colour and font changes on the copy do not reach the
       // original.
       teClone.textSymbol = (TextSymbol) this.textSymbol.clone();
       return teClone;
     }


    /**
     * Scales the box as BaseElement does, and the font and the text's point by as much as the box's
     * height, so the text still fills its box (a page turned landscape with its elements scaled in
     * proportion shrinks an 18-point text to 14 points, in a box 0.773 of its width).
     */
    public void resizeElement(double rx, double ry) {
      double h = getEnvelope().getHeight();
      super.resizeElement(rx, ry);
      double r = getEnvelope().getHeight() / h;
      setTextFont(textFont.deriveFont((float) (textFont.getSize2D() * r)));
      x *= r;
      y *= r;
    }
  
    /**
   * Returns the text symbol for the object.
   */
  public TextSymbol getTextSymbol(){
    return textSymbol;
  } 
  
    /** Returns the x coordinate, or ordinate, of this element.
     * @return The x value.
     */
    public double getX() {
        return x;
    }

    /** Returns the y coordinate, or ordinate, of this element.
     * @return The y value.
     */
    public double getY() {
        return y;
    }
    
    /**
     * Sets the angle of rotation around the x,y, or handle point for this text element.
     */
    public void setAngle(double angle) {
      this.angle = angle;
    }
    
    /**
     * Returns the angle of rotation around the x,y, or handle point for this text element.
     */
    public double getAngle(){
      return this.angle;
    }

    /**
     * Sets the x ordinate location at which to draw this element.
     */
    public void setX(double x) {
      this.x = x;
    }

    /**
     * Sets the y ordinate location at which to draw this element.
     */
    public void setY(double y) {
      this.y = y;
    }
    
}
