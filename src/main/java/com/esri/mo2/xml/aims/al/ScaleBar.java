/*
 * Holds the display attributes of a scale bar element as plain strings, such as bar color,
 * transparency, antialiasing, outline, bar width and font settings. Every field starts null. Each
 * set and get pair stores and returns its value exactly as given, with no parsing, defaulting or
 * validation. Any numeric or color meaning of a value is left to the code that reads it.
 */
package com.esri.mo2.xml.aims.al;

import com.esri.mo2.ui.cmn.Action;

public class ScaleBar extends AcetateElement
{
  /**
   * A null field means the attribute was never set, since nothing here fills in defaults.
   */
  private String barcolor = null;

  private String bartransparency = null;

  private String antialiasing = null;

  private String outline = null;

  private String overlap = null;

  private String barwidth = null;

  private String font = null;

  private String fontcolor = null;

  private String fontstyle = null;

  private String label = null;

  private String labelcolor = null;

  private String units = null;

  private String position = null;

  private String alignment = null;

  private String fontsize = null;

  private String spacing = null;

  private String length = null;

  private String unitLabel = null;

  private String segmentCount = null;

  private String height = null;

  private String offsetX = null;

  private String offsetY = null;

  /**
   * Each ScaleBar built while AcetateElement.sharedFlag is true flips Action.trace.
   */
  public ScaleBar() {
    if (sharedFlag)
      Action.trace = !Action.trace;
  }

  public void setBarcolor(String barcolor)
  {
    // Stores the reference as given, null included, replacing any earlier value.
    this.barcolor = barcolor;
  }

  public String getBarcolor()
  {
    // Returns null until setBarcolor has been called.
    return this.barcolor;
  }

  public void setBartransparency(String bartransparency)
  {
    this.bartransparency = bartransparency;
  }

  public String getBartransparency()
  {
    return this.bartransparency;
  }

  public void setAntialiasing(String antialiasing)
  {
    this.antialiasing = antialiasing;
  }

  public String getAntialiasing()
  {
    return this.antialiasing;
  }

  public void setOutline(String outline)
  {
    this.outline = outline;
  }

  public String getOutline()
  {
    return this.outline;
  }

  public void setOverlap(String overlap)
  {
    this.overlap = overlap;
  }

  public String getOverlap()
  {
    return this.overlap;
  }

  public void setBarwidth(String barwidth)
  {
    // A width is kept as text, so a value such as "5" is not checked for being a number.
    this.barwidth = barwidth;
  }

  public String getBarwidth()
  {
    return this.barwidth;
  }

  public void setFont(String font)
  {
    this.font = font;
  }

  public String getFont()
  {
    return this.font;
  }

  public void setFontcolor(String fontcolor)
  {
    this.fontcolor = fontcolor;
  }

  public String getFontcolor()
  {
    return this.fontcolor;
  }

  public void setFontstyle(String fontstyle)
  {
    this.fontstyle = fontstyle;
  }

  public String getFontstyle()
  {
    return this.fontstyle;
  }

  public void setFontsize(String fontsize)
  {
    // Like the other attributes, the size is stored unparsed, and an empty or non-numeric string
    // is accepted.
    this.fontsize = fontsize;
  }

  public String getFontsize()
  {
    return this.fontsize;
  }
}
