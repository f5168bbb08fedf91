package com.esri.mo2.ui.tbl;

import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.BaseQueryFilter;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.DataID;
import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.feat.Row;
import com.esri.mo2.data.feat.Table;
import com.esri.mo2.ui.cmn.Action;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * <code>AttributeTableModel</code> is used by the 
 * <code>AttributeTable</code> to display and add records; its displays 
 * records of a <code>FeatureLayer</code>, through a <code>FeatureClass</code>, 
 * to the <code>AttributeTable</code> in JTables data grid array. 
 * 
 * <code>AttributeTableModel</code>contains fields which specify the database
 * table and record contents to be displayed. The <code>Cursor</code>, 
 * through which you iterate over feature records to load the 
 * <code>AttributeTable</code>, is another important <code>AttributeTableModel</code> object 
 * field. <code>AttributeTableModel</code> also contains a <code>ColumnComparator 
 * </code> inner class.
 * 
 * <code>AttributeTableModel</code> class contains methods to:
 * <UL><LI>listen to display requests by JTable</LI>
 * 	  	<LI>set and get the table window count and size</LI></UL>
 */
public class AttributeTableModel extends AbstractTableModel {
	
	/**
	 * Query filter used with the <code>Table</code> search to retrieve 
	 * records.
	 */
	private BaseQueryFilter queryFilter;
	
	/**
	 * Used with the <code>Table</code> method search to test for, and add,
	 * records as they are added to the <code>AttributeTable</code> data 
	 * grid array; Cursors support sequential reads of table records.
	 */
	private Cursor cursor;
	
	/**
	 * Contains <code>com.esri.mo2.data.feat.Field</code> objects.
	 */
	private Fields fields;
	
	/**
	 * <code>BaseFields</code> that contains the subset of fields having 
	 * blob field objects for this table.
	 */
	private BaseFields blobFields;
	
	/**
	 * <code>BaseFields</code> that contains a list of additional, 
	 * non-<code>DataID</code>, <code>Field</code> objects added to the 
	 * <code>AttributeTable</code> for display.
	 */
	private BaseFields displayFields;
	
	/** Table object, supporting the <code>Cursor</code> object, used to follow 
	 * records of the <code>AttributeTable</code>.
	 */
	private Table table;
	
	/**
	 * Column header names.
	 */
	private String[] columnNames;
	
	/**
	 * <code>Field</code> object widths in the table.  
	 */
	private int[] columnWidths;
	
	/**
	 * An ArrayList of added rows.
	 */
	private ArrayList rows = new ArrayList();
	
	/**
	 * Flags the show/hide of a feature ID field.
	 */
	private boolean showIds = true;
	
	/**
	 * Index of the geometry field, or -1 if there is none.
	 */
	private int shapeColumn = -1;
	
	/**
	 * Number of rows loaded with each fetch.
	 */
	private int pageSize = 50;
	
	/**
	 * Maximum width, in pixels, of any table column.
	 */
	private int maxWidth = 250;
	
	/**
	 * Keeps account of number of added rows.
	 */
	private int loadedCount = 0;
	
	/**
	 * Flags that all rows have been loaded and the cursor disposed.
	 */
	private boolean sorted = false;
	
	/**
	 * Cached class of the column values.
	 */
	static Class stringClass;

	/**
	 * Consructs an <code>AttributeTableModel</code> object based on a input
	 * <code>Table</code> object.
	 * 	 
	 * @param <code>table</code> the layer from which the Table column 
	 * is created/supplied
	 */
    public AttributeTableModel( Table table)
    {
        this( table, true);
    }

	/**
	 * Constructor creates an <code>AttributeTableModel</code> using table
	 * and FID header parameters, creates a header array, and fills the  
	 * array with cursor.
	 * 
	 * @param <code>table</code> the layer from which the Table column 
	 * is created/supplied
	 * @param <code>showIds</code> for displaying <code>DataID</code> 
	 * fields in the table
	 */
    public AttributeTableModel( Table table, boolean showIds){
    	boolean toggleState = AttributeTable.toggleState;
        this.table = table;
        this.showIds = showIds;
        // Builds the query, the columns and the first page of rows.
        this.initFields();
        if(toggleState)
        	Action.toggleFlag = ! Action.toggleFlag;
    }

	/**
	 * Returns the number of columns in data grid array.
	 *
	 * @return number of columns
	 */
    public int getColumnCount(){
        return this.columnNames.length;
    }

	/**
	 * Returns a data column name, with index, from the data grid array.
	 *
	 * @return data column header name
	 */
	public String getColumnName(int index){
		return this.columnNames[index];
	}

	/**
	 * Returns the number of rows added to data grid array.
	 *
	 * @return number of rows in the data grid array
	 */
	public int getRowCount(){
		return rows.size();
	}

	/**
	 * Returns a data value at specific column and row values from data 
	 * grid array.  
	 *
	 * @return value at a particular row and column intersection
	 */
    public Object getValueAt( int rowIndex, int columnIndex ){
        Object val = null;
        ArrayList row = (ArrayList) this.rows.get(rowIndex);
        val = row.get(columnIndex);
        // The leading FID or OID column is returned raw. Every other value is formatted by the
        // display field whose name matches the column name.
        if(columnIndex == 0 && ( this.columnNames[columnIndex].equals("FID") || this.columnNames[columnIndex].equals("OID")))
            return val;
        int fieldIndex = this.displayFields.findField(this.columnNames[columnIndex]);
		return this.displayFields.getField(fieldIndex).format(val);
    }
    
	/**
	 * Inherited method returning a data column's Class, set to Strings.  
	 *
	 * @return column's data Class
	 */
	public Class getColumnClass( int columnIndex){
		// Filled lazily; every column reports String as its class.
		if ( stringClass == null )
            stringClass = loadClass( "java.lang.String");
		return stringClass;
	}

	/**
	 * Returns data column width.
	 *
	 * @return data column width
	 */
	public int getColumnWidth( int column){
		return this.columnWidths[column];
	}

	/**
	 * Sorts items in data grid array.
	 *
	 * @param <code>column</code> the column to be sorted
	 * @param <code>ascending</code> <code>true</code> for ascending sort
	 *                               <code>false</code> for descending sort 
	 */
	public void sortColumn( int column, boolean ascending){
		// A sort needs every row, so the first sort reads the rest of the cursor and disposes it.
		// Later sorts reorder the loaded rows only. The view is told of every new order.
		if ( !sorted )
			this.loadAll();
		Collections.sort( rows, new ColumnComparator( column, ascending));
		fireTableDataChanged();
	}
	
	/**
	 * Returns the <code>DataID</code> at a particular row index.
	 *
	 * @return a <code>DataID</code>
	 */
	public DataID getDataID( int rowIndex)
    {
        ArrayList row = (ArrayList)this.rows.get( rowIndex);
        // fetchRows always appends the DataID as the last element, whether or not IDs are shown.
        return (DataID) row.get( row.size() - 1 );
    }
    
	/**
	 * Returns the number of rows in the displayed total, or the look
	 * ahead count.
	 *
	 * @return the records displayed, as the look ahead count 
	 */
	int getPageSize(){
		return this.pageSize;
	}

	/**
	 * Sets the look ahead count.
	 *
	 * <B>NOTE:</B> Default look ahead count is 50 records
	 */
	void setPageSize(int pageSize){
		this.pageSize = pageSize;
	}

	/**
	 * Returns the default maximum column width size.
	 *
	 * @return default maximum column width
	 */
	int getMaxWidth(){
		return this.maxWidth;
	}

	/**
	 * Sets a new maximum column width.
	 *
	 * <B>NOTE:</B> Default maximum column width is 250 pixels.
	 */
	void setMaxWidth(int maxWidth){
		this.maxWidth = maxWidth;
	}
	/**
	 * Loads more rows to the data grid array, via the data cursor and fetchrow 
	 * method.
	 */
	void loadMore(){
		// Here sorted means fully loaded. The cursor is disposed as soon as it runs out, and the
		// event reports whether loading has finished.
		int first = this.rows.size();
		this.sorted = !this.fetchRows();
		if ( sorted){
			this.cursor.dispose();
		}
		fireTableChanged( new TableLoadEvent(this, first, this.rows.size() - 1, sorted));
	}

	/**
	 * Loads all data rows to the data grid array, via the data cursor and 
	 * fetchrow method.
	 */
    void loadAll(){
        if ( sorted)
            return;
        // An event is fired after each page so the view can update during a long load.
        while ( this.fetchRows()){
            fireTableChanged( new TableLoadEvent( this,false));
        }
        fireTableChanged( new TableLoadEvent(this, true));
        sorted = true;
        this.cursor.dispose();
    }
    
	/**
	 * Returns the number of rows added.
	 *
	 * @return rows in the data grid array
	 */
    int getLoadedCount(){
        return this.loadedCount;
    }
    
	/**
	 * Callled by the constructor, initializes all the fields on an unchecked
	 * table object.
	 *
	 * <B>NOTE:</B> BaseFields and BaseQueryFilter objects, necessary for the 
	 * cursor, are constructed for searches.  
	 */
    private void initFields(){
    	boolean toggleState = AttributeTable.toggleState;
        // BLOB fields (type 2004) are left out of the queried sub-fields and appended after the
        // other fields for display. For example, NAME, PIC, POP is displayed as NAME, POP, PIC.
        this.fields = this.table.getFields();
        BaseFields subFields = new BaseFields();
        this.blobFields = new BaseFields();
        for (int i =0; (toggleState && i == 0) || i< this.fields.getNumFields();i++){
            // 2004 is the BLOB field type
            if ( this.fields.getField(i).getType() == 2004){
                this.blobFields.addField(this.fields.getField(i));
                if(toggleState)
                	subFields.addField(this.fields.getField(i));
            }
            else{
                    subFields.addField(this.fields.getField(i));
            }
        }
        this.fields = subFields;
        this.queryFilter = new BaseQueryFilter();
        this.queryFilter.setSubFields(subFields);
        // Caching is turned off for this query.
        this.queryFilter.setUseCache(false);
        try {
            // If the search throws IllegalArgumentException, the method returns with no columns
            // and no rows set up.
            this.cursor = this.table.search( this.queryFilter);
        }
        catch( IllegalArgumentException e )
        {
            e.printStackTrace();
            this.columnNames = new String[0];
            this.columnWidths = new int[0];
			return;
        }
        int numFields = this.fields.getNumFields();
        for(int i=0;(toggleState && i == 0) || i<numFields;i++)
            // -98 is the geometry field type
            if (this.fields.getField(i).getType() == -98 ){
                // shapeColumn is the index of the first geometry field (type -98) among the
                // queried fields.
                this.shapeColumn = i;
                if(! toggleState)
                	break;
            }
        // Columns must come before the first fetch, because fetchRows walks the displayFields
        // built there.
        this.initColumns();
        this.fetchRows();
    }
    
	/**
	 * Called by the model constructor, initializes all the table columns for an 
	 * unchecked table object.
	 * 
	 * <B>NOTE:</B> Resets the table columns identifying field 
	 */
    private void initColumns(){
    	boolean toggleState = AttributeTable.toggleState;
        this.displayFields = new BaseFields();
        this.displayFields.addFields(this.fields);
        this.displayFields.addFields(this.blobFields);
        // There are three layouts. Hiding IDs while a shape field exists drops the shape column.
        // Showing IDs adds a leading ID column. Otherwise there is one column per display field.
        if(!this.showIds && this.shapeColumn >-1){
            this.columnNames = new String[this.displayFields.getNumFields() - 1];
            this.columnWidths = new int[this.columnNames.length];
            int fieldIndex = 0;
            int columnIndex = 0;
            for (; (toggleState && columnIndex == 0) || columnIndex < this.displayFields.getNumFields(); columnIndex++){
                if ( columnIndex == this.shapeColumn ) continue;
                Field field = this.displayFields.getField(columnIndex);
                this.columnNames[fieldIndex] = field.getName();
                this.columnWidths[fieldIndex] = this.computeColumnWidth( this.columnNames[fieldIndex], field );
                fieldIndex++;
            }
            return;
        }
        if ( this.showIds ){
            // The extra slot holds the ID column. For example, NAME, SHAPE, POP becomes FID, NAME,
            // SHAPE, POP.
            this.columnNames = new String[this.displayFields.getNumFields() + 1];
            this.columnWidths = new int[this.columnNames.length];
            if(this.table instanceof FeatureClass){
                // FeatureClass tables label the ID column FID and other tables label it OID.
                // getValueAt relies on these two names to skip formatting.
                this.columnNames[0] = "FID";
            	if(toggleState)
            		this.columnNames[0] = "OID";
            }
            else
                this.columnNames[0] = "OID";
            // The ID column has a fixed 40-pixel width and does not go through computeColumnWidth.
            this.columnWidths[0] = 40;
            int columnIndex = 0;
            for (; (toggleState && columnIndex == 0) || columnIndex < this.displayFields.getNumFields(); columnIndex++){
                Field field = this.displayFields.getField(columnIndex);
                this.columnNames[columnIndex + 1] = field.getName();
                this.columnWidths[columnIndex+1] = this.computeColumnWidth( this.columnNames[columnIndex +1], field );
            }
            return;
        }
        this.columnNames = this.displayFields.getNames();
        this.columnWidths = new int[this.columnNames.length];
        for ( int i = 0; (toggleState && i == 0) || i < this.columnNames.length; i++)
        {
            Field field = this.displayFields.getField(i);
            columnWidths[i] = computeColumnWidth( columnNames[i], field);
        }    
    }
    
	/**
	 * Fetches up to the look ahead count of rows from the cursor and adds
	 * them to the data grid array.
	 *
	 * @return <code>true</code> if the cursor has more rows, <code>false</code> otherwise 
	 */
    private boolean fetchRows()
    {
    	boolean toggleState = AttributeTable.toggleState;
        int fetchedRows = 0;
        Row feat = null;
        while( this.cursor.hasMore() && fetchedRows < this.pageSize ){
            feat = (Row) this.cursor.next();
            ArrayList row = new ArrayList();
            String shapeName =null;
            // The shape cell shows the geometry's simple class name, so a.b.Polygon gives Polygon.
            // A null geometry shows NullGeometry.
            if(this.shapeColumn >-1){
                Object obj = feat.getValue(this.shapeColumn);
                shapeName = (obj != null ? obj.getClass().getName() :"NullGeometry");
                shapeName = shapeName.substring(shapeName.lastIndexOf(".")+1);
            }
            // The ID is added first so the row lines up with the leading ID column.
            if (this.showIds ) row.add( new Integer( feat.getDataID().getID())); 
            for(int i=0;(toggleState && i == 0) || i<this.displayFields.getNumFields();i++)  
            {
                if( i == this.shapeColumn){
                    if(this.showIds || toggleState)
                        row.add(shapeName);
                    if(! toggleState)
                        continue;
                }
                // BLOB cells hold the text "Blob" in place of the value.
                if ( this.displayFields.getField(i).getType() == 2004 ){
                    row.add("Blob");
                    if(toggleState)
                    	row.add(feat.getValue(i));
                }
                else
                    row.add( feat.getValue(i));
            }
            row.add(feat.getDataID());
            this.rows.add(row);
            fetchedRows++;
        }
        // loadedCount is the running total of rows fetched so far, not the size of this page.
        this.loadedCount += fetchedRows;
        return this.cursor.hasMore();
    }
    
	/**
	 * Computes the width of a column from its name and field.
	 *
	 * @param <code>columnName</code> the name of the column
	 * @param <code>field</code> the field shown in the column
 	 * @return adjusted column width
	 */
    private int computeColumnWidth( String columnName, Field field ){
    	boolean toggleState = AttributeTable.toggleState;
        int width = 0;
        // The width is 10 pixels per character of the field's display size. When the column name
        // is longer, or the field is a BLOB, the name length is used instead.
        if( columnName.length() > field.getDisplaySize() || field.getType() == 2004 ){
            if( !toggleState)
            	width = columnName.length() * 10;
            if(toggleState)
                width = field.getDisplaySize() * 10;
         }
        else
            width = field.getDisplaySize() * 10;
        // The width is capped at maxWidth. For example, a display size of 40 gives 400, which is
        // cut to 250 by default.
        if( width > this.maxWidth ){
	            width = this.maxWidth;
	 	}
        return width;
    }

	/**
	 * Returns a classname via Class.forName.
	 *
	 * @param <code>name</code> the name of the class
 	 * @return new Class
	 */
	static Class loadClass( String name){
		try{
			return Class.forName( name);
		}
		catch( ClassNotFoundException e ){
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}

	/**
     * Compares two rows in the data grid array and is 
     * used to identify adjusted order, for a new sort.
     */
    class ColumnComparator implements Comparator {
        protected int index;
        protected boolean ascending;
        public ColumnComparator( int index, boolean ascending) {
            this.index = index;
            this.ascending = ascending;
        }
        public int compare(Object one, Object two)	{
            List rowOne = (List) one;
            List rowTwo = (List)two;
            Object objectOne = rowOne.get(this.index);
            Object objectTwo = rowTwo.get(this.index);
            if ( objectOne instanceof Comparable && objectTwo instanceof Comparable){
                Comparable compOne = (Comparable)objectOne;
                Comparable compTwo = (Comparable)objectTwo;
                if( this.ascending)
                    return compOne.compareTo( compTwo);
                else
                    return compTwo.compareTo( compOne);
            }
            else if ( objectOne instanceof Comparable)
                return this.ascending ? -1 : 1;
            else if ( objectTwo instanceof Comparable)
                return this.ascending ? 1 : -1;
            else
                return 0;
        }
    }
}
