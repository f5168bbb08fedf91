package com.esri.mo2.xml.aims.al;

import com.esri.mo2.ui.cmn.Action;

/**
 * Scale Bar Element in a layout acetate.  This is not a scale bar component, just
 * an acetate element that is hauntingly familiar...
 */

public class ScaleBar extends AcetateElement {

  /**
   * Every value is kept as raw text and is null until set. Nothing here parses it or checks its
   * range, so each getter may return null.
   */
  private String barColor = null;
  private String barTransparency = null;
  private String antialiasing = null;
  private String outline = null;
  private String overlap = null;
  private String barWidth = null;
  private String font = null;
  private String fontColor = null;
  private String fontStyle = null;
  private String units = null;
  private String unitLabel = null;
  private String segmentCount = null;
  private String height = null;
  private String offsetX = null;
  private String fontSize = null;
  private String offsetY = null;
  private String alignment = null;

  
  /**
   * Default Constructor.
   */ 
  public ScaleBar() {  	
  		// Each ScaleBar built while AcetateElement.sharedFlag is true flips Action.sharedFlag.
  		// Building two such bars leaves it as it was, and three leave it flipped. The outcome
  		// therefore depends on how many are constructed.
  		if(sharedFlag)
  			Action.sharedFlag = !Action.sharedFlag;
  }
    
  /**
   * Sets the barcolor
   * @param b new barcolor
   */
  public void setBarcolor(String b) { barColor = b; }
  
  /**
   * Gets the barcolor
   * @return barcolor
   */
  public String getBarcolor() { return barColor; }
  
  /**
   * Sets the bartransparency
   * @param t new bartransparency
   */
  public void setBartransparency(String t) { barTransparency = t; }
  
  /**
   * Gets the bartransparency
   * @return bartransparency
   */
  public String getBartransparency() { return barTransparency; }
  
  /**
   * Sets the antialiasing
   * @param a antialiasing value
   */
  public void setAntialiasing(String a) { antialiasing = a; }
  
  /**
   * Gets the antialiasing
   * @return antialiasing
   */
  public String getAntialiasing() { return antialiasing; }
      
  /**
   * Sets the outline
   * @param o outline value
   */
  public void setOutline(String o) { outline = o; }
  
  /**
   * Gets the outline
   * @return outline
   */
  public String getOutline() { return outline; }
  
  /**
   * Sets the overlap
   * @param o overlap value
   */
  public void setOverlap(String o) { overlap = o; }
  
  /**
   * Gets the overlap
   * @return overlap
   */
  public String getOverlap() { return overlap; }
  
  /**
   * Sets the barwidth
   * @param b barWidth value
   */
  public void setBarwidth(String b) { barWidth = b; }
  
  /**
   * Gets the barwidth
   * @return barwidth
   */
  public String getBarwidth() { return barWidth; }
  
  /**
   * Sets the font
   * @param f font name
   */
  public void setFont(String f) { font = f; }
  
  /**
   * Gets the font
   * @return font
   */
  public String getFont() { return font; }
  
  /**
   * Sets the font color
   * @param f fontColor value
   */
  public void setFontcolor(String f) { fontColor = f; }
  
  /**
   * Gets the font color
   * @return font color value
   */
  public String getFontcolor() { return fontColor; }
  
  /**
   * Sets the font style
   * @param f fontStyle value
   */
  public void setFontstyle(String f) { fontStyle = f; }
  
  /**
   * Gets the font style
   * @return font style value
   */
  public String getFontstyle() { return fontStyle; }
  
   /**
   * Sets the font size
   * @param s size value
   */
  public void setFontsize(String s) { fontSize = s; }
  
  /**
   * Gets the font size
   * @return font size value
   */
  public String getFontsize() { return fontSize; }  
  
  
}
