/*
 * Properties subclass with a private constructor; its static accessor supplies no dictionary, only
 * null.
 */
package com.esri.mo2.ui.mapnotes;

import java.util.Properties;

class DictionaryHolder extends Properties
{
  private DictionaryHolder()
  {
    super();
  }

  /**
   * Always returns null.
   */
  public static Properties getDictionary()
  {
    return null;
  }

}
