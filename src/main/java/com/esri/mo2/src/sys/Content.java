package com.esri.mo2.src.sys;

import java.awt.Image;
import java.io.IOException;
import java.io.Serializable;

/**
 * This interface represents content from a source.
 * Each content object has a connection to its source,
 * a parent, and other data that describes it.
 * Folder objects are contents that hold other contents.
 */
public interface Content extends Comparable, Serializable
{
  /**
   * Creates a connection object that can get back to source of this content.
   */
  public Connection createConnection();

  /**
   * Returns the name of the content.
   */
  public String getName();

  /**
   * Returns the slash-delimited path from the root 
   * to this content. 
   */
  public String getPath();

  /**
   * Returns this content's parent Folder.
   */
  public Folder getParent();

  /**
   * Sets this content's parent.
   */
  public void setParent( Folder folder );

  /**
   * Returns the display description of this content.
   */
  public String getDescription();

  /**
   * Returns the icon that represents this content.
   */
  public Image getIcon();

  /**
   * Returns properties that describe this content.
   */
  public Properties getProperties();

  /**
   * Returns a representation of the data associated with this content
   * for the specified content type.
   */
  public Object getData( String contentType ) throws IOException;

  /**
   * Determines whether the specified content type
   * is available for this content.
   */
  public boolean isContentTypeAvailable( String contentType );


  /**
   * Returns an array of the available content
   * types for this content object. A zero-length array is
   * returned when no content type is available.
   */
  public String[] getAvailableContentTypes();
}
