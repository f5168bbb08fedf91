package com.esri.mo2.ui.tbl;

import com.esri.mo2.data.feat.BaseSelectionSet;
import com.esri.mo2.data.feat.DataID;
import com.esri.mo2.data.feat.SelectionSet;
import com.esri.mo2.data.feat.Table;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.ui.cmn.Util;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Panel that shows a Table in a JTable with a "Selected:n" label underneath. A header popup sorts
 * a column, and scrolling further down loads more rows.
 */
public class AttributeTable extends JPanel
{
	/** Holds value of property featureLayer. */
	private FeatureLayer featureLayer;

	JTable table;
	AttributeTableModel model;
	private JProgressBar progressBar;
	private JLabel selectionLabel;
	private ArrayList selectedFeatures;
	private JPanel statusPanel;

	private Table dataTable;
	private boolean showFid = true;
	JPopupMenu popupMenu;
	int popupColumn = -1;
	private int scrollPosition = 0;
	private Vector columnList = new Vector();

	/** Global toggle that alters how rows and columns are loaded. */
	public static boolean toggleState;
	/** Creates new form AttributeTable */
	public AttributeTable()
	{
		initComponents();
	}

	/**
	 * Creates a new {@link AttributeTable}encompassing the specified
	 * {@link Table}.
	 * @param table The data to use in the {@link AttributeTable}
	 */
	public AttributeTable(Table table)
	{
		this(table,true);
	}

	/**
	 * Creates a new {@link AttributeTable}encompassing the specified
	 * {@link Table}.
	 * @param table The data to use in the {@link AttributeTable}
	 * @param showFid <code>true</code> if the FID should be shown in the
	 *                {@link AttributeTable}.
	 */
	public AttributeTable(Table table,boolean showFid)
	{
		boolean toggleState = AttributeTable.toggleState;
		// A null table is rejected before any component is built.
		if ( table == null || ! (table instanceof Table) )
			throw new IllegalArgumentException( "null or illegal feature layer detected!" );
		this.showFid = showFid;
		// This must run before setTable, because setTable installs the model on the JTable created
		// here.
		this.initComponents();
		this.setTable( table );
		if(Action.toggleFlag)
			AttributeTable.toggleState = ! toggleState;
	}

	/**
	 * Sets the feature class encompassed by this {@link AttributeTable}.
	 */
	public void setTable(Table table){
		this.dataTable = table;
		this.scrollPosition = 0;
		// Each call replaces the model, and the column widths are then read from the new model.
		this.model = new AttributeTableModel(table,this.showFid);
		this.table.setModel(this.model);
		this.initColumns();
	}

	/**
	 * Gets the feature class encompassed by this {@link AttributeTable}.
	 */
	public Table getTable(){
		return this.dataTable;
	}

	public int getSelectedRow()
	{
		return table.getSelectedRow();
	}
	public int[] getSelectedRows()
	{
		return table.getSelectedRows();
	}

	public int getSelectedRowCount()
	{
		return table.getSelectedRowCount();
	}

	public void addListSelectionListener( ListSelectionListener l)
	{
		table.getSelectionModel().addListSelectionListener( l );
	}

	public SelectionSet getSelectedSet(){
		int[] selectedRows = this.getSelectedRows();
		// Returns null, not an empty set, when no row is selected.
		if(selectedRows.length == 0)
			return null;
		BaseSelectionSet selectionSet = new BaseSelectionSet(this.dataTable);
		for(int i=0;i<selectedRows.length;i++)
			selectionSet.add(this.model.getDataID(selectedRows[i]));
		return selectionSet;
	}

	/**
	 * Gets the number of rows loaded with each fetch of data. Default
	 * value is 50.
	 * @return The number of rows loaded per fetch
	 */
	public int getLookAheadCount(){
		// The first page is fetched when the model is built, so a new look-ahead count only
		// affects later loads.
		return this.model.getPageSize();
	}

	/**
	 * Sets the number of rows to load with each fetch of data.
	 * Default value is 50.
	 */
	public void setLookAheadCount(int lookAhead){
		this.model.setPageSize(lookAhead);
	}

	/**
	 * Gets the maximum width, in pixels, that any column in this
	 * {@link AttributeTable}can be.  Default is 250 pixels.
	 * @return The maximum width any column can be
	 */
	public int getMaxColumnLength(){
		return this.model.getMaxWidth();
	}

	/**
	 * Sets the maximum width, in pixels, that any column in this
	 * {@link AttributeTable}can be.  Default is 250 pixels.
	 */
	public void setMaxColumnLength(int maxLength){
		// Widths are computed when the model is built, so a change here does not resize columns
		// already shown.
		this.model.setMaxWidth(maxLength);
	}

	/**
	 * This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents()
	{
		this.setLayout( new java.awt.BorderLayout() );
		this.statusPanel = new JPanel();
		this.selectionLabel = new JLabel("Selected:0");
		this.statusPanel.setLayout(new java.awt.GridLayout(1,2));
		this.statusPanel.add(this.selectionLabel);
		this.add( this.statusPanel, java.awt.BorderLayout.SOUTH);
		table = new JTable();
		table.setCellSelectionEnabled(false);
		table.setColumnSelectionAllowed(false);
		table.setRowSelectionAllowed(true);
		table.setShowGrid(true);
		table.setShowVerticalLines(true);
		// Auto-resize is off so the per-column preferred widths from the model hold and the
		// horizontal scroll bar can appear.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF );
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.addMouseListener(new SelectionMouseListener(this));
		// the count also follows rows selected with the keyboard (Ctrl+A, Shift+arrows)
		table.getSelectionModel().addListSelectionListener(e -> updateSelectionLabel());
		JScrollPane scrollPane = new JScrollPane( table );
		scrollPane.setHorizontalScrollBarPolicy( javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
		scrollPane.setVerticalScrollBarPolicy( javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED );
		this.add( scrollPane, java.awt.BorderLayout.CENTER );

		this.popupMenu = new JPopupMenu();
		popupMenu.add( new SortAscendingAction(this, "Sort Ascending"));
		popupMenu.add( new SortDescendingAction(this,   "Sort Descending"));
		// Both press and release are checked because platforms raise the popup trigger on
		// different mouse events.
		table.getTableHeader().addMouseListener(new java.awt.event.MouseAdapter()
			{
			public void mousePressed( java.awt.event.MouseEvent evt)
			{
				handlePopupTrigger( evt);
			}
			public void mouseReleased( java.awt.event.MouseEvent evt)
			{
				handlePopupTrigger( evt);
			}
		});
		scrollPane.getVerticalScrollBar().addAdjustmentListener(new java.awt.event.AdjustmentListener()
			{
				public void adjustmentValueChanged(AdjustmentEvent evt)
				{
					// Ignored while the thumb is being dragged, so one load happens when it is
					// released.
					if(evt.getValueIsAdjusting())
						return;
					// scrollPosition only grows, so scrolling back up never loads. For example,
					// going from 200 to 150 loads nothing, and going on to 250 loads one more
					// page.
					if(scrollPosition < evt.getValue()){
						scrollPosition = evt.getValue();
						Util.showWaitingCursor(AttributeTable.this,true);
						model.loadMore();
						Util.showWaitingCursor(AttributeTable.this,false);
					}
				}
		});
	}

	final void handlePopupTrigger( java.awt.event.MouseEvent evt)
	{
		// Only show popup on trigger events
		if ( evt.isPopupTrigger() )
			{
				TableColumnModel columnModel = table.getColumnModel();
				int column = columnModel.getColumnIndexAtX( evt.getX());
				TableColumn tableColumn = columnModel.getColumn( column);
				// The popup column is kept as an index into columnList, which records model order,
				// so it still points at the right column after the user drags columns around.
				popupColumn = columnList.indexOf( tableColumn);
				popupMenu.show( evt.getComponent(), evt.getX(), evt.getY() );
			}
	}
/**
 * Gives each column its preferred width from the model by position and records the columns in
 * their initial order.
 */
private void initColumns(){
		Enumeration iterator = this.table.getColumnModel().getColumns();
		int columnIndex = 0;
		javax.swing.table.TableColumn column = null;
		while ( iterator.hasMoreElements() ){
			column = (javax.swing.table.TableColumn) iterator.nextElement();
			column.setPreferredWidth(this.model.getColumnWidth(columnIndex));
			columnList.add( columnIndex,column);
			columnIndex++;
		}
	}

	public void updateSelectionLabel(){
		this.selectionLabel.setText("Selected:"+this.table.getSelectedRowCount());
	}

	/**
	 * Each DataID is treated as a 1-based row number and selects row id-1. This only matches while
	 * rows are unsorted and loaded in ID order.
	 */
	public void updateFTableSelection(ArrayList  selectedFeatures){
		this.selectedFeatures = selectedFeatures;
		DataID dataID = null;
		// Clearing first means a null list just empties the selection.
		table.clearSelection();
		if(selectedFeatures != null){
			for(int i=0;i< this.selectedFeatures.size();i++){
				int selectedRow = ((DataID) this.selectedFeatures.get(i)).getID() ;
				// The toggle flag is true, so a DataID listed twice selects and then deselects its
				// row.
				this.table.changeSelection(selectedRow-1 ,0,true,false);
			}
		}
		this.updateSelectionLabel();
	}

	/**
	 * The selection label and the stored feature list are left unchanged here.
	 */
	public void clearFTableSelection(){
		this.table.clearSelection();
	}
	/**
	 * A <code>MouseAdapter</code> for listing any selection changes
	 * within the table.
	 */
	static class SelectionMouseListener extends java.awt.event.MouseAdapter
	{
		private final AttributeTable attributeTable;
		SelectionMouseListener (AttributeTable attributeTable){
			this.attributeTable = attributeTable;
		}
		/**
		 * {@inheritDoc}
		 */
		public void mouseReleased(java.awt.event.MouseEvent e){
			int selectedRow = this.attributeTable.table.getSelectedRow();
			this.attributeTable.updateSelectionLabel();
		}
	}

	/**
	 * A table cell renderer that render selected rows (records) in the table
	 */
	static class SelectionCellRenderer extends javax.swing.table.DefaultTableCellRenderer
	{

		private final AttributeTable attributeTable;
		public SelectionCellRenderer( AttributeTable attributeTable)
		{
			this.attributeTable = attributeTable;
		}

		public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column );
			if(this.attributeTable.selectedFeatures != null){
				if (column == 0)
				{
					for(int i=0;(AttributeTable.toggleState && i == 0) || i< this.attributeTable.selectedFeatures.size();i++)
					{
						if ( value instanceof DataID)
						{
							DataID fid = (DataID)value;
							if ( fid.getID() == column)
							{
								this.setBackground( Color.yellow);
								break;
							}
						}
					}
				}
			}
			else{
				this.setBackground( java.awt.Color.red);
			}
			return this;
		}
	}

	class SortAscendingAction extends AbstractAction
	{
		final boolean ascending;
		final AttributeTable attributeTable;

		public SortAscendingAction(AttributeTable attributeTable, String label)
		{
			super(label);
			this.attributeTable = attributeTable;
			ascending = true;
		}

		public void actionPerformed( ActionEvent event)
		{
			sort();
		}
		private void sort()
		{
			Util.showWaitingCursor(this.attributeTable.table, true);
			// Uses the column chosen by the most recent header popup. Sorting first loads every
			// remaining row.
			this.attributeTable.model.sortColumn(this.attributeTable.popupColumn, ascending);
			// the new order drops the row selection, so the count shown goes back to 0
			this.attributeTable.updateSelectionLabel();
			Util.showWaitingCursor(this.attributeTable.table, false);
		}

	}
	class SortDescendingAction extends AbstractAction
	{
		final boolean descending;
		final AttributeTable attributeTable;

		public SortDescendingAction( AttributeTable attributeTable, String label)
		{
			super(label);
			this.attributeTable = attributeTable;
			// This value is passed as the ascending argument of sortColumn, so false here gives
			// descending order.
			descending = false;
		}

		public void actionPerformed( ActionEvent event)
		{
			sort();
		}
		private void sort()
		{
			Util.showWaitingCursor( this.attributeTable.table, true);
			this.attributeTable.model.sortColumn( this.attributeTable.popupColumn, descending);
			this.attributeTable.updateSelectionLabel();
			Util.showWaitingCursor( attributeTable.table, false);
		}

	}
}
