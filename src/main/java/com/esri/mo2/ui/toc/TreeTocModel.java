/*
 * Tree model whose reload also restores expansion. After the standard reload, it expands each
 * top-level data frame node marked expanded and replays the stored expanded flags of the legend
 * nodes below it.
 */
package com.esri.mo2.ui.toc;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public class TreeTocModel extends DefaultTreeModel {

    public TreeTocModel(TreeNode root) {
        super(root);
    }

    public void reload() {
        super.reload();

        //check for and expand any data frame nodes
        DefaultMutableTreeNode tnode = (DefaultMutableTreeNode) getRoot();
        Enumeration en = tnode.children();
        while (en.hasMoreElements()) {
            Object obj = en.nextElement();
            // Only direct children of the root are checked, and data frames not marked expanded
            // get no replay.
            if (obj instanceof DataFrameNode) {
                DataFrameNode dataFrameNode = (DataFrameNode) obj;
                if (dataFrameNode.getExpandedStatus()) {
                    dataFrameNode.expandDataFrameNode();
                    syncExpansion(dataFrameNode);
                }
            }
        }
    }

    private void syncExpansion(DataFrameNode dataFrameNode) {
        final boolean isLegacy = (LegendNode.legacyFlag != 0);
        Enumeration en = dataFrameNode.breadthFirstEnumeration();
        boolean checkNext = !isLegacy;
        // Breadth-first order handles a parent before its children. With legacyFlag at 0, a child
        // of an expanded group follows its own flag, and a child of a collapsed group collapses
        // the group instead. Any other legend node follows its own flag.
        while (!checkNext || en.hasMoreElements()) {
            checkNext = true;
            final Object node = en.nextElement();
            if (node instanceof LegendNode) {
                LegendNode lnode = (LegendNode) node;
                TreeNode pnode = lnode.getParent();
                if (pnode instanceof GroupLegendNode) {
                    GroupLegendNode gnode = (GroupLegendNode) pnode;
                    if (gnode.getExpandedStatus()) {
                        if (lnode.getExpandedStatus()) {
                            lnode.expandLegendNode();
                            if(!isLegacy) continue;
                        }
                        lnode.collapseLegendNode();
                        if(!isLegacy) continue;
                    }
                    gnode.collapseLegendNode();
                    if(!isLegacy) continue;
                }
                if (lnode.getExpandedStatus()) {
                    lnode.expandLegendNode();
                    if (!isLegacy) continue;
                }
                lnode.collapseLegendNode();
            }
        }
    }
}
