/*
 * Lazily builds the tree node for one coordinate system set table, reading the database only when
 * the Swing tree first asks for its name or children. loadChildren fetches the table's rows from
 * the category tree's database, sorts them by description and creates one SystemLeafNode per row;
 * each leaf attaches itself to this node through the SystemTreeNode constructor. loadName takes
 * the display name from the table description, or from a resource message when the table is
 * missing. Each children, getChildAt, getChildCount and getIndex override calls loadChildren
 * before the superclass reads _children.
 */
package com.esri.mo2.ui.geod;

import com.esri.mo2.cs.gdb.CoordinateSystemSetTable;
import com.esri.mo2.cs.gdb.GeodeticRow;
import com.esri.mo2.util.Resource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.tree.TreeNode;

/** A tree node that represents a category of coordinate system
 * objects. This corresponds to a coordinate system
 * set table.
 */
class CategoryTreeNode
	extends SystemTreeNode
{
	private CategoryTree categoryTree;

	private String tableName;

	public String getTable(){
		return tableName.toString();
	}
	
	public CategoryTreeNode(
			CategoryTree cTree,
			String cTableName,
			SystemTreeNode parent)
	{
		super(parent);

		tableName = new String(cTableName);		
		categoryTree = cTree;
	}
	
	public Enumeration children()
	{
		loadChildren();
		return super.children();
	}

	public TreeNode getChildAt(int index)
	{
		loadChildren();
		return super.getChildAt(index);
	}

	private void loadChildren()
	{
		// _children stays null until the first leaf is added, so once a leaf exists this guard
		// skips the database query.
		if (_children == null)
		{

			loadName();
			
			CoordinateSystemSetTable table = categoryTree.getDatabase().getCoordinateSystemSetTable(
					tableName);
			// A missing table yields an empty iterator, so no leaf is created.
			Iterator rows = (table == null) ? Collections.EMPTY_LIST.iterator() : table.rowIterator();
		
			ArrayList list = new ArrayList();
			while(rows.hasNext())
			{
				list.add(rows.next());
			}

			// Sorting by description puts the leaves in order; String.compareTo is case-sensitive,
			// so "Zone" sorts before "alpha".
			Collections.sort(list, 
					new Comparator()
					{
						public int compare(Object o1, Object o2)
						{
							GeodeticRow r1 = (GeodeticRow)o1;
							GeodeticRow r2 = (GeodeticRow)o2;
							return r1.getDescription().compareTo(r2.getDescription());
						}
					});
		
			GeodeticRow row;
			SystemLeafNode  childNode;  
			for (int i = 0, limit = list.size(); i < limit; i++)  
			{
				// The row description becomes the leaf's visible name and the row name its key.
				row = (GeodeticRow)list.get(i);
				// the leaf node adds itself to this node
				childNode = new SystemLeafNode(row.getDescription(), this, row.getName());
			}	
		}
	}

	private void loadName()
	{
		if (_name == null)
		{
			CoordinateSystemSetTable table = categoryTree.getDatabase().getCoordinateSystemSetTable(
					tableName);
			if (table==null)
			{
				// The fallback name embeds the table name, so a missing table still shows a
				// labeled node.
				_name = new String(Resource.formatMessage1("CTNTableNotFound", tableName));
				
			} else 
				_name = new String(table.getDescription());
			
		}
	}

	/** Tree node overrides */
	public int getChildCount()
	{
		loadChildren();
		return super.getChildCount();
	}

	/** Tree node overrides */
	public int getIndex(TreeNode node)
	{
		loadChildren();
		return super.getIndex(node);
	}

	/** Tree node overrides */
	public String getName()
	{
		loadName();
		return super.getName();
	}
}
