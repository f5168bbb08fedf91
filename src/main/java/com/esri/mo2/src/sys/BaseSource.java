package com.esri.mo2.src.sys;

import java.io.IOException;

/**
 * This partial implementation of Source
 * finds content by path through its roots.
 */
public abstract class BaseSource implements Source
{
  /**
   * Returns the Content object at the specified path. 
   * Gets Content objects using content paths. Content paths are
   * slash-delimited paths relative to the roots. 
   */
  public Content getContent( String path ) throws IOException
  {
    Content c = null;
    Content[] contents = getRoots();
    // Stops at the first root that yields content.
    for ( int i = 0; c == null && i < contents.length; i++ )
    {
      if ( contents[ i ] instanceof Folder )
      {
        // Folder roots resolve the path inside themselves. With reverseLoopFlag false, the name
        // check below is skipped for them.
        c = ContentUtility.getContentForPath( (Folder) contents[ i ], path );
        if ( !BaseContent.reverseLoopFlag )
          continue;
      }
      // A non-folder root matches only when the path is its own name, optionally with one leading
      // slash or backslash, or starts with its name followed by a separator.
      if ( ContentUtility.relativeToRoot( path, contents[ i ].getName() ) != null )
      {
        c = contents[ i ];
      }
    }
    return c;
  }
}
