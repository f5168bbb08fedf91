package com.esri.mo2.map.draw;

import com.esri.mo2.cs.geom.FeatureGeometry;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

/**
 * <code>SimpleFillSymbol</code> is a concrete class that implements a polygon symbol
 * filled with a solid color or one of several hatch patterns.
 *
 * @see RasterFillSymbol
 */
public class SimpleFillSymbol extends BaseSymbol {
    /**
     * Specifies a solid fill.
     */
    public static final int FILLTYPE_SOLID      = 0;
    /**
     * Specifies a diagonal fill, left to right (backslash).
     */
    public static final int FILLTYPE_BDIAGONAL  = 5;
    /**
     * Specifies a diagonal fill, left to right (slash).
     */
    public static final int FILLTYPE_FDIAGONAL  = 4;
    /**
     * Specifies crosshatch fill.
     */
    public static final int FILLTYPE_CROSS      = 6;
    /**
     * Specifies diagonal crosshatch fill.
     */
    public static final int FILLTYPE_DIAGCROSS  = 7;
    /**
     * Specifies horizontal fill.
     */
    public static final int FILLTYPE_HORIZONTAL = 2;
    /**
     * Specifies vertical fill.
     */
    public static final int FILLTYPE_VERTICAL   = 3;
    /**
     * Specifies gray fill.
     */
    public static final int FILLTYPE_GRAY       = 9;
    /**
     * Specifies light gray fill.
     */
    public static final int FILLTYPE_LIGHTGRAY  = 8;
    /**
     * Specifies dark gray fill.
     */
    public static final int FILLTYPE_DARKGRAY   = 10;


    /**
     * The default symbol color, which is <code>new Color(0, 200, 0)</code>.
     */
    public final static Color DEFAULT_SYMBOLCOLOR = new Color(0,200,0);
    /**
     * The default fill type, which is <code>FILLTYPE_SOLID</code>.
     */
    public final static int DEFAULT_FILLTYPE = FILLTYPE_SOLID;
    /**
     * The default fill interval, which is 6.
     */
    public final static double DEFAULT_INTERVAL = 6;
    /**
     * The default value of the <code>overlap</code> property, which is
     * <code>true</code> and which indicates that overlapping features are allowed. 
     */
    public final static boolean DEFAULT_OVERLAP = true;
	/**
	 * The default value of the <code>boundary</code> property, which is
	 * <code>false</code> and which indicates that the symbol boundary is not drawn. 
	 */
    public final static boolean DEFAULT_BOUNDARY = false;


    /**
     * Creates a <code>SimpleFillSymbol</code> object with default properties.
     */
    public SimpleFillSymbol() {
    }


    private Color symbolColor = DEFAULT_SYMBOLCOLOR;
    private int type = DEFAULT_FILLTYPE;
    private double interval = DEFAULT_INTERVAL;
    private boolean overlap = DEFAULT_OVERLAP;
    private boolean boundary = DEFAULT_BOUNDARY;
    /**
     * The initializer below builds paint from the field defaults above it. The setters for colour,
     * type and interval rebuild it, because the tile bakes those values in.
     */
    private Paint paint;
    private Dimension maximumSymbolSize = new Dimension(0, 0);
    
    { paint = createHatchPaint(); }
    
    /**
     * Builds a square tile of side interval, at least 3 px, holding one repeat of the pattern in
     * the symbol colour. Interval 6 gives a 6 by 6 tile, and interval 1.5 gives 3 by 3; the gray
     * dot patterns round the side up to a multiple of 4.
     */
    private Paint createHatchPaint() {
      boolean b = strictMode;
    
      int w = (int)interval;
      if (w < 3) {
        w = 3;
      }
      // The gray dot patterns repeat every 4 pixels, so their tile is rounded up to a multiple of
      // 4 to keep the pattern in phase across tile seams.
      if (type == FILLTYPE_GRAY || type == FILLTYPE_LIGHTGRAY || type == FILLTYPE_DARKGRAY) {
        w = (w + 3) / 4 * 4;
      }
      // A new ARGB image starts fully transparent, so only the pixels drawn below are opaque in
      // the fill.
      BufferedImage bi = new BufferedImage(w, w, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g = bi.createGraphics();
      g.setColor(new Color(0,0,0,0));
      g.fillRect(0, 0, w, w);
      g.setColor(symbolColor);
      // in strict mode every case falls through to the next one and each
      // dot loop runs its first pass without the bound check
      switch (type) {
      case SimpleFillSymbol.FILLTYPE_BDIAGONAL:
        // Corner-to-corner lines meet at the tile edges, so repeated tiles join into continuous
        // diagonals.
        g.drawLine(0, 0, w-1, w-1);
        if (!b) {
          break;
        }
      case SimpleFillSymbol.FILLTYPE_FDIAGONAL:
        g.drawLine(0, w-1, w-1, 0);
        if (!b) {
          break;
        }
      case SimpleFillSymbol.FILLTYPE_CROSS:
        // w/2 is integer division, so for a width of 6 the cross lines sit at pixel 3.
        g.drawLine(0, w/2, w-1, w/2);
        g.drawLine(w/2, 0, w/2, w-1);
        if (!b) {
          break;
        }
      case SimpleFillSymbol.FILLTYPE_DIAGCROSS:
        g.drawLine(0, 0, w-1, w-1);
        g.drawLine(0, w-1, w-1, 0);
        if (!b) {
          break;
        }
      case SimpleFillSymbol.FILLTYPE_HORIZONTAL:
        g.drawLine(0, w/2, w-1, w/2);
        if (!b) {
          break;
        }
      case SimpleFillSymbol.FILLTYPE_VERTICAL:
        g.drawLine(w/2, 0, w/2, w-1);
        if (!b) {
          break;
        }
      case SimpleFillSymbol.FILLTYPE_GRAY:
        for (int i=0; (b && i == 0) || i < w; i++) {
          for (int j=0; (b && j == 0) || j < w; j++) {
            // Sets even columns in rows 0 and 1 and odd columns in rows 2 and 3, repeating every
            // four rows.
            if (((i%2)==(j/2%2))) {
              g.drawLine(i, j, i, j);
            }
          }
        }
        if (!b) {
          break;
        }
      case SimpleFillSymbol.FILLTYPE_LIGHTGRAY:
        for (int i=0; (b && i == 0) || i < w; i++) {
          for (int j=0; (b && j == 0) || j < w; j++) {
            // Sets only pixels whose indices are both even, one pixel in four.
            if (((i%2)==0)&&((j%2)==0)) {
              g.drawLine(i, j, i, j);
            }
          }
        }
        if (!b) {
          break;
        }
      case SimpleFillSymbol.FILLTYPE_DARKGRAY:
        for (int i=0; (b && i == 0) || i < w; i++) {
          for (int j=0; (b && j == 0) || j < w; j++) {
            // Sets every pixel except the odd-odd ones, three pixels in four.
            if (((i%2)!=1)||((j%2)!=1)) {
              g.drawLine(i, j, i, j);
            }
          }
        }
        if (!b) {
          break;
        }
      // Any type value not listed above lands here and fills the whole tile solid.
      case SimpleFillSymbol.FILLTYPE_SOLID:
      default:
        g.fillRect(0, 0, w, w);
      }
      g.dispose();
      // Anchoring the tile at the user-space origin keeps the pattern aligned across neighbouring
      // polygons.
      return new TexturePaint(bi, new Rectangle(w, w));
    }
    
    /** 
     * Fills the geometry with the pattern of this symbol and, if the boundary
     * property is set, outlines it in black.
     * @param geom the geometry to be drawn.
     * @param g the graphics to use for drawing.
     * @param o not used by this symbol.
     */   
    public void draw(FeatureGeometry geom, Graphics2D g, Object o) {
        // The alpha composite is reset to plain SrcOver at the end so it does not affect later
        // drawing.
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                                                  (float)getTransparency()));
        AffineTransform saved = switchTransform(g);        

        GeometryShape polygon = GeometryShape.createShape(geom, saved);
    
        g.setPaint(paint);
        g.fill(polygon);
    
        // The outline is always black, whatever the symbol colour.
        if(boundary) {
          g.setColor(Color.black);
          g.draw(polygon);
        }

        // restore ..
        g.setTransform(saved);
        g.setComposite(AlphaComposite.SrcOver);
    }
  /**
   * Specifies the symbol color.
   *
   * @param c the symbol color.
   */

  public void setSymbolColor(Color c) {
        this.symbolColor=c;
        // The tile bakes in the colour, so every colour change rebuilds it.
        paint = createHatchPaint();
    }

  /**
   * Returns the symbol color.
   *
   * @return the symbol color.
   */

  public Color getSymbolColor(){
        return symbolColor;
    }


  /**
   * Sets the type of shading to be used to fill the symbol.
   * Valid styles are:
   * <ul>
   * <li> {@link #FILLTYPE_SOLID FILLTYPE_SOLID} </li>
   * <li> {@link #FILLTYPE_BDIAGONAL FILLTYPE_BDIAGONAL} </li>
   * <li> {@link #FILLTYPE_FDIAGONAL FILLTYPE_FDIAGONAL} </li>
   * <li> {@link #FILLTYPE_CROSS FILLTYPE_CROSS} </li>
   * <li> {@link #FILLTYPE_DIAGCROSS FILLTYPE_DIAGCROSS} </li>
   * <li> {@link #FILLTYPE_HORIZONTAL FILLTYPE_HORIZONTAL} </li>
   * <li> {@link #FILLTYPE_VERTICAL FILLTYPE_VERTICAL} </li>
   * <li> {@link #FILLTYPE_GRAY FILLTYPE_GRAY} </li>
   * <li> {@link #FILLTYPE_LIGHTGRAY FILLTYPE_LIGHTGRAY} </li>
   * <li> {@link #FILLTYPE_DARKGRAY FILLTYPE_DARKGRAY} </li>
   * </ul>
   *
   * @param type one of the <code>FILLTYPE_ </code> values.
   */
  public void setType(int type) {
    this.type = type;
    paint = createHatchPaint();
  }

  /**
   * Returns the type of shading to be used to fill the symbol.
   *
   * @return the fill type used to shade the symbol.
   * @see #setType(int) setType(int)
   */

  public int getType() {
    return type;
  }

  /**
   * Sets the spacing between the fillTypes lines.
   *
   * @param i - interval in pixels.
   */

  public void setInterval(double i) {
    interval = i;
    paint = createHatchPaint();
  }

  /**
   * Returns the spacing between the fillTypes lines.
   *
   * @return the interval in pixels.
   * @see #setInterval(double) setInterval(double)
   */

  public double getInterval() {
        return interval;
  }
	
  /**
	 * Indicates if overlapping features are to be drawn properly
	 * when this symbol is used for drawing features in a layer.
	 * @param bool a <code>boolean</code> value, which is <code>true</code> if overlapping features 
	 * are to be separately visible, and which is <code>false</code> if the features partially 
	 * obscure one another.
	 */
  public void setOverlap(boolean bool) {
        overlap = bool;
  }

  /**
   * Returns the value that the symbol returns to indicate 
   * how features that overlap are to be drawn when the symbol is used to draw features in a layer. 
   * @return a <code>boolean</code> value that is <code>true</code> if overlapping features are 
   * to be separately visible, and which is <code>false</code> if the features partially 
   * obscure one another.
   * @see #setOverlap(boolean) setOverlap(boolean)
   */

  public boolean getOverlap() {
        return overlap;
  }
  
  /**
   * Indicates if the boundary of this symbol is to be drawn as a visible outline.
   * @param bool a <code>boolean</code> value, which is <code>true</code> if the boundary 
   * is to be drawn, and which is <code>false</code> if the boundary is not to be drawn.
   */
  public void setBoundary(boolean bool) {
    boundary = bool;
  }
  
  /**
   * Returns the value that the symbol returns to indicate 
   * if the symbol boundary is to be drawn as a visible outline.
   * @return a <code>boolean</code> value that is <code>true</code> if the boundary is to be drawn, 
   * and which is <code>false</code> if the boundary is not to be drawn. 
   */

  public boolean getBoundary() {
    return boundary;
  }

  /**
   * Gets the maximum size that this symbol can assume.
   * @return the maximum size that this symbol can assume, in pixel units.
   */
  public Dimension getMaximumSymbolSize() {
        return maximumSymbolSize;
  }
  

  /**
   * Sets the paint to be used for drawing the symbol.
   * @param paint a <code>Paint</code> object to be used for drawing the symbol. 
   */
  public void setPaint(Paint paint) {
    // A paint set here lasts only until setSymbolColor, setType or setInterval rebuilds the hatch
    // tile.
    this.paint = paint;
  }

  /**
   * Returns the paint used for drawing the symbol.
   * @return the paint object used for drawing the symbol.
   */

  public Paint getPaint() {
    return paint;
  }

}
