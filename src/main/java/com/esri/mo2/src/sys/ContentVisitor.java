package com.esri.mo2.src.sys;

/**
 * This interface visits content during a traversal.
 */
public interface ContentVisitor
{
  /**
   * Visits a piece of content and determines if more visiting is necessary.
   *
   * @param c - a content object that is visited by the visitor.
   *
   * @return true to continue traversal, false otherwise.
   */
  public boolean visiting( Content c );
}
