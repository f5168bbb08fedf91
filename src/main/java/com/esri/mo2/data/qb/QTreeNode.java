/*
 * Swing tree node for query trees: the user object holds the node's text, while an int type code
 * from the IS_ constants and an int priority from the PR_ constants classify it. Both start as
 * unknown and are set afterwards through the setters. clone copies the whole subtree, so a
 * duplicate tree shares no nodes with the original, though it does share user objects.
 */
package com.esri.mo2.data.qb;

import javax.swing.tree.DefaultMutableTreeNode;

public class QTreeNode extends DefaultMutableTreeNode {

    /**
     * Holds one of the IS_ codes; the setter accepts any int without checking it.
     */
    private int nodeType = 0;
    /**
     * Holds a PR_ code and stays PR_UNKNOWN (-1) until setNodePriority is called.
     */
    private int nodePriority = -1;

    /**
     * Type codes are not contiguous, because 12, 14 and 19 are unused, so tests should use the
     * named constants.
     */
    public static final int IS_UNKNOWN = 0;
    public static final int IS_OPERATOR = 1;
    public static final int IS_IS_OPERATOR = 2;
    public static final int IS_IN_OPERATOR = 3;
    public static final int IS_LOGICAL_OPERATOR = 4;
    public static final int IS_NOT_OPERATOR = 5;
    public static final int IS_LOGICAL_VALUE = 6;
    public static final int IS_FIELD_NAME = 7;
    public static final int IS_DATE_VALUE = 8;
    public static final int IS_VALUE = 9;
    public static final int IS_NUMBER_VALUE = 10;
    public static final int IS_PARENTHESIS = 11;
    public static final int IS_LEFT_PARENTHESIS = 13;
    public static final int IS_RIGHT_PARENTHESIS = 15;
    public static final int IS_BETWEEN_OPERATOR = 16;
    public static final int IS_BETWEEN_AND_OPERATOR = 17;
    public static final int IS_LIKE_OPERATOR = 18;
    public static final int IS_EXPRESSION_TREE = 20;
    public static final int IS_COMMA_OPERATOR = 21;
    public static final int IS_NOT_LIKE_OPERATOR = 22;
    public static final int IS_NOT_IN_OPERATOR = 23;
    public static final int IS_NOT_BETWEEN_OPERATOR = 24;
    public static final int IS_NUM_OPERATOR = 25;

    /**
     * Priority codes rise from PR_MUL_OPERATOR (2) to PR_EXPRESSION_TREE (30): arithmetic and
     * comparisons come first, then NOT, AND (24) and OR (25), with parentheses near the top.
     */
    public static final int PR_UNKNOWN = -1;
    public static final int PR_MUL_OPERATOR = 2;
    public static final int PR_DIV_OPERATOR = 3;
    public static final int PR_PLUS_OPERATOR = 4;
    public static final int PR_MINUS_OPERATOR = 5;
    public static final int PR_CONCAT_OPERATOR = 6;
    public static final int PR_EQUALS_OPERATOR = 7;
    public static final int PR_NOT_EQUALS_OPERATOR = 8;
    public static final int PR_LESS_OPERATOR = 9;
    public static final int PR_GREATER_OPERATOR = 10;
    public static final int PR_LESS_EQUALS_OPERATOR = 11;
    public static final int PR_GREATER_EQUALS_OPERATOR = 12;
    public static final int PR_BETWEEN_AND_OPERATOR = 13;
    public static final int PR_BETWEEN_OPERATOR = 14;
    public static final int PR_NOT_BETWEEN_OPERATOR = 15;
    public static final int PR_COMMA_OPERATOR = 16;
    public static final int PR_IN_OPERATOR = 17;
    public static final int PR_NOT_IN_OPERATOR = 18;
    public static final int PR_LIKE_OPERATOR = 19;
    public static final int PR_NOT_LIKE_OPERATOR = 20;
    public static final int PR_IS_OPERATOR = 21;
    public static final int PR_NOT_OPERATOR = 23;
    public static final int PR_AND_OPERATOR = 24;
    public static final int PR_OR_OPERATOR = 25;
    public static final int PR_PARENTHESIS = 27;
    public static final int PR_RIGHT_PARENTHESIS = 28;
    public static final int PR_LEFT_PARENTHESIS = 29;
    public static final int PR_EXPRESSION_TREE = 30;

    /**
     * The name becomes the node's user object, and the node starts with no parent and no children.
     */
    public QTreeNode(String name) {
        super(name);
        nodeType = IS_UNKNOWN;
        nodePriority = PR_UNKNOWN;
    }

    public void setNodePriority(int priority) {
        nodePriority = priority;
    }

    public int getNodeType() {
        return nodeType;
    }

    public void setNodeType(int type) {
        nodeType = type;
    }

    public int getNodePriotity() {
        return nodePriority;
    }

    /**
     * DefaultMutableTreeNode.clone returns a field copy with no parent or children, which carries
     * nodePriority across. The loop below adds a clone of each child, copying the subtree
     * recursively, while user objects are shared rather than copied.
     */
    public Object clone() {
        QTreeNode clonedNode = (QTreeNode) super.clone();

        clonedNode.setNodeType(this.getNodeType());
        clonedNode.setUserObject(this.userObject);

        // deep copy of the children
        int i = 0;
        // Every child must be a QTreeNode or the cast throws; add also makes the clone the parent
        // of each copied child.
        for (; i < this.getChildCount(); i++) {
            clonedNode.add((QTreeNode) ((QTreeNode) this.getChildAt(i)).clone());
        }

        return clonedNode;
    }

}
