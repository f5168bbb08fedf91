package com.esri.mo2.ui.geod;

import com.esri.mo2.cs.gdb.GeodeticDatabase;
import com.esri.mo2.cs.geod.UnitInfo;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComboBox;

/** A combo box intended for use on property sheets. Use of this
 * class requires the existence of a com.esri.mo2.cs.gdb.GeodeticDatabase. The
 * combo box will contain a list of the objects contained in
 * the database table indicated by the tableId.  
 */
public class TableObjectField extends JComboBox
{
	private String tableName;
	private UnitInfo unitInfo;
		
	/** Construct an object field combo box that will contain
	 * the ordered objects in the indicated table of the geodetic 
	 * database. */
	public TableObjectField(String tableId, UnitInfo ui)
	{
        
		tableName = tableId;
		// The objects are collected first so they can be sorted, whatever order the table iterates
		// in.
		Iterator keysIterator = GeodeticDatabase.getDatabase().getTable(tableName).iterator();
		Vector objects = new Vector();
		TOFComparator comparator = new TOFComparator();

		while (keysIterator.hasNext()) { 
			objects.add(keysIterator.next());
		}				
				
		Object [] objarr = objects.toArray();  
		// sort by the string form of the objects
		Arrays.sort(objarr, comparator);
		for (int i = 0; i < objarr.length; i++) {
				addItem(objarr[i]);
		}//end for

	}//end constructor
	
	
	public class TOFComparator implements Comparator
    {
    	/** 
    	* Compares two objects by their string form.
	    */
	    public int compare(Object obj1, Object obj2)
	    {
	    	// String.compareTo is case-sensitive, so "Z" sorts before "a".
	    	return obj1.toString().compareTo(obj2.toString());
	    }
    }
}
