package com.esri.mo2.src.sys;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Source cache keeps one softly referenced 
 * source per connection in a process.
 */
public final class SourceCache
{
  private static HashMap sources;

  /**
   * Returns the source for the given connection, constructing
   * and caching a new one if none is cached.
   */
  public static synchronized Source getSource( Connection conn )
  {
    // The map is created lazily, under the class lock held by this synchronized method.
    if ( sources == null )
      sources = new java.util.HashMap();
    Source retval = null;
    // The lookup uses the connection's equals and hashCode, so equal connections share one source.
    SoftReference sr = ( SoftReference ) sources.get( conn );
    if ( sr != null )
      retval = ( Source ) sr.get();
    if ( retval == null )
    {
      // A source is built on first request and again after the garbage collector clears the soft
      // reference. The new one replaces the stale entry.
      retval = conn.constructSource();
      sources.put( conn, new SoftReference( retval ) );
    }
    return retval;
  }

  private SourceCache()
  {
  }

}
