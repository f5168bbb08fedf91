package com.esri.mo2.cs.gdb;

import com.esri.mo2.cs.geod.GeodeticObject;
import com.esri.mo2.cs.geod.LinearUnit;
import com.esri.mo2.cs.geod.ReferencedCoordinateSystem;
import com.esri.mo2.cs.geod.Unit;
import com.esri.mo2.util.MessageCentre;

import java.util.Collections;
import java.util.Iterator;

/**
 * VirtualCoordSysSetTableImpl is used to represent virtual coordinate system "set tables".
 * <br><br>
 * A virtual set table takes its rows from a base table, named by the part of this table's
 * name between the first character and the first '-'. The rows are adjusted on the fly
 * according to the range specification of the table header, and the objects created
 * from them get the linear unit of the table header, if one is given.
 */
public class VirtualCoordSysSetTableImpl extends CoordinateSystemSetTableImpl {
    //Variables
    private String rangeSpec;
    private Unit linearUnit = null;
    private String unitName;
    //Constructor
    public VirtualCoordSysSetTableImpl(GeodeticPropertyFile file, GeodeticTableHeader header) {
        super(file,header);
        // Column 5 of the header holds the range specification passed to the row iterators. Column
        // 6 holds a linear unit name, read only when the header has more than 6 columns; otherwise
        // it stays null and created objects keep their own unit.
        rangeSpec = header.getColumn(5);
        if (header.getLength() > 6) {
            unitName = header.getColumn(6);
        } else {
            unitName = null;
        }
    }
    //Methods
    private void loadLinearUnit() {
        try {
            if (unitName != null) {
                // The unit is looked up again on every createObject call. A failed lookup,
                // including a unit that is not a LinearUnit, leaves the last loaded unit in place.
                linearUnit = (LinearUnit)getDatabase().getLinearUnitTable().getObject(unitName);
            }
        } catch (Exception e) { 
            // the unit stays as it was if it cannot be loaded
        }
    }
    /**
     * Creates a set object from a row.
     */
    public GeodeticObject createObject(GeodeticRow row) throws InvalidRowDataException {
        GeodeticObject ro = _object.createObject(row,0);
        loadLinearUnit(); 
        // Only ReferencedCoordinateSystem objects get the table's unit; any other object is
        // returned as it was created.
        if (linearUnit != null && ro instanceof ReferencedCoordinateSystem ) {
            ReferencedCoordinateSystem rsc = (ReferencedCoordinateSystem)ro;
            rsc.setUnit(linearUnit);
            return rsc;
        }
        return ro;
    }
    /**
     * Returns the objects created from all rows of the base table,
     * with the rows altered according to the range specification.
     */
    public Iterator iterator() {
        // the base table name lies between the first character and the first '-'
        String head = _name.substring(1);
        // For example, "VABC-2" gives "ABC". A name with no '-' makes indexOf return -1, and
        // substring then throws StringIndexOutOfBoundsException.
        head = head.substring(0,head.indexOf('-'));
        GeodeticTable tb = getDatabase().getTable(head);
        if (tb == null) {
            MessageCentre.get().log(this,"Error in Geodetic database.",1);
            return Collections.EMPTY_LIST.iterator();
        }
        return new VirtualGeodeticRowObjectIterator(this,tb.rowIterator(),rangeSpec);
    }
    /**
     * Returns all rows of the base table, altered according
     * to the range specification.
     */
    public Iterator rowIterator() {
        // the base table name lies between the first character and the first '-'
        String head = _name.substring(1);
        head = head.substring(0,head.indexOf('-'));
        GeodeticTable tb = getDatabase().getTable(head);    
        if (tb == null) {
            MessageCentre.get().log(this,"Error in Geodetic database.",1);
            return Collections.EMPTY_LIST.iterator();
        }
        return new VirtualGeodeticRowIterator(this,tb.rowIterator(),rangeSpec);
    }
}
