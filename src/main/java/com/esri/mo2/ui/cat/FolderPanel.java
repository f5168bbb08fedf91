/*
 * Lists the direct children of one catalog tree node in a two-column table: the child node and its
 * content description. The name column draws cells with the tree's own renderer, so icons and
 * tooltips match the tree. Mouse presses on the table are handed to the tree: a double click
 * selects the child there, and popup gestures go through CatalogTree.handleClick.
 */
package com.esri.mo2.ui.cat;

import com.esri.mo2.src.sys.ResourceBundle;
import com.esri.mo2.ui.cmn.Util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreePath;

/**
 * Provides a tabular view of the folders.
 * 
 */
public class FolderPanel extends JComponent
{
	private CatalogTree tree;
	private TreePath path;
	private CatalogNode node;
	
	private BorderLayout layout = new BorderLayout();
	private JTable table = new JTable();
	private JScrollPane scrollPane = new JScrollPane(table);
	
	/**
	 * Builds only the layout; the tree, path and node stay null until the two-argument constructor
	 * sets them.
	 */
	public FolderPanel()
	{
		try
		{
			buildLayout();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	private void buildLayout() throws Exception
	{
		this.setLayout(layout);
		this.table.setShowHorizontalLines(false);
		this.table.setShowVerticalLines(false);
		this.add(this.scrollPane, BorderLayout.CENTER);
	}

	public FolderPanel(CatalogTree tree, TreePath path)
	{
		// Calls the layout constructor first, then binds the panel to the node at the end of path.
		this();
		this.tree = tree;
		this.path = path;
		this.node = (CatalogNode)path.getLastPathComponent();
		
		FolderTableModel model = new FolderTableModel(this);
		table.setModel(model);
		
		TableColumnModel columnModel = this.table.getColumnModel();
		TableColumn column = columnModel.getColumn(0);
		column.setPreferredWidth(120);
		// Column 0 holds CatalogNode objects, which only this renderer knows how to draw.
		column.setCellRenderer(new FolderCellRenderer());

		columnModel.getColumn(1).setPreferredWidth(50);

		table.addMouseListener(new FolderMouseListener(this));
	}


	// ---------------------------------------
	// Private Nested Classes
	// ---------------------------------------
	private static final class FolderTableModel extends AbstractTableModel
	{
		private final FolderPanel panel;
		private FolderTableModel(FolderPanel panel)
		{
			this.panel = panel;
		}

		/**
		 * Rows are the node's current children and are read live, not copied.
		 */
		public int getRowCount() { return panel.node.getChildCount(); }

		public int getColumnCount() { return 2; }

		public Object getValueAt(int row, int col)
		{
			Object obj = null;
			CatalogNode child = (CatalogNode)panel.node.getChildAt(row);
			switch (col)
			{
				case 0:
					// The node itself is returned rather than its text, so the cell renderer and
					// getSelectedNode can use it directly.
					obj = child;
					break;
				case 1:
					obj = child.getContent().getDescription();
					break;
				default:
					obj = "Unknown";
					break;
			}
			return obj;
		}

		public String getColumnName(int col)
		{
			String colName = null;
			switch (col)
			{
				case 0:
                    colName = ResourceBundle.getResourceText("FolderNameColumn");
					break;
				case 1:
                    colName = ResourceBundle.getResourceText("FolderTypeColumn");
					break;
				default:
					colName = "Unknown";
			}
			return colName;
		}

	}
	
	// Implementation of TableCellRenderer -------
	private final class FolderCellRenderer implements TableCellRenderer
	{
		public Component getTableCellRendererComponent(
				javax.swing.JTable table, java.lang.Object value,
				boolean isSelected, boolean hasFocus,
				int row, int column)
		{
			Component component = null;
			
			// Cells are always drawn as collapsed, so the renderer picks the closed icon.
			boolean isExpanded = false;
			CatalogNode child = (CatalogNode)value;
			boolean isLeaf = child.isLeaf();
			
			// The row is the child's row in the tree if it is visible there, and -1 otherwise; it
			// is passed on only as the renderer's row argument.
			int img_row = tree.getRowForPath(path.pathByAddingChild(child));
			
			component = tree.getCellRenderer().getTreeCellRendererComponent(
					tree, value, isSelected, isExpanded, isLeaf, img_row, hasFocus);
		
			return component;
		}
	}

	private static final class FolderMouseListener extends MouseAdapter
	{
		private Point lastPoint;
		private final FolderPanel panel;
		private FolderMouseListener(FolderPanel panel)
		{
			this.panel = panel;
			lastPoint = new Point();
		}

		
		public void mousePressed(MouseEvent e)
		{
			if (SwingUtilities.isRightMouseButton(e))
			{
				// A right press first selects the row under the pointer, so the popup check below
				// resolves the clicked row through getSelectedNode.
				lastPoint.setLocation(e.getX(), e.getY());
				int row = panel.table.rowAtPoint(lastPoint);
				if (row >= 0)
				{
					panel.table.setRowSelectionInterval(row, row);
				}
			}
			else if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2)
			{
				CatalogNode node = getSelectedNode();
				if (node != null)
				{
					// The child's tree path is the panel's path plus the node, so the tree expands
					// to it and selects it.
					TreePath path = panel.path.pathByAddingChild(node);
					panel.tree.selectPath(path);
				}
			}

			// Resolve the path of the selected node for a popup event and hand it to the tree,
			// which shows the node's pop-up menu at the click.
			if (Util.isPopupEvent(e))
			{
				CatalogNode node = getSelectedNode();
				if (node != null)
				{
					TreePath path = panel.path.pathByAddingChild(node);
					panel.tree.handleClick(path, e);
				}
			}
		}

		private CatalogNode getSelectedNode()
		{
			int rowNumber = panel.table.getSelectedRow();
			// With no selected row, -1 is returned and the press does nothing.
			if (rowNumber < 0)
				return null;

			return (CatalogNode)panel.table.getModel().getValueAt(rowNumber, 0);
		}

	}
}
