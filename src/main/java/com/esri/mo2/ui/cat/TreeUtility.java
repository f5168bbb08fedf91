package com.esri.mo2.ui.cat;

import java.util.LinkedList;

import javax.swing.tree.TreePath;

/**
 * A utility class used to perform common operations on GIS Catalog instances of JTree and TreePath, and strings
 * that represent the location of nodes in the tree.
 */
public class TreeUtility {

  /**
   * The platform file separator, so string paths use "\" on Windows and "/" elsewhere.
   */
  public static final String PATH_SEPARATOR = System.getProperty("file.separator");

  public TreeUtility()
  {
  }

  /**
   * Create a TreePath  based on the provided string path.
   * @param tree the CatalogTree the TreePath will be for.
   * @param stringPath the string path of the TreePath.
   * @return TreePath the TreePath instance that represents the string path, or null if the path is not valid
   * for the model of the CatalogTree instance
   */
  public static TreePath stringPathToTreePath(CatalogTree tree, String stringPath) {
    // Matching is case-insensitive; each top-level child is tried in turn and the first full match
    // wins, otherwise the result is null.
    CatalogNode root = (CatalogNode) tree.getModel().getRoot();
    TreePath result = null;

    // Special Condition -- just the root of the tree, no path
    //
    if(stringPath.equalsIgnoreCase(root.getText())) {
        result = new TreePath(root);
    }
    else {
      LinkedList pathNodes = new LinkedList();

      boolean found = false;
      int childCount = root.getChildCount();
      int i=0;

      while(found==false && i<childCount) {
        found = matchFirstChild(stringPath,(CatalogNode)root.getChildAt(i),pathNodes,root);
        i++;
      }

      if(found) {
        // Create the resulting TreePath
        // pathNodes contains the root node followed by the matched nodes in the order
        // from the root to the end of the path
        CatalogNode[] catalogNodes = new CatalogNode[pathNodes.size() ];
        pathNodes.toArray(catalogNodes);
        result = new TreePath(catalogNodes);
      }
    }
    return result;
  }

  /**
   * Resets the list to just the root before each top-level attempt, so a failed attempt leaves
   * nothing behind.
   */
  private static final boolean matchFirstChild(String stringPath,CatalogNode startNode,LinkedList catalogNodeArray,CatalogNode rootNode) {
    catalogNodeArray.clear();
    catalogNodeArray.add(rootNode);

    return matchPath(stringPath,0,startNode,catalogNodeArray);
  }


  /**
   * Matches node text from startPos, allowing a trailing separator on the last name. On a prefix
   * match it skips the separator and tries the children: for "C:\data\roads", node "C:\" resumes
   * at "data\roads", then "data" at "roads". A node whose children all fail is removed again.
   */
  private static final boolean matchPath(String stringPath, int startPos, CatalogNode startNode, LinkedList catalogNodeArray)
  {
    boolean result = false;
    String nodeText = startNode.getText();
    String stringPathSub = stringPath.substring(startPos);

    if(stringPathSub.equalsIgnoreCase(nodeText) || stringPathSub.equalsIgnoreCase(nodeText+PATH_SEPARATOR)) {
      catalogNodeArray.add(startNode);
      return true;
    }
    if(stringPathSub.toLowerCase().startsWith(nodeText.toLowerCase())) {
      int statPos = startPos+nodeText.length();
      if( ! nodeText.endsWith(PATH_SEPARATOR))
        statPos++;
      catalogNodeArray.add(startNode);
      int childCount = startNode.getChildCount();
      int i=0;
      while(result==false && i<childCount) {
        result = matchPath(stringPath, statPos, (CatalogNode)startNode.getChildAt(i), catalogNodeArray);
        i++;
      }

      // If we didn't find the path in the children, remove this node from catalogNodeArray
      if(result == false) {
        catalogNodeArray.removeLast();
      }
    }
    return result;
  }
  
  /**
   * Create a String path based on the provided TreePath.
   * @param tree the CatalogTree the TreePath will be for.
   * @param tpath the TreePath instance to convert to a String path.
   * @return String the String path of the TreePath
   */
  public static String treePathToStringPath(CatalogTree tree, TreePath tpath) {
    // Only the last node is used; the string comes from its own toPathString, not from the other
    // path elements.
    CatalogNode cn = (CatalogNode) tpath.getLastPathComponent();

    // Construct file path from TreePath
    return cn.toPathString();
  }

};
