package com.esri.mo2.src.file;

import com.esri.mo2.data.gcd.GcdFactory;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.WritableFolder;
import com.esri.mo2.sys.spi.Provider;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

/**
 * A writable folder for a file whose data is
 * offered as a GcdFactory.
 */
class FileGcdFolder extends DirectoryContent implements WritableFolder
{
  /**
   * The only type offered; getData throws IOException for any type findContentType cannot match
   * against this table.
   */
  private static final String[] contentTypes =
    { GcdFactory.class.getName() };

  /** Constructs a folder to represent a file */
  FileGcdFolder( File file )
  {
    super( file );
  }

  /** 
   * Sets the name of the file represented by this folder.
   */
  public boolean setName( String name )
  {
    return FileUtility.rename( this, name );
  }

  /**
   * Deletes the file represented by this folder.
   */
  public boolean delete()
  {
    return FileUtility.delete( this );
  }

  /**
   * Does not create content; always returns null.
   */
  public Content createContent( String name ) throws IOException
  {
    return null;
  }

  /**
   * Does not create content; always returns null.
   */
  public Content createContent( String name, String contentType ) throws IOException
  {
    return null;
  }

  /**
   * Returns the content types available for the folder represented by
   * this object.
   */
  public String[] getAvailableContentTypes()
  {
    return contentTypes;
  }

  /**
   * Returns the first provider object registered for the specified
   * content type, or null if there is none.
   */
  public Object getData( String contentType ) throws IOException
  {
    Object o = null;
    GcdFactory ret = null;
    // A match can be exact or a type whose class is assignable to the requested one. Either way,
    // providers are looked up under the caller's string, not the matched entry.
    int idx = findContentType( contentType );
    if ( idx == -1 )
      throw new IOException( "Content type not found" );
    try
    {
      // Only the first provider is taken. With none registered, null is returned.
      for ( Iterator i = Provider.getProviderObjects( contentType ); i.hasNext(); )
      {
        // A provider that is not a GcdFactory makes this cast fail. The exception is printed and
        // null is returned.
        ret = (GcdFactory) i.next();
        break;
      }
    }
    catch( Exception e )
    {
      e.printStackTrace();
    }
    return ret;
  }
}
