package com.esri.mo2.src.sys;

import com.esri.mo2.util.Resource;

import java.awt.Image;
import java.io.IOException;

/**
 * This is an error marker object that represents
 * invalid datasets. Each object of this type has
 * a path, name, and exception that describes its invalidity.
 */
public class InvalidContent extends BaseContent
{
  /**
   * Only index 0 carries data, so getData answers only types matching Exception.
   */
  private static final String[] contentTypes =
    { Exception.class.getName() };
  private Exception exception;
  private String path;
  private String name;

  /**
   * None of the three may be null. Each is rejected with IllegalArgumentException.
   */
  public InvalidContent( String path, String name, Exception cause )
  {
    if ( path == null )
      throw new IllegalArgumentException( "null path" );
    if ( name == null )
      throw new IllegalArgumentException( "null name" );
    if ( cause == null )
      throw new IllegalArgumentException( "null exception" );
    this.path = path;
    this.name = name;
    this.exception = cause;
  }

  /** Gets the exception that describes this content's invalidity */
  public Exception getException()
  {
    return exception;
  }

  /** Gets the name of this content        */
  public String getName()
  {
    return name;
  }

  /** Gets an error icon to identify this invalid content */
  public Image getIcon()
  {
    return Resource.getIcon( "cat/baddataset.gif" );
  }

  /** gets a description for the content type */
  public String getDescription()
  {
    return ResourceBundle.getResourceText( "TypeDatasetError" );
  }

  /** Returns the exception that describes this invalid content */
  public Object getData( String contentType ) throws IOException
  {
    Exception data = null;
    int i = findContentType( contentType );
    // Index 0 is reached by "java.lang.Exception" or by any name of a superclass or implemented
    // interface, such as Throwable. Any other type returns null.
    if ( i == 0 )
    {
      data = getException();
    } //end of if (i == 0)
    return data;
  }

  /** Gets the types in which this content's data is represented */
  public String[] getAvailableContentTypes()
  {
    return contentTypes;
  }


}
