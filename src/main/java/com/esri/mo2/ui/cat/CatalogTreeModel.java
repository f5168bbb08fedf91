/*
 * Wraps the catalog's root folder in a CatalogNode to seed a Swing tree model, defers leaf tests
 * to CatalogNode, and lets callers announce that the subtree under a given path has changed.
 */
package com.esri.mo2.ui.cat;

import com.esri.mo2.src.cat.CatalogModel;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

class CatalogTreeModel extends DefaultTreeModel {

  CatalogTreeModel () {

    super(createRootNode());

  }

  static CatalogNode createRootNode () {

    return CatalogNode.constructFolderNode(CatalogModel.get().getRoot());
  }

  public boolean isLeaf (Object o) {
    return ((CatalogNode)o).isLeaf();
  }

  void notifyPathChanged (TreePath path) {
    if (path != null) {
      int n = path.getPathCount();
      TreeNode[] treeNodes = new TreeNode[n];

      for (int i = 0; i < n; i++) {
        treeNodes[i] = (TreeNode)path.getPathComponent(i);
      }
      // The node array must match the TreePath from root to changed node; null child indices and
      // children mark the whole subtree below that node as changed, so listening trees reload it.
      // A null path sends nothing.
      fireTreeStructureChanged(this, treeNodes, null, null);
    }
  }

}
