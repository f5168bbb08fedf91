package com.esri.mo2.xml.aims.conf;

import java.awt.Color;

/**
 * @exclude
 */

public class ScalebarElement
{
   /**
    * This is a plain holder for scalebar settings. Every value is stored and returned as given,
    * without validation, and starts as null.
    */
   private Color backColor;
   private Color fontColor;
   /**
    * The three unit values are free-form strings, and nothing here checks them against a list of
    * known units.
    */
   private String mapunits;
   private String scaleunits;
   private String screenunits;

   /**
    * Sets the background color of the scalebar
    *
    * @param color the background color of the scalebar
    */
   public void setBackColor(Color color)
   {
      backColor = color;
   }

   /**
    * Gets the background color
    *
    * @return the background color
    */
   public Color getBackColor()
   {
      return backColor;
   }

   /**
    * Sets the font color
    *
    * @param fontColor the font color
    */
   public void setFontColor(Color fontColor)
   {
      this.fontColor = fontColor;
   }

   /**
    * Gets the font color
    *
    * @return the font color
    */
   public Color getFontColor()
   {
      return fontColor;
   }

   /**
    * Sets the mapunits for the scalebar
    * 
    * @param s the mapunits
    */
   public void setMapunits(String s)
   {
      mapunits = s;
   }

   /**
    * Gets the mapunits type
    * 
    * @return the map units for the scalebar
    */
   public String getMapunits()
   {
      return mapunits;
   }

   /**
    * Sets the scalebar units
    * 
    * @param units the scalebar units
    */
   public void setScaleunits(String units)  
   {	 
	   scaleunits = units; 
   }

   /**
    * Gets the scalebar units
    * 
    * @return the units used by the scalebar
    */
   public String getScaleunits() 
   {	 
	   return scaleunits; 
   }

   /**
    * sets the screenunits variable
    * 
    * @param string the string to be used as the screen units
    */
   public void setScreenunits(String string) {
      screenunits = string;
   }

   /**
    * gets the screen units
    * 
    * @return the screen units
    */
   public String getScreenunits() {
      return screenunits;
   }
}
