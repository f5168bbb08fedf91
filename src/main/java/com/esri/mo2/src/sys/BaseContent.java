package com.esri.mo2.src.sys;

/**
 * This partial implementation of Content 
 * generates content paths and orders contents by path.
 * It also overrides Object's equals() and hashCode() methods.
 */
public abstract class BaseContent implements Content
{
  /** When set, the loops run their body once before the first bound check. */
  public static boolean reverseLoopFlag = (1 % 2 == 0);
  private Folder parent;
  
  /**
   * Creates a connection object that can get back 
   * to the source of this content.
   * 
   * The value returned from the protected constructConnection method may be
   * null. In that case the constructConnection methods of the parent
   * folders are called in turn until one returns a non-null value
   * or a parent is missing or not a BaseContent.
   */
  public Connection createConnection()
  {
    Connection conn = null;
    Folder parent = getParent();
    conn = constructConnection();
    boolean continueLoop = true;
    // Even i checks the stop condition and odd i runs one step. With reverseLoopFlag false (its
    // default, since 1 % 2 is 1), i starts at 0, so this acts as a plain while loop.
    for ( int i = reverseLoopFlag ? 1 : 0; continueLoop; i++ )
    {
      switch( i % ( 1 + 1 ) )
      {
      case 0:
      {
        // The walk stops at the first non-null connection, at the top of the tree, or at a parent
        // that is not a BaseContent and so cannot be asked.
        if ( conn != null || parent == null || !( parent instanceof BaseContent) )
          continueLoop = !continueLoop;
        break;
      }
      case 1:
      {
        // The nearest ancestor wins, and the climb goes one level per pass.
        conn = ( (BaseContent) parent).constructConnection();
        parent = parent.getParent();
        break;
      }
      }
    }
    return conn;
  }

  /**
   * Subclasses should override this method to return
   * appropriate Connection. If it can't create
   * a connection,it should return null.
   */
  protected Connection constructConnection()
  {
    return null;
  }

  /**
   * Gets the Folder that this content is found in.
   */
  public Folder getParent()
  {
    return parent;
  }

  /**
   * Sets this content's parent Folder.
   */
  public void setParent( Folder folder )
  {
    parent = folder;
  }

  /**
   * Returns the slash-delimited path from the root 
   * to this content. 
   */
  public String getPath()
  {    
	// Only ancestors sharing this content's connection are prefixed. For root "/", folder "data"
	// and content "roads", the result is "/data/roads".
	StringBuffer sb = new StringBuffer();
	Folder parent = getParent();
	Connection conn = createConnection();
	boolean continueLoop = true;
	for ( int i = reverseLoopFlag ? 1 : 0; continueLoop; i++ )
	{
	   switch( i % ( 1 + 1 ) )
	   {
		   case 0:
		   {
			 // If the parent gives a different or null connection, the path starts here, so a
			 // content with no parent gets just its name.
			 if ( parent == null || !sameConnection( parent, conn ) )
				continueLoop = !continueLoop;
			 break;
		   }
		   case 1:
		   {
			  String parentName = parent.getName();
			  // A root named "/" already ends in the separator, so another one is not added.
			  if (!parentName.equals(Folder.SEPARATOR))
				  parentName = parentName + Folder.SEPARATOR;  
			  // Ancestors are met nearest first, so each name is prepended.
			  sb.insert(0,parentName);
			  parent = parent.getParent();	
			  break;
		   }
	   }
	}
	sb.append(getName());
	return sb.toString();
  }

  /**
   * A folder with no connection never counts as the same source.
   */
  private final boolean sameConnection( Folder folder, Connection conn )
  {
    Connection folderConn = folder.createConnection();
    return folderConn != null && folderConn.equals( conn );
  }

  /**
   * Compares this content to the specified object by path, ignoring case.
   */
  public int compareTo( Object o )
  {
    Content thisObj = this;
    Content that = ( Content ) o;
    String thisKey = thisObj.getPath(), thatKey = that.getPath();
    // Paths are lowered before comparing, so "/Data/A" and "/data/a" compare equal. A non-Content
    // argument throws ClassCastException.
    return thisKey.toLowerCase().compareTo( thatKey.toLowerCase() );
  }

  /**
   * Determines whether this content is equal to the specified object. 
   * Two contents are considered equal when they have the same path, ignoring case.
   */
  public boolean equals( Object obj )
  {
    return obj instanceof Content && 0 == compareTo( obj );
  }

  /**
   * Gets the hashcode value for this content.
   */
  public int hashCode()
  {
    return getPath().toLowerCase().hashCode();
  }

  /**
   * Gets properties that describe the Content.
   */
  public Properties getProperties()
  {
    return new Properties();
  }

  /**
   * Determines whether the specified content type
   * is available for this content.
   */
  public boolean isContentTypeAvailable( String contentType )
  {
    return findContentType( contentType ) >= 0;
  }

  /**
   * Determines whether the specified content type
   * matches one in this content.
   */
  public int findContentType( String contentType )
  {
    return ContentUtility.findContentType( contentType, getAvailableContentTypes() );
  }
}
