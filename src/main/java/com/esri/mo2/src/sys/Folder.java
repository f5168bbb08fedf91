package com.esri.mo2.src.sys;

import java.awt.Image;
import java.io.IOException;

/**
 * This interface represents a list of Content objects in
 * a source. One or more of these contents can also be folders.
 */
public interface Folder extends Content
{
  /** Divides path parts. */
  public static final String SEPARATOR = "/";

  /**
   * Gets the icon that represents this opened Folder.
   */
  public Image getOpenedIcon();

  /**
   * Determines whether this folder contains child Contents.
   */
  public boolean hasContent();

  /**
   * Returns the array of Contents that are children of 
   * this Folder. Implementations 
   * should use an IOException to communicate 
   * problems to the method caller.
   */
  public Content[] getContents() throws IOException;

  /**
   * Finds the content within this folder that is 
   * identified by the specified path. Implementations 
   * should use an IOException to communicate 
   * problems to the method caller.
   */
  public Content getContent( String relativePath ) throws IOException;

  /**
   * Updates the contents of the Folder in case they are out of date. 
   *
   * @exception IOException - when refreshing fails due to some I/O error.
   */
  public void refresh() throws IOException;
}
