package com.esri.mo2.src.sys;

/**
 * This interface represents content that can be renamed and deleted. 
 */
public interface WritableContent extends Content
{
  /**
   * Sets the name of this Content.
   *
   * @param name - the name to set.
   * 
   * @return whether the name was successfully set.
   */
  public boolean setName( String name );

  /**
   * Deletes this content. 
   *
   * @return whether this Content was successfully deleted.
   */
  public boolean delete();
}
