package com.esri.mo2.util;

import java.io.IOException;
import java.util.Locale;

/**
 * Exception occurs if no UI font is found. An <code>IOException</code> has
 * been seen to occur in the following cases:
 * <ul>
 * <li>Font name is specified in a properties file, but font is not found.</li>
 * <li>Default locale is not found.</li>
 * </ul>
 */
public class UiFontException extends IOException
{

   /**
    * Constructs a <code>UiFontException</code> based on
    * a <code>String</code>.
    *
    * @param fontName name of the font that is not found.
    */
   public UiFontException (String fontName)
   {

      // The message comes from the default bundle. Lookup failures do not throw; their text
      // becomes the message instead.
      super(Resource.formatMessage1("UiFontExceptionF", fontName));

   }

   /**
    * Constructs a <code>UiFontException</code> based on a
    * <code>Locale</code>.
    *
    * @param lcl the locale whose default font is not found.
    */
   public UiFontException (Locale lcl)
   {

      // getDisplayName renders the locale in the JVM's default display locale.
      super(
         Resource.formatMessage1(
            "UiFontExceptionL",
            lcl.getDisplayName()));

   }

   /**
    * Contructs a <code>UiFontException</code> using specified
    * font name and <code>Locale</code>.
    *
    * @param fontName name of font.
    * @param lcl locale of the specified font name.
    */
   public UiFontException (String fontName, Locale lcl)
   {

      super(
         Resource.formatMessage2(
            "UiFontExceptionFL",
            fontName,
            lcl.getDisplayName()));

   }

}
