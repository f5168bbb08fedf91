package com.esri.mo2.src.sys;

import java.io.IOException;

/**
 * This interface allows accessing and updating 
 * source contents. 
 * Use the connect method to defer opening of resources 
 * from the constructor to the connect method. 
 */
public interface Source
{
  /** Name of the resource bundle containing the source resources. */
  public static final String ResourceBundleName =
    "com.esri.mo2.res.Cat";

  /**
   * Gets the content for the specified path. Returns null if 
   * nothing is found. Implementations should use an IOException
   * to indicate errors.
   *
   * @param path - path to match with content.
   *
   * @return the content found for the specified path or null.
   *
   * @exception IOException - if the methods fails as a result of an input/output error.
   */
  public Content getContent( String path ) throws IOException;

  /**
   * Gets the roots of the source. This method returns the objects 
   * at the top level of a source.
   *
   * @return the root Content objects for the folder or source.
   *
   * @exception IOException - if the methods fails as a result of an input/output error.
   */
  public Content[] getRoots() throws IOException;

  /**
   * Establishes the connection to the source.
   *
   * @exception IOException - if the method fails to perform as a result of an input/output error.
   */
  public void connect() throws IOException;

  /**
   * Updates all contents known to the source.
   *
   * @exception IOException - when refresh fails because of an internal problem.
   */
  public void refresh() throws IOException;

  /**
   * Disconnects from the source.
   *
   * @exception IOException - if the operation fails as a result of an input/output error.
   */
  public void disconnect() throws IOException;

  /**
   * Determines whether this source is connected.
   *
   * @return true if this source is connected; false otherwise.
   */
  public boolean isConnected();
}
