package com.esri.mo2.src.sys;

import java.io.IOException;

/**
 * This interface represents a folder that is writable and 
 * allows the creation of new Contents.
 */
public interface WritableFolder extends WritableContent, Folder
{
  /** Default template for the name of a new content */
  public static final String ContentNameTemplate =
    "New{1}{0}";

  /**
   * Gets the types in which this content's data can be found.
   */
  public String[] getAvailableContentTypes();

  /**
   * Creates a Content with the specified name in this folder.
   */
  public Content createContent( String name ) throws IOException;

  /**
   * Creates a Content with the specified name in this folder.
   *
   * @param contentName - the name for the new Content.
   * @param type - the type of Content to attempt to create.
   *
   * @return the Content created, null otherwise.
   *
   * @exception IOException
   */
  public Content createContent( String contentName, String type ) throws IOException;
}
