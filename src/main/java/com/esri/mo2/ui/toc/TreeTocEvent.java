package com.esri.mo2.ui.toc;

import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.tree.TreeNode;

/**
 * TreeTocEvent describes an action or change concerning a node of the tree toc.
 * The id tells what happened, the node is the source of the event.
 */
public class TreeTocEvent extends EventObject {

  private int eventId;
  private TreeNode node;
  private MouseEvent mouseEvent;

  /**
   * Ids dispatched by fireTocEvent, each to one listener method.
   */
  public static final int CHECK     = 0;
  public static final int CLICK     = 1;
  public static final int SWATCH    = 2;
  public static final int LEGENDNODEADDED = 3;
  public static final int LEGENDNODEREMOVED = 4;
  public static final int LEGENDNODEMOVED = 5;
  public static final int LEGENDNODECHANGED = 6;
  
  public TreeTocEvent(int id, TreeNode source) {
    super(source);
    eventId = id;
    node = source;
  }

  public int getId() {return eventId;}
  /**
   * Returns the same node that was passed as the event source.
   */
  public Object getSource() {return node;}
  public TreeNode getNode() {return node;}
  /**
   * Null unless setEvent was called.
   */
  public MouseEvent getEvent() { return mouseEvent; }
  public void setEvent(MouseEvent e) { mouseEvent = e; }
}
