package com.esri.mo2.ui.geod;

import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.tree.TreeNode;

/**
 * Base node of the systems tree. _children stays null until the first child is added, and
 * subclasses treat that null as "not loaded yet".
 */
class SystemTreeNode
	implements TreeNode
{

	protected String _name;

	protected ArrayList _children;

	protected SystemTreeNode _parent;

	//special instantiation for the root
	SystemTreeNode()
	{
		_name = new String("Systems");
	}

	/**
	 * Leaves _name null for a subclass to fill in later. The parent must be non-null because the
	 * node registers itself with it.
	 */
	SystemTreeNode(SystemTreeNode parent)
	{
		_parent = parent;
		parent.addChild(this);
	}

	SystemTreeNode(String name, SystemTreeNode parent)
	{
		_name = new String(name);
		_parent = parent;
		parent.addChild(this);
	}

	void addChild(SystemTreeNode child)
	{
		if (_children == null)
			_children = new ArrayList(8);
		_children.add(child);
	}

	/** Remove the child with the indicated name.
	 *  Removes the first child node found with the desired name. */
	void removeChild(String childName)
	{
		// Only the first child with a matching name is removed. If no child matches, nothing
		// changes.
		for (int i = 0; i<_children.size(); i++)
		{
			if (((SystemTreeNode)_children.get(i))._name.equals(childName))
			{
				_children.remove(i);
				return;
			}
		}
	}

	// the following methods come from the TreeNode interface
	public Enumeration children()
	{
		return new Enumeration()
		{
			int index = 0;
			public boolean hasMoreElements()
			{
				return (index < getChildCount());
			}
			public Object nextElement()
			{
				if (index < getChildCount())
				{
					return _children.get(index++);
				}
				// Past the end this returns null rather than throwing NoSuchElementException.
				return null;
			}
		};
	}

	public boolean getAllowsChildren()
	{
		return true;
	}

	public TreeNode getChildAt(int index)
	{
		if ((index < getChildCount()) && (index >= 0))
			return (TreeNode)_children.get(index);
		return null;
	}

	public int getChildCount()
	{
		return _children.size();
	}

	public int getIndex(TreeNode node)
	{
		for (int i=0; i<getChildCount(); i++)
		{
			// Children are matched by name, not identity, so the index of the first child with an
			// equal name is returned.
			if (((SystemTreeNode)node)._name.equals(((SystemTreeNode)
					_children.get(i))._name))
				return i;
		}
		return -1;
	}

	public TreeNode getParent()
	{
		return _parent;
	}

	public boolean isLeaf()
	{
		// Every non-leaf node reports itself as a branch, even when it has no children.
		return false;
	}

	String getName()
	{
		return _name;
	}

	//need to return a string to indicate name on tree
	public String toString()
	{
		return getName().toString();
	} 

}
