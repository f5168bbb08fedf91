package com.esri.mo2.ui.cat;

import com.esri.mo2.data.feat.BaseQueryFilter;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.DataID;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.util.MessageCentre;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Polygon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Shows a FeatureLayer's attribute rows in a JTable one page at a time through PagedTableModel,
 * with a page size of 50 here. The model runs one search when it is built and reads features from
 * the cursor only as far as the page shown. It keeps every row read so far, so paging back needs
 * no new query. Arrow buttons in the scroll pane's right corners page through the rows, and a
 * footer label shows how many rows are selected. ArrowIcon draws those buttons, and the model
 * keeps each cell as a String.
 */
public class TablePanel extends JPanel 
{
  private FeatureLayer layer;
  private JTable       table;
  private PagedTableModel tableModel;

  private JProgressBar  progressBar;
  private JLabel selectionLabel;
  private ArrayList selectedFeatures;
  private JPanel footerPanel;
  private JButton pageUpButton;
  private JButton pageDownButton;
 
  public TablePanel(FeatureLayer layer)
  {
	super();
	this.layer = layer;
	this.layer.getFeatureClass();
	setLayout(new BorderLayout());
	footerPanel = new JPanel();
	selectionLabel = new JLabel("Selected:0");
	footerPanel.setLayout(new GridLayout(1,2));
	footerPanel.add(selectionLabel);
	add(footerPanel,BorderLayout.SOUTH);
	// The model reads this.layer in its constructor, so the layer must be set before this line.
	tableModel = new PagedTableModel(this, 50);
	table = new JTable(tableModel);
	table.setCellSelectionEnabled(false);
	table.setColumnSelectionAllowed(false);
	table.setRowSelectionAllowed( true );
	table.setShowGrid(true);
	table.setShowVerticalLines(true);                              
	table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
	table.setPreferredScrollableViewportSize(new Dimension(500, 150));	
	table.addMouseListener(new RowClickListener(this));
	// the count also follows rows selected with the keyboard (Shift+arrows)
	table.getSelectionModel().addListSelectionListener(e -> updateSelectionLabel());
	// Runs after the table exists, because JTable builds its columns from the model when it is
	// constructed.
	configureColumns(table);
	JScrollPane scrollPane = new JScrollPane(table);
	pageUpButton = new JButton(new ArrowIcon(ArrowIcon.UP));
	pageUpButton.setToolTipText("Page up"); 
	pageDownButton = new JButton(new ArrowIcon(ArrowIcon.DOWN));
	pageDownButton.setToolTipText("page down");
		//The table starts on the first page, so page up is disabled
	pageUpButton.setEnabled(false);
	pageUpButton.addActionListener(new ActionListener(){
	   public void actionPerformed(ActionEvent e){
          tableModel.pageUp();
		  // The if governs only the next statement, so page down is re-enabled after every page
		  // up, since a later page then exists.
		  if(tableModel.getPageOffset() == 0)
		     pageUpButton.setEnabled(false);
		     pageDownButton.setEnabled(true);
	   }
	});
	pageDownButton.addActionListener(new ActionListener(){
	   public void actionPerformed(ActionEvent e){
          // Example with 120 features and pages of 50: each press reads up to 100 and then 120
          // rows. On the third page the cursor is empty and 120 is not above 150, so the button
          // turns off and that page shows 20 rows.
          if( tableModel.hasMoreData() ){
		    tableModel.pageDown();
		  }
		  pageDownButton.setEnabled(tableModel.hasMoreData());
            pageUpButton.setEnabled(true);
	   }
	});
	// Keeping both scroll bars always visible keeps the right-hand corner areas, where the page
	// buttons sit, on screen.
	scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
	scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    scrollPane.setCorner(JScrollPane.UPPER_RIGHT_CORNER, pageUpButton);
	scrollPane.setCorner(JScrollPane.LOWER_RIGHT_CORNER, pageDownButton);
	add(scrollPane, BorderLayout.CENTER);
  }

  /**
   * Each column is limited to between 70 and 200 pixels wide. With auto-resize off, the horizontal
   * scroll bar handles wider tables.
   */
  private void configureColumns(JTable ftable)
  {
  	 TableColumnModel columnModel = ftable.getColumnModel();
     TableColumn tc; 
	 for(Enumeration e = columnModel.getColumns(); e.hasMoreElements();)
	 {
		tc = (TableColumn) e.nextElement();
		tc.setMaxWidth(200);
		tc.setMinWidth(70);
	 }
  }

  public  JTable getFTable()
  {
    return table;
  }
  
  public void updateSelectionLabel()
  {
  	// getSelectedRowCount counts rows of the current page, because the table holds only that page.
  	selectionLabel.setText("Selected:" + table.getSelectedRowCount());
  }
  
  /**
   * Each row index is the feature ID minus one, so IDs 3 and 7 select view rows 2 and 6, both
   * added to the selection by toggle. A null list just clears the selection, and the label then
   * shows 0.
   */
  public void updateFTableSelection(ArrayList featuresInCurrentPage)
  {
  
  	selectedFeatures =  featuresInCurrentPage;
	table.clearSelection();
    
	if( selectedFeatures != null){
	  for(int i=0;i<selectedFeatures.size();i++){
		table.changeSelection(((DataID)selectedFeatures.get(i)).getID()-1, 0, true,false);
	  }
	}
    updateSelectionLabel();
  }
 
  public void clearFTableSelection()
  {
	// The selection listener added in the constructor updates the count label after this.
	table.clearSelection();
  }


 /*
 * Constructs an icon with arrow pointing up and down.
 * In addition, the icon has a small outline border around the arrow.
 */
 class ArrowIcon implements Icon{
 
   public static final int UP =0;
   public static final int DOWN = 1;
   private int direction;
   /**
    * The outline and both arrows are fixed shapes inside the 14-by-14 icon, based at the origin.
    */
   private Polygon outline = new Polygon(new int[]{2, 4,4,10,10,2},new int[]{ 4,4,2,2,12,12},6);
   private int[] arrowXs ={4,9,6} ; 
   private Polygon upArrow = new Polygon(arrowXs, new int[]{ 10, 10, 4 }, 3);
   private Polygon downArrow = new Polygon(arrowXs, new int[]{ 6, 6, 11 }, 3);
   
   public ArrowIcon(int direction) {
   		this.direction = direction;
		
   }
   public int getIconWidth(){
   		return 14;
   }
   public int getIconHeight(){
   		return 14;
   }
   public void paintIcon(Component c, Graphics g, int x, int y)
   {
	   g.setColor(Color.blue);
	   // Each shape is moved to x, y for drawing and moved back straight away, so the shared
	   // polygons stay at the origin for the next paint.
	   outline.translate(x, y);
	   g.drawPolygon(outline);
	   outline.translate(-x, -y);
	   if(direction == UP){
	   	  upArrow.translate(x, y);
		  g.fillPolygon(upArrow);
		  upArrow.translate(-x, -y);
	   }else{
	   	  downArrow.translate(x, y);
		  g.fillPolygon(downArrow);
		  downArrow.translate(-x, -y);
	   }
   }
 }

   /**
    * Refreshes the selection count after a mouse click on the table.
    */
   static class RowClickListener extends MouseAdapter{
    private final TablePanel owner ;
	RowClickListener(TablePanel tablePanel)
	{
	   owner = tablePanel;
	}
    public void mouseClicked(MouseEvent mouseEvent)
    {
      int row = owner.table.getSelectedRow();
	  owner.updateSelectionLabel();
	}
    
  }

 /**
  * JTable routes selection changes through changeSelection, so an empty override drops all of
  * them.
  */
 static class NoSelectionTable extends JTable{

	private final TablePanel owner ;

   public NoSelectionTable(TablePanel tablePanel,TableModel tableModel)
   {
   	  super(tableModel);
	  owner = tablePanel;
	}

   public void changeSelection(int row, int col, boolean toggle, boolean extend)
   {
   	 // Cancel table selections
   }
 }

 static class HighlightRenderer extends DefaultTableCellRenderer {
    
	private final TablePanel owner ;

 	public HighlightRenderer(TablePanel tfPanel)
	{
	   owner = tfPanel;
   	}

 	public Component getTableCellRendererComponent(JTable table, Object value, 
        boolean isSelected, boolean hasFocus, int row, int column)
    {
       // The super call sets the text and default colours first, and the code below then overrides
       // only the background.
       super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	   if(owner.selectedFeatures != null){ 
	     if(column == 0)
		 {
           for(int i = 0; i < owner.selectedFeatures.size(); i++){
				if(value instanceof DataID && ((DataID)value).getID() ==column )
					setBackground(Color.yellow);
		   }
		}
       }else
	     setBackground(Color.red);
	      return this;
	}
  }
   
  /**
   * Keeps every row fetched so far in rows, indexed by its overall position. A page is the
   * pageSize rows starting at pageOffset times pageSize.
   */
  static class PagedTableModel extends AbstractTableModel
  {

    /**
     * The constructor replaces this default with its argument.
     */
    protected int pageSize = 100;
    protected int pageOffset;
	private FeatureClass featureClass;
	private BaseQueryFilter queryFilter;
	private Cursor cursor;
	private Fields fields;
	private String[] columnNames;
	/**
	 * Each entry is the list of cell strings for one feature, and the list index is the feature's
	 * overall row number.
	 */
	private ArrayList rows;
	/**
	 * Maps each fetched DataID to itself.
	 */
	private HashMap idMap;
	/**
	 * The number of rows fetched so far, which is also the size of rows.
	 */
	private int rowCount;
	private TableColumn spareColumn;
	private final TablePanel owner;

	public PagedTableModel(TablePanel tablePanel,int pageSize)
	{
		owner = tablePanel;
	    rows = new ArrayList(); 
		idMap = new HashMap();
		spareColumn  = new TableColumn(0, 35);
		this.pageSize = pageSize;
		featureClass = tablePanel.layer.getFeatureClass();
		columnNames = featureClass.getFields().getNames();
		// runQuery must run first, because fetchPage reads the cursor and fields that it sets.
		runQuery();
		fetchPage();
	}

    public int getColumnCount()
	{
 		return featureClass.getFields().getNumFields();
    }

    public String getColumnName(int columnIndex)
	{
         return columnNames[columnIndex];
    }

    public int getRowCount()
	{
	
	    // Counts fetched rows from the start of the current page on, at most a page: with 100 rows
	    // held and page size 50, offset 1 gives 50 and offset 0 gives 50 too.
	    return Math.min(pageSize, rowCount - (pageOffset * pageSize));
    }

    public int getPageOffset()
	{
        return pageOffset;
    }

    public int getPageSize()
	{
        return pageSize;
    }

    public void pageDown()
	{
        // The same test as hasMoreData: more can be read from the cursor, or rows already held
        // reach past the current page.
        if (cursor.hasMore() || rowCount > pageSize * (pageOffset + 1) ) {
            pageOffset++;
            fetchPage();
            fireTableDataChanged();
        }
    }
	
	public boolean hasMoreData()
	{
		return (cursor.hasMore() || rowCount > pageSize * (pageOffset + 1));
	}

    public void pageUp()
	{
        
		// No fetch is needed, because the rows of earlier pages are still held.
		if(pageOffset > 0){
			pageOffset--;
			fireTableDataChanged();
		}
    }

    public Object getValueAt(int rowIndex, int columnIndex)
	{
	  	// Turns a page row into an overall row. Page 2 of 50 with row 3 reads entry 103.
	  	return  ((ArrayList)rows.get((pageOffset * pageSize) + rowIndex)).get(columnIndex);
    }

    public Class getColumnClass(int columnIndex)
	{
     	 // Reads row 0 of the current page, so the page must hold at least one row. Every value is
     	 // stored as a String.
     	 return getValueAt(0, columnIndex).getClass();
    }
    
	 private void runQuery()
	 {
		 fields = featureClass.getFields();
		 queryFilter =  new BaseQueryFilter();
		 queryFilter.setSubFields(fields);
		//Disable cache
		 queryFilter.setUseCache(false);
		//run the query	
		try{

		   // If search throws IllegalArgumentException it is logged, and cursor keeps its earlier
		   // value, which is null on the first run.
		   cursor = owner.layer.search(queryFilter);
		}
		catch (IllegalArgumentException ex){
			MessageCentre.get().log(this,ex);
		}
	 }
       
	 private void fetchPage()
	 {
		Feature f = null;
		ArrayList rowList = null;

		// Reads only until the end of the requested page is reached: up to 100 rows for page 1 at
		// 50 per page. If those rows are already held, nothing is read.
		while((cursor.hasMore() && rowCount < pageSize * pageOffset + pageSize )){
		  f= (Feature)cursor.next();
		  idMap.put(f.getDataID(),f.getDataID());	  
		  rowList = new ArrayList();
		  
		  // The shape field is never read; its column shows the zero-based running row count instead.
		  for(int i=0; i < fields.getNumFields(); i++)
		  {
			rowList.add(String.valueOf(fields.getField(i).isShape() ? rowCount : f.getValue(i)));
		  }
		  // rowCount equals the list size here, so this appends.
		  rows.add(rowCount, rowList);
		  rowCount++;
		}
	 }

  }
}
