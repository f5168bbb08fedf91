/*
 * Reports a data frame change from a TreeToc, which is the event source, with a change id and an
 * optional tree node.
 */
package com.esri.mo2.ui.toc;

import java.util.EventObject;

import javax.swing.tree.TreeNode;

public class DataFrameEvent extends EventObject{

//static Fields

  public static final int  REMOVE = 0;

  public static final int INSERT = 1;
    
  public static final int ACTIVATE = 2;

//instance Fields

  private TreeNode dataFrameNode;

  private int eventId;


  public DataFrameEvent(TreeToc toc, int id){

    super(toc);

    eventId = id;
  }

  public DataFrameEvent(TreeToc toc, int id, TreeNode node){

    super(toc);

    eventId = id;

    dataFrameNode = node;
  
  }

  /**
   * Gives null when no node was passed or the node does not implement DataFrame.
   */
  public DataFrame getDataFrame(){

    return (dataFrameNode instanceof DataFrame)?
                                      (DataFrame)dataFrameNode:null;
  
  }

  public int  getId(){
   
    return eventId;
  
  }
			        
}
