package com.esri.mo2.cs.gdb;

import com.esri.mo2.cs.geod.GeographicCoordinateSystem;
import com.esri.mo2.cs.geod.ReferencedCoordinateSystem;
import com.esri.mo2.cs.geod.ReferencedCoordinateSystemImpl;
import com.esri.mo2.cs.geod.ReferencedDatum;
import com.esri.mo2.cs.geod.Unit;
import com.esri.mo2.cs.proj.LatLonProjection;
import com.esri.mo2.ui.geod.CategoryTree;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * GeodeticDatabase implementation backed by the geodetic properties files.
 */
public class GeodeticDatabaseImpl extends GeodeticDatabase 
{ 
  private CategoryTree categoryTree;
  private GeodeticTable geographicCoordinateSystemTable;
  private GeodeticTable primeMeridianTable;
  private GeodeticTable linearUnitTable;
  private GeodeticTable angularUnitTable;
  private GeodeticTable ellipsoidTable;
  private GeodeticTable parameterSchemaTable;
  private GeodeticTable projectionSchemaTable;
  private GeodeticTable datumTransformationSchemaTable;
  private GeodeticTable datumTransformationTable;
  private GeodeticTable referencedDatumTable;
  /**
   * Keyed by column 0 of each header line. Names starting with "$" hold plain tables, names
   * starting with "@" hold virtual coordinate system sets, and any other name holds a coordinate
   * system set.
   */
  private Hashtable tables;

  // key is an Integer code, value is a TableKey
  private HashMap coordSystemsByCode = null;
  /**
   * Filled together with coordSystemsByCode by loadCoordinateSystems. Both maps are built on first
   * use.
   */
  private HashMap geographicCoordinateSystemNamesByCode;
  /**
   * Built on first use by loadReferencedDatums; null means not loaded yet.
   */
  private HashMap referencedDatumNamesByCode;
  
  private GeodeticPropertyFile propertyFile;

  /**
   * Returns the ReferencedDatum instance indicated by the argument.
   *
   * <p><i>Note:</i>Some but not all ReferencedDatums have integer codes.</p>
   * <p><b>Precondition:</b> Argument is the matching ReferencedDatum's code.</p>
   * @param code Integer identifier for a ReferencedDatum.
   * @return ReferencedDatum instance corresponding to its code.
   */
  public ReferencedDatum 
  getReferencedDatum(int code)
  {
    loadReferencedDatums();
    // Code 0 is never stored, so asking for code 0 always gives null.
    Object found = referencedDatumNamesByCode.get(new Integer(code));	
		if (found == null)
		  return null;
    String name =  (String)found;
    GeodeticTable rdt = getReferencedDatumTable();
    
		try
		{
			// Any failure while building the datum is printed and reported as null.
			return (ReferencedDatum)rdt.getObject(name);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return null;		
  }

  /**
   * Returns the ReferencedCoordinateSystem instance indicated by the 
   * argument.
   *
   * <p>Some but not all ReferencedCoordinateSystems have integer codes.</p>
   * <p><b>Precondition:</b> Argument is the matching 
   * ReferencedCoordinateSystem's code.</p>
   *
   * @param code Integer identifier for a ReferencedCoordinateSystem.
   * @return ReferencedCoordinateSystem instance corresponding to its code.
   */
  public ReferencedCoordinateSystem 
  getCoordinateSystem(int code)
  {
    loadCoordinateSystems();
    // Geographic codes are checked first. If a code appears both here and in a coordinate system
    // set, the geographic system is returned.
    Object found = geographicCoordinateSystemNamesByCode.get(new Integer(code));
		if (found == null)
		{
			found = coordSystemsByCode.get(new Integer(code));
			if (found == null)
			  return null;
			TableKey tk = (TableKey)found;
			try
			{
				// Builds the object from the set table that held the code when the map was filled.
				return (ReferencedCoordinateSystem)tk.getTable().getObject(tk.getKey());
			}
			catch (InvalidRowDataException irde)
			{
				irde.printStackTrace();
				return null;
			}
		}
		String name =  (String)found;
		GeodeticTable gcs = getGeographicCoordinateSystemTable();
		try
		{
  		  // The result is a lat/lon system built from this geographic system's ellipsoid, unit and
  		  // prime meridian. The datum row is looked up under the same name in the referenced datum
  		  // table.
  		  GeographicCoordinateSystem ref = (GeographicCoordinateSystem)gcs.getObject(name);
		  GeodeticTable refTab = getReferencedDatumTable();
		  ReferencedDatum datum = (ReferencedDatum)refTab.getObject(name);
		  return new ReferencedCoordinateSystemImpl(datum,
			new LatLonProjection(ref.getEllipsoid(), ref.getUnit()),
			ref.getPrimeMeridian(), ref.getName(), ref.getDescription(), ref.getLongDescription(),code); 
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return null;		
  }

  /**
   * Loads the reference datums for initialization.
   */
  private synchronized void loadReferencedDatums()
  {
    // The check runs inside the synchronized method, so concurrent first callers build the map
    // only once.
    if (referencedDatumNamesByCode == null)
    {
      referencedDatumNamesByCode = new HashMap();
	  GeodeticTable gt = getReferencedDatumTable();
	  Iterator iter = gt.rowIterator();
    
	  while (iter.hasNext())
	  {
	    GeodeticRow gcsr = (GeodeticRow)iter.next();
	    // Column 3 holds the code. A value that is not a number throws NumberFormatException out
	    // of the lookup.
	    String code = gcsr.getColumn(3);
	    int existingCode = Integer.parseInt(code);
	    // A code of 0 means the datum has no code.
	    if (existingCode != 0)
	      referencedDatumNamesByCode.put(new Integer(existingCode), 
        		    new String(gcsr.getName()));
	  }
    }
  }

  /**
   * Loads the codes of the geographic coordinate systems and of the
   * coordinate systems in all coordinate system sets.
   */
  private synchronized void loadCoordinateSystems()
  {
    // coordSystemsByCode also serves as the loaded flag for geographicCoordinateSystemNamesByCode,
    // which is created with it.
    if (coordSystemsByCode == null)
    {
      coordSystemsByCode = new HashMap();
      geographicCoordinateSystemNamesByCode = new HashMap();
	  GeodeticTable gt = getGeographicCoordinateSystemTable();
	  Iterator iter = gt.rowIterator();
      while (iter.hasNext())
      {
	      GeodeticRow gcsr = (GeodeticRow)iter.next();
	      String code = gcsr.getColumn(3);
	      int existingCode = Integer.parseInt(code);
	      
	      if (existingCode != 0)
	        geographicCoordinateSystemNamesByCode.put(new Integer(existingCode), 
	        		    new String(gcsr.getName()));
      }
	      
      // Walks every coordinate system set of the shared database instance.
      Enumeration sets = GeodeticDatabase.getDatabase().coordSetEnumeration();
      while (sets.hasMoreElements())
      {
        CoordinateSystemSetTable cost = (CoordinateSystemSetTable)sets.nextElement();
        iter = cost.rowIterator();
        while (iter.hasNext())
        {
	        GeodeticRow csr = (GeodeticRow)iter.next();
	        
	        String existingCode = csr.getColumn(3);

	        int code = 0;
	        
	        try
	        {
	          // Unlike the geographic table, a code that does not parse here is logged with the
	          // row's first three columns. The row is then skipped, because code stays 0.
	          code = Integer.parseInt(existingCode);
	        }
	        catch (Exception ex)
	        {
	          MessageCentre.get().log(this, csr.getColumn(0) + ", " +
	              csr.getColumn(1) + ", " + csr.getColumn(2), 1);
	          MessageCentre.get().log(this, ex);
	        }
		      
	        // When two rows share a code, the one read later replaces the earlier one.
	        if (code != 0)
	          coordSystemsByCode.put(new Integer(code), 
	        		    new TableKey(csr.getName(),cost));
        }
      }
    }
  }
/** 
 * GeodeticDatabase constructor takes two URLs, one for the geodetic
 * properties and one for the corresponding category property
 *
 * @param   propertyURL  the URL of the geodetic properties text file
 * @param   categoryURL  the URL of the geodetic category text file
 * @throws  IOException  IOException if the file cannot be read
 * @throws  Exception    exception if a required table cannot be found
*/
  GeodeticDatabaseImpl(URL propertyURL, URL categoryURL) throws IOException, Exception
  {
    // read the text file into memory
    propertyFile = new GeodeticPropertyFile(propertyURL);
    
    // create the table of tables used to provide access to the geodetic properties
    tables = new Hashtable(256);
   
    // rip through the file creating GeodeticTableHeaders for each table and putting
    // it into the table of tables, keyed off of the table name. All other file
    // access will be done through the tables.
    String nextLine;
    // Both values are character offsets into the in-memory buffer. Each pass reads one line at
    // filePointer and records where it ends, so a header knows its own span.
    long filePointer = 0;    // current offset,
    long nextFilePointer = 0; // next offset of header
    do
    {
      try
      {
        propertyFile.seek(filePointer);
        nextLine = propertyFile.readLine();
      }
      catch (IOException ioe)
      {
        // readLine throws once no non-empty line is left, which ends the scan.
        break;
      }
      nextFilePointer = propertyFile.getFilePointer();
      // Lines of two characters or fewer are ignored.
      if (nextLine != null && nextLine.length() > 2)
      {
        // create a GeodeticTableHeader for each table and put it in the table of tables
        nextLine = nextLine.trim();
        if (nextLine.startsWith("["))
        {
          GeodeticTableHeader header = 
            new GeodeticTableHeader(this, filePointer, nextFilePointer, nextLine);
          if (header.getColumn(0).startsWith("$"))
          {
            String tableName = header.getColumn(0);
            GeodeticTable table = new GeodeticTableImpl(propertyFile, header);
            tables.put(tableName, table);
          }
	  	  else if (header.getColumn(0).startsWith("@"))
		  {
			VirtualCoordSysSetTableImpl set = new VirtualCoordSysSetTableImpl(propertyFile, header);		
            tables.put(header.getColumn(0), set);
		  }
          else
          {
            CoordinateSystemSetTableImpl set = new CoordinateSystemSetTableImpl(propertyFile, header);
            tables.put(header.getColumn(0), set);
          }
        }
      }
      filePointer = nextFilePointer;
    }
    while (filePointer < propertyFile.length());

    // grab some tables that are required for creating some basic information
    this.linearUnitTable = (GeodeticTable)tables.get("$Linear Units$");
    // Each required table that is missing aborts construction with a localized message.
    if (linearUnitTable == null)
      throw new Exception(Resource.getBundleText("GDILinearUnits"));
    this.angularUnitTable = (GeodeticTable)tables.get("$Angular Units$");
    if (angularUnitTable == null)
      throw new Exception(Resource.getBundleText("GDIAngularUnits"));
    this.geographicCoordinateSystemTable = 
      (GeodeticTable)tables.get("$GCS$");
    if (geographicCoordinateSystemTable == null)
      throw new Exception(Resource.getBundleText("GDIGeographicCoordinate"));
    this.ellipsoidTable = (GeodeticTable)tables.get("$Ellipsoids$");
    if (ellipsoidTable == null)
      throw new Exception(Resource.getBundleText("GDIEllipsoids"));
    this.parameterSchemaTable = 
      (GeodeticTable)tables.get("$Parameters$");
    if (parameterSchemaTable == null)
      throw new Exception(Resource.getBundleText("GDIParameters"));
    this.projectionSchemaTable = 
      (GeodeticTable)tables.get("$Projection Schemas$");
    if (projectionSchemaTable == null)
      throw new Exception(Resource.getBundleText("GDIProjectionSchemas"));
    this.datumTransformationSchemaTable = 
      (GeodeticTable)tables.get("$Datum Transformation Schemas$");
    if (datumTransformationSchemaTable == null)
      throw new Exception(Resource.getBundleText("GDIDatumTransformation"));
    this.referencedDatumTable = 
      (GeodeticTable)tables.get("$Referenced Datums$");
    if (referencedDatumTable == null)
      throw new Exception(Resource.getBundleText("GDIReference"));
    this.primeMeridianTable =  
      (GeodeticTable)tables.get("$Prime Meridians$");
    if (primeMeridianTable == null)
      throw new Exception(Resource.getBundleText("GDIPrimeMeridians"));
    
    // now intitialize the category tree
    this.categoryTree = new CategoryTree(categoryURL, this);
    
  }

  /** 
   * Enumeration of tables in the geodetic properties
   * 
   * @return Enumeration of instances of GeodeticTable 
   * @see GeodeticTable
   */
  public Enumeration 
  tablesEnumeration() 
  { 
    return tables.elements(); 
  }

  /** 
   * Category tree for geodetic database
   * @return CategoryTree that represents the category grouping of the map coordinates
   * @see com.esri.mo2.ui.geod.CategoryTree
   */
  public CategoryTree 
  categoryTree()  
  { 
    return categoryTree; 
  }

  /**
   * Enumeration of Coordinate System Sets
   * @return Enumeration of CoordinateSystemSetTable instances
   * @see CoordinateSystemSetTable
   */
  public Enumeration 
  coordSetEnumeration() 
  { 
    // Callers cast every element to CoordinateSystemSetTable, so the filter must yield only those.
    return new TableFilterEnumeration(tables.elements()); 
  }

  /**
   * Returns an iterator over the elements in the specified table.
   * @param table GeodeticTable whose elements are iterated over
   * @return Iterator for the elements
   */  
  public Iterator 
  iterator(GeodeticTable table) 
  { 
    // Yields the objects built from the rows. getCoordinateSystem casts those of the linear unit
    // table to Unit.
    return table.iterator(); 
  }

  /**
   * Returns an iterator over the rows in the specified table
   * @param  table GeodeticTable whose rows are iterated over
   * @return the Iterator for the table's rows
   */
  public Iterator 
  rowIterator(GeodeticTable table)
  {
    return table.rowIterator();
  }

  /**
   * Returns a coordinate system set table for the given table name
   * @param  tableName  the name of the coordinate system set table
   * @return the coordinate system set table
   */
  public CoordinateSystemSetTable 
  getCoordinateSystemSetTable(String tableName) 
  {
    GeodeticTable table = (GeodeticTable)tables.get(tableName);
    // An unknown name, or a table that is not a coordinate system set, gives null.
    if (table instanceof CoordinateSystemSetTable)
      return (CoordinateSystemSetTable)table;
    return null;
  }

  /**
   * Returns the GeodeticTable associated with the geographic coordinate system
   * @return GeodeticTable with the geographic coordinate system entries
   */
  public GeodeticTable 
  getGeographicCoordinateSystemTable() 
  { 
    return geographicCoordinateSystemTable; 
  }

  /**
   * Returns the GeodeticTable associated with the prime meridian
   * @return GeodeticTable with the prime meridian entries
   */
  public GeodeticTable 
  getPrimeMeridianTable() 
  { 
    return primeMeridianTable; 
  }

  /**
   * Returns the GeodeticTable associated with referenced datum
   * @return GeodeticTable with the referenced datum entries
   */
  public GeodeticTable 
  getReferencedDatumTable() 
  { 
    return referencedDatumTable; 
  }

  /**
   * Returns the GeodeticTable associated with datum transformations
   * @return GeodeticTable with the datum transformation entries
   */
  public GeodeticTable 
  getDatumTransformationTable() 
  { 
    return datumTransformationTable; 
  }

  /**
   * Returns the GeodeticTable associated with ellipsoids 
   * @return GeodeticTable with the ellipsoid entries
   */
  public GeodeticTable 
  getEllipsoidTable() 
  { 
    return ellipsoidTable; 
  }

  /**
   * Returns the GeodeticTable associated with linear units
   * @return GeodeticTable with the linear units entries
   */
  public GeodeticTable 
  getLinearUnitTable() 
  { 
    return linearUnitTable; 
  }

  /**
   * Returns the GeodeticTable associated with angular units
   * @return GeodeticTable with the angular unit entries
   */
  public GeodeticTable 
  getAngularUnitTable() 
  { 
    return angularUnitTable; 
  }

  /**
   * Returns the GeodeticTable associated with parameter schemas 
   * @return GeodeticTable with the parameter schema entries
   */
  public GeodeticTable 
  getParameterSchemaTable() 
  { 
    return parameterSchemaTable; 
  }

  /**
   * Returns the GeodeticTable associated with projection schemas
   * @return GeodeticTable with the projection schema entries
   */
  public GeodeticTable 
  getProjectionSchemaTable() 
  { 
    return projectionSchemaTable; 
  }

  /**
   * Returns the GeodeticTable associated with datum transformation schemas
   * @return GeodeticTable with the datum transformation schema entries
   */
  public GeodeticTable 
  getDatumTransformationSchemaTable() 
  { 
    return datumTransformationSchemaTable; 
  }

  /**
   * Returns the table referred to by the table name argument.
   * 
   * @param   tableName  name of requested table. Table names may not be unique in the current implementation
   * @return  table associated with the table name
   */
  public GeodeticTable 
  getTable(String tableName) 
  { 
    // Hashtable rejects a null key with NullPointerException.
    return (GeodeticTable)tables.get(tableName); 
  }

  /**
   * Returns the row from the named table.
   * @param  tableName  name of the table where the row is located
   * @param  rowName  name of the row
   * @return  row associated with the table and row name
   */
  public GeodeticRow 
  getRow(String tableName, String rowName) 
  {
    GeodeticTable table = getTable(tableName);
    if (table == null)
     return null;
    return table.getRow(rowName);
  }

  /**
   * 
   * @param  setName the table containing the desired coordinate system 
   * @param  name the name of the speficic coordinate system within the table to search for
   * @return the requested ReferencedCoordinateSystem
   */
  public ReferencedCoordinateSystem 
  getCoordinateSystem( String setName, String name) 
  {
    // Any exception during the search is logged and reported as null.
    try
    {
      for(Enumeration coords = coordSetEnumeration(); 
        coords.hasMoreElements();)
      {
        CoordinateSystemSetTable coordsys = 
          (CoordinateSystemSetTable)coords.nextElement();
        // Every set with this name is searched in enumeration order, and the first row with a
        // matching name is returned.
        if (coordsys.getName().equals(setName)) 
        { 
          for(Iterator rows = coordsys.rowIterator(); rows.hasNext();)
          {
            GeodeticRow nextRow = (GeodeticRow)rows.next();
            if (nextRow.getName().equals(name))
              return new ReferencedCoordinateSystemImpl(nextRow);
          }
        }
      }
    }
    catch (Exception e)
    {
      MessageCentre.get().log(this, e);
    }

    return null;
  }

  /**
   * Returns the coordinate system specified by the arguments. 
   * <p><b>Precondition:</b> The first and second arguments uniquely
   *                         identify a ReferencedCoordinateSystem.</p>
   * @param setName The table containing the desired coordinate system. 
   * @param rowName The name of the specific coordinate system within 
   *                         the table to search for.
   * @param datumName The name to give to the returned ReferencedCoordinateSystem's datum.
   * @return The ReferencedCoordinateSystem specified by the arguments, or null.
   */
  public ReferencedCoordinateSystem 
  getCoordinateSystem(String setName, String rowName, String datumName) 
  {
    try
    {
      // Each call builds a new instance, so replacing its datum below does not affect other
      // callers.
      ReferencedCoordinateSystem returnValue = getCoordinateSystem(setName, rowName);
      if (returnValue != null)
      {
        // If no datum row has this name, null is returned even though the coordinate system
        // exists. A null datumName ends in the catch and also gives null.
        for(Iterator rows = rowIterator(getReferencedDatumTable()); rows.hasNext();)
        {
          GeodeticRow nextRow = (GeodeticRow)rows.next();
          if (datumName.equals(nextRow.getName()))
          {
            returnValue.setReferencedDatum(new ReferencedDatum(nextRow));
            return returnValue;
          }
        }
      }
    }
    catch (Exception e)
    {
      MessageCentre.get().log(this, e);
    }

    // None found
    return null;
  }
  /**
   * Returns the coordinate system specified by the arguments with the
   * named linear unit, or null.
   */
  public ReferencedCoordinateSystem 
  getCoordinateSystem(String coordSysSetName, String name, 
                      String datumName, String linearUnitName) 
  {
    try
    {
      ReferencedCoordinateSystem returnValue =
        getCoordinateSystem(coordSysSetName, name, datumName);
    
      if (returnValue != null)
      {
        // This iterator yields Unit objects, not rows.
        for(Iterator rows = iterator(getLinearUnitTable()); rows.hasNext();)
        {
          Unit unit = (Unit)rows.next();
          if (linearUnitName.equals(unit.getName()))
          {
            returnValue.setUnit(unit);
            return returnValue;
          }
        }
      }
    }
    catch (Exception e)
    {
      MessageCentre.get().log(this, e);
    }

    return null;
  }
  
  /**
  * Finds the name of a Geographic coordinate system
  *
  * @param gcs
  *          geographic coordinate system
  * @return
  *          name of the GCS matching the geographic coordinate system,
  *          or null if no such GCS exists
  */
  public String
  findGCSName(GeographicCoordinateSystem gcs)
  {
    // Strips a leading "D_" so the datum name matches column 6 of the GCS rows. For example, "D_X"
    // becomes "X", while a name of exactly "D_" is kept as is.
    String gcsName = gcs.getDatum().getName();
    if (gcsName.startsWith("D_") && gcsName.length() > 2)
      gcsName = gcsName.substring(2);
    else
      gcsName = gcsName.toString();
    
    GeodeticTable table = getGeographicCoordinateSystemTable();
    for (Iterator i = table.rowIterator(); i.hasNext(); /* empty */ )
    {
      GeodeticRow nextRow = (GeodeticRow)i.next();
      // Only rows with exactly seven columns carry a datum name in column 6, and it is compared
      // ignoring case. A candidate must also have an equivalent prime meridian, and the first such
      // row wins.
      if (nextRow.getLength() == 7 && nextRow.getColumn(6).equalsIgnoreCase(gcsName))
      {
        try
        {
          GeographicCoordinateSystem itemIGCS =  
            (GeographicCoordinateSystem)table.createObject(nextRow); 
          if (gcs.getPrimeMeridian().isEquivalent(itemIGCS.getPrimeMeridian()))
            return new String(itemIGCS.getName());
        }
        catch (InvalidRowDataException e)
        {
          // A row that fails to build ends the search with null; later rows are not tried.
          return null;
        }
      }
    }
    return null;
  }

  /**
  * Finds a list of referenced datum that match the specified datum name
  *
  * @param name
  *          name of the datum that is being searched for
  *
  * @return
  *          Iterator containing zero or more referenced datum
  *          that match the search criteria
  */
  public Iterator
  findReferencedDatums(String name)
  {
    return new ReferencedDatumIterator(name);
  }
  
  /**
   * Look-ahead iterator. nextValue holds the datum the next call returns, and null means the
   * iteration is exhausted.
   */
  private class ReferencedDatumIterator implements Iterator
  {
    private int atIndex;
    private String prefix;
    private GeodeticTable table;
    private Iterator rowIterator;
    
    private Object nextValue = null;
    
    private ReferencedDatumIterator(String prefix)
    {
      // Remember whether the prefix itself contains '@'.
      this.atIndex = prefix.indexOf('@');
      this.prefix = prefix;
      this.table = getReferencedDatumTable();
      this.rowIterator = rowIterator(table);
      // Primes nextValue. The null this first call returns is discarded.
      next();
    }
    
    public boolean hasNext()
    {
      return (nextValue != null);
    }
    
    public Object next()
    {
      // Hands back the prepared value and then prepares the following one. Once exhausted, next
      // returns null rather than throwing.
      Object returnValue = nextValue;
      
      while (rowIterator.hasNext())
      {
        GeodeticRow nextRow = (GeodeticRow)rowIterator.next();
        if (nextRow.getName().startsWith(prefix))
        {            
          int dualIndex = nextRow.getName().indexOf('@');

          // Skip datum names containing '@' unless the prefix contains one too.
          if (!(atIndex == -1 && dualIndex != -1))
          {
            try
            {
              // create the datum returned by the following call
              nextValue = table.createObject(nextRow);
            }
            catch(Exception irde)
            { // this ends the iteration
              // A row that fails to build ends the iteration, even if later rows would match.
              nextValue = null;
            }
            return returnValue;
          }
        }
      }

      // -- Reached this point only when no more exist
      nextValue = null;
      return returnValue;      
    }
    
    /**
     * Removal is not supported and does nothing.
     */
    public void remove()
    {

    }
  }
  
  /**
   * Pairs a row name with the set table that holds it, so a coded coordinate system is built from
   * the right set.
   */
  private class TableKey
    {
      private GeodeticTable table;
      private String key;
  
      TableKey(String theKey, GeodeticTable theTable)
      {
        key = new String(theKey);
        table = theTable;
      }
  
      public GeodeticTable getTable()
      {
        return table;
      }
  
      public String getKey()
      {
        return key;
      }
    }
};
