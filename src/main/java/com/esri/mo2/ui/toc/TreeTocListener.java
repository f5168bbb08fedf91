package com.esri.mo2.ui.toc;

import java.util.EventListener;

/**
 * A listener that listens for various tree toc actions performed on the toc
 */
public interface TreeTocListener extends EventListener {

  /**
   * Occurs when a node is clicked.
   *
   * @param tocEvent TreeToc event
   */
  public void click(TreeTocEvent tocEvent);

  /**
   * Occurs when the checkbox of a node is checked.
   *
   * @param tocEvent TreeToc event
   */
  public void check(TreeTocEvent tocEvent);

  /**
   * Occurs when a swatch is clicked.
   *
   * @param tocEvent TreeToc event
   */
  public void swatch(TreeTocEvent tocEvent);

  /**
   * Called for LEGENDNODEADDED.
   */
  public void add(TreeTocEvent tocEvent);

  public void remove(TreeTocEvent tocEvent);

  /**
   * Called for LEGENDNODEMOVED. The event node is the parent of the reordered siblings.
   */
  public void move(TreeTocEvent tocEvent);

  /**
   * Called for LEGENDNODECHANGED.
   */
  public void rename(TreeTocEvent tocEvent);

}
