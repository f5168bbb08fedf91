package com.esri.mo2.cs.gdb;

import com.esri.mo2.cs.geod.GeodeticObject;
import com.esri.mo2.cs.geod.InvalidDataException;
import com.esri.mo2.cs.geod.NamedObject;
import com.esri.mo2.cs.geod.UnitInfo;

import java.util.Iterator;

import javax.swing.JComponent;

/**
 * A GeodeticTable represents a named table of rows in a geodetic database. Each table has a
 * name, a description and a long description.
 *
 *
 * @see NamedObject
 */
public interface GeodeticTable
         extends NamedObject
{
    /**
     * Returns an implementation-specific Iterator of the geodetic table.
     */
    public Iterator iterator();

    /**
     * Returns an Iterator of the table's rows.
     */
    public Iterator rowIterator();

    /**
     * Returns the geodetic database owner.
     */
    public GeodeticDatabase getDatabase();

    /**
     * Returns the geodetic object with the given name.
     **/
    public NamedObject getObject(String name)
                         throws InvalidRowDataException;

    /**
     * Returns a new GeodeticObject with the data from the specified row.
     **/
    public GeodeticObject createObject(GeodeticRow row)
                          throws InvalidRowDataException;

    /**
     * Returns the specified row number.
     */
    public GeodeticRow getRow(int number);

    /**
     * Returns the row with a key of name.
     */
    public GeodeticRow getRow(String name);

    /**
     * Returns true if the table is indexed on the key.
     */
    public boolean isIndexed();

    /**
     * Returns a Swing component to edit this NamedObject.
     *
     * @param unit          the Units represented by this GeodeticObject.
     *
     * @throws              InvalidDataException if edit box creation
     *                      fails.
     */
    public JComponent createComponent(UnitInfo unit)
                          throws InvalidDataException;
}
