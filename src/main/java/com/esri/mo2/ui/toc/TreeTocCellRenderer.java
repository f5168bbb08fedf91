/*
 * Renders table-of-contents tree nodes, mostly by returning the Swing component each node carries
 * as its user object instead of this label. Data-frame nodes first get an expand, collapse or
 * layers icon, plus a highlight font when active. Legend nodes have their text refreshed from
 * toString. Nodes whose user object is not a Component fall back to this label as configured by
 * the superclass.
 */
package com.esri.mo2.ui.toc;

import com.esri.mo2.util.Resource;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class TreeTocCellRenderer extends DefaultTreeCellRenderer
{
	public TreeTocCellRenderer()
	{
		// Clearing the default folder and leaf icons keeps the fallback label from showing them.
		closedIcon = null;
		openIcon = null;
		leafIcon = null;
	}

	static final String PLUS_ICON_PATH = "toc/layerplus.gif";
	static final String MINUS_ICON_PATH = "toc/layerminus.gif";
	static final String LAYERS_ICON_PATH = "toc/layers.gif";

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
			boolean expanded, boolean leaf, int row, boolean hasFocus)
	{

		// This sets the label's text, colours and selection look, which is what gets returned for
		// nodes without a component.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		DataFrameNode node;
		JLabel aLabel = null;
		Component comp = null;
		DefaultMutableTreeNode dnNode = (DefaultMutableTreeNode) value;
		if (dnNode != null && dnNode instanceof DataFrameNode)
		{
			node = (DataFrameNode) dnNode;
			Object userObj = null;

			if (dnNode.getUserObject() instanceof Component)
			{
				aLabel = (JLabel) dnNode.getUserObject();
				comp = (Component) dnNode.getUserObject();
			}
			// A data frame with children shows the minus icon when expanded and the plus icon when
			// collapsed. One without children shows the layers icon.
			if (node.getChildCount() > 0)
			{
				if (expanded)
				{
					node.setIcon(new ImageIcon(Resource.getIcon(MINUS_ICON_PATH)));
				} else
				{
					node.setIcon(new ImageIcon(Resource.getIcon(PLUS_ICON_PATH)));
				}
			} else
			{
				node.setIcon(new ImageIcon(Resource.getIcon(LAYERS_ICON_PATH)));
			}
			if (node.isActive())
			{
				node.setFont(TreeTocDragDropImpls.DEFAULT__HIGHLIGHT_DATAFRAME_FONT);
			} else
			{
				node.setFont(TreeTocDragDropImpls.DEFAULT_DATAFRAME_FONT);
			}
			if (comp != null)
			{
				comp.repaint();
			}
			// A data frame whose user object is not a Component yields null here, not this label.
			return comp;
		} else if (value instanceof GroupLegendNode)
		{
			GroupLegendNode legNode = (GroupLegendNode) value;
			legNode.setNodeText(value.toString());
			Object userObj = legNode.getUserObject();
			if (userObj instanceof Component)
			{
					return (Component) userObj;
				
			}
		} else if (value instanceof FeatureLegendNode)
		{
			FeatureLegendNode legNode = (FeatureLegendNode) value;
			legNode.setNodeText(value.toString());
			Object userObj = legNode.getUserObject();
			legNode.getLayer();
			if (userObj instanceof Component)
			{
				return (Component) userObj;				
			}
		} else if (value instanceof ImageLegendNode)
		{
			ImageLegendNode imageNode = (ImageLegendNode)value;
			imageNode.setNodeText(value.toString());
			Object userObj = imageNode.getUserObject();
			if (userObj instanceof Component)
			{
				return (Component) userObj;				
			}

		} else if (value instanceof SymbolLeafNode)
		{
			SymbolLeafNode leafNode = (SymbolLeafNode) value;
			Object userObj = leafNode.getUserObject();
			if (userObj instanceof Component)
			{
				Component com = (Component) userObj;
				com.repaint();
				return com;
			}
		}
		// This is reached for any other node type, or for a legend node whose user object is not a
		// Component.
		return this;
	}
}
