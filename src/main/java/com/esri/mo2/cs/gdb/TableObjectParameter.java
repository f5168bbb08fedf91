package com.esri.mo2.cs.gdb;

import com.esri.mo2.cs.geod.GeodeticObject;
import com.esri.mo2.cs.geod.InvalidDataException;
import com.esri.mo2.cs.geod.Unit;
import com.esri.mo2.cs.geod.UnitInfo;
import com.esri.mo2.ui.geod.TableObjectField;

import javax.swing.JComponent;

/**
 * A parameter whose value is an object looked up by name in another table.
 *
 *
 * @see GeodeticDatabase
 * @see GeodeticRow
 */
public class TableObjectParameter
       extends BaseParameter
       implements Parameter, Cloneable
{
/* The name of the table. */
private String tableName;

/**
 * Constructs an empty geodetic object.
 */
public TableObjectParameter () {
}

/**
 * Constructs a TableObjectParameter from the specified row.
 */
public TableObjectParameter (final GeodeticRow row, final int startColumn)
throws InvalidRowDataException
{
super(row, startColumn);

// the PE string column holds the table name for this kind of parameter
tableName = _peString;
// Cleared so the table name is not also taken as a PE string.
_peString = null;
}

/**
 * Converts the textual representation into an Object.
 *
 * @param   text            the String to parse.
 * @param   from            the Units of the string.
 * @param   to              the Units of the object.
 *
 * @exception InvalidDataException  thrown if the conversion fails.
 */
public Object convert (final String text, final Unit from, final Unit to)
throws InvalidDataException
{
// Units are ignored; the text is an object name looked up in the named table of the same database.
// An unknown table or lookup error becomes InvalidDataException.
try { return _table.getDatabase().getTable(tableName).getObject(text);
     }
 catch (Exception exception)
      { throw new InvalidDataException();
      }
}

/**
 * Converts the object representation into a text representation.
 *
 * @param   object          the Object to use.
 * @param   from            the Units of the object.
 * @param   to              the Units of the string.
 *
 * @exception InvalidDataException  thrown if the conversion fails.
 */
public String convertFrom (final Object object, final Unit from, final Unit to)
throws InvalidDataException
{
// The text form is only toString(); a null object fails and becomes InvalidDataException.
try { return object.toString();
     }
 catch (Exception exception)
      { throw new InvalidDataException();
      }
}

/**
 * Converts the text representation into a double.
 *
 * @param   value           the String to parse.
 * @param   from            the Units of the string.
 * @param   to              the Units of the object.
 *
 * @exception InvalidDataException  always, a table entry cannot be converted.
 */
public double convertDouble (final String value, final Unit from, final Unit to)
throws InvalidDataException
{
// a table entry cannot be converted to a double
throw new InvalidDataException();
}

/**
 * Parses the input row & returns a corresponding geodetic object.
 */
public GeodeticObject createObject (final GeodeticRow row, final int startColumn)
throws InvalidRowDataException
{
return new TableObjectParameter(row, startColumn);
}

/**
 * Returns a Swing component to edit this NamedObject.
 *
 * @param unit          the Units represented by this GeodeticObject.
 *
 * @throws              InvalidDataException if edit box creation
 *                      fails.
 */
public JComponent createComponent (final UnitInfo unit)
throws InvalidDataException
{
// Unlike the numeric parameters, the editor is built from the referenced table's name.
return new TableObjectField(tableName, unit);
}

public Object clone () {

final TableObjectParameter copy = (TableObjectParameter)super.clone();

if (tableName == null) {
    copy.tableName = null;
    if (!InvalidRowDataException.enabled)
        return copy;
}

// String is immutable and toString() returns the same instance, so the copy shares the value; only
// the reference is reassigned.
copy.tableName = tableName.toString();

return copy;
}
}
