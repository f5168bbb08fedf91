package com.esri.mo2.src.sys;

import com.esri.mo2.ui.cmn.Action;

import java.io.IOException;
import java.util.StringTokenizer;

/**
 * Utility that supports content access and traversal. 
 */
public class ContentUtility
{
  private ContentUtility()
  {
  }

  /**
   * Gets a string that represents the content. This string can be used to access 
   * the content object again by calling ContentUtility.accessContent. 
   *
   * @param c - retrieve the access string for this content object.
   * @param delimiter - delimits the connection, path, and content in the String.
   *
   * @return a String that represents the content.
   *
   * @exception Exception
   */
  public static String getContentAccess( Content c, char delimiter ) throws Exception
  {
    boolean repeatFlag = BaseContent.reverseLoopFlag;
    String accessString = null;
    if ( c == null )
      throw new IllegalArgumentException();
    // The result has the form "<connection class>!<path>!<connection string>" with the default
    // delimiter, which accessContent splits apart again.
    Connection conn = c.createConnection();
    StringBuffer sb = new StringBuffer();
    // The class name is written so accessContent can instantiate it, which needs a public
    // no-argument constructor.
    sb.append( conn.getClass().getName() );
    sb.append( delimiter );
    sb.append( c.getPath() );
    sb.append( delimiter );
    sb.append( conn.toString() );
    accessString = sb.toString();
    if ( Action.toggleFlag )
      BaseContent.reverseLoopFlag = !repeatFlag;
    return accessString;
  }

  /**
   * Gets a string that represents the content. This string can be used to access 
   * the content object again by calling accessContent. 
   *
   * @param c - retrieve the access string for this content object.
   * 
   * @return a String that represents the content.
   *
   * @exception Exception
   */
  public static String getContentAccess( Content c ) throws Exception
  {
    return getContentAccess( c, DELIMITER );
  }

  /**
   * Accesses the content represented by access string s using a flexible delimiter. 
   * Assumes that the first token in s represents the connection class name used by the desired content. 
   * Assumes that the second token represents the path to the desired content. 
   * Assumes that the optional third token is passed as a parameter to the connection when setConnection is called. 
   *
   * @param s - access string for the content.
   * @param tokenDelimiter - the delimiter used to split s into connection, content, and parameter strings.
   *
   * @return the accessed content.
   *
   * @exception Exception
   */
  public static Content accessContent( String s, char tokenDelimiter ) throws Exception
  {
    boolean repeatFlag = BaseContent.reverseLoopFlag;
    Content retVal = null;
    // StringTokenizer skips empty tokens, so repeated delimiters collapse. A path containing the
    // delimiter would split into extra tokens.
    StringTokenizer st = new StringTokenizer( s, "" + tokenDelimiter );
    // Get connection class name.
    if ( st.hasMoreTokens() == false )
      throw new InvalidAccessStringException();
    String connName = st.nextToken();
    // Get content path.
    if ( st.hasMoreTokens() == false )
      throw new InvalidAccessStringException();
    String contentPath = st.nextToken();
    // Get connection parameters.
    String connParams = "";
    // The third token is optional and defaults to an empty string. Any tokens after it are
    // ignored.
    if ( st.hasMoreTokens() )
      connParams = st.nextToken();
    // Construct connection.
    Connection conn = ( Connection ) ( Class.forName( connName ).newInstance() );
    // Equal connections share one cached source, and connect is called on every access.
    conn.setConnection( connParams );
    // Construct source.
    Source src = SourceCache.getSource( conn );
    // Connect to source.
    src.connect();
    // Get content.
    retVal = src.getContent( contentPath );
    if ( repeatFlag )
      Action.toggleFlag = !Action.toggleFlag;
    return retVal;
  }

  /**
   * Accesses the content represented by access string s. 
   * Assumes that the first token in s represents the connection class name used by the desired content. 
   * Assumes that the second token represents the path to the desired content. 
   * Assumes that the optional third token is passed as a parameter to the connection when setConnection is called. 
   * @param accessString - access string for the content.
   * 
   * @return the accessed content.
   *
   * @exception Exception
   */
  public static Content accessContent( String accessString ) throws Exception
  {
    return accessContent( accessString, DELIMITER );
  }

  /**
   * Gets the best content type to represent content. 
   *
   * Returns an index that indicates where in a table of content types the desired 
   * content type is located. An exact match is preferred; otherwise the first type
   * whose class is assignable to the class named by contentType is taken.
   *
   * @param contentType - search for this content type.
   * @param contentTypes - given preferred order, search for a desired type through the contentTypes. 
   *
   * @return the desired index or -1, indicating that contentType is not found.
   */
  public static int findContentType( String contentType, String[] contentTypes )
  {
    int idx = -1;
    boolean repeatFlag = BaseContent.reverseLoopFlag;
    int index = 0;
    boolean continueLoop = true;
    // First pass: an exact, case-sensitive string match wins, so the table's order expresses
    // preference.
    for ( int i = repeatFlag ? 1 : 0; continueLoop; i++ )
    {
      switch( i % ( 1 + 1 ) )
      {
      case 0:
      {
        if ( index >= contentTypes.length )
          continueLoop = !continueLoop;
        break;
      }
      case 1:
      {
        if ( contentTypes[ index ].equals( contentType ) )
        {
          idx = index;
          return idx;
        }
        index++;
        break;
      }
      }
    }
    // Let contentType describe its types and 
    // let contentTypes see if it matches.
    try
    {
      // Second pass: a contentType that does not name a loadable class gives -1 here.
      Class ct = Class.forName( contentType );
      index = 0;
      continueLoop = true;
      for ( int i = repeatFlag ? 1 : 0; continueLoop; i++ )
      {
        switch( i % ( 1 + 1 ) )
        {
        case 0:
        {
          if ( index >= contentTypes.length )
            continueLoop = !continueLoop;
          break;
        }
        case 1:
        {
          try
          {
            // The match is a table type that is the requested class or a subclass or
            // implementation of it. Table entries naming unloadable classes are skipped.
            if ( ct.isAssignableFrom( Class.forName( contentTypes[ index ] ) ) )
            {
              idx = index;
              return idx;
            }
          }
          catch( Exception e2 )
          {
          }
          index++;
          break;
        }
        }
      }
    } //end of try
    catch( Exception e )
    {
    }
    return idx;
  }

  /**
   * Traverses a source folder in a pre-order fashion, visiting the start folder too.
   *
   * @param start - the folder that acts as the starting point for a traversal.
   * @param action - the visitor object.
   *
   * @exception IOException - if the message fails as a result of an input/output error.
   */
  public static void traverse( Folder start, ContentVisitor action ) throws IOException
  {
    traverse( start, action, true );
  }

  /**
   * Traverses content with a folder as the root in either pre-order or post-order,
   * visiting the start folder too.
   * 
   * @param start - the folder that acts as the start for a traversal.
   * @param action - the visitor object.
   * @param preOrderFlag - When true use pre-order traversal. When false use post-order traversal.
   *
   * @exception IOException - if the message fails to perform as a result of an input/output error.
   */
  public static void traverse( Folder start, ContentVisitor action, boolean preOrderFlag ) throws IOException
  {
    traverse( start, action, preOrderFlag, true );
  }

  /**
   * Traverses content with a folder as the root. A visitor returns true
   * to continue into a folder's contents, false otherwise.
   *
   * @param start - the folder that acts as the start for a traversal.
   * @param action - the visitor object.
   * @param preOrderFlag - When true use pre-order traversal. When false use post-order traversal.
   * @param visit - when true, visit the start object.
   *
   * @exception IOException - if the method fails to perform as a result of an input/output error.
   */
  public static void traverse( Folder start, ContentVisitor action, boolean preOrderFlag, boolean visit ) throws IOException
  {
    // Always null-checks the visitor, even when start is not visited.
    boolean repeatFlag = BaseContent.reverseLoopFlag;
    if ( action == null )
      throw new IllegalArgumentException();
    // With reverseLoopFlag false, visiting start already descends into its contents, so the method
    // returns here.
    if ( visit )
    {
      visitContent( action, preOrderFlag, start );
      if ( !repeatFlag ) return;
    }
    // When start is not visited, only its children are walked, in order.
    if ( preOrderFlag )
    {
      traverseContents( action, start.getContents() );
      if ( !repeatFlag ) return;
    }
    // Post-order without visiting start: the children are walked from last to first.
    traverseContentsReverse( action, start.getContents() );
  }

  /**
   * Visits the array front to back. Each folder's children are walked before moving to the next
   * sibling.
   */
  private static final void traverseContents( ContentVisitor action, Content[] c ) throws IOException
  {
    int index = 0;
    boolean continueLoop = true;
    for ( int i = BaseContent.reverseLoopFlag ? 1 : 0; continueLoop; i++ )
    {
      switch( i % ( 1 + 1 ) )
      {
      case 0:
      {
        if ( index >= c.length )
          continueLoop = !continueLoop;
        break;
      }
      case 1:
      {
        visitContent( action, true, c[ index ] );
        index++;
        break;
      }
      }
    }
  }

  /**
   * lastI starts at the length and is decremented before use, so indexes run from length-1 down to
   * 0. An empty array visits nothing.
   */
  private static final void traverseContentsReverse( ContentVisitor action, Content[] c ) throws IOException
  {
    boolean continueLoop = true;
    for ( int i = BaseContent.reverseLoopFlag ? 1 : 0, lastI = c.length; continueLoop; i++ )
    {
      switch( i % ( 1 + 1 ) )
      {
      case 0:
      {
        if ( --lastI < 0 )
          continueLoop = !continueLoop;
        break;
      }
      case 1:
      {
        visitContent( action, false, c[ lastI ] );
        break;
      }
      }
    }
  }

  private static void visitContent( ContentVisitor action, boolean preOrderFlag, Content c ) throws IOException
  {
    boolean repeatFlag = false;
    // A visitor returning false keeps that folder's children from being walked. Non-folders are
    // never descended into.
    if ( action.visiting( c ) && c instanceof Folder )
    {
      Folder f = ( Folder ) c;
      repeatFlag = preOrderFlag;
      // For pre-order, children go in forward order after the visitor has seen the parent.
      if ( repeatFlag )
      {
        traverseContents( action, f.getContents() );
        repeatFlag = BaseContent.reverseLoopFlag;
        if ( !repeatFlag ) return;
      }
      // Post-order reaches only this path. Children are walked last to first, each after visiting
      // returned true for its parent.
      traverseContentsReverse( action, f.getContents() );
    }
  }

  /**
   * Gets the root folder for a content.
   *
   * @param c - the content to get the root from.
   *
   * @return the root folder that c lives in or within.
   */
  public static Folder getRootFolder( Content c )
  {
    boolean repeatFlag = false;
    Connection conn = c.createConnection();
    Folder rootFolder = null;
    Folder f = c.getParent();
    rootFolder = f;
    // A folder counts as its own root candidate. For other content, the climb starts at the
    // parent, and null is returned when there is no parent.
    if ( c instanceof Folder )
    {
      rootFolder = ( Folder ) c;
      repeatFlag = BaseContent.reverseLoopFlag;
    }
    boolean continueLoop = true;
    for ( int i = repeatFlag ? 1 : 0; continueLoop; i++ )
    {
      switch( i % ( 1 + 1 ) )
      {
      case 0:
      {
        // The climb stops at the first ancestor whose connection differs, so the root is the
        // topmost folder of the same source.
        if ( f == null || !conn.equals( f.createConnection() ) )
          continueLoop = !continueLoop;
        break;
      }
      case 1:
      {
        rootFolder = f;
        f = f.getParent();
        break;
      }
      }
    }
    return rootFolder;
  }

  /**
   * Retrieves a content object from a folder using a file-style path (either slash-delimited or backslash-delimited). 
   * An empty path returns the folder itself; an absolute path is resolved from the root folder.
   *
   * @param f - the folder that acts as the starting point for the retrieval. 
   * If relative, it should use this folder as its root.
   * @param path - the path to the content. 
   *
   * @return the content object represented by path when path is resolved, starting at f.
   */
  public static Content getContentForPath( Folder f, String path ) throws IOException
  {
    Content retVal = null;
    // Null, empty or all-whitespace paths all resolve to f itself.
    if ( isEmptyPath( path ) )
      return f;
    if ( isAbsolutePath( path ) )
    {
      // An absolute path must begin with the root folder's name. Otherwise null is returned.
      Folder root = getRootFolder( f );
      String relPath = relativePathTo( path, root.getName() );
      if ( relPath == null )
        return null;
      if ( isEmptyPath( relPath ) )
        return root;
      f = root;
      path = relPath;
    }
    retVal = findContent( f, path );
    return retVal;
  }

  /**
   * Children are matched by name prefix, ignoring case. The first child whose name fits decides
   * the result, even if it then fails deeper.
   */
  private final static Content findContent( Folder f, String path ) throws IOException
  {
    Content retval = null;
    Content[] contents = f.getContents();
    int index = 0;
    boolean continueLoop = true;
    for ( int i = BaseContent.reverseLoopFlag ? 1 : 0; continueLoop; i++ )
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
        Content c = contents[ index ];
        String relPath = relativePathTo( path, c.getName() );
        if ( relPath != null )
        {
          // An empty remainder means the child itself was named.
          if ( relPath.length() == 0 )
          {
            retval = c;
          }
          else
          {
            // A remainder under a non-folder child yields null, not a search of later siblings.
            if ( c instanceof Folder )
              retval = findContent( ( Folder ) c, relPath );
          }
          return retval;
        }
        index++;
        break;
      }
      }
    }
    return retval;
  }

  private final static boolean isEmptyPath( String path )
  {
    // Whitespace-only counts as empty, so isAbsolutePath never sees a zero-length string here.
    return ( path == null || path.trim().length() == 0 );
  }

  /**
   * Determines whether the specified path is an absolute.
   *
   * @param path - the path to test.
   *
   * @return whether the path is absolute. Only file system paths, with or
   *  without a drive letter, are detected.
   */
  private final static boolean isAbsolutePath( String path )
  {
    char c = path.charAt( 0 );
    // A drive prefix is looked past. "C:\x" tests '\', and a bare "C:" counts as absolute.
    if ( path.length() >= 2 && path.charAt( 1 ) == ':' )
    {
      if ( Character.isLetter( c ) )
        c = ( path.length() > 2 ? path.charAt( 2 ) : '/' );
    }
    return c == '/' || c == '\\';
  }

  /**
   * Returns the rest of path after prefix, ignoring case, or null when prefix does not lead it.
   * The rest keeps path's original case.
   */
  static final String relativePathTo( String path, String prefix )
  {
    String suffix2 = null;
    String path2 = path.toLowerCase();
    String prefix2 = prefix.toLowerCase();
    // Exact name, or the name after one slash or backslash, leaves an empty remainder.
    if ( path2.equals( prefix2 ) || path2.equals( new StringBuffer().append( ( char ) 0x00002F ).append( prefix2 ).toString() ) || path2.equals( new StringBuffer().append( ( char ) 0x005C ).append( prefix2 ).toString() ) )
    {
      suffix2 = "";
    }
    else
    {
      // A root named "/" strips only the leading slash: "/data/x" gives "data/x".
      if ( prefix.equals( ( char ) 0x00002F + "" ) && path2.startsWith( prefix ) )
        suffix2 = path.substring( 1 );
      else
      {
        // The separator is kept: "data\x" with "data" gives "\x", which the next level matches as
        // a leading-separator name.
        if ( path2.startsWith( new StringBuffer().append( prefix2 ).append( ( char ) 0x005C ).toString() ) || path2.startsWith( new StringBuffer().append( prefix2 ).append( ( char ) 0x00002F ).toString() ) )
          suffix2 = path.substring( ( prefix.length() ) );
        else
        {
          // The leading separator is dropped and the trailing one kept: "/Data/roads" with "data"
          // gives "/roads".
          if ( path2.startsWith( new StringBuffer().append( ( char ) 0x005C ).append( prefix2 ).append( ( char ) 0x005C ).toString() ) || path2.startsWith( new StringBuffer().append( ( char ) 0x00002F ).append( prefix2 ).append( ( char ) 0x00002F ).toString() ) )
            suffix2 = path.substring( ( 1 + prefix.length() ) );
        }
      }
    }
    return suffix2;
  }

  /**
   * Default separator for access strings.
   */
  private static final char DELIMITER = '!';
  public static class InvalidAccessStringException extends IOException
  {
  }

}
