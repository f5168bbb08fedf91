/*
 * Leaf for one table row: it holds the row's key, reports no children, and reads its table name
 * from its parent, which must be a CategoryTreeNode.
 */
package com.esri.mo2.ui.geod;

import java.util.Enumeration;

class SystemLeafNode
	extends SystemTreeNode
{
	private String key;
	
	public String getKey(){
		return key.toString();
	}
	
	public String getTable(){
		return ((CategoryTreeNode)this.getParent()).getTable();
	}

	public SystemLeafNode(String name, SystemTreeNode parent, String keyStr)
	{
		// The super constructor adds this node to the parent's child list.
		super(name, parent);
		key = new String(keyStr);
	}

	//TreeNode implementation
	public Enumeration children()
	{
		return null;
	}

	public boolean getAllowsChildren()
	{
		return false;
	}

	public boolean isLeaf()
	{
		return true;
	}

	public int getChildCount()
	{
		return 0;
	}
}
