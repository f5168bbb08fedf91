package com.esri.mo2.src.sys;

import com.esri.mo2.util.Resource;

import java.awt.Image;

/**
 * This class loads internationalized 
 * resources at run time.
 */
public class ResourceBundle
{
  private ResourceBundle()
  {
  }

  /**
   * Gets a resource string for the specified name.
   */
  public static String getResourceText( String name )
  {
    return Resource.getBundleText( Source.ResourceBundleName, name );
  }

  /** Formats the message string with the specified arguments */
  public static String formatMessage( String name, Object[] args )
  {
    return Resource.formatMessage( Source.ResourceBundleName, name, args );
  }

  /**
   * Gets the icon that represents the specified family type
   * of dataset.
   */
  public static Image getDatasetIcon( int familyType )
  {
    String s = null;
    // Only family types 0 to 3 have icons. For any other value, s stays null when passed to
    // getIcon.
    switch( familyType )
    {
    case 0:
      s = "cat/point.gif";
      break;
    case 1:
      s = "cat/line.gif";
      break;
    case 2:
      s = "cat/poly.gif";
      break;
    case 3:
      s = "cat/image.gif";
      break;
    default:
      break;
    }
    return Resource.getIcon( s );
  }
}
