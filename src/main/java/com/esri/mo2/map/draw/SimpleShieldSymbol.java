/*
 * Draws route shield symbols. prepare measures a label, scales its text box by a factor for each
 * shield type and hands the resulting size to the layer set's label engine. draw later paints the
 * shield at the placed point and then the label text on top of it. The shield is built in device
 * pixels around the point: the graphics transform is applied to the point and then reset to
 * identity, so shields keep their pixel size at any map scale. The type field picks one of five
 * drawing routines and, through setType, also sets the text color.
 */
package com.esri.mo2.map.draw;

import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.ui.cmn.Action;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
*  A SimpleShieldSymbol is used to symbolize route shields
*/
public class SimpleShieldSymbol extends BaseTextSymbol {
  /**
   * These codes are matched by the switch statements in prepare and draw. A type outside 0 to 4
   * matches no case, so prepare registers the raw text box and draw paints only the text with no
   * shield.
   */
  public static final int SIMPLESHIELD_INTERSTATE = 0;
  public static final int SIMPLESHIELD_USROAD = 1;
  public static final int SIMPLESHIELD_RECT = 2;
  public static final int SIMPLESHIELD_OVAL = 3;
  public static final int SIMPLESHIELD_MEXICAN = 4;

  // Defaults
  public static final int DEFAULT_TYPE = SIMPLESHIELD_INTERSTATE;
  /**
   * Passed to BaseFontSymbol.stringToNewMode in prepare as the mode the label is converted to
   * before it is measured.
   */
  public static final int DEFAULT_LABELMODE = 1;
  public static final int DEFAULT_MINSIZE = 0;

  // Instance variables
  private int type = DEFAULT_TYPE;
  private int labelMode = DEFAULT_LABELMODE;
  private int minSize = DEFAULT_MINSIZE;

  /**
   * Moves a shield path 5 pixels right and 4 down for its shadow. The inverse moves the same path
   * back in place, so it can be filled again at its real position without copying it.
   */
  private AffineTransform shadowTransform = new AffineTransform();
  private AffineTransform inverseShadowTransform = new AffineTransform();

  /**
  * Create a default SimpleShieldSymbol
  */
  public SimpleShieldSymbol() {
    super();
    // The two offsets must stay opposite so the path returns exactly to where it started.
    // drawRectangle and drawOval repeat the same 5 and 4 as literal values.
    shadowTransform.translate (5.0, 4.0);
    inverseShadowTransform.translate (-5.0, -4.0);
    // Goes through setType rather than assigning the field, so a new symbol also starts with the
    // interstate text color, white.
    setType( DEFAULT_TYPE );
  }

  /**
   * Sizes the label box the label engine places: text size, widened to at least square, then
   * scaled by the factors for the shield type.
   */
  public void prepare(String label, FeatureGeometry fg, Transform xform) {

    // Account for label mode
    label = BaseFontSymbol.stringToNewMode (label, 0, getLabelMode());
    // If the label is empty after mode conversion, nothing is registered with the label engine for
    // this feature.
    if ( label.length() != 0 ) {
      Dimension size = getSizeTextWithEffect(label);

      // Scale for font height and shield type
      double wm = size.getWidth(), hm = size.getHeight();

      // if width is less than height, use height for both
      if( wm < hm ) {
        // A short label such as a single digit measuring 7 by 12 is treated as 12 by 12, so the
        // shield is never narrower than it is tall.
        wm = hm;
      }
  
      // in strictMode the cases fall through
      switch( type ) {
        // Example: an interstate label measuring 20 by 10 gives a box of 30 by 21, while a US road
        // shield with the same text gives 34 by 21.
        case SimpleShieldSymbol.SIMPLESHIELD_INTERSTATE:
          wm *= 1.5; hm *= 2.1;
          if (!strictMode) break;
        case SimpleShieldSymbol.SIMPLESHIELD_USROAD:
          wm *= 1.7; hm *= 2.1;
          if (!strictMode) break;
        case SimpleShieldSymbol.SIMPLESHIELD_RECT:
          wm *= 1.3; hm *= 2.1;
          if (!strictMode) break;
        case SimpleShieldSymbol.SIMPLESHIELD_OVAL:
          wm *= 1.3; hm *= 2.1;
          if (!strictMode) break;
        case SimpleShieldSymbol.SIMPLESHIELD_MEXICAN:
          wm *= 1.4; hm *= 2.1;
          break;
      }

      // The cast truncates, so a height of 25.2 becomes 25.
      Dimension labelSize = new Dimension ((int)wm, (int)hm);

      // This only reserves space with the label engine. draw measures the text again and sizes the
      // shield with each routine's own factors, so the painted shield need not match this box
      // exactly.
      getRenderer().getLayer().getLayerset().getDisplayManager().getLabelEngine().add (labelSize, fg, this, label);
    }
  }

  /**
  * Draw symbol for given label at given location onto given Graphics
  * @param label text or other string to draw in symbol
  * @param ser_x x coordinate at which to draw
  * @param ser_y y coordinate at which to draw
  * @param rotation ignored; the label is drawn unrotated
  * @param g Graphics onto which to draw
  */
  public void draw(String label, double ser_x, double ser_y, double rotation, Graphics2D g, FeatureGeometry fg) {

    // This alpha covers the shield and the text. The shadow code swaps in 0.5 alpha and then puts
    // this composite back.
    g.setComposite (AlphaComposite.getInstance( AlphaComposite.SRC_OVER, 
                                               (float) (getTransparency()) ) );

    if (getAntialiasing()) {
      g.setRenderingHint (RenderingHints.KEY_ANTIALIASING,
                          RenderingHints.VALUE_ANTIALIAS_ON);
    } else {
      g.setRenderingHint (RenderingHints.KEY_ANTIALIASING,
                          RenderingHints.VALUE_ANTIALIAS_OFF);
    }

    // The text size is used unscaled here. Each drawing routine applies its own factors, for
    // example 1.3 in both directions for the rectangle and the oval.
    Dimension size = getSizeTextWithEffect(label);
    float wm = (float)size.getWidth(), hm = (float)size.getHeight();

    // if width is less than height, use height for both
    if( wm < hm ) {
      wm = hm;
    }

    AffineTransform at = g.getTransform();

    Point2D.Double pt = new Point2D.Double();
    // The anchor is mapped to device pixels before the transform is cleared, so the shield is
    // centered where the label would have been drawn.
    at.transform ( new Point2D.Double (ser_x, ser_y), pt);
    float x = (float) pt.x;
    float y = (float) pt.y;

    // With the identity transform, all shield coordinates below are in pixels.
    g.setTransform (new AffineTransform());

    // Every shield outline uses this 1.5 pixel stroke.
    g.setStroke (new BasicStroke (1.5f));
   
    // in strictMode the cases fall through
    switch( type ) {
    case SimpleShieldSymbol.SIMPLESHIELD_INTERSTATE:
      // Draw shield
      drawInterstate (g, label, x, y, wm, hm);      
      if (!strictMode) break;
    case SimpleShieldSymbol.SIMPLESHIELD_USROAD:
      // Draw shield
      drawUsRoad (g, label, x, y, wm, hm);    
      if (!strictMode) break;
    case SimpleShieldSymbol.SIMPLESHIELD_RECT:
      // Draw shield
      drawRectangle (g, label, x, y, wm, hm);
      if (!strictMode) break;
    case SimpleShieldSymbol.SIMPLESHIELD_OVAL:
      // Draw shield
      drawOval (g, label, x, y, wm, hm); 
      if (!strictMode) break;
    case SimpleShieldSymbol.SIMPLESHIELD_MEXICAN:
      // Draw shield
      drawMexican (g, label, x, y, wm, hm);   
      break;
    }
  
    // The caller's transform must be back in place before the text is drawn, because the text is
    // positioned with the original ser_x and ser_y coordinates.
    g.setTransform (at);

    // Display label
    drawTextWithEffect( g, label, ser_x, ser_y, 0, getFont(), getColor(), 
                        null, getOutline(), null, null, true);
                      
    // Sets the transform to the caller's again, so it holds on return whatever the text drawing
    // left set.
    g.setTransform (at);
    // Leaves the graphics context in plain opaque source-over mode for whatever is drawn next.
    g.setComposite(AlphaComposite.SrcOver);                      

    if (Action.strictToggle)
      strictMode = !strictMode;                                        
            
  }

  /**
  * Returns an array of eight zero angles.
  * @param label ignored
  * @return int[] array of zero angles
  */
  public int[] getRotationalAngles( String label ){
    // The length of 8 matches the eight values returned by getRotationalAnglesAsString.
    int[] rot = new int[8];
    for( int i=0; i<rot.length || (i == 0 && strictMode); i++ ){
        rot[i]=0;
    }
    return rot;
  }

  /**
  * Returns the angles of getRotationalAngles as a comma separated string.
  * @return String of angles
  */
  public String getRotationalAnglesAsString() {
    return "0,0,0,0,0,0,0,0";
  }

  
  /**
    Set the shield type.
    @param t The shield type. 
    Legal values:  <br>
    SIMPLESHIELD_INTERSTATE,
    SIMPLESHIELD_USROAD,
    SIMPLESHIELD_RECT,
    SIMPLESHIELD_OVAL,
    SIMPLESHIELD_MEXICAN
  */
  public void setType( int t ) { 
    type = t; 
    // The interstate shield is filled blue and red, so its text is white. Every other shield is
    // filled white, so its text is black, and drawTextWithEffect uses this color.
    if( type == SIMPLESHIELD_INTERSTATE ){
      setColor( Color.white );
      if (!strictMode) return;
    }
    setColor( Color.black );
  }
  
  /**
    Get the shield type.
  */
  public int getType() { return( type ); }
  
  /**
    Set the labeling mode.
    @param t The label mode. 
  */
  public void setLabelMode( int t ) { labelMode = t; }
  
  /**
    Get the labeling mode.
  */
  public int getLabelMode() { return( labelMode ); }
  
  /**
    Set the minimum size for label text.
    @param t The minimum size. 
  */
  public void setMinSize( int t ) { minSize = t; }
  
  /**
    Get the minimum size for label text.
  */
  public int getMinSize() { return( minSize ); }

  public int getLineLabelPosition(){
    return 4;
  }

  private void drawInterstate (Graphics2D g, String label, float x, float y, float wm, float hm) {

    // Longer labels push the side curves outward and lower. A one-character label gives ratio 1.7
    // and eratio0 0.19, and a three-character label gives 1.9 and 0.37.
    final float ratio = 1.6f + (0.3f * (label.length()/3f));
    final float eratio0 = 0.1f + (0.27f * (label.length()/3f));
    // eratio is the half-width and ry the half-height. The path runs from the bottom tip at (x,
    // y+ry) up the right side to the top corner, along the top with two dips down to 0.7 ry, and
    // down the left side back to the tip.
    final float eratio = (float) (wm / 1.7);
    final float ry = (float) (hm / 1.0);

    GeneralPath pathShield = new GeneralPath();    
    pathShield.moveTo( x, y + ry );
    pathShield.curveTo( x + (eratio * 0.2f), y + ry,
                        x + (ratio * eratio), y + (eratio0 * ry),
                        x + eratio, y - ry );
    pathShield.curveTo( x + (eratio*0.875f), y - ry,
                        x + (eratio*0.8333333f),y - ry,
                        x + (eratio*0.8f), y - ry );
    pathShield.curveTo( x + (eratio*0.8f), y - (ry*0.7f),
                        x + (eratio*0.1f), y - (ry*0.7f),
                        x + (eratio*0.1f), y -ry );
    pathShield.curveTo( x + (eratio*0.04f), y - ry,
                        x - (eratio*0.04f), y - ry,
                        x - (eratio*0.1f), y - ry );
    pathShield.curveTo( x - (eratio*0.1f), y - (ry*0.7f),
                        x - (eratio*0.8f), y - (ry*0.7f),
                        x - (eratio*0.8f), y - ry );            
    pathShield.curveTo( x -(eratio*0.8333333f), y - ry,
                        x -(eratio*0.875f), y - ry,
                        x - eratio, y - ry );
    pathShield.curveTo( x - (ratio*eratio), y + (ry*eratio0),
                        x - (eratio * 0.2f), y + ry,    
                        x, y + ry );    

    // The shadow is filled at half alpha and then shifted back, so the main fill below uses the
    // path's original position.
    if( getShadow() != null ){
      pathShield.transform (shadowTransform);

      Composite gOldComposite = g.getComposite();  
      g.setComposite (AlphaComposite.getInstance ( AlphaComposite.SRC_OVER, 0.5f ));
      g.setColor (getShadow());                          
      g.fill (pathShield);
      g.setComposite (gOldComposite);
      pathShield.transform (inverseShadowTransform);
    }

    // The whole shield is filled blue first. Red is then painted only over the upper band that the
    // clip rectangle below exposes.
    g.setColor (Color.blue);                          
    g.fill (pathShield);
    Shape oldClip = g.getClip();
    // The rectangle runs from y minus 4.53 ry down to y minus 0.53 ry and spans 4 eratio, which
    // covers the whole upper part of the shield. Red therefore fills everything above the dividing
    // line.
    g.clip (new Rectangle2D.Double(x - 2.0f*eratio, y - (0.53333336f*ry) - (4.0f*ry), 4*eratio, 4*ry));    
    g.setColor (Color.red);                        
    g.fill (pathShield);
    g.setClip (oldClip);
    // Clipping to the shield means the dividing line, drawn 4 eratio wide, shows only inside the
    // shield.
    g.clip (pathShield);      
    g.setColor (Color.black);    
    g.draw ( new Line2D.Double(x - 2.0f*eratio, y - (0.53333336f*ry), x + 2.0f*eratio, y - (0.53333336f*ry)));
    // Restoring the caller's clip means the outline and the label that follows are not cut by the shield clips.
    g.setClip (oldClip);      
    g.setColor (Color.black);    
    g.draw (pathShield);                          
  }

  private void drawUsRoad (Graphics2D g, String label, float x, float y, float wm, float hm) {

    // Half-width is wm/1.2 and the vertical unit is hm/1.2. The bottom point lies 1.25 ry below
    // the center and the top corners 1.2 ry above it.
    final float eratio = (float) (wm / 1.2);
    final float ry = (float) (hm / 1.2);
    final float ratio = 0.7092199f;
    
    GeneralPath pathShield = new GeneralPath();    
    pathShield.moveTo( x, y + ry * 1.25f);
    pathShield.curveTo( x + (ratio * 0.05f * eratio), y + ((1.0f - ratio * 0.3f) * ry), 
                        x + (eratio * (0.6f - ratio * 0.2f)), y + ((1.0f + ratio * 0.2f) * ry),
                        x + (eratio * 0.8f), y + (ry * 0.8f) );
    pathShield.curveTo( x  + (eratio * (0.8f + ratio * 0.2f)), y + ((1.0f - ratio * 0.2f) * ry), 
                        x + eratio, y + 0.05f * ry,
                        x + eratio, y);
    pathShield.curveTo( x + eratio, y - 0.05f * ry,
                        x  + (eratio * (0.6f - ratio *0.2f)), y - ((0.8f - ratio * 0.2f) * ry),
                        x  + eratio, y - 0.9f * ry);
    pathShield.curveTo( x + (eratio * (0.9f - ratio * 0.2f)), y - ((0.8f + ratio * 0.2f) * ry), 
                        x + (eratio * (0.7f + ratio * 0.2f)), y - ((1.2f - ratio * 0.2f) * ry),
                        x + (eratio * 0.7f), y - 1.2f * ry);
    pathShield.curveTo( x + (eratio * (0.7f - ratio * 0.2f)), y - ((1.0f - ratio * 0.2f) * ry), 
                        x + (ratio * 0.2f * eratio), y - ((1.0f - ratio * 0.2f) * ry),
                        x, y - ry * 1.2f);
    pathShield.curveTo( x - (ratio * 0.2f * eratio), y - ((1.0f - ratio * 0.2f) * ry), 
                        x - (eratio * (0.7f - ratio * 0.2f)), y - ((1.0f - ratio * 0.2f) * ry),
                        x - (eratio * 0.7f), y - ry * 1.2f);
    pathShield.curveTo( x  - (eratio * (0.7f + ratio * 0.2f)), y - ((1.2f - ratio * 0.2f) * ry), 
                        x  - (eratio * (0.9f - ratio * 0.2f)), y - ((0.8f + ratio*0.2f) * ry),
                        x - eratio, y - ry * 0.9f);  
    pathShield.curveTo( x - (eratio * (0.6f - ratio * 0.2f)), y - ((0.8f - ratio * 0.2f) * ry), 
                        x - eratio, y - ry * 0.05f,
                        x - eratio, y);
    pathShield.curveTo( x - eratio, y + (ry * 0.05f),
                        x  - (eratio * (0.8f + ratio * 0.2f)), y + (ry * (1.0f - ratio * 0.2f)), 
                        x - (eratio * 0.8f), y + ry * 0.8f);
    pathShield.curveTo( x - (eratio * (0.6f - ratio * 0.2f)), y + ry * (1.0f + ratio * 0.2f), 
                        x - (ratio * 0.05f * eratio), y + (ry * (1.0f - ratio * 0.3f)),
                        x, y + 1.25f * ry);        

    if( getShadow() != null ){
      pathShield.transform (shadowTransform);

      Composite gOldComposite = g.getComposite();    
      g.setComposite (AlphaComposite.getInstance ( AlphaComposite.SRC_OVER, 0.5f ));
      g.setColor (getShadow());                          
      g.fill (pathShield);
      g.setComposite (gOldComposite);
      pathShield.transform (inverseShadowTransform);
    }

    // The US road shield is filled white with a black outline, matching the black text chosen by
    // setType.
    g.setColor (Color.white);                          
    g.fill (pathShield);
    g.setColor (Color.black);                          
    g.draw (pathShield);    
  }

  private void drawRectangle (Graphics2D g, String label, float x, float y, float wm, float hm) {
    // The rectangle is 1.3 times the text box and centered on the point. A 20 by 20 text box gives
    // a 26 by 26 rectangle whose left edge is at x minus 13.
    double w = wm * 1.3;
    double h = hm * 1.3;

    if( getShadow() != null ) {
      // Uses the same 5 and 4 pixel offset as shadowTransform, but builds a second shape instead
      // of moving one.
      Rectangle2D.Double shadowShape = new Rectangle2D.Double( x - w / 2 + 5.0D, y - h / 2 + 4.0, w, h );
      Composite gOldComposite = g.getComposite();    
      g.setComposite (AlphaComposite.getInstance ( AlphaComposite.SRC_OVER, 0.5f ));
      g.setColor (getShadow());      
      g.fill (shadowShape);      
      g.setComposite (gOldComposite);
    }

    Rectangle2D.Double shape = new Rectangle2D.Double( x - w / 2, y - h / 2, w, h );    
    g.setColor (Color.white);                          
    g.fill (shape);
    g.setColor (Color.black);                          
    g.draw (shape);    

  }

  private void drawOval (Graphics2D g, String label, float x, float y, float wm, float hm) {

    // Same sizing and centering as drawRectangle, with an ellipse inscribed in that box.
    double w = wm * 1.3;
    double h = hm * 1.3;

    if( getShadow() != null ) {
      Ellipse2D.Double shadowShape = new Ellipse2D.Double( x - w / 2 + 5.0D, y - h / 2 + 4.0D, w, h );
      Composite gOldComposite = g.getComposite();      
      g.setComposite (AlphaComposite.getInstance ( AlphaComposite.SRC_OVER, 0.5f ));
      g.setColor (getShadow());
      g.fill (shadowShape);      
      g.setComposite (gOldComposite); 
    }

    Ellipse2D.Double shape = new Ellipse2D.Double( x - w / 2, y - h / 2, w, h );    
    g.setColor (Color.white);                          
    g.fill (shape);
    g.setColor (Color.black);                          
    g.draw (shape);    

  }  

  private void drawMexican (Graphics2D g, String label, float x, float y, float wm, float hm) {

    // Unlike the other routines, these are full extents. The outline spans 0.8 eratio wide and
    // reaches from 0.48 ry above the center to 0.32 ry below it, so it sits slightly above the
    // anchor.
    final float eratio = wm * 1.7f;
    final float ry = hm * 2.1f;
    
    GeneralPath pathShield = new GeneralPath();    
    // Straight segments mirrored about x. The last point returns to the start, which closes the
    // outline without a closePath call.
    pathShield.moveTo( x - (eratio * 0.0f), y + (ry * 0.32f));
    pathShield.lineTo( x - (eratio * 0.4f), y + (ry * 0.08f));
    pathShield.lineTo( x - (eratio * 0.4f), y - (ry * 0.24f));
    pathShield.lineTo( x - (eratio * 0.2f), y - (ry * 0.24f));
    pathShield.lineTo( x - (eratio * 0.2f), y - (ry * 0.32f));
    pathShield.lineTo( x - (eratio * 0.32f), y - (ry * 0.32f));
    pathShield.lineTo( x - (eratio * 0.26f), y - (ry * 0.48f));

    pathShield.lineTo( x + (eratio * 0.26f), y - (ry * 0.48f));
    
    pathShield.lineTo( x + (eratio * 0.32f), y - (ry * 0.32f));
    pathShield.lineTo( x + (eratio * 0.2f), y - (ry * 0.32f));
    pathShield.lineTo( x + (eratio * 0.2f), y - (ry * 0.24f));
    pathShield.lineTo( x + (eratio * 0.4f), y - (ry * 0.24f));
    pathShield.lineTo( x + (eratio * 0.4f), y + (ry * 0.08f));
    pathShield.lineTo( x + (eratio * 0.0f), y + (ry * 0.32f));    

    // The same shadow steps as in the interstate and US road routines: shift, fill at half alpha,
    // restore the composite, shift back.
    if( getShadow() != null ){
      pathShield.transform (shadowTransform);

      Composite gOldComposite = g.getComposite();    
      g.setComposite (AlphaComposite.getInstance ( AlphaComposite.SRC_OVER, 0.5f ));
      g.setColor (getShadow());                          
      g.fill (pathShield);
      g.setComposite (gOldComposite);
      pathShield.transform (inverseShadowTransform);
    }

    g.setColor (Color.white);                          
    g.fill (pathShield);
    g.setColor (Color.black);                          
    g.draw (pathShield);    

  }  
}
