package com.esri.mo2.ui.toc;

/**
 * Declares getUserObject so that implementers extending DefaultMutableTreeNode satisfy it with no
 * extra code.
 */
public interface SymbolLeafNode {

    String getWhereClause();
    //DefaultMutableTreeNode.getUserObject() returns an Object
    Object getUserObject();
    
}
