package com.esri.mo2.cs.gdb;

import com.esri.mo2.cs.geod.GeodeticObject;
import com.esri.mo2.cs.geod.InvalidDataException;
import com.esri.mo2.cs.geod.NamedObject;
import com.esri.mo2.cs.geod.UnitInfo;
import com.esri.mo2.cs.geod.Utilities;
import com.esri.mo2.ui.geod.TableObjectField;
import com.esri.mo2.util.MessageCentre;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JComponent;

/**
 * The default GeodeticTable implementation, reading its rows from a geodetic property file.
 *
 *
 * @see NamedObject
 */
public class GeodeticTableImpl
             implements GeodeticTable
{
/* The example object in the table. */
protected GeodeticObject _object;

/* The db file. */
protected GeodeticPropertyFile _file;

/* The table header. */
protected GeodeticTableHeader _header;

/* Is the table indexed?  */
protected boolean _bIsIndexed;

/* The table's rows (row index). */
protected ArrayList _rows = null;

/* The table description. */
protected String _description;

/* The table long description. */
protected String _longDescription;

/* The table name. */
protected String _name;

/**
 * Creates a new GeodeticObject with the data from the specified row.
 **/
public GeodeticObject createObject (GeodeticRow row)
throws InvalidRowDataException
{
// Needs the exemplar set by the file constructor; the header-only constructor leaves _object null.
// Reading always starts at column 0.
return _object.createObject(row, 0);
}

/**
 * Constructs an empty GeodeticTable.
 */
GeodeticTableImpl () {
}

/**
 * Constructs a GeodeticTable from the specified header.
 */
GeodeticTableImpl (GeodeticTableHeader header) {
_header = header;

// Header columns 0 to 2 hold name, description and long description; column 3 names the exemplar
// class.
_name = new String(header.getColumn(0));
_description = new String(header.getColumn(1));
_longDescription = new String(header.getColumn(2));
}

/**
 * Constructs a GeodeticTable from the header.
 */
GeodeticTableImpl (GeodeticPropertyFile file, GeodeticTableHeader header) {
this(header);

_file = file;

// A class that cannot be found is logged, not thrown, and leaves _object null, so later
// createObject calls have no exemplar.
Object obj = Utilities.getObject(_header.getColumn(3));
_object = (GeodeticObject)obj;

if (obj == null)
    MessageCentre.get().log(this, "Class not found:" +  _header.getColumn(3), 1);

// All rows are read once, starting at the header's next handle; _rows is assigned only after the
// iterator is exhausted.
ArrayList rows = new ArrayList();
Iterator itr = new GeodeticRowIterator(this, _file, _header.getNextHandle());
while (itr.hasNext())
      rows.add((GeodeticRow)itr.next());
_rows = rows;
rows = null;
}

/**
 * Returns the specified row number (starting with 1).
 */
public GeodeticRow getRow (int number) {
// Numbers are 1-based: 1 gives the first row. Returns null when no rows were loaded or number
// exceeds the count; zero or less is not checked.
if (_rows == null || _rows.size() < number)
    return null;

return (GeodeticRow)_rows.get(number - 1);
}

/**
 * Returns true if the table is indexed on the key.
 */
public boolean isIndexed () {
// Only the file constructor fills the row list, so a header-only table is never indexed.
return _rows != null;
}

/**
 * Returns the geodetic object with the given name.
 **/
public NamedObject read (String name)
throws InvalidRowDataException
{
// find the row with a getColumn(0) value of name;
// each row is taken only after checking hasNext()
Iterator rows = rowIterator();
// Lookup walks a fresh iterator over the file rather than the cached list; names match ignoring
// case, and no match gives null.
while (rows.hasNext()) {
     GeodeticRow row = (GeodeticRow)rows.next();
     if (row.getColumn(0).equalsIgnoreCase(name))
         return (NamedObject)createObject(row);
}

return null;
}

/**
 * Returns the row with a key of the special field, name.
 */
public GeodeticRow getRow (String name) {
// find the row with a getColumn(0) value of name
Iterator rows = rowIterator();
// Same search as read(), returning the raw row instead of building an object.
while (rows.hasNext()) {
     GeodeticRow row = (GeodeticRow)rows.next();
     if (row.getColumn(0).equalsIgnoreCase(name))
         return row;
}

return null;
}

/**
 * Returns the object with the given name. This method is equivalent to read().
 */
public NamedObject getObject (String name)
throws InvalidRowDataException
{
return read(name);
}

/**
 * Gets the name of the table.
 */
public String getName () {
return _name;
}

/**
 * Gets the description of the table.
 */
public String getDescription () {
return _description;
}

/**
 * Gets the long description of the table.
 */
public String getLongDescription () {
return _longDescription;
}

/**
 * Returns an implementation-specific Iterator of the geodetic table.
 */
public Iterator iterator () {
// Each call starts a new iterator at the first row handle, so separate iterations don't share a
// position.
return new GeodeticRowObjectIterator(this, _file, _header.getNextHandle());
}

/**
 * Returns an Iterator of the table's rows.
 */
public Iterator rowIterator () {
return new GeodeticRowIterator(this, _file, _header.getNextHandle());
}

/**
 * Returns the geodetic database owner.
 */
public GeodeticDatabase getDatabase () {
return _header.getDatabase();
}

/**
 * Returns a Swing component to edit this NamedObject.
 *
 * @param unit          the Units represented by this GeodeticObject.
 *
 * @throws              InvalidDataException if edit box creation
 *                      fails.
 */
public javax.swing.JComponent createComponent (final UnitInfo unit)
throws InvalidDataException
{
// The editor is keyed by this table's name.
return new TableObjectField(_name, unit);
}
}
