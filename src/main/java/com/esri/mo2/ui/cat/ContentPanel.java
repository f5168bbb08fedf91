/*
 * Shows the properties of one catalog node as a two-column name/value table. Row 0 is the
 * content's name and row 1 its read-only or read-write access. Each later row is one entry of the
 * content's Properties. The table model asks the panel for every cell, so values are read from the
 * node each time they are drawn.
 */
package com.esri.mo2.ui.cat;

import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.Properties;
import com.esri.mo2.src.sys.ResourceBundle;
import com.esri.mo2.src.sys.WritableContent;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Displays the properties of a Content node.
 *
 */
public class ContentPanel extends JComponent
{

	/**
	 * Only the constructor that takes a node sets this; the no-argument constructor builds no
	 * table.
	 */
	CatalogNode node;

	JTable table = new JTable();
	private JScrollPane scrollPane = new JScrollPane(table);
	private BorderLayout layout = new BorderLayout();

	public ContentPanel()
	{
	}

	public ContentPanel(CatalogNode node)
	{
		this.node = node;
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

		table.setShowHorizontalLines(false);

		ContentTableModel model = new ContentTableModel(this);
		table.setModel(model);

		this.add(scrollPane, BorderLayout.CENTER);

		Content content = node.getContent();
		Properties props = content.getProperties();
	}

	// --------- Private Methods  ---------

	private final int getPropertyCount()
	{
		// Two fixed rows come before the properties. With 3 properties the count is 5, and with no
		// Properties object it is 2.
		int n = 2;
		Properties p = node.getContent().getProperties();
		if ( p != null )
		{
			n += p.size();
		}
		return n;
	}

	private final String getPropertyName(int rowIndex)
	{
		String name = null;

		switch (rowIndex)
		{
			case 0:
				name = ResourceBundle.getResourceText("ContentPropertyName");
				break;

			case 1:
				name = ResourceBundle.getResourceText("ContentPropertyAccess");
				break;

			default:
				// Rows from 2 onward are mapped to property index rowIndex-2, so row 3 shows the
				// key at index 1. Such rows exist only when getPropertyCount found a Properties
				// object.
				Object key = node.getContent().getProperties().getKey(rowIndex-2);
				name = (String)key;
		}
		return name;
	}

	private final String getPropertyValue(int rowIndex)
	{
		Content content = node.getContent();
		String nodeProperty = null;

		switch (rowIndex)
		{
			case 0:
				nodeProperty = content.getName();
				break;

			case 1:
				nodeProperty = getAccessText(content);
				break;

			default:
				Object key = node.getContent().getProperties().getKey(rowIndex-2);
				// The value is looked up by the same key as getPropertyName, which keeps both
				// columns of a row on one entry.
				nodeProperty = (String)content.getProperties().get(key);
		}

		return nodeProperty;
	}

	private final String getAccessText(Content content)
	{
		String access = null;
		// Access is decided only by whether the content implements WritableContent.
		if (content instanceof WritableContent)
			access = ResourceBundle.getResourceText("AccessReadWrite");
		else
			access = ResourceBundle.getResourceText("AccessReadOnly");

		return access;
	}
	
	// ---------------------------------------
	// Private Nested Classes
	// ---------------------------------------
	private static final class ContentTableModel extends AbstractTableModel
	{
		private final ContentPanel panel;
		private ContentTableModel(ContentPanel panel)
		{
			this.panel = panel;
		}

		/**
		 * The row count is recomputed on every call, so it follows the node's current properties.
		 */
		public int getRowCount() { return panel.getPropertyCount(); }

		public int getColumnCount() { return 2; }

		public Object getValueAt(int row, int col)
		{
			Object result;
			switch (col)
			{
				case 0:
					result = panel.getPropertyName(row);
					break;
				case 1:
					result = panel.getPropertyValue(row);
					break;
				default:
					result = "Unknown";
			}
			return result;
		}

		public String getColumnName(int col)
		{
			// Both column headers are empty.
			return "";
		}
	}
} // endclass
