/*
 * Provides an inline text-field editor for legend and data-frame nodes of the table-of-contents
 * tree. The tree calls getTreeCellEditorComponent, which stores the node in m_node and loads its
 * text into the field. Pressing Enter commits through stopCellEditing and then ends editing on the
 * tree. Each CellEditorListener in m_listeners is notified whenever editing stops or is cancelled.
 */
package com.esri.mo2.ui.toc;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;

public class TreeTocCellEditor extends JTextField implements TreeCellEditor, ActionListener{
	
	protected javax.swing.JTree m_tree = null;
	
	//put the node that is being edited in
	protected DefaultMutableTreeNode m_node = null;
	
	//EventListeners
	protected Vector m_listeners = null;
	
	private static final int DEFAULT_COLUMNS = 100;

	public TreeTocCellEditor(javax.swing.JTree tree){
		super(DEFAULT_COLUMNS);
		m_tree = tree;
		m_listeners = new Vector();
		this.addActionListener(this);
	}
	
	
	/**
	 * Only LegendNode and DataFrameNode values get an editor; any other type returns null. m_node
	 * keeps the last node passed in.
	 */
	public Component getTreeCellEditorComponent(JTree tree, Object value,
												boolean selected, 
												boolean expanded, 
												boolean leaf, 
												int row){
		if (value instanceof LegendNode){
			LegendNode dnode = (LegendNode) value;
			m_node = dnode;
			setText(dnode.getNodeText());
			setFont(tree.getFont());
			setBackground(m_tree.getBackground());			
		}else if (value instanceof DataFrameNode){
			DataFrameNode dmnode = (DataFrameNode) value;
			m_node = dmnode;
			setText(dmnode.getDataFrameName());
			setFont(tree.getFont());
			setBackground(m_tree.getBackground());
		}else{
			return null;
		}
		return this;
	}
	
	public Object getEditingNode(){
		return m_node;
	}
	
	public void cancelCellEditing(){
		//inform listeners
		ChangeEvent e = new ChangeEvent(this);
		int ind = 0;
		for (int i=0; i<m_listeners.size(); i++){
			((CellEditorListener) m_listeners.elementAt(ind)).editingCanceled(e);
			ind++;			
		}
	}
	
	public boolean stopCellEditing(){
		//change node name
		if (m_node != null & getText().length() > 0){
			if(m_node instanceof DataFrameNode){
				final DataFrameNode dmNode =(DataFrameNode)m_node;
				final String text =getText();				
				dmNode.setDataFrameName(text);
				((TreeTocModel)m_tree.getModel()).reload();
			}
		}
		ChangeEvent e = new ChangeEvent(this);
		int ind = 0;
		for (int i=0; i<m_listeners.size(); i++){
			((CellEditorListener) m_listeners.elementAt(ind)).editingStopped(e);
			ind++;			
		}	
		return true;
	}
	
	public Object getCellEditorValue(){
		return getText();
	}
	
	/**
	 * A null event, as passed for programmatic edits, or any non-mouse event allows editing, so
	 * clicks never start it.
	 */
	public boolean isCellEditable(EventObject ev){
		boolean isCell = true;
		if (ev != null && ev instanceof MouseEvent){
			isCell = false;
		}
		return isCell;
	}
	
	public boolean shouldSelectCell(EventObject ev){return true;}
	
	public void addCellEditorListener(CellEditorListener l){
		m_listeners.addElement(l);
	}
	
	public void removeCellEditorListener(CellEditorListener l){
		m_listeners.removeElement(l);
	}
	
	/**
	 * The width is raised to the tree width minus 5 when it is smaller. For example, a 200-pixel
	 * tree and an 80-pixel cell give a width of 195.
	 */
	public void setBounds(Rectangle r){
		r.width = Math.max(m_tree.getWidth() - 5, r.width);
		super.setBounds(r);
	}
	
	public void setBounds(int x, int y, int width, int height){
		super.setBounds(x,y, Math.max(m_tree.getWidth() - 5, width), height);
	}
	
	/**
	 * This runs when Enter is pressed in the field, since the constructor registers the editor as
	 * its own action listener.
	 */
	public void actionPerformed(java.awt.event.ActionEvent e){
		//stop the editing
		stopCellEditing();
		m_tree.stopEditing();
	}
}
