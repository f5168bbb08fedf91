/*
 * Serves the rows of one SDE table through the Table interface, holding the SeTable and
 * SeConnection for its whole life. getFields and buildFields turn SDE column definitions into
 * SdeField objects, qualifying names with the table name when the server lacks where-clause
 * support. search checks and rewrites a where clause, runs an SeQuery and hands the open query to
 * a TableCursor, while getData fetches one row by object id into a TableRow. getData,
 * getSelectedData and select first resolve the row id column through getRowIdColumn, which caches
 * the column name and the registered flag. Timestamp literals in where clauses are rewritten by a
 * nested pre-parser that moves them from GMT into the default time zone.
 */
package com.esri.mo2.client.sde;

import com.esri.mo2.data.feat.BaseDataID;
import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.BaseSelectionSet;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.DataID;
import com.esri.mo2.data.feat.EmbeddedDataID;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.feat.Identifiable;
import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.data.feat.SelectionCursor;
import com.esri.mo2.data.feat.SelectionSet;
import com.esri.mo2.data.feat.Table;
import com.esri.mo2.data.feat.Workspace;
import com.esri.mo2.data.qb.BasePreParser;
import com.esri.mo2.data.qb.QSyntaxException;
import com.esri.mo2.data.qb.QueryEnvironment;
import com.esri.mo2.data.sql.SQLParser;
import com.esri.mo2.util.MessageCentre;
import com.esri.sde.sdk.client.SeColumnDefinition;
import com.esri.sde.sdk.client.SeConnection;
import com.esri.sde.sdk.client.SeDate;
import com.esri.sde.sdk.client.SeException;
import com.esri.sde.sdk.client.SeObjectId;
import com.esri.sde.sdk.client.SeQuery;
import com.esri.sde.sdk.client.SeRow;
import com.esri.sde.sdk.client.SeSqlConstruct;
import com.esri.sde.sdk.client.SeTable;

import java.sql.Types;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.TimeZone;

/**
 * This class is an implementation of the <code>Table</code> interface
 * that serves data from an SDE table.
 */
class SdeTable implements Table {



//SdeTable objects
//====================

    /**
     * The SdeTable's fields.
     */
	private BaseFields fields = new BaseFields();
	
    /**
     * The SDE data in this SdeTable.
     */
	private SeTable table = null;
	
    /**
     * The SDE connection to the SDE data and services.
     */
	private SeConnection connection = null;	
		
    /**
     * Row id column name used when no registered row id column is found; falling back to it also
     * marks the table unregistered.
     */
    private static final String DEFAULT_ROW_ID = "SE_ROW_ID";
	/**
	 * Cached by getRowIdColumn on its first call; null means the row id column has not been
	 * resolved yet.
	 */
	private String rowIdName ;

    /**
     * Only meaningful after getRowIdColumn has run. Until then it reads false; getData,
     * getSelectedData and select resolve it first.
     */
    private boolean registered = false;

    private int paren = 0;






//Constructor
//======================

	/**
	 * Construct a table backed by <code>table</code> using
	 * <code>connection</code> for access.
	 */
    SdeTable(SeTable table,SeConnection connection){
		this.table = table;
		this.connection = connection;
		// Created once per table so that ts literals are rendered in the SQL form this connection
		// expects.
		preParser = new TimestampPreParser(connection);
	}


//Table inplementation
//=====================

	public Fields getFields(){

        try{
            // Builds a fresh field list on each call from the live table description; returns null
            // if describe yields null or throws, and the error is logged.
            SeColumnDefinition[] defs = table.describe();
            
            if(defs != null){
                BaseFields fields = new BaseFields();
                int d = defs.length;
                
                int type;
                for(int i = 0; i < d;i++){
                    
                    //---SE column type to java.sql.Types
                    switch(defs[i].getType()){
                        // Maps SDE column type codes to java.sql.Types; code 8 becomes
                        // Field.TYPE_SHAPE and any other code becomes 0, whereas buildFields maps
                        // every unmatched code to TYPE_SHAPE.
                        case 1: type = Types.SMALLINT; break;
                        case 2: type = Types.INTEGER; break;
                        case 3: type = Types.FLOAT; break;
                        case 4: type = Types.DOUBLE; break;
                        case 5: type = Types.VARCHAR; break;
                        case 6: type = Types.BLOB; break;
                        case 7: type = Types.DATE; break;
                        case 8: type = Field.TYPE_SHAPE; break;
                        default: type = 0; break;
                    }
                    String name = defs[i].getName();
                    
                    // Keeps the raw column name next to the form from qualifyColumnName, which is
                    // lower-cased and table-prefixed when getWhereClauseSupport returns 0.
                    fields.addField(new SdeField(name,qualifyColumnName(name) 
                            ,type,defs[i].getSize(),defs[i].getScale()));
                }
                return fields;
            }

        }catch(SeException seerr){
            SdeSource.logError(this,seerr);
        }
        
		return null;
	}

    public int getWhereClauseSupport(){
        // Returns 1 only when the server release description contains "ArcInfo"; that value turns
        // on the paren stripping and length limit in search and turns off column qualification.
        if(connection.getRelease().getDesc().indexOf("ArcInfo") >= 0){
            return 1;
        }
        
        return 0;
    }


	public Cursor search(QueryFilter query){

		Cursor c = null;//cursor to return
		
		// Calling fieldNames also resolves the row id column as a side effect, before any query
		// runs.
		String[] fieldNames = fieldNames(query.getSubFields());
		
		
		SeQuery q = null;
		try{
			String whe = query.getWhereClause();
			// A null clause becomes empty, so the SeSqlConstruct selects all rows and the checks
			// and rewriting below are skipped.
			if(whe == null) {
				whe = "";
            }else{
				
				try{
					// This preparse result is used only for the syntax check; a failure here or in
					// the parser check below comes out as QSyntaxException.
					whe = QueryEnvironment.preparse(whe);
					
				}catch(Exception sqle){
					throw new QSyntaxException();
				}
				
				try{
					boolean isValidWhere = SQLParser.checkWhere(whe);
					// A clause the parser rejects without throwing makes search return null
					// instead of a cursor.
					if (!isValidWhere) return null;
				}catch(com.esri.mo2.data.sql.ParseException sqle){
					throw new QSyntaxException();
				}catch(Throwable qex){
					throw new QSyntaxException();
				}
				
				//--substitute timestamp literals
				whe = QueryEnvironment.preparse(query.getWhereClause(),preParser).trim();

	            if(getWhereClauseSupport() == 1){
					//--strip parens from '//' expressions
					if((whe.indexOf("//") >= 0) && whe.indexOf("(") >= 0){
						// Replaces every opening parenthesis with a space and leaves closing ones
						// in place, e.g. "(a // b)" becomes " a // b)".
						whe = whe.replace('(',' ');
					}
				
	                // On these servers a rewritten clause longer than 320 characters is rejected
	                // with SdeCovsWhereException.
	                if(whe.length() > 320){
	                    throw new SdeCovsWhereException(whe);
	                }
				}

				MessageCentre.get().log(this,"SDE.search: where='"+whe+"'",0);
			}


			SeSqlConstruct sql = new SeSqlConstruct(table.getQualifiedName(),whe);
			// fieldNames lists the caller's subfields in their order; the columns described below
			// come from the executed query itself.
			q = new SeQuery(connection,fieldNames,sql);



			// The query must be prepared and executed before its columns can be described; the
			// TableCursor then holds the open query.
			q.prepareQuery();
			q.execute();


			SeColumnDefinition[] cols = describeColumns(q);
            BaseFields fields = buildFields(cols);
			c = new TableCursor(this,q,cols,fields);

		}catch(Exception e){
			// Any exception caught here is logged, the query is closed if it was built, and the
			// method returns null.
			MessageCentre.get().log(this,"_se_table.getName() = "+table.getName(),0);
			MessageCentre.get().log(this,e);

			try{
				if(q != null) q.close();
			}catch(Exception e1){
				MessageCentre.get().log(this,e1);
			}
		}




		return c;
	}

	public Identifiable getData(Comparable dataID){
        // Resolving the row id column sets registered; an unregistered table cannot be addressed
        // by id.
        getRowIdColumn();
        if (!registered)
            throw new UnsupportedOperationException("getData is not supported for unregistered SDE tables");
		
		if(dataID == null || dataID instanceof DataID == false)
			throw new IllegalArgumentException();

		//	is an embedded ID?
		Identifiable resultIdable = null;

		// An embedded id carries its own row, so a query is issued only when that row is null.
		if(dataID instanceof EmbeddedDataID){
			resultIdable = ((EmbeddedDataID)dataID).getData();
		}

		if(resultIdable == null){

			int objID = ((DataID)dataID).getID();
			
			// Requests every table column in describe order, so positions in the fetched row line
			// up with colDefines below.
			String[] fieldNames = fieldNames(getFields());
			
			SeRow seRow = null;

			BaseFields fields = null;
			SeQuery query = null;
			try{
				query = new SeQuery(connection);

				SeObjectId sdeOID = new SeObjectId(objID);
				// Fetches a single row by object id; the query is closed once the TableRow is
				// built, and on failure the error is logged and null returned.
				seRow = query.fetchRow(table.getQualifiedName(),sdeOID,fieldNames);

				SeColumnDefinition[] columns = describeColumns(query);
                fields = buildFields(columns);
				
				//---get the field index of the row id column
				int idIndex = -1;
				SeColumnDefinition[] colDefines = table.describe();
				
				// Finds the row id column's position by case-insensitive name and stops at the
				// first match.
				for(int i = 0; i < colDefines.length;i++){
					if(colDefines[i].getName().equalsIgnoreCase(rowIdName)){
						idIndex = i;
						break;
					}
				}
				// The returned row's id pairs the connection string with the integer row id read
				// at that index.
				BaseDataID rowDataID = new BaseDataID(getConnectionString(),seRow.getInteger(idIndex).intValue());
				
				
				resultIdable = new TableRow(this,seRow,columns,fields,rowDataID);
				
				query.close();

			}catch(Exception sqle){
				MessageCentre.get().log(this,sqle);
				try{
					if(query != null) query.close();
				}catch(Exception e1){
					MessageCentre.get().log(this,e1);
				}
			}
		}
		return resultIdable;
	}

	public Cursor getSelectedData(SelectionSet sel){
        getRowIdColumn();
        if (!registered)
            throw new UnsupportedOperationException("getSelectedData is not supported for unregistered SDE tables");
		// Only a selection whose target is this very instance is accepted.
		if(sel.getTarget() != this)
			throw new IllegalArgumentException();
		Cursor result;
		result = new SelectionCursor(sel);
		return result;
	}

	public SelectionSet select(QueryFilter qf){
        getRowIdColumn();
        if (!registered)
            throw new UnsupportedOperationException("select is not supported for unregistered SDE tables");
		// search may return null for a rejected clause or a failed query, and that null cursor is
		// passed on to the selection set.
		Cursor c = search(qf);
		return new BaseSelectionSet(this,c);

	}

	public String getName(){
		return table.getName();

	}


	public Workspace getWorkspace(){
		return null;
	}




//private-public bridge methods
//================================

	/**
	 * Return an array of the names of <code>fields</code>.
	 */
	private String[] fieldNames(Fields fields){

        // Copies the field names in their given order and keeps duplicates; getRowIdColumn below
        // also primes rowIdName and registered.
        int fnum = fields.getNumFields(); 

		String rowIdColName = getRowIdColumn();
		boolean hasRowIdColumn = false;
		LinkedList columns = new LinkedList();
				
		for(int f = 0 ; f < fnum; f++){

			String fieldName = fields.getField(f).getName();
            	
						
			columns.add(fieldName);

			hasRowIdColumn = hasRowIdColumn || fieldName.equalsIgnoreCase(rowIdColName);
		}
        
            

		String[] ss = new String[columns.size()];

		columns.toArray(ss);

		return ss;

    }
	
	private final String qualifyColumnName(String colName) throws SeException{
		//-qualify the column name with the table name if there is no where clause support
		String s = colName;		
		// With no where-clause support the result is the qualified table name, a dot and the
		// column, lower-cased as a whole; otherwise just the lower-cased column name.
		if(getWhereClauseSupport() == 0)
			s = table.getQualifiedName()+"."+colName;
			
		return s.toLowerCase();
	}
	
	/**
	 * Return the column definitions of <code>q</code> in an array, non
	 * destructive (won't actually change class variables).
	 */
	private SeColumnDefinition[] describeColumns(SeQuery query) throws SeException {

        SeColumnDefinition[] colDefines = null;

		// Describes the query's result columns by position, from 0 to getNumColumns()-1, after the
		// query has run or fetched its row.
		int fnum = query.getNumColumns();		
		colDefines = new SeColumnDefinition[fnum];
		
		for(int f = 0 ; f < fnum; f++){
			colDefines[f] = query.describeColumn(f);
		}
		return colDefines;

	}

    
	/**
	 * Return the list of <code>Field</code>s from an array of
	 * <code>SeColumnDefinition</code>s.
	 */
	private BaseFields buildFields(SeColumnDefinition[] cols) throws SeException {
		
        BaseFields fields = new BaseFields();

		for(int c=0; c < cols.length; c++){
            
			
			String name = cols[c].getName();
            
            //---skip the RowID column if the table is not registered
            if(name.equalsIgnoreCase(getRowIdColumn()) && isRegistered() == false){
                continue;
            }
			
			int type;
			switch(cols[c].getType()){
				case 1: type = Types.SMALLINT ; break;
				case 2: type = Types.INTEGER ; break;
				case 3: type = Types.FLOAT ; break;
				case 4: type = Types.DOUBLE ; break;
				case 5: type = Types.VARCHAR; break;
				case 6: type =  Types.BLOB ; break;
				case 7: type = Types.DATE ; break;
				// Any code other than 1 to 7 is treated as a shape column here.
				default: type = Field.TYPE_SHAPE;

			}
						
			fields.addField(new SdeField(
				name,qualifyColumnName(name),type
                ,cols[c].getSize(),cols[c].getScale()
				));

		}
		
		return fields;

    }

    
	
	
	String getRowIdColumn(){
		
		// Resolution runs once; later calls return the cached name and leave registered unchanged.
		if(rowIdName == null){
			registered = true; //assume sde table is registered unless otherwise
			
			// Only releases with major version 8 or above are searched; older ones always end up
			// unregistered with the default name.
			if(connection.getRelease().getMajor() >= 8){
				try{		
					SeColumnDefinition[] colDefines = table.describe();
										
					for(int i = 0; i < colDefines.length;i++){
                        
                        //---registered row id column
						if(colDefines[i].getRowIdType() == 1){
							rowIdName = colDefines[i].getName();
						}
					}
					
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			// A missing or blank name falls back to SE_ROW_ID and clears registered.
			if(rowIdName == null || rowIdName.trim().length() == 0){
                //---LAYER NOT REGISTERED
                registered = false;
        	
                rowIdName = DEFAULT_ROW_ID;
            }
							
		}
		
		
		return rowIdName;
	}
	
	
	SDE getSde(){
		return null;
	}
	
	String getConnectionString(){
		String cs = null;
		try{
			String server = connection.getServer();
			int instance = connection.getInstance();
			String database = connection.getDatabaseName();
			String user = connection.getUser();
			// Produces "[server:instance:database:user]" from the connection; returns null if any
			// of these lookups throws.
			cs = "["+server+":"+String.valueOf(instance)+":"+database+":"+user+"]";
		}catch(SeException sede){
			sede.printStackTrace();
		}
		return cs;
	}
	
    /**
     * @returns true if the underlying table is registered with the geodb (has a rowid)
     */
    boolean isRegistered(){
        return registered;
    }
/**
 * Substitutes pre-parsed literals whose name is ts, in any case, with date SQL built for the held
 * connection.
 */
private static final class TimestampPreParser extends BasePreParser{

	SeConnection connection;
	
	TimestampPreParser(SeConnection connection){
		this.connection = connection;
	}
	
	public String substitute(String name,String tsStr) throws ParseException{
		String where = null;		
		// Any other name yields null; a ts value is parsed, moved from GMT to the default zone and
		// rendered by SeDate, and SDE failures are rethrown as ParseException at offset 0.
		if(name.equalsIgnoreCase("ts")){
			Date default_tz_ts = toDefaultZone(QueryEnvironment.parseDate(tsStr));
			
			try{
				SeDate dt = new SeDate(default_tz_ts);
				where =  dt.toWhereStr(connection);
			}catch(Exception e ){
				throw new ParseException(e.toString(),0);
			}
		}
		return where;
	}


    
};
/**
 * Keeps the wall-clock reading and changes its zone: the fields of date as read in fromZone are
 * set in toZone, so 12:00:00 GMT with a toZone of GMT-5 becomes 12:00:00 GMT-5, the instant 17:00
 * GMT, and milliseconds are dropped.
 */
private static final Date convertDate(Date date
                    ,TimeZone fromZone,TimeZone toZone){

	//--timezone coords
	GregorianCalendar fromGreg = new GregorianCalendar(fromZone);
	fromGreg.setTime(date);
		
	int sec = fromGreg.get(Calendar.SECOND);
	int min = fromGreg.get(Calendar.MINUTE);
	int hour = fromGreg.get(Calendar.HOUR_OF_DAY);
	int day = fromGreg.get(Calendar.DAY_OF_MONTH);
	int julian = fromGreg.get(Calendar.DAY_OF_YEAR);
	int month = fromGreg.get(Calendar.MONTH);
	int year = fromGreg.get(Calendar.YEAR);
	
	int weekDay = fromGreg.get(Calendar.DAY_OF_WEEK);
	
	
	GregorianCalendar toGreg = new GregorianCalendar(toZone);
	
	toGreg.set(year,month,day,hour,min,sec);
	// Day of week and day of year are taken from the same date, so they agree with the year, month
	// and day set above.
	toGreg.set(Calendar.DAY_OF_WEEK,weekDay);
	toGreg.set(Calendar.DAY_OF_YEAR,julian);
	toGreg.set(Calendar.MILLISECOND,0);
	
	return toGreg.getTime();
    
};
static final Date toDefaultZone(Date GMDate){
	
	// GMT0 is the source zone, so parsed ts literals are read as GMT wall-clock times.
	TimeZone gmt0 = TimeZone.getTimeZone("GMT0");
	TimeZone def = TimeZone.getDefault();
	
	return convertDate(GMDate,gmt0,def);
}
    /**
     * Set once in the constructor and used by search for every non-null where clause.
     */
    private TimestampPreParser preParser;
};
