package com.esri.mo2.xml.aims.conf;

import java.awt.Color;

/**
 * A class that holds the background and transparent colors of a map.
 */

public class BackgroundElement  {

  /**
   * Both colors start null, which means unset. The setters accept null and store the given
   * reference. Color objects cannot change, so sharing that reference is harmless.
   */
  private Color backColor = null;
  private Color transColor = null;

  /**
   * The background color for the map server object.
   * This is <b>the</b> background color for the map.
   * It is the color base upon which all of the subsequent
   * layers are overlayed.
   * <p>
   * The default value is <code>null</code>.
   * @return The background color for the map server object.
   * @see #setBackColor
   */
  public Color getBackColor() {
    return backColor;
  }

  /**
   * Set the base color for the map upon which all of the subsequent
   * layers are overlayed.
   * @param factor This value replaces the old value.
   * <br>This value may be <code>null</code>.
   * @see #getBackColor
   */
  public void setBackColor(Color factor) {
    backColor = factor;
  }
  
  /**
   * returns the transparent color for the base map
   * @return Transparent color
   */
  public Color getTransColor() {
    return transColor;
  }
  
  /**
   * Sets the transparent color for the base map
   * @param factor new base transparent color
   */
  public void setTransColor(Color factor) {
    transColor = factor;
  }
  
}
