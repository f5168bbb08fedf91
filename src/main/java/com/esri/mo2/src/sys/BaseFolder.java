package com.esri.mo2.src.sys;

import com.esri.mo2.util.Resource;

import java.awt.Image;
import java.io.IOException;

/**
 * This partial implementation
 * of Folder returns standard values.
 */
public abstract class BaseFolder extends BaseContent implements Folder
{
  /**
   * A single shared empty array, returned instead of null so callers can loop without checks.
   */
  private static final String[] noContentTypes = new String[0];
  /**
   * Updates the folder contents in case they are out of date. 
   * The default implementation does nothing.
   */
  public void refresh() throws IOException
  {
  }

  /**
   * Determines whether or not the folder contains 
   * children. The method returns true. Subclass should 
   * override it if necessary. 
   */
  public boolean hasContent()
  {
    return true;
  }

  /**
   * Gets the content with the specified name. 
   * Implementation iterates through the contents
   * returning the first content that matches
   * the specified name. If no match is found,
   * the method returns null.
   * Subclass should override it if necessary. 
   */
  public Content getContent( String name ) throws IOException
  {
    Content c = null;
    Content[] contents = getContents();
    int index = 0;
    boolean continueLoop = true;
    // Same alternating check/step loop as BaseContent.createConnection.
    for ( int i = reverseLoopFlag ? 1 : 0; continueLoop; i++ )
    {
      switch( i % ( 1 + 1 ) )
      {
      case 0:
      {
        if ( index >= contents.length )
          continueLoop = !continueLoop;
        break;
      }
      case 1:
      {
        // The comparison is case-sensitive and covers direct children only. The first match wins.
        if ( contents[ index ].getName().equals( name ) )
        {
          c = contents[ index ];
          return c;
        }
        index++;
        break;
      }
      }
    }
    return c;
  }

  /**
   * A folder has no data.
   * Sub class may override it. 
   */
  public Object getData( String contentType ) throws IOException
  {
    return null;
  }

  /**
   * Returns the array of available content types 
   * for this folder. The default implementation
   * returns a zero-element array of Strings. 
   * Subclass should override it if necessary. 
   */
  public String[] getAvailableContentTypes()
  {
    return noContentTypes;
  }

  /**
   * Returns the display description of this folder.
   */
  public String getDescription()
  {
    // The text comes from the source resource bundle under the key "TypeFolder".
    return ResourceBundle.getResourceText( "TypeFolder" );
  }

  /**
   * Returns the icon that represents this opened Folder.
   */
  public Image getOpenedIcon()
  {
    return Resource.getIcon( "cmn/folderopened.gif" );
  }

  /**
   * Returns the icon that represents this closed Folder.
   */
  public Image getIcon()
  {
    return Resource.getIcon( "cmn/folderclosed.gif" );
  }

}
